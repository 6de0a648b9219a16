package com.draratro.spe.bdj.media.dom;

public class IntReader {
    /* Returns the text contained in a leaf node as an int, 0 if absent
     */
    protected static int readInt(org.w3c.dom.Element node) throws RuntimeException {
        int ret = 0;
        if(node.getTextContent() != null) {
            ret = Integer.parseInt(node.getFirstChild().getNodeValue());
        }
        return ret;
    }
}
