/*
 * Element node that keeps its attributes in an AttributeMap created at construction, so
 * getAttributes never returns null, unlike BaseNode. It reads and writes attributes by name, finds
 * descendant elements by tag name in depth-first preorder, and copies its tag and attributes when
 * cloned.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

public final class ElementNode extends BaseNode implements org.w3c.dom.Element 
{


  private AttributeMap attributes=null;


  public ElementNode(String name)
  { 
    super(name);
    attributes=new AttributeMap();
  } 


  public final String getTagName()
  { 
    return getNodeName();
  }


  public final AttributeMap getAttributes()
  {
    return attributes;
  }


  public final String getAttribute(String name)
  { 
    org.w3c.dom.Node nd=attributes.getNamedItem(name);
    if (nd!= null)
    { 
      return nd.getNodeValue();
    }
    return null;
  }


  public final void setAttribute(String name,
                           String value) throws org.w3c.dom.DomException
  {
    org.w3c.dom.Node nd=null;
    // An existing attribute is updated in place; otherwise a new AttributeNode owned by this
    // element is added.
    if((nd=(AttributeNode)attributes.getNamedItem(name))!= null)
    { 
      nd.setNodeValue(value);
    }else
    {
      AttributeNode attr = new AttributeNode(this, name, value);
      attributes.setNamedItem(attr);
    }
  }


  public final DomNodeList findByTagName(String tagname)
  { 
    // A null tag name yields an empty list, because collectByTagName calls tagname.equals and
    // needs a non-null name.
    if(tagname==null) return new DomNodeList();
    return new DomNodeList(collectByTagName(tagname, new ArrayList()));
  }
  

  /**
   * Depth-first preorder over all descendant elements; "*" matches every element.
   */
  private ArrayList collectByTagName(String tagname, ArrayList list) {
    DomNodeList children = getChildren();
    for (int i=0; i<children.getLength(); i++) {
      if (children.item(i) instanceof ElementNode) {
	ElementNode child = (ElementNode)children.item(i);
	if (tagname.equals(child.getTagName()) || tagname.equals("*")) { 
	  list.add(child);
        }
        // The search descends into each child right after checking it. For children
        // <a><b/></a><b/>, searching for "b" returns the nested b before the sibling b.
        list=child.collectByTagName(tagname, list);
      }
    }
    return list;
  }


  /**
   * Copies only the tag and the attribute values into fresh AttributeNodes owned by the copy;
   * BaseNode.cloneNode adds the children when a deep clone is requested.
   */
  protected final org.w3c.dom.Node shallowCopy() {
    
    ElementNode e = new ElementNode(getTagName());
    
    AttributeMap attrs = getAttributes();
    for (int i=0; i<attrs.getLength(); i++) {
      AttributeNode node = (AttributeNode)attrs.item(i);
      e.setAttribute(node.getName(), node.getValue());
    }
    
    return e;
  }
}
