/*
 * Wraps one Blu-ray playlist around a shared media player. It builds the playlist locator,
 * optionally with a chapter mark, and hands itself to VideoPlayer.getInstance().initialize to get
 * a player. It then drives angle, audio, subtitle and picture-in-picture choices through controls
 * fetched lazily from that player. Choices made while the player is not Started are kept in index
 * fields and are pushed to the controls when controllerUpdate sees a StartEvent. While playing, a
 * poll thread running run() records the media time as the resume point and passes ticks to
 * PollListeners. End of media stops polling and takes a snapshot of settings from the player
 * status registers. Cached controls belong to the current player, so setPlayer and detachPlayer
 * must bracket their use.
 */
package com.draratro.spe.bdj.media;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.Time;
import javax.tv.media.AWTVideoSize;
import javax.tv.media.AWTVideoSizeControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.xlet.XletContext;

import org.bluray.media.AngleControl;
import org.bluray.media.AudioControl;
import org.bluray.media.InvalidPlayListException;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SecondaryGainControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.media.UOMaskTableControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimePositionControl;
import org.davic.media.SubtitlingLanguageControl;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.DebugOutput;
import com.draratro.spe.bdj.utility.SettingsManager;

import org.bluray.system.RegisterAccess;

/**
 * Implements Runnable so the same object can serve as the body of its poll thread. Implements
 * PollListener so that, once setVideoStreams registers it, it gets its own ticks and can restore
 * the chosen angle.
 */
