package org.w3c.dom;

/** DocumentType, under the letter name this part uses (signature only). */
public interface k {
}
