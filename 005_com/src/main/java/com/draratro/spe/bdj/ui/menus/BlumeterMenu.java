/*
 * Shows a scene-select view as a meter over the main feature while a parent menu stays in control.
 * Cursor moves, unlock, activation, clearing and color pushes are all forwarded to the parent, and
 * the inherited navigation arrows and floating indicator are hidden. Open and close depend on
 * PlayerSettings reporting the meter as available, and close plays a hide animation of the root
 * container. The view position comes from the main feature's disc-state time, except in emulation,
 * where it is pinned to half the feature's duration and the menu is registered as a UI listener
 * while open.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Color;

public class BlumeterMenu
    extends SceneSelectMenu
    implements ActionListener
{

    AnimationGroup openAnim;
    /**
     * Hides the root container; run by onClose.
     */
    AnimationGroup closeAnim;

    public BlumeterMenu(String id, BaseMenu parent)
        throws IllegalArgumentException
    {
        super(id, parent);
        openAnim = new AnimationGroup(getResourceId() + "AnimOpen");
        openAnim.addSubAnimation(VisibilityAD.SHOW);
        openAnim.addComponent(rootContainer);
        closeAnim = new AnimationGroup(getResourceId() + "AnimClose");
        closeAnim.addSubAnimation(VisibilityAD.HIDE);
        closeAnim.addComponent(rootContainer);
        // The floating indicator and all four inherited arrows start hidden.
        floatingIndicator.setVisible(false);
        leftArrow.setVisible(false);
        rightArrow.setVisible(false);
        leftTimelineArrow.setVisible(false);
        rightTimelineArrow.setVisible(false);
    }

    protected void onClose(int type)
    {
        DebugLog.log("MenuBlumeter#onClose( " + type + " ) called");
        try
        {
            if(ProjectSettings.isEmulated())
                ActionManager.getInstance().removeUiListener(this);
            // When the meter is unavailable, this returns before the pending task is removed and
            // before the close animation runs.
            if(!PlayerSettings.getInstance().isBlumeterAvailable())
            {
                DebugLog.log("closed immeidately. blumeter is disabled");
                return;
            }
            DebugLog.log("blumeter on close: " + type);
            // Removes the pending actionGate task before hiding.
            ActionManager.getInstance().removeTask(actionGate);
            closeAnim.run();
            DebugLog.log("opening and activating parent now...type is " + type);
            // 99 closes without reopening the parent menu
            if(type != 99)
                getParent().openMenu(0).activateMenu(0);
        }
        catch(Throwable t)
        {
            // Any failure during close is printed and swallowed, so onClose does not throw to its
            // caller.
            t.printStackTrace();
        }
    }

    public void clear()
    {
        DebugLog.log("MenuBlumeter - onPopUp fired");
        getParent().clear();
    }

    public void select()
    {
        getParent().select();
    }

    public void unlock()
    {
        getParent().unlock();
    }

    public void deactivate()
    {
        getParent().deactivate();
    }

    public void activate()
    {
        getParent().activate();
    }

    public void setColor(int index, Color c)
    {
        DebugLog.log("MenuBlumeter - onColorPush w/ " + index + ", " + c.toString());
        getParent().setColor(index, c);
    }

    /**
     * Only a MenuPopUp parent reacts, by restarting its timer with 9; any other parent, including
     * AvPopUpMenu, gets no action.
     */
    public void setStyle(int index)
    {
        if(getParent() instanceof MenuPopUp)
            ((MenuPopUp)getParent()).resetTimer(9);
        else
        if(getParent() instanceof AvPopUpMenu);
    }

    public void reset()
    {
    }

    public void handleKey(int code)
    {
    }

    /**
     * Registers as a UI listener in emulation, matching the removal in onClose.
     */
    protected void onOpen(int type)
    {
        if(ProjectSettings.isEmulated())
            ActionManager.getInstance().addUiListener(this);
        if(!PlayerSettings.getInstance().isBlumeterAvailable())
        {
            DebugLog.log("blumeter cannot be opened. the template.xml config doesn't want it available in this playback mode (2D/3D)");
            closeMenu(0);
        }
        DebugLog.log("MenuBlumeter - onOpen fired");
        super.onOpen(type);
    }

    protected void onActivate(int type)
    {
    }

    protected void refreshView()
    {
        // The position is the main feature's time in nanoseconds, read before each view refresh.
        position = DiscStateManager.getInstance().getMainFeature().getTimeNanos();
        if(ProjectSettings.isEmulated())
        {
            // In emulation, a duration of 1000 gives a position of 500, and the feature's timecode
            // is set to the same midpoint.
            position = PlaylistManager.getInstance().getCurrentFeature().getDuration() / 2L;
            ((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).setTimecode(PlaylistManager.getInstance().getCurrentFeature().getDuration() / 2L);
        }
        super.refreshView();
    }

    /**
     * Overrides focus dimming so the scene and timeline containers both stay fully opaque.
     */
    protected void updateFocusLevels()
    {
        selectedSceneContainer.setAlpha(1D);
        timelineContainer.setAlpha(1D);
    }
}
