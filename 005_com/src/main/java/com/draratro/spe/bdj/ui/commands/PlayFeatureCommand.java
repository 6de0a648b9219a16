package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Command that plays the current feature.
 */
public class PlayFeatureCommand extends Command {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "PLAY_FEATURE";
	
	/**
	 * Create a play feature command
	 * 
	 * @param menu - the parent menu
	 * @param context - the context of the Displayable object (can be null)
	 */
	public PlayFeatureCommand(BaseMenu menu, Displayable context) {
		// Default behavior on, so the emulator runs the placeholder too, not just the log.
		super(menu, context, NAME, true);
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
		// Assumes the current feature is a BdjVideo and not null; otherwise this cast or call
		// throws.
		BdjVideo feature = (BdjVideo) PlaylistManager.getInstance().getCurrentFeature();
		DebugLog.log("will play feature: " + feature.getName());
	}

}
