package org.w3c.dom;

/** Attr, under the letter name this part uses. */
public interface r extends u {
	String a();
	boolean b();
	String a_();
	void b(String value) throws f;
	b d();
	boolean f();
}
