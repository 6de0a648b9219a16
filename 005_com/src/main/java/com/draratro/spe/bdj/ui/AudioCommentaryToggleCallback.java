package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;

/**
 * Toggle callback for a button in the Audio Commentary menu.  The button is
 * toggled on when the feature's current audio stream index equals the index
 * this callback was created with.
 */
public class AudioCommentaryToggleCallback implements Toggleable
{
	private int audioStreamIndex;
/**
 * Call this constructor once for every desired audio stream index.
 * @param inputAudioStreamIndex
 */
	public AudioCommentaryToggleCallback(int inputAudioStreamIndex)
	{
		DebugLog.log("created ToggleButtonCallbackAudioCommentary");
		audioStreamIndex = inputAudioStreamIndex;
	}
	
	/**
	 * 
	 * @return this object's audioStreamIndex member
	 */
	public int getAudioStreamIndex()
	{	
		return audioStreamIndex;
	}
	
/**
 * @return true if the audio stream index of the "Feature" video equals this
 * callback's audio stream index, false otherwise or if it could not be read.
 */
	public	boolean isToggledOn()
	{
		try
		{
			DebugLog.log("toggleIsOn called");
			
			// Both branches read the same index from the "Feature" video, so the result does not
			// depend on isInFeature().
			if( VideoManager.getInstance().isInFeature() )
			{
				DebugLog.log("in the feature, want the audio stream that will be set");
				if( VideoManager.getInstance().getVideo("Feature").getMediaState().getCurrentAudioStream().getStreamNumber() == audioStreamIndex )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				DebugLog.log("not in the feature yet, just want the audio stream index.");
				if( VideoManager.getInstance().getVideo("Feature").getMediaState().getCurrentAudioStream().getStreamNumber() == audioStreamIndex )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			DebugLog.log("could not get audio stream");
			return false;
		}
	}
}
