/*
 * Keeps item list views in a static map by handle; registering a handle again replaces the earlier
 * view.
 */
package com.draratro.dadc.file.helpers;

import java.util.HashMap;

public final class ObjectRegistry {

	private static HashMap registry;
	
	static {
		registry = new HashMap();
	}
	
	public static void register(String handle, ItemListView listView){
		registry.put(handle, listView);
	}
}
