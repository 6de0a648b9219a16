package org.w3c.dom;

/** NamedNodeMap, under the letter name this part uses. */
public interface o {
	u a(String name);
	u a(u node) throws f;
	u b(String name) throws f;
	u a(int index);
	int a();
}
