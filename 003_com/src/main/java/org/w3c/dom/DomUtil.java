package org.w3c.dom;

import com.draratro.spe.bdj.parser.dom.DomNodeList;
import com.draratro.spe.bdj.parser.dom.ElementNode;

public final class DomUtil {
    /** Returns the value of the first child of the first element with the given tag name, or null. */
    public static String getFirstChildText(ElementNode parent, String name) {
        // Only the first match counts, and within it only the first child, so text split across
        // several children is cut short.
        DomNodeList list = parent.findByTagName(name);
        if (list.getLength() > 0) {
            // Returns null when there is no match or the match has no children.
            return list.item(0).hasChildNodes() ?
                    list.item(0).getChildren().item(0).getNodeValue() : null;
        } else return null;
    }
}
