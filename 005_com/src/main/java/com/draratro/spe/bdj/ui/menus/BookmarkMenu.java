/*
 * Runs a bookmark menu with two input modes: a list that steps through the current feature's saved
 * bookmarks, and a timeline whose cursor picks a playback position. The constructor loads the
 * layout from XML, caches widgets by ids prefixed with the menu name, and builds the fade
 * animations. onOpen picks the focus mode and registers refreshTask with ActionManager; each run
 * calls refreshAll to sync opacity, visibility, fill, timecodes, cursor position and tick marks
 * from the shared fields focus, selectedIndex and cursorTime, until onClose removes the task.
 * Remote-key handlers change those fields, add or remove bookmarks, or seek or transition into the
 * feature, with times in nanoseconds.
 */
package com.draratro.spe.bdj.ui.menus;

import com.aldavik.portal.LanguageNames;
import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Bookmark;
import com.draratro.spe.bdj.media.BookmarkManager;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.MainMenuVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimeBar;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.TimedTask;

import java.awt.Color;

import javax.media.Clock;

public class BookmarkMenu extends BaseMenu {

    /**
     * Values for the focus field: in list mode the left and right keys cycle selectedIndex, and in
     * timeline mode they move cursorTime.
     */
    private static final int FOCUS_LIST = 0;

    private static final int FOCUS_TIMELINE = 1;

    /**
     * Alpha given to whichever of bookmarkQueue and timeline does not have focus; the focused one
     * gets FULL_ALPHA in updateTimelineOpacity.
     */
    private final double DIMMED_ALPHA = 0.5;

    private final double FULL_ALPHA = 1;

    /**
     * select, unlock, activate, deactivate and reset all branch on this field, and
     * updateRefreshTask turns ActionManager polling on only while it is FOCUS_TIMELINE.
     */
    private int focus = FOCUS_LIST;

    // cursorTime is the position that the cursor is currently at (in the timeline)
    private long cursorTime = 0;

    /**
     * Receives the bookmark list and the scaled duration from refreshTicks; setSelected(-1) clears
     * its highlight.
     */
    private TimeBar bookmarkTicks;

    private TexturedWidget floatingArrow;

    /**
     * Index into the current feature's bookmark list. updateEmptyState sets it to -1 when the list
     * is empty, and removeBookmark returns early on -1.
     */
    private int selectedIndex = 0;

    private ContainerWidget bookmarkQueue;

    private ContainerWidget timeline;

    private ContainerWidget arrows;

    private TexturedWidget instruction;

    private TexturedWidget timelineTimecodeBg;

    /**
     * Pixel offset added to every computed checkmark x; stays 0 unless the settings node exists.
     */
    private int checkmarkXOffset = 0;

    private ArrayTexture bookmarkLabel;

    private TexturedWidget rightArrow;

    private TexturedWidget leftArrow;

    private TimecodeTexture bookmarkTimecode;

    private FontTexture bookmarkCount;

    protected AnimationGroup openAnimation;

    protected AnimationGroup closeAnimation;

    /**
     * On-screen width of timelineFill taken once at construction; updateCursorPosition and
     * scaleToWidth map times onto this width.
     */
    private double timelineWidth;

    private ContainerWidget root;

    private ContainerWidget floatingIndicator;

    private TexturedWidget timelineFill;

    private TimecodeTexture floatingTimecode;

    private TimecodeTexture endTimecode;

    private TimecodeTexture timelineTimecode;

    protected TexturedWidget timelineTimecodeWidget;

    /**
     * x of the floating indicator as loaded, used as the position of time zero on the timeline.
     */
    private int timelineStartX;

    /**
     * Factor passed to scaleDuration in refreshTicks, unscaleTime and scaleToWidth, so ticks, fill
     * and checkmark share one time scale.
     */
    private final double PLAYBACK_RATE = 1.001;

    /**
     * Added in every onOpen and removed in onClose; each run redraws the whole menu through
     * refreshAll.
     */
    private TimedTask refreshTask = new TimedTask(0, 1) {

        // Runs refreshAll, which rereads playback time, so the fill and floating timecode follow
        // playback while the menu is open.
        public void execute() {
            refreshAll();
        }
    };

    /**
     * Sets the left arrow texture back to index 0 after flashLeftArrow has switched it to index 1.
     */
    private TimedTask leftArrowTask = new TimedTask(1, 300) {

        @Override
        public void execute() {
            ((ArrayTexture) leftArrow.getTexture()).setIndexAnimated(0);
        }

    };

    /**
     * Counterpart of leftArrowTask for the right arrow, queued by flashRightArrow.
     */
    private TimedTask rightArrowTask = new TimedTask(1, 300) {

        @Override
        public void execute() {
            DebugLog.shout("deactivating right arrow!");
            ((ArrayTexture) rightArrow.getTexture()).setIndexAnimated(0);
        }

    };

