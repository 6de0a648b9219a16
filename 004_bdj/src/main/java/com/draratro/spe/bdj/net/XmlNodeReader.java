package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.parser.MenuXmlParser;

import java.io.BufferedReader;
import java.io.IOException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an XML file (e.g. a download manifest) into a tree of Element: name, text value,
 * attributes and child elements.
 */
public class XmlNodeReader
{
    /**
     * Parses the whole input into the tree, then closes the reader even when parsing fails.
     */
    public Element read(BufferedReader in) throws IOException
    {
        MenuXmlParser parser = new MenuXmlParser(in, true);
        try
        {
            return convert(parser.parse());
        }
        finally
        {
            parser.close();
        }
    }

    private static Element convert(org.w3c.dom.Element e)
    {
        Element out = new Element(e.getTagName());
        NamedNodeMap attributes = e.getAttributes();
        // getAttributes() may return null, so the loop guards against it.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
        {
            out.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            // Each non-element child with a value overwrites the text, so with several text pieces
            // only the last one, trimmed, remains.
            if (child instanceof org.w3c.dom.Element) out.addChild(convert((org.w3c.dom.Element)child));
            else if (child.getNodeValue() != null) out.setValue(child.getNodeValue().trim());
        }
        return out;
    }
}
