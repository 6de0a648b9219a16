/*
 * Drives a scene-selection menu over a looping strip of chapter thumbnails, plus a second row of
 * bookmark times for the feature's current version. The constructor caches each version's duration
 * and chapter start positions, builds widgets from a menu description, and prepares open, close,
 * selector and strip animations. onOpen resets state and starts a background thread that runs the
 * floating timecode slide; onClose and activateSubmenu stop it. Navigation calls move either the
 * chapter selection (MODE_FIRST) or the bookmark selection (MODE_SECOND). Shared widget state is
 * changed inside AnimationRunner.waitForLock/releaseLock pairs; helpers taking a lock flag only
 * acquire the lock themselves when it is true.
 */
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.ChapterTime;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BookmarkTickTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.Easing;
import com.draratro.spe.bdj.animation.RectangleTween;
import com.draratro.spe.bdj.animation.SlideAnimation;
import com.draratro.spe.bdj.animation.TranslationAnimation;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.Logger;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Chapter and bookmark selection menu; the selected chapter is always (thumbStart + thumbOffset) %
 * sceneCount, and the selected bookmark is subItems[subIndex].
 */
public class ChapterSelectScene extends Menu
{
    /**
     * openAnim widens the body panel and slides the brackets and number panel in; closeAnim
     * collapses the body to the right and then hides rootPanel.
     */
    AnimationRunner openAnim, closeAnim;

    ContainerWidget rootPanel, spareContainer, floatingIndicator, bodyPanel;

    ProgressIndicator selector, timelineFill;

    ArrayTexture texturePreviews;
    BookmarkTickTexture bookmarkTicks;
    TimecodeTexture floatingTimecode;
    SlideAnimation floatingTimecodeAnim;
    /**
     * Start position of the floating indicator, saved in createAnimations so reset can put the
     * indicator back.
     */
    double indicatorX = 0, indicatorY = 0;

    ContainerWidget numberPanel;
    ProgressIndicator bracketLeft, bracketRight;
    FontTexture chapterNumber;

    /**
     * MODE_FIRST moves through chapter thumbnails; MODE_SECOND moves through bookmark ticks.
     */
    public final static int MODE_FIRST = 0, MODE_SECOND = 1;
    int selectionMode = MODE_FIRST;
    /**
     * thumbOffset is the visible slot holding the selection (0 to visibleCount - 1); subIndex
     * indexes subItems and is -1 when the list is empty.
     */
    int thumbOffset = 0, subIndex = 0;
    /**
     * thumbStart is the chapter shown in the first visible slot; visibleCount is the number of
     * thumbnail slots excluding one hidden slot at each end.
     */
    int thumbStart = 0, sceneCount = 0, entryCount = 0, currentTitle = 0, visibleCount = 1;
    /**
     * Per version index: durations holds its length, and positions holds its chapter starts as
     * fractions of that length.
     */
    long durations[];
    double positions[][];

    /**
     * The selector's x is selectorBase + thumbSpacing * thumbOffset, so slot spacing must match
     * the thumbnail layout.
     */
    double selectorBase = 0, thumbSpacing = 145;
    FeaturePlayer feature;
    Thread animThread;

    AnimationRunner floatingAnim;
    /**
     * Bookmark times (ChapterTime) for currentTitle, rebuilt by reloadSubItems.
     */
    ArrayList subItems;
    AnimationRunner hideAnim, showAnim, thumbsLeftAnim, thumbsRightAnim, selectorAnim;
    TranslationAnimation selectorMove;
    ContainerWidget thumbnails;
    /**
     * Textures of the thumbnail children, in child order, which updateThumbnails re-indexes to
     * scroll the strip.
     */
    ArrayTexture thumbTextures[];
    /**
     * Resting offset of the thumbnail container, restored after each strip-scroll animation.
     */
    int thumbX, thumbY;
    int spareTen = 10, spareLimit = 250, bracketInset = 11;
    /**
     * Divisor turning body width into open and close duration; a 660-wide body gives 660 / 2.2 =
     * 300.
     */
    double widthRatio = 2.2;

    /**
     * thumbsOffset is how far a strip scroll moves; it equals thumbSpacing so that after the move,
     * snapping back and re-indexing looks continuous.
     */
    int numberPanelDuration = 200, thumbsDuration = 150, thumbsOffset = 145;

