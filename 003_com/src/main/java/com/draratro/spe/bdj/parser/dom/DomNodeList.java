/*
 * Node list taken as a snapshot: the constructor clones the given ArrayList, so later removals
 * from the source leave it unchanged.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

public final class DomNodeList {

  ArrayList nodes;

  public DomNodeList() {
     nodes = new ArrayList();
  }

  public DomNodeList(ArrayList inlist) {
    nodes = (ArrayList)inlist.clone();
  }

  public final org.w3c.dom.Node item(int index)
  {
    // Out-of-range indexes return null instead of throwing.
    if (index < 0 || index >= nodes.size()) 
	return null;
    return (org.w3c.dom.Node)nodes.get(index);
  }

  public final int getLength()
  {
    return nodes.size();
  }
}
