/*
 * Base node: a name, a value and an ordered child list, with the tree operations that subclasses
 * reuse. getChildNodes hands out copies of that list. Sibling lookups search the parent's copy by
 * identity. cloneNode builds the node through the createCopy hook and, when deep, clones children
 * recursively. normalize merges adjacent text children and recurses into other children.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Document;

public class BdjNode implements Node {
	private String nodeName = null;

	private String nodeValue = null;

	/**
	 * Nothing here assigns it, so getNodeType returns 0 unless a subclass overrides that method,
	 * as BdjElement, BdjAttr and BdjCharacterData do.
	 */
	private short nodeType = 0;

	private Node parentNode = null;

	/**
	 * Children are never given this node as parent by appendChild, so parentNode stays null unless set
	 * elsewhere.
	 */
	private ArrayList childNodes = new ArrayList(0);

	public BdjNode(String
			nodeName) {
		this.nodeName = nodeName;
	}

	public BdjNode(String nodeName,
			String nodeValue) {
		this(nodeName);
		this.nodeValue = nodeValue;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getNodeValue()
			throws org.w3c.dom.DOMException {
		return nodeValue;
	}

	public void setNodeValue(String nodeValue)
			throws org.w3c.dom.DOMException {
		this.nodeValue = nodeValue;
	}

	public short getNodeType() {
		return nodeType;
	}

	public Node
			getParentNode() {
		return parentNode;
	}

	/**
	 * Each call wraps a fresh shallow copy, so the list does not reflect later appends or
	 * removals.
	 */
	public NodeList getChildNodes() {
		return new BdjNodeList(childNodes);
	}

	public Node
			getFirstChild() {
		if (childNodes.size() > 0) {
			return (Node) childNodes.get(0);
		} else {
			return null;
		}
	}

	public Node
			getLastChild() {
		if (childNodes.size() > 0) {
			return (Node) childNodes.get(childNodes.size() - 1);
		} else {
			return null;
		}
	}

	// The node before this one among the parent's children.
	public Node
			getPreviousSibling() {
		// Without a parent set, a node has no siblings.
		if (parentNode == null) {
			return null;
		}
		NodeList childNodeList = parentNode.getChildNodes();
		int nodeListLength = childNodeList.getLength();
		// Starts at 1 because the first child has no previous sibling. For parent children [a, b,
		// c], b returns a, and a returns null.
		for (int i = 1; i < nodeListLength; i++) {
			if (childNodeList.item(i) == this) {
				return childNodeList.item(i - 1);
			} else {
				continue;
			}
		}

		return null;
	}

	// The node after this one among the parent's children.
	public Node
			getNextSibling() {
		if (parentNode == null) {
			return null;
		}
		NodeList childNodeList = parentNode.getChildNodes();
		int nodeListLength = childNodeList.getLength();
		// Stops one before the end because the last child has no next sibling. For [a, b, c], b
		// returns c, and c returns null.
		for (int i = 0; i < nodeListLength - 1; i++) {
			if (childNodeList.item(i) == this) {
				return childNodeList.item(i + 1);
			} else {
				continue;
			}
		}

		return null;
	}

	public NamedNodeMap getAttributes() {
		return null;
	}

	public Document getOwnerDocument() {
		return null;
	}

	public Node insertBefore(Node node,
			Node other)
			throws org.w3c.dom.DOMException {
		return null;
	}

	public Node replaceChild(Node node,
			Node other)
			throws org.w3c.dom.DOMException {

		return null;
	}

	/**
	 * Only the first matching position is removed, and the node's parent field is left unchanged.
	 */
	public Node removeChild(Node child)
			throws org.w3c.dom.DOMException {
		if (child == null) {
			return null;
		}
		for (int i = 0; i < childNodes.size(); i++) {
			// Match is by identity through isEqualNode, so an equal but distinct node is not removed.
			if (child.isEqualNode((Node) childNodes.get(i))) {
				childNodes.remove(i);
				return child;
			}
		}

		return null;
	}

	/**
	 * Accepts null and duplicates as given, and always adds at the end.
	 */
	public Node appendChild(Node child)
			throws org.w3c.dom.DOMException {
		childNodes.add(child);
		return child;
	}

	public boolean hasChildNodes() {
		if (childNodes.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * createCopy is the hook subclasses override to produce the right class with its own data.
	 * Deep clones rebuild each subtree by recursion, so each child needs its own cloneNode.
	 */
	public Node cloneNode(boolean deep) {
		Node
				clone = createCopy(deep);
		if (deep) {
			for (int i = 0; i < childNodes.size(); i++) {
				clone.appendChild(((Node) childNodes.get(i)).cloneNode(true));
			}

			return clone;
		} else {
			return clone;
		}
	}

	protected Node createCopy(boolean flag) {
		return new BdjNode(getNodeName(), getNodeValue());
	}

	// Drops whitespace-only text nodes, merges runs of text into the first
	// one and normalizes the other children.
	public void normalize() {
		// Indices walk this snapshot, and removals change only childNodes, so the snapshot's
		// indices never shift. For children [T"a", T" ", T"b", E], T" " is removed, T"b" is merged
		// into "ab" and removed, and then E is normalized.
		NodeList childNodeList = getChildNodes();
		outer: for (int i = 0; i < childNodeList.getLength(); i++) {
			if (childNodeList.item(i) instanceof Text) {
				Text text = (Text) childNodeList
						.item(i);
				// A whitespace-only text node skips the merge and falls through to removeChild
				// below.
				if (!text.isElementContentWhitespace()) {
					i++;
					while (true) {
						if (i >= childNodeList.getLength()) {
							// Continuing the outer loop adds one to i again, which ends it because
							// i is already past the end.
							continue outer;
						}
						if (!(childNodeList.item(i) instanceof Text)) {
							break;
						}
						Text next = (Text) childNodeList
								.item(i);
						if (next.isElementContentWhitespace()) {
							removeChild(next);
						} else {
							text.setData((new StringBuffer(String.valueOf(text.getData()))).append(next.getData()).toString());
							removeChild(next);
						}
						i++;
					}

					// The loop stopped on a non-text child, which is normalized here. The outer
					// i++ then moves past it.
					childNodeList.item(i).normalize();
					continue;
				}
				removeChild(text);
			} else {
				childNodeList.item(i).normalize();
			}
		}

	}

	public boolean isSupported(String feature, String version) {
		return false;
	}

	public String getNamespaceURI() {
		return null;
	}

	public String getPrefix() {
		return null;
	}

	public void setPrefix(String s)
			throws org.w3c.dom.DOMException {
	}

	public String getLocalName() {
		return null;
	}

	public boolean hasAttributes() {
		return false;
	}

	public String getBaseURI() {
		return null;
	}

	public short compareDocumentPosition(Node node)
			throws org.w3c.dom.DOMException {
		return 0;
	}

	public String getTextContent()
			throws org.w3c.dom.DOMException {
		return null;
	}

	public void setTextContent(String s)
			throws org.w3c.dom.DOMException {

	}

	public boolean isSameNode(Node node) {
		if (node == this) {
			return true;
		} else {
			return false;
		}
	}

	public String lookupPrefix(String s) {
		return null;

	}

	public boolean isDefaultNamespace(String s) {
		return false;

	}

	public String lookupNamespaceURI(String s) {
		return null;

	}

	/**
	 * Identity-only, so removeChild matches by reference, and two nodes with equal content are not
	 * equal.
	 */
	public boolean isEqualNode(Node node) {

		if (this == node) {
			return true;
		} else {

			return false;
		}

	}

	public Object getFeature(String feature, String version) {
		return null;

	}

	public Object setUserData(String key,
			Object obj, UserDataHandler userDataHandler) {
		return null;

	}

	public Object getUserData(String key) {
		return null;
	}
}
