/*
 * Holds a fixed, ordered list of nodes for NodeList results. The constructor copies the given
 * ArrayList shallowly, so later changes to that list do not show here, and any out-of-range index
 * yields null.
 */
package com.draratro.spe.bdj.parser.dom;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** BDJ XML node list.
 */
public class NodeListImpl implements NodeList
{
  ArrayList items;

  public NodeListImpl()
  {
    items = new ArrayList();
  }

  public NodeListImpl(ArrayList items)
  {
    this.items = (ArrayList)items.clone();
  }

  public Node item(int index)
  {
    if (index < 0 || index >= items.size())
      return null;

    return (Node)items.get(index);
  }

  public int getLength()
  {
    return items.size();
  }
}
