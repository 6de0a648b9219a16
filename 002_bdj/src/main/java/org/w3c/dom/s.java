package org.w3c.dom;

/** DocumentFragment, under the letter name this part uses (signature only). */
public interface s {
}
