package org.w3c.dom;

/** DOMException, under the letter name this part uses. */
public class f extends RuntimeException {
	public short code;

	public f(short code, String message) {
		super(message);
		this.code = code;
	}
}
