/*
 * Builds and drives an on-screen indicator for one feature's audio and subtitle choice. The
 * indicator is a container group holding a background widget plus audio, subtitle-on and
 * subtitle-off widgets, each backed by an ArrayTexture of images taken from the feature's media
 * state. bump compares the live media state with a stored PlaybackSettings snapshot, shows the one
 * widget matching the change, picks and centres its texture, and schedules a fade animation.
 * synchronize resets the snapshot without showing anything, and both methods share one lock so
 * they never interleave.
 */
package com.draratro.spe;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BDJImage;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.utility.PlaybackSettings;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.AnimationTask;

import java.util.ArrayList;

public class OsiControl {
	/**
	 * Bump kinds chosen inside bump; there -1 means no change was detected.
	 */
	public static final int AUDIO_CHANGE = 0;
	public static final int SUBTITLE_CHANGE = 1;	
	
	private String baseName;
	private Feature feature;
	private String backgroundTemplate;
	
	private TexturedWidget subOnWidget;
	private TexturedWidget subOffWidget;
	private TexturedWidget audioWidget;
	
	private TexturedWidget backgroundWidget;
	
	private ArrayTexture subOffSwitcher;
	private ArrayTexture subOnSwitcher;
	private ArrayTexture audioSwitcher;
	private ContainerWidget indicatorGroup;
	
	private AnimationTask indicatorTask;
	private AnimationTask partialIndicatorTask;
	private AnimationGroup indicatorAnimation;
	private AnimationGroup partialIndicatorAnimation;

	private PlaybackSettings playbackState;
	private static int animationCount = 0;

	/**
	 * Guards playbackState, which both synchronize and bump replace.
	 */
	private Object lock = new Object();
	
	/**
	 * feature must be assigned before initWidgets, because every create step reads its feature id
	 * and media state.
	 */
	public OsiControl(String baseName, Feature feature) {
		this.playbackState = PlaybackSettings.create();
		this.baseName = baseName;
		this.backgroundTemplate = Settings.getInstance().getString("template.osi.background");
		this.feature = feature;
		initWidgets();
	}
	
	private void initWidgets() {
		int currentFeatureId = feature.getFeatureId();
		
		// The group starts transparent and hidden; the indicator animations later drive its alpha,
		// and bump makes it visible.
		indicatorGroup = new ContainerWidget(baseName + "_" + currentFeatureId + "_indicator_group");
		indicatorGroup.setAlpha(0.0);
		indicatorGroup.setVisible(false);
		indicatorGroup.setPosition(Settings.getInstance().getInt("template.osi.background-x"), Settings.getInstance().getInt("template.osi.background-y"));
		
		// Widgets must exist before createAnimations, which adds indicatorGroup as the animated
		// component, and bump later reads backgroundWidget's bounds.
		createBackgroundWidget();
		createAudioWidgets();
		createSubtitleOnWidgets();
		createSubtitleOffWidgets();		
		
		createAnimations();
	}

	/**
	 * Sets the OSI internal {@link PlaybackSettings} equal to
	 * the current settings we see on screen.
	 */
	public void synchronize() {
		// Any Throwable is swallowed. If reading the state fails, the old snapshot stays; if only
		// logging fails, the new snapshot is already stored.
		synchronized(lock) {
			try {
				DebugLog.log("synchrnoizing OSIControl w/ current feature settings");
				playbackState = currentPlaybackState();
				playbackState.logSettings();
			} catch(Throwable t) { }
		}		
	}

	/**
	 * Returns false at the first differing field, checked in order: audio id, subtitle id,
	 * subtitle enabled.
	 */
	private boolean settingsUnchanged() {
		PlaybackSettings playbackStateNew = currentPlaybackState();
		
		DebugLog.log("current playback settings are: " + playbackStateNew.toString());
		DebugLog.log("previous playback settings are: " + playbackState.toString());
				
		if(playbackState.getAudioId() != playbackStateNew.getAudioId()) {
			DebugLog.log("new settings don't match, audio changed");
			return false;
		}
		
		if(playbackState.getSubtitleId() != playbackStateNew.getSubtitleId()) {
			DebugLog.log("new settings don't match, subtitle changed");
			return false;
		}
		
		if(playbackState.isEnabled() != playbackStateNew.isEnabled()) {
			DebugLog.log("new settings don't match, subtitle visible changed");
			return false;
		}
		
		DebugLog.log("new settings match, no change detected.");
		return true;
	}

	private PlaybackSettings currentPlaybackState() {
		// Casts feature to BdjVideo, so a Feature of another type fails here with a
		// ClassCastException.
		return new PlaybackSettings(((BdjVideo)feature).getMediaState());
	}