    protected ChapterSelectScene(String name, Menu parent, ContainerWidget container) throws IllegalArgumentException
    {
        super(name, parent);

        // Switching versions changes what getDuration and getPositions return, so every version is
        // visited once and the player is left on version 0.
        feature = (FeaturePlayer)PlayerManager.getPlayer("Feature");
        sceneCount = feature.getSceneCount();

        entryCount = ((FeaturePlayer)feature).getVersionCount();
        durations = new long[entryCount];
        positions = new double[entryCount][];
        for(int i = 0; i < entryCount; i++)
        {
            feature.setVersion(i);
            durations[i] = feature.getDuration();
            positions[i] = feature.getPositions(true);
        }
        feature.setVersion(0);

        buildLayout(container);
        createAnimations();
    }

    private void buildLayout(ContainerWidget container)
    {
        // Hidden until onOpen; reset also hides it again.
        rootPanel = new ContainerWidget(getName() + "_root", container);
        rootPanel.setVisible(false);

        MenuConstants.readMenu(Settings.menuPath + "MenuSceneSelection.xml", getName(), rootPanel);

        // Widgets are found in PageRegistry under this menu's name plus a suffix, so the menu XML
        // must declare all of these names or the casts and later calls fail.
        bodyPanel = (ContainerWidget)PageRegistry.lookup(getName() + "body");
        texturePreviews = (ArrayTexture)PageRegistry.lookup(getName() + "texPreviews");
        selector = (ProgressIndicator)PageRegistry.lookup(getName() + "selector");
        timelineFill = (ProgressIndicator)PageRegistry.lookup(getName() + "TimelineFill");
        // Slot 0 selector x, used as the base for all selector positions.
        selectorBase = selector.getX();
        bookmarkTicks = (BookmarkTickTexture)PageRegistry.lookup(getName() + "bookmarkTicks");

        bracketLeft = (ProgressIndicator)PageRegistry.lookup(getName() + "bracketLeft");
        bracketRight = (ProgressIndicator)PageRegistry.lookup(getName() + "bracketRight");

        numberPanel = (ContainerWidget)PageRegistry.lookup(getName() + "numberPanel");
        numberPanel.layout();

        chapterNumber = (FontTexture)PageRegistry.lookup(getName() + "chapterNumber");

        thumbnails = (ContainerWidget)PageRegistry.lookup(getName() + "thumbnails");
        // Saved so the strip can be put back after thumbsLeftAnim or thumbsRightAnim shifts it.
        thumbX = (int)thumbnails.getX();
        thumbY = (int)thumbnails.getY();
        thumbnails.layout();

        ArrayList children = thumbnails.getChildren();
        thumbTextures = new ArrayTexture[children.size()];
        for(int i = 0; i < children.size(); i++)
        {
            // Every child of the thumbnails container must be a ProgressIndicator with an
            // ArrayTexture.
            thumbTextures[i] = (ArrayTexture)((ProgressIndicator)children.get(i)).getTexture();
        }
        // Slot 0 shows the chapter before thumbStart and the last slot shows one past the visible
        // range, so seven children give five selectable slots.
        visibleCount = thumbTextures.length - 2;
    }

