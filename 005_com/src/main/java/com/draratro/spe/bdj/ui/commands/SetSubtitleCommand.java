package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.utility.StringUtil;

/**
 * Class that implements SetSubtitleCommand from the XML data. 
 */
public class SetSubtitleCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "SET_SUBTITLE";
	
	//member data
	private String subtitleId;
	
	/**
	 * Create a set subtitle command.
	 * 
	 * @param parentMenu - parent menu
	 * @param context - context of the Displayable object (can be null)
	 * @param addedValue - the value added after the SET_SUBTITLE: command verb (i.e. N1)
	 */
	public SetSubtitleCommand(BaseMenu parentMenu, Displayable context, String addedValue) {
		super(parentMenu, context, NAME, true);
		//assign the subtitleId
		subtitleId = StringUtil.split(addedValue, ':')[1];//value after ':'
	}
	
	/**
	 * Holds only the part after ':', never the command verb.
	 */
	public String getSubtitleId() {
		return subtitleId;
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
	public void logAction() {
		DebugLog.log("setting subtitle to: " + subtitleId);
	}
}
