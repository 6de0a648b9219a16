package org.w3c.dom;

/** Node, under the letter name this part uses. */
public interface u {
	String g();
	String h() throws f;
	void a_(String value) throws f;
	short i();
	h k();
	u l();
	o c();
	u a(u newChild, u refChild) throws f;
	u b(u newChild, u oldChild) throws f;
	u a(u oldChild) throws f;
	u b(u newChild) throws f;
	boolean q();
	u b(boolean deep);
	void r();
	String x() throws f;
	boolean e(u other);
}
