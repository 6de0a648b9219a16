package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class that implements PlayAvCommand from the XML data.
 */
public class PlayAvCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "PLAY_AV";
	
	//member data
	private String addedValue;
	
	/**
	 * Create a play AV command
	 * 
	 * @param parentMenu - parent menu
	 * @param context - context of the Displayable object (can be null)
	 * @param addedValue - the value added to the command 
	 */
	public PlayAvCommand(BaseMenu parentMenu, Displayable context, String addedValue) {
		// Built with default behavior on, so the emulator also runs executeDefaultBehavior, which
		// logs and then reports.
		super(parentMenu, context, NAME, true);
		this.addedValue = addedValue;
	}

	/**
	 * Logs the action and reports that an implementation is needed.
	 */
	protected void executeDefaultBehavior() {
		logAction();
		DebugLog.shout(toString() + ".executeDefaultBehavior implementation needed");
	}

	/**
	 * Emulator specific method to indicate
	 * what the command would have done on the real STB.
	 */
	protected void logAction() {
		// The added value is logged whole; it is not split at ':'.
		DebugLog.log("playing added value: " + addedValue);
	}

	/**
	 * @return the added value in this command
	 */
	public String getAddedValue() {
		return addedValue;
	}
}
