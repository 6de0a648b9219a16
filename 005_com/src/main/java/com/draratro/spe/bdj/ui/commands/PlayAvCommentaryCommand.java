package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Command to play av file with or without commentary, depending on the
 * command parameter.
 */
public class PlayAvCommentaryCommand extends Command implements TargetProvider {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "PLAYAV_COMM";
	/**
	 * These values are not final, so any code can reassign them.
	 */
	public static String VALUE_ON = "true";
	public static String VALUE_OFF = "false";
	
	//member data
	private String mediaName;
	/**
	 * Starts off; only setCommentaryOn turns it on.
	 */
	private boolean commentaryOn = false;
	
	/**
	 * Default constructor
	 */
	public PlayAvCommentaryCommand(BaseMenu menu, Displayable display, String mediaName) {
		// Default behavior off and the default is empty, so on both emulator and device this
		// command only logs or does nothing.
		super(menu, display, NAME, false);
		this.mediaName = mediaName;
	}
	
	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB for example -- will start video.
	 */
	public void logAction() {
		DebugLog.log("will play " + mediaName + " with commentary on? " + commentaryOn);
	}
	
	/**
	 * @return the media name
	 */
	public String getMediaName() {
		return mediaName;
	}
	/**
	 * @param tval
	 */
	public void setCommentaryOn(boolean tval) {
		commentaryOn = tval;
	}
	/**
	 * @return true if this content is requested to be played with commentary on.
	 */
	public boolean isCommentaryOn() {
		return commentaryOn;
	}

	public void executeDefaultBehavior() {
		//NO-OP
	}
	
	public String getTarget() {
		return mediaName;
	}
}