    protected void createAnimations()
    {
        // Offsets, in the same units as the animation durations, at which sub-animations start
        // inside openAnim and closeAnim.
        int delay = 0;

        openAnim = new AnimationRunner(getName() + "animOpen");
        openAnim.addAnimation(AnimationEffect.SHOW_EFFECT);
        openAnim.addNode(rootPanel);

        AnimationRunner bodyIn = new AnimationRunner(getName() + "animBodyIn");
        Rectangle r1 = bodyPanel.getBounds();
        Rectangle r2 = new Rectangle(r1);
        // The body grows from zero width to its laid-out bounds r1.
        r2.setSize(0, r1.height);
        int bodyMoveTime = (int)(((double)r1.width) / widthRatio);
        bodyIn.addAnimation(new RectangleTween(r2, r1, bodyMoveTime));
        bodyIn.addNode(bodyPanel);
        // Collapsed to zero width at (0, 0) now, so the panel starts closed before openAnim first
        // runs.
        bodyPanel.setBounds(0, 0, 0, r1.height);
        bodyIn.setSkipRedrawRegions(false);
        openAnim.addAnimationWithDelay(bodyIn, delay);

        AnimationRunner bracketIn = new AnimationRunner(getName() + "animBracketIn");
        bracketIn.addNode(bracketRight);
        // The right bracket starts shifted left by the body width less two insets, so it rides in
        // with the growing body's edge.
        bracketIn.addAnimation(new TranslationAnimation(bracketRight.getX() - r1.width + bracketInset * 2, bracketRight.getY(), bracketRight.getX(), bracketRight.getY(), bodyMoveTime));
        bracketRight.setPosition(bracketRight.getX() - r1.width + bracketInset * 2, bracketRight.getY());
        openAnim.addAnimationWithDelay(bracketIn, delay);

        delay += bodyMoveTime;

        // The number panel is moved left by its own width and slides right by the same amount.
        AnimationRunner numberPanelIn = new AnimationRunner(getName() + "animNumberPanelIn");
        numberPanelIn.addNode(numberPanel);
        Rectangle fc = numberPanel.getBounds();
        numberPanel.setPosition(numberPanel.getX() - fc.width, numberPanel.getY());
        numberPanelIn.addAnimation(new TranslationAnimation(fc.width, 0, numberPanelDuration));
        // Starting numberPanelDuration before the body finishes makes both end together, for
        // example at 300 - 200 = 100.
        openAnim.addAnimationWithDelay(numberPanelIn, delay - numberPanelDuration);

        closeAnim = new AnimationRunner(getName() + "animClose");

        delay = 0;

        AnimationRunner bodyOut = new AnimationRunner(getName() + "animBodyOut");
        Rectangle r3 = new Rectangle(r1);
        // The end rectangle sits at the body's right edge with zero width, so the body collapses
        // toward the right.
        r3.setLocation(r1.x + r1.width, r1.y);
        r3.setSize(0, r1.height);
        bodyOut.addAnimation(new RectangleTween(r1, r3, bodyMoveTime));
        bodyOut.addNode(bodyPanel);
        bodyOut.setSkipRedrawRegions(false);
        closeAnim.addAnimationWithDelay(bodyOut, delay);

        AnimationRunner bracketOut = new AnimationRunner(getName() + "animBracketOut");
        bracketOut.addNode(bracketLeft);
        // The left bracket slides right by the same distance the right bracket came in from,
        // following the collapsing edge.
        bracketOut.addAnimation(new TranslationAnimation(bracketLeft.getX(), bracketLeft.getY(), bracketLeft.getX() + r1.width - bracketInset * 2, bracketLeft.getY(), bodyMoveTime));
        closeAnim.addAnimationWithDelay(bracketOut, delay);

        delay += bodyMoveTime;

        // rootPanel is hidden only after the body and bracket motion has had its full duration.
        closeAnim.addAnimationWithDelay(AnimationEffect.HIDE_EFFECT, delay);
        closeAnim.addNode(rootPanel);

        // Shared with no node; callers pick the target via runWithNode.
        hideAnim = new AnimationRunner(getName() + "animHide");
        hideAnim.addAnimation(AnimationEffect.HIDE_EFFECT);

        showAnim = new AnimationRunner(getName() + "animShow");
        showAnim.addAnimation(AnimationEffect.SHOW_EFFECT);

        selectorAnim = new AnimationRunner(getName() + "animSelector");
        selectorAnim.addNode(selector);
        // Placeholder endpoints; updateSelector sets the real target with setRelativeTarget before
        // each run.
        selectorMove = new TranslationAnimation(0, 0, 0, 0, thumbsDuration, Easing.EASE_OUT);
        selectorAnim.addAnimation(selectorMove);

        floatingIndicator = (ContainerWidget)PageRegistry.lookup(getName() + "floatingIndicator");
        floatingTimecode = (TimecodeTexture)PageRegistry.lookup(getName() + "floatingTimecode");
        // The timecode slides from the indicator's x across the width of timelineFill; time scale
        // and progress are set later per version in reset and after selection changes.
        floatingTimecodeAnim = new SlideAnimation((int)floatingIndicator.getX(), timelineFill.getBounds().width, floatingTimecode, 1L, null, null, timelineFill);
        floatingAnim = new AnimationRunner(getName() + "animFloatingIndicator");
        floatingAnim.addAnimation(floatingTimecodeAnim);
        floatingAnim.addNode(floatingIndicator);
        floatingAnim.addNode(timelineFill);
        // Captured before any animation moves the indicator.
        indicatorX = floatingIndicator.getX();
        indicatorY = floatingIndicator.getY();

        thumbsLeftAnim = new AnimationRunner(getName() + "animThumbsLeft");
        // Left and right strip moves are fixed-distance shifts; the container is snapped back to
        // (thumbX, thumbY) once each one has been run.
        thumbsLeftAnim.addAnimation(new TranslationAnimation(-thumbsOffset, 0, thumbsDuration, Easing.EASE_OUT));
        thumbsLeftAnim.addNode(thumbnails);

        thumbsRightAnim = new AnimationRunner(getName() + "animThumbsRight");
        thumbsRightAnim.addAnimation(new TranslationAnimation(thumbsOffset, 0, thumbsDuration, Easing.EASE_OUT));
        thumbsRightAnim.addNode(thumbnails);

        rootPanel.pack();
    }

