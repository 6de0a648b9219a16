package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.o;
import org.w3c.dom.u;

/**
 * Subclasses set tagName and allowedChildTags; parse feeds attributes, matching children and
 * leading text to them, then calls build.
 */
public abstract class TagParser {

	protected String tagName = "";
	protected String[] allowedChildTags = new String[]{};

	protected boolean rejectUnexpected = true;

	public Object parse(org.w3c.dom.b e) {
		// A tag mismatch throws instead of returning null.
		if (!matchesTag(e)) {
			String s = "ERROR: Invalid Tag " + e.a() + ". Expecting " + tagName + " (" + getClass().getName() + ")";
			throw new RuntimeException(s);
		}

		o attributes = e.c();
		for (int i = 0; i < attributes.a(); i++) {
			u attribute = attributes.a(i);
			setAttribute(attribute.g(), attribute.h());
		}

		org.w3c.dom.h childNodes = e.k();
		org.w3c.dom.b child;
		String childName;
		int childIndex;
		for (int i = 0; i < childNodes.a(); i++) {
			// Non-element children such as text are skipped here.
			if (childNodes.a(i) instanceof org.w3c.dom.b) {
				child = (org.w3c.dom.b) childNodes.a(i);
				childName = child.a();
				childIndex = indexOf(allowedChildTags, childName);
				if (childIndex >= 0) {
					handleChild(child, childIndex);
				} else if (rejectUnexpected) {
					String s = "Unexpected MediaElement: " + childName;
					throw new org.w3c.dom.f((short) 3, s);
				}
			}
		}

		// 3 is the text node type
		if (e.l() != null && e.l().i() == 3) {
			setText(e.l().h());
		}

		return build();

	}

	protected boolean matchesTag(org.w3c.dom.b e) {
		System.out.println("TAGNAME: " + tagName);
		if (tagName.equals(e.a())) {
			return true;
		}
		return false;
	}

	protected abstract void setText(String text);

	protected abstract void setAttribute(String key, String value);

	protected abstract void handleChild(org.w3c.dom.b element, int index);

	protected abstract Object build() throws RuntimeException;

	protected static int indexOf(Object[] array, Object item) {
		for (int i = 0; i < array.length; i++) {
			// Entries in the array must be non-null.
			if (array[i].equals(item)) {
				return i;
			}
		}
		return -1;
	}
}
