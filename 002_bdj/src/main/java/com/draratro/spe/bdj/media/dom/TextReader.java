/*
 * Returns the node value of an element's first child, such as its text.
 */
package com.draratro.spe.bdj.media.dom;

public class TextReader {
    protected static String readText(org.w3c.dom.Element node) throws RuntimeException {
        return node.getFirstChild().getNodeValue();
    }
}