    protected void onClose(int reason)
    {
        // The floating animation thread must stop before widgets are hidden; the join waits up to
        // 2.5 seconds and any exception is ignored.
        floatingAnim.requestStop();
        try
        {
            animThread.join(2500);
        }
        catch(Exception e) {}

        // Reason 0 plays the close animation; any other reason only hides.
        if(reason == 0)
        {
            closeAnim.run();
        }
        rootPanel.setVisible(false);
    }

    protected void onOpen(int reason)
    {
        // Always starts from the first chapter of the player's current version, with no bookmark
        // highlighted.
        reset();

        if(reason == 0)
        {
            openAnim.run();
        }
        else
        {
            rootPanel.setVisible(true);
        }

        // Reason 100 reopens straight into bookmark mode when bookmarks exist. Open animation and
        // setup run with drawing paused so the screen shows the final state directly.
        if(reason == 100)
        {
            Display.pauseDrawing();
            // run the open animation synchronously while drawing is paused
            AnimationRunner.setMode(1);
            openAnim.run();
            Display.resumeDrawing();

            AnimationRunner.waitForLock();
            try
            {
                // subIndex is 0 after reset, so the first bookmark is selected and the thumbnails
                // are snapped to the chapter containing it.
                if(subItems.size() > 0)
                {
                    selectionMode = MODE_SECOND;
                    bookmarkTicks.setHighlightIndex(subIndex);
                    snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                }
                // The lock is already held, so every helper is called with false to avoid taking
                // it again.
                updateThumbnails(false);
                onSelectionChanged(false);
                updateChapterLabel(false);
                updateSelector(false);
                reloadSubItems();
                updateBookmarks(false);
            }
            catch(Exception e) {}
            AnimationRunner.releaseLock();
        }
        else
            onSelectionChanged(true);

        // Mode 1 is set only on the reason 100 path; this restores mode 0 for all paths.
        AnimationRunner.setMode(0);

        // A new thread per open; onClose and activateSubmenu stop floatingAnim and join this
        // thread.
        animThread = new Thread(floatingAnim);
        animThread.start();
    }

    protected void onPause(int reason)
    {
    }

    protected void onActivate(int reason)
    {
    }

    public void activateSubmenu()
    {
        SoundManager.playSound("sub_activate");
        // The floating animation is stopped and given a short sleep plus up to one second to
        // finish before playback changes.
        floatingAnim.requestStop();
        try
        {
            Thread.sleep(250);
            animThread.join(1000);
        }
        catch(Exception e)
        {
        }

        if(PlayerManager.isActive())
            feature.stop();
        // Closing the parent with reason 99 removes the menu before playback starts; the
        // full-screen redraw afterwards clears what it drew.
        getParent().close(99);

        AnimationRunner.waitForLock();
        Display.redrawRegion(Display.screenBounds);
        AnimationRunner.releaseLock();

        // Selects the version the menu was showing, which reset copied from the player.
        feature.setVersion(currentTitle);
        switch(selectionMode)
        {
            // Chapter mode plays the selected chapter; bookmark mode seeks to the bookmark's time.
            case MODE_FIRST:
                ((MediaItem)feature).playChapter((thumbStart + thumbOffset) % sceneCount);
                break;
            case MODE_SECOND:
                ((MediaItem)feature).seekTime(((ChapterTime)subItems.get(subIndex)).getTime());
                break;
        }
    }

