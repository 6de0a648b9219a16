/*
 * Holds a node's attributes in a Hashtable keyed by node name, so setting a name that is already
 * present replaces the earlier node. Lookup by name is direct, while access by index walks the
 * table's enumeration.
 */
package com.draratro.spe.bdj.parser.dom;

import com.draratro.spe.bdj.DebugLog;

import java.util.Enumeration;
import java.util.Hashtable;

public final class AttributeMap {

  private Hashtable table=null;


  /**
   * The table is created on first use, so a map that is never read or written allocates no
   * Hashtable.
   */
  private Hashtable getTable() 
  { 
    if(table==null) {
      table = new Hashtable();
    }
    return table;
  }

  /**
   *@param attrName The nodeName of the attribute to retrieve.
   */
  public final  org.w3c.dom.Node getNamedItem(String attrName) 
  {
    Hashtable hash=getTable();
    if (!hash.containsKey(attrName)) 
    { 
      return null;
    }
    return (org.w3c.dom.Node)hash.get(attrName);
  }

  /**
   *@param arg Name of node is arg.getNodeName()
   */
  public final org.w3c.dom.Node setNamedItem(org.w3c.dom.Node  arg) throws org.w3c.dom.DomException
  { 
    if (arg==null || arg.getNodeName()==null)
    { 
      DebugLog.log("BDJNamedNodeMap.setNamedItem: node or node.getNodeName() cannot be null");
      throw new IllegalArgumentException();
    }
    Hashtable hash=getTable();
    // Hashtable.put returns the node previously stored under that name, or null if there was none.
    return (org.w3c.dom.Node)hash.put(arg.getNodeName(), arg);
  }

  /**
   *@param index index
   */
  public final org.w3c.dom.Node item(int index) 
  {
    Hashtable hash=getTable();
    // Index order follows Hashtable's enumeration, not insertion order, and reaching item i takes
    // i steps, so looping over every item costs quadratic time. On an empty map any non-negative
    // index returns null here.
    if (hash.size()<=index) return null;
    Enumeration nodes=hash.elements();
    for(int i=0;i<index;++i)
    {
      if(!nodes.hasMoreElements())
      {
        String message = "Node.item(" + index + ") has no more elements";
        DebugLog.log(message);
      }
      nodes.nextElement();
    }
    if(!nodes.hasMoreElements()){
     String message = "Node.item(" + index + ") has no more elements";
     DebugLog.log(message);
    }

    return (org.w3c.dom.Node)nodes.nextElement();
  }

  /**
   *@return Number of nodes in the Map
   */
  public final int getLength() 
  { 
    Hashtable hash=getTable();
    return hash.size();
  }

}
