/*
 * Marks DOM element nodes and adds no members beyond the Node contract.
 */
package org.w3c.dom;

public interface Element extends Node {
}
