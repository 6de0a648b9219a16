package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.Logger;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * Attr is a class that is easiest to think of as a name/value pair. It also
 * simply has an owner element. Note carefully the DOM interface between the
 * Node and the Attr interface. IN the Node interface (which this extends),
 * notes are "linked" by the parentNode variable. For an Attr, it is different.
 * Attrs are on the owner element instead.
 */
public class BdjAttr extends BdjNode implements Attr
{
    /**
     * getSpecified reports valueSet, which the one- and three-argument constructors leave at their
     * defaults.
     */
    private boolean isId = false;
    private boolean valueSet = false;
    private Element ownerElement = null;

    /**
     * Creates a new attr (name/value pair) with the given owner
     *
     * @param owner the owner object to be used
     * @param name the name of the attribute
     * @param value the value of the attribute.
     */
    public BdjAttr(Element owner, String name, String value)
    {
        // The super constructor runs before the null checks, so a null name still fails
        // afterwards.
        super(name, value);
        if (owner == null)
        {
            Logger.log("BDJAttr: owner cannot be null.");
            throw new IllegalArgumentException("BDJAttr: owner cannot be null.");
        }
        if (name == null)
        {
            Logger.log("BDJAttr: name cannot be null.");
            throw new IllegalArgumentException("BDJAttr: name cannot be null.");
        }
        this.ownerElement = owner;
    }

    /**
     * Create an Attr with the following info. Identical to the other method except
     * had the valueSetFlag if we don't want to bash the one from the super.
     *
     * @param owner the owner element.
     * @param name the name
     * @param value the value
     * @param valueSetFlag the flag if the value was actually set.
     */
    public BdjAttr(Element owner, String name, String value, boolean valueSetFlag)
    {
        this(owner, name, value);
        // Set after the delegated constructor, so this flag wins over the default.
        this.valueSet = valueSetFlag;
    }

    /**
     * Create an Attr with the following parameters
     *
     * @param owner the owner element
     * @param name the name of the attribute
     * @param value the value of the attribute
     * @param valueSetFlag the flag if the value exists.
     * @param isIdFlag true/false is this an id.
     */
    public BdjAttr(Element owner, String name, String value, boolean valueSetFlag, boolean isIdFlag)
    {
        this(owner, name, value, valueSetFlag);
        this.isId = isIdFlag;
    }

    public short getNodeType()
    {
        return ATTRIBUTE_NODE;
    }

    /**
     * Since the value field really exists through the super class,
     * we have to override this to set the value set flag.
     *
     * @param value the string value to set to this attr.
     * @throws DOMException
     */
    public void setNodeValue(String value) throws DOMException
    {
        super.setNodeValue(value);
        // Any later change of value marks the attribute as specified, even setting it to null.
        valueSet = true;
    }

    /**
     * Same as the super.. function but here for compatibility
     *
     * @return the name of the attribute
     */
    public String getName()
    {
        return getNodeName();
    }

    /**
     * If true, this attr was specified via an explicit value.
     * If set to false, this may have been from a default attribute.
     *
     * @return true if was explicitally set.
     */
    public boolean getSpecified()
    {
        return valueSet;
    }

    /**
     * Same as implementing super's function
     *
     * @return same as super's.
     */
    public String getValue()
    {
        return getNodeValue();
    }

    /**
     * Same as setting the implementing node's value.
     *
     * @param value the new value
     * @throws DOMException
     */
    public void setValue(String value) throws DOMException
    {
        // Goes through setNodeValue, so valueSet becomes true.
        setNodeValue(value);
    }

    /**
     * This returns the element that owns this attribute
     *
     * @return the element that owns this attribute.
     */
    public Element getOwnerElement()
    {
        return this.ownerElement;
    }

    /**
     * Always returns null; schema type information is not supported.
     */
    public TypeInfo getSchemaTypeInfo()
    {
        return null;
    }

    /**
     * true if the attribute is an id.
     */
    public boolean isId()
    {
        return this.isId;
    }

    /**
     * Set this attr as an id
     *
     * @param isId true if this attribute is an id
     */
    public void setId(boolean isId)
    {
        this.isId = isId;
    }
}
