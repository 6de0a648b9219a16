package com.draratro.spe.bdj;

/**
 * Simple callback interace all on progress of some operation in percentage
 * 0-1 range
 * 
 */
public interface ProgressListener {
	/**
	 * Progress runs from 0 to 1.
	 */
	public void onProgress(double progress);
}
