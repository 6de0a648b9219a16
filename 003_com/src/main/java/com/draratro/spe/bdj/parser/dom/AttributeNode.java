/*
 * Attribute node whose name and value are held by BaseNode. The constructor needs a non-null owner
 * element and name, logging and throwing IllegalArgumentException otherwise, but it does not keep
 * the owner.
 */
package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;

public final class AttributeNode extends BaseNode implements org.w3c.dom.Attr {
  

  public AttributeNode(ElementNode owner, String name, String value) {
    super(name, value);
    if(owner==null)
    {
      DebugLog.log("BDJAttr: owner cannot be null.");
      throw new IllegalArgumentException("BDJAttr: owner cannot be null.");
    }
    if(name==null)
    {
      DebugLog.log("BDJAttr: name cannot be null.");
      throw new IllegalArgumentException("BDJAttr: name cannot be null.");
    }

  }

  public final void setNodeValue(String value) throws org.w3c.dom.DomException {
    super.setNodeValue(value);
  }
  
  public final String getName() {return getNodeName();}
  public final String getValue() {return getNodeValue();}

}
