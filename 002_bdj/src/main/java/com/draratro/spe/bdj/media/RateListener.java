/*
 * Callback interface with one method that receives a new rate value.
 */
package com.draratro.spe.bdj.media;

public interface RateListener {
	
	public abstract void rateChanged(final double newRate);
	
}
