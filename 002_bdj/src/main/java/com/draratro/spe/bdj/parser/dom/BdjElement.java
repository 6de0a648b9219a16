package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.f;
import org.w3c.dom.h;
import org.w3c.dom.l;
import org.w3c.dom.o;
import org.w3c.dom.r;
import org.w3c.dom.u;

public class BdjElement extends BdjNode
		implements org.w3c.dom.b {
	private o attributes;
	private String currentIdName;

	public BdjElement(String tagName) {
		super(tagName);
		currentIdName = null;
		attributes = new BdjNamedNodeMap();
	}

	public String a() {
		return g();
	}

	public o c() {
		return attributes;
	}

	public String a(String name) {
		u attr = attributes.a(name);
		if (attr != null) {
			return attr.h();
		} else {
			return null;
		}
	}

	/**
	 * An existing attribute is updated in place, which also marks it specified.
	 */
	public void a(String name, String value) throws org.w3c.dom.f {
		u existing = (r) attributes.a(name);
		if (existing != null) {
			existing.a_(value);
		} else {
			BdjAttr attr = new BdjAttr(this, name, value);
			attributes.a(attr);
		}
	}

	public void b(String name) throws f {
		attributes.b(name);
	}

	public r c(String name) {
		return null;
	}

	public r a(r attr) throws org.w3c.dom.f {
		return null;
	}

	public r b(r attr) throws org.w3c.dom.f {
		return null;
	}

	public h d(String name) {
		if (name == null) {
			return new BdjNodeList();
		} else {
			ArrayList list = new ArrayList();
			// Search starts at the children, so this element itself is never included.
			list = collectElementsByTagName(name, list);
			return new BdjNodeList(list);
		}
	}

	// Collects matching child elements, descending only into the ones that match.
	protected ArrayList collectElementsByTagName(String name, ArrayList list) {
		h childList = k();
		for (int i = 0; i < childList.a(); i++) {
			if (childList.a(i) instanceof BdjElement) {
				BdjElement element = (BdjElement) childList.a(i);
				// "*" matches every element, so the whole element subtree is collected.
				if (name.equals(element.a()) || name.equals("*")) {
					list.add(element);
					list = element.collectElementsByTagName(name, list);
				}
			}
		}
		return list;
	}

	public String b(String namespace, String name) throws f {
		return null;
	}

	public void a(String namespace, String name, String value) throws f {
	}

	public void c(String namespace, String name) throws f {
	}

	public r d(String namespace, String name) throws f {
		return null;
	}

	public r c(r attr) throws f {
		return null;
	}

	public h e(String namespace, String name) throws f {
		return null;
	}

	public boolean e(String name) {
		if (attributes.a(name) != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean f(String namespace, String name) throws f {
		return false;
	}

	public l b() {
		return null;
	}

	// Only one attribute is the id at a time; names are kept in lower case.
	public void a(String name, boolean isId) throws f {
		if (isId) {
			// Comparison and lookup use the lower-cased name, so a mixed-case attribute key will
			// not be found.
			if (name.toLowerCase().equals(currentIdName)) {
				return;
			}
			if (currentIdName != null) {
				// Clears the old id attribute first so at most one is flagged.
				a(currentIdName, false);
			}
			currentIdName = name.toLowerCase();
			BdjAttr attr = (BdjAttr) attributes.a(currentIdName);
			if (attr != null) {
				attr.setId(true);
			}
		} else {
			// Called with false, this clears whichever attribute is current regardless of the name
			// passed.
			BdjAttr attr = (BdjAttr) attributes.a(currentIdName);
			if (attr != null) {
				attr.setId(false);
			}
			currentIdName = null;
		}
	}

	public void a(String namespace, String name, boolean isId) throws f {
	}

	public void a(r attr, boolean isId) throws f {
	}

	/**
	 * Attributes are copied as fresh values; children are added by BdjNode.b when deep.
	 */
	protected u createCopy(boolean flag) {
		org.w3c.dom.b copy = new BdjElement(a());
		o attributeList = c();
		for (int i = 0; i < attributeList.a(); i++) {
			r attr = (r) attributeList.a(i);
			copy.a(attr.a(), attr.a_());
		}
		return copy;
	}
}
