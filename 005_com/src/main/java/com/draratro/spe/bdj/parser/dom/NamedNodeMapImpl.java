/*
 * Name-to-node map backed by a Hashtable that is created on first use. Names are unique, so
 * storing a node replaces any earlier node with the same name, and index access enumerates the
 * table's values.
 */
package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class NamedNodeMapImpl
	implements NamedNodeMap
{
	private Hashtable attributes = null;

	private Hashtable getTable()
	{
		if (attributes==null)
		{
			attributes = new Hashtable();
		}
		return attributes;
	}


	public Node getNamedItem(String name)
	{
		Hashtable table = getTable();
		if (!table.containsKey(name))
		{
			return null;
		}
		return (Node)table.get(name);
	}

	/**
	 * A null node, or a node with a null name, is logged and rejected with
	 * IllegalArgumentException. Otherwise the previous node under that name, or null, is returned.
	 */
	public Node setNamedItem(Node arg) throws DOMException
	{
		if ( (arg==null) || (arg.getNodeName()==null) )
		{
			DebugLog.log("BDJNamedNodeMap.setNamedItem: node or node.getNodeName() cannot be null");
			throw new IllegalArgumentException();
		}
		return (Node)getTable().put(arg.getNodeName(), arg);
	}

	public Node removeNamedItem(String name) throws DOMException
	{
		return (Node)getTable().remove(name);
	}
	
	/**
	 * Each call enumerates from the start and skips index values, so indices follow the
	 * Hashtable's enumeration order, not insertion order. Looping over every item therefore costs
	 * quadratic time, and an index at or past the size returns null.
	 */
	public Node item(int index)
	{
		Hashtable table = getTable();
		if (table.size()<=index)
		{
			return null;
		}

		Enumeration e = table.elements();
		for (int i=0; i<index; i++)
		{
			if (!e.hasMoreElements())
			{
				DebugLog.log("Node.item("+index+") has no more elements");
			}
			e.nextElement();
		}

		if (!e.hasMoreElements())
		{
			DebugLog.log("Node.item("+index+") has no more elements");
		}
		return (Node)e.nextElement();
	}
	
	public int getLength()
	{
		return getTable().size();
	}
	
	public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		return null;
	}
	
	public Node setNamedItemNS(Node arg) throws DOMException
	{
		return null;
	}
	
	public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
	{
		return null;
	}
}
