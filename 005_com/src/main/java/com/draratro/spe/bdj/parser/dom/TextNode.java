/*
 * Text node named "TEXT" whose data is held by DataNode. BaseNode.normalize uses its whitespace
 * test to decide which nodes to drop or merge.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class TextNode
	extends DataNode
	implements Text
{
    public TextNode()
    {
		super("TEXT");
	}

	public short getNodeType()
	{
		return Node.TEXT_NODE;
	}

	public Text splitText(int offset) throws DOMException
	{
		return null;
	}

	/**
	 * Null data, or data that trims to empty such as " \n", counts as whitespace.
	 */
	public boolean isElementContentWhitespace()
	{
		if ( (getData()!=null) && (getData().trim().length()!=0) )
		{
			return false;
		}
		return true;
	}

	public String getWholeText()
	{
		return null;
	}
	
	public Text replaceWholeText(String s) throws DOMException
	{
		return null;
	}

	/**
	 * Builds a new TextNode so the clone keeps the text node type.
	 */
	protected Node copyNode(boolean deep)
	{
		DataNode node = new TextNode();
		node.setData(getData());
		return node;
	}
}
