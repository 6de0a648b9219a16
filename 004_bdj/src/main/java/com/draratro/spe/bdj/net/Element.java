/*
 * Holds one tree node: a name, an optional text value, string attributes keyed by name, and an
 * ordered list of child nodes built up with addChild.
 */
package com.draratro.spe.bdj.net;

import java.util.HashMap;
import java.util.LinkedList;

public class Element {
    // Constructors

    public Element(String name) {
        this.name = name;
        attributes = new HashMap();
        children = new LinkedList();
    }

    // Accessors

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAttribute(String attrName) {
        // Returns null for an attribute never set; setAttribute replaces any earlier value under
        // the same name.
        return (String) attributes.get(attrName);
    }

    public void setAttribute(String attrName, String value) {
        attributes.put(attrName, value);
    }

    public void addChild(Element childElement) {
        children.add(childElement);
    }

    public Object[] getChildren() {
        // Returns a fresh array in insertion order, so changing the array leaves the child list
        // untouched.
        return children.toArray();
    }

    // Members

    private String name;
    private String value;
    private HashMap attributes;
    private LinkedList children;

}
