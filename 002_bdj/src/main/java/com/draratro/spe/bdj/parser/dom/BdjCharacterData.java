/*
 * Holds a node's character content as its node value. getData and setData are views of
 * getNodeValue and setNodeValue. The node type is TEXT_NODE, so TagParser passes such a node to
 * setText when it is an element's first child.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.Node;

public class BdjCharacterData extends BdjNode
		implements org.w3c.dom.CharacterData {
	public BdjCharacterData(String name) {
		super(name);
	}

	public short getNodeType() {
		return TEXT_NODE;
	}

	public String getData()
			throws org.w3c.dom.DOMException {
		return getNodeValue();
	}

	public void setData(String value)
			throws org.w3c.dom.DOMException {
		setNodeValue(value);
	}

	/**
	 * A null value counts as length 0 rather than throwing.
	 */
	public int getLength() {
		if (getNodeValue() == null) {
			return 0;
		} else {
			return getNodeValue().length();
		}
	}

	public String substringData(int offset, int count)
			throws org.w3c.dom.DOMException {
		return null;
	}

	public void appendData(String s)
			throws org.w3c.dom.DOMException {
	}

	public void insertData(int offset, String s)
			throws org.w3c.dom.DOMException {
	}

	public void deleteData(int offset, int count)
			throws org.w3c.dom.DOMException {
	}

	public void replaceData(int offset, int count, String s)
			throws org.w3c.dom.DOMException {
	}

	/**
	 * The flag is ignored: the copy gets only the name and data, and BdjNode.cloneNode adds any
	 * children when deep.
	 */
	protected Node createCopy(
			boolean flag) {
		BdjCharacterData copy = new BdjCharacterData(getNodeName());
		copy.setData(getData());
		return copy;
	}
}
