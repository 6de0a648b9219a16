/*
 * Base for UI objects that registers each instance under a unique string id in one static map
 * shared by all subclasses. The constructor rejects a duplicate id with an alert and an
 * IllegalArgumentException, and records ids starting with link_menu_ in a separate list.
 * getResource and exists query the map and unregister removes entries from it. removeLinkMenus
 * releases or unregisters every recorded link id that begins with a given menu's id.
 */
package com.draratro.spe.bdj.ui;

import java.util.ArrayList;
import java.util.HashMap;

import com.draratro.dadc.file.menus.DebugAlert;

public abstract class Resource {
	
	private String resourceId;
	
	protected static int count = 0;
		
	private static final HashMap registry = new HashMap();
	
	private static ArrayList linkMenuIds = new ArrayList();
	
	/** Construct resource.
	 * Parent Constructor for resources that provides registration based on IDs.
	 */
	protected Resource(String _id) throws IllegalArgumentException {
		// Checked before anything is stored, so the first object registered under an id keeps it.
		if (registry.containsKey(_id)) {
			DebugAlert.showAlert("Cannot create Resource with duplicate ID: " + _id);
			throw new IllegalArgumentException("Cannot create Resource with duplicate ID: " + _id);
		}
		
		if (_id.startsWith("link_menu_")) {
			linkMenuIds.add(_id);
		}
		registry.put(_id,this);
		resourceId = _id;
	}
	
	public static Resource getResource(String _id) throws IllegalArgumentException {
		if (registry.containsKey(_id)) {
			return (Resource) registry.get(_id);
		}
		else {
			DebugAlert.showAlert("No Such Resource with ID " + _id);
			throw new IllegalArgumentException("No Such Resource with ID " + _id);
		}
	}
	
	public static boolean exists(String _id) {
		if (registry.containsKey(_id)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public final String getId() {
		return resourceId;
	}
	
	public abstract ArrayList layout(ArrayList ar);
	
	/** Store state */
	public synchronized boolean saveState() {
		return true;
	}
	
	/** Restore state */
	public synchronized boolean restoreState() {
		return true;
	}
	
	/** Remove the Resource from the registry */
	public static void unregister(String id) throws IllegalArgumentException {
		if (registry.containsKey(id)) {
			registry.remove(id);
		}
	}
	
	/**
	 * Acts only when prefix is itself the id of a registered Menu.
	 */
	public static void removeLinkMenus(String prefix) {
		if (!registry.containsKey(prefix)) {
			return;
		}
		Resource r = getResource(prefix);
		if (!(r instanceof Menu)) {
			return;
		}
		
		// Delete all link menus in linkMenuIds beginning with ID prefix
		int i;
		int size = Resource.linkMenuIds.size();
		String id;
		// Matching ids are gathered first so linkMenuIds is not changed while it is being scanned.
		ArrayList removeIds = new ArrayList();
		for (i = 0; i < size; i++) {
			id = (String) Resource.linkMenuIds.get(i);
			if (id.startsWith(prefix)) {
				removeIds.add(id);
			}
		}
		
		Resource res;
		for (i = 0; i < removeIds.size(); i++) {
			id = (String) removeIds.get(i);
			Resource.linkMenuIds.remove(id);
			if (Resource.exists(id)) {
				res = Resource.getResource(id);
				// Textured and container widgets are released through their own methods; other
				// resources are simply removed from the registry.
				if (res instanceof TexturedWidget) {
					((TexturedWidget) res).release();
				}
				else if (res instanceof ContainerWidget) {
					((ContainerWidget) res).releaseImages();
				}
				else {
					Resource.unregister(res.getId());
				}
			}
		}
		if (Resource.exists(prefix)) {
			Resource.unregister(prefix);
		}
		return;
	}

}
