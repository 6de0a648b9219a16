/*
 * Holds one node of a named tree: an optional label, string attributes looked up by name, and
 * child nodes kept in the order they were added.
 */
package com.draratro.spe.bdj.net;

import java.util.HashMap;
import java.util.LinkedList;

public class ConfigNode {

	    private String name;
	    private String label;
	    private HashMap attributes;
	    private LinkedList children;
	    

	    public ConfigNode (String name) {
	       this.name = name;
	       attributes = new HashMap();
	       children = new LinkedList();
	    }
	    
	    public String getName() {
	        return(name);
	    }
	    
	    public void setName(String name) {
	        this.name=name;
	    }

	    public String getLabel() {
	        return(label);
	    }
	    
	    public void setLabel(String label) {
	        this.label=label;
	    }
	    
	    /**
	     * Returns null when no attribute of that name was set.
	     */
	    public String getAttribute(String name) {
	        return((String)attributes.get(name));
	    }
	    
	    /**
	     * Setting an existing name replaces its earlier value.
	     */
	    public void setAttribute(String name, String data) {
	        attributes.put(name, data);
	    }

	    public void addChild(ConfigNode child) {
	        children.add(child);
	    }

	    /**
	     * Returns a new array in insertion order, so callers must cast each element back to
	     * ConfigNode.
	     */
	    public Object[] getChildren() {
	        return(children.toArray());
	    }
	    
}
