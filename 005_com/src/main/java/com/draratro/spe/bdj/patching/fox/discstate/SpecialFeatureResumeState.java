package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}.
* </p>
*/
public class SpecialFeatureResumeState
{
	
	/** The singleton instance */
	private static SpecialFeatureResumeState instance;
	
	/** The private constructor */
	private SpecialFeatureResumeState() {}
	
	/** Retrieves the singleton instance */
	protected static SpecialFeatureResumeState getInstance()
	{
		if (instance == null) instance = new SpecialFeatureResumeState();
		return instance;
	}
	
	/** Resets all registers in this store to 0. */
	public void reset() 
	{
		// Clears registers 557 and 558.
		for(int idx = 557; idx < 559; idx++)
		{
			RegisterStore.getInstance().setGpr(idx, 0);
		}
	}	

	/** Gets the title number that should be resumed when the special feature completes */
	public int getResumeTitle()
	{
		return RegisterStore.getInstance().getGpr(557);
	}
	
	/** Gets whether the Special Feature should resume the original title when it completes */
	public int getResumeFlag()
	{
		// Reads the register twice; the logged value and the returned value come from separate
		// reads.
		DebugLog.log("getSpecialFeatureResumeFlag: " + RegisterStore.getInstance().getGpr(558));
		return RegisterStore.getInstance().getGpr(558);
	}

	/** The title number that should be resumed when the special feature completes */
	public void setResumeTitle(int v)
	{
		RegisterStore.getInstance().setGpr(557, v);
	}
	
	/** Whether the Special Feature should resume the original title when it completes */
	public void setResumeFlag(boolean flag)
	{
		DebugLog.log("setSpecialFeatureShouldResumeFlag: " + flag);
		// Stored as 1 or 0, which getResumeFlag returns as an int.
		RegisterStore.getInstance().setGpr(558, flag ? 1 : 0);
	}
}
