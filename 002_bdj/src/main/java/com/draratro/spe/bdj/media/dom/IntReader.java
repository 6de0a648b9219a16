package com.draratro.spe.bdj.media.dom;

public class IntReader {
    /* Returns the text contained in a leaf node as an int, 0 if absent
     */
    protected static int readInt(org.w3c.dom.b node) throws RuntimeException {
        int ret = 0;
        if(node.x() != null) {
            ret = Integer.parseInt(node.l().h());
        }
        return ret;
    }
}
