package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Class that implements SetSubtitlesOffCommand from the XML data.
 */
public class SetSubtitlesOffCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "SET_SUBTITLES_OFF";
	
	/**
	 * Create the set subtitles off command.
	 * 
	 * @param parentMenu - parent menu
	 * @param context - context of the Displayable object (can be null)
	 * @param addedValue - the value added after the command verb (unused)
	 */
	public SetSubtitlesOffCommand(BaseMenu parentMenu, Displayable context, String addedValue) {
		// addedValue is accepted so the factory can pass the same arguments to every command, but
		// it is ignored.
		super(parentMenu, context, NAME, true);
	}

	/**
	 * Logs the action and reports that an implementation is needed.
	 */
	protected void executeDefaultBehavior() {
		// The log runs first so the intended action is recorded before the placeholder report.
		logAction();
		DebugLog.shout(toString() + ".executeDefaultBehavior implementation needed");
	}

	/**
	 * Emulator specific method to indicate
	 * what the command would have done on the real STB.
	 */
	protected void logAction() {
		DebugLog.log("setting subtitles off");
	}
}
