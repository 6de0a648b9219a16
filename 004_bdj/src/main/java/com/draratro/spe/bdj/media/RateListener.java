package com.draratro.spe.bdj.media;

/**
 * An interface that a class must implement to represent a rateable 
 * playback object.
 **/
public interface RateListener {

	/**
	 * Allows an implementer to change the play rate
	 * of a controller-type object.	
	 * @param rate The rate to set.
	 */
	public void setRate(double rate);
}
