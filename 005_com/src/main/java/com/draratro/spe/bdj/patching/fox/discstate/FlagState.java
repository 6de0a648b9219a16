package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}.
* </p>
*/
public class FlagState
{
	
	/** The singleton instance */
	private static FlagState instance;
	
	/** Register index that holds the primary flag value */
	public static final int FLAG_PRIMARY = 20;
	
	/** Register index that holds the secondary flag value */
	public static final int FLAG_SECONDARY = 21;
	
	/** The private constructor */
	private FlagState() {}
	
	/** Retrieves the singleton instance */
	protected static FlagState getInstance()
	{
		if (instance == null) instance = new FlagState();
		return instance;
	}
	
	/** Resets all registers in this store to 0. */
	public void reset() 
	{
		// Clears registers 20 and 21, both bounds inclusive.
		for(int idx = FLAG_PRIMARY; idx <= FLAG_SECONDARY; idx++)
		{
			RegisterStore.getInstance().setGpr(idx, 0);
		}
	}	

	/** Sets the primary flag */
	public void setPrimaryFlag(boolean flag)
	{
		RegisterStore.getInstance().setGpr(FLAG_PRIMARY, flag ? 1 : 0);
	}
	
	/** Gets the primary flag */
	public boolean isPrimaryFlag()
	{
		int flag = RegisterStore.getInstance().getGpr(FLAG_PRIMARY);
		// Only the exact value 1 counts as set; any other value reads as false.
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets the secondary flag */
	public void setSecondaryFlag(int flag)
	{
		// Stores the value unchanged, so any int is allowed, unlike the primary flag.
		RegisterStore.getInstance().setGpr(FLAG_SECONDARY, flag);
	}
	
	/** Gets the secondary flag */
	public int getSecondaryFlag()
	{
		return RegisterStore.getInstance().getGpr(FLAG_SECONDARY);
	}
}
