/*
 * Element node whose attributes live in a NamedNodeMapImpl keyed by attribute name, holding
 * AttrNode values owned by this element. setIdAttribute keeps at most one attribute flagged active
 * and remembers it by its lowercased name in activeKey. Tag searches walk the child lists depth
 * first, and copyNode rebuilds the tag and attributes for BaseNode.cloneNode.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class ElementImpl
	extends BaseNode
	implements Element
{
	/**
	 * One map per element. Its item order follows the map's hash table, not the order in which
	 * attributes were set.
	 */
	private NamedNodeMap attributeMap = new NamedNodeMapImpl();
	/**
	 * Lowercased name of the attribute last made the ID, or null when there is none.
	 */
	private String activeKey = null;

	public ElementImpl(String name)
	{
		super(name);
	}

	/** @see Node#getNodeType() */
	public short getNodeType()
	{
		return Node.ELEMENT_NODE;
	}

	/** @see Element#getTagName() */
	public String getTagName()
	{
		return getNodeName();
	}
	
	/** @see Node#getAttributes() */
	public NamedNodeMap getAttributes()
	{
		return attributeMap;
	}
	
	/** @see Element#getAttribute(java.lang.String) */
	public String getAttribute(String name)
	{
		// An absent attribute returns null here.
		Node attrNode = attributeMap.getNamedItem(name);
		if (attrNode!=null)
		{
			return attrNode.getNodeValue();
		}
		return null;
	}
	
	/** @see Element#setAttribute(java.lang.String, java.lang.String) */
	public void setAttribute(String name, String value) throws DOMException
	{
		// An existing name updates that AttrNode in place, which marks it specified. A new name
		// gets a fresh AttrNode through the three-argument constructor, so its getSpecified stays
		// false until its value is written again.
		Attr attr = (Attr)attributeMap.getNamedItem(name);
		if (attr!=null)
		{
			attr.setNodeValue(value);
		}
		else
		{
			AttrNode attrnode = new AttrNode(this, name, value);
			attributeMap.setNamedItem(attrnode);
		}
	}
	
	/** @see Element#removeAttribute(java.lang.String) */
	public void removeAttribute(String name) throws DOMException
	{
		attributeMap.removeNamedItem(name);
	}
	
	/** @see Element#getAttributeNode(java.lang.String) */
	public Attr getAttributeNode(String name)
	{
		return null;
	}
	
	/** @see Element#setAttributeNode(org.w3c.dom.Attr) */
	public Attr setAttributeNode(Attr newAttr) throws DOMException
	{
		return null;
	}
	
	/** @see Element#removeAttributeNode(org.w3c.dom.Attr) */
	public Attr removeAttributeNode(Attr oldAttr) throws DOMException
	{
		return null;
	}
	
	/** @see Element#getElementsByTagName(java.lang.String) */
	public NodeList getElementsByTagName(String name)
	{
		// A null name yields an empty list without searching.
		if (name==null)
		{
			return new NodeListImpl();
		}
		return new NodeListImpl(collectElementsByTagName(name, new ArrayList()));
	}

	/**
	 * Pre-order depth-first walk: each matching child is added before its own descendants are
	 * searched, and "*" matches every element. Only ElementImpl children are tested or descended
	 * into, and the starting element is never included. Example: for a holding b, which holds c,
	 * searching "*" from a gives [b, c].
	 */
	protected ArrayList collectElementsByTagName(String name, ArrayList results)
	{
		NodeList children = getChildNodes();
		for (int i=0; i<children.getLength(); i++)
		{
			if (children.item(i) instanceof ElementImpl)
			{
				ElementImpl elm = (ElementImpl)children.item(i);
				if (name.equals(elm.getTagName())
					|| (name.equals("*")) )
				{
					results.add(elm);
				}
				results = elm.collectElementsByTagName(name, results);
			}
		}
		return results;
	}
	
	/** @see Element#getAttributeNS(java.lang.String, java.lang.String) */
	public String getAttributeNS(String namespaceURI, String localName) throws DOMException
	{
		return null;
	}
	
	/** @see Element#setAttributeNS(java.lang.String, java.lang.String, java.lang.String) */
	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
	{
	}
	
	/** @see Element#removeAttributeNS(java.lang.String, java.lang.String) */
	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
	{
	}
	
	/** @see Element#getAttributeNodeNS(java.lang.String, java.lang.String) */
	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
	{
		return null;
	}
	
	/** @see Element#setAttributeNodeNS(org.w3c.dom.Attr) */
	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
	{
		return null;
	}
	
	/** @see Element#getElementsByTagNameNS(java.lang.String, java.lang.String) */
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
	{
		return null;
	}
	
	/** @see Element#hasAttribute(java.lang.String) */
	public boolean hasAttribute(String name)
	{
		if (attributeMap.getNamedItem(name) != null)
		{
			return true;
		}
		return false;
	}
	
	/** @see Element#hasAttributeNS(java.lang.String, java.lang.String) */
	public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
	{
		return false;
	}
	
	/** @see Element#getSchemaTypeInfo() */
	public TypeInfo getSchemaTypeInfo()
	{
		return null;
	}
	
	/**
	 * @see org.w3c.dom.Element#setIdAttribute(java.lang.String, boolean)
	 */
	public void setIdAttribute(String name, boolean isId) throws DOMException
	{

		if (isId)
		{
			// The lookup uses the lowercased name, so only an attribute stored under that exact
			// lowercase name gets flagged. activeKey is recorded even when no such attribute
			// exists yet.
			String nameLL = name.toLowerCase();
			if (nameLL.equals(activeKey))
			{
				// this key is already the active key: do nothing
				return;
			}

			// set previous key to inactive 
			if (activeKey!=null)
			{
				// The recursive call with false clears the old attribute's flag and resets
				// activeKey to null before the new key is stored.
				setIdAttribute(activeKey, false);
			}

			// set this key to active
			activeKey = nameLL;
			AttrNode activeNode = (AttrNode)attributeMap.getNamedItem(activeKey);
			if (activeNode!=null)
			{
				activeNode.setActive(true);
			}
		}
		else
		{
			AttrNode activeNode = (AttrNode)attributeMap.getNamedItem(activeKey);
			if (activeNode!=null)
			{
				activeNode.setActive(false);
			}
			activeKey = null;
		}
	}
	/**
	 * @see org.w3c.dom.Element#setIdAttributeNS(java.lang.String, java.lang.String, boolean)
	 */
	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
	{
	}
	/**
	 * @see org.w3c.dom.Element#setIdAttributeNode(org.w3c.dom.Attr, boolean)
	 */
	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
	{
	}
	
	/**
	 * Attributes are copied through setAttribute, so the copy's AttrNodes are new, unspecified and
	 * not active, and activeKey is not carried over. Children are added afterwards by
	 * BaseNode.cloneNode.
	 */
	protected Node copyNode(boolean deep)
	{
		// create copy elm
		Element elm = new ElementImpl(getTagName());

		// clone attributes	    	
		NamedNodeMap attributes = getAttributes();
		for (int i=0; i<attributes.getLength(); i++)
		{
			Attr attr = (Attr)attributes.item(i);
			elm.setAttribute(attr.getName(), attr.getValue());
		}
		return elm;
	}
}
