package org.w3c.dom;

/** CDATASection, under the letter name this part uses (signature only). */
public interface i {
}