	public void bump() {
		synchronized(lock) {
			int bumpType = -1;
			
			// When nothing changed the snapshot is left as it was and nothing is shown.
			if(settingsUnchanged()) {
				DebugLog.log("playback settings haven't changed, ignore bump!");
				return;
			}
			
			// The state is read again here rather than reusing the copy built inside
			// settingsUnchanged.
			PlaybackSettings playbackStateNew = currentPlaybackState();
			
			/*
			 * We prioritize based on audio first, then subtitle, then subtitle enabled.
			 */			
			if(playbackStateNew.getAudioId() != playbackState.getAudioId()) {
				bumpType = AUDIO_CHANGE;
			}
			else if(playbackStateNew.getSubtitleId() != playbackState.getSubtitleId()) {
				bumpType = SUBTITLE_CHANGE;
			}
			else if(playbackStateNew.isEnabled() != playbackState.isEnabled()) {
				bumpType = SUBTITLE_CHANGE;
			}
			
			// Storing the new snapshot means the next bump compares against this state.
			playbackState = playbackStateNew;
			
			Widget osiScreenComponent = null;
			ArrayTexture osiSwitcher = null;
			
			// The texture index is the stream number minus one: stream number 3 selects the third
			// image, at position 2, in the order the create methods added them.
			int index = 1;
			int offset = 0;
			
			if(bumpType == AUDIO_CHANGE) {
				osiScreenComponent = audioWidget;
				osiSwitcher = audioSwitcher;
				index = ((BdjVideo)feature).getMediaState().getCurrentAudioStream().getStreamNumber();
				offset = ((BdjVideo)feature).getMediaState().getCurrentAudioStream().getOsiYoff();
			}
			else if(bumpType == SUBTITLE_CHANGE) {
				// Whether subtitling is on decides both the widget and switcher shown and which
				// vertical offset, on or off, is applied.
				osiScreenComponent = ((BdjVideo)feature).getMediaState().isSubtitlingOn() ? subOnWidget : subOffWidget;
				osiSwitcher = ((BdjVideo)feature).getMediaState().isSubtitlingOn() ? subOnSwitcher : subOffSwitcher;
				index = ((BdjVideo)feature).getMediaState().getCurrentSubtitleStream().getStreamNumber();
				offset = ((BdjVideo)feature).getMediaState().isSubtitlingOn() ? ((BdjVideo)feature).getMediaState().getCurrentSubtitleStream().getOsiYoffOn() : ((BdjVideo)feature).getMediaState().getCurrentSubtitleStream().getOsiYoffOff();
			}
			
			// All three widgets are hidden first so only the one chosen above is made visible at
			// 627.
			subOnWidget.setVisible(false);
			subOffWidget.setVisible(false);
			audioWidget.setVisible(false);
			
			DebugLog.shout("changing texture to index: " + (index - 1));
			osiSwitcher.setIndexAnimated(index - 1);
			
			// Centres the texture on the background using integer division, then shifts it down by
			// offset. With a 400x100 background, a 200x40 texture and an offset of 5, the
			// translation is (100, 35).
			osiSwitcher.setTranslation(backgroundWidget.getScreenBounds().width / 2 - osiSwitcher.getCurrentTexture().getBounds().width / 2, backgroundWidget.getScreenBounds().height / 2 - osiSwitcher.getCurrentTexture().getBounds().height / 2 + offset);
			
			// If the full fade-in is queued, it is swapped for the partial task, which starts at
			// full alpha so the indicator does not fade in again. If the partial task is already
			// queued, render is called on it again without re-adding it. Otherwise the full
			// fade-in is queued.
			if(ActionManager.getInstance().hasTask(indicatorTask)) {
				ActionManager.getInstance().removeTask(indicatorTask);
				
				partialIndicatorTask.render();
				ActionManager.getInstance().addTask(partialIndicatorTask);
			}
			else if(ActionManager.getInstance().hasTask(partialIndicatorTask)) {
				partialIndicatorTask.render();				
			}
			else {
				indicatorTask.render();
				ActionManager.getInstance().addTask(indicatorTask);				
			}
			
			osiScreenComponent.setVisible(true);
			
			indicatorGroup.setVisible(true);
		}
	}

	/**
	 * Only pauses the animations; the tasks stay registered with the ActionManager, so a later
	 * bump takes the already-scheduled branches.
	 */
	public void stop() {
		if(ActionManager.getInstance().hasTask(indicatorTask)) {
			indicatorTask.getAnimation().pause();
		}
		
		if(ActionManager.getInstance().hasTask(partialIndicatorTask)) {
			partialIndicatorTask.getAnimation().pause();
		}		
	}
	
