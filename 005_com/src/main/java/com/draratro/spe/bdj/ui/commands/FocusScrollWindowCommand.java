package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class that implements FocusScrollWindowCommand.
 */
public class FocusScrollWindowCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "FOCUS_VSW";
	
	//member data
	private String scrollWindowId;
	
	/**
	 * Create a Scroll window command
	 * 
	 * @param parentMenu - parent menu
	 * @param context - context of the Displayable object (can be null)
	 * @param scrollWindowId - the ID of the scroll window to focus on
	 */
	public FocusScrollWindowCommand(BaseMenu parentMenu, Displayable context, String scrollWindowId) {
		// Default behavior on, yet it is empty, so in the emulator this command does nothing and
		// does not log.
		super(parentMenu, context, NAME, true);
		this.scrollWindowId = scrollWindowId;
	}

	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB.
	 */
	public void logAction() {
		DebugLog.log("will focus VerticalScrollWindow id: " + scrollWindowId);
	}

	/**
	 * @return the scrollWindowId
	 */
	public String getScrollWindowId() {
		return scrollWindowId;
	}

	public void executeDefaultBehavior() {
		//NO-OP
	}
}
