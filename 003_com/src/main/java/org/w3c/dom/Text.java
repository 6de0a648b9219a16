package org.w3c.dom;

/**
 * Text node; its text is accessed through the CharacterData methods.
 */
public interface Text extends CharacterData {}
