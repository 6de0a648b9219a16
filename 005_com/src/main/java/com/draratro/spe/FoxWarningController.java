package com.draratro.spe;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.menus.BookmarkMenu;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.AnimationTask;

/**
 * Holds every warning overlay and its animations in static fields, so all instances share one set
 * of widgets and tasks. The constructor runs only once through getInstance, which loads the menu
 * and fills these fields.
 */
public class FoxWarningController {
	// our "singleton"
	private static FoxWarningController instance;	
	// widgets for bookmark onion
	private static TexturedWidget numberWidget;
	private static TexturedWidget maxBookmarkWidget;
	private static ContainerWidget bookmarkAddedWidget;
	private static TexturedWidget checkmarkWidget;	
	// widget for SD warning, optional, so it may stay null
	private static TexturedWidget sdPopupWarnWidget;
	// widget for feature-only message
	private static TexturedWidget featureOnlyWidget;
	// prefix for all of the widgets
	private static String prefix = "FoxWarnings";
	
	private static AnimationGroup animMaxBookmark;
	private static AnimationGroup animMaxBookmarkBump;
	private static AnimationTask maxBookmarkTask;
	private static AnimationTask maxBookmarkBumpTask;
	
	private static AnimationGroup animFeatureOnly;
	private static AnimationGroup animFeatureOnlyBump;
	private static AnimationTask featureOnlyTask;
	private static AnimationTask featureOnlyBumpTask;
	
	private static AnimationGroup animCheckmarkAndText;
	private static AnimationGroup animCheckmarkAndTextBump;
	private static AnimationTask checkmarkTask;
	private static AnimationTask checkmarkBumpTask;
	
	private static AnimationGroup animSdWarning;
	private static AnimationGroup animSdWarningBump;
	private static AnimationTask sdWarningTask;
	private static AnimationTask sdWarningBumpTask;
	
	// our "hold" times
	private final static int BOOKMARK_HOLD_MILLIS = 4000;
	private final static int FEATURE_HOLD_MILLIS = 3000;
	private final static int CHECKMARK_HOLD_MILLIS = 3000;
	private final static int SD_WARNING_HOLD_MILLIS = 4000;
		
	/**
	 * Private since this is a singleton
	 */
	private FoxWarningController() {
		initWidgets();
		initAnimations();
	}
	
	/**
	 * Gets our singleton, used to create/play OSI
	 */
	public static FoxWarningController getInstance() {
		// The check has no lock, so two threads calling this at the same moment could each build
		// an instance and load the menu twice.
		if(instance == null) {
			instance = new FoxWarningController();
		}
		
		return instance;
	}
	
	private static void initWidgets() {
		// The menu file has to be loaded before any findById below, because the widget ids only
		// exist once it has registered them.
		MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + prefix + ".xml", prefix);
		
		
		maxBookmarkWidget = (TexturedWidget) IdentifiedResource.findById(prefix + "maxBookmark");
		// Every overlay starts fully transparent, so the fade-in animations go from alpha 0 to 1
		// without a flash at startup.
		maxBookmarkWidget.setAlpha(0.0);
		
		bookmarkAddedWidget = (ContainerWidget) IdentifiedResource.findById(prefix + "bookmarkAdded");
		bookmarkAddedWidget.setAlpha(0.0);
		
		checkmarkWidget = (TexturedWidget) IdentifiedResource.findById(prefix + "checkmark");
		checkmarkWidget.setAlpha(0.0);
		
		numberWidget = (TexturedWidget) IdentifiedResource.findById(prefix + "number");
		
		// The SD warning widget is optional, so it stays null when the menu lacks it. Every use of
		// it, or of its tasks, has to allow for that.
		if(IdentifiedResource.containsId(prefix + "sdPopupWarn")) {
			sdPopupWarnWidget = (TexturedWidget) IdentifiedResource.findById(prefix + "sdPopupWarn");
			sdPopupWarnWidget.setAlpha(0.0);
		}
		
