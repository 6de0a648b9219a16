/*
 * Represents one attribute of an element: a name and a string value tied to the element that owns
 * it, plus two flags, specified and id. The constructors chain upward, so every path runs the
 * owner and name checks in the three-argument constructor. BdjElement creates these and stores
 * them in its attribute map.
 */
package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.Attr;

public class BdjAttr extends BdjNode implements Attr {
	/**
	 * Set at construction or through setId; BdjElement.setIdAttribute turns it on for the new id
	 * attribute and off for the previous one.
	 */
	private boolean id = false;

	/**
	 * Stays false when the three-argument constructor is used, as BdjElement.setAttribute does for
	 * new attributes.
	 */
	private boolean specified = false;

	private org.w3c.dom.Element ownerElement = null;

	public BdjAttr(org.w3c.dom.Element owner, String name,
			String value) {
		super(name, value);
		// The checks run after super(name, value), since Java requires the superclass call first,
		// and the owner is tested before the name. A null value is accepted.
		if (owner == null) {
			DebugLog.log("BDJAttr: owner cannot be null.");
			throw new IllegalArgumentException(
					"BDJAttr: owner cannot be null.");
		} else if (name == null) {
			DebugLog.log("BDJAttr: name cannot be null.");
			throw new IllegalArgumentException(
					"BDJAttr: name cannot be null.");
		}
		ownerElement = owner;
	}

	public BdjAttr(org.w3c.dom.Element owner, String name,
			String value, boolean specified) {
		this(owner, name, value);
		this.specified = specified;
	}

	/**
	 * Runs the chain 5 → 4 → 3 arguments, so specified and id are assigned only after the null
	 * checks pass.
	 */
	public BdjAttr(org.w3c.dom.Element owner, String name,
			String value, boolean specified, boolean id) {
		this(owner, name, value, specified);
		this.id = id;
	}

	public short getNodeType() {
		return ATTRIBUTE_NODE;
	}

	// Setting a value marks the attribute as specified.
	public void setNodeValue(String value)
			throws org.w3c.dom.DOMException {
		// Any later write, including through setValue, sets specified even if the constructor left it
		// false.
		super.setNodeValue(value);
		specified = true;
	}

	public String getName() {
		return getNodeName();
	}

	public boolean getSpecified() {
		return specified;
	}

	public String getValue() {
		return getNodeValue();
	}

	public void setValue(String value)
			throws org.w3c.dom.DOMException {
		setNodeValue(value);
	}

	public org.w3c.dom.Element getOwnerElement() {
		return ownerElement;
	}

	public TypeInfo getSchemaTypeInfo() {
		return null;
	}

	public boolean isId() {
		return id;
	}

	/**
	 * Does not check whether another attribute of the same element is already marked as id;
	 * BdjElement.setIdAttribute keeps that rule.
	 */
	public void setId(boolean id) {
		this.id = id;
	}

}