	/**
	 * The full animation fades in over 500 ms, then fades out over 500 ms after a 5000 ms delay.
	 * The partial one sets alpha to 1 at once, then fades out the same way.
	 */
	private void createAnimations() {
		indicatorAnimation = new AnimationGroup(baseName + feature.getFeatureId() + "animIndicator");
		indicatorAnimation.addComponent(indicatorGroup);
		indicatorAnimation.addSubAnimation(new AlphaAnimation(0.0, 1.0, 500));
		indicatorAnimation.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), 5000);
		indicatorTask = new AnimationTask(indicatorAnimation);
		
		partialIndicatorAnimation = new AnimationGroup(baseName + feature.getFeatureId() + "animIndicatorPartial");
		partialIndicatorAnimation.addComponent(indicatorGroup);
		partialIndicatorAnimation.addSubAnimation(new AlphaAnimation(1.0, 1.0, 0));
		partialIndicatorAnimation.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), 5000);
		partialIndicatorTask = new AnimationTask(partialIndicatorAnimation);
	}	
	
	/**
	 * Adds one texture per entry of the media state's label list, looked up by that entry's getOsi
	 * id. The list order fixes which stream number maps to which image. Ids include the loop
	 * position and feature id to keep them distinct.
	 */
	private void createAudioWidgets() {
		int currentFeatureId = feature.getFeatureId();		
		
		ArrayList images = new ArrayList();
		
		for (int i = 0; i < ((BdjVideo)feature).getMediaState().getLabel().size(); i++) {
			String splitUp = ((BdjVideo)feature).getMediaState().getLabel().get(i).getOsi();
			DebugLog.log("audio_texture" + splitUp);
			
			ImageTexture imageTexture = (ImageTexture) IdentifiedResource.findById(splitUp);
			
			images.add(new ImageTexture("indicator_audio_on_" + i + "_" + splitUp + "_f_" + currentFeatureId, imageTexture.getImage()));
		}
		
		audioSwitcher = new ArrayTexture("indicator_audio_at_on_" + baseName + "_fid_" + currentFeatureId, images);
		audioWidget = new TexturedWidget("indicator_widget_audio_" + baseName + "_fid_" + currentFeatureId, indicatorGroup, audioSwitcher);
	}
	
	/**
	 * Same build as the audio widgets but over the subtitle tracks' on-state images. Index i here
	 * must line up with the subtitle stream numbers used in bump.
	 */
	private void createSubtitleOnWidgets() {
		int currentFeatureId = feature.getFeatureId();		
		
		ArrayList images = new ArrayList();
		
		for (int i = 0; i < ((BdjVideo)feature).getMediaState().getSubtitleTracks().size(); i++) {
			String splitUp = ((BdjVideo)feature).getMediaState().getSubtitleTracks().get(i).getOsiOn();
			
			ImageTexture imageTexture = (ImageTexture) IdentifiedResource.findById(splitUp);
			
			images.add(new ImageTexture("indicator_sub_on_" + i + "_" + splitUp + "_f_" + currentFeatureId, imageTexture.getImage()));
		}
		
		subOnSwitcher = new ArrayTexture("indicator_at_on_" + baseName + "_fid_" + currentFeatureId, images);
		subOnWidget = new TexturedWidget("indicator_widget_on_" + baseName + "_fid_" + currentFeatureId, indicatorGroup, subOnSwitcher);
	}
	
	/**
	 * Mirrors createSubtitleOnWidgets using each track's off-state image, so both switchers hold
	 * one texture per subtitle track in the same order.
	 */
	private void createSubtitleOffWidgets() {
		int currentFeatureId = feature.getFeatureId();		
		
		ArrayList images = new ArrayList();
		
		for (int i = 0; i < ((BdjVideo)feature).getMediaState().getSubtitleTracks().size(); i++) {
			String splitUp = ((BdjVideo)feature).getMediaState().getSubtitleTracks().get(i).getOsiOff();
			
			ImageTexture imageTexture = (ImageTexture) IdentifiedResource.findById(splitUp);
			
			images.add(new ImageTexture("indicator_sub_off_" + i + "_" + splitUp + "_f_" + currentFeatureId, imageTexture.getImage()));
		}
		
		subOffSwitcher = new ArrayTexture("indicator_at_off_" + baseName + "_fid_" + currentFeatureId, images);
		subOffWidget = new TexturedWidget("indicator_widget_off_" + baseName + "_fid_" + currentFeatureId, indicatorGroup, subOffSwitcher);
	}	
	
	/**
	 * The background image comes from the resource named by the "template.osi.background" setting
	 * and is wrapped in a new texture with a feature-specific id.
	 */
	private void createBackgroundWidget() {
		int currentFeatureId = feature.getFeatureId();
		
		BDJImage loadImage = ((ImageTexture)IdentifiedResource.findById(backgroundTemplate)).getImage();
		
		ImageTexture backgroundTexture = new ImageTexture(baseName + "_" + currentFeatureId + "_indicatorBackgroundTex", loadImage);
		
		backgroundWidget = new TexturedWidget(baseName + "_" + currentFeatureId + "_indicatorBackground", indicatorGroup, backgroundTexture);
	}
	/**
	 * Package-level access to the shared counter that AnimationThread increments to number its
	 * threads.
	 */
	static int getAnimationCount() {
	    return OsiControl.animationCount;
	}
	
	static void setAnimationCount(int i) {
	    OsiControl.animationCount = i;
	}
}
