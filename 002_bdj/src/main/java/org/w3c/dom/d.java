package org.w3c.dom;

/** EntityReference, under the letter name this part uses (signature only). */
public interface d {
}
