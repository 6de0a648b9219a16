package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;

/**
 * Creates menus from their type names.
 */
public class MenuFactory{
	private static MenuFactory instance;

	public static MenuFactory getInstance(){
		// Lazily created and not synchronized, so the first call should come from one thread.
		if(instance == null){
			instance = new MenuFactory();
        }
		return instance;
	}

    /**
     * Creates the root menu of the given type.
     * @param classname type name of the root menu
     * @param id id of the new menu
     * @return the new root menu
     */
    public BaseMenu createRootMenu(String classname, String id){
        	try{
        	DebugLog.log("create root menu called with: " + classname + ", and " + id);
        	// Only MenuPopUp is known; any other name ends in the "could not find" exception
        	// below.
        	if (classname.equalsIgnoreCase("MenuPopUp"))
                return new MenuPopUp(id);

        	}catch (Throwable e){
            	DebugLog.log("could not create root menu for menu of instance: "+classname+" and name: " + id);
            	throw new IllegalArgumentException("could not create root menu for menu of instance: "+classname+" and name: " + id);
            }
            throw new IllegalArgumentException("could not find root menu type ("+classname+") for menu named: " + id);
    }

    protected BaseMenu createMenu(String classname, String id, BaseMenu parent) throws IllegalArgumentException{
        	try{

            	// MenuVerticalList is the only type this creates; other names fall through to the
            	// exception.
            	if (classname.equalsIgnoreCase("MenuVerticalList"))
        		    return new MenuVerticalList(id, parent);

        	}catch (Throwable e){
            	throw new IllegalArgumentException("Exception in createMenu "+e.getMessage());
        	}
            throw new IllegalArgumentException("could not find menu type ("+classname+") for menu named: " + id);
    	}
}
