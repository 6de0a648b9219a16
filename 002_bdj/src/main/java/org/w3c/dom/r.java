package org.w3c.dom;

/** Attr, under the letter name this part uses. */
public interface r extends u {
	String a();
	String a_();
	void b(String value) throws f;
}