    public void moveLeft()
    {
        // With fewer than two bookmarks, moving in bookmark mode would not change anything.
        if(selectionMode == MODE_SECOND && subItems.size() < 2)
            return;
        switch(selectionMode)
        {
            case MODE_FIRST:
                SoundManager.playSound("ss_select");
                // Inside the visible range only the selector moves; at slot 0 the strip scrolls
                // instead so the selection stays in slot 0.
                if(this.thumbOffset > 0)
                {
                    thumbOffset--;
                }
                else
                {
                    // Wraps backward: with 20 scenes and thumbStart 0 the new start is 19.
                    thumbStart = (thumbStart - 1 + sceneCount) % sceneCount;
                    // The strip slides right by one slot, is snapped back to its rest position,
                    // and the textures are shifted by one chapter, giving a scroll.
                    thumbsRightAnim.run();
                    thumbnails.setOffset(thumbX, thumbY);
                    updateThumbnails(true);
                }
                AnimationRunner.waitForLock();
                try
                {
                    // Chapter mode uses min step 0.1 and bookmark mode Integer.MAX_VALUE; each
                    // path sets the value for its mode.
                    floatingTimecodeAnim.setMinStep(0.1);
                    floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                }
                catch(Throwable t)
                {
                    Logger.log("MenuSceneSelection: " + t);
                }
                AnimationRunner.releaseLock();
                updateSelector(true);
                updateChapterLabel(true);
                break;
            case MODE_SECOND:
                SoundManager.playSound("sub_select");

                AnimationRunner.waitForLock();
                try
                {
                    // Wraps backward; with three bookmarks, index 0 becomes 2.
                    subIndex = (subIndex - 1 + subItems.size()) % subItems.size();
                    bookmarkTicks.setHighlightIndex(subIndex);
                    // Keeps the thumbnail selection on the chapter that contains the bookmark,
                    // scrolling the strip if that chapter is out of view.
                    snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                }
                catch(Throwable t)
                {
                    Logger.log("MenuSceneSelection: " + t);
                }
                AnimationRunner.releaseLock();

                updateBookmarks(true);
                updateChapterLabel(true);
                updateThumbnails(true);
                updateSelector(true);
                break;
        }
    }

    public void moveRight()
    {
        if(selectionMode == MODE_SECOND && subItems.size() < 2)
            return;
        switch(selectionMode)
        {
            case MODE_FIRST:
                SoundManager.playSound("ss_select");
                // At the last visible slot the strip scrolls left and the selection stays in that
                // slot.
                if(this.thumbOffset < visibleCount - 1)
                {
                    thumbOffset++;
                }
                else
                {
                    // Wraps forward; with 20 scenes, start 19 becomes 0.
                    thumbStart = (thumbStart + 1) % sceneCount;
                    thumbsLeftAnim.run();
                    thumbnails.setOffset(thumbX, thumbY);
                    updateThumbnails(true);
                }
                AnimationRunner.waitForLock();
                try
                {
                    floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                    floatingTimecodeAnim.setMinStep(0.1);
                }
                catch(Throwable t)
                {
                    Logger.log("MenuSceneSelection: " + t);
                }
                AnimationRunner.releaseLock();
                updateChapterLabel(true);
                updateSelector(true);
                break;
            case MODE_SECOND:
                SoundManager.playSound("sub_select");

                AnimationRunner.waitForLock();
                try
                {
                    subIndex = (subIndex + 1) % subItems.size();
                    bookmarkTicks.setHighlightIndex(subIndex);
                    snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                }
                catch(Throwable t)
                {
                    Logger.log("MenuSceneSelection: " + t);
                }
                AnimationRunner.releaseLock();

                updateBookmarks(true);
                updateChapterLabel(true);
                updateThumbnails(true);
                updateSelector(true);
                break;
        }
    }

    /**
     * Only acts in bookmark mode, returning to chapter mode.
     */
    public void moveUp()
    {
        switch(selectionMode)
        {
            case MODE_SECOND:
                SoundManager.playSound("sub_select");

                AnimationRunner.waitForLock();
                try
                {
                    selectionMode = MODE_FIRST;
                    bookmarkTicks.setHighlightIndex(-1);
                    // The chapter containing the current bookmark becomes the chapter selection.
                    snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                    floatingTimecodeAnim.setMinStep(0.1);
                }
                catch(Throwable t)
                {
                    Logger.log("MenuSceneSelection: " + t);
                }

                // These run while the lock is still held, so they are called without locking and
                // the body is refreshed once before release.
                updateBookmarks(false);
                updateChapterLabel(false);
                updateThumbnails(false);
                updateSelector(false);

                bodyPanel.refresh();

                AnimationRunner.releaseLock();
                break;
        }
    }

