package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsStore;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.Refreshable;
import com.draratro.spe.bdj.utility.RegisterStore;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.media.Clock;
import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.RateChangeEvent;
import javax.media.StartEvent;
import javax.media.Time;

import org.bluray.media.AngleControl;
import org.bluray.media.AudioControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.PiPControl;
import org.bluray.media.PlayListChangeControl;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.PrimaryGainControl;
import org.bluray.media.SecondaryAudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEventControl;
import org.davic.media.MediaTimePositionControl;
import org.davic.net.InvalidLocatorException;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Implements the DAVIC resource client interface, but requestRelease below declines every request,
 * so the held resource is never handed back on demand.
 */
public class BdjVideo implements ResourceClient {

	/**
	 * isStandardDefinition compares against the two SD values ignoring case, so any other type
	 * string counts as not standard definition.
	 */
	public static final String VIDEO_TYPE_HD = "HD";
	public static final String VIDEO_TYPE_SD43 = "SD43";
	public static final String VIDEO_TYPE_SD169 = "SD169";
	public static final String OPEN_MENU_ON_MARK_REACHED = "OPENMENU_ON_MARKREACHED";

	/**
	 * Overwritten by loadType, which falls back to HD when the settings have no type.
	 */
	private String videoType = VIDEO_TYPE_HD;

	public static final String FEATURE_GLOBALIZE = "FEATURE_GLOBALIZE";
	public static final String MENU_LANG = "MENU_LANG";
	public static final String CURRENT_FEATURE = "$CURRENT_FEATURE";

	protected static final String MARK_CURRENT_FEATURE_WARNINGS_PLAYED = "MARK_CURRENT_FEATURE_WARNINGS_PLAYED";
	protected static final String DEFAULT_OPEN_MENU = "OPEN_MENU";
	protected static final String DO_NOTHING = "DO_NOTHING";

	/**
	 * getChapterCount returns this value when no chapters were loaded.
	 */
	private static final int DEFAULT_ANGLE_COUNT = 2;

	/**
	 * Null means no preferred patching is configured, which is what hasNoPatching reports.
	 */
	private String preferredPatching = null;

	/**
	 * Stays null unless the settings hold a chapters node; each entry is built from four
	 * consecutive integers.
	 */
	protected Chapter[] chapters;

	private String analyticsType = null;
	private String analyticsDesc = null;

	private boolean vamDubCredit = false;
	private boolean dubCredit = false;

	private String name = "";
	private Player player;
	private ArrayList items = new ArrayList();
	protected String playlistLocator = "";
	/**
	 * A negative value leaves the mark suffix off the locator; assigned through setMarkIndex so
	 * globalized features stay in step.
	 */
	protected int markIndex = -1;
	/**
	 * Last value read from PSR 5 while the player was Started; set back to 1 at end of media.
	 */
	private int trackState = 1;
	/**
	 * Decides whether a StartEvent runs updateAudioSubtitleSettings.
	 */
	private boolean audioSubSettingsDone = false;

	protected boolean playPending = false;
	protected String playlistId = null;
	private String nextVideo = null;
	private String menuName = null;
	private String videoName = null;

	private StreamSettings mediaState = null;

	/**
	 * Result of parseTimecode on the settings value, or 0 when the settings have no duration.
	 */
	protected long duration = 0;
	protected boolean ready = false;
	private boolean locked = false;

	/**
	 * track time used to notify menus to refresh themselves
	 */
	private final long NANOS_PER_SECOND = 1000000000L;
	/**
	 * Time from the previous updateTime call; a refresh fires when the new time is more than one
	 * second away from it in either direction.
	 */
	private long lastTime = 0;
	/**
	 * Refreshable objects told to refresh by updateTime, in the order they were added.
	 */
	private ArrayList listeners = new ArrayList();

	private BdjVideo linkedVideo = null;

	private boolean rateLocked = false;

	private int retryCount = 0;

	/**
	 * audio gain applied to the primary gain control
	 */
	private float audioGain = 1.0f;

	/**
	 * index of currently selection video stream
	 */
	private int videoStreamIndex = 0;
	private MediaTrack[] videoStreams = null;
	/**
	 * Resume position in nanoseconds; seekAndPlay stores its argument here and syncTimecode copies
	 * the player clock into it.
	 */
	protected long timecode = 0;
	/**
	 * Set by setDetached and cleared by detach; while true, skipToMark and seekTimecode restart
	 * playback instead of using the live controls.
	 */
	private boolean detached = false;

	private Rectangle videoBounds = new Rectangle(0, 0, 1920, 1080);

	/**
	 * Defaults to the open-menu action; the other actions stay null unless loadVideoOptions finds
	 * a key for them.
	 */
	private String onStartAction = DEFAULT_OPEN_MENU;
	private String onEndAction = null;
	private String onPlayAction = null;
	private String onPauseAction = null;
	private String onMarkReachedAction = null;

	private boolean playbackCompleted = false;

