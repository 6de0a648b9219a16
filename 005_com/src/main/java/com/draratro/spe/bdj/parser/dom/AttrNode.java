/*
 * Models an XML attribute as a BaseNode that records its owning element, whether a value was
 * explicitly written, and whether it is the element's active ID. ElementImpl creates these in
 * setAttribute and toggles the active flag through setActive from setIdAttribute.
 */
package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

public class AttrNode
	extends BaseNode
	implements Attr
{
	private boolean active = false;
	private boolean valueSet = false;
	private Element owner = null;

	/**
	 * The super call runs before the checks, so a null owner or name is logged and rejected with
	 * IllegalArgumentException only after the base fields are set. A null value is accepted.
	 */
	public AttrNode(Element owner, String name, String value)
	{
		super(name, value);
		if (owner==null)
		{
			DebugLog.log("BDJAttr: owner cannot be null.");
			throw new IllegalArgumentException("BDJAttr: owner cannot be null.");
		}
		if (name==null)
		{
			DebugLog.log("BDJAttr: name cannot be null.");
			throw new IllegalArgumentException("BDJAttr: name cannot be null.");
		}
		this.owner = owner;
	}

	public AttrNode(Element owner, String name, String value, boolean valueSet)
	{
		this(owner, name, value);
		this.valueSet = valueSet;
	}

	public AttrNode(Element owner, String name, String value, boolean valueSet, boolean active)
	{
		this(owner, name, value, valueSet);
		this.active = active;
	}

	public short getNodeType()
	{
		return Node.ATTRIBUTE_NODE;
	}

	/**
	 * Every value write, including one made through setValue, sets valueSet, so getSpecified
	 * reports true from then on.
	 */
	public void setNodeValue(String value) throws DOMException
	{
		super.setNodeValue(value);
		valueSet = true;
	}

	/** @see Attr#getName() */
	public String getName()
	{
		return getNodeName();
	}
	
	/** @see Attr#getSpecified() */
	public boolean getSpecified()
	{
		return valueSet;
	}
	
	/** @see Attr#getValue() */
	public String getValue()
	{
		return getNodeValue();
	}
	
	/** @see Attr#setValue(java.lang.String) */
	public void setValue(String name) throws DOMException
	{
		setNodeValue(name);
	}
	
	/** @see Attr#getOwnerElement() */
	public Element getOwnerElement()
	{
		return owner;
	}
	
	/** @see Attr#getSchemaTypeInfo() */
	public TypeInfo getSchemaTypeInfo()
	{
		return null;
	}
	
	/** @see Attr#isId() */
	public boolean isId()
	{
		return active;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
}
