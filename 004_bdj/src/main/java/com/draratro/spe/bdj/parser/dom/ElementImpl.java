/*
 * Implements a DOM element for the BDJ XML tree, keeping its attributes in a map keyed by name and
 * reaching its children through the inherited node structure. setAttribute, getAttribute,
 * hasAttribute and removeAttribute all work on that map, and setAttribute creates a BdjAttr tied
 * to this element only when the name is new. getElementsByTagName walks the descendants
 * depth-first through collectElements and returns a snapshot list. setIdAttribute keeps at most
 * one attribute flagged as ID, tracking it by lower-cased name, and shallowCopy copies the tag and
 * attributes for cloning.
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

/** BDJ XML element node.
 */
public class ElementImpl extends BdjNode implements Element
{
  /**
   * Holds this element's attributes keyed by name. The getters, setAttribute, removeAttribute and
   * setIdAttribute all look up here.
   */
  private NamedNodeMap attributes;
  /**
   * Lower-cased name of the attribute currently marked as ID, or null when no attribute is marked.
   */
  private String activeName;

  public ElementImpl(String name)
  {
    super(name);
    attributes = new BdjNamedNodeMap();
    activeName = null;
  }

  public short getNodeType()
  {
    return ELEMENT_NODE;
  }

  public String getTagName()
  {
    return getNodeName();
  }

  public NamedNodeMap getAttributes()
  {
    return attributes;
  }

  /**
   * Returns null, not an empty string, when the attribute is absent.
   */
  public String getAttribute(String name)
  {
    Node attr = attributes.getNamedItem(name);
    if (attr != null)
      return attr.getNodeValue();

    return null;
  }

  /**
   * An existing attribute keeps its node and its ID flag and only gets the new value. A new name
   * gets a fresh BdjAttr, which setIdAttribute does not mark afterwards even if its name equals
   * activeName.
   */
  public void setAttribute(String name, String value) throws DOMException
  {
    Node attr = (Attr)attributes.getNamedItem(name);
    if (attr != null)
      attr.setNodeValue(value);
    else
    {
      attr = new BdjAttr(this, name, value);
      attributes.setNamedItem(attr);
    }
  }

  public void removeAttribute(String name) throws DOMException
  {
    attributes.removeNamedItem(name);
  }

  public Attr getAttributeNode(String name)
  {
    return null;
  }

  public Attr setAttributeNode(Attr newAttr) throws DOMException
  {
    return null;
  }

  public Attr removeAttributeNode(Attr oldAttr) throws DOMException
  {
    return null;
  }

  /**
   * A null name gives an empty list. The result copies the collected list, so later tree changes
   * do not show in it. The element itself is never included, only its descendants.
   */
  public NodeList getElementsByTagName(String name)
  {
    if (name == null)
      return new NodeListImpl();

    ArrayList list = new ArrayList();
    return new NodeListImpl(collectElements(name, list));
  }

  /** Depth-first collection of descendant elements matching the name ("*" matches all). */
  protected ArrayList collectElements(String name, ArrayList list)
  {
    int i;
    NodeList children = getChildNodes();
    for (i=0; i < children.getLength(); i++)
    {
      if (children.item(i) instanceof ElementImpl)
      {
        ElementImpl elem = (ElementImpl)children.item(i);
        // Every element's children are visited, whether or not the element itself matches.
        if (name.equals(elem.getTagName()) || name.equals("*"))
        {
          list.add(elem);
        }
        // Recursing right after the add gives document order, so a parent always comes before its
        // own descendants.
        list = elem.collectElements(name, list);
      }
    }
    return list;
  }

  public String getAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return null;
  }

  public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
  {
  }

  public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
  {
  }

  public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
  {
    return null;
  }

  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
  {
    return null;
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
  {
    return null;
  }

  public boolean hasAttribute(String name)
  {
    Node attr = attributes.getNamedItem(name);
    if (attr != null)
      return true;

    return false;
  }

  public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return false;
  }

  public TypeInfo getSchemaTypeInfo()
  {
    return null;
  }

  /** Only one attribute is marked as ID at a time; names are stored lower-cased. */
  public void setIdAttribute(String positionId, boolean mark) throws DOMException
  {
    // Marking the name that is already marked returns early. Marking another name first clears the
    // old mark through the recursive call: moving from "pos" to "Row" unflags "pos", then stores
    // and flags "row". Only an attribute present at this moment gets flagged.
    if (mark)
    {
      if (positionId.toLowerCase().equals(this.activeName))
        return;

      if (this.activeName != null)
        setIdAttribute(this.activeName, false);

      this.activeName = positionId.toLowerCase();
      BdjAttr attr = (BdjAttr)this.attributes.getNamedItem(this.activeName);
      if (attr != null)
        attr.setId(true);
    }
    else
    {
      // Clearing ignores positionId and always unflags whatever attribute activeName holds.
      BdjAttr attr = (BdjAttr)this.attributes.getNamedItem(this.activeName);
      if (attr != null)
        attr.setId(false);
      this.activeName = null;
    }
  }

  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
  {
  }

  public void setIdAttributeNode(Attr attr, boolean isId) throws DOMException
  {
  }

  /**
   * Copies the tag name and each attribute's name and value into new attribute nodes. Children and
   * the ID mark are not copied.
   */
  protected Node shallowCopy(boolean setParent)
  {
    Element clone = new ElementImpl(this.getTagName());
    Attr attr;
    NamedNodeMap attrs = this.getAttributes();
    for (int i=0; i < attrs.getLength(); i++)
    {
      attr = (Attr)attrs.item(i);
      clone.setAttribute(attr.getName(),attr.getValue());
    }
    return clone;
  }
}
