/*
 * Template for turning one element into an object. parse checks the tag name and then, in this
 * order, feeds every attribute to setAttribute, passes each allowed child element to handleChild
 * with its position in allowedChildTags, gives the first child's text to setText, and returns
 * build(). Subclasses set tagName and allowedChildTags and collect state across these calls for
 * build to use.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class TagParser {

	protected String tagName = "";
	protected String[] allowedChildTags = new String[]{};

	/**
	 * When false, child elements whose names are not listed are skipped silently instead of
	 * raising a DOMException.
	 */
	protected boolean rejectUnexpected = true;

	public Object parse(org.w3c.dom.Element e) {
		if (!matchesTag(e)) {
			String s = "ERROR: Invalid Tag " + e.getTagName() + ". Expecting " + tagName + " (" + getClass().getName() + ")";
			throw new RuntimeException(s);
		}

		NamedNodeMap attributes = e.getAttributes();
		// Attribute order follows the NamedNodeMap's item order, so setAttribute must not rely on
		// any sequence.
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			setAttribute(attribute.getNodeName(), attribute.getNodeValue());
		}

		org.w3c.dom.NodeList childNodes = e.getChildNodes();
		org.w3c.dom.Element child;
		String childName;
		int childIndex;
		for (int i = 0; i < childNodes.getLength(); i++) {
			if (childNodes.item(i) instanceof org.w3c.dom.Element) {
				child = (org.w3c.dom.Element) childNodes.item(i);
				childName = child.getTagName();
				// With allowedChildTags {"a","b"}, a child named "b" calls handleChild(child, 1),
				// and an unlisted child causes an error or is skipped according to
				// rejectUnexpected.
				childIndex = indexOf(allowedChildTags, childName);
				if (childIndex >= 0) {
					handleChild(child, childIndex);
				} else if (rejectUnexpected) {
					String s = "Unexpected MediaElement: " + childName;
					throw new org.w3c.dom.DOMException(org.w3c.dom.DOMException.HIERARCHY_REQUEST_ERR, s);
				}
			}
		}

		// 3 is the text node type
		if (e.getFirstChild() != null && e.getFirstChild().getNodeType() == Node.TEXT_NODE) {
			// Only the first child is checked, so text after a leading element is not passed on.
			setText(e.getFirstChild().getNodeValue());
		}

		return build();

	}

	protected boolean matchesTag(org.w3c.dom.Element e) {
		System.out.println("TAGNAME: " + tagName);
		if (tagName.equals(e.getTagName())) {
			return true;
		}
		return false;
	}

	protected abstract void setText(String text);

	protected abstract void setAttribute(String key, String value);

	protected abstract void handleChild(org.w3c.dom.Element element, int index);

	protected abstract Object build() throws RuntimeException;

	protected static int indexOf(Object[] array, Object item) {
		for (int i = 0; i < array.length; i++) {
			// Calls equals on each array entry, so a null entry throws NullPointerException. The
			// first match wins when names repeat.
			if (array[i].equals(item)) {
				return i;
			}
		}
		return -1;
	}
}
