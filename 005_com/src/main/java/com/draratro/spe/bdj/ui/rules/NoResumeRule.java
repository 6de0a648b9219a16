package com.draratro.spe.bdj.ui.rules;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.media.MediaManager;
import com.draratro.spe.bdj.media.Video;

/**
 * Rule that holds only when the current media's resume timecode is exactly zero; it casts the
 * current media to Video, so other media types fail here.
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
		Logger.debug("resume tc is: " + ((Video) MediaManager.getInstance().getCurrentMedia()).getResumeTimecode());
		if ( ((Video) MediaManager.getInstance().getCurrentMedia()).getResumeTimecode() == 0)
		{
			return true;
		}
		return false;
	}
}
