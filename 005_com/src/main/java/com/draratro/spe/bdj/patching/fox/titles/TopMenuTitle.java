/*
 * Drives the top menu title from its start to an open main menu. If a resume jump point was set
 * earlier through onResumeWorkflowRequested, onTitleStarted processes lockouts and plays the
 * stored video in whichever playlist holds it. Otherwise it registers with the project loader,
 * whose taskCompleted(3) callback runs the lockout checks and plays the pre-menu warnings.
 * Playlist callbacks then hand off: when the warnings end, the menu loop starts if loading is
 * finished, or the loading screen shows until notifyLoadingCompleted. When the menu loop starts,
 * the menu opens. resumeTitle, which is -1 when no resume is pending, is the shared state that
 * decides whether showMenu and the playlist callbacks open the resume dialog.
 */
package com.draratro.spe.bdj.patching.fox.titles;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.PresetPlaylists;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.PlaybackPolicy;
import com.draratro.spe.bdj.patching.fox.discstate.PlaybackSyncTask;
import com.draratro.spe.bdj.patching.fox.discstate.MainFeatureState;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.secondscreen.SecondScreenListener;
import com.draratro.spe.bdj.secondscreen.JargonControls;
import com.draratro.spe.bdj.settings.ProjectLoader;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.DoubleFeatureMenu;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.ui.menus.MenuRoot;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.widget.LoadingScreen;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Component;

/**
 * The TopMenuTitle is responsible for moving from the entry title to the top menu title.
 * 
 * It handles the lockout checks, the pre-menu warnings, the resume workflow and opening the main menu.
 */
public class TopMenuTitle implements TitleHandler, SettingsListener, PlaylistListener, SecondScreenListener {
	/**
	 * Holds the jump point passed to getPlaylistVideo, or -1 when none. Each path that shows the
	 * resume dialog, and the missing-video case in onTitleStarted, sets it back to -1 so the
	 * dialog opens once.
	 */
	private int resumeTitle = -1;
	/**
	 * Only PHASE_PREMENU changes behaviour in beginMainMenuPlayback; the other two phases take the
	 * same path.
	 */
	private static final int PHASE_IDLE = 0;
	private static final int PHASE_PREMENU = 1;
	private static final int PHASE_MENULOOP = 2;
	/**
	 * Both playlists are reused across title starts and rebuilt in place by setupPreMenuPlaylists
	 * and resetMenuLoopPlaylist.
	 */
	private VideoPlaylist preMenuPlaylist = VideoPlaylist.newNamedPlaylist("premenu");
	private VideoPlaylist menuLoopPlaylist = VideoPlaylist.newNamedPlaylist("menuloop");
	/**
	 * Set on the first processLockouts call; with a single instance, the checks run at most once.
	 */
	private boolean lockoutsProcessed = false;
	
	private static TopMenuTitle instance;
	
	private TopMenuTitle(){
		// When the jargon feature is on, the JargonControls singleton is created here so it exists
		// before any title callback arrives.
		if (ProjectSettings.getInstance().isJargonEnabled()) {
			JargonControls.getInstance();
		}
	}
	
	public static TopMenuTitle getInstance() {
		if (instance == null) {
			instance = new TopMenuTitle();
		}
		return instance;
	}
	
	/**
	 * Must be called before onTitleStarted for the resume path to be taken there.
	 */
	public void onResumeWorkflowRequested(int jumppoint) {
		DebugLog.log("TopMenuTitle - resumeWorkflowRequested for " + jumppoint);
		this.resumeTitle = jumppoint;
	}
	
	public int getTitleNumber() {
		return 0;
	}
	
