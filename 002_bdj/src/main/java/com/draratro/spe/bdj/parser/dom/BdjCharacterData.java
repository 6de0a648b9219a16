package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.u;

public class BdjCharacterData extends BdjNode
		implements org.w3c.dom.a {
	public BdjCharacterData(String name) {
		super(name);
	}

	public String a()
			throws org.w3c.dom.f {
		return h();
	}

	public void a(String value)
			throws org.w3c.dom.f {
		a_(value);
	}

	/**
	 * A missing value counts as length zero.
	 */
	public int b() {
		if (h() == null) {
			return 0;
		} else {
			return h().length();
		}
	}

	public String a(int offset, int count)
			throws org.w3c.dom.f {
		return null;
	}

	public void b(String s)
			throws org.w3c.dom.f {
	}

	public void a(int offset, String s)
			throws org.w3c.dom.f {
	}

	public void b(int offset, int count)
			throws org.w3c.dom.f {
	}

	public void a(int offset, int count, String s)
			throws org.w3c.dom.f {
	}

	/**
	 * Keeps the node name; the result is plain character data, not a text node.
	 */
	protected u createCopy(
			boolean flag) {
		BdjCharacterData copy = new BdjCharacterData(g());
		copy.a(a());
		return copy;
	}
}
