/*
 * Text node with node name "TEXT". BdjNode.normalize relies on isElementContentWhitespace to
 * decide whether to drop a text child or merge it with its neighbours.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.Text;
import org.w3c.dom.Node;

public class BdjTextNode extends
		BdjCharacterData implements Text {
	public BdjTextNode() {
		super("TEXT");
	}

	public Text splitText(int offset)
			throws org.w3c.dom.DOMException {
		return null;
	}

	// True when the text is missing or only whitespace.
	public boolean isElementContentWhitespace() {
		// For example, data "  \n" or null returns true, while " x " returns false.
		if (getData() != null
				&& getData().trim().length() != 0) {
			return false;
		} else {
			return true;
		}
	}

	public String getWholeText() {
		return null;
	}

	public Text replaceWholeText(String
			text)
			throws org.w3c.dom.DOMException {
		return null;
	}

	/**
	 * Returns a BdjTextNode rather than the parent class's copy, so clones stay Text.
	 */
	protected Node
			createCopy(boolean flag) {
		BdjCharacterData copy = new BdjTextNode();
		copy.setData(getData());
		return copy;
	}
}
