/*
 * Comment node type, whose text goes through the inherited CharacterData accessors.
 */
package org.w3c.dom;

public interface Comment extends CharacterData {}
