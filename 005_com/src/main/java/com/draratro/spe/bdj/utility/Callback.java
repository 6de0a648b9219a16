package com.draratro.spe.bdj.utility;

/**
 * Callback is used to trigger an event.
 */
public interface Callback{
	
	/**
	 * Called to fire the event. It takes no arguments and returns nothing.
	 */
	public void invoke();
	
}
