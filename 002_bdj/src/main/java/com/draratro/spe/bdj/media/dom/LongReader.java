package com.draratro.spe.bdj.media.dom;

public class LongReader {
    /* Returns the text contained in a leaf node as a long, 0 if absent
     */
    protected static long readLong(org.w3c.dom.Element node) throws RuntimeException {
        long ret = 0;
        if(node.getTextContent() != null) {
            ret = Long.parseLong(node.getFirstChild().getNodeValue());
        }
        return ret;
    }
}
