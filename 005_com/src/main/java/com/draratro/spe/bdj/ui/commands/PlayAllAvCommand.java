package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class that implements PlayAllAvCommand from the XML data. 
 */
public class PlayAllAvCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "PLAY_ALL_AV";
	
	//member data
	private String addedValue;
	
	/**
	 * Create a play all AV command
	 * 
	 * @param menu - the parent menu
	 * @param context - the context of the displayable object (can be null).  
	 * @param addedValue - the video clip that accompanies the 
	 *        PLAY_ALL_AV command
	 */
	public PlayAllAvCommand(BaseMenu menu, Displayable context, String addedValue) {
		// Default behavior on, so the emulator runs the placeholder as well as the log.
		super(menu, context, NAME, true);
		this.addedValue = addedValue;
	}

	/**
	 * Logs the action and reports that an implementation is needed.
	 */
	protected void executeDefaultBehavior() {
		// The log comes before the shout so the requested clip shows up next to the report.
		logAction();
		
		DebugLog.shout(toString() + ".executeDefaultBehavior implementation needed");
	}

	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB.
	 */
	protected void logAction() {
		DebugLog.log("playing added value: " + addedValue);
	}//end logAction

	
	/**
	 * @return the added value in this command
	 */
	public String getAddedValue() {
		// Returns the unparsed value given to the factory.
		return addedValue;
	}
}
