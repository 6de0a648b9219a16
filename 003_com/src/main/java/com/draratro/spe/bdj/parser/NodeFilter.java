/*
 * Removes element children from a node tree by checking their attributes against a table of
 * required name-value pairs, then keeps one element per name among the siblings that remain.
 * filterNodes prunes a node's direct children with pruneNodes and then recurses into each
 * surviving child, so the whole subtree is filtered from the top down.
 */
package com.draratro.spe.bdj.parser;

import com.draratro.spe.bdj.parser.dom.AttributeMap;
import com.draratro.spe.bdj.parser.dom.DomNodeList;
import com.draratro.spe.bdj.parser.dom.ElementNode;

import java.util.Hashtable;

public final class NodeFilter {


  /**                           Public Methods                              */
  /**************************************************************************/


  public static org.w3c.dom.Node filterNodes(org.w3c.dom.Node node, Hashtable conditions)
  {
    // pruneNodes changes and returns the same node, so the children read next are only the
    // survivors.
    node=pruneNodes(node, conditions);
    DomNodeList list=node.getChildren();
    for(int i=0;i<list.getLength();i++)
    {
      filterNodes(list.item(i), conditions);
    }
    return node;
  }


  /**                            Private Methods                            */
  /**************************************************************************/
  
  private static org.w3c.dom.Node pruneNodes(org.w3c.dom.Node context, Hashtable conditions)
  {
    String nodeName=null;
    org.w3c.dom.Node nb=null;
    boolean skip=false;
    Hashtable table=new Hashtable();
    // getChildren returns a copy of the child list, so removing children inside this loop does not
    // shift the indexes being walked.
    DomNodeList list=context.getChildren();
    for(int nodes=0;nodes<list.getLength();nodes++)
    {
      org.w3c.dom.Node node=list.item(nodes);
      if(node instanceof ElementNode)
      {
        skip=false;
        nodeName=node.getNodeName();
        AttributeMap attributes=node.getAttributes();
        // An element is dropped if any attribute's name is missing from conditions or its value
        // differs; an element with no attributes passes this test.
        for(int x=0;x<attributes.getLength();x++)
        {
          org.w3c.dom.Node nd=attributes.item(x);
          String attributeName=nd.getNodeName();
          String attributeValue=nd.getNodeValue();
          Object conditionValue=conditions.get(attributeName);
          if(conditionValue==null)
          {
      	    context.removeChild(node);
      	    skip=true;
            break;
          } else 
          {
            if(!attributeValue.equals(conditionValue))
      	    {
              context.removeChild(node);
              skip=true;
              break;
            }
          }
        }
        if(skip)
        {
          continue;
        }
        // Among surviving elements with the same name, only the one with more attributes is kept,
        // and on a tie the earlier one stays. With conditions {lang=en, region=us}, <item
        // lang="en"/> followed by <item lang="en" region="us"/> leaves only the second, since 2 >
        // 1.
        if(table.containsKey(nodeName))
        {
          Object o=table.get(nodeName); 
          nb=(org.w3c.dom.Node)o;
          int keptAttributeCount=nb.getAttributes().getLength();
          int newAttributeCount=attributes.getLength();
          if(keptAttributeCount>=newAttributeCount)
          {
            context.removeChild(node);
            continue;
          } else 
          {
            // The removed node also leaves the table, because the new node is put under the same
            // name below.
            context.removeChild(nb);
          }
        }
        table.put(node.getNodeName(), node);
      }
    }
    return context;
  }
}
