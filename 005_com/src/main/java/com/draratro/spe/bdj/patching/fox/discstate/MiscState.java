package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}.
* </p>
*/
public class MiscState
{
	
	/** The singleton instance */
	private static MiscState instance;
	
	/** The default mode value, stored on creation */
	private static final int DEFAULT_VALUE = 8;
	
	/** The private constructor */
	private MiscState()
	{
		// Writes the default into register 505, the one getMode reads, each time an instance is
		// built.
		initDefaults();
	}
	
	/** Retrieves the singleton instance */
	protected static MiscState getInstance()
	{
		if (instance == null) instance = new MiscState();
		return instance;
	}
	
	/** Always returns an empty name. */
	public String getName()
	{
		return "";
	}
	
	/** Gets the mode value */
	public int getMode()
	{
		return RegisterStore.getInstance().getGpr(505);
	}
	
	/** Initializes the default state values */
	private void initDefaults()
	{
		// Sets register 505, the one getMode reads.
		RegisterStore.getInstance().setGpr(505, DEFAULT_VALUE);
	}
}
