package org.w3c.dom;

/** CharacterData, under the letter name this part uses. */
public interface a extends u {
	String a() throws f;
	void a(String data) throws f;
}
