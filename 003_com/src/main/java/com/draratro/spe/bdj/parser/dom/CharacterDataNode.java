package com.draratro.spe.bdj.parser.dom;

/**
 * Data is stored as the node value, so getData and getNodeValue always agree.
 */
public class CharacterDataNode extends BaseNode implements org.w3c.dom.CharacterData {
  
  public CharacterDataNode(String name) {
    super(name);
  }

  /**
   * returns the text/data of this node.
   */
  public String getData() throws org.w3c.dom.DomException {
    return getNodeValue();
  }

  /**
   * sets the text/data of this node.
   * @param val text string for this node.
   */
  public void setData(String val) throws org.w3c.dom.DomException {
    setNodeValue(val);
  }

  protected org.w3c.dom.Node shallowCopy() {
    CharacterDataNode newNode = new CharacterDataNode(getNodeName());
    newNode.setData(getData());
    return newNode;
  }

}