	private static int counter = 41;
	private int titleSpace = -1;
	private int currentMarkIndex;
	/**
	 * Updated by playItemReached from each play-item event.
	 */
	private int playItemIndex;

	/**
	 * These Class caches are shared by all instances and filled on first use; a missing class
	 * turns into NoClassDefFoundError, which each getter's outer catch turns into a null return.
	 */
	static Class pipControlClass;
	static Class secondaryAudioControlClass;
	static Class angleControlClass;
	static Class playbackControlClass;
	static Class audioControlClass;
	static Class subtitlingControlClass;
	static Class playListChangeControlClass;
	static Class mediaTimePositionControlClass;
	static Class mediaTimeEventControlClass;
	static Class primaryGainControlClass;

	public BdjVideo(final String nodeName, final String videoId)
			throws InvalidLocatorException, NoPlayerException, IOException {
		this.name = nodeName;
		mediaState = new StreamSettings(this);
		this.playlistId = videoId.substring("bd://PLAYLIST:".length());
		this.playlistLocator = videoId;
		VideoManager.getInstance().addVideo(this);
	}

	/**
	 * Loads every setting before building the stream settings, and calls register() last so the
	 * manager only sees a fully loaded instance.
	 */
	public BdjVideo(final String xmlPath) throws InvalidLocatorException, NoPlayerException,
			IOException {
		DebugLog.log("xml path is: " + xmlPath);
		loadPlaylist(xmlPath);
		this.videoName = extractName(xmlPath);
		this.name = this.videoName;
		loadAnalytics(xmlPath);
		loadType(xmlPath);
		loadMenuName(xmlPath);
		loadNextVideo(xmlPath);
		loadVideoOptions(xmlPath);
		loadDuration(xmlPath);
		loadChapters(xmlPath);
		loadPreferredPatching(xmlPath);
		loadVamDubCredits(xmlPath);

		this.mediaState = new StreamSettings(this, AudioTrackList.create(xmlPath), SubtitleList
				.load(xmlPath));

		register();
	}

	/**
	 * Overridable so subclasses can change how an instance is registered.
	 */
	protected void register() {
		VideoManager.getInstance().addVideo(this);
	}

	protected void setVideoName(final String name) {
		this.videoName = name;
		this.name = name;
	}

	public boolean isPlaybackCompleted() {
		return this.playbackCompleted;
	}

	public StreamSettings getMediaState() {
		return this.mediaState;
	}

