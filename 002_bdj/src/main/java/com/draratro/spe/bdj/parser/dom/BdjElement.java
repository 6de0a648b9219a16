/*
 * Models an element with a tag name, a name-keyed attribute map and the child list inherited from
 * BdjNode. Attribute reads and writes go through BdjNamedNodeMap, where each value is a BdjAttr
 * owned by this element. Tag search walks child elements depth first. setIdAttribute tracks which
 * one attribute is the id. createCopy rebuilds the attributes by name and value for cloneNode.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

public class BdjElement extends BdjNode
		implements org.w3c.dom.Element {
	/**
	 * Keyed by attribute name, so setting an existing name updates that attribute instead of
	 * adding a second one.
	 */
	private NamedNodeMap attributes;
	/**
	 * Lower-cased name of the current id attribute, or null when no attribute is the id.
	 */
	private String currentIdName;

	public BdjElement(String tagName) {
		super(tagName);
		currentIdName = null;
		attributes = new BdjNamedNodeMap();
	}

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	public String getTagName() {
		return getNodeName();
	}

	public NamedNodeMap getAttributes() {
		return attributes;
	}

	/**
	 * Returns null, not an empty string, when the attribute is absent.
	 */
	public String getAttribute(String name) {
		Node attr = attributes.getNamedItem(name);
		if (attr != null) {
			return attr.getNodeValue();
		} else {
			return null;
		}
	}

	/**
	 * An existing attribute keeps its object and id flag, and its setNodeValue marks it specified.
	 * A new one is built with the three-argument constructor, so it starts unspecified and not the
	 * id. For example, setAttribute("x","1") then setAttribute("x","2") leaves one BdjAttr with
	 * value "2" and specified true.
	 */
	public void setAttribute(String name, String value) throws org.w3c.dom.DOMException {
		Node existing = (Attr) attributes.getNamedItem(name);
		if (existing != null) {
			existing.setNodeValue(value);
		} else {
			BdjAttr attr = new BdjAttr(this, name, value);
			attributes.setNamedItem(attr);
		}
	}

	public void removeAttribute(String name) throws DOMException {
		attributes.removeNamedItem(name);
	}

	public Attr getAttributeNode(String name) {
		return null;
	}

	public Attr setAttributeNode(Attr attr) throws org.w3c.dom.DOMException {
		return null;
	}

	public Attr removeAttributeNode(Attr attr) throws org.w3c.dom.DOMException {
		return null;
	}

	/**
	 * A null name yields an empty list instead of throwing. The result is a copy, so later tree
	 * changes do not show in it.
	 */
	public NodeList getElementsByTagName(String name) {
		if (name == null) {
			return new BdjNodeList();
		} else {
			ArrayList list = new ArrayList();
			list = collectElementsByTagName(name, list);
			return new BdjNodeList(list);
		}
	}

	// Collects matching descendant elements, descending into every child element.
	protected ArrayList collectElementsByTagName(String name, ArrayList list) {
		NodeList childList = getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			if (childList.item(i) instanceof BdjElement) {
				BdjElement element = (BdjElement) childList.item(i);
				if (name.equals(element.getTagName()) || name.equals("*")) {
					list.add(element);
				}
				list = element.collectElementsByTagName(name, list);
			}
		}
		return list;
	}

	public String getAttributeNS(String namespace, String name) throws DOMException {
		return null;
	}

	public void setAttributeNS(String namespace, String name, String value) throws DOMException {
	}

	public void removeAttributeNS(String namespace, String name) throws DOMException {
	}

	public Attr getAttributeNodeNS(String namespace, String name) throws DOMException {
		return null;
	}

	public Attr setAttributeNodeNS(Attr attr) throws DOMException {
		return null;
	}

	public NodeList getElementsByTagNameNS(String namespace, String name) throws DOMException {
		return null;
	}

	public boolean hasAttribute(String name) {
		if (attributes.getNamedItem(name) != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean hasAttributeNS(String namespace, String name) throws DOMException {
		return false;
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	// Only one attribute is the id at a time; names are kept in lower case.
	public void setIdAttribute(String name, boolean isId) throws DOMException {
		if (isId) {
			if (name.toLowerCase().equals(currentIdName)) {
				return;
			}
			// The recursive call with false clears the current id attribute's flag before the new
			// name replaces it.
			if (currentIdName != null) {
				setIdAttribute(currentIdName, false);
			}
			currentIdName = name.toLowerCase();
			BdjAttr attr = (BdjAttr) attributes.getNamedItem(currentIdName);
			if (attr != null) {
				attr.setId(true);
			}
		} else {
			BdjAttr attr = (BdjAttr) attributes.getNamedItem(currentIdName);
			if (attr != null) {
				attr.setId(false);
			}
			currentIdName = null;
		}
	}

	public void setIdAttributeNS(String namespace, String name, boolean isId) throws DOMException {
	}

	public void setIdAttributeNode(Attr attr, boolean isId) throws DOMException {
	}

	/**
	 * Attributes are copied as fresh values; children are added by BdjNode.cloneNode when deep.
	 */
	protected Node createCopy(boolean flag) {
		org.w3c.dom.Element copy = new BdjElement(getTagName());
		NamedNodeMap attributeList = getAttributes();
		for (int i = 0; i < attributeList.getLength(); i++) {
			Attr attr = (Attr) attributeList.item(i);
			copy.setAttribute(attr.getName(), attr.getValue());
		}
		return copy;
	}
}
