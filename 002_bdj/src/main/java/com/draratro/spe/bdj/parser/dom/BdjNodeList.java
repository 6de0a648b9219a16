/*
 * Gives a fixed, read-only view of a shallow copy of an ArrayList, so later changes to the source
 * list do not show in it. Out-of-range indices return null instead of throwing.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class BdjNodeList implements org.w3c.dom.NodeList {
	public BdjNodeList(ArrayList list) {
		items = (ArrayList) list.clone();
	}

	public Node item(int i) {
		if (i < 0 || i >= items.size()) {
			return null;
		}
		return (Node) items.get(i);
	}

	public int getLength() {
		return items.size();
	}

	ArrayList items;

	public BdjNodeList() {
		items = new ArrayList();
	}
}