	/**
	 * Goes through getPlayer, so a missing player is logged; the cast-and-call then throws, and
	 * the catch returns null. The other control getters follow the same pattern.
	 */
	public PiPControl getPiPControl() {
		try {
			final Controller contr = getPlayer();
			if (pipControlClass == null) {
				try {
					pipControlClass = Class.forName("org.bluray.media.PiPControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (PiPControl) contr.getControl(pipControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	public SecondaryAudioControl getSecondaryAudioControl() {
		try {
			final Controller contr = getPlayer();
			if (secondaryAudioControlClass == null) {
				try {
					secondaryAudioControlClass = Class.forName("org.bluray.media.SecondaryAudioControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (SecondaryAudioControl) contr.getControl(secondaryAudioControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	public AngleControl getAngleControl() {
		try {
			final Controller contr = this.getPlayer();
			if (angleControlClass == null) {
				try {
					angleControlClass = Class.forName("org.bluray.media.AngleControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (AngleControl) contr.getControl(angleControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	/**
	 * Reads the id under ".playlist" and builds the locator that getBdLocator and
	 * getPlaylistNumber depend on.
	 */
	protected void loadPlaylist(final String xmlPath) {
		this.playlistId = SettingsStore.getInstance().getString(xmlPath + ".playlist");
		this.playlistLocator = "bd://PLAYLIST:" + this.playlistId;
		DebugLog.log("created playlist " + this.name + " with locator: " + this.playlistLocator);
	}

	/**
	 * Keeps the last dot-separated token; for example "videos.extras.trailer" gives "trailer". A
	 * string without dots is returned whole, and "" or only dots give "", because StringTokenizer
	 * skips empty tokens.
	 */
	public static String extractName(final String xmlPath) {
		final StringTokenizer st = new StringTokenizer(xmlPath, ".");
		String name = "";
		while (st.hasMoreTokens()) {
			name = st.nextToken();
		}
		return name;
	}

	/**
	 * Both values are read only when both keys exist, so hasAnalytics is false if either one is
	 * absent.
	 */
	protected void loadAnalytics(final String xmlPath) {
		final String typeKey = xmlPath + ".analytics.type";
		final String descKey = xmlPath + ".analytics.desc";

		if (SettingsStore.getInstance().hasNode(typeKey) && SettingsStore.getInstance().hasNode(descKey)) {
			analyticsType = SettingsStore.getInstance().getString(typeKey);
			analyticsDesc = SettingsStore.getInstance().getString(descKey);
		}
	}

	protected void loadType(final String xmlPath) {
		videoType = SettingsStore.getInstance().getString(xmlPath + ".type");
		if (videoType == null) {
			videoType = VIDEO_TYPE_HD;
		}
	}

	protected void loadMenuName(final String xmlPath) {
		this.menuName = SettingsStore.getInstance().getString(xmlPath + ".menu-name");
	}

	/**
	 * Stays null when the settings have no next-video key.
	 */
	protected void loadNextVideo(final String xmlPath) {
		this.nextVideo = SettingsStore.getInstance().hasNode(xmlPath + ".next-video") ? SettingsStore.getInstance().getString(
				xmlPath + ".next-video") : null;
	}

	/**
	 * Each of the five action keys overrides its field only if present, so onStartAction keeps its
	 * open-menu default when no on-start key is set.
	 */
	protected void loadVideoOptions(final String xmlPath) {
		final String optionsKey = xmlPath + ".video-options";
		if (SettingsStore.getInstance().hasNode(optionsKey + ".on-start")) {
			this.onStartAction = SettingsStore.getInstance().getString(optionsKey + ".on-start");
		}
		if (SettingsStore.getInstance().hasNode(optionsKey + ".on-end")) {
			this.onEndAction = SettingsStore.getInstance().getString(optionsKey + ".on-end");
		}
		if (SettingsStore.getInstance().hasNode(optionsKey + ".on-play")) {
			this.onPlayAction = SettingsStore.getInstance().getString(optionsKey + ".on-play");
		}
		if (SettingsStore.getInstance().hasNode(optionsKey + ".on-pause")) {
			this.onPauseAction = SettingsStore.getInstance().getString(optionsKey + ".on-pause");
		}
		if (SettingsStore.getInstance().hasNode(optionsKey + ".on-mark-reached")) {
			this.onMarkReachedAction = SettingsStore.getInstance().getString(optionsKey + ".on-mark-reached");
		}
	}

	private void loadDuration(final String xmlPath) {
		final String durationStr = SettingsStore.getInstance().getString(xmlPath + ".duration");
		if (durationStr == null) {
			this.duration = 0;
		} else {
			this.duration = SettingsStore.getInstance().parseTimecode(durationStr);
		}
	}

	/**
	 * The list must hold a multiple of four values; for example eight integers give two chapters,
	 * built from values 0 to 3 and 4 to 7.
	 */
	private void loadChapters(final String xmlPath) {
		if (SettingsStore.getInstance().hasNode(xmlPath + ".chapters")) {
			final int[] chaps = SettingsStore.getInstance().getIntArray(xmlPath + ".chapters", ',');

			this.chapters = new Chapter[chaps.length / 4];
			for (int i = 0, c = 0; i < chaps.length; i += 4, c++) {
				this.chapters[c] = new Chapter(chaps[i], chaps[i + 1], chaps[i + 2], chaps[i + 3]);
			}
		}
	}

	/**
	 * Each flag stays false unless its key exists; hasDubCredit is true if either flag is set.
	 */
	private void loadVamDubCredits(final String xmlPath) {
		if (SettingsStore.getInstance().hasNode(xmlPath + ".is-vam-dub-credit")) {
			this.vamDubCredit = SettingsStore.getInstance().getBoolean(xmlPath + ".is-vam-dub-credit");
		}
		if (SettingsStore.getInstance().hasNode(xmlPath + ".is-dub-credit")) {
			this.dubCredit = SettingsStore.getInstance().getBoolean(xmlPath + ".is-dub-credit");
		}
	}

	private void loadPreferredPatching(final String xmlPath) {
		if (SettingsStore.getInstance().hasNode(xmlPath + ".preferred-patching")) {
			this.preferredPatching = SettingsStore.getInstance().getString(xmlPath + ".preferred-patching");
		}
	}

	public boolean hasNoPatching() {
		if (this.preferredPatching == null) {
			return true;
		}
		return false;
	}

	public String getPreferredPatching() {
		return this.preferredPatching;
	}

	public int getChapterCount() {
		// Returns DEFAULT_ANGLE_COUNT when chapters is null.
		return (this.chapters != null) ? this.chapters.length : DEFAULT_ANGLE_COUNT;
	}

	public boolean isVamDubCredit() {
		return this.vamDubCredit;
	}

	public boolean hasDubCredit() {
		if (this.vamDubCredit || this.dubCredit) {
			return true;
		}
		return false;
	}

	public String getAnalyticsType() {
		return this.analyticsType;
	}

	public String getAnalyticsDesc() {
		return this.analyticsDesc;
	}

	public boolean hasAnalytics() {
		if (this.analyticsType == null || this.analyticsDesc == null) {
			return false;
		} else {
			return true;
		}
	}

	public int getPlaylistNumber() {
		return Integer.parseInt(this.playlistLocator.substring("bd://PLAYLIST:".length()), 10);
	}

	public int getTitleSpace() {
		return this.titleSpace;
	}

	public long getDuration() {
		return this.duration;
	}

	/**
	 * Empty hook in this class, as are onStopped and markReached below.
	 */
	public void onStarted() {
	}

	public void onStopped() {
	}

	public void markReached(final PlaybackMarkEvent event) {
	}

	/**
	 * Stores the index reported by the event for getPlayItemIndex.
	 */
	public void playItemReached(final PlaybackPlayItemEvent event) {
		this.playItemIndex = event.getPlayItem();
	}

	public boolean requestRelease(final ResourceProxy arg0, final Object arg1) {
		// can't release this video, ever
		return false;
	}

	public void release(final ResourceProxy arg0) {
		// do nothing
	}

	public void notifyRelease(final ResourceProxy arg0) {

	}

	public String getName() {
		return this.name;
	}

	public void setTitleSpace(final int titleSpace) {
		this.titleSpace = titleSpace;
	}

	/**
	 * A title space of -1 (the default), or one equal to the current title, initializes
	 * VideoPlayer with this video in place. Otherwise a title jump is prepared and the title space
	 * changed. Every error is logged and swallowed, so callers cannot see a failure.
	 */
	protected void acquirePlayer() {
		DebugLog.log("acquireplayer called");
		DebugLog.log("title space: " + this.titleSpace);
		DebugLog.log("this: " + this.toString());

		try {
			if (titleSpace >= 0
					&& PlayerContext.getInstance().getCurrentTitle() != this.titleSpace) {
				DebugLog.log("BDJVideo.Changing TitleSpace to " + this.titleSpace);
				VideoPlayer.getInstance().prepareTitleJump(this);
				PlayerContext.changeTitleSpace(this.titleSpace);
			} else {
				VideoPlayer.getInstance().initialize(this);
			}
		} catch (final Throwable e) {

			DebugLog.log("Exception acquirePlayer: " + e.toString());

		}

	}

	public void setPlayer(final Player player) {
		this.player = player;
	}

	/**
	 * After this, the player-dependent getters fall back to their defaults (zero time, zero
	 * position) or return null.
	 */
	public void detach() {
		DebugLog.log("Detached:" + this.getClass().getName());
		this.player = null;
		this.detached = false;
	}

	/**
	 * Gives a zero Time instead of failing when no player is attached.
	 */
	public synchronized Time getMediaTime() {
		if (this.player == null) {
			return new Time(0);
		}
		return ((Clock) this.player).getMediaTime();
	}

	/**
	 * Takes PSR 8, subtracts a fixed offset and scales the result by a fixed factor; returns 0
	 * while no player is attached.
	 */
	public long getPlaybackPosition() {
		if (this.player == null) {
			return 0;
		}
		// position derived from player register 8
		return (RegisterStore.getInstance().getPsr(8) - 524280L) * 22222L;
	}

	/**
	 * Returns the stored resume position, not the live clock; syncTimecode refreshes it from the
	 * player.
	 */
	public synchronized long getTimecode() {
		return this.timecode;
	}

	public void resetTimecode() {
		setTimecode(0);
	}

	public synchronized int getCurrentMarkIndex() {
		return this.currentMarkIndex;
	}

	public synchronized int getPlayItemIndex() {
		return this.playItemIndex;
	}

	/**
	 * captureState reads the current settings into a PlaybackSettings. restoreState applies audio
	 * stream, subtitle stream and subtitle visibility to mediaState, in that order.
	 */
	public synchronized PlaybackSettings captureState() {
		return new PlaybackSettings(this);
	}

	public synchronized void restoreState(final PlaybackSettings state) {
		this.mediaState.applyAudioStreamNumber(state.getAudioId());
		this.mediaState.applySubtitleStreamNumber(state.getSubtitleId());
		this.mediaState.applySubtitleVisibility(state.isEnabled());
	}

	/**
	 * Return the A/V control for this particular instance
	 */
	public synchronized Player getPlayer() {
		// check for null player
		if (this.player == null && !ProjectSettings.isEmulated()) {
			// This only logs; callers still receive null and must handle it.
			DebugLog.log("BDJVideo.getPlayer: called when player is NULL");
			DebugLog.log("playlist id: " + this.playlistId);
		}
		return this.player;
	}

	/**
	 * Needs an attached player; with none, the call on the null result throws
	 * NullPointerException.
	 */
	public synchronized void syncTimecode() {
		setTimecode(((Clock) getPlayer()).getMediaTime().getNanoseconds());
	}

	/**
	 * Reads the field directly, so unlike getPiPControl a missing player is not logged; the
	 * resulting exception still ends in a null return.
	 */
	protected synchronized PlaybackControl getPlaybackControl() {
		try {
			final Controller contr = this.player;
			if (playbackControlClass == null) {
				try {
					playbackControlClass = Class.forName("org.bluray.media.PlaybackControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (PlaybackControl) contr.getControl(playbackControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	public synchronized AudioControl getAudioControl() {
		try {
			final Controller contr = this.player;
			if (audioControlClass == null) {
				try {
					audioControlClass = Class.forName("org.bluray.media.AudioControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (AudioControl) contr.getControl(audioControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	public synchronized SubtitlingControl getSubtitlingControl() {
		try {
			final Controller contr = this.player;
			if (subtitlingControlClass == null) {
				try {
					subtitlingControlClass = Class.forName("org.bluray.media.SubtitlingControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (SubtitlingControl) contr.getControl(subtitlingControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	protected synchronized PlayListChangeControl getPlayListChangeControl() {
		try {
			final Controller contr = this.player;
			if (playListChangeControlClass == null) {
				try {
					playListChangeControlClass = Class.forName("org.bluray.media.PlayListChangeControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (PlayListChangeControl) contr.getControl(playListChangeControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	protected MediaTimePositionControl getMediaTimePositionControl() {
		try {
			final Controller contr = this.player;
			if (mediaTimePositionControlClass == null) {
				try {
					mediaTimePositionControlClass = Class.forName("org.davic.media.MediaTimePositionControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (MediaTimePositionControl) contr.getControl(mediaTimePositionControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	protected MediaTimeEventControl getMediaTimeEventControl() {
		try {
			final Controller contr = this.player;
			if (mediaTimeEventControlClass == null) {
				try {
					mediaTimeEventControlClass = Class.forName("org.davic.media.MediaTimeEventControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			return (MediaTimeEventControl) contr.getControl(mediaTimeEventControlClass.getName());
		} catch (final Throwable e) {
			return null;
		}
	}

	/**
	 * Acquires the player, then clears playPending and returns true whether or not acquisition
	 * succeeded.
	 */
	public boolean play() {
		if (this instanceof Feature) {
			DebugLog.log("BDJVideo.play TC=" + this.timecode + " for video id: " + this.getName()
					+ " Feture version: " + ((Feature) this).getFeatureId());
		} else {
			DebugLog.log("BDJVideo.play TC=" + this.timecode + " for video id: " + this.getName());
		}

		try {
			acquirePlayer();
			DebugLog.log("player null:" + (this.player == null));

		} catch (final Throwable e) {
			DebugLog.log("Exception play() : " + e.toString());
		}
		this.playPending = false;
		return true;
	}

	public BDLocator getBdLocator() throws InvalidLocatorException {
		String mark = "";
		if (this.markIndex >= 0) {
			if (this.markIndex < 10) {
				mark = "." + "MARK:0000" + this.markIndex;
			} else if (this.markIndex < 100) {
				mark = "." + "MARK:000" + this.markIndex;
			} else if (this.markIndex < 1000) {
				mark = "." + "MARK:00" + this.markIndex;
			}
		}
		final BDLocator locator = new BDLocator(
				getPlaylistLocator() + mark);
		return locator;
	}

	public String getPlaylistLocator() {
		return this.playlistLocator;
	}

	/**
	 * Clears the resume timecode before play, so the stored position no longer applies.
	 */
	public boolean playFromStart() {
		setTimecode(0);
		return play();
	}

	/**
	 * A negative chapter throws inside the try and is only logged, so neither timecode nor mark
	 * changes. Otherwise the timecode is zeroed and the chapter stored as mark index before
	 * acquisition. Unlike play, playPending is left as it is.
	 */
	public void playFromChapter(final int chapter) {
		try {
			if (chapter < 0) {
				throw new IllegalArgumentException();
			}
			setTimecode(0);
			setMarkIndex(chapter);
			acquirePlayer();
		} catch (final Throwable e) {
			DebugLog.log("BDJVideo.playFromChapter" + e.toString());
		}
	}

	/**
	 * Stores the target in nanoseconds, then acquires the player.
	 */
	public synchronized void seekAndPlay(final long nanoseconds) {
		setTimecode(nanoseconds);
		acquirePlayer();
	}

	/**
	 * With no player, a player not Started, or a detached video, playback restarts at the mark
	 * through playFromChapter; otherwise PlaybackControl skips in place.
	 */
	public synchronized void skipToMark(final int markIndex) {

		try {
			if (this.player == null
					|| ((Controller) getPlayer()).getState() != Controller.Started || this.detached) {
				playFromChapter(markIndex);
			} else {
				getPlaybackControl().skipToMark(markIndex);
			}
		} catch (final Throwable e) {
			DebugLog.logStackTrace(e);
		}
	}

	/**
	 * Same as skipToMark, except the detached flag is not consulted.
	 */
	public synchronized void seekToMark(final int markIndex) {
		try {
			if (this.player == null
					|| ((Controller) getPlayer()).getState() != Controller.Started) {
				playFromChapter(markIndex);
			} else {
				getPlaybackControl().skipToMark(markIndex);
			}
		} catch (final Throwable e) {
			DebugLog.logStackTrace(e);
		}
	}

	/**
	 * Does nothing unless the player is Started; skipToPreviousMark below follows the same rule.
	 */
	public synchronized void skipToNextMark() {
		try {
			if (this.player == null
					|| ((Controller) getPlayer()).getState() != Controller.Started) {
				return;
			} else {
				getPlaybackControl().skipToNextMark(1);
			}
		} catch (final Throwable e) {
			DebugLog.logStackTrace(e);
		}
	}

	public synchronized void skipToPreviousMark() {
		try {
			if (this.player == null
					|| ((Controller) getPlayer()).getState() != Controller.Started) {
				return;
			} else {
				getPlaybackControl().skipToPreviousMark(1);
			}
		} catch (final Throwable e) {
			DebugLog.logStackTrace(e);
		}
	}

	/**
	 * Restarts through seekAndPlay unless a Started, non-detached player exists; in that case the
	 * JMF Time built from the value is read as nanoseconds.
	 */
	public synchronized void seekTimecode(final long timecode) {

		if (this.player == null
				|| ((Controller) getPlayer()).getState() != Controller.Started || this.detached) {
			// no video -> call acquisition
			seekAndPlay(timecode);
		} else {
			getMediaTimePositionControl().setMediaTimePosition(new Time(timecode));
		}
	}

	/**
	 * Same as seekTimecode, except the detached flag is not consulted.
	 */
	public synchronized void seekMediaTime(final long timecode) {
		if (this.player == null
				|| ((Controller) getPlayer()).getState() != Controller.Started) {
			// no video -> call acquisition
			seekAndPlay(timecode);
		} else {
			getMediaTimePositionControl().setMediaTimePosition(new Time(timecode));
		}
	}

	/**
	 * In emulation this returns true without touching a player. Otherwise it stops a Started
	 * player and returns true, and returns false when there is no player or it is not Started.
	 */
	public boolean isStopping() {
		if (ProjectSettings.isEmulated()) {
			return true;
		}
		if (this.player == null) {
			return false;
		}
		if (((Controller) getPlayer()).getState() == Controller.Started) {
			((Clock) getPlayer()).stop();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * The index is stored even when out of range, and getVideoStream then returns null. Requires
	 * setVideoStreams to have run first. The angle is switched only while Started; otherwise only
	 * the index is recorded.
	 */
	public synchronized boolean changeVideoStream(final int index) {
		DebugLog.log("changeVideoStream index:" + index);

		this.videoStreamIndex = index;

		if (index >= 0 && index < this.videoStreams.length) {

			if (this.player != null
					&& ((Controller) getPlayer()).getState() == Controller.Started) {
				selectAngle(this.videoStreams[this.videoStreamIndex].getStreamId());
			}
			return true;
		}

		DebugLog.log("changeVideoStream index " + index
				+ " is not a valid index into the video streams array.");
		return false;
	}

	public synchronized MediaTrack getVideoStream() {
		if (this.videoStreamIndex >= 0 && this.videoStreamIndex < this.videoStreams.length) {
			return this.videoStreams[this.videoStreamIndex];
		}
		return null;
	}

	/**
	 * Maps the current angle to the track whose stream id equals it; returns null when the player
	 * is not Started or no track matches.
	 */
	public synchronized MediaTrack findVideoStream() {
		int angle;

		if (this.player != null
				&& ((Controller) getPlayer()).getState() == Controller.Started) {
			angle = getCurrentAngle();
			for (int i = 0; i < this.videoStreams.length; i++) {
				if (angle == this.videoStreams[i].getStreamId()) {
					return this.videoStreams[i];
				}
			}
			DebugLog.log("getVideoStream invalid " + angle);
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Index version of findVideoStream, giving -1 in the same cases where that method gives null.
	 */
	public synchronized int findVideoStreamIndex() {
		int angle;

		if (this.player != null
				&& ((Controller) getPlayer()).getState() == Controller.Started) {
			angle = getCurrentAngle();
			for (int i = 0; i < this.videoStreams.length; i++) {
				if (angle == this.videoStreams[i].getStreamId()) {
					return i;
				}
			}
			DebugLog.log("getVideoStream invalid " + angle);
			return -1;
		} else {
			return -1;
		}
	}

	public synchronized int getVideoStreamIndex() {
		return this.videoStreamIndex;
	}

	public synchronized MediaTrack[] getVideoStreams() {
		return this.videoStreams;
	}

	/**
	 * Any failure is logged and swallowed, including a null angle control.
	 */
	public synchronized void selectAngle(final int angle) {
		try {
			getAngleControl().selectAngle(angle);
		} catch (final Throwable e) {
			DebugLog.logStackTrace(e);
		}
	}

	/**
	 * Reports 0 when no angle control can be found.
	 */
	public int getAvailableAngles() {
		if (getAngleControl() != null) {
			return getAngleControl().getAvailableAngles();
		} else {
			return 0;
		}
	}

	/**
	 * No null guard: without an angle control this throws NullPointerException.
	 */
	public int getCurrentAngle() {
		return getAngleControl().getCurrentAngle();
	}

	/**
	 * Only InvalidAngleException is caught; a null control still throws NullPointerException to
	 * the caller.
	 */
	public void selectAngleQuietly(final int angle) {
		try {
			getAngleControl().selectAngle(angle);
		} catch (final InvalidAngleException ex) {
			DebugLog.logStackTrace(ex);
		}
	}

	/**
	 * The value is always stored, but applied only while the player is Started or Prefetched; it
	 * returns true only when the level was set. A stored value reaches the player later through
	 * updateAudioSubtitleSettings.
	 */
	public synchronized boolean setAudioGain(final float val) {

		DebugLog.log("setAudioGain called w/ value: " + val);
		this.audioGain = val;
		// we need a player to get the control
		if (this.player != null
				&& (((Controller) getPlayer()).getState() == Controller.Started || ((Controller) getPlayer())
						.getState() == Controller.Prefetched)) {
			DebugLog.log("player is started, will update gain settings");
			try {
				if (primaryGainControlClass == null) {
					try {
						primaryGainControlClass = Class.forName("org.bluray.media.PrimaryGainControl");
					} catch (final ClassNotFoundException ex) {
						throw new NoClassDefFoundError(ex.getMessage());
					}
				}
				((PrimaryGainControl) getPlayer().getControl(primaryGainControlClass.getName())).setLevel(this.audioGain);
				return true;
			} catch (final Throwable ex) {
				DebugLog.logStackTrace(ex);
				return false;
			}
		}

		return false;
	}

	/**
	 * Handles only three event kinds; every exception is logged so the controller's event thread
	 * is not interrupted.
	 */
	public void controllerUpdate(final ControllerEvent event) {

		DebugLog.log("BDJVideo controllerUpdate: " + event.getClass().getName());

		try {
			if (this.player == null) {
				DebugLog.log("null player in BDJVideo ControllerUpdate");
				return;
			}

			// Clearing the completed flag on each start lets isPlaybackCompleted reflect only the
			// current run.
			if (event instanceof StartEvent) {
				DebugLog
						.log("updating m_playback_completed to false");
				this.playbackCompleted = false;
				if (!this.audioSubSettingsDone) {
					DebugLog.log("!audioSubSettingsDoneFlag");
					this.updateAudioSubtitleSettings();
					// Setting the flag back to false after the update means the settings are
					// applied again on every StartEvent.
					this.audioSubSettingsDone = false;
				}
			} else if (event instanceof EndOfMediaEvent) {
				DebugLog.log("BDJVideo: Reached end of media");

				// End of media marks the video complete, resets the parental feature, clears the
				// resume timecode (across all features when globalized) and resets the track
				// state.
				this.playbackCompleted = true;

				DebugLog
						.log("playback completed? "
								+ this.playbackCompleted);

				DiscStateManager.getInstance().getParentalFeature().reset();

				setTimecode(0);

				this.trackState = 1;

			} else if (event instanceof RateChangeEvent) {
				// Any nonzero rate, forward or reverse, closes an open resume menu.
				if (Math.abs(((RateChangeEvent) event).getRate()) > 0.0f
						&& MenuResume.isOpen()) {
					DebugLog
							.log("BDJVideo rate changed to abs > 0... resume menu is open so it'll be closed now");
					MenuResume.closeIfOpen();
				}
			}

		} catch (final Throwable e) {
			DebugLog.log("ERROR: BDJVideo controllerUpdate: " + e.toString());
			DebugLog.logStackTrace(e);
		}
	}

	/**
	 * Makes this the current video in VideoManager and sets mark index 0, then applies the stored
	 * gain if a gain control exists, and finally records the result of mediaState.applySettings. A
	 * null player throws inside the outer try and leaves the flag false.
	 */
	public synchronized void updateAudioSubtitleSettings() {
		DebugLog.log("updateAudioSubtitleSettings called");

		try {

			VideoManager.getInstance().setCurrentVideoId(this.getName());
			setMarkIndex(0);
			if (primaryGainControlClass == null) {
				try {
					primaryGainControlClass = Class.forName("org.bluray.media.PrimaryGainControl");
				} catch (final ClassNotFoundException ex) {
					throw new NoClassDefFoundError(ex.getMessage());
				}
			}
			if ((PrimaryGainControl) getPlayer().getControl(primaryGainControlClass.getName()) != null) {
				DebugLog.log("got gain control");
				try {
					DebugLog.log("audio gain is being set to: " + this.audioGain);
					if (primaryGainControlClass == null) {
						try {
							primaryGainControlClass = Class.forName("org.bluray.media.PrimaryGainControl");
						} catch (final ClassNotFoundException ex) {
							throw new NoClassDefFoundError(ex.getMessage());
						}
					}
					((PrimaryGainControl) getPlayer().getControl(primaryGainControlClass.getName())).setLevel(this.audioGain);
				} catch (final Throwable e) {
					DebugLog.log("could not set gain");
				}
			} else {
				DebugLog.log("could not get gain control, was null");
			}
			this.audioSubSettingsDone = this.mediaState.applySettings();
		} catch (final Exception exc) {
			DebugLog.log(" got an exception in updateAudioSubtitleSettings" + exc);
			this.audioSubSettingsDone = false;
		}
	}

	/**
	 * Pausing and resuming work through the clock rate (0 and 1), and both are skipped when no
	 * player is attached.
	 */
	public void pause() {
		if (this.player != null) {
			((Clock) this.player).setRate(0.0f);
		}
	}

	public void resume() {
		if (this.player != null) {
			((Clock) this.player).setRate(1.0f);
		}
	}

	/**
	 * In emulation the rate comes from settings; without a player it logs and returns 0.
	 */
	public float getRate() {
		if (ProjectSettings.isEmulated()) {
			return (float) ProjectSettings.getInstance().getDouble(
					"settings.emulate.video-rate");
		}
		if (this.player != null) {
			return ((Clock) this.player).getRate();
		}
		DebugLog.log("ERROR: Cannot get rate.");
		return 0.0f;
	}

	/**
	 * No null guard: without a player this throws NullPointerException.
	 */
	public void setRate(final float rate) {
		((Clock) getPlayer()).setRate(rate);
	}

	public synchronized void setVideoStreams(final MediaTrack[] videoStreams) {
		this.videoStreams = videoStreams;
	}

	/**
	 * Refreshes from PSR 5 only while Started; otherwise the last cached or assigned value is
	 * returned.
	 */
	public synchronized int getTrackState() {
		if (this.player != null
				&& ((Controller) getPlayer()).getState() == Controller.Started) {
			this.trackState = RegisterStore.getInstance().getPsr(5);
		}
		return this.trackState;
	}

	public synchronized void setTrackState(final int value) {
		this.trackState = value;
	}

	public String getLocatorString() {
		return this.playlistLocator;
	}

	protected void setDetached() {
		this.detached = true;
	}

	/**
	 * Only a strictly positive timecode counts, so a position of 0 means no resume point.
	 */
	public boolean hasTimecode() {
		if (this.timecode > 0) {
			return true;
		}
		return false;
	}

	/**
	 * For a Feature with globalization on, every feature from PlaylistManager receives the value
	 * and the method returns, so this instance changes only if it is one of them. Otherwise only
	 * this instance changes.
	 */
	public void setTimecode(final long timecode) {
		if (this instanceof Feature && ProjectSettings.getInstance().isFeatureGlobalized()) {
			for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++) {
				BdjVideo tmp;
				tmp = (BdjVideo) PlaylistManager.getInstance().getFeature(i);
				tmp.timecode = timecode;
			}
			return;
		}

		this.timecode = timecode;
	}

	/**
	 * Uses the same globalization rule as setTimecode, applied to the mark index.
	 */
	public void setMarkIndex(final int markIndex) {
		if (this instanceof Feature && ProjectSettings.getInstance().isFeatureGlobalized()) {
			for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++) {
				BdjVideo tmp;
				tmp = (BdjVideo) PlaylistManager.getInstance().getFeature(i);
				tmp.markIndex = markIndex;
			}
			return;
		}

		this.markIndex = markIndex;
	}

	public String getVideoType() {
		return this.videoType;
	}

	public boolean isStandardDefinition() {
		if (this.videoType.equalsIgnoreCase(VIDEO_TYPE_SD169)
				|| this.videoType.equalsIgnoreCase(VIDEO_TYPE_SD43)) {
			return true;
		}
		return false;
	}

	public boolean isLocked() {
		return this.locked;
	}

	/**
	 * Ignored in emulation. For example, going from 5,000,000,000 to 5,500,000,000 ns (0.5 s
	 * apart) refreshes nothing, but a jump to 30,000,000,000 ns refreshes the listeners and closes
	 * the resume menu. lastTime is updated on every non-emulated call.
	 */
	public void updateTime(final long time) {
		if (ProjectSettings.isEmulated()) {
			return;
		}
		if (Math.abs(this.lastTime - time) > this.NANOS_PER_SECOND) {
			/**
			 * notify menus to refresh themselves
			 */
			for (int i = 0; i < this.listeners.size(); i++) {
				((Refreshable) this.listeners.get(i)).refresh();
			}

			/**
			 * close resume menu
			 */
			MenuResume.closeIfOpen();
		}
		this.lastTime = time;
	}

	/**
	 * Duplicates are allowed; removeListener removes only the first matching entry.
	 */
	public void addListener(final Refreshable listener) {
		this.listeners.add(listener);
	}

	public void removeListener(final Refreshable listener) {
		this.listeners.remove(listener);
	}

	/**
	 * The flag is only stored here and read back by isLocked.
	 */
	public void setLocked(final boolean value) {
		this.locked = value;
	}
}
