package org.w3c.dom;

/** Element, under the letter name this part uses. */
public interface b extends u {
	String a();
	String a(String name);
	void a(String name, String value) throws f;
	void b(String name) throws f;
	h d(String name);
	boolean e(String name);
	void a(String name, boolean isId) throws f;
}
