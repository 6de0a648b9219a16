package org.w3c.dom;

/** DOMImplementation, under the letter name this part uses (signature only). */
public interface z {
}
