package com.draratro.spe.bdj.parser.dom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An ElementParser takes a dom Element object and converts it to a
 * container object. Subclassing should provide implementations
 * for the unimplemented or abstract methods, and a default
 * constraint for allowable child nodes.<br>
 * <br>
 * An Element may be configured with a non-strict child node
 * allowance. This means that if a child node is found which does
 * not match any expected node type, then it will not throw an
 * exception. The lexical parser is also not totally strict
 * (though the sematnic parser is) inasmuch as text is not allowed
 * between elements and will be ignored and not passed as text.<br>
 * <br>
 */
public abstract class ElementParser
{
    protected String expectedTag = "";

    protected String[] allowedChildTags = new String[]{};

    protected boolean strictChildren = true;

    /**
     * Takes an Element object and generates the type of container
     * that matches the element. The children are parsed
     * according to the ElementParser settings in the children
     * themselves.
     *
     * @param element the Element object to look at.
     * @return the container generated.
     */
    public Object parseElement(Element element)
    {
        if (!matchesTag(element))
            throw new RuntimeException(new StringBuffer("ERROR: Invalid Tag ").append(element.getTagName()).append(". Expecting ").append(this.expectedTag).append(" (").append(getClass().getName()).append(")").toString());

        NamedNodeMap attrs = element.getAttributes();
        // Attributes are handed over before any children, so handleChild can rely on them.
        for (int i = 0; i < attrs.getLength(); i++) {
            Node node = attrs.item(i);
            handleAttribute(node.getNodeName(), node.getNodeValue());
        }

        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            // Text, comments and other non-element children are skipped here.
            if (!(children.item(i) instanceof Element))
                continue;
            Element child = (Element)children.item(i);

            // The index into allowedChildTags is passed as the tag type, so reordering the array
            // changes the values subclasses receive.
            int index = indexOf(this.allowedChildTags, child.getTagName());
            if (index >= 0)
                handleChild(child, index);
            else {
                // 3 is the HIERARCHY_REQUEST_ERR code
                if (this.strictChildren)
                    throw new DOMException((short)3, new StringBuffer("Unexpected MediaElement: ").append(child.getTagName()).toString());
            }
        }

        // 3 is the text node type
        if (element.getFirstChild() != null && element.getFirstChild().getNodeType() == 3) {
            // The text may be whitespace only; handleText must allow for that.
            handleText(element.getFirstChild().getNodeValue());
        }

        // Called after all attributes, children and text have been handed over.
        return buildResult();
    }

    /**
     *  By default, if the tag name of the target element is not equal
     *  to the expected tag, then it will return false. Otherwise
     *  the matchesTag method will return true.<br>
     *  <br>
     *  Override this to change the behavior of the matching
     *  mechanism.
     * @param element the element to determine if it matches
     * @return true if this element is what we are looking for; false if not.
     */
    protected boolean matchesTag(Element element)
    {
        // This prints the expected tag to standard output on every call.
        System.out.println(new StringBuffer("TAGNAME: ").append(this.expectedTag).toString());
        if (this.expectedTag.equals(element.getTagName())) return true;
        return false;
    }

    /**
     * A text node was found as the first child of the element.
     * The ElementParser should handle the case where the node
     * may only be white-space.
     * @param content the content of the text node
     */
    protected abstract void handleText(String content);

    /**
     * An attribute was found in the element.
     * NamedNodeMap handles this but some cute stuff can be done
     * in here so just providing a simple way to get the key/value pair.
     * @param key the name of the attribute
     * @param value the value of the attribute
     */
    protected abstract void handleAttribute(String key, String value);

    /**
     * A child node was found in the element.
     * Determine which child node was found. An array of valid
     * tags is provided to determine which getting which
     * tag number.
     * @param child the child element
     * @param tagType the specific tag type.
     */
    protected abstract void handleChild(Element child, int tagType);

    /**
     * Use this to build the returned result.
     * Return the result from this method. It could be
     * just the default (null)
     * @return the result of the parse
     * @throws RuntimeException
     */
    protected abstract Object buildResult() throws RuntimeException;

    /**
     * Convenicen method for finding an obj in an array.
     * Does not use == but equals as the equality operator.
     * @param array the array to look in
     * @param key the key to look for
     * @return the int index of the found obj, or -1 if not in array.
     */
    protected static int indexOf(Object[] array, Object key)
    {
        for (int i = 0; i < array.length; i++) {
            // A null entry in the array throws NullPointerException; a null key simply matches
            // nothing.
            if (array[i].equals(key))
                return i;
        }
        return -1;
    }
}
