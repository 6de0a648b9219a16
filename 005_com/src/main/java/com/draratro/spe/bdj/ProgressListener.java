package com.draratro.spe.bdj;

/**
 * Progress is given as a fraction from 0 to 1.
 */
public interface ProgressListener
{
	/** 
	 * called periodically to update the progress of whatever task you are interested in
	 * @param progressPercentage how much progress has been made 1 is complete, 0 is just started
	 */
	public void onProgress(double progressPercentage);
}
