package org.w3c.dom;

/** DOMConfiguration, under the letter name this part uses (signature only). */
public interface g {
}
