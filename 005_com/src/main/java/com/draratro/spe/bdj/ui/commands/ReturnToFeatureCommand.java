package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class that implements the ReturnToFeatureCommand from the XML data. 
 */
public class ReturnToFeatureCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "RETURN_TO_FEATURE_FROM_AV";
	
	/**
	 * Constructor for the ReturnToFeatureCommand object
	 * 
	 * @param menu - parent menu
	 * @param context - the context of the Displayable object (can be null)
	 */
	public ReturnToFeatureCommand(BaseMenu menu, Displayable context) {
		// Default behavior off: the emulator only logs, while the device reaches the placeholder
		// report.
		super(menu, context, NAME, false);
	}

	/**
	 * Reports that an implementation is needed.
	 */
	protected void executeDefaultBehavior() {
		DebugLog.shout(toString() + ".executeDefaultBehavior implementation needed");
	}

	/**
	 * Emulator specific method to indicate
	 * what the command would have done on the real STB.
	 */
	protected void logAction() {
		DebugLog.log("will return to feature");
	}

}
