package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.patching.fox.titles.TopMenuTitle;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.MenuResume;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.io.IOException;

import javax.media.Clock;
import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.NoPlayerException;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.Time;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.davic.net.InvalidLocatorException;

/*
We extend BdjVideo and override several methods in order to implement the following behavior:
	1) if main menu is NOT the resume video:
		play it from the beginning every time, and only show the menu when navigation keys are pressed
	2) if main menu IS the resume video:
	   play at the saved timecode and only show menu when pressing nav. keys
	   if main menu is the last video we played, skip top title warnings when returning from other playable content
*/
public class MainMenuVideo extends BdjVideo implements PlaybackListener, ActionListener{
	//flag to track looping-restart - after track reaches end, the clock is briefly stopped and restarted at loop-point
	boolean awaitingLoopRestart = false;
	
	/**
	 * Set from outside; it selects the resume branch in play().
	 */
	private boolean isResumeVideo = false;
	
	/**
	 * Set on the first StartEvent of a resume video, so the saved timecode is used only once.
	 */
	private boolean playedInResumeCase = false;
	
	private String associatedMenuId = "MenuAOMain";
	
	public MainMenuVideo(String locator) throws InvalidLocatorException, NoPlayerException, IOException {
		super(locator);
	}

	//override register so we register ourselves as the Main Menu, NOT the bonusview video
	protected void register() {
		VideoManager.getInstance().addMainMenuVideo(this);
	}


	public boolean play() {
		if (ProjectSettings.isEmulated()) {
			return super.play();
		}

		// A loop inpoint above 0 means the menu video opens with an intro that is played before
		// looping starts.
		if (ProjectSettings.getInstance().getMainMenuLoopInpoint() > 0){//we have a loop inpoint, which means main menu has an animation intro
			DebugLog.log("this video has a loop inpoint");


			if (isResumeVideo && !playedInResumeCase) {//this video is the resume video, and it has not already been played in this case
				DebugLog.log("main-menu is the resume video, and it has not already played in the case of resume");
				long loopInpoint = ProjectSettings.getInstance().getMainMenuLoopInpoint();

				// A saved time inside the intro is moved to the inpoint, so resuming never replays
				// part of the intro.
				if (timecode < loopInpoint) {
					DebugLog.log("resume time (" + timecode + ") is less than loop inpoint (" + loopInpoint + "). must have stopped on the intro. will set resume time to loop inpoint.");
					setTimecode(loopInpoint);
				}

				DebugLog.log("will resume once from the place we left off: " + timecode);

				return super.play();
			}
			else {
				//detect whether the normal workflow was interrupted by playback of other content
				if (!DiscStateManager.getInstance().getLanguageFeature().isSubtitleHidden()) {
					DebugLog.log("this is normal startup workflow, we need to play the intro");
					// On a normal start the intro plays from the beginning.
					setTimecode(0);
					return super.play();
				}
				else {
					DebugLog.log("previous title was NOT pre-menu warnings, we are returning from some other playbable content. should not play the intro");
					// When returning from other content the intro is skipped and playback starts
					// at the loop point.
					setTimecode(ProjectSettings.getInstance().getMainMenuLoopInpoint());
					return super.play();
				}
			}
		}
		else {//there is no main menu intro video
			DebugLog.log("this video does not have a loop inpoint");

			if (isResumeVideo && !playedInResumeCase) {//this video is the resume video, and it has not already been played in this case
				DebugLog.log("will resume once from the place we left off: " + timecode);

				return super.play();
			}
			else {
				DebugLog.log("no intro, will resume from timecode 0");

				setTimecode(0L);
				return super.play();
			}
		}
	}

	public void setIsResumeVideo(boolean value) {
		DebugLog.log(new StringBuffer()
				.append("MainMenuVideo - setIsTheResumeVideo = ").append(value)
				.toString());

		this.isResumeVideo = value;
	}
	
	public String getAssociatedMenuId(){
		DebugLog.log(new StringBuffer().append("get - associated menu id is: ").append(associatedMenuId).toString());
		return associatedMenuId;
	}

