package org.w3c.dom;

/** ProcessingInstruction, under the letter name this part uses (signature only). */
public interface ab {
}