public class BDJVideoPlayer implements ResourceClient, Runnable,
		PollListener
{

	public static final int MODE_ALT = 1;
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_THIRD = 2;
	private String contentId = "";
	private Player player;

	private XletContext xletContext;

	private AudioControl audioControl = null;
	private AngleControl angleControl = null;
	private SubtitlingControl subtitlingControl = null;
	private PlaybackControl playbackControl = null;
	private MediaTimeEventControl mediaTimeEventControl = null;
	private PlayListChangeControl playListChangeControl = null;

	/**
	 * Full path of playlist without any .MARK:0000n appended.
	 */
	protected String playlistBase = "";

	private boolean subtitlesOn = false;
	private int audioIndex = 0;
	private int subtitleIndex = 0;

	private int videoIndex = 0;

	/**
	 * PreferredAudioIndex assumed to default to none selected.
	 */
	protected int preferredAudioIndex = 0;

	/**
	 * PreferredSubtitleIndex meaningful only if playlist has at least one.
	 * Selects first stream if not set.
	 */
	protected int preferredSubtitleIndex = 0;

	protected boolean preferredSubtitlesOn = false;

	private int currentMark= 0;
	private int currentPlayItem= 0;

	/**
	 * Store destination mark in playlist locator for next startup.
	 */
	private int pendingMark = -1;

	/**
	 * Holds the last PSR 5 value read while the player was Started. updatePsr5 returns it
	 * unchanged at other times, and end of media resets it to 1.
	 */
	private int storedPsr5 = 1;
	
	/**
	 * These arrays are supplied by the setters and stay null until then. The index fields hold
	 * positions in these arrays, and each element's getIndex() is the stream or angle number
	 * passed to the player controls.
	 */
	private SubtitleTrack[] subtitleStreams = null;
	private PlayItem[] audioStreams = null;
	private AudioTrack[] videoStreams = null;

	/**
	 * Nanoseconds of media time. The poll thread overwrites it with every positive media time, and
	 * startPlaylist seeks to it when it is above zero and no mark is pending.
	 */
	protected long resumeTimecode = 0;

	private MediaTimePositionControl mediaTimePositionControl;

	private UOMaskTableControl uoMaskTableControl;
	/**
	 * The pending flags are set when a selection changes while it may not yet reach the player.
	 * The matching apply method clears its flag only after the control call returns without
	 * throwing.
	 */
	private boolean audioSelectionPending = true;
	private boolean subtitleSelectionPending = true;
	private boolean subtitleDisplayPending = false;
	private ArrayList controllerListeners = new ArrayList();
	private boolean hasResumePoint = false;

	/**
	 * Set by markPlayerStale. It makes acquirePlayer initialize again even though a player is
	 * attached, and makes jumpToChapter and seekToTimecode take their restart path.
	 */
	private boolean playerStale = false;

	/**
	 * Source rectangle for setVideoSize. The whole 1920x1080 frame is scaled into the requested
	 * destination rectangle.
	 */
	private Rectangle videoBounds = new Rectangle(0, 0, 1920, 1080);

	private Thread pollThread = null;

	private boolean polling = false;

	/**
	 * Static, so setPollIntervalMs changes the sleep between ticks for every instance, not just
	 * this one.
	 */
	private static int pollIntervalMs = 300;

	/**
	 * Stays null until the first addPollListener call. While it is null, startPolling does
	 * nothing, so no poll thread runs.
	 */
	private ArrayList pollListeners = null;

	/**
	 * When true, each StartEvent reapplies pipDisplay through setPipDisplay, so a PiP request made
	 * before start takes effect once playback begins.
	 */
	private boolean pendingPipDisplay = false;

	// Temporary storage for subtitle index set by the player when the PIP
	// subtitles are activated
	// If -1 then there is nothing to be restored.
	int savedSubtitleIndex = -1;

	// Temporary storage for the subtitle setting before PIP was activated
	boolean savedSubtitlesOn = false;

	protected boolean pipDisplay = false;

	/**
	 * Class objects resolved by name on first use and shared across all instances. A missing class
	 * is rethrown as NoClassDefFoundError. Being an Error, it passes through catch blocks that
	 * only catch Exception.
	 */
	static Class angleControlClass;
	static Class playbackControlClass;
	static Class audioControlClass;
	static Class subtitlingControlClass;
	static Class playListChangeControlClass;
	static Class mediaTimePositionControlClass;
	static Class mediaTimeEventControlClass;
	static Class uoMaskTableControlClass;
	static Class piPControlClass;
	static Class secondaryAudioControlClass;
	static Class secondaryGainControlClass;

	/**
	 * Construct with no resume timecode.
	 * 
	 * @param playlistBase
	 * @param xletContext
	 */
	public BDJVideoPlayer(String playlistBase, XletContext xletContext)
			throws InvalidLocatorException, NoPlayerException, IOException {
		// Only stores its arguments; no player is requested until acquirePlayer runs.
		this.xletContext = xletContext;
		this.playlistBase = playlistBase;
	}

	/**
	 * Construct with a content id in addition to the playlist.
	 * 
	 * @param playlistBase
	 */
	public BDJVideoPlayer(String contentId, String playlistBase,
			XletContext xletContext) throws InvalidLocatorException,
			NoPlayerException, IOException {
		this.contentId = contentId;
		this.xletContext = xletContext;
		this.playlistBase = playlistBase;
	}

	public String getContentId() {
		return contentId;
	}

	protected void acquirePlayer() {
		try {
			// Reinitializes when no player is attached or the current one was marked stale.
			// playerStale is cleared only if initialize returns normally. Any Throwable is logged
			// and not rethrown, so callers cannot tell whether a player was obtained.
			if (player == null || playerStale) {
				VideoPlayer.getInstance()
						.initialize(this);
				playerStale = false;
			}
		} catch (Throwable t) {
			DebugLog.log("Exception acquirePlayer: " + t.toString());
		}
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	public void detachPlayer() {
		DebugLog.log("Detached:" + this.getClass().getName());
		// Every cached control belongs to the player being detached, so they are cleared together.
		// Each getter then looks them up again on the next player.
		this.player = null;
		angleControl = null;
		playbackControl = null;
		playListChangeControl = null;
		mediaTimeEventControl = null;
		mediaTimePositionControl = null;
		uoMaskTableControl = null;
		audioControl = null;
		subtitlingControl = null;
	}

	/**
	 * Synchronized because the poll thread calls it too. With no player attached it throws
	 * NullPointerException, which run's loop catches.
	 */
	synchronized public Time getMediaTime() {
		return ((Clock) player).getMediaTime();
	}

	public long getPsrTimecode() {
		// The register value is widened to long, then the offset is subtracted and the result is
		// scaled. For example, PSR 8 = 524380 gives (524380 − 524280) × 22222 = 2,222,200.
		long tcOffset = 524280l;
		long tcScale = 22222;
		return ((long) RegisterAccess.getInstance().getPSR(8) - tcOffset) * tcScale;
	}

	public synchronized long getResumeTimecode() {
		return resumeTimecode;
	}

	public synchronized void setResumeTimecode(long t) {
		resumeTimecode = t;
		// A zero argument leaves hasResumePoint as it was, so a flag set earlier stays true.
		// setResumePoint instead tests for t > 0.
		if (t != 0) {
			hasResumePoint = true;
		}
	}

	synchronized public int getCurrentMark() {
		return currentMark;
	}
	
	synchronized public int getCurrentPlayItem() {
		return currentPlayItem;
	}

	synchronized public Player getPlayer() {
		if (player == null) {
			DebugLog.log("BDJVideo.getPlayer: called when player is NULL");
		}
		return player;
	}

	synchronized public void updateResumeTimecode() {
		// Takes the current media time in nanoseconds, the same unit the poll thread stores.
		resumeTimecode = ((Clock) getPlayer()).getMediaTime().getNanoseconds();
	}

	synchronized protected AngleControl getAngleControl() {
		// Lazy lookup shared by the control getters: resolve the Class once into the static cache,
		// ask the player for a control of that class name and cache the result. If getControl
		// returns null, the field stays null and the lookup repeats on the next call.
		if (angleControl == null) {
			try {
				Controller ctrl = player;
				Class angleControlClassToUse = angleControlClass;
				if (null == angleControlClassToUse) {
					try {
						angleControlClassToUse = Class
								.forName("org.bluray.media.AngleControl");
					} catch (ClassNotFoundException e) {

						// This getter catches only Exception, so this NoClassDefFoundError reaches
						// the caller. A null player, by contrast, causes a NullPointerException
						// that is logged, and null is returned.
						throw new NoClassDefFoundError(e.getMessage());
					}
					angleControlClass = angleControlClassToUse;
				}
				angleControl = (AngleControl) ctrl
						.getControl(angleControlClassToUse.getName());

			} catch (Exception ex) {
				DebugLog
						.log("BDJVideo.getAngleControl:" + ex.toString());
			}
		}
		return angleControl;
	}

	synchronized protected PlaybackControl getPlaybackControl() {
		// Same lazy lookup, but catching Throwable, so a missing class is logged as well and null
		// is returned.
		if (playbackControl == null) {
			try {
				DebugLog.log("getting getPlayBackControl");

				Controller ctrl = player;
				Class playbackControlClassToUse = playbackControlClass;
				if (null == playbackControlClassToUse) {
					try {
						playbackControlClassToUse = Class
								.forName("org.bluray.media.PlaybackControl");
					} catch (ClassNotFoundException e) {

						throw new NoClassDefFoundError(e.getMessage());
					}
					playbackControlClass = playbackControlClassToUse;
				}
				playbackControl = (PlaybackControl) ctrl
						.getControl(playbackControlClassToUse.getName());

			} catch (Throwable t) {
				DebugLog.log("BDJVideo.getPlayBackControl:"
						+ t.toString());
			}
		}
		return playbackControl;
	}

	synchronized protected AudioControl getAudioControl() {
		// Same lazy lookup, catching Throwable. Callers such as applyAudioStream still get null
		// back when the player lacks the control.
		if (audioControl == null) {
			DebugLog.log("_audioControl=null  _player=" + player);

			try {

				Controller ctrl = player;
				Class audioControlClassToUse = audioControlClass;
				if (null == audioControlClassToUse) {
					try {
						audioControlClassToUse = Class
								.forName("org.bluray.media.AudioControl");
					} catch (ClassNotFoundException e) {

						throw new NoClassDefFoundError(e.getMessage());
					}
					audioControlClass = audioControlClassToUse;
				}
				audioControl = (AudioControl) ctrl
						.getControl(audioControlClassToUse.getName());
			} catch (Throwable t) {
				DebugLog.log("BDJVideo.getAudioControl:"
						+ t.toString());
			}
		}
		return audioControl;
	}

	synchronized protected SubtitlingControl getSubtitlingControl() {
		// Same lazy lookup, catching Exception only. The result is also cast to
		// SubtitlingLanguageControl by the display methods.
		if (subtitlingControl == null) {
			try {
				Controller ctrl = player;
				Class subtitlingControlClassToUse = subtitlingControlClass;
				if (null == subtitlingControlClassToUse) {
					try {
						subtitlingControlClassToUse = Class
								.forName("org.bluray.media.SubtitlingControl");
					} catch (ClassNotFoundException e) {

						throw new NoClassDefFoundError(e.getMessage());
					}
					subtitlingControlClass = subtitlingControlClassToUse;
				}
				subtitlingControl = (SubtitlingControl) ctrl
						.getControl(subtitlingControlClassToUse.getName());
			} catch (Exception ex) {
				DebugLog.log("BDJVideo.getSubtitleControl:"
						+ ex.toString());
			}
		}
		return subtitlingControl;
	}

	synchronized protected PlayListChangeControl getPlayListChangeControl() {
		// Same lazy lookup for this instance's own cache. startPlaylist does not use it; it goes
		// through VideoPlayer's control instead.
		if (playListChangeControl == null) {
			try {
				Controller ctrl = player;
				Class pTChangeControlClassToUse = playListChangeControlClass;
				if (null == pTChangeControlClassToUse) {
					try {
						pTChangeControlClassToUse = Class
								.forName("org.bluray.media.PlayListChangeControl");
					} catch (ClassNotFoundException e) {

						throw new NoClassDefFoundError(e.getMessage());
					}
					playListChangeControlClass = pTChangeControlClassToUse;
				}
				playListChangeControl = (PlayListChangeControl) ctrl
						.getControl(pTChangeControlClassToUse.getName());

			} catch (Exception ex) {
				DebugLog.log("BDJVideo.getSubtitleControl:"
						+ ex.toString());
			}
		}
		return playListChangeControl;
	}

	protected MediaTimePositionControl getMediaTimePositionControl() {
		// Has no try block. A null player or a failed lookup throws straight to the caller, for
		// example seekToTimecode.
		if (mediaTimePositionControl == null) {
			Controller ctrl = player;
			Class mediaTimePositionControlClassToUse = mediaTimePositionControlClass;
			if (null == mediaTimePositionControlClassToUse) {
				try {
					mediaTimePositionControlClassToUse = Class
							.forName("org.davic.media.MediaTimePositionControl");
				} catch (ClassNotFoundException e) {

					throw new NoClassDefFoundError(e.getMessage());
				}
				mediaTimePositionControlClass = mediaTimePositionControlClassToUse;
			}
			mediaTimePositionControl = (MediaTimePositionControl) ctrl
					.getControl(mediaTimePositionControlClassToUse
							.getName());

		}
		return mediaTimePositionControl;
	}

	protected MediaTimeEventControl getMediaTimeEventControl() {
		// Like getMediaTimePositionControl, any exception here, including a NullPointerException
		// with no player, reaches the caller.
		if (mediaTimeEventControl == null) {
			Controller ctrl = player;
			Class mediaTimeEventControlClassToUse = mediaTimeEventControlClass;
			if (null == mediaTimeEventControlClassToUse) {
				try {
					mediaTimeEventControlClassToUse = Class
							.forName("org.davic.media.MediaTimeEventControl");
				} catch (ClassNotFoundException e) {

					throw new NoClassDefFoundError(e.getMessage());
				}
				mediaTimeEventControlClass = mediaTimeEventControlClassToUse;
			}
			mediaTimeEventControl = (MediaTimeEventControl) ctrl
					.getControl(mediaTimeEventControlClassToUse
							.getName());
		}
		return mediaTimeEventControl;
	}

	/**
	 * Only makes sure a player is attached and does not call start. It returns true whether or not
	 * acquirePlayer obtained a player, because acquirePlayer logs its own failures.
	 */
	public boolean play() {

		DebugLog.log("BDJVideo.play TC=" + resumeTimecode);

		try {
			acquirePlayer();
			DebugLog.log("player null:" + (player == null));

		} catch (Throwable t) {
			DebugLog.logTo(DebugLevel.FATAL, DebugOutput.BOTH,
					"Exception play() : " + t.toString());
		}
		return true;

	}

	public void startPlaylist() {

		// Builds the locator first, so a pending mark is part of the playlist selection itself.
		try {

			BDLocator locator = buildLocator();

			DebugLog.log("Changing playlist to:" + locator.toExternalForm());

			try {
				VideoPlayer.getInstance()
						.getPlayListChangeControl()
						.selectPlayList(locator);

				// The resume seek runs only when no mark is pending, so a chapter start is not
				// overridden by an old resume time.
				if (pendingMark < 0) {
					if (resumeTimecode > 0) {
						((Clock) getPlayer()).setMediaTime(new Time(
								resumeTimecode));
					}
				}
			} catch (InvalidPlayListException e) {
				// Retry by recreating the player, up to 10 times
				boolean succeeded = false;
				int tries = 0;
				// Each attempt asks VideoPlayer to recreate its player on the same locator and
				// then sleeps 100 ms. The loop stops at the first attempt that returns true, or
				// after 10 attempts, and any Throwable from one attempt is ignored.
				while (tries < 10 && !succeeded) {
					try {
						succeeded = VideoPlayer.getInstance()
								.recreatePlayer(locator);
						Thread.sleep(100);
					} catch (Throwable t) {
						
					}
					tries++;
				}
				
			}

			// The mark is consumed here, so the next build of the locator has no mark suffix
			// unless playFromChapter sets one again.
			pendingMark = -1;

			// Called after the selection or retries, through getPlayer. A null player throws, and
			// the outer catch logs it.
			getPlayer().start();

		} catch (Throwable t) {
			DebugLog.log("internalStart: Exception thrown");
			DebugLog.logException(t);
		}

	}

	/**
	 * Builds locator based on playlist base and pending mark value.
	 */
	public BDLocator buildLocator() throws InvalidLocatorException {
		String destination = "";
		// Zero-pads the mark to five digits. For example, 7 gives ".MARK:00007" and 42 gives
		// ".MARK:00042". A mark of 1000 or more matches no branch, so no suffix is added.
		if (pendingMark >= 0) {
			if (pendingMark < 10) {
				destination = ".MARK:0000" + pendingMark;
			} else if (pendingMark < 100) {
				destination = ".MARK:000" + pendingMark;
			} else if (pendingMark < 1000) {
				destination = ".MARK:00" + pendingMark;
			}
		}
		BDLocator locator = new BDLocator(getPlaylistBase() + destination);
		return locator;
	}

	/**
	 * Return full path of playlist without any appended MARK locator detail.
	 */
	public String getPlaylistBase() {
		return playlistBase;
	}

	public void rewindAndStart() {

		((Clock) player).setMediaTime(new Time(0));

		player.start();

	}

	public boolean playFromStart() {
		// Clearing the resume time means a later startPlaylist does not seek.
		resumeTimecode = 0;

		return (play());

	}

	public void playFromChapter(int chapter) {
		try {
			// A negative chapter throws, and the catch below logs it, so the call has no effect. A
			// valid chapter is stored as pendingMark, so it is included in the next locator.
			if (chapter < 0) {
				throw new IllegalArgumentException();
			} else {
				resumeTimecode = 0;
				pendingMark = chapter;
				acquirePlayer();

			}
		} catch (Throwable t) {
			DebugLog.log("BDJVideo.playFromChapter" + t.toString());
		}
	}

	/**
	 * Causes video to fully re-start from a specific timecode.
	 * 
	 * @param t
	 *            Timecode in nanoseconds.
	 */
	synchronized public void resumeFromTimecode(long t) {
		resumeTimecode = t;
		acquirePlayer();

	}

	synchronized public void jumpToChapter(int mark) {
		try {
			// While actually playing a non-stale player, it skips to the mark within the current
			// playlist. Otherwise it restarts playback from that chapter through the pendingMark
			// path.
			if (player != null && ((Controller) getPlayer()).getState() == Controller.Started
					&& !playerStale) {
				getPlaybackControl().skipToMark(mark);
			} else {
				playFromChapter(mark);
			}
		} catch (Throwable t) {
			DebugLog.log("BDJVideo.jumpToChapter " + t.toString());
		}
	}

	// PRE-CONDITION: The time to jump to must be within the bounds of the
	// currently playing playlist
	synchronized public void seekToTimecode(long t) {
		// Seeks in place only on a Started, non-stale player. Otherwise it stores t and acquires a
		// player, so the new time is used as the resume point when the playlist starts.
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started
				&& !playerStale) {

			getMediaTimePositionControl().setMediaTimePosition(new Time(t));

		} else {
			resumeFromTimecode(t);

		}

	}

	public boolean stopClock() {
		// Returns true only when the player was Started and its clock was stopped by this call.
		if (player == null) {
			return false;
		}

		if (((Controller) getPlayer()).getState() == Controller.Started) {
			((Clock) getPlayer()).stop();
			return true;
		} else {
			return false;
		}
	}

	synchronized public boolean selectVideoStream(int t) {
		DebugLog.log("changeVideoStream index:" + t);
		// videoIndex is assigned before the range check, so an out-of-range t is still stored even
		// though false is returned. getCurrentVideoStream then returns null.
		videoIndex = t;

		if (t >= 0 && t < videoStreams.length) {
			// When the player is not Started the choice is only remembered. onTick later reselects
			// the angle once polling runs.
			if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
				selectAngle(videoStreams[videoIndex].getIndex());
			}
		} else {
			DebugLog.log("changeVideoStream index " + t
					+ " is not a valid index into the video streams array.");
			return false;
		}
		return true;
	}

	synchronized public AudioTrack getCurrentVideoStream() {
		if (0 <= videoIndex && videoIndex < videoStreams.length) {
			return videoStreams[videoIndex];
		} else {
			return null;
		}
	}

	synchronized public AudioTrack findActiveVideoStream() {
		// Try to find the matching video Track
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			int angle = getCurrentAngle();
			for (int i = 0; i < videoStreams.length; i++) {
				if (angle == videoStreams[i].getIndex()) {

					return videoStreams[i];
				}
			}
			// Invalid Video Track
			DebugLog.log("getVideoStream invalid " + angle);
			return null;
		} else {
			return null;
		}
	}

	synchronized public int findActiveVideoIndex() {
		// Try to find the matching video Track
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			int angle = getCurrentAngle();
			for (int i = 0; i < videoStreams.length; i++) {
				if (angle == videoStreams[i].getIndex()) {

					return i;
				}
			}
			// Invalid Video Track
			DebugLog.log("getVideoStream invalid " + angle);
			return -1;
		} else {
			return -1;
		}
	}

	synchronized public int getVideoIndex() {
		return videoIndex;
	}

	synchronized public AudioTrack[] getVideoStreams() {
		return videoStreams;
	}

	synchronized public void selectAngle(int angle) {
		// All failures, including a null angle control, are swallowed without logging.
		try {
			getAngleControl().selectAngle(angle);
		} catch (Throwable t) {

		}
	}

	public int getPsrAngle() {
		return RegisterAccess.getInstance().getPSR(3);
	}

	public int getAngleCount() {
		return getAngleControl().getAvailableAngles();
	}

	public int getCurrentAngle() {
		return getAngleControl().getCurrentAngle();
	}

	synchronized public boolean selectAudioStream(int t) {
		DebugLog.log("changeAudioStream index:" + t);
		// Also records t as the preferred index. setAudioCommentaryStream does not, which lets
		// reapplyAudioStream return to the user's choice afterwards.
		if (t >= 0 && t < audioStreams.length) {
			audioIndex = t;

			preferredAudioIndex = t;
			audioSelectionPending = true;
		} else {
			DebugLog.log("changeAudioStream index " + t
					+ " is not a valid index into the audio streams array.");
			return false;
		}

		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applyAudioStream(audioStreams[audioIndex].getIndex());

		}
		return true;
	}

	synchronized public void setPreferredAudioIndex(int index) {
		preferredAudioIndex = index;

	}

	synchronized public int getPreferredAudioIndex() {

		return preferredAudioIndex;

	}

	synchronized public boolean setAudioCommentaryStream(int t) {
		DebugLog.log("setAudioCommentaryStream index:" + t);
		// Changes the active audio choice without touching preferredAudioIndex, so
		// reapplyAudioStream can restore the preferred one later.
		if (t >= 0 && t < audioStreams.length) {
			audioIndex = t;
			audioSelectionPending = true;
		} else {
			DebugLog.log("setAudioCommentaryStream index " + t
					+ " is not a valid index into the audio streams array.");
			return false;
		}

		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applyAudioStream(audioStreams[audioIndex].getIndex());

		}
		return true;

	}

	/**
	 * For use if currently selected stream is set from other portion of code
	 * (such as by PiP display selection). Currently selected which was not
	 * changed by the user must be restored manually.
	 */
	synchronized public void reapplyAudioStream() {

		// Goes through selectAudioStream, so the same range check applies, and the stream is
		// pushed to the player only if it is Started.
		selectAudioStream(preferredAudioIndex);
	}

	synchronized protected void applyAudioStream(int stream) {
		try {
			DebugLog.log("changeAudioStreamSTARTED stream:" + stream);
			// A null audio control throws NullPointerException here. The catch below handles it,
			// and audioSelectionPending stays true.
			getAudioControl().selectStreamNumber(stream);

			audioSelectionPending = false;
		} catch (Throwable t) {
			DebugLog.log("BDJVideo.changeAudioStream " + t.toString());
		}

	}

	synchronized public int getCurrentAudioIndex() {
		// Check if the index is valid
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			int num = getAudioControl().getCurrentStreamNumber();
			for (int i = 0; i < audioStreams.length; i++) {
				if (num == audioStreams[i].getIndex()) {
					audioIndex = i;
					return audioIndex;
				}
			}
			// Invalid Audio Stream
			DebugLog.log("getAudioStream invalid " + num);
			return -1;
		} else {
			return audioIndex;
		}

	}

	synchronized public PlayItem getAudioStream() {
		// The return value is discarded; only the side effect on audioIndex is used. After a
		// failed match the old audioIndex is still used.
		getCurrentAudioIndex();

		if (0 <= audioIndex && audioIndex < audioStreams.length) {
			return audioStreams[audioIndex];
		}else{
			return null;
		}

	}

	synchronized public int[] getAudioStreamNumbers() {
		// The second getAudioControl call returns the cached control. An empty array is returned
		// when no control is available.
		if (getAudioControl() != null) {
			return getAudioControl().listAvailableStreamNumbers();
		}
		return new int[] {};
	}

	synchronized public PlayItem[] getAudioStreams() {
		return audioStreams;
	}

	synchronized public boolean selectSubtitleStream(int t) {
		DebugLog.log("changeSubtitleStream index:" + t);
		// Like selectAudioStream, this records t as the preferred subtitle index.
		// setSubtitleCommentaryStream changes only the active one.
		if (t >= 0 && t < subtitleStreams.length) {

			subtitleIndex = t;

			preferredSubtitleIndex = t;
			subtitleSelectionPending = true;
		} else {
			DebugLog.log("setSubtitleStream index " + t
					+ " is not a valid index into the subtitle streams array.");
			return false;
		}

		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applySubtitleStream(subtitleStreams[t].getIndex());

		}
		return true;

	}

	synchronized public void setPreferredSubtitleIndex(int index) {

		preferredSubtitleIndex = index;

	}

	synchronized public int getPreferredSubtitleIndex() {

		return preferredSubtitleIndex;

	}

	synchronized public boolean setSubtitleCommentaryStream(int t) {
		DebugLog.log("setSubtitleCommentaryStream index:" + t);
		// Does not change preferredSubtitleIndex, so restorePreferredStreams can return to the
		// user's choice.
		if (t >= 0 && t < subtitleStreams.length) {
			subtitleIndex = t;
			subtitleSelectionPending = true;
		} else {
			DebugLog.log("setSubtitleCommentaryStream index " + t
					+ " is not a valid index into the subtitle streams array.");
			return false;
		}

		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applySubtitleStream(subtitleStreams[t].getIndex());

		}

		return true;
	}

	synchronized public void applySubtitleStream(int stream) {
		try {
			DebugLog.log("setSubtitleStreamSTARTED " + stream);
			// pending is cleared only if selectStreamNumber returns without throwing.
			getSubtitlingControl().selectStreamNumber(stream);
			subtitleSelectionPending = false;
		} catch (Throwable t) {
			DebugLog.log("BDJVideo.changeSubtitleStream " + t.toString());
		}

	}

	synchronized public void restorePreferredStreams() {
		// setSubtitlesEnabled also writes preferredSubtitlesOn, here with the same value it reads.
		selectSubtitleStream(preferredSubtitleIndex);
		setSubtitlesEnabled(preferredSubtitlesOn);
	}

	synchronized public void rememberSubtitleSetting() {
		preferredSubtitlesOn = subtitlesOn;
	}

	synchronized public boolean isSubtitlesPreferred() {
		return preferredSubtitlesOn;
	}

	synchronized public void setSubtitlesEnabled(boolean b) {
		// Updates both the current and the preferred on/off state. setSubtitlesPending changes
		// only the current one.
		this.subtitlesOn = b;
		preferredSubtitlesOn = subtitlesOn;
		subtitleDisplayPending = true;
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applySubtitlesDisplay(b);
		}
	}
	
	synchronized public void setSubtitlesPending(boolean b) {
		// Changes the shown state without touching preferredSubtitlesOn, for temporary changes.
		this.subtitlesOn = b;
		subtitleDisplayPending = true;
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			applySubtitlesDisplay(b);
		}
	}

	synchronized public void applySubtitlesDisplay(boolean b) {

		try {

			DebugLog.log("setSubtitleStreamDisplaySTARTED " + b);
			// subtitlesOn and the pending flag change before the control call, so they hold the
			// new value even if the call below fails.
			subtitlesOn = b;
			subtitleDisplayPending = false;
			((SubtitlingLanguageControl) getSubtitlingControl())
					.setSubtitling(b);

		} catch (Exception ex) {
			DebugLog.log("BDJVideo.turnOnSubtitleStream: " + ex.toString());

		}
	}

	synchronized public int getCurrentSubtitleIndex() {

		// Check if the index is valid
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			int num = getSubtitlingControl().getCurrentStreamNumber();
			for (int i = 0; i < subtitleStreams.length; i++) {
				if (num == subtitleStreams[i].getIndex()) {
					subtitleIndex = i;
					return subtitleIndex;
				}
			}
			// Invalid Subtitle Stream
			DebugLog.log("getSubtitleStream invalid " + num);
			return -1;
		} else {
			return subtitleIndex;
		}
	}

	synchronized public int[] getSubtitleStreamNumbers() {
		// Returns an empty array rather than null when there is no subtitling control.
		if (getSubtitlingControl() != null) {
			return getSubtitlingControl().listAvailableStreamNumbers();
		}
		return new int[] {};
	}

	synchronized public SubtitleTrack getSubtitleStream() {
		// Called only to refresh subtitleIndex; the lookup below uses that field.
		getCurrentSubtitleIndex();

		if (0 <= subtitleIndex && subtitleIndex < subtitleStreams.length) {
			return subtitleStreams[subtitleIndex];
		} else {
			return null;
		}
	}

	synchronized public SubtitleTrack[] getSubtitleStreams() {
		return subtitleStreams;
	}

	synchronized public boolean isSubtitlingOn() {

		// Refreshes the cached flag from the player only while Started. Otherwise it returns the
		// last stored value.
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {

			subtitlesOn = ((SubtitlingLanguageControl) getSubtitlingControl())
					.isSubtitlingOn();
		}
		return subtitlesOn;
	}

	synchronized public void hookSubtitleReset() {

	}

	/**
	 * Not synchronized. Each event is handled here first, then forwarded to the registered
	 * listeners in order. A Throwable anywhere, including from a listener, is logged and stops
	 * forwarding to the remaining listeners.
	 */
	public void controllerUpdate(ControllerEvent event) {
		try {

			if (player == null) {
				DebugLog.log("null player in BDJVideo ControllerUpdate");
				return;
			}

			if (event instanceof StartEvent) {
				try {
					DebugLog.log("BDJVideo Start event");
					VideoManager
							.setCurrentVideoId(this.getContentId());
					// pendingMark is reset to -1 on every start, so a later startPlaylist()
					// builds no mark locator and applies the resume seek.
					pendingMark = -1;

					// preset audiostream
					int[] audioStreams = getAudioControl()
							.listAvailableStreamNumbers();
					// These locals hide the fields of the same names. The fields are reached
					// through this. The locals only confirm the player reports at least one stream
					// before the stored choice is applied.
					int[] subtitleStreams = getSubtitlingControl()
							.listAvailableStreamNumbers();

					if (audioStreams != null) {
						DebugLog.log("Total audio streams: "
								+ audioStreams.length);
						if (this.audioStreams != null
								&& audioStreams.length > 0) {

							// Applies the stored audio choice by its position. An out-of-range
							// audioIndex throws, and the catch below silently skips the subtitle
							// reapply that follows.
							applyAudioStream(this.audioStreams[audioIndex]
									.getIndex());
						}
					}
					if (subtitleStreams != null) {
						DebugLog.log("Total subtitle streams: "
								+ subtitleStreams.length);
						if (this.subtitleStreams != null
								&& subtitleStreams.length > 0) {
							// Applies the subtitle stream, then the on/off state, so the display
							// setting refers to the stream just chosen.
							applySubtitleStream(this.subtitleStreams[subtitleIndex]
									.getIndex());
							applySubtitlesDisplay(subtitlesOn);
						}
					}

				} catch (Exception e) {

				}

				try {
					// startPolling does nothing when no poll listeners are registered or when a
					// poll thread is already running.
					startPolling();
				} catch (Exception e) {

				}

				// The flag is not cleared here, so pipDisplay is reapplied on every later
				// StartEvent until setPendingPipDisplay(false) is called.
				if (pendingPipDisplay) {
					setPipDisplay(pipDisplay);

				}

			} else if (event instanceof EndOfMediaEvent) {
				DebugLog.log("BDJVideo: Reached end of media");

				// Stops the poll thread first so it no longer overwrites resumeTimecode.
				stopPolling();

				// The stream choices are taken from the registers first. The resume fields are
				// then cleared, overriding the timecode saveSettingsFromPsr just stored, so the
				// next play starts at the beginning.
				saveSettingsFromPsr();
				hasResumePoint = false;
				resumeTimecode = 0;
				storedPsr5 = 1;

			}

			/* Cascade to any other listeners */
			for (int i = 0; i < controllerListeners.size(); i++) {
				((ControllerListener) controllerListeners.get(i))
						.controllerUpdate(event);
			}
		} catch (Throwable t) {
			DebugLog.log("ERROR: BDJVideo controllerUpdate: " + t.toString());
		}
	}

	public void onPlaybackMark(PlaybackMarkEvent e) {
		// Stores the mark number from the event for getCurrentMark. Unlike that getter, this write
		// is not synchronized.
		currentMark = e.getMark();
	}

	
	public void onPlayItemChanged(PlaybackPlayItemEvent e){
		currentPlayItem = e.getPlayItem();
	}
	
	
	public void onMediaSelect(MediaSelectEvent e) {

	}

	public void saveCurrentSettings() {
		DebugLog.log("save current settings ...");
		try {
			// Reads the live stream numbers from the controls and maps each to its array position.
			// When nothing matches, the earlier index is kept. Unlike saveSettingsFromPsr,
			// hasResumePoint is left unchanged.
			int streamNumber = getAudioControl().getCurrentStreamNumber();
			for (int i = 0; i < audioStreams.length; i++) {
				if (streamNumber == audioStreams[i].getIndex()) {
					audioIndex = i;
					break;
				}
			}

			int subtitleStreamNumber = getSubtitlingControl().getCurrentStreamNumber();
			for (int i = 0; i < subtitleStreams.length; i++) {
				if (subtitleStreamNumber == subtitleStreams[i].getIndex()) {
					subtitleIndex = i;
					break;
				}
			}

			subtitlesOn = ((SubtitlingLanguageControl) getSubtitlingControl())
					.isSubtitlingOn();

			// A player that is not Started yields a resume time of zero.
			if (((Controller) getPlayer()).getState() == Controller.Started) {
				resumeTimecode = ((Clock) getPlayer()).getMediaNanoseconds();
			} else {
				resumeTimecode = 0;
			}

			logCurrentSettings();

		} catch (Throwable t) {
			DebugLog.log("ERROR saveCurrentSettings -- " + t.toString());
		}
	}

	public void saveSettingsFromPsr() {
		try {

			// set audio indexes
			int streamNumber = RegisterAccess.getInstance().getPSR(1);

			// PSR 1 is compared with each audio entry's getIndex(), and the first match sets
			// audioIndex. No match leaves it unchanged.
			for (int i = 0; i < audioStreams.length; i++) {
				if (streamNumber == audioStreams[i].getIndex()) {
					audioIndex = i;
					break;
				}
			}

			// PSR2: subtitle stream number in the low 12 bits, display flag in bit 31
			long PSR2 = ((long) RegisterAccess.getInstance().getPSR(2))
					& (long) 0x00000000ffffffffL;

			long subtitleStreamNum = (long) PSR2;
			subtitleStreamNum = subtitleStreamNum & 0x0fff;

			long onOffFlag = (long) PSR2;
			onOffFlag = onOffFlag >> 31;
			onOffFlag = onOffFlag & 1;

			for (int i = 0; i < subtitleStreams.length; i++) {
				if (subtitleStreamNum == subtitleStreams[i].getIndex()) {

					subtitleIndex = i;
					break;
				}
			}

			subtitlesOn = onOffFlag == 0 ? false : true;

			// Only a Started player gives a resume point. Otherwise both the time and the flag are
			// cleared.
			if (((Controller) getPlayer()).getState() == Controller.Started) {
				resumeTimecode = ((Clock) getPlayer()).getMediaNanoseconds();
				hasResumePoint = true;
			} else {
				resumeTimecode = 0;
				hasResumePoint = false;
			}

			updatePsr5();

		} catch (Exception ex) {
			DebugLog.log("Exception -- saveSettingsFromPSR:  "
					+ ex.toString());
		}

	}

	public void logCurrentSettings() {
		// Each index is range-checked, so an out-of-range value prints "Invalid Stream Index"
		// rather than throwing.
		DebugLog.log("Current settings: audio: "
				+ (audioIndex < 0 || audioIndex >= audioStreams.length ? "Invalid Stream Index"
						: audioStreams[audioIndex].toString())
				+ " subtitles: "
				+ (subtitleIndex < 0 || subtitleIndex >= subtitleStreams.length ? "Invalid Stream Index"
						: subtitleStreams[subtitleIndex].toString())
				+ " subsOn: " + subtitlesOn + " resumeTC: " + resumeTimecode);
	}

	public void pause() {
		// Pauses by setting the rate to zero rather than stopping the clock. resume always sets
		// rate 1.0, not any earlier rate.
		if (player != null) {
			((Clock) player).setRate(0.0f);
		}
	}

	public void resume() {
		if (player != null) {
			((Clock) player).setRate(1.0f);
		}

	}

	public XletContext getXletContext() {
		return xletContext;
	}

	public float getRate() {
		if (player != null) {
			// Returns 0.0 with no player, the same value as a paused player.
			return ((Clock) player).getRate();
		} else {
			DebugLog.log("ERROR: Cannot get rate.");
			return 0.0f;
		}
	}

	public void setRate(float rate) {
		((Clock) getPlayer()).setRate(rate);
	}

	synchronized public void setVideoStreams(AudioTrack[] videoStreams) {
		// addPollListener does not check for duplicates, so each call registers this object again
		// and onTick then runs once per registration.
		this.videoStreams = videoStreams;
		// Poll ticks let this player restore the selected angle
		addPollListener(this);
	}

	synchronized public void setAudioStreams(PlayItem[] audioStreams) {
		this.audioStreams = audioStreams;
	}

	synchronized public void setSubtitleStreams(SubtitleTrack[] subtitles) {
		subtitleStreams = subtitles;
	}

	public UOMaskTableControl getUoMaskTableControl() {
		// Same lazy lookup, with no try block, so lookup errors reach the caller.
		if (uoMaskTableControl == null) {
			Controller ctrl = getPlayer();
			Class uoMaskTableControlClassToUse = uoMaskTableControlClass;
			if (null == uoMaskTableControlClassToUse) {
				try {
					uoMaskTableControlClassToUse = Class
							.forName("org.bluray.media.UOMaskTableControl");
				} catch (ClassNotFoundException e) {

					throw new NoClassDefFoundError(e.getMessage());
				}
				uoMaskTableControlClass = uoMaskTableControlClassToUse;
			}
			uoMaskTableControl = (UOMaskTableControl) ctrl
					.getControl(uoMaskTableControlClassToUse.getName());

		}
		return uoMaskTableControl;
	}

	public boolean requestRelease(ResourceProxy arg0, Object arg1) {
		// Returning false refuses to give up the resource when another client asks for it.
		return false;
	}

	public void release(ResourceProxy arg0) {
	}

	public void notifyRelease(ResourceProxy arg0) {

	}

	public void addControllerListener(ControllerListener l) {
		// Duplicates are found by contains, which uses equals, so a listener is registered at most
		// once.
		if (controllerListeners.contains(l)) {
			return;
		}
		controllerListeners.add(l);
	}

	public void removeControllerListener(ControllerListener l) {
		if (!controllerListeners.contains(l)) {
			return;
		}
		controllerListeners.remove(l);
	}

	synchronized public int updatePsr5() {
		// PSR 5 is read only while the player is Started. Otherwise the last stored value is
		// returned.
		if (player != null && ((Controller) getPlayer()).getState() == Controller.Started) {
			storedPsr5 = RegisterAccess.getInstance().getPSR(5);
		}
		return storedPsr5;
	}

	/**
	 * Returns the same value as getPlaylistBase.
	 */
	public String getPlaylistBaseName() {
		return playlistBase;
	}

	protected void markPlayerStale() {
		playerStale = true;
	}

	public boolean hasResumePointSet() {
		return hasResumePoint;
	}

	public void setResumePoint(long t) {
		// Not synchronized, unlike setResumeTimecode. A negative t is stored without setting the
		// flag.
		if (t > 0) {
			hasResumePoint = true;
		}

		resumeTimecode = t;
	}

	public synchronized void stopPolling() {
		DebugLog.log("stop poll");
		// Clearing the flag ends run's loop after its current sleep. join waits at most 500 ms, so
		// the thread may still be finishing, and may still call onClipEnd, after this returns.
		polling = false;
		if (pollThread != null) {
			try {
				pollThread.join(500);

			} catch (Exception ie) {

			}
		}
	}

	private synchronized void startPolling() {
		if (pollListeners == null) {
			return;
		}

		// polling is set before start so the new thread's loop sees it true. Each start creates a
		// new Thread, since a Thread cannot be started twice.
		if (polling) {
			return;
		}
		DebugLog.log("start poll");
		pollThread = new Thread(this);
		polling = true;
		pollThread.start();

	}
	
	public void setPollIntervalMs(int i) {
		pollIntervalMs = i;
	}

	public void syncWith(BDJVideoPlayer v) {
		try {

			// Copies the other player's live choices. Because selectAudioStream,
			// selectSubtitleStream and setSubtitlesEnabled are used, they also become this
			// player's preferences. An index of −1 fails the range check and is ignored. The first
			// exception skips the remaining steps.
			selectAudioStream(v.getCurrentAudioIndex());
			selectSubtitleStream(v.getCurrentSubtitleIndex());
			setSubtitlesEnabled(v.isSubtitlingOn());
			setResumeTimecode(v.getResumeTimecode());

		} catch (Exception e) {

			DebugLog.log("Exception synchronizing BDJVideos"
					+ e.toString());
		}
	}

	public void addPollListener(PollListener l) {
		// No duplicate check is made here, unlike addControllerListener.
		if (pollListeners == null) {
			pollListeners = new ArrayList();
		}
		pollListeners.add(l);
	}

	public void run() {

		DebugLog.log("Starting BDJVideo StartState Polling Thread");

		// onPollStart is sent to every listener before the loop begins, and onClipEnd is sent after
		// polling ends. A failing listener is skipped, so it cannot stop the others.
		if (pollListeners != null) {
			for (int i = 0; i < pollListeners.size(); i++) {
				try {
					((PollListener) pollListeners.get(i)).onPollStart();
				} catch (Exception ex) {

				}
			}
		}

		while (polling) {
			try {
				// Runs until stopPolling clears polling. Any exception in an iteration, such as no
				// player attached, is ignored and the loop continues.
				long tc = getMediaTime().getNanoseconds();

				// Only positive times are stored, so a zero reading at the start does not wipe an
				// existing resume point. Ticks are sent only for those times as well.
				if (tc > 0) {
					synchronized (this) {
						resumeTimecode = tc;
					}

					if (pollListeners != null) {
						for (int i = 0; i < pollListeners.size(); i++) {
							try {
								((PollListener) pollListeners.get(i))
										.onTick(tc);
							} catch (Exception ex) {

							}
						}
					}
				}

				try {
					// The static interval is read on each pass, so a change through
					// setPollIntervalMs takes effect on the next sleep.
					Thread.sleep(pollIntervalMs);
				} catch (Exception ie) {

				}

			} catch (Exception ex) {

			}
		}

		if (pollListeners != null) {
			for (int i = 0; i < pollListeners.size(); i++) {
				try {

					((PollListener) pollListeners.get(i)).onClipEnd();
				} catch (Exception e) {

				}
			}
		}

		DebugLog.log("Ending BDJVideo Thread");

	}

	public void setVideoSize(int x, int y, int sizeMode) {

		try {

			// Any sizeMode other than 0, 1 or 2 keeps these full-size defaults. For example,
			// sizeMode 1 with x = 960, y = 0 gives the destination (960, 0, 960, 540).
			int width = 1920;
			int height = 1080;

			// 1, 960x540
			// 2, 480x270
			// otherwise, 1920x1080

			switch (sizeMode) {
			case 0:
				width = 1920;
				height = 1080;
				break;

			case 1:
				width = 960;
				height = 540;
				break;
			case 2:
				width = 480;
				height = 270;
				break;

			}

			AWTVideoSizeControl mySize;

			// A player without this control returns null, and resizing is skipped. A null player
			// throws, and the catch below logs it.
			mySize = (AWTVideoSizeControl) ((Controller) player)
					.getControl("javax.tv.media.AWTVideoSizeControl");
			if (mySize == null) {
				DebugLog.log("null AWTVideoSizeControl: Aborting...");
				return;
			}
			mySize.setSize(new AWTVideoSize(videoBounds, new Rectangle(x, y,
					width, height)));
		} catch (Exception ex) {
			DebugLog.log("Video Resize Exception");
		}
	}

	public void onPollStart() {

	}

	public void onTick(long tc) {

		// Runs on the poll thread. With more than one angle, it reselects the chosen entry when
		// the active angle differs. When not Started, findActiveVideoIndex returns −1, which also
		// counts as a difference.
		if (videoStreams != null && getAngleCount() > 1) {

			// Check if we have switched to the wrong angle
			int active = findActiveVideoIndex();
			if (active != videoIndex) {
				selectAngle(videoStreams[videoIndex].getIndex());
			}
		}
	}

	public void onClipEnd() {

	}

	/**
	 * Enable subtitles for PiP. Requires a pip subtitle exists with the same
	 * label as the current subtitle stream, and ends with "PIP". The label does
	 * not have to match, only the language.
	 */
	public void turnOnPipSubtitles() {

		DebugLog.log("turnOnPiPSubtitles ");
		if (getPlayer() == null) {
			DebugLog.log("turnOnPiPSubtitles Player is null");
			return;
		} else if (((Controller) getPlayer()).getState() != Controller.Started) {
			DebugLog.log("turnOnPiPSubtitles Player not Started");
			return;
		}

		DebugLog.log("turnOnPiPSubtitles BEGIN");

		String label = getSubtitleStream().getName();

		// A subtitle name that already contains "PIP" means nothing is changed.
		if (label.indexOf("PIP") == -1) {

			// Label pattern: 3 letter language code followed by "PIP"
			String language = label.substring(0, 3);
			language = language + "PIP";
			DebugLog.log("turnOnPiPSubtitles label =" + language);

			boolean found = false;

			SubtitleTrack[] tracks = getSubtitleStreams();

			// The loop does not stop at the first match, so if several tracks share the name, each
			// is applied in turn and the last one stays active.
			for (int i = 0; i < tracks.length; i++) {
				if (tracks[i].getName().equals(language)) {

					DebugLog.log("Matching PIP sub found");

					boolean on = isSubtitlingOn();
					savedSubtitleIndex = getCurrentSubtitleIndex();
					savedSubtitlesOn = on;

					// The current index and on/off state are saved first, so setPipDisplay(false)
					// can restore them.
					applySubtitleStream(tracks[i].getIndex());
					applySubtitlesDisplay(true);

					found = true;
				}
			}

			if (!found) {
				DebugLog
						.log("turnOnPiPSubtitles No matching PIP stream found for "
								+ language);
				// Fallback lookup by a fixed track name when the language-specific one is missing.
				language = "engPIP0";
				for (int i = 0; i < tracks.length; i++) {
					if (tracks[i].getName().equals(language)) {

						DebugLog.log("Matching PIP sub found");

						boolean on = isSubtitlingOn();
						savedSubtitleIndex = getCurrentSubtitleIndex();
						savedSubtitlesOn = on;

						applySubtitleStream(tracks[i].getIndex());
						applySubtitlesDisplay(true);

						found = true;
					}
				}

				return;

			}
		}
	}

	public void setPipDisplay(boolean b) {

		// Below profile 1.1 the call does nothing, and pipDisplay is not updated.
		if (!SettingsManager.profileAtLeast1_1) {
			return;
		}

		// Return and save the setting if the controller has not started yet
		pipDisplay = b;

		try {
			// A null player throws here. The outer catch swallows it, but pipDisplay already holds
			// the request, so a later StartEvent can apply it when the pending flag is set.
			if (((Controller) getPlayer()).getState() == Controller.Started) {

				DebugLog.log("Attempting to set PiP Display " + b);

				try {

					Controller ctrl = getPlayer();
					PiPControl pipControl;
					Class piPControlClassToUse = piPControlClass;
					if (null == piPControlClassToUse) {
						try {
							piPControlClassToUse = Class
									.forName("org.bluray.media.PiPControl");
						} catch (ClassNotFoundException e) {

							throw new NoClassDefFoundError(e.getMessage());
						}
						piPControlClass = piPControlClassToUse;
					}
					pipControl = (PiPControl) ctrl.getControl(piPControlClassToUse
							.getName());

					if (pipControl == null) {
						DebugLog.log("BDJVideo.setPiPDisplay: ERROR No PiPControl ");
					} else {

						// Always selects stream number 1 before switching the display.
						pipControl.selectStreamNumber(1);
						pipControl.setDisplay(b);

						// try to set the audio control

						if (b == true) {

							// The secondary audio and gain steps each have their own try block, so
							// a failure in one does not skip the other or the subtitle step.
							try {
								DebugLog.log("Setting Secondary Audio Stream ");

								Class secondAudioControlClassToUse = secondaryAudioControlClass;
								if (null == secondAudioControlClassToUse) {
									try {
										secondAudioControlClassToUse = Class
												.forName("org.bluray.media.SecondaryAudioControl");
									} catch (ClassNotFoundException e) {

										throw new NoClassDefFoundError(e
												.getMessage());
									}
									secondaryAudioControlClass = secondAudioControlClassToUse;
								}
								SecondaryAudioControl audioCtrl2 = (SecondaryAudioControl) ctrl
										.getControl(secondAudioControlClassToUse
												.getName());

								audioCtrl2.selectStreamNumber(1);

							} catch (Throwable t) {

								DebugLog.log("BDJVideo.setPiPDisplay(): " + t);
							}

							try {

								DebugLog
										.log("Setting Secondary Gain Control mute false ");

								Class secondGainControlClassToUse = secondaryGainControlClass;
								if (null == secondGainControlClassToUse) {
									try {
										secondGainControlClassToUse = Class
												.forName("org.bluray.media.SecondaryGainControl");
									} catch (ClassNotFoundException e) {

										throw new NoClassDefFoundError(e
												.getMessage());
									}
									secondaryGainControlClass = secondGainControlClassToUse;
								}
								SecondaryGainControl gainCtrl = (SecondaryGainControl) ctrl
										.getControl(secondGainControlClassToUse
												.getName());

								gainCtrl.setMute(false);
							} catch (Throwable t) {

								DebugLog.log("BDJVideo.setPiPDisplay(): " + t);
							}
							// try to set subtitles

							turnOnPipSubtitles();
						} else {
							// Restore previous subtitles settings
							if (savedSubtitleIndex != -1) {
								selectSubtitleStream(savedSubtitleIndex);
								setSubtitlesEnabled(savedSubtitlesOn);
								savedSubtitleIndex = -1;
							}
						}
					}

				} catch (Throwable t) {

					DebugLog.log("BDJVideo.setPiPDisplay: " + t);

				}

			} else if (pipDisplay == false) {
				// Cancels any saved subtitle restore when PiP is turned off before playback has
				// started.
				savedSubtitleIndex = -1;
			}
		} catch (Exception e) {

		}

	}

	public boolean isPipDisplay() {

		if (!SettingsManager.profileAtLeast1_1) {
			return false;
		}

		try {
			// While Started, the answer is refreshed from the PiP control. Otherwise the last
			// stored request is returned.
			if (((Controller) getPlayer()).getState() == Controller.Started) {
				try {
					Controller ctrl = getPlayer();
					PiPControl pipControl;
					Class piPControlClassToUse = piPControlClass;
					if (null == piPControlClassToUse) {
						try {
							piPControlClassToUse = Class
									.forName("org.bluray.media.PiPControl");
						} catch (ClassNotFoundException e) {

							throw new NoClassDefFoundError(e.getMessage());
						}
						piPControlClass = piPControlClassToUse;
					}
					pipControl = (PiPControl) ctrl.getControl(piPControlClassToUse
							.getName());

					if (pipControl == null) {
						DebugLog
								.log("BDJVideo.setPiPDisplay: ERROR No PiPControl ");
					} else {
						pipDisplay = pipControl.getDisplay();

					}

				} catch (Throwable t) {

					DebugLog.log("BDJVideo.setPiPDisplay: " + t);

				}
			}
		} catch (Exception e) {

		}

		return pipDisplay;
	}

	public void setPendingPipDisplay(boolean b) {
		// Read when a StartEvent arrives to decide whether to reapply pipDisplay.
		pendingPipDisplay = b;
	}

	public boolean isPendingPipDisplay() {
		return pendingPipDisplay;
	}

}
