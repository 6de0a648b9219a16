package org.w3c.dom;

/** TypeInfo, under the letter name this part uses (signature only). */
public interface l {
}
