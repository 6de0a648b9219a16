package org.w3c.dom;

/** Text, under the letter name this part uses. */
public interface m extends a {
	boolean b_();
	m a(int offset) throws f;
}
