package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}.
* </p>
*/
public class PendingActionState
{
	
	/** The singleton instance */
	private static PendingActionState instance;
	
	/** The private constructor */
	private PendingActionState() {}
	
	/** Retrieves the singleton instance */
	protected static PendingActionState getInstance()
	{
		if (instance == null) instance = new PendingActionState();
		return instance;
	}
	
	/**
	* Clears the pending action.
	*/
	public void clearPendingAction()
	{
		// Register 556 holds the pending action; 0 means none.
		RegisterStore.getInstance().setGpr(556, 0);
	}
	
	/**
	* Sets the pending action.
	*
	* @param i The type of pending action.
	*/
	public void setPendingAction(int i)
	{
		// the given action is ignored; 0 is always stored
		RegisterStore.getInstance().setGpr(556, 0);
	}
	
	/**
	* Retrieves the pending action.
	*
	* @return The type of pending action.
	*/
	public int getPendingAction()
	{
		// Because the setter always writes 0, this returns a non-zero value only if something else
		// writes register 556.
		return RegisterStore.getInstance().getGpr(556);
	}
	
}