    /**
     * The order of steps is required: loadMenu must create the widgets before activateChildButton
     * looks them up by id, and createAnimations needs the root found there.
     */
    public BookmarkMenu(String name, BaseMenu parent) {
        super(name, parent);

        // Loads MenuBookmark.xml into the shared submenu container; the widget ids it registers
        // carry this menu's name as a prefix, which every later findById depends on.
        MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir()
                + "MenuBookmark.xml", getName(), (ContainerWidget) IdentifiedResource
                .findById("MenuAOMainSubmenuContainer"));

        activateChildButton(parent);

        createAnimations();
    }

    /**
     * Caches the widgets, hides the root and overlays, chooses the rental or normal variants of
     * the instruction and label, then saves the root state once everything is set.
     */
    private void activateChildButton(BaseMenu parent) {

        root = (ContainerWidget) IdentifiedResource.findById(getName() + "Root");

        root.setVisible(false);

        timelineFill = (TexturedWidget) IdentifiedResource.findById(getName()
                + "TimelineFill");
        floatingIndicator = (ContainerWidget) IdentifiedResource.findById(getName()
                + "floatingIndicator");
        floatingTimecode = (TimecodeTexture) IdentifiedResource.findById(getName()
                + "floatingTimecode");
        endTimecode = (TimecodeTexture) IdentifiedResource.findById(getName()
                + "endTimecode");

        // Both values are read once here, so the time-to-x mapping uses the layout as it was
        // loaded.
        timelineWidth = timelineFill.getScreenBounds().width;
        timelineStartX = (int) floatingIndicator.getX();

        // Optional setting; without the node the checkmark sits exactly at the computed position.
        if (Settings.getInstance().hasNode("template.checkmark-x-offset-bookmark")) {
            checkmarkXOffset = Settings.getInstance().getInt(
                    "template.checkmark-x-offset-bookmark");
        }

        // Picks and hides the instruction for the current rental flag; the branch below looks it
        // up again and sets the other variant's alpha to 0, so togglePopup only ever shows the
        // chosen one.
        String suffix = ProjectSettings.getInstance().isRental() ? "instruction-RENTAL"
                : "instruction";
        instruction = (TexturedWidget) IdentifiedResource.findById(getName() + suffix);
        instruction.setVisible(false);

        if (ProjectSettings.getInstance().isRental()) {
            instruction = (TexturedWidget) IdentifiedResource.findById(getName()
                    + "instruction-RENTAL");
            ((TexturedWidget) IdentifiedResource.findById(getName() + "instruction"))
                    .setAlpha(0.0);
        } else {
            instruction = (TexturedWidget) IdentifiedResource.findById(getName()
                    + "instruction");
            ((TexturedWidget) IdentifiedResource.findById(getName() + "instruction-RENTAL"))
                    .setAlpha(0.0);
        }

        timeline = (ContainerWidget) IdentifiedResource.findById(getName() + "timeline");
        bookmarkQueue = (ContainerWidget) IdentifiedResource.findById(getName()
                + "bookmarkQueue");

        bookmarkTimecode = (TimecodeTexture) IdentifiedResource.findById(getName()
                + "bookmarkTimecode");
        bookmarkCount = (FontTexture) IdentifiedResource.findById(getName()
                + "bookmarkCount");
        arrows = (ContainerWidget) IdentifiedResource.findById(getName() + "arrows");

        rightArrow = (TexturedWidget) IdentifiedResource.findById(getName()
                + "rightArrow");
        leftArrow = (TexturedWidget) IdentifiedResource.findById(getName()
                + "leftArrow");

        bookmarkTicks = (TimeBar) IdentifiedResource.findById(getName()
                + "bookmarkTicks");

        floatingArrow = (TexturedWidget) IdentifiedResource.findById(getName()
                + "floatingArrow");
        floatingArrow.setVisible(false);

        // Same rental choice for the timeline label; the unused variant is made invisible with
        // opacity 0.
        if (ProjectSettings.getInstance().isRental()) {
            bookmarkLabel = (ArrayTexture) IdentifiedResource.findById(getName()
                    + "timeline_bookmarks_label-RENTAL");
            ((ArrayTexture) IdentifiedResource.findById(getName()
                    + "timeline_bookmarks_label")).setOpacity(0.0);
        } else {
            bookmarkLabel = (ArrayTexture) IdentifiedResource.findById(getName()
                    + "timeline_bookmarks_label");
            ((ArrayTexture) IdentifiedResource.findById(getName()
                    + "timeline_bookmarks_label-RENTAL")).setOpacity(0.0);
        }
        timelineTimecodeWidget = (TexturedWidget) IdentifiedResource
                .findById(getName() + "timelineTimecodeW");
        timelineTimecode = (TimecodeTexture) IdentifiedResource.findById(getName()
                + "timelineTimecode");
        // The timecode background is optional; it stays null when the id is missing, so every
        // later use checks containsId first.
        if (IdentifiedResource.containsId(getName() + "timelineTimecodeBgW")) {
            timelineTimecodeBg = (TexturedWidget) IdentifiedResource
                    .findById(getName() + "timelineTimecodeBgW");
            timelineTimecodeBg.setVisible(false);
        }

        // Runs last, after every visibility and alpha change above.
        root.saveState();

    }

    /**
     * openAnimation shows the root and fades it from 0 to 1 over 250; closeAnimation fades from 1
     * to 0 over 250 and delays the hide by the same 250, so the root disappears only once the fade
     * has ended.
     */
    private void createAnimations() {
        openAnimation = new AnimationGroup(getName() + "animOpen");
        openAnimation.addSubAnimation(VisibilityAD.SHOW);
        openAnimation.addSubAnimation(new AlphaAnimation(0, 1.0, 250));
        openAnimation.addComponent(root);

        closeAnimation = new AnimationGroup(getName() + "animClose");
        closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 250);
        closeAnimation.addSubAnimation(new AlphaAnimation(1.0, 0, 250));
        closeAnimation.addComponent(root);

    }

    /**
     * Clearing is handled entirely by the parent menu.
     */
    public void clear() {
        getParent().clear();
    }

    /**
     * Duration of the current feature, in the same units as getPlaybackTime.
     */
    private long getDuration() {
        return PlaylistManager.getInstance().getCurrentFeature().getDuration();
    }

    /**
     * Calls the warning controller's playMaxBookmark, playFeatureOnly and resetWarnings in that
     * order, stops refreshTask and polling, closes the instruction through togglePopup so the
     * popup timer is reset too, then hides and redraws the root.
     */
    protected void onClose(int previousIndex) {
        FoxWarningController.getInstance().playMaxBookmark();
        FoxWarningController.getInstance().playFeatureOnly();
        FoxWarningController.getInstance().resetWarnings();

        ActionManager.getInstance().removeTask(refreshTask);
        ActionManager.getInstance().setPolling(false);

        if (instruction.isVisible()) {
            togglePopup();
        }

        root.setVisible(false);
        root.redraw();
    }

    /**
     * Order matters: updateEmptyState and enterEmptyMode settle selectedIndex and focus first,
     * because the opacity and visibility steps that follow read focus.
     */
    private void refreshAll() {
        updateEmptyState();
        enterEmptyMode();
        updateTimelineOpacity();
        updateVisibility();
        updateFill();

        updateTimecode();
        updateCursorPosition();
        reset3();
        refreshTicks();

        root.redraw();
    }

    /**
     * An empty list marks the selection as -1, which removeBookmark treats as nothing to remove.
     */
    private void updateEmptyState() {
        if (getBookmarks().getBookmarks().size() == 0) {
            selectedIndex = -1;
        }

    }

    /**
     * Polling is on only in timeline mode, where the cursor and floating timecode change.
     */
    private void updateRefreshTask() {
        ActionManager.getInstance().setPolling(focus == FOCUS_TIMELINE);
    }

    /**
     * Leaves list mode once the list is empty, so the list-mode handlers, which index into the
     * list, are not reached with nothing to index.
     */
    private void enterEmptyMode() {
        if (focus == FOCUS_LIST && getBookmarks().getBookmarks().size() == 0) {
            focus = FOCUS_TIMELINE;
            updateRefreshTask();
        }
    }

    /**
     * Starts from list-mode alphas and swaps them when the timeline has focus.
     */
    private void updateTimelineOpacity() {
        bookmarkQueue.setAlpha(FULL_ALPHA);
        timeline.setAlpha(DIMMED_ALPHA);

        if (focus == FOCUS_TIMELINE) {
            bookmarkQueue.setAlpha(DIMMED_ALPHA);
            timeline.setAlpha(FULL_ALPHA);
        }

    }

    /**
     * Shows the timeline overlays by default and hides them again in list mode.
     */
    private void updateVisibility() {
        floatingIndicator.setVisible(true);
        floatingArrow.setVisible(true);
        if (IdentifiedResource.containsId(getName() + "timelineTimecodeBgW")) {
            timelineTimecodeBg.setVisible(true);
        }
        if (focus == FOCUS_LIST) {
            floatingIndicator.setVisible(false);
            floatingArrow.setVisible(false);
            if (IdentifiedResource.containsId(getName() + "timelineTimecodeBgW")) {
                timelineTimecodeBg.setVisible(false);
            }
        }

        // Arrows appear only with two or more bookmarks, since one bookmark has nothing to cycle
        // to; the queue appears with at least one.
        arrows.setVisible(getBookmarks().getBookmarks().size() > 1);
        bookmarkQueue.setVisible(getBookmarks().getBookmarks().size() >= 1);

    }

    private void reset3() {
    }

    private void updateFill() {

        // Fraction of the feature already played; for example 30 minutes into a 120-minute feature
        // gives 0.25, so the fill is cropped to a quarter of its width.
        double ratio = ((double) getPlaybackTime() / getDuration());

        // In emulated mode the ratio comes from unscaleTime of half the duration instead of from
        // playback.
        if (ProjectSettings.isEmulated()) {
            ratio = unscaleTime(getDuration() / 2);
        }

        timelineFill.setCrop(0, 0, ratio, 1);
    }

    /**
     * The floating timecode shows playback time, and addBookmark later reads it back to find the
     * nearest bookmark.
     */
    private void updateTimecode() {
        floatingTimecode.setTime(getPlaybackTime());
    }

    /**
     * Tries three sources in turn, each used only when the previous gave 0: the player's media
     * time, the timecode stored on the BdjVideo, then the disc state's main feature time.
     * Completed playback overrides all of them with 0.
     */
    private long getPlaybackTime() {
        long nanoseconds = ((BdjVideo) PlaylistManager.getInstance()
                .getCurrentFeature()).getMediaTime().getNanoseconds();

        if (nanoseconds == 0) {
            nanoseconds = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                    .getTimecode();
        }

        if (nanoseconds == 0) {
            nanoseconds = DiscStateManager.getInstance().getMainFeature().getTimeNanos();
        }

        if (((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                .isPlaybackCompleted()) {
            nanoseconds = 0;
        }

        return nanoseconds;
    }

    /**
     * Maps cursorTime linearly onto the timeline: with width 800, cursor at 30 minutes and
     * duration 120 minutes the indicator sits at timelineStartX + 200.
     */
    private void updateCursorPosition() {

        long duration = PlaylistManager.getInstance().getCurrentFeature().getDuration();
        double indicatorX = timelineStartX + (timelineWidth * cursorTime) / duration;
        timelineTimecode.setTime(cursorTime);
        floatingIndicator.setPosition(indicatorX, floatingIndicator.getY());

    }

    /**
     * Sets up the menu on each open: end timecode, label, focus mode, initial selection and ticks,
     * then registers refreshTask.
     */
    protected void onOpen(int previousIndex) {

        // In emulated mode the checkmark is placed at the start of the fill, plus
        // checkmarkXOffset.
        if (ProjectSettings.isEmulated()) {
            double checkmarkX = timelineFill.getScreenBounds().x + scaleToWidth(0);
            FoxWarningController.getInstance().getCheckmarkWidget().setPosition(
                    checkmarkX + checkmarkXOffset,
                    FoxWarningController.getInstance().getCheckmarkWidget().getY());

            FoxWarningController.getInstance().bumpBookmarkAnimation();
        }

        endTimecode.setTime(PlaylistManager.getInstance().getCurrentFeature().getDuration());
        // The label index follows the current playlist only when the title treatment is not the
        // default.
        if (bookmarkLabel != null && !ProjectSettings.getInstance().isDefaultTitleTreatment()) {
            bookmarkLabel.setIndex(PlaylistManager.getInstance().getCurrentIndex());
        }
        // Opens in list mode when bookmarks exist, otherwise in timeline mode.
        focus = getBookmarks().getBookmarks().size() > 0 ? FOCUS_LIST : FOCUS_TIMELINE;
        updateRefreshTask();

        // Picks the bookmark closest to time zero; with an empty list this returns 0.
        selectedIndex = findNearestBookmark(0);

        // In timeline mode the selection is cleared with -1 so no tick is highlighted.
        if (getBookmarks().getBookmarks().size() > 0 && focus == FOCUS_LIST) {
            selectBookmark(selectedIndex);
        } else {
            selectBookmark(-1);
        }

        refreshTicks();

        // cursorTime is reset only when there are no bookmarks; otherwise it keeps the value from
        // the last visit.
        if (PlaylistManager.getInstance().getCurrentFeature().getBookmarks()
                .getBookmarks().size() == 0) {
            cursorTime = 0;
        }

        // Only a previousIndex of 0 triggers the immediate refresh and the open animation.
        if (previousIndex == 0) {
            refreshAll();
            openAnimation.run();
        }

        ActionManager.getInstance().addTask(refreshTask);

    }

    /**
     * When in the feature with MenuPUBookmark saved and list focus, restores the selection display
     * and deactivates that saved menu; polling is then set to match focus.
     */
    protected void onActivate(int previousIndex) {
        if (VideoManager.getInstance().isInFeature()
                && MenuUtility.getSavedMenu().equals("MenuPUBookmark")
                && focus == FOCUS_LIST) {
            selectBookmark(selectedIndex);
            ((BaseMenu) IdentifiedResource.findById(MenuUtility.getSavedMenu()))
                    .deactivate();
        }
        updateRefreshTask();

    }

    /**
     * Confirm key: plays the sound and, outside the feature, closes all menus and saves MenuPUMain
     * before acting on the focused element.
     */
    public void reset() {
        DebugLog.log("MenuBookmarks on push called w/ focused element: " + focus);

        SoundManager.playButtonSound("activate");

        // not in the feature yet: close the menus and return to the main pop-up later
        if (!VideoManager.getInstance().isInFeature()) {
            MenuUtility.closeAllMenusImmediately();
            Display.redraw(Display.fullBounds);
            MenuUtility.saveMenu(0, "MenuPUMain");
        }

        switch (focus) {
            // Reads the bookmark at selectedIndex. List focus is entered only while bookmarks
            // exist, and refreshAll leaves it once the list empties.
            case FOCUS_LIST:
                // seek to bookmark, then shift menus
                long timestamp = ((Bookmark) getBookmarks().getBookmarks().get(
                        selectedIndex)).getTime();

                // Outside the feature the timestamp is written to both places getPlaybackTime
                // falls back to before transitionToFeature runs.
                if (!VideoManager.getInstance().isInFeature()) {

                    MenuUtility.closeAllMenusImmediately();
                    DiscStateManager.getInstance().getMainFeature().setTimeNanos(
                            timestamp);
                    ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                            .setTimecode(timestamp);
                    PatchManager.getInstance().transitionToFeature();

                } else {
                    MenuUtility.closeAllMenusImmediately();

                    // A rate above 1.5 in either direction, such as 2.0 or -2.0, is set back to
                    // 1.0 before the seek.
                    if (Math.abs(getCurrentRate()) > 1.50) {

                        ((Clock) VideoManager.getInstance().getCurrentVideo()
                                .getPlayer()).setRate(1.0f);
                    }
                    ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                            .seekMediaTime(timestamp);

                    ((BaseMenu) IdentifiedResource.findById("MenuPopUp")).openMenu(0)
                            .activateMenu(0);
                }
                break;
            // Like the list branch, but the target is cursorTime; outside the feature the menu is
            // also saved under the feature id unless the menu language is Japanese.
            case FOCUS_TIMELINE:
                // seek within video and change menus
                if (!VideoManager.getInstance().isInFeature()
                        && !ProjectSettings.getInstance().getMenuLanguage()
                                .equalsIgnoreCase(LanguageNames.JAPANESE_CODE)) {
                    MenuUtility.saveMenu(PlaylistManager.getInstance()
                            .getCurrentFeature().getFeatureId(), "MenuPUMain");
                }
                if (!VideoManager.getInstance().isInFeature()) {

                    MenuUtility.closeAllMenusImmediately();
                    DiscStateManager.getInstance().getMainFeature().setTimeNanos(
                            getCursorTime());
                    ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                            .setTimecode(getCursorTime());
                    PatchManager.getInstance().transitionToFeature();

                } else {
                    MenuUtility.closeAllMenusImmediately();
                    ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                            .seekMediaTime(getCursorTime());

                    ((BaseMenu) IdentifiedResource.findById("MenuPopUp")).openMenu(0)
                            .activateMenu(0);
                }
                break;
        }
    }

    /**
     * Falls back to 1.0 when there is no current video, so reset then leaves the rate alone.
     */
    private float getCurrentRate() {
        if (VideoManager.getInstance().getCurrentVideo() != null) {
            return VideoManager.getInstance().getCurrentVideo().getRate();
        }
        return 1.0f;
    }

    /**
     * Left key. With exactly one bookmark in list mode it switches to the timeline through
     * deactivate. Otherwise list mode steps back with wraparound, for example index 0 of 3 becomes
     * (0 - 1 + 3) % 3 = 2, and timeline mode moves the cursor back one minute, stopping at 0.
     */
    public void select() {

        if (focus == FOCUS_LIST && getBookmarks().getBookmarks().size() == 1) {
            deactivate();
            return;
        }

        showSelectLabel();

        switch (focus) {
            case FOCUS_LIST:
                // cycle back through the list, then update timecode, then refresh

                selectedIndex = (selectedIndex - 1 + getBookmarks().getBookmarks().size())
                        % getBookmarks().getBookmarks().size();

                if (getBookmarks().getBookmarks().size() > 1) {
                    flashLeftArrow();
                }

                selectBookmark(selectedIndex);
                break;
            case FOCUS_TIMELINE:

                // step back one minute

                rewindCursor(60000000000L);

                break;
        }
    }

    /**
     * Right key, mirroring select: with one bookmark in list mode it switches to the timeline;
     * otherwise list mode steps forward with wraparound (index 2 of 3 becomes 0) and timeline mode
     * moves one minute forward, capped at the feature duration.
     */
    public void unlock() {

        if (focus == FOCUS_LIST && getBookmarks().getBookmarks().size() == 1) {
            deactivate();
            return;
        }

        showSelectLabel();

        switch (focus) {
            case FOCUS_LIST:
                // cycle forward through the list, then update timecode, then refresh

                selectedIndex = (selectedIndex + 1) % getBookmarks().getBookmarks().size();

                if (getBookmarks().getBookmarks().size() > 1) {
                    flashRightArrow();
                }
                selectBookmark(selectedIndex);

                break;
            case FOCUS_TIMELINE:

                // step forward one minute, up to the feature duration
                advanceCursor(60000000000L, PlaylistManager.getInstance()
                        .getCurrentFeature().getDuration());

                break;
        }

    }

    /**
     * Acts only in emulated mode: keyCode 1 makes the FoxWarningscheckmark widget fully opaque,
     * visible and redrawn, and 50 toggles the instruction; other codes do nothing.
     */
    public void setStyle(int keyCode) {

        if (ProjectSettings.isEmulated()) {
            DebugLog.log("keyCode: " + keyCode);

            switch (keyCode) {
                case 1:
                    ((TexturedWidget) IdentifiedResource.findById("FoxWarningscheckmark"))
                            .setAlpha(1.0);
                    ((TexturedWidget) IdentifiedResource.findById("FoxWarningscheckmark"))
                            .setVisible(true);
                    ((TexturedWidget) IdentifiedResource.findById("FoxWarningscheckmark"))
                            .redraw();
                    break;
                case 50:
                    togglePopup();
                    break;
            }
        }
    }

    /**
     * Outside emulation, colour keys are ignored unless the current video is a MainMenuVideo or a
     * Feature. Null is ignored, green adds a bookmark, red removes the selected one only in list
     * mode, yellow toggles the instruction, and any other colour goes to the parent.
     */
    public void setColor(int colorCode, Color color) {

        DebugLog.log("MenuBookmarks - onColorPush w/ " + colorCode + ", "
                + color);

        if (!ProjectSettings.isEmulated()) {
            BdjVideo video = VideoManager.getInstance().getCurrentVideo();

            if (!(video instanceof MainMenuVideo) && !(video instanceof Feature)) {
                DebugLog
                        .log("MenuBookmarks - onColorPush: current video is NOT MainMenuVideo or FeatureVideo, will ignore color push event");
                return;
            }
        }

        if (color == null) {
            return; // stop
        } else if (Color.green.equals(color)) {
            addBookmark();
        } else if (Color.red.equals(color)) {
            if (focus == FOCUS_LIST) {
                SoundManager.playButtonSound("activate");
                removeBookmark();
            }
        } else if (Color.yellow.equals(color)) {

            togglePopup();

        } else {
            getParent().setColor(colorCode, color);
        }
    }

    /**
     * Removes any pending reset before setting index 1 and queueing the task again, so each press
     * schedules the reset anew.
     */
    private void flashRightArrow() {
        ActionManager.getInstance().removeTask(rightArrowTask);
        ((ArrayTexture) rightArrow.getTexture()).setIndexAnimated(1);
        ActionManager.getInstance().addTask(rightArrowTask);
    }

    /**
     * Left-arrow counterpart of flashRightArrow.
     */
    private void flashLeftArrow() {
        ActionManager.getInstance().removeTask(leftArrowTask);
        ((ArrayTexture) leftArrow.getTexture()).setIndexAnimated(1);
        ActionManager.getInstance().addTask(leftArrowTask);
    }

    protected long getCursorTime() {
        return cursorTime;
    }

    /**
     * Clamps at max: a cursor at 119.5 minutes moved one minute with max 120 minutes ends at 120.
     */
    protected long advanceCursor(long delta, long max) {
        cursorTime = Math.min(cursorTime + delta, max);
        DebugLog.log("cursor is now: " + cursorTime);

        return cursorTime;
    }

    /**
     * Clamps at zero: a cursor at 30 seconds moved back 60 seconds ends at 0.
     */
    protected long rewindCursor(long delta) {
        cursorTime = Math.max(cursorTime - delta, 0);
        return cursorTime;
    }

    protected void setCursorTime(long cursorTime) {
        DebugLog.log("setting cursor time to : " + cursorTime);

        this.cursorTime = cursorTime;
    }

    /**
     * In list mode this steps back like select; in timeline mode it switches to the list, and does
     * nothing when there are no bookmarks.
     */
    public void activate() {
        switch (focus) {
            case FOCUS_LIST:
                select();
                break;
            case FOCUS_TIMELINE:
                if (getBookmarks().getBookmarks().size() < 1) {
                    return;
                }
                showSelectLabel();
                focus = FOCUS_LIST;
                updateRefreshTask();
                break;
        }
    }

    /**
     * From list mode it moves to the timeline with the cursor at the selected bookmark's time;
     * from timeline mode it hides the checkmark, runs the close animation and closes the menu.
     */
    public void deactivate() {

        showSelectLabel();

        switch (focus) {
            case FOCUS_LIST:
                focus = FOCUS_TIMELINE;
                cursorTime = ((Bookmark) getBookmarks().getBookmarks().get(selectedIndex))
                        .getTime();
                updateRefreshTask();
                break;
            case FOCUS_TIMELINE:

                FoxWarningController.getInstance().getCheckmarkWidget().setVisible(false);
                closeAnimation.run();
                closeMenu(100);

                break;
        }
    }

    // index of the bookmark closest to the given time
    private int findNearestBookmark(long time) {

        // An empty list yields 0, not -1, so callers get a valid index only when bookmarks exist.
        if (getBookmarks().getBookmarks().size() == 0) {
            return 0;
        }

        int index = 0;
        long oldDiff = Math.abs(((Bookmark) getBookmarks().getBookmarks().get(0))
                .getTime()
                - time);
        long newDiff = 0;
        // Linear scan keeping the smallest distance; the strict comparison keeps the earlier
        // bookmark on ties. For times 10, 40 and 70 with a query of 50 the distances are 40, 10
        // and 20, giving index 1.
        for (int i = 0; i < getBookmarks().getBookmarks().size(); ++i) {
            newDiff = Math.abs(((Bookmark) getBookmarks().getBookmarks().get(i)).getTime()
                    - time);
            if (oldDiff > newDiff) {
                oldDiff = newDiff;
                index = i;
            }
        }
        return index;
    }

    /**
     * Outside the feature it only raises the feature-only warning. At or above the maximum count
     * it raises the max-bookmark warning instead of adding.
     */
    private void addBookmark() {

        if (!VideoManager.getInstance().isInFeature()) {
            FoxWarningController.getInstance().bumpFeatureOnly();
            return;
        }

        if (PlaylistManager.getInstance().getCurrentFeature().getBookmarks()
                .getBookmarks().size() < ProjectSettings.getInstance()
                .getMaximumBookmarks()) {

            FoxWarningController.getInstance().getCheckmarkWidget().setVisible(false);
            FoxWarningController.getInstance().getCheckmarkWidget().redraw();

            double checkmarkX;

            // The checkmark x is the fill's left edge plus the current media time scaled to the
            // timeline width; emulated mode uses time 0.
            if (!ProjectSettings.isEmulated()) {
                checkmarkX = timelineFill.getScreenBounds().x
                        + scaleToWidth((double) ((BdjVideo) PlaylistManager.getInstance()
                                .getCurrentFeature()).getMediaTime().getNanoseconds());
            } else {
                checkmarkX = timelineFill.getScreenBounds().x + scaleToWidth(0);

            }

            FoxWarningController.getInstance().getCheckmarkWidget().setPosition(
                    checkmarkX + checkmarkXOffset,
                    FoxWarningController.getInstance().getCheckmarkWidget().getY());

            // With the default title treatment the same media time is inserted into every
            // playlist's feature, so all features keep parallel lists; otherwise only the current
            // feature changes.
            if (ProjectSettings.getInstance().isDefaultTitleTreatment()) {

                for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++) {
                    PlaylistManager.getInstance().getFeature(i).getBookmarks()
                            .insertBookmark(
                                    VideoManager.getInstance().getCurrentVideo()
                                            .getMediaTime().getNanoseconds());
                }
            } else {
                PlaylistManager.getInstance().getCurrentFeature().getBookmarks()
                        .insertBookmark(
                                VideoManager.getInstance().getCurrentVideo()
                                        .getMediaTime().getNanoseconds());
            }
            cursorTime = ((BdjVideo) PlaylistManager.getInstance().getCurrentFeature())
                    .getMediaTime().getNanoseconds();
            FoxWarningController.getInstance().bumpBookmarkAnimation();
            // Selects the bookmark nearest the playback time last written by updateTimecode, which
            // is normally the one just inserted.
            selectedIndex = findNearestBookmark(floatingTimecode.getTime());
            selectBookmark(selectedIndex);

        } else {
            FoxWarningController.getInstance().bumpMaxBookmark();

        }
    }

    /**
     * Removes the bookmark at selectedIndex; with the default title treatment the same index is
     * removed from every feature, matching the parallel lists that addBookmark builds.
     */
    private void removeBookmark() {
        if (selectedIndex == -1) {
            return;
        }

        if (getBookmarks().getBookmarks() != null) {
            if (ProjectSettings.getInstance().isDefaultTitleTreatment()) {

                for (int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++) {
                    Feature feature = PlaylistManager.getInstance().getFeature(i);

                    feature.getBookmarks().getBookmarks().remove(
                            feature.getBookmarks().getBookmarks().get(selectedIndex));
                }

            } else {

                getBookmarks().getBookmarks().remove(
                        getBookmarks().getBookmarks().get(selectedIndex));
            }
        }

        // Moves the selection to the previous bookmark: removing index 2 of 4 gives min(1, 2) = 1,
        // and removing index 0 gives -1, which is raised to 0.
        selectedIndex = Math.min(selectedIndex - 1, getBookmarks().getBookmarks().size()
                - 1);

        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        // Updates the highlight, timecode and count label for the new selection; errors here, such
        // as indexing an emptied list, are caught and dropped.
        try {

            bookmarkTicks.setSelected(selectedIndex);

            bookmarkTimecode.setTime(((Bookmark) getBookmarks().getBookmarks().get(
                    selectedIndex)).getTime());
            int bookmarkNumber = selectedIndex + 1;
            // Pads to two digits, so bookmark 3 reads "03)" and bookmark 12 reads "12)".
            if (bookmarkNumber < 10) {
                bookmarkCount.setText("0" + bookmarkNumber + ")");
            } else {
                bookmarkCount.setText(bookmarkNumber + ")");
            }
        } catch (Throwable t) {
        }

        // Once the list is empty the cursor returns to the start and the tick highlight is
        // cleared.
        if (getBookmarks().getBookmarks().size() == 0) {
            cursorTime = 0;
        }

        refreshTicks();

        if (getBookmarks().getBookmarks().size() == 0) {
            bookmarkTicks.setSelected(-1);
            refreshTicks();
        }
    }

    /**
     * Flips the instruction's visibility; when the menu name contains "PU" it also calls
     * resetTimer on MenuPopUp with 1 when showing and 0 when hiding.
     */
    private void togglePopup() {
        if (instruction.isVisible()) {
            if (getName().indexOf("PU") != -1) {
                ((MenuPopUp) IdentifiedResource.findById("MenuPopUp")).resetTimer(0);
            }
            instruction.setVisible(false);
        } else {
            if (getName().indexOf("PU") != -1) {
                ((MenuPopUp) IdentifiedResource.findById("MenuPopUp")).resetTimer(1);
            }
            instruction.setVisible(true);
        }
    }

    /**
     * Passes the live bookmark list and the duration scaled by PLAYBACK_RATE to the tick bar;
     * exceptions are ignored so the rest of a refresh still runs.
     */
    private void refreshTicks() {
        try {
            bookmarkTicks.setItems(PlaylistManager.getInstance().getCurrentFeature()
                    .getBookmarks().getBookmarks(), PlaylistManager.getInstance()
                    .getCurrentFeature().scaleDuration(PLAYBACK_RATE));
        } catch (Exception exc) {
        }
    }

    /**
     * Always the current feature's list, so results follow whichever feature PlaylistManager holds
     * at the time of the call.
     */
    private BookmarkManager getBookmarks() {
        return PlaylistManager.getInstance().getCurrentFeature().getBookmarks();
    }

    /**
     * -1 only clears the highlight. Otherwise the timeline timecode uses index while the bookmark
     * timecode and count use the selectedIndex field; callers pass selectedIndex, so both refer to
     * the same bookmark. Errors are logged, and ticks are always refreshed.
     */
    private void selectBookmark(int index) {

        if (index == -1) {
            bookmarkTicks.setSelected(index);
        } else {
            try {

                if (timelineTimecodeWidget != null) {
                    timelineTimecode.setTime(((Bookmark) getBookmarks().getBookmarks()
                            .get(index)).getTime());
                }
                bookmarkTicks.setSelected(index);
                bookmarkTimecode.setTime(((Bookmark) getBookmarks().getBookmarks().get(
                        selectedIndex)).getTime());
                int bookmarkNumber = selectedIndex + 1;
                if (bookmarkNumber < 10) {
                    bookmarkCount.setText("0" + bookmarkNumber + ")");
                } else {
                    bookmarkCount.setText(bookmarkNumber + ")");
                }

            } catch (Throwable t) {

                DebugLog.logStackTrace(t);

            }

        }
        refreshTicks();
    }

    /**
     * Uses the selectScene sound when a resource with that id exists, else the plain select sound.
     */
    private void showSelectLabel() {
        if (IdentifiedResource.containsId("selectScene")) {
            SoundManager.playButtonSound("selectScene");
        } else {
            SoundManager.playButtonSound("select");
        }
    }

    // UTIL SCALE FUNCTIONS
    private double unscaleTime(double time) {
        // Turns a time into a fraction of the scaled feature duration, for example half the scaled
        // duration gives 0.5.
        return time / PlaylistManager.getInstance().getCurrentFeature().scaleDuration(
                PLAYBACK_RATE);
    }

    /**
     * Turns a time into pixels along the timeline: with width 800, a time of a quarter of the
     * scaled duration gives 200.
     */
    private double scaleToWidth(double time) {
        return (time / PlaylistManager.getInstance().getCurrentFeature().scaleDuration(
                PLAYBACK_RATE))
                * timelineWidth;
    }
}