	/**
	 * When a warning video comes up, the resume dialog is put over it. A menu-loop video opens the
	 * menu, and any other video is ignored.
	 */
	public void onTitleChanged(BdjVideo nextVideo) {
		DebugLog.log("TopMenuTitle - notifyPauseOnPrefetch");
		if (preMenuPlaylist.containsVideo(nextVideo) == true) {
			DebugLog.log("TopMenuTitle - premenu.hasVideo");
			showPrewarningResumeMenu();
		} else if (menuLoopPlaylist.containsVideo(nextVideo) == true) {
			DebugLog.log("TopMenuTitle - menuloop.hasVideo");
			showMenu();
		}
	}
	
	public void onTitleStarted() {
		DebugLog.log("> > > > > > > > > > TopMenuTitle - title flow started > > > > > > > > > >");
		// In jargon mode one, the rest of the flow is skipped: the mode is cleared and control
		// leaves through an HDMV title jump before anything plays here.
		if (JargonControls.isModeOne()) {
			JargonControls.clearJargonMode();
			// send player back to hdmv context
			PlayerContext.jumpViaHdmvTitle(90, getTitleNumber());
			return;
		}
		// If loader task 4 has already completed, the version select menu (when found) and the
		// main menu are activated first; errors there are only logged.
		if (ProjectLoader.getInstance().isTaskDone(4)) {
			try {
				if (getVersionSelectMenu() != null) {
					getVersionSelectMenu().activateMenu(99);
				}
				getMainMenu().activateMenu(99);
			} catch (Throwable t) {
				DebugLog.logStackTrace(t);
			}
		}
		
		try {
			// onTitleStarted runs on each title start, so the sync task is added only if the
			// action manager does not hold it yet.
			if (! ActionManager.getInstance().hasTask(PlaybackSyncTask.getInstance())) {
				DebugLog.log("adding the disc state updater to the action manager");
				ActionManager.getInstance().addTask(PlaybackSyncTask.getInstance());	
			}
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
		}

		// Resume path. Lockouts may never return. Both playlists are then rebuilt so the resume
		// video can be located in one of them.
		if (resumeTitle != -1) {
			DebugLog.log("TopMenuTitle - resume scenario beginning");

			processLockouts();
			
			this.setupPreMenuPlaylists();
			this.resetMenuLoopPlaylist();
				
			boolean jargonBlocksPauseOnPrefetch = ProjectSettings.getInstance().isJargonEnabled() && JargonControls.isModeTwo();	
			BdjVideo resumeVideo = VideoManager.getInstance().getPlaylistVideo(resumeTitle);
			if(resumeVideo == null) { // no video for the resume title, just open the menu
				this.resumeTitle = -1;
				beginMainMenuPlayback(PHASE_MENULOOP);
				return;
			}
			// In jargon mode two the resume video is left unlocked; otherwise it is locked before
			// playback.
			if(jargonBlocksPauseOnPrefetch){
				DebugLog.log("TopMenuTitle - jargon is enabled, and we need to skip pause-on-prefetch bruh");
			}
			else
				resumeVideo.setLocked(true);
			// Playback resumes from the parental feature's stored position.
			resumeVideo.setTimecode(DiscStateManager.getInstance().getParentalFeature().getPosition());
			// A video found in neither playlist plays through the menu loop, and in that case the
			// main menu video is locked as well.
			VideoPlaylist pl = this.preMenuPlaylist.containsVideo(resumeVideo) ? this.preMenuPlaylist : this.menuLoopPlaylist;
			if (pl == this.menuLoopPlaylist) {
				VideoManager.getInstance().getMainMenuVideo().setLocked(true);
			}
			// Registering before play lets onPlaylistStarted and onPlaylistCompleted react to this
			// playlist.
			pl.addListener(this);
			DebugLog.log("TopMenuTitle - playlist to start is: " + pl.getName());
			pl.playVideo(resumeVideo);
			pl.play();
		} else {
			DebugLog.log("TopMenuTitle - NON resume scenario");
			// Non-resume path: the title waits for loader callbacks, and loading is started only
			// if nothing has begun it yet.
			ProjectLoader.getInstance().addTask(this);
			if (!ProjectLoader.getInstance().isLoadingStarted()) {
				ProjectLoader.getInstance().startLoading();	
			}
			// An already finished task 3 is handled at once here instead of through a loader
			// callback.
			if (ProjectLoader.getInstance().isCoreBooted() && ProjectLoader.getInstance().isTaskDone(3)) {
				taskCompleted(3);
			}
		}
	}
	
