/*
 * Text node for the DOM tree built from BdjNode; getNodeType reports TEXT_NODE (3), the type
 * ElementParser checks before passing a first child's value to handleText. Its text is the node
 * value, which getData and getLength read.
 */
package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * A TextNode is almost entirely functionless. The data of the text node is in the nodeValue. This is simply
 * a way to get the data.
 */
public class TextNode extends BdjNode implements CharacterData
{

    public TextNode(String value)
    {
        // The argument becomes the node name, not the value, so getData returns null until setData
        // or setNodeValue is called.
        super(value);
    }

    public short getNodeType()
    {
        return TEXT_NODE;
    }

    public String getData() throws DOMException
    {
        return getNodeValue();
    }

    public void setData(String data) throws DOMException
    {
        setNodeValue(data);
    }

    public int getLength()
    {
        if (getNodeValue() == null) return 0;
        else return getNodeValue().length();
    }

    public String substringData(int offset, int count) throws DOMException
    {
        return null;
    }

    public void appendData(String data) throws DOMException
    {
    }

    public void insertData(int offset, String arg) throws DOMException
    {
    }

    public void deleteData(int offset, int count) throws DOMException
    {
    }

    public void replaceData(int offset, int count, String arg) throws DOMException
    {
    }

    protected Node shallowCopy(boolean x)
    {
        // The copy keeps both the name and the data.
        TextNode n = new TextNode(getNodeName());
        n.setData(getData());
        return n;
    }
}
