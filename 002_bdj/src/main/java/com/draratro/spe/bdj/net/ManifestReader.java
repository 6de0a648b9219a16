package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.parser.ParseHandler;
import com.draratro.spe.bdj.parser.XmlReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * Reads a manifest XML file into a ConfigNode tree: one node per element, its text as label.
 */
public class ManifestReader implements ParseHandler {
	private Stack nodes = new Stack();
	private ConfigNode root = null;

	/**
	 * Returns null if the document has no element. Parser failures other than IOException are
	 * rethrown as IOException, carrying the original exception's text.
	 */
	public ConfigNode read(BufferedReader in) throws IOException {
		try {
			XmlReader.parse(this, in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
		return root;
	}

	public void parseWithParams(String type, Hashtable params) throws Exception {
		ConfigNode node = new ConfigNode(type);
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			node.setAttribute(key, (String) params.get(key));
		}
		// The first element becomes the root. A second top-level element, opened after the root
		// closes, would replace it.
		if (nodes.isEmpty()) root = node;
		else ((ConfigNode) nodes.peek()).addChild(node);
		nodes.push(node);
	}

	/**
	 * A closing tag pops the innermost node without checking its name.
	 */
	public void parse(String data) throws Exception {
		nodes.pop();
	}

	public void finish() throws Exception {
		// XmlReader calls this at document start, so nodes left over from an earlier read are
		// dropped.
		nodes.clear();
	}

	public void reset() throws Exception {
	}

	public void setSource(String source) throws Exception {
		// Text outside any open element is ignored. Text inside one goes to the innermost open
		// node.
		if (!nodes.isEmpty()) ((ConfigNode) nodes.peek()).setLabel(source);
	}
}
