package com.draratro.spe.bdj.ui.commands;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Displayable;
import com.draratro.spe.bdj.ui.menus.BaseMenu;

/**
 * Command to play av file in 2d or 3d depending on the command parameter.
 */
public class PlayAv2d3dCommand extends Command implements TargetProvider {

	/**
	 * Special constant to represent this command
	 */
	public static final String NAME = "PLAYAV_2D3D";
	
	//member data
	private String mediaName;
	/**
	 * Starts as 2D; only setThreeDRequested changes it after construction.
	 */
	private boolean threeDRequested = false;//assume 2D
	
	public static final String MODE_2D = "2D";
	public static final String MODE_3D = "3D";
	
	/**
	 * Default constructor
	 */
	public PlayAv2d3dCommand(BaseMenu menu, Displayable display, String mediaName) {
		// False means the emulator only logs; since the default behavior does nothing, on the
		// device this command has no effect either.
		super(menu, display, NAME, false);
		this.mediaName = mediaName;
	}
	
	/**
	 * Emulator specific method that prints a message to the console to indicate
	 * what the command would have done on the real STB -- place holder log message
	 */
	public void logAction() {
		DebugLog.log("will play " + mediaName + " with 3D requested? " + threeDRequested);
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
	public void setThreeDRequested(boolean tval) {
		threeDRequested = tval;
	}
	/**
	 * @return true if this content is requested to be played in 3D
	 */
	public boolean isThreeDRequested() {
		return threeDRequested;
	}

	public void executeDefaultBehavior() {
		//NO-OP
	}
	
	/**
	 * The target is the media name as passed in, unparsed.
	 */
	public String getTarget() {
		return mediaName;
	}

}
