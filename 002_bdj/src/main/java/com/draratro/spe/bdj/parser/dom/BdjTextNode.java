package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.m;
import org.w3c.dom.u;

public class BdjTextNode extends
		BdjCharacterData implements m {
	public BdjTextNode() {
		super("TEXT");
	}

	public m a(int offset)
			throws org.w3c.dom.f {
		return null;
	}

	// True when the text is missing or only whitespace.
	public boolean b_() {
		if (a() != null
				&& a().trim().length() != 0) {
			return false;
		} else {
			return true;
		}
	}

	public String d() {
		return null;
	}

	public m c(String
			text)
			throws org.w3c.dom.f {
		return null;
	}

	protected u
			createCopy(boolean flag) {
		// Only the text is copied; the deep flag is ignored because text nodes have no children
		// here.
		BdjCharacterData copy = new BdjTextNode();
		copy.a(a());
		return copy;
	}
}
