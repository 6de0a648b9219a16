package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.h;
import org.w3c.dom.m;
import org.w3c.dom.n;
import org.w3c.dom.o;
import org.w3c.dom.u;
import org.w3c.dom.y;

public class BdjNode implements u {
	private String nodeName = null;

	private String nodeValue = null;

	private short nodeType = 0;

	private u parentNode = null;

	/**
	 * Children are never given this node as parent by b, so parentNode stays null unless set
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

	public String g() {
		return nodeName;
	}

	public String h()
			throws org.w3c.dom.f {
		return nodeValue;
	}

	public void a_(String nodeValue)
			throws org.w3c.dom.f {
		this.nodeValue = nodeValue;
	}

	public short i() {
		return nodeType;
	}

	public u
			j() {
		return parentNode;
	}

	public h k() {
		// Returns a snapshot list; removing children during iteration leaves it unchanged.
		return new BdjNodeList(childNodes);
	}

	public u
			l() {
		if (childNodes.size() > 0) {
			return (u) childNodes.get(0);
		} else {
			return null;
		}
	}

	public u
			m() {
		if (childNodes.size() > 0) {
			return (u) childNodes.get(childNodes.size() - 1);
		} else {
			return null;
		}
	}

	// The node before this one among the parent's children.
	public u
			n() {
		if (parentNode == null) {
			return null;
		}
		h childNodeList = parentNode.k();
		int nodeListLength = childNodeList.a();
		// Starts at 1 because the first child has no previous sibling.
		for (int i = 1; i < nodeListLength; i++) {
			if (childNodeList.a(i) == this) {
				return childNodeList.a(i - 1);
			} else {
				continue;
			}
		}

		return null;
	}

	// The node after this one among the parent's children.
	public u
			o() {
		if (parentNode == null) {
			return null;
		}
		h childNodeList = parentNode.k();
		int nodeListLength = childNodeList.a();
		// Stops one short because the last child has no next sibling.
		for (int i = 0; i < nodeListLength - 1; i++) {
			if (childNodeList.a(i) == this) {
				return childNodeList.a(i + 1);
			} else {
				continue;
			}
		}

		return null;
	}

	public o c() {
		return null;
	}

	public y p() {
		return null;
	}

	public u a(u node,
			u other)
			throws org.w3c.dom.f {
		return null;
	}

	public u b(u node,
			u other)
			throws org.w3c.dom.f {

		return null;
	}

	public u a(u child)
			throws org.w3c.dom.f {
		if (child == null) {
			return null;
		}
		for (int i = 0; i < childNodes.size(); i++) {
			// Match is by identity through e, so an equal but distinct node is not removed.
			if (child.e((u) childNodes.get(i))) {
				childNodes.remove(i);
				return child;
			}
		}

		return null;
	}

	public u b(u child)
			throws org.w3c.dom.f {
		// Duplicates are allowed and no parent link or prior removal is done.
		childNodes.add(child);
		return child;
	}

	public boolean q() {
		if (childNodes.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public u b(boolean deep) {
		u
				clone = createCopy(deep);
		if (deep) {
			for (int i = 0; i < childNodes.size(); i++) {
				// Each child is deep-copied recursively before being appended to the copy.
				clone.b(((u) childNodes.get(i)).b(true));
			}

			return clone;
		} else {
			return clone;
		}
	}

	protected u createCopy(boolean flag) {
		return new BdjNode(g(), h());
	}

	// Drops whitespace-only text nodes, merges runs of text into the first
	// one and normalizes the other children.
	public void r() {
		// Iterates a snapshot while removing from the live list, so the indexes refer to the
		// snapshot, not the current children.
		h childNodeList = k();
		outer: for (int i = 0; i < childNodeList.a(); i++) {
			if (childNodeList.a(i) instanceof m) {
				m text = (m) childNodeList
						.a(i);
				if (!text.b_()) {
					// Scans forward from the next child, folding following text nodes into this
					// one.
					i++;
					while (true) {
						if (i >= childNodeList.a()) {
							// The run reached the end of the children, so there is nothing left to
							// normalize.
							continue outer;
						}
						if (!(childNodeList.a(i) instanceof m)) {
							break;
						}
						m next = (m) childNodeList
								.a(i);
						if (next.b_()) {
							a(next);
						} else {
							// Example: "ab" followed by "cd" becomes "abcd" in the first node, and
							// the second is removed.
							text.a((new StringBuffer(String.valueOf(text.a()))).append(next.a()).toString());
							a(next);
						}
						i++;
					}

					// The loop stopped at a non-text child, which still needs normalizing itself.
					childNodeList.a(i).r();
					continue;
				}
				// A blank text node that starts a run is removed outright.
				a(text);
			} else {
				childNodeList.a(i).r();
			}
		}

	}

	public boolean g(String feature, String version) {
		return false;
	}

	public String s() {
		return null;
	}

	public String t() {
		return null;
	}

	public void f(String s)
			throws org.w3c.dom.f {
	}

	public String u() {
		return null;
	}

	public boolean v() {
		return false;
	}

	public String w() {
		return null;
	}

	public short c(u node)
			throws org.w3c.dom.f {
		return 0;
	}

	public String x()
			throws org.w3c.dom.f {
		return null;
	}

	public void g(String s)
			throws org.w3c.dom.f {

	}

	public boolean d(u node) {
		if (node == this) {
			return true;
		} else {
			return false;
		}
	}

	public String h(String s) {
		return null;

	}

	public boolean i(String s) {
		return false;

	}

	public String j(String s) {
		return null;

	}

	public boolean e(u node) {

		if (this == node) {
			return true;
		} else {

			return false;
		}

	}

	public Object h(String feature, String version) {
		return null;

	}

	public Object a(String key,
			Object obj, n userDataHandler) {
		return null;

	}

	public Object k(String key) {
		return null;
	}
}
