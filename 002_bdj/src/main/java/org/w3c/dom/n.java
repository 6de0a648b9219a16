package org.w3c.dom;

/** UserDataHandler, under the letter name this part uses (signature only). */
public interface n {
}
