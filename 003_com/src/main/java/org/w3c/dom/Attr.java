/*
 * Marks DOM attribute nodes and adds nothing beyond the Node contract.
 */
package org.w3c.dom;

public interface Attr extends Node {
}
