package com.draratro.spe.bdj.ui.commands;

/**
 * Implemented by commands whose target is a media file, so callers can read it without knowing the
 * concrete type.
 */
public interface TargetProvider {

	/**
	 * @return the file name of the target for this command
	 * i.e. AV clip, etc.
	 */
	public String getTarget();
	
}//end interface
