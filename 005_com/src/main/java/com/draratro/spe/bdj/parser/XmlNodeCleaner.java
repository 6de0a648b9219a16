package com.draratro.spe.bdj.parser;

import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class has static functions for manipulating DOM trees.
 */
public class XmlNodeCleaner
{
	/**
	 * This function runs removeMismatchedElements on node and, recursively,
	 *  on all of its descendants.
	 * @param node The DOM tree to be modified.
	 * @param activeAttributes a Hashtable of attribute-name/value pairs. The pairs in this list are the IDs to be resolved.
	 * @return The same tree, with conflicts removed.
	 */
	public static Node cleanTree(Node node, Hashtable activeAttributes)
	{
		removeMismatchedElements(node, activeAttributes);

		// getChildNodes returns a snapshot copy, so children removed by the call above are no
		// longer in this list and are never visited.
		NodeList children = node.getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			cleanTree(children.item(i), activeAttributes);
		}
		return node;
	}

	/**
	 * This function scans the list of child elements in node, removing
	 *  those elements that have an attribute not matched by activeAttributes
	 *  <em>or</em> have identical tags as previously scanned child elements.
	 * If the previous element's attribute list has at least as many attributes,
	 *  the conflicting element will be removed. Otherwise, the previous element
	 *  will be removed.
	 * @param node The DOM tree to be modified.
	 * @param activeAttributes a Hashtable of attribute-name/value pairs.
	 * @return The same tree.
	 */
	public static Node removeMismatchedElements(Node node, Hashtable activeAttributes)
	{
		Hashtable hashedNodes = new Hashtable();
		NodeList children = node.getChildNodes();

		for (int i=0; i<children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child instanceof Element)
			{
				String key = child.getNodeName();
				boolean mismatched = false;
				NamedNodeMap attributes = child.getAttributes();
			
				for (int k=0; k<attributes.getLength(); k++)
				{
					Node attribute = attributes.item(k);
					String name = attribute.getNodeName();
					String value = attribute.getNodeValue();
					Object match = activeAttributes.get(name);

					// An attribute whose name is absent from activeAttributes, or whose value
					// differs, disqualifies the whole element; an element with no attributes
					// always passes.
					if (match == null || (!value.equals(match)) )
					{
						// Removal does not disturb the loop index, because children is a copy of
						// the child list taken before the loop.
						node.removeChild(child);
						mismatched = true;
						break;
					}
				}
				if (!mismatched)
				{
					if (hashedNodes.containsKey(key))
					{
						Node old = (Node)hashedNodes.get(key);
						int oldAttr = old.getAttributes().getLength();
						int newAttr = attributes.getLength();

						// On a tie in attribute count the earlier element is kept. For example,
						// two matching elements with 2 attributes each keep the first, while a
						// later one with 3 replaces it.
						if (oldAttr >= newAttr)
						{
							node.removeChild(child);
							continue;
						}
						node.removeChild(old);
					}
					// Whichever element survives becomes the entry that later siblings with the
					// same tag are compared against.
					hashedNodes.put(child.getNodeName(), child);
				}
			}
		}
		return node;
	}
}