	public void onTitleEnded() {
		// Unregisters from the loader and from second-screen events, so the next title start
		// registers afresh.
		ProjectLoader.getInstance().removeTask(this);
		ActionManager.getInstance().removeSecondScreenListener((SecondScreenListener)this);
		DebugLog.log("TopMenuTitle - TopMenuTitle ended");
	}
	
	public void taskCompleted(int state) {
		// Only state 3 is acted on. processLockouts runs first because on a region or parental
		// failure it never returns, so no warnings play.
		if (state == 3) {
			// check for regional playback & level
			DebugLog.log("TopMenuTitle - ready to process lockouts & play pre-menu playlists");
			processLockouts();
			// play any pre-menu content, such as warnings, etc.
			preMenuPlaylist.addListener(this);
			this.setupPreMenuPlaylists();
			preMenuPlaylist.play();
		}
	}
	
	/**
	 * Passes PHASE_PREMENU, so the menu loop is not started while a menu is open or a warning
	 * still plays. In the warning case, onPlaylistCompleted starts it later.
	 */
	public void notifyLoadingCompleted(){
		DebugLog.log("TopMenuTitle - loading completed, will begin menu playback...");
		beginMainMenuPlayback(PHASE_PREMENU);
	}
	
	public void onVideoSelected(VideoPlaylist pl, int idx) {}
	
	public void onPlaylistStarted(VideoPlaylist pl) {
		if (pl.equals(preMenuPlaylist)) {
			// Either playlist starting hides the loading screen.
			LoadingScreen.getInstance().showLoadingScreen(false);
			DebugLog.log("TopMenuTitle - playlist started 1: " + pl.getName());
			// In the resume case, the dialog is shown over the warnings as they start.
			if (this.resumeTitle != -1) {				
				showPrewarningResumeMenu();
			}
		} else if (pl.equals(menuLoopPlaylist)) {
			LoadingScreen.getInstance().showLoadingScreen(false);
			// Second-screen events are taken only while the menu loop plays and the jargon feature
			// is on; onTitleEnded removes the listener.
			if (ProjectSettings.getInstance().isJargonEnabled()){
				ActionManager.getInstance().addSecondScreenListener(this);
			}
			DebugLog.log("TopMenuTitle - playlist started 2: " + pl.getName());
			DebugLog.log("TopMenuTitle - menuloop playback has started!");
			// The menu opens at once when no delayed open is set, or when the menu video's media
			// time in nanoseconds has reached the loop in-point; otherwise this callback leaves it
			// closed.
			if ((ProjectSettings.getInstance().getMainMenuDelayedOpen() == 0) || ((((BdjVideo)VideoManager.getInstance().getMainMenuVideo()).getMediaTime().getNanoseconds()) >= ProjectSettings.getInstance().getMainMenuLoopInpoint() )) {
				showMenu();
			}
		}
	}
	
	public void onPlaylistCompleted(VideoPlaylist pl) {
		if (pl.equals(preMenuPlaylist)) {
			DebugLog.log("TopMenuTitle - PRE MENU PLAYLIST ENDED!");
			// If the warnings end before loading finishes, the loading screen is shown and menu
			// playback waits for notifyLoadingCompleted.
			if (!ProjectLoader.getInstance().isLoadingFinished()) {
				DebugLog.log("TopMenuTitle ---- loader not completed");
					Display.show();
					LoadingScreen.getInstance().showLoadingScreen(true);
			} else {
				DebugLog.log("TopMenuTitle ---- loader IS completed and pre-menu just ended. so we will begin menu playback...");
				// PHASE_IDLE skips the open-menu and warning checks, since the warnings have just
				// ended.
				beginMainMenuPlayback(PHASE_IDLE);
				
			}
		}
	}
	
