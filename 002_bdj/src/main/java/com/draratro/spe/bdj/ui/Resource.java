package com.draratro.spe.bdj.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each resource registers itself by id in one static registry shared across the application.
 * Entries are never removed.
 */
public abstract class Resource {
	
	private String resourceId;

	private final static HashMap registry = new HashMap ();
	
	/**
	 * Protected constructor to be called only by sub-class constructors.
	*/
	protected Resource (String id) throws IllegalArgumentException {
		// Ids must be unique, so a second resource with the same id throws before it is
		// registered.
		if (registry.containsKey (id))
			throw new IllegalArgumentException ("Cannot create Resource with duplicate ID: " + id);
		
		registry.put (id, this);
		resourceId = id;
	}
	
	
	/**
	 * Throws instead of returning null when the id is not registered.
	 */
	public static Resource get (String id) throws IllegalArgumentException {
		if (registry.containsKey (id))
			return (Resource)registry.get (id);
		else
			throw new IllegalArgumentException ("No Such Resource with ID " + id);
	}

	public static boolean exists (String id) {
		if (registry.containsKey (id)) return true;
		else return false;
	}
	
	
	public String getId () {
		return resourceId;
	}
	
	
	/**
	 * The callee will hand this method a list of items, and it should filter this list to return only the ArrayList items
	 * that are visible by this Resource. This way this same ArrayList can be used to selectively refresh the screen to
	 * only refresh the Resources' Widgets that are to be redrawn.
	 * @return an ArrayList containing of the objects contained in this Resource.
	 */
	public abstract ArrayList filterItems (ArrayList widgets);


    public synchronized boolean saveState () {
    	return true;
    }
	

	public synchronized boolean restoreState () {
		return true;
	}

}
