package org.w3c.dom;

/** Comment, under the letter name this part uses (signature only). */
public interface e {
}