	private void beginMainMenuPlayback(int phase){
		DebugLog.log("TopMenuTitle - beginMainMenuPlayback");
		
		// Any phase other than PHASE_PREMENU always proceeds. PHASE_PREMENU stops when the main or
		// version select menu is open or a warning is still playing. Example: loading completes
		// during a warning, isDoubleFeatureActive is true and nothing starts here; when the
		// warnings end, the call comes back with PHASE_IDLE and proceeds.
		if (phase != PHASE_PREMENU || 
			!(getMainMenu().isOpened() || 
			(getVersionSelectMenu() != null && getVersionSelectMenu().isOpened()) ||
				this.isDoubleFeatureActive())) {
			DebugLog.log("TopMenuTitle - will hide loader, create menu pl, and start it.");
			// A pending resume flag is applied to the feature's streams and then cleared, so the
			// sync happens once per resume.
			if (this.shouldResyncFeature() == true) {
				this.syncFeatureWithGPRs();
				this.clearFeatureState();
			}
			LoadingScreen.getInstance().showLoadingScreen(false);
			// The loop is rebuilt to hold only the menu video before the listener is added and
			// playback begins.
			this.resetMenuLoopPlaylist();
			menuLoopPlaylist.addListener(this);
			menuLoopPlaylist.play();

			// In emulation the menu is also opened right away; showMenu skips a second open once
			// the main menu is focused or open.
			if (ProjectSettings.isEmulated()) {
				showMenu();
			} 
		} else {
			DebugLog.log("TopMenuTitle - either main menu or double feature menu is open after loading completed. OR pre-menu warnings are still playing.");
		}
	}
	
