package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.utility.RegisterStore;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore}.
* </p>
*/
public class TrackFlagState
{
	
	/** The singleton instance */
	private static TrackFlagState instance;
	
	/** The private constructor */
	private TrackFlagState() {}
	
	/** Retrieves the singleton instance */
	protected static TrackFlagState getInstance()
	{
		if (instance == null) instance = new TrackFlagState();
		return instance;
	}
	
	/** Resets all registers in this store to 0. */
	public void reset() 
	{
		// Clears registers 511 through 518, the eight flags this class owns.
		for(int idx = 511; idx < 519; idx++)
		{
			RegisterStore.getInstance().setGpr(idx, 0);
		}
	}
	
	/** Gets whether the Disc Menu is visible. */
	public boolean isMenuVisible()
	{
		int flag = RegisterStore.getInstance().getGpr(511);
		// Only 1 counts as visible; any other stored value reads as false.
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether the Disc Menu is visible. */
	public void setMenuVisible(boolean flag)
	{
		RegisterStore.getInstance().setGpr(511, flag ? 1 : 0);
	}
	
	/** Gets whether the user is in the process of chapter searching. */
	public boolean isChapterSearch()
	{
		int flag = RegisterStore.getInstance().getGpr(512);
		// Like every flag in this class, reads true only for exactly 1.
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether the user is in the process of chapter searching. */
	public void setChapterSearch(boolean flag)
	{
		RegisterStore.getInstance().setGpr(512, flag ? 1 : 0);
	}
	
	/** Gets whether repeat mode is set. */
	public boolean isRepeatMode()
	{
		int flag = RegisterStore.getInstance().getGpr(513);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether repeat mode is set. */
	public void setRepeatMode(boolean flag)
	{
		RegisterStore.getInstance().setGpr(513, flag ? 1 : 0);
	}
	
	/** Gets whether slow motion is set. */
	public boolean isSlowMotion()
	{
		int flag = RegisterStore.getInstance().getGpr(514);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether slow motion is set. */
	public void setSlowMotion(boolean flag)
	{
		RegisterStore.getInstance().setGpr(514, flag ? 1 : 0);
	}
	
	/** Gets whether still mode is set. */
	public boolean isStillMode()
	{
		int flag = RegisterStore.getInstance().getGpr(515);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether still mode is set. */
	public void setStillMode(boolean flag)
	{
		RegisterStore.getInstance().setGpr(515, flag ? 1 : 0);
	}
	
	/** Gets whether any overlays are active. */
	public boolean isOverlayActive()
	{
		int flag = RegisterStore.getInstance().getGpr(516);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether overlays are active. */
	public void setOverlayActive(boolean flag)
	{
		RegisterStore.getInstance().setGpr(516, flag ? 1 : 0);
	}
	
	/** Gets whether the karaoke mix mode is selected. */
	public boolean isKaraokeMode()
	{
		int flag = RegisterStore.getInstance().getGpr(517);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether the karaoke mix mode is selected. */
	public void setKaraokeMode(boolean flag)
	{
		RegisterStore.getInstance().setGpr(517, flag ? 1 : 0);
	}
	
	/** Gets whether subtitles are hidden. */
	public boolean isSubtitleHidden()
	{
		int flag = RegisterStore.getInstance().getGpr(518);
		if(flag == 1) return true;
		else return false;
	}
	
	/** Sets whether subtitles are hidden. */
	public void setSubtitleHidden(boolean flag)
	{
		RegisterStore.getInstance().setGpr(518, flag ? 1 : 0);
	}
	
}
