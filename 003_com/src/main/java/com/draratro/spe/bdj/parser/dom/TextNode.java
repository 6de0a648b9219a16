/*
 * Text node named "TEXT" whose data counts as whitespace-only when it is null or trims to empty;
 * BaseNode.normalize removes such nodes.
 */
package com.draratro.spe.bdj.parser.dom;

public final class TextNode extends CharacterDataNode implements
    org.w3c.dom.Text {

  public TextNode() { super("TEXT"); }
  public final boolean isElementContentWhitespace() {
    if (getData()==null) return true;
    if (getData().trim().length()==0) return true;
    return false;
  }
  protected final org.w3c.dom.Node shallowCopy() {
    TextNode text = new TextNode();
    text.setData(getData());
    return text;
  }

}