	/**
	 * whether the feature playback has to be synced with the feature state kept in the GPRs
	 */
	private boolean shouldResyncFeature () {
		DebugLog.log("TopMenuTitle - checking to see if we should resync the feature w/ state gprs");
		// A flag of 1 means a resume is pending for the display feature; any other value means no
		// resync.
		if (DiscStateManager.getInstance().getDisplayFeature().getResumeFlag() == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	private void syncFeatureWithGPRs () {
		DebugLog.log("TopMenuTitle - syncFeatureWithGPRs called");
		// Copies the audio stream, subtitle stream and subtitle visibility from the main feature
		// state to the current feature. A failure is logged, and the caller clears the flag
		// regardless.
		MainFeatureState mfeature = DiscStateManager.getInstance().getMainFeature();
		BdjVideo feature = PlaylistManager.getInstance().getCurrentFeature();
		// restore audio, subtitles, etc
		try {
			feature.getMediaState().applyAudioStreamNumber(mfeature.getPrimaryAudio());
			feature.getMediaState().applySubtitleStreamNumber(mfeature.getSubtitleStream());
			feature.getMediaState().applySubtitleVisibility(mfeature.getSubtitleVisible() == 1);
			
		} catch (Throwable t) {
			DebugLog.logStackTrace(t);
		}
	}
	
	private void clearFeatureState () {
		// Clearing both the flag and the stored title keeps later menu starts from resyncing
		// again.
		DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(false);
		DiscStateManager.getInstance().getDisplayFeature().setResumeTitle(0);
	}
	
	
	private boolean isDoubleFeatureActive(){
		// True only while the current video belongs to the pre-menu playlist and has not
		// completed; with no current video it is false.
		if(VideoManager.getInstance().getCurrentVideo() == null)
			return false;
		boolean isPremenuPlaying = preMenuPlaylist.containsVideo(VideoManager.getInstance().getCurrentVideo());
		boolean hasPremenuCompleted =  VideoManager.getInstance().getCurrentVideo().isPlaybackCompleted();
		if(isPremenuPlaying && !hasPremenuCompleted)// pre-menu playlist is ACTIVE
			return true;
		return false;
	}
	
	public void showMenu() {
		IdentifiedResource currentResource = EventManager.getInstance().getCurrentMenu();
		// The && binds only to the MenuRoot test, so a focused MenuResume or DoubleFeatureMenu
		// also returns early. instanceof is false for null, so a null resource falls through to
		// the other branches.
		if (currentResource != null && 
			(currentResource instanceof MenuRoot && currentResource.getResourceId().equalsIgnoreCase("MenuAOMain")) ||
			currentResource instanceof MenuResume || 
			currentResource instanceof DoubleFeatureMenu) {
			
			DebugLog.log("TopMenuTitle - menu root, resume, or double feature is already focused. not processing showMenu again.");
			if (currentResource instanceof MenuRoot && currentResource.getResourceId().equalsIgnoreCase("MenuAOMain")) {
				DebugLog.log("TopMenuTitle - MenuRoot is focused");
			}
			if (currentResource instanceof MenuResume) {
				DebugLog.log("TopMenuTitle - MenuResume is focused");
			}
			if (currentResource instanceof DoubleFeatureMenu) {				
				DebugLog.log("TopMenuTitle - MenuDoubleFeature is focused");
			}
			return;
		} else if (resumeTitle != -1) {
			DebugLog.log("TopMenuTitle - show menu called in resume scenario, will handle specially");
			// The main menu is opened first and the resume dialog goes over it; in jargon mode two
			// the dialog is skipped and the mode reset.
			boolean jargonBlocksResumeDialog = ProjectSettings.getInstance().isJargonEnabled() && JargonControls.isModeTwo();
			DebugLog.log("TopMenuTitle - calling main menu open activate");
			getMainMenu().openMenu(0).activateMenu(0);
			if (jargonBlocksResumeDialog) {
				DebugLog.log("TopMenuTitle - jargon is enabled, and we need to skip showing the resume menu bruh");
				JargonControls.resetJargonMode();
			}else{
				// Captured after the main menu opens and handed to activateChildButton.
				final BaseMenu focusedMenu = EventManager.getInstance().getCurrentMenu();
				DebugLog.log("TopMenuTitle - calling open resume menu");
				MenuResume.focusResume();
				MenuResume.activateChildButton(focusedMenu);
			}
			// Cleared in both cases so the next showMenu takes the non-resume path.
			this.resumeTitle = -1;
		} else {
			DebugLog.log("TopMenuTitle - show menu called in NON resume scenario");
			if (getMainMenu().isOpened()) {
				 DebugLog.log("TopMenuTitle - main menu is already open, will not re-request an open");
			} else {
				DebugLog.log("TopMenuTitle - main menu is NOT open, will request an open");
				((Component) BDJApp.getInstance().getScene()).requestFocus();
				Display.show();
				
				final BdjVideo lastVideo = VideoManager.getInstance().getVideo(VideoManager.getInstance().getLastVideoId());
				// if the previous video wasn't an AddedValue Playback, then openMenu
				if (lastVideo instanceof AddedValuePlaylist || 
						(lastVideo instanceof BdjVideo && lastVideo.isVamDubCredit())) {
					DebugLog.log("TopMenuTitle - previous video was an AV");
					MenuUtility.convertToAoMenu();
					MenuUtility.returnToMenu();
				} else {
					DebugLog.log("TopMenuTitle - previous video was NOT an AV");
					getMainMenu().openMenu(0).activateMenu(0);
				}
			}

			DebugLog.log("| | | | | | | | | TopMenuTitle - title flow completed ! | | | | | | | | |");
		}
	}
	/**
	 * Opens the resume dialog with no parent menu while warnings play. It also clears resumeTitle
	 * so the later menu open is a normal one.
	 */
	private void showPrewarningResumeMenu(){
		DebugLog.log("TopMenuTitle - showPrewarningResumeMenu");
		MenuResume.focusResume();
		MenuResume.activateChildButton((BaseMenu)null);
		this.resumeTitle = -1;
	}
	
	private BaseMenu getMainMenu () {
		return (BaseMenu)IdentifiedResource.findById("MenuAOMain");
	}
	
	private BaseMenu getVersionSelectMenu () {
		// Any lookup or cast failure yields null, which both callers check before use.
		try {
			return (BaseMenu)IdentifiedResource.findById(MenuUtility.versionSelectMenu);
		} catch (Throwable t) {
			return null;
		}
		
	}
	
	/**
	 * because the playlist could've been modified and played/stopped, set it to only contain the menu video.
	 */
	private void resetMenuLoopPlaylist() {
		menuLoopPlaylist.clearVideos();
		menuLoopPlaylist.addVideo(VideoManager.getInstance().getMainMenuVideo());
	}
	/**
	 * set the preMenu video playlist to contain the warning videos enabled by the playback policy.
	 */
	private void setupPreMenuPlaylists() {
		// Warnings are added in a fixed order (health, rating, age); with none enabled the
		// playlist stays empty.
		preMenuPlaylist.clearVideos();
		if(PlaybackPolicy.getInstance().shouldPlayJpnCopyright()) {
			preMenuPlaylist.addVideo(PresetPlaylists.getInstance().getHealthWarning());
		}
		if (PlaybackPolicy.getInstance().shouldPlayGermanFsk()) {
			preMenuPlaylist.addVideo(PresetPlaylists.getInstance().getRatingWarning());
		}
		if(PlaybackPolicy.getInstance().shouldPlayDutchAge()) {
			preMenuPlaylist.addVideo(PresetPlaylists.getInstance().getAgeWarning());
		}
	}
	
	/**
	 * check for a region locking improper playback scenario, and process it if so. 
	 * also do same for parental level.
	 */
	private void processLockouts() {
		if (lockoutsProcessed == true) {
			return;
		}
		lockoutsProcessed = true;
		
		// Region is checked before parental level. Either failure plays its notice, waits for
		// loading, locks out the action manager and then spins forever, so this call never returns
		// on that thread.
		if (!PlaybackPolicy.getInstance().isRegionAllowed()) {
			// region lockout detected, play proper autoplay
			int regionCode = ProjectSettings.getInstance().getRegionMask();
			// Plays the region check video before locking out; it is started here because the
			// lockout below stops the event dispatch that would start it after prefetch.
			PresetPlaylists.getInstance().getRegionCheckPlaylist().play();
			PresetPlaylists.getInstance().getRegionCheckPlaylist().getPlayer().start();
			ProjectLoader.getInstance().waitUntilLoaded();
			ActionManager.getInstance().lockOut();
			DebugLog.shout("region lockout");
			// playback stays locked out for good
			while (true) {
				if (ProjectSettings.isEmulated()) {
					DebugLog.log("region lockout.");
				}
			}
		} else if (!PlaybackPolicy.getInstance().isParentalLevelOk()) {
			// parental lockout detected, play proper autoplay
			PresetPlaylists.getInstance().getParentalPlaylist().play();
			PresetPlaylists.getInstance().getParentalPlaylist().getPlayer().start();
			ProjectLoader.getInstance().waitUntilLoaded();
			ActionManager.getInstance().lockOut();
			DebugLog.shout("parental lockout");
			// playback stays locked out for good
			while (true) {
				if (ProjectSettings.isEmulated()) {
					DebugLog.log("rating lockout.");
				}
			}
		}
	}
	
	public void onTitleJumpRequested(int jump) {
		DebugLog.log("TopMenuTitle - notifyTitleJumpRequested called for destination title: " + jump);
		// Jumps are forwarded to HDMV only while the menu loop holds the current video; at any
		// other time the request is dropped.
		if (this.menuLoopPlaylist.containsCurrentVideo()) {
			// passthrough any jumps
			PatchManager.getInstance().jumpTitleViaHdmv(jump);
		}
	}	
}