    public void moveDown()
    {
        switch(selectionMode)
        {
            case MODE_FIRST:
                SoundManager.playSound("sub_select");
                // With no bookmarks there is no second row, so moving down closes the menu like it
                // does from bookmark mode.
                if(subItems.size() > 0)
                {
                    AnimationRunner.waitForLock();
                    try
                    {
                        selectionMode = MODE_SECOND;
                        // Enters bookmark mode at the bookmark nearest the selected chapter's
                        // start, then realigns thumbnails to the chapter that bookmark lies in.
                        snapSubIndex(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                        bookmarkTicks.setHighlightIndex(subIndex);
                        snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                        floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                        floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                    }
                    catch(Throwable t)
                    {
                        Logger.log("MenuSceneSelection: " + t);
                    }
                    AnimationRunner.releaseLock();

                    updateBookmarks(true);
                    updateSelector(true);
                    updateThumbnails(true);
                    updateChapterLabel(true);
                }
                else
                {
                    close(0);
                }
                break;
            case MODE_SECOND:
                close(0);
                break;
        }
    }

    /**
     * Bookmark times as fractions of the current duration, in subItems order; rebuilt by
     * reloadSubItems.
     */
    double stops[];

    /**
     * Picks the bookmark nearest progress, assuming stops ascend. The scan finds the last stop
     * strictly below progress; at or before index 0 the first is chosen, at the end the last,
     * otherwise the closer of the two neighbours with ties going up. Example: stops 0, 0.2, 0.5,
     * 0.9 and progress 0.4 give left 1, distances 0.2 and 0.1, so subIndex 2.
     */
    private void snapSubIndex(double progress)
    {
        // Negative progress is treated as the very start.
        if(progress < 0)
        {
            progress = 0;
        }

        int left = 0;
        while(left < stops.length)
        {
            if(progress > stops[left])
            {
                left++;
            }
            else
                break;
        }
        left--;
        if(left <= 0)
        {
            subIndex = 0;
        }
        else if(left >= stops.length - 1)
        {
            subIndex = stops.length - 1;
        }
        else
        {
            double before = progress - stops[left];
            double after = stops[left + 1] - progress;
            if(before < after)
                subIndex = left;
            else
                subIndex = left + 1;
        }
    }

    /**
     * Selects the chapter whose start is the last one strictly below progress, assuming positions
     * ascend; progress exactly at a chapter start maps to the chapter before it. If that chapter
     * is in view only thumbOffset changes, otherwise the strip restarts at that chapter. Example:
     * visibleCount 5 and thumbStart 3 with chapter 5 gives offset 2; chapter 10 gives thumbStart
     * 10, offset 0.
     */
    private synchronized void snapThumbIndex(double progress)
    {
        int left = 0;
        while(left < positions[currentTitle].length)
        {
            if(progress > positions[currentTitle][left])
            {
                left++;
            }
            else
                break;
        }
        left--;

        // Progress at or before the first start selects chapter 0.
        if(left < 0)
            left = 0;

        int index = 0;
        // Finds how many slots after thumbStart the target chapter lies, using wraparound; index
        // stays 0 if no slot matches.
        for(int i = 0; i < sceneCount; i++)
        {
            if((thumbStart + i) % positions[currentTitle].length == left)
            {
                index = i;
                break;
            }
        }
        if(index < 0 || index >= visibleCount)
        {
            thumbStart = left;
            thumbOffset = 0;
            return;
        }
        else
        {
            thumbOffset = index;
            return;
        }
    }

    public void onColorKey(int id, Color color)
    {
        // Without a color the key id is mapped: 0 red, 1 green, 2 blue, anything else yellow.
        if(color == null)
        {
            switch(id)
            {
                case 0:
                    color = Color.red;
                    break;
                case 1:
                    color = Color.green;
                    break;
                case 2:
                    color = Color.blue;
                    break;
                default:
                    color = Color.yellow;
                    break;
            }
        }

        // Yellow restarts at the first chapter and reloads bookmarks, entering bookmark mode on
        // the first bookmark if one exists.
        if(Color.yellow.equals(color))
        {
            SoundManager.playSound("ss_select");
            AnimationRunner.waitForLock();
            try
            {
                thumbStart = 0;
                subIndex = 0;
                thumbOffset = 0;
                reloadSubItems();
                updateBookmarks(false);

                // Time scale is the current version's duration so the timecode matches progress
                // fractions.
                floatingTimecodeAnim.setTimeScale(durations[currentTitle]);
                if(subItems.size() > 0)
                {
                    selectionMode = MODE_SECOND;
                    bookmarkTicks.setHighlightIndex(subIndex);
                    snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                    floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                }
                else
                {
                    bookmarkTicks.setHighlightIndex(-1);
                    selectionMode = MODE_FIRST;
                    floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                }
                updateSelector(false);
                updateThumbnails(false);
                updateChapterLabel(false);
                rootPanel.refresh();
            }
            catch(Throwable t)
            {
                Logger.log("MenuSceneSelection: " + t);
            }
            AnimationRunner.releaseLock();
            onSelectionChanged(true);
        }
        else if(Color.red.equals(color))
        {
            // Red acts only in bookmark mode; in chapter mode it is ignored.
            if(this.selectionMode == MODE_SECOND)
            {
                SoundManager.playSound("activate");
                commitSelection();
            }
        }
        else
        {
            // Green, blue and any other color go to the parent menu.
            getParent().onColorKey(id, color);
        }
    }

    /**
     * Passes the selected bookmark to the title's scene handler, reloads the list, then either
     * falls back to chapter mode when the list is empty or keeps a valid bookmark selected.
     */
    private void commitSelection()
    {
        AnimationRunner.waitForLock();
        try
        {
            // Without a handler for this title nothing is passed on, but the list is still
            // reloaded.
            if(Settings.sceneHandlers[currentTitle] != null)
            {
                Settings.sceneHandlers[currentTitle].select((ChapterTime)subItems.get(subIndex));
                Settings.sceneHandlers[currentTitle].flush();
            }

            reloadSubItems();

            if(subItems.size() < 1)
            {
                selectionMode = MODE_FIRST;
                thumbStart = 0;
                thumbOffset = 0;
                bookmarkTicks.setHighlightIndex(-1);
                floatingTimecodeAnim.setTimeScale(durations[currentTitle]);
                floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
                floatingTimecodeAnim.setMinStep(0.1);
                // Released before the update calls below because they take the lock themselves
                // when passed true.
                AnimationRunner.releaseLock();

                updateSelector(true);
                updateThumbnails(true);
                updateChapterLabel(true);
            }
            else
            {
                // Clamps the index if the list shrank: index 2 in a list now of two becomes 1.
                subIndex = Math.min(subIndex, subItems.size() - 1);
                bookmarkTicks.setHighlightIndex(subIndex);
                floatingTimecodeAnim.setProgress((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                floatingTimecodeAnim.setMinStep((double)Integer.MAX_VALUE);
                AnimationRunner.releaseLock();

                snapThumbIndex((double)((ChapterTime)subItems.get(subIndex)).getTime() / (double)durations[currentTitle]);
                updateChapterLabel(true);
                updateThumbnails(true);
                updateSelector(true);
            }
            updateBookmarks(true);
        }
        catch(Throwable t)
        {
            // Releases the lock on failure so other animation code is not blocked.
            AnimationRunner.releaseLock();
            Logger.log("MenuSceneSelection: " + t);
        }
    }

    private void onSelectionChanged(boolean highPriority)
    {
    }

    /**
     * Slot i shows chapter thumbStart + i - 1 with wraparound; with 20 scenes and thumbStart 0,
     * slot 0 shows 19 and slot 1 shows 0.
     */
    private void updateThumbnails(boolean lock)
    {
        for(int i = 0; i < thumbTextures.length; i++)
        {
            int index = (thumbStart + i - 1 + sceneCount) % sceneCount;
            thumbTextures[i].setIndex(index);
        }
        // Pass true only when the caller does not already hold the lock.
        if(lock)
        {
            AnimationRunner.waitForLock();
            thumbnails.refresh();
            AnimationRunner.releaseLock();
        }
    }

    private void updateChapterLabel(boolean highlight)
    {
        // Shown one-based, so chapter index 0 displays as 1.
        int label = (thumbStart + thumbOffset) % sceneCount;
        chapterNumber.setText("" + (label + 1));
        // Animated updates call highlight; instant ones call setIndex.
        if(highlight)
            texturePreviews.highlight(label);
        else
            texturePreviews.setIndex(label);
    }

    private void updateSelector(boolean lock)
    {
        // Example: offset 2 with spacing 145 puts the selector at selectorBase + 290.
        double xPos = selectorBase + (thumbSpacing * thumbOffset);
        // The locked path animates; the unlocked path sets visibility and position directly for
        // callers already holding the lock.
        if(lock)
        {
            if(selectionMode == MODE_FIRST)
            {
                selector.setShown(true);
                // Moves shorter than one pixel are skipped.
                if(Math.abs(selector.getX() - xPos) > 1)
                {
                    selectorMove.setRelativeTarget(xPos, selector.getY());
                    selectorAnim.run();
                }
            }
            else
            {
                // In bookmark mode the selector is faded out once, only if it is still shown.
                if(selector.isShown())
                    hideAnim.runWithNode(selector);
            }
        }
        else
        {
            if(selectionMode == MODE_FIRST)
            {
                selector.setShown(true);
            }
            else
            {
                selector.setShown(false);
            }
            selector.setPosition(xPos, selector.getY());
        }
    }

    /**
     * Loads bookmarks for currentTitle, falls back to an empty list on any exception, and rebuilds
     * stops to match.
     */
    private void reloadSubItems()
    {
        try
        {
            subItems = Settings.sceneHandlers[currentTitle].loadItems();
        }
        catch(Exception e)
        {
            subItems = new ArrayList();
        }
        // Extra entries are appended after loading: title 0 gets four times (start, 340 and 1040
        // times 1000000000L, and the end), any other title only its end time.
        if(Settings.showExtras)
        {
            if(currentTitle == 0)
            {
                subItems.add(new ChapterTime(0));
                subItems.add(new ChapterTime(1000000000L * ((340 + (currentTitle * 360)))));
                subItems.add(new ChapterTime(1040 * 1000000000L));
                subItems.add(new ChapterTime(durations[currentTitle]));
            }
            else
                subItems.add(new ChapterTime(durations[currentTitle]));
        }

        // With no bookmarks subIndex is -1, so bookmark-mode code must check the list size first.
        if(subItems.size() == 0)
            subIndex = -1;

        stops = new double[subItems.size()];
        for(int i = 0; i < stops.length; i++)
        {
            // Each stop is the bookmark time divided by the version's duration, for example half
            // the duration gives 0.5.
            stops[i] = (double)((ChapterTime)subItems.get(i)).getTime() / (double)durations[currentTitle];
        }
    }

    /**
     * Rebuilds the bookmark ticks from subItems scaled by the current duration; exceptions from
     * setTicks are ignored.
     */
    private void updateBookmarks(boolean lock)
    {
        ArrayList temp = null;
        // When locking, the tick list is swapped out before the rebuild, swapped back and redrawn
        // afterwards, all under the lock.
        if(lock)
        {
            AnimationRunner.waitForLock();
            temp = bookmarkTicks.swapTicks(null);
        }
        try
        {
            bookmarkTicks.setTicks(subItems, durations[currentTitle]);
        }
        catch(Exception e)
        {
        }
        if(lock)
        {
            bookmarkTicks.swapTicks(temp);
            Display.redraw(temp);
            AnimationRunner.releaseLock();
        }
    }

    public void reset()
    {
        AnimationRunner.waitForLock();
        try
        {
            rootPanel.clearChildren();
            rootPanel.setVisible(false);

            selectionMode = MODE_FIRST;
            thumbStart = 0;
            subIndex = 0;
            // currentTitle follows the player's current version, so durations, positions and
            // bookmarks all refer to it.
            currentTitle = ((FeaturePlayer)feature).getVersion();
            thumbOffset = 0;
            updateThumbnails(false);
            updateChapterLabel(false);
            updateSelector(false);
            // Runs after the thumbnail, label and selector updates but before updateBookmarks,
            // which reads subItems.
            reloadSubItems();
            updateBookmarks(false);
            bookmarkTicks.setHighlightIndex(-1);

            // Puts the floating indicator back where createAnimations found it.
            floatingIndicator.setPosition(indicatorX, indicatorY);
            floatingTimecodeAnim.setTimeScale(durations[currentTitle]);
            floatingTimecodeAnim.resetStepSize();
            floatingTimecodeAnim.setProgress(positions[currentTitle][(thumbStart + thumbOffset) % sceneCount]);
            floatingTimecodeAnim.setMinStep(0.1);

            // Timeline fill is set from the selected chapter's position, which is the first
            // chapter after the reset above.
            timelineFill.setProgressValues(0, 0, positions[currentTitle][(thumbStart + thumbOffset) % sceneCount], 1);
            floatingTimecode.setTime(0L);
        }
        catch(Exception e)
        {
            Logger.log("MenuSceneSelection.reset() " + e);
        }
        AnimationRunner.releaseLock();
    }

    /**
     * Disposing this menu disposes its parent.
     */
    public void dispose()
    {
        getParent().dispose();
    }
}
