package org.w3c.dom;

/** NodeList, under the letter name this part uses. */
public interface h {
	u a(int index);
	int a();
}
