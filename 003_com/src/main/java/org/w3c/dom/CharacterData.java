/*
 * Node subtype whose text content is read and replaced as a whole string.
 */
package org.w3c.dom;

public interface CharacterData extends Node {
    String getData() throws DomException;

    void setData(String s) throws DomException;
}
