/*
 * Text node for the BDJ tree whose content lives in the inherited character data. It reports
 * whether that content is blank and copies only the data when cloned. Splitting and whole-text
 * operations return null.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/** BDJ XML text (character data) node.
 */
public class TextImpl extends TextNode implements Text
{
  public TextImpl()
  {
    super("TEXT");
  }

  public Text splitText(int offset) throws DOMException
  {
    return null;
  }

  /**
   * True for null data, or for data that trim reduces to nothing, meaning every character is at or
   * below U+0020.
   */
  public boolean isElementContentWhitespace()
  {
    boolean ok = true;
    if (getData() == null)
      ok = true;
    else if (getData().trim().length() == 0)
      ok = true;
    else
      ok = false;
    return ok;
  }

  public String getWholeText()
  {
    return null;
  }

  public Text replaceWholeText(String content)
    throws DOMException
  {
    return null;
  }

  protected Node shallowCopy(boolean setParent)
  {
    TextNode clone = new TextImpl();
    clone.setData(getData());
    return clone;
  }
}
