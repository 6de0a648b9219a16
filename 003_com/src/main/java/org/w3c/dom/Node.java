/*
 * Base DOM node contract covering name and value access, the child list, the attribute map, adding
 * and removing children, cloning, normalization and equality. Value accessors and child edits may
 * throw the unchecked DomException.
 */
package org.w3c.dom;

import com.draratro.spe.bdj.parser.dom.AttributeMap;
import com.draratro.spe.bdj.parser.dom.DomNodeList;

public interface Node {
    String getNodeName();

    String getNodeValue() throws DomException;

    void setNodeValue(String s) throws DomException;

    DomNodeList getChildren();

    AttributeMap getAttributes();

    Node removeChild(Node child) throws DomException;

    Node appendChild(Node child) throws DomException;

    boolean hasChildNodes();

    Node cloneNode(boolean b);

    void normalize();

    boolean isEqualNode(Node arg);
}
