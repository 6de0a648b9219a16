/*
 * Abstract menu base that passes only its menu name and parent on to BaseMenu.
 */
package com.draratro.spe.bdj.ui.menus;

public abstract class MenuBase extends BaseMenu {
	
    protected MenuBase(String menuName, BaseMenu parent, String resourceName) throws IllegalArgumentException
    {
    	super(menuName, parent);
    }

}
