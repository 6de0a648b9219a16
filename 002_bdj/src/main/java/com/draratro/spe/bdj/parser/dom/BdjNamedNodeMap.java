/*
 * Stores nodes in a Hashtable keyed by node name and serves the DOM NamedNodeMap calls from it.
 * Only the name-based methods act: set replaces by name, get and remove look up by name, and item
 * walks the table's enumeration to reach a position. BdjElement uses one instance per element for
 * its attributes.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.Enumeration;
import java.util.Hashtable;

import com.draratro.spe.bdj.DebugLog;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BdjNamedNodeMap implements NamedNodeMap {
	private Hashtable attributes = null;

	// The table is created on first use.
	private Hashtable getTable() {
		if (attributes == null) {
			attributes = new Hashtable();
		}
		return attributes;
	}

	public Node getNamedItem(String name) {
		Hashtable hashtable = getTable();
		// Hashtable rejects a null key, so a null name throws NullPointerException here rather
		// than returning null.
		if (!hashtable.containsKey(name)) {
			return null;
		}
		return (Node) hashtable.get(name);
	}

	/**
	 * A node with the same name replaces the old one, and Hashtable.put returns that old node, or
	 * null when the name was new.
	 */
	public Node setNamedItem(Node node)
			throws org.w3c.dom.DOMException {
		if (node == null || node.getNodeName() == null) {
			DebugLog.log("BDJNamedNodeMap.setNamedItem: node or node.getNodeName() cannot be null");
			throw new IllegalArgumentException();
		}
		return (Node) getTable().put(node.getNodeName(),
				node);
	}

	public Node removeNamedItem(String name)
			throws org.w3c.dom.DOMException {
		return (Node) getTable().remove(name);
	}

	// Walks the stored values up to the given position.
	public Node item(int i) {
		Hashtable hashtable = getTable();
		if (hashtable.size() <= i) {
			return null;
		}
		Enumeration enumeration = hashtable.elements();
		for (int skipped = 0; skipped < i; skipped++) {
			if (!enumeration.hasMoreElements()) {
				DebugLog.log("Node.item(" + i
						+ ") has no more elements");
			}
			enumeration.nextElement();
		}

		if (!enumeration.hasMoreElements()) {
			DebugLog.log("Node.item(" + i +
					") has no more elements");
		}
		return (Node) enumeration
				.nextElement();
	}

	public int getLength() {
		return getTable().size();
	}

	public Node getNamedItemNS(String namespace, String name)
			throws org.w3c.dom.DOMException {
		return null;
	}

	public Node setNamedItemNS(Node node)
			throws org.w3c.dom.DOMException {
		return null;
	}

	public Node removeNamedItemNS(String namespace, String name)
			throws org.w3c.dom.DOMException {
		return null;
	}
}
