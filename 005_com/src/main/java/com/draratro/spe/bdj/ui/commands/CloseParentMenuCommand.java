package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class implements CloseParentMenuCommand from XML content
 */
public class CloseParentMenuCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "CLOSE_PARENT_MENU";
	
	//member data
	private BaseMenu parentMenu2;
	
	/**
	 * Create a CloseParentMenuCommand command.
	 * 
	 * @param parentMenu - the parent Menu
	 * @param context - the Displayable context (can be null).  
	 */
	public CloseParentMenuCommand(BaseMenu parentMenu, Displayable context) {
		// True means the close also happens in the emulator, not just a log line.
		super(parentMenu, context, NAME, true);
		parentMenu2 = parentMenu;
	}

	/**
	 * Closes the parent menu.
	 */
	protected void executeDefaultBehavior() {
		// Needs a non-null parent menu; a null menu here throws when the command runs.
		parentMenu2.closeMenu(0);
	}

	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB -- place holder log message
	 */
	protected void logAction() {
		DebugLog.log("will close the parent");
	}
}
