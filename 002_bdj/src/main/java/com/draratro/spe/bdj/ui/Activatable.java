package com.draratro.spe.bdj.ui;

/**
 * Activatable is an interface class to capture the notion that it is possible
 * to activate or deactivate an object.
 */
public interface Activatable {

	/**
	* Determines whether this object is still active or has been deactivated.
	*
	* @return true if this object is still active, false otherwise.
	*/
	public boolean isActive();

	/**
	* Determines whether this object is enabled to allow viewing.
	*
   * @return true if this object is permitted to viewed.
	*/
	public boolean isEnabled();

}
