package com.draratro.spe.bdj.patching.fox.discstate;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.utility.RegisterStore;

import javax.media.Controller;

import org.bluray.media.AudioControl;
import org.bluray.media.PiPControl;
import org.bluray.media.SubtitlingControl;
import org.davic.media.SubtitlingLanguageControl;

/**
* <p>
* Wrapper for {@link com.draratro.spe.bdj.utility.RegisterStore} that holds the
* register settings of the simulated DiscPlayer (registers 559 to 576).
* </p>
*/
public class PlayerSnapshot
{
	
	/** The singleton instance */
	private static PlayerSnapshot instance;
	
	/** The private constructor */
	private PlayerSnapshot() {}
	
	/** Retrieves the singleton instance */
	protected static PlayerSnapshot getInstance()
	{
		// Created lazily on first call with no locking, so the first access must not race between
		// threads.
		if (instance == null) instance = new PlayerSnapshot();
		return instance;
	}
	
	/** Resets all registers in this store to 0. */
	public void reset() 
	{
		// Clears registers 559 through 576 inclusive, the whole block this class owns; the bound
		// 577 is exclusive.
		for(int idx = 559; idx < 577; idx++)
		{
			RegisterStore.getInstance().setGpr(idx, 0);
		}
	}
	
	// ----------------------------------------------------------------------
	// Accessors for the Title Number of this simulated player
	// ----------------------------------------------------------------------
	
	/** Gets the "Title Number" of the simulated DiscPlayer */
	public int getSessionId() 
	{
		return RegisterStore.getInstance().getGpr(559);
	}
	