	//listen for events that tell us media has paused and is about to loop
	public void controllerUpdate(ControllerEvent event) {
		super.controllerUpdate(event);

		if (event instanceof StartEvent) {
			if (isResumeVideo) {
				DebugLog.log("updating already-played-in-resume-case to true");
				playedInResumeCase = true;
			}
			
			//listen for playback marks and key presses while the Main Menu is playing/looping
			try {
				// Listeners are added again on every start, including loop restarts, since they
				// are removed at the end of the media.
				ActionManager.getInstance().addPlaybackListener(this);
				ActionManager.getInstance().addUiListener((ActionListener)this);
			} catch (Throwable e){}
			
			//skip this cycle if we are looping back to the inpoint
			if (awaitingLoopRestart) {
				// The StartEvent that follows the loop seek only clears the flag and stops here.
				awaitingLoopRestart = false;
				return;
			}
		}
		else if (event instanceof EndOfMediaEvent) {
			
			//remove the listeners before looping back to the inpoint
			try {
				ActionManager.getInstance().removePlaybackListener(this);
				ActionManager.getInstance().removeUiListener((ActionListener)this);
			} catch (Throwable e){}
			
			// Must be set before start(), so the StartEvent it causes is seen as a loop restart.
			awaitingLoopRestart = true;
			
			((Clock)getPlayer()).setMediaTime(new Time(ProjectSettings.getInstance().getMainMenuLoopInpoint()));
			getPlayer().start();
		}
		
		//remove pb/ui listener on stop and subsequent close
		else if ((event instanceof StopEvent) || (event instanceof StopByRequestEvent)) {
			try {
				ActionManager.getInstance().removePlaybackListener(this);
				ActionManager.getInstance().removeUiListener((ActionListener)this);
			} catch (Throwable e) {}
		}
	}

	//open the menu when a mark is reached and a delayed open is configured
	public void markReached(PlaybackMarkEvent event) {
		DebugLog.log("markReached" + event.getMark());
		// The menu opens only when a mark above 0 is reached on the main menu video and a delayed
		// open is configured.
		if (VideoManager.getInstance().getCurrentVideo() instanceof MainMenuVideo &&
				event.getMark() > 0 && ProjectSettings.getInstance().getMainMenuDelayedOpen() > 0)
		{
			TopMenuTitle.getInstance().showMenu();
		}
	}

	/**Implement from ActionListener interface-method of new action-manager.
	 * @see com.draratro.spe.bdj.ui.ActionListener
	 */
	public void handleKey(int keyCode) {
		DebugLog.log(new StringBuffer()
			.append("MainMenuVideo - onKeyPressed: ").append(keyCode)
			.toString());

		//Skip to inpoint if enabled.
		DebugLog.log("Project.getInstance().getMainMenuDelayedOpenMark() " + ProjectSettings.getInstance().getMainMenuDelayedOpen());
		DebugLog.log(" this.getCurrentChapter() " + getTrackState());
		DebugLog.log("keyCode " + keyCode);
		if (VideoManager.getInstance().getCurrentVideo().equals(this)) {
			// Only key code 425 triggers the skip, and only while this video is the current one.
			if (keyCode == 425) {
				skipToLoopInpoint();
			}
		}
	}

	private boolean chapterSkipProcessed = false;
	private Object skipLock = new Object();
	private void skipToLoopInpoint() {
		synchronized (skipLock) {
			// The flag is never cleared, so the intro can be skipped at most once for each
			// instance.
			if (chapterSkipProcessed) {
				DebugLog.log("chapter skip already processed. will not process again. may cause problems when spamming the skip button in slower players");
				return;
			}

			if (ProjectSettings.getInstance().hasNode("settings.main-menu-loop-inpoint")){
				DebugLog.log("we have a menu video with a loop inpoint!");

				// Skipping is refused while the resume menu or the main menu is open.
				if (((MenuResume)IdentifiedResource.findById(MenuUtility.resumeMenu)).isOpened()) {
					DebugLog.log("resume menu is open, cannot process chapter skip!");
					return;
				}

				if (((BaseMenu)IdentifiedResource.findById("MenuAOMain")).isOpened()) {
					DebugLog.log("menu root is open, cannot process chapter skip!");
					return;
				}

				long loopInpoint = ProjectSettings.getInstance().getLong("settings.main-menu-loop-inpoint");
				long current_media_time = getMediaTime().getNanoseconds();
				DebugLog.log("current_media_time" + current_media_time);

				// Seeking only goes forward: once playback is past the inpoint the key does
				// nothing, and the flag stays unset.
				if (current_media_time < loopInpoint){
					DebugLog.log("trying to set the media time to loop inpoint");
					chapterSkipProcessed = true;
					seekMediaTime(loopInpoint);
					TopMenuTitle.getInstance().showMenu();
				}
			}
		}
	}
}
