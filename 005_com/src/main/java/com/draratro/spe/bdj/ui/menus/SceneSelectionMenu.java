/*
 * Lets the viewer pick a scene of the "Feature" video and start playback from it. The constructor
 * loads the XML layout and caches one scaled duration and one set of play-item ratio marks per
 * playlist. It then finds the widgets, where "Number" and "activateFrame" are optional, and builds
 * the fade-in and fade-out groups. onOpen turns the current timecode into a scene index through
 * indexForTime. select and unlock step that index left or right with wraparound, and every change
 * is drawn through updateDisplay. reset starts the chosen scene, but only when the feature is not
 * already playing.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuUtility;

public class SceneSelectionMenu extends BaseMenu
{
    ContainerWidget root;
    ContainerWidget selectedScene;
    ContainerWidget thumb;
    ContainerWidget activateFrame;
    TexturedWidget leftArrow;
    TexturedWidget rightArrow;
    ArrayTexture preview;
    ArrayTexture number;
    AnimationGroup animOpen;
    AnimationGroup animClose;
    /**
     * Index of the scene shown, kept in 0..sceneCount-1 by the modulo steps in select and unlock.
     */
    protected int currentIndex = 0;
    /**
     * Starts as the feature's play-item count, but indexForTime overwrites it with the number of
     * marks, and select and unlock use that value as the modulus.
     */
    protected int sceneCount = 0;
    protected int sceneTotal;
    protected final double timeScale = 1.001;
    protected long[] sceneTimes;
    /**
     * One array of scene-start ratios (0..1 of the playlist length) per playlist, filled from
     * feature.getPlayItemRatios().
     */
    double[][] sceneMarks;
    /**
     * Chooses which playlist's duration and marks indexForTime reads. It is never changed here, so
     * it stays 0.
     */
    protected int sceneIndex = 0;

    protected Feature feature;

    protected SceneSelectionMenu(String name, BaseMenu parent) throws IllegalArgumentException
    {
        super(name, parent);

                try
                {
                    MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + "MenuPureSceneSelection.xml", name);
                    this.root = (ContainerWidget) IdentifiedResource.findById(this.getResourceId() + "Root");
                    root.setVisible(false);
                    feature = (Feature) VideoManager.getInstance().getVideo("Feature");
                    sceneCount = feature.getPlayItemCount();
                    sceneTotal = PlaylistManager.getInstance().getPlaylistCount();
                    sceneTimes = new long[sceneTotal];
                    sceneMarks = new double[sceneTotal][];

                    for (int i = 0; i < sceneTotal; i++)
                    {
                        // Durations are stretched by timeScale. For example, 60,000,000,000
                        // becomes 60,060,000,000. indexForTime scales the timecode by the same
                        // factor, so the ratio it computes is unaffected.
                        sceneTimes[i] = (long)( (double)PlaylistManager.getInstance().getFeature(i).getDuration() * timeScale );
                        sceneMarks[i] = feature.getPlayItemRatios();
                    }

                    selectedScene = (ContainerWidget) IdentifiedResource.findById(this.getResourceId() + "selectedScene");
                    thumb = (ContainerWidget) IdentifiedResource.findById(this.getResourceId() + "thumb");
                    preview = (ArrayTexture) IdentifiedResource.findById(this.getResourceId() + "Preview");

                    if (IdentifiedResource.containsId(this.getResourceId() + "Number"))
                    {
                        number = (ArrayTexture) IdentifiedResource.findById(this.getResourceId() + "Number");
                    }

                    leftArrow = (TexturedWidget) IdentifiedResource.findById(this.getResourceId() + "leftArrow");
                    rightArrow = (TexturedWidget) IdentifiedResource.findById(this.getResourceId() + "rightArrow");

                    if (IdentifiedResource.containsId(this.getResourceId() + "activateFrame"))
                    {
                        activateFrame = (ContainerWidget) IdentifiedResource.findById(this.getResourceId() + "activateFrame");
                    }

                    // Saves the hidden state of root after loading the widgets.
                    root.saveState();
                    setupAnimations();
                }
                catch(Throwable e)
                {
                    DebugLog.log("*************************");
                    DebugLog.log("*************************");
                    DebugLog.log("*************************");
                    DebugLog.log("*************************");
                    DebugLog.log("*************************");
                    e.printStackTrace();
                }
    }

    /**
     * Both time and sceneTimes carry the factor 1.001. So a 50 s timecode in a 100 s playlist
     * gives a ratio of 0.5, and the tolerance is 1e9/1.001e11, about 0.01. With marks {0, .25, .5,
     * .75}: ratio 0.5 lies within the tolerance of mark 2, giving 2. Ratio 0.3 fails the tolerance
     * test at mark 1 but lies in [0.25, 0.5 − tolerance), giving 1. Ratio 0.9 reaches i = 3 and
     * returns the last index, 3. With no marks the loop is skipped and the result is 0.
     */
    protected int indexForTime(long time)
    {
        //Calculate current progress as a ratio of the playlist duration.
        double ratio = ((double)time * timeScale) / (double)sceneTimes[sceneIndex];

        //Calculate 1 second as a ratio.
        double tolerance = ((double)1000000000) / (double)sceneTimes[sceneIndex];

        sceneCount = sceneMarks[sceneIndex].length;

        //Special case for scene 0.
        if (ratio == 0)
        {
            return 0;
        }

        //Check the current ratio against each scene change ratio.  Report the scene where the
        //ratio is bounded by the scene start and one second past the end of the scene.
        for (int i = 0; i < sceneCount; i++)
        {
            // A ratio within one second either side of a mark picks that mark's scene. This
            // includes a timecode up to one second before the scene starts.
            if (ratio > (sceneMarks[sceneIndex][i] - tolerance) && ratio < (sceneMarks[sceneIndex][i] + tolerance))
            {
                return i;
            }

            //Last scene.  If the ratio didn't fall into a scene it must be the last scene.
            if (i + 1 >= sceneCount)
            {
                return sceneCount - 1;                
            }

            if (ratio >= sceneMarks[sceneIndex][i] && ratio+tolerance < sceneMarks[sceneIndex][i+1])
            {
                return i;
            }
        }

        //Hit all the scene times and didn't match one.
        return 0;
    }

    private void setupAnimations()
    {
        DebugLog.log("setting up animations in MenuPureSceneSelection");
        this.animOpen = new AnimationGroup(getResourceId() + "animOpen");
        this.animOpen.addSubAnimation(VisibilityAD.SHOW);
        // Opening makes root visible first, then fades it from alpha 0 to 1 over 250 ms.
        this.animOpen.addSubAnimation(new com.draratro.spe.bdj.animation.AlphaAnimation(0.0, 1.0, 250));
        this.animOpen.addComponent(this.root);
        this.animClose = new AnimationGroup(getResourceId() + "animClose");
        // The hide step is delayed by 250 ms, the length of the fade, so root disappears only
        // after reaching alpha 0.
        this.animClose.addDelayedSubAnimation(VisibilityAD.HIDE, 250L);
        this.animClose.addSubAnimation(new com.draratro.spe.bdj.animation.AlphaAnimation(1.0, 0.0, 250));
        this.animClose.addComponent(this.root);
    }

    /**
     * Hides root and puts both the preview and the number back on frame 0.
     */
    public void resetDisplay()
    {
        this.root.setVisible(false);
        this.currentIndex=0;
        updateDisplay();
    }

    protected void onOpen(int i)
    {

        // resetDisplay hides root and sets the index to 0 before the real index is computed from the
        // current timecode.
        resetDisplay();
        currentIndex = indexForTime( ((BdjVideo)feature).getTimecode() );

        updateDisplay();
        // A negative argument skips the fade and makes root visible at once.
        if (i>=0)
        {
            this.animOpen.run();
        }
        else
        {
            this.root.setVisible(true);
        }
    }

    protected void onClose(int i)
    {
        this.animClose.run();
    }

    protected void onActivate(int i)
    {
    }

    /**
     * Steps one scene back with wraparound. With 4 scenes, 0 becomes (0 − 1 + 4) % 4 = 3. The left
     * arrow shows frame 1 during the 300 ms pause, then returns to frame 0.
     */
    public void select()
    {
        playSelectSound();
        ((ArrayTexture)leftArrow.getTexture()).setIndexAnimated(1);
        // The display update runs between lock() and unlock() on AnimationGroup.
        AnimationGroup.lock();
        currentIndex =(currentIndex-1+ sceneCount)% sceneCount;
        updateDisplay();
        AnimationGroup.unlock();
        pause();
        ((ArrayTexture)leftArrow.getTexture()).setIndexAnimated(0);
    }

    /**
     * Steps one scene forward with wraparound, so with 4 scenes 3 becomes 0. The right arrow is
     * flashed the same way as in select.
     */
    public void unlock()
    {
        playSelectSound();
        ((ArrayTexture)rightArrow.getTexture()).setIndexAnimated(1);
        AnimationGroup.lock();
        currentIndex =(currentIndex+1)% sceneCount;
        updateDisplay();
        AnimationGroup.unlock();
        pause();
        ((ArrayTexture)rightArrow.getTexture()).setIndexAnimated(0);
    }

    public void deactivate()
    {
        playSelectSound();

        this.closeMenu(0);
    }

    /**
     * Activation reuses select, so it also moves one scene back.
     */
    public void activate()
    {
        select();
    }

    /**
     * Waits 300 ms so a pressed-arrow or frame state stays visible. An interruption just ends the
     * wait early.
     */
    protected void pause()
    {
        try
        {
            Thread.sleep( 300 );
        }
        catch (InterruptedException e){}
    }

    /**
     * Preview and the optional number both show the frame at currentIndex. Only thumb is redrawn.
     */
    private void updateDisplay()
    {
        preview.setIndex(currentIndex);

        if (number != null)
        {
            number.setIndex(currentIndex);
        }

        thumb.redraw();
    }

    public void playSelectSound()
    {
        // Uses the "selectScene" sound when it is registered, and otherwise falls back to the
        // generic "select" sound.
        if (IdentifiedResource.containsId("selectScene"))
        {
            SoundManager.playButtonSound("selectScene");
        }
        else
        {
            SoundManager.playButtonSound("select");
        }
    }


    @Override
    public void clear()
    {
        // Clearing is handed to the parent menu.
        getParent().clear();
    }

    public void reset()
    {
                // If present, the activation frame is shown for 300 ms as feedback, then hidden
                // again.
                if( this.activateFrame != null )
                {
		    this.activateFrame.setVisible(true);
		    this.activateFrame.redraw();
		    pause();
                 }

                 if( this.activateFrame != null )
                 {
                     this.activateFrame.setVisible(false);
                 }

                 // Outside the feature, every menu is closed at once before the full-screen
                 // redraw.
                 if( !VideoManager.getInstance().isInFeature() )
                   {
                     MenuUtility.closeAllMenusImmediately();
                   }
                 AnimationGroup.lock();
                 Display.redraw(Display.fullBounds);
                 AnimationGroup.unlock();
                 // Records "MenuAOMain" in slot 0 before playback starts.
                 MenuUtility.saveMenu(0, "MenuAOMain" );

                 if( ! VideoManager.getInstance().isInFeature() )
                 {
                     // Scene 0 rewinds the feature to time 0 and goes through the patch manager.
                     // Any other scene plays from chapter currentIndex.
                     if (currentIndex == 0)
                      {
                        ((BdjVideo)this.feature).setTimecode(0L);
                        PatchManager.getInstance().transitionToFeature();
                      }
                      else
                      {
                        ((BdjVideo)this.feature).playFromChapter( currentIndex );
                    }
                 }
      }
}
