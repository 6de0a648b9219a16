/*
 * Read-only node list over a shallow copy of the given ArrayList, so later changes to the source
 * list do not alter it; out-of-range indices return null.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListImpl
	implements NodeList
{
	ArrayList items;

	public NodeListImpl()
	{
		items = new ArrayList();
	}

	public NodeListImpl(ArrayList items)
	{
		this.items = (ArrayList)items.clone();
	}

	/** @see NodeList#item(int) */
	public Node item(int index)
	{
		if( (index < 0) || (index >= items.size()) )
		{
			return null;
		}

		return (Node)items.get(index);
	}	
	
	/** @see NodeList#getLength() */
	public int getLength()
	{
		return items.size();
	}
}
