/*
 * Trims a DOM tree against a table of parameters, keeping the element variants whose attributes
 * all match. filterTree prunes a node's children with pruneMismatched and then repeats this for
 * each child, so the subtree is handled top-down.
 */
package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DomFilter {
	public static Node filterTree(Node in, Hashtable parms) {
		Node result;
		
		// pruneMismatched changes in itself and returns it, so result is in.
		result = DomFilter.pruneMismatched(in, parms);
		org.w3c.dom.NodeList children = in.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++) {
			DomFilter.filterTree(children.item(i), parms);
		}
		
		return result;
	}

	/**
	 * Removes any element child that has an attribute missing from parms or differing from it;
	 * elements without attributes pass this check, and non-element children are left alone. Among
	 * surviving siblings with the same name, the one with more attributes wins, and a tie keeps
	 * the earlier one. Example: with parms lang=en, <title> and <title lang="en"> leave only the
	 * second.
	 */
	public static Node pruneMismatched(Node in, Hashtable parms) {
		Hashtable uniqueElementNames = new Hashtable();
		
		org.w3c.dom.NodeList children = in.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			
			if (child instanceof org.w3c.dom.Element) {
				String elementName = ((org.w3c.dom.Element)child).getNodeName();
				Node existingNode = null;
				boolean failed = false;
				NamedNodeMap attributes = ((org.w3c.dom.Element)child).getAttributes();
				
				for (int j = 0; j < attributes.getLength(); j++) {
					Node attribute = attributes.item(j);
					String attributeName = attribute.getNodeName();
					String attributeValue = attribute.getNodeValue();
					
					Object value = parms.get(attributeName);
					
					if (value == null || !attributeValue.equals(value)) {
						// a missing parm or mismatched value, remove this element
						in.removeChild(child);
						failed = true;
						break;
					}
				}
				
				if (!failed) {
					if (uniqueElementNames.containsKey(elementName)) {
						existingNode = (Node)uniqueElementNames.get(elementName);
						
						// n.b. - we could perform "most specific selected" here using more precise comparisons
						if (existingNode.getAttributes().getLength() >= attributes.getLength()) {
							// this is equally or less specific...remove
							in.removeChild(child);
							continue;
						} else {
							// the child is more specific...so discard the existing node
							in.removeChild(existingNode);
						}
					}
					
					uniqueElementNames.put(((org.w3c.dom.Element)child).getNodeName(), child);
				}
			}
		}
		return in;
	}
}