		featureOnlyWidget = (TexturedWidget) IdentifiedResource.findById(prefix + "featureOnly");
		featureOnlyWidget.setAlpha(0.0);
	}
	
	/**
	 * Initializes each warning animation.<br>
	 * <br>
	 * Generally we create two animations - one that actually fades OSI from being
	 * invisible to visible and another "bump" to be used in case another OSI
	 * animation is already playing.
	 */
	private static void initAnimations() {
		/*
		 * Max bookmark animation. Fades in, holds, then fades out.
		 */
		animMaxBookmark = new AnimationGroup(prefix + "animMaxBookmark");
		animMaxBookmark.addComponent(maxBookmarkWidget);
		// The fade-in starts at once. The fade-out waits BOOKMARK_HOLD_MILLIS, so with a 1000 ms
		// fade-in the widget stays fully visible for about 3000 ms.
		animMaxBookmark.addSubAnimation(new AlphaAnimation(0.0, 1.0, 1000));
		animMaxBookmark.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 1000), BOOKMARK_HOLD_MILLIS);
		
		animMaxBookmarkBump = new AnimationGroup(prefix + "animMaxBookmark_BUMP");
		animMaxBookmarkBump.addComponent(maxBookmarkWidget);
		// The bump variant starts already opaque: a zero-length 1.0 to 1.0 step after 100 ms.
		// Re-triggering a visible overlay then only extends its hold and never replays the
		// fade-in.
		animMaxBookmarkBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 1.0, 0), 100);
		animMaxBookmarkBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 1000), BOOKMARK_HOLD_MILLIS);
		
		maxBookmarkTask = new AnimationTask(animMaxBookmark);
		maxBookmarkBumpTask = new AnimationTask(animMaxBookmarkBump);
		
		
		/*
		 * Feature only animation. Fades in, holds, then fades out.
		 */
		animFeatureOnly = new AnimationGroup(prefix + "animFeatureOnly");
		animFeatureOnly.addComponent(featureOnlyWidget);
		animFeatureOnly.addSubAnimation(new AlphaAnimation(0.0, 1.0, 500));
		animFeatureOnly.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), FEATURE_HOLD_MILLIS);
		
		animFeatureOnlyBump = new AnimationGroup(prefix + "animFeatureOnly_BUMP");
		animFeatureOnlyBump.addComponent(featureOnlyWidget);
		animFeatureOnlyBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 1.0, 0), 100);
		animFeatureOnlyBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), FEATURE_HOLD_MILLIS);
		
		featureOnlyTask = new AnimationTask(animFeatureOnly);
		featureOnlyBumpTask = new AnimationTask(animFeatureOnlyBump);
		
		
		/*
		 * Checkmark/text animation. Appears at the beginning of bookmark add
		 * confirmation and quickly disappears afterward.
		 */
		animCheckmarkAndText = new AnimationGroup(prefix + "animCheckmarkAndText");
		animCheckmarkAndText.addComponent(bookmarkAddedWidget);
		animCheckmarkAndText.addComponent(checkmarkWidget);
		animCheckmarkAndText.addSubAnimation(new AlphaAnimation(0.0, 1.0, 500));
		animCheckmarkAndText.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), CHECKMARK_HOLD_MILLIS);
		
		animCheckmarkAndTextBump = new AnimationGroup(prefix + "animCheckmarkAndText_BUMP");
		animCheckmarkAndTextBump.addComponent(bookmarkAddedWidget);
		animCheckmarkAndTextBump.addComponent(checkmarkWidget);
		animCheckmarkAndTextBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 1.0, 0), 100);
		animCheckmarkAndTextBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 500), CHECKMARK_HOLD_MILLIS);
		
		checkmarkTask = new AnimationTask(animCheckmarkAndText);
		checkmarkBumpTask = new AnimationTask(animCheckmarkAndTextBump);
		
		/*
		 * These may not be available for all projects, so we check first.
		 */
		if(IdentifiedResource.containsId(prefix + "sdPopupWarn")) {
			DebugLog.log("created sd warning...");
			
			animSdWarning = new AnimationGroup(prefix + "animSDWarning");
			animSdWarning.addComponent(sdPopupWarnWidget);
			animSdWarning.addSubAnimation(new AlphaAnimation(0.0, 1.0, 1000));
			animSdWarning.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 1000), SD_WARNING_HOLD_MILLIS);
			
			animSdWarningBump = new AnimationGroup(prefix + "animSDWarning_BUMP");
			animSdWarningBump.addComponent(sdPopupWarnWidget);
			animSdWarningBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 1.0, 0), 100);
			animSdWarningBump.addDelayedSubAnimation(new AlphaAnimation(1.0, 0.0, 1000), SD_WARNING_HOLD_MILLIS);
			
			sdWarningTask = new AnimationTask(animSdWarning);
			sdWarningBumpTask = new AnimationTask(animSdWarningBump);
		}
	}
	
	/**
	 * Pauses the SD warning animation if it is scheduled.
	 */
	public void playSdWarning() {
		// The SD tasks may be null here. The null checks before the other SD calls are not
		// repeated here.
		playAnimationPair(sdWarningTask, sdWarningBumpTask);
	}

	/**
	 * Pauses the maximum bookmark animation if it is scheduled.
	 */	
	public void playMaxBookmark() {
		playAnimationPair(maxBookmarkTask, maxBookmarkBumpTask);
	}

	/**
	 * Pauses the checkmark animation if it is scheduled.
	 */
	public void playCheckmark() {		
		playAnimationPair(checkmarkTask, checkmarkBumpTask);
	}

	/**
	 * Pauses the feature-only animation if it is scheduled.
	 */
	public void playFeatureOnly() {
		playAnimationPair(featureOnlyTask, featureOnlyBumpTask);
	}
	
	public void bumpSdWarning() {
		// A null task means the menu had no sdPopupWarn widget, so there is nothing to show.
		if(sdWarningTask == null) {
			// SD warning doesn't actually exist for this ROM.
			return;
		}
		
		bumpAnimationPair(sdWarningTask, sdWarningBumpTask);
	}
	
	public void bumpMaxBookmark() {
		bumpAnimationPair(maxBookmarkTask, maxBookmarkBumpTask);
	}
	
	public void bumpFeatureOnly() {
		bumpAnimationPair(featureOnlyTask, featureOnlyBumpTask);
	}
	
	
	/**
	 * If <tt>actionA</tt> is already scheduled, this method will pause the
	 * animation associated with it. Otherwise, if <tt>actionB</tt> is already
	 * schedlued, its animation will be paused.
	 * 
	 * @param actionA Action "A" that might be playing.
	 * @param actionB Action "B" that might be playing, in an attempt to not
	 *                double up on animations of the same object.
	 */
	private void playAnimationPair(AnimationTask actionA, AnimationTask actionB) {
		// Only one of the pair is paused. The first task is checked first, so the bump task is
		// paused only when the first is not scheduled.
		if(ActionManager.getInstance().hasTask(actionA)) {
			actionA.getAnimation().pause();
		}
		else if(ActionManager.getInstance().hasTask(actionB)) {
			actionB.getAnimation().pause();
		}
	}	
	/**
	 * If actionB is scheduled, restart it. If actionA is scheduled, replace
	 * it with actionB. Otherwise, just schedule A for playing.
	 * 
	 */
	private void bumpAnimationPair(AnimationTask actionA, AnimationTask actionB) {
		DebugLog.log("bumped");
		
		// The bump task is already running, so it is restarted and its hold begins again from the
		// start.
		if(ActionManager.getInstance().hasTask(actionB)) {
			ActionManager.getInstance().removeTask(actionB);
			actionB.render();
			ActionManager.getInstance().addTask(actionB);
		}
		else if(ActionManager.getInstance().hasTask(actionA)) {
			// The normal task is running, so it is replaced with the bump task. The widget stays
			// visible instead of fading in again.
			ActionManager.getInstance().removeTask(actionA);
			actionB.render();
			ActionManager.getInstance().addTask(actionB);
		}
		else {
			// Neither task is running, so the full fade-in animation is played.
			actionA.render();
			ActionManager.getInstance().addTask(actionA);
		}
	}
	/**
	 * This method stops all of the OSI animations. It "pauses"
	 * them first, then removes them from the action manager if
	 * they're actually there.
	 * 
	 */
	public void stopAll() {
		// Each task is paused before it is unscheduled, so its animation stops changing alpha. A
		// widget can be left partly faded, and resetWarnings clears that.
		if(ActionManager.getInstance().hasTask(checkmarkTask)) {
			checkmarkTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(checkmarkTask);
		}	
		if(ActionManager.getInstance().hasTask(checkmarkBumpTask)) {
			checkmarkBumpTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(checkmarkBumpTask);
		}	
		if(ActionManager.getInstance().hasTask(featureOnlyTask)) {
			featureOnlyTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(featureOnlyTask);
		}	
		if(ActionManager.getInstance().hasTask(featureOnlyBumpTask)) {
			featureOnlyBumpTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(featureOnlyBumpTask);
		}	
		if(ActionManager.getInstance().hasTask(maxBookmarkTask)) {
			maxBookmarkTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(maxBookmarkTask);
		}
		if(ActionManager.getInstance().hasTask(maxBookmarkBumpTask)) {
			maxBookmarkBumpTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(maxBookmarkBumpTask);
		}	
		// When the SD warning is absent, these tasks are null and are passed to isScheduled as
		// null.
		if(ActionManager.getInstance().hasTask(sdWarningTask)) {
			sdWarningTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(sdWarningTask);
		}	
		if(ActionManager.getInstance().hasTask(sdWarningBumpTask)) {
			sdWarningBumpTask.getAnimation().pause();
			ActionManager.getInstance().removeTask(sdWarningBumpTask);
		}
	}
	
	/**
	 * Displays the warning requested, setting its visibility to the
	 * provided boolean.
	 * 
	 * @param warning Name of the warning requested to display.
	 * @param display Should it be visible or invisible?
	 */
	public void showWarning(String warning, boolean display) {
		DebugLog.log("wants to display warning: " + prefix + warning + " as " + display);
		// The name is appended to prefix, for example "X" looks up "FoxWarningsX". The result must
		// be a ContainerWidget, or the cast fails.
		ContainerWidget widget = (ContainerWidget) IdentifiedResource.findById(prefix + warning);
		widget.setVisible(display);
		widget.redraw();
	}
	/**
	 * Updates the bookmark count on screen and bumps the
	 * checkmark/text animation.
	 */
	public void bumpBookmarkAnimation() {
		DebugLog.log("bumpBookmarkAnimation");
		
		// A missing "MenuPUBookmark" resource makes menu null, and the next line then throws.
		BaseMenu menu = (BookmarkMenu) IdentifiedResource.findById("MenuPUBookmark");
		
		// the checkmark is only shown while the bookmark menu is open
		checkmarkWidget.setVisible(menu.isOpened());
		
		updateBookmarkCount();
		
		bumpAnimationPair(checkmarkTask, checkmarkBumpTask);
	}
	
	/**
	 * Updates the indicator text with the current bookmark count,
	 * padding single digits with a leading zero.
	 */
	private void updateBookmarkCount() {
		numberWidget.setAnchor(0.0, 0.0);
		
		// Throws if there is no current feature. The count is read at call time, so it should be
		// called after the bookmark list has changed.
		int count = PlaylistManager.getInstance().getCurrentFeature().getBookmarks().getBookmarks().size();
		
		String text = "";
		
		// Pads 1 to 9 to two digits, for example 7 becomes "07". Zero stays "0", and 10 or more
		// are shown as they are.
		if(count < 10 && count != 0) {
			text = "0" + count;
		}
		else {
			text += count;
		}
		
		((FontTexture) numberWidget.getTexture()).setText(text);
	}

	public TexturedWidget getCheckmarkWidget() {
		return checkmarkWidget;
	}
	
	/**
	 * Hides every overlay at once without touching scheduled tasks. Call stopAll first, or a
	 * running animation will set alpha again.
	 */
	public void resetWarnings() {
		bookmarkAddedWidget.setAlpha(0.0);
		checkmarkWidget.setVisible(false);
		checkmarkWidget.setAlpha(0.0);
		featureOnlyWidget.setAlpha(0.0);
		maxBookmarkWidget.setAlpha(0.0);
		
		// The SD widget is optional and may be null.
		if(sdPopupWarnWidget != null) {
			sdPopupWarnWidget.setAlpha(0.0);
		}
		
		bookmarkAddedWidget.redraw();
		checkmarkWidget.redraw();
		featureOnlyWidget.redraw();
		maxBookmarkWidget.redraw();
		
		if(sdPopupWarnWidget != null) {
			sdPopupWarnWidget.redraw();
		}
	}
}
