package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

/**
 * Base node keeping children in insertion order; attributes are null here and only ElementNode
 * supplies them.
 */
public class BaseNode implements org.w3c.dom.Node {

  private String _name=null;
  private String value=null;
  private ArrayList children=null;

  // Constructors.

  public BaseNode(String name) {
    _name=name;
    children = new ArrayList(0);
  }

  public BaseNode(String name, String val) {
    this(name);
    value = val;
  }

  // Public methods.

  /**
   *@return name of node.
   */
  public String getNodeName() {
    return _name;
  }


  /**
   *@return value of node.
   */
  public String getNodeValue() throws org.w3c.dom.DomException {
    return value;
  }

  /**
   *sets the value of node.
   *@param val value of node.
   */
  public void setNodeValue(String val) throws org.w3c.dom.DomException {
    value = val;
  }


  /**
   *returns the children of this node.
   *@return List containing the children of this node.
   */
  public DomNodeList getChildren() {
    // Returns a copy of the child list, so later removeChild or appendChild calls do not alter an
    // already returned list.
    return new DomNodeList(children);
  }


  /**
   *returns the attributes of this node
   *@return AttributeMap containing the attributes or null 
   *        if there are none.
   */
  public AttributeMap getAttributes() {
    return null;
  }


  /**
   *removes the child node specified and returns it
   *@return child node removed or null if child node was not 
   *        found 
   *@param node child node to be removed
   */
  public org.w3c.dom.Node removeChild(org.w3c.dom.Node node) throws org.w3c.dom.DomException
  {
    if(node == null) return null;
    for (int i=0; i<children.size(); i++)
    {
      org.w3c.dom.Node one = (org.w3c.dom.Node)children.get(i);

      // isEqualNode is identity by default, so only the very same object is removed, and only its
      // first occurrence.
      if (node.isEqualNode(one))
      {
        children.remove(i);
        return node;
      }
    }
    return null;
  }

  /**
   * adds the node as the last child of this node.
   */
  public org.w3c.dom.Node appendChild(org.w3c.dom.Node node) throws org.w3c.dom.DomException 
  {
    children.add(node);
    return node;
  }


  /**
   *@return true if the node has children, false if it does not.
   */
  public boolean hasChildNodes() {
    if (children.size() > 0) {
      return true;
    }
    return false;
  }


  /**
   *returns a copy of this node.
   *@param deep true if the children of this node should be cloned
   *            as well or false if we just want a shallow clone.
   *@return clone node copy of this node.
   */
  public org.w3c.dom.Node cloneNode(boolean deep) {
    org.w3c.dom.Node node = shallowCopy();

    if (deep) {
      for (int i=0; i<children.size(); i++) {
	node.appendChild(((org.w3c.dom.Node)children.get(i)).cloneNode(true));
      }
    }
    
    return node;
  }

  /**
   * Subclasses override this so cloneNode keeps the concrete type; here the value is carried but
   * children are not.
   */
  protected org.w3c.dom.Node shallowCopy() {
    return new BaseNode(getNodeName(), getNodeValue());
  }


  /**
   *aggregates adjacent text nodes and removes all whitespace only
   *TextNodes.
   */
  public void normalize() {
    // Because this list is a snapshot, index i keeps pointing at original positions after
    // removals, which is why i only moves forward.
    DomNodeList list = getChildren();
    for (int i=0; i<list.getLength(); i++) {
      if (list.item(i) instanceof TextNode) {

        TextNode prevText = (TextNode)list.item(i);
        if (prevText.isElementContentWhitespace()) {
          removeChild(prevText);
          continue;
        } 
        
        // this is necessary because list goes stale after calling
        // removeChild().
        //
        i++;
        // Consecutive text nodes are merged into the first non-whitespace one; whitespace-only
        // ones between them are dropped.
        while(i<list.getLength() && (list.item(i) instanceof TextNode))
        {
          TextNode nextText = (TextNode)list.item(i);
          if (nextText.isElementContentWhitespace()) {
            removeChild(nextText);
          } else {
            prevText.setData(prevText.getData()+nextText.getData());
            removeChild(nextText);
          }
          
          // this is necessary because list goes stale after calling
          // removeChild().
          //
          i++;
        }
        
        // The first non-text node after a run is normalized here since the outer loop's increment
        // will skip past it.
        if (i<list.getLength()) {
          list.item(i).normalize();
        }
        continue;
      }
      
      list.item(i).normalize();
    }
  }


  public boolean isEqualNode(org.w3c.dom.Node node) {
    if (this == node) return true;
    else return false;
  }


}
