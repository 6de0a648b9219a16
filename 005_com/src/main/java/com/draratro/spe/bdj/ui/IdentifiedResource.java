package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides a simple unique identifier to its children.
 * Other classes can later reference or search for a resource by its id.
 */
public abstract class IdentifiedResource {

	/**
	 * The identifier for the resource
	 */
	protected String resourceId;

	/**
	 * Map to associate resource IDs to their resources
	 */
	private static final HashMap registry = new HashMap();

	/**
	 * Special counter to generate a new ID for resources that are created dynamically
	 * during program execution
	 */
	private static int idCounter = 0;
	
	/**
	 * Constructor
	 *
	 * @param id - unique identifier string
	 */
	protected IdentifiedResource(String id) {
		// A duplicate id is only reported; the put below still replaces the earlier resource, so
		// findById returns the newest object registered under that id.
		if (registry.containsKey(id)) {
			DebugLog.shout("duplicate id: " + id);
		}//end if
		//register all identified resources
		registry.put(id, this);
		//keep the id
		resourceId = id;
	}
	
	/**
	 * @return next unique sequential id to use for dynamically created resources
	 */
	public static int nextId() {
		// Pre-increment makes the first id handed out 1, never 0. The counter is static and
		// unsynchronized, so it is shared by all subclasses.
		return ++idCounter;
	}
	
	/**
	 * @param id
	 * @return resource associated with the input id
	 * @throws IllegalArgumentException if the id mapping is not found
	 */
	public static IdentifiedResource findById(String id) throws IllegalArgumentException {
		if (registry.containsKey(id)) {
			return (IdentifiedResource) registry.get(id);
		}//end if
		else {
			// Only the log level differs between emulated and real runs; both paths fall through
			// to the exception.
			if (ProjectSettings.isEmulated()) {
				DebugLog.shout("id not found: " + id);
			}//end if
			else {
				DebugLog.log("id not found: " + id);
			}//end else
		}//end else
		// Callers that cannot be sure an id exists should test with containsId first rather than
		// catch this.
		throw new IllegalArgumentException("No Such Resource with ID " + id);
	}
	
	/**
	 * Checks the registry to see if the id
	 * has previously been registered.
	 * @param id to be searched for.
	 * @return true if the id is registered.
	 */
	public static boolean containsId(String id) {
		// A mapping to null would still count as registered here, because only the key is checked.
		if (registry.containsKey(id)) {
			return true;
		}//end if
		return false;
	}

	/**
	 * @return the resource id
	 */
	public String getResourceId() {
		return resourceId;
	}
	
	//collect all IDED resources
	public abstract ArrayList collect(ArrayList alist);
	
	/**
	 * Save the last state of the resource
	 *
	 * @return false to indicate state could not be saved properly
	 */
	public synchronized boolean saveState() {
		// Base level holds no state, so subclasses can always chain to super and go on.
		return true;
	}
	
	/**
	 * Restore the last state of the resource
	 *
	 * @return false to indicate state could not be restored properly
	 */
	public synchronized boolean restoreState() {
		return true;
	}
}
