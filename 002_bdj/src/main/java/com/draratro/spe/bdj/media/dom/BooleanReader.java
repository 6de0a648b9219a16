package com.draratro.spe.bdj.media.dom;

public class BooleanReader {
    /* Returns whether the text contained in a leaf node is "true"
     */
    protected static boolean readBoolean(org.w3c.dom.Element node) throws RuntimeException {
        return ("true".equals(node.getFirstChild().getNodeValue().trim().toLowerCase()));
    }
}