	/** Sets the "Title Number" of the simulated DiscPlayer */
	public void setSessionId(int v)
	{
		RegisterStore.getInstance().setGpr(559, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for whether the simulated DiscPlayer is active
	// ----------------------------------------------------------------------
	
	/** Gets whether the simulated DiscPlayer has started */
	public int getControllerActive() 
	{
		return RegisterStore.getInstance().getGpr(560);
	}
	
	/** Sets whether the simulated DiscPlayer has started (represented as either 1 or 0) */
	public void setControllerActive(boolean b)
	{
		// Stored as 1 or 0 so readers can compare the register against 1.
		RegisterStore.getInstance().setGpr(560, b ? 1 : 0);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for the Playlist of the simulated DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the "Playlist" of the simulated DiscPlayer */
	public int getAudioTrack() 
	{
		return RegisterStore.getInstance().getGpr(561);
	}
	
	/** Sets the "Playlist" of the simulated DiscPlayer */
	public void setAudioTrack(int v)
	{
		RegisterStore.getInstance().setGpr(561, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for the current point of playback for the DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the value of the simulated DiscPlayer's playhead */
	public long getPosition()
	{
		// The playhead is a long split across two int registers: 562 holds the high word, 563 the
		// low word. The low word is masked so its sign bit does not smear into the high half; e.g.
		// high 1, low -1 gives 0x1FFFFFFFF.
		return (((long)RegisterStore.getInstance().getGpr(562)) << 32) |
		       (((long)RegisterStore.getInstance().getGpr(563)) & 0xFFFFFFFFL);
	}
	
	/** Sets the value of the simulated DiscPlayer's playhead */
	public void setPosition(long v)
	{
		// Splits the long so getPosition rebuilds it exactly; e.g. 5000000000 stores 1 in 562 and
		// 705032704 in 563.
		RegisterStore.getInstance().setGpr(562, (int)((v >> 32) & 0xFFFFFFFFL));
		RegisterStore.getInstance().setGpr(563, (int)(v & 0xFFFFFFFFL));
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the PiPControl api for the simulated DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets whether PiP is active for this simulated DiscPlayer */
	public int getPipActive()
	{
		return RegisterStore.getInstance().getGpr(564);
	}
	
	/** Sets whether PiP is active for this simulated DiscPlayer */
	public void setPipActive(boolean b)
	{
		RegisterStore.getInstance().setGpr(564, b ? 1 : 0);
	}
	
	/** Gets whether PiP is displayed for this simulated DiscPlayer */
	public int getPipDisplay()
	{
		return RegisterStore.getInstance().getGpr(565);
	}
	
	/** Sets whether PiP is displayed for this simulated DiscPlayer */
	public void setPipDisplay(boolean b)
	{
		RegisterStore.getInstance().setGpr(565, b ? 1 : 0);
	}
	
	/** Gets whether PiP is displayed in fullscreen mode for this simulated DiscPlayer */
	public int getPipFullScreen()
	{
		return RegisterStore.getInstance().getGpr(566);
	}
	
	/** Sets whether PiP is displayed in fullscreen mode for this simulated DiscPlayer */
	public void setPipFullScreen(boolean b)
	{
		RegisterStore.getInstance().setGpr(566, b ? 1 : 0);
	}
	
	/** Gets the PiP stream selection for this simulated DiscPlayer */
	public int getPipStream()
	{
		return RegisterStore.getInstance().getGpr(567);
	}
	
	/** Sets the PiP stream selection for this simulated DiscPlayer */
	public void setPipStream(int v)
	{
		RegisterStore.getInstance().setGpr(567, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the AudioControl api for the simulated DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the Secondary Stream Number for this simulated DiscPlayer */
	public int getSecondaryTrack()
	{
		return RegisterStore.getInstance().getGpr(568);
	}

	/** Sets the Secondary Stream Number for this simulated DiscPlayer */
	public void setSecondaryTrack(int v)
	{
		RegisterStore.getInstance().setGpr(568, v);
	}
	
	/** Gets the Secondary Audio enabled status for this simulated DiscPlayer */
	public int getAudioActive()
	{
		return RegisterStore.getInstance().getGpr(569);
	}

	/** Sets the Secondary Audio enabled status for this simulated DiscPlayer */
	public void setAudioActive(boolean b)
	{
		RegisterStore.getInstance().setGpr(569, b ? 1 : 0);
	}
	
	/** Gets the Secondary Audio stream selection for this simulated DiscPlayer */
	public int getAudioStream()
	{
		return RegisterStore.getInstance().getGpr(570);
	}

	/** Sets the Secondary Audio stream selection for this simulated DiscPlayer */
	public void setAudioStream(int v)
	{
		RegisterStore.getInstance().setGpr(570, v);
	}
	
	// ----------------------------------------------------------------------
	// Accessors for states of the SubtitlingControl api for the simulated DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets whether subtitling is active for this simulated DiscPlayer */
	public int getSubtitleActive()
	{
		return RegisterStore.getInstance().getGpr(571);
	}

	/** Sets whether subtitling is active for this simulated DiscPlayer */
	public void setSubtitleActive(boolean b)
	{
		RegisterStore.getInstance().setGpr(571, b ? 1 : 0);
	}
	
	/** Gets whether subtitling is turned on for this simulated DiscPlayer */
	public int getSubtitleOn()
	{
		return RegisterStore.getInstance().getGpr(572);
	}

	/** Sets whether subtitling is turned on for this simulated DiscPlayer */
	public void setSubtitleOn(boolean b)
	{
		RegisterStore.getInstance().setGpr(572, b ? 1 : 0);
	}
	
	/** Gets the subtitle stream selection for this simulated DiscPlayer */
	public int getSubtitleStream()
	{
		return RegisterStore.getInstance().getGpr(573);
	}

	/** Sets the subtitle stream selection for this simulated DiscPlayer */
	public void setSubtitleStream(int v)
	{
		RegisterStore.getInstance().setGpr(573, v);
	}
	
	/** Gets whether subtitles are displayed in PiP mode for this simulated DiscPlayer */
	public int getSubtitlePipMode()
	{
		return RegisterStore.getInstance().getGpr(574);
	}
	
	/** Sets whether subtitles are displayed in PiP mode for this simulated DiscPlayer */
	public void setSubtitlePipMode(boolean b)
	{
		RegisterStore.getInstance().setGpr(574, b ? 1 : 0);
	}
	
	// ----------------------------------------------------------------------
	// Secondary Stream Playback status flags
	// ----------------------------------------------------------------------
	
	/** Gets the secondary stream playback flags, as one integer */
	public int getFlagBits()
	{
		return RegisterStore.getInstance().getGpr(575);
	}
	
	/** Sets the secondary stream playback flags, as one integer */
	public void setFlagBits(int v)
	{
		RegisterStore.getInstance().setGpr(575, v);
	}
	
	// ----------------------------------------------------------------------
	// Miscellaneous settings from the simulated DiscPlayer
	// ----------------------------------------------------------------------
	
	/** Gets the angle number of the simulated DiscPlayer */
	public int getAngle()
	{
		return RegisterStore.getInstance().getGpr(576);
	}
	
	/** Sets the angle number of the simulated DiscPlayer */
	public void setAngle(int v)
	{
		RegisterStore.getInstance().setGpr(576, v);
	}
	
	// ----------------------------------------------------------------------
	// Helper method to capture all of the player settings
	// ----------------------------------------------------------------------
	
	public void capture(BdjVideo vid)
	{
	    // Any failure is logged and stops the capture, so the registers written before it keep
	    // their new values and the rest keep their old ones.
	    try 
	    {
			Controller ctrl = vid.getPlayer();
			RegisterStore.getInstance().setGpr(559, PlayerContext.getInstance().getCurrentTitle());
			// Counts as active only when the controller state is Started, and 0 when
			// there is no controller.
			RegisterStore.getInstance().setGpr(560, ((ctrl != null) && (ctrl.getState() == Controller.Started)) ? 1 : 0);
			// The playlist number is stored through the accessor named for the audio track, so
			// register 561 holds the playlist.
			setAudioTrack(vid.getPlaylistNumber());
			setPosition(vid.getMediaTime().getNanoseconds());
		    
		    PiPControl pip = vid.getPiPControl();
		    // A missing PiP control reads as stream 0, which the range checks below turn into
		    // inactive and stream 0.
		    int pipStream = (pip != null) ? pip.getCurrentStreamNumber() : 0;
			// Only stream numbers 1 to 32 count as active PiP.
			RegisterStore.getInstance().setGpr(564, (pip != null) ? ((pipStream > 0) && (pipStream <= 32) ? 1 : 0) : 0);
			RegisterStore.getInstance().setGpr(565, (pip != null) ? (pip.getDisplay() ? 1 : 0) : 0);
			RegisterStore.getInstance().setGpr(566, (pip != null) ? (pip.getFullScreen() ? 1 : 0) : 0);
			// Converts the 1-based stream number to 0-based; anything outside 0 to 31 is stored as
			// 0, so stream 1 and no stream both store 0.
			pipStream--;
			RegisterStore.getInstance().setGpr(567, (pip != null) ? ((pipStream >= 0) && (pipStream <= 31) ? pipStream : 0) : 0);
		    
		    StreamSettings settings = vid.getMediaState();
			// The primary audio stream id, or 0 when no stream is selected.
			RegisterStore.getInstance().setGpr(568, settings.getCurrentAudioStream() != null ? settings.getCurrentAudioStream().getStreamNumber() : 0);
		    
		    AudioControl secondary = vid.getSecondaryAudioControl();
			RegisterStore.getInstance().setGpr(569, (secondary != null) ? ((secondary.getCurrentStreamNumber() > 0) && (secondary.getCurrentStreamNumber() <= 32) ? 1 : 0) : 0);
			// Same 1-based to 0-based conversion as the PiP stream; e.g. stream 3 stores 2.
			int streamNum = (secondary != null) ? secondary.getCurrentStreamNumber() - 1 : 0;
			RegisterStore.getInstance().setGpr(570, streamNum >= 0 && streamNum <= 31 ? streamNum : 0);
		    
		    SubtitlingControl subtitle = vid.getSubtitlingControl();
			// Stream number 4095 marks subtitling as inactive.
			RegisterStore.getInstance().setGpr(571, (subtitle != null) ? (subtitle.getCurrentStreamNumber() != 4095 ? 1 : 0) : 0);
			// Assumes the subtitling control also implements SubtitlingLanguageControl; otherwise
			// the cast throws and the catch below ends the capture.
			RegisterStore.getInstance().setGpr(572, (subtitle != null) ? (((SubtitlingLanguageControl)subtitle).isSubtitlingOn() ? 1 : 0) : 0);
			int subtitleNum = (subtitle != null) ? subtitle.getCurrentStreamNumber() : 0;
			// Stream numbers above 254 are stored as 0.
			RegisterStore.getInstance().setGpr(573, (subtitle != null) ? ((subtitleNum > 254) ? 0 : subtitleNum) : 0);
			RegisterStore.getInstance().setGpr(574, (subtitle != null) ? (subtitle.isPipSubtitleMode() ? 1 : 0) : 0);
			
			// Bits 13 to 24 of PSR 2, shifted down; values above 0xFE are stored as 0.
			int flags = (RegisterStore.getInstance().getPsr(2) & 0x1FFE000) >> 13;
			RegisterStore.getInstance().setGpr(575, (flags > 0xFE) ? 0 : flags);
			
	     	// Angle is stored 0-based, or 0 without an angle control.
	     	RegisterStore.getInstance().setGpr(576, (vid.getAngleControl() != null) ? (vid.getAngleControl().getCurrentAngle() - 1) : 0);
		}
		catch (Throwable e)
		{
			DebugLog.logStackTrace(e);
		}
	}
}
