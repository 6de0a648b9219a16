package org.w3c.dom;

/** Document, under the letter name this part uses. */
public interface y extends u {
	b b(String tagName) throws f;
}
