package com.draratro.spe.bdj.ui.rules;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;

/**
 * Rule that holds only when the current media's resume timecode is exactly zero.
 */
public class NoResumeRule extends Rule
{
	public static final String NO_RESUME_FEATURE = "CURRENT_FEATURE_NO_RESUME";

	protected boolean isSatisfied()
	{
		return hasZeroResumeTime();
	}
	
	private boolean hasZeroResumeTime()
	{
		DebugLog.log("resume tc is: " + VideoManager.getInstance().getCurrentVideo().getTimecode());
		if ( VideoManager.getInstance().getCurrentVideo().getTimecode() == 0)
		{
			return true;
		}
		return false;
	}
}
