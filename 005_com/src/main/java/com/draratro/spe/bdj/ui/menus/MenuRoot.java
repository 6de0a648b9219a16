/*
 * Builds and drives a root menu: a background bar and a row of buttons whose images, count, layout
 * and offsets come from the template.root settings, all inside a root container that slides in and
 * out. Both constructors load settings first and build animations second, because createAnimations
 * reads the container and bar that loadSettings creates. The menu framework calls onOpen,
 * onActivate and onClose with integer codes. Navigation moves a wrapping selectedIndex, and reset
 * acts on the selected button by opening a child menu or by moving between the main menu and the
 * feature. When there is a parent, closing also works with the MenuPopUp resource, found by id, to
 * reopen the popup and pick a timeline from the feature's playback rate.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.Feature;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.BoxLayoutUtil;
import com.draratro.spe.bdj.utility.ButtonMover;
import com.draratro.spe.bdj.utility.StringUtil;

import java.awt.Color;
import java.util.ArrayList;

public class MenuRoot extends BaseMenu
{

    /**
     * Outermost container, hidden when built; the state saved at the end of loadSettings is what
     * resetState restores, and the open and close slides move it.
     */
    public ContainerWidget rootContainer;
    /**
     * Background bar placed at (bgX, bgY); its y is where the open slides come to rest.
     */
    public Widget bottomBar;
    /**
     * Index into buttons; select and unlock keep it in range by wrapping, while onActivate and
     * negative onOpen codes set it directly.
     */
    int selectedIndex = 0;
    ContainerWidget buttonGroup;
    BaseButton[] buttons;
    double[] buttonXPositions;
    double[] buttonYPositions;
    /**
     * The default of 4 is replaced by the number of names in template.root.button-text.
     */
    int buttonCount = 4;
    AnimationGroup disappearAnim;
    AnimationGroup reappearAnim;
    ContainerWidget submenuContainer = null;
    ContainerWidget tier3SubmenuContainer = null;
    protected boolean hasParent = false;
    AnimationGroup openAnim = null;
    AnimationGroup closeAnim = null;
    protected AnimationGroup showButtonsAnim;
    protected int bgX = 0;
    protected int bgY = 0;
    protected int pendingIndex;
    protected int pendingCount;
    protected int frameCounter;
    protected int slotIndex;
    /**
     * Set when a button is drawn activated before the menu is activated; onActivate clears that
     * look, and resetState clears the flag.
     */
    boolean selectionPending = false;
    /**
     * True from a close or disappear until the next open or reappear.
     */
    protected boolean closing = false;
    protected AnimationGroup buttonFadeInAnim;
    protected AnimationGroup buttonFadeOutAnim;

    /**
     * hasParent is set before loadSettings because loadSettings computes the button group's bounds
     * only for parented menus.
     */
    public MenuRoot(String s, BaseMenu basemenu)
        throws IllegalArgumentException
    {
        super(s, basemenu);
        hasParent = true;
        loadSettings();
        createAnimations();
    }

    /**
     * Parentless root: onOpen honours code 100, reset can move into the feature, and clear does
     * nothing.
     */
    public MenuRoot(String s)
        throws IllegalArgumentException
    {
        super(s);
        hasParent = false;
        loadSettings();
        createAnimations();
    }

    public ContainerWidget getSubmenuContainer()
    {
        return submenuContainer;
    }

    /**
     * Swaps one button's texture by building a new BaseButton in buttonGroup at the old button's
     * position; the new button starts at half opacity.
     */
    public void rebuildButton(ArrayTexture arraytexture, int i)
    {
        // The incoming index counts submenu buttons only, so it is shifted by one to skip button
        // 0; an index of buttons.length - 1 or more is rejected before any button is touched.
        i++;
        DebugLog.log((new StringBuffer("back-updating root button for menu: ")).append(getName()).toString());
        if(i > buttons.length - 1)
        {
            DebugLog.log("bad index, returning");
            return;
        }
        double d = buttons[i].getX();
        double d1 = buttons[i].getY();
        // The old button is hidden and redrawn so its image is cleared before the replacement
        // appears at the same spot.
        buttons[i].setVisible(false);
        buttons[i].redraw();
        // The id starts with the numeric sum of nextId() and the index, so nextId 40 with index 2
        // gives "42" followed by the menu name.
        buttons[i] = new BaseButton((new StringBuffer(String.valueOf(IdentifiedResource.nextId() + i))).append(getName()).toString(), buttonGroup, arraytexture);
        buttons[i].setPosition(d, d1);
        buttons[i].setVisible(true);
        buttons[i].getTexture().setOpacity(0.5D);
    }

    /**
     * Any failure here is printed and swallowed, so fields built after the failing step are left
     * unset.
     */
    protected void loadSettings()
    {
        try
        {
            // Comma-separated image resource ids, one per button; their count sets buttonCount.
            String[] as = StringUtil.split(Settings.getInstance().getString("template.root.button-text"), ',');
            buttonCount = ProjectSettings.getInstance().isRental() ? as.length : as.length;
            // Offsets missing from the settings keep their default of 0.
            if(Settings.getInstance().hasNode("template.root.bg-x"))
                bgX = Settings.getInstance().getInt("template.root.bg-x");
            if(Settings.getInstance().hasNode("template.root.bg-y"))
                bgY = Settings.getInstance().getInt("template.root.bg-y");
            if(Settings.getInstance().hasNode("template.root.button-y"))
            {
                // Needs at least buttonCount comma values; fewer throws an index error that the
                // catch below absorbs, ending the build early.
                String[] as2 = StringUtil.split(Settings.getInstance().getString("template.root.button-y"), ',');
                buttonYPositions = new double[buttonCount];
                for(int i = 0; i < buttonCount; i++)
                    buttonYPositions[i] = Double.parseDouble(as2[i]);

            }
            rootContainer = new ContainerWidget((new StringBuffer(String.valueOf(getName()))).append("root").toString());
            rootContainer.setVisible(false);
            tier3SubmenuContainer = new ContainerWidget((new StringBuffer(String.valueOf(getName()))).append("Tier3SubmenuContainer").toString());
            submenuContainer = new ContainerWidget((new StringBuffer(String.valueOf(getName()))).append("SubmenuContainer").toString());
            Object obj = null;
            // Rental projects use a separate background resource id.
            if(ProjectSettings.getInstance().isRental())
                obj = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.root.bg-rental"));
            else
                obj = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.root.bg"));
            bottomBar = new TexturedWidget((new StringBuffer(String.valueOf(getName()))).append("bottomBar").toString(), ((LayoutItem) (obj)));
            bottomBar.setPosition(bgX, bgY);
            bottomBar.setVisible(false);
            buttonGroup = new ContainerWidget((new StringBuffer(String.valueOf(getName()))).append("ButtonGroup").toString());
            buttonGroup.setVisible(false);
            buttons = new BaseButton[buttonCount];
            for(int j = 0; j < buttonCount; j++)
            {
                ArrayList arraylist = new ArrayList();
                LayoutItem layoutitem = (LayoutItem)IdentifiedResource.findById(as[j]);
                layoutitem.setOpacity(MenuTemplate.rootNormalAlpha);
                // The selected frame is a new texture on the same image as the normal frame and
                // differs from it only in opacity.
                LayoutItem layoutitem1 = new ImageTexture((new StringBuffer(String.valueOf(as[j]))).append(getName()).append("sel").toString(), ((ImageTexture)layoutitem).getImage());
                layoutitem1.setOpacity(MenuTemplate.rootSelectedAlpha);
                // The activated image shares the normal image's name with its last five characters replaced by "a.png"
                String s1 = (new StringBuffer(String.valueOf(as[j].substring(0, as[j].length() - 5)))).append("a.png").toString();
                LayoutItem layoutitem2 = (LayoutItem)IdentifiedResource.findById(s1);
                layoutitem2.setOpacity(MenuTemplate.rootActivateAlpha);
                // Frame order is normal, selected, activated, then the activated image again in
                // the fourth slot.
                arraylist.add(layoutitem);
                arraylist.add(layoutitem1);
                arraylist.add(layoutitem2);
                arraylist.add(layoutitem2);
                ArrayTexture arraytexture = new ArrayTexture((new StringBuffer("btn")).append(j).append(getName()).append("_tex").toString(), arraylist);
                buttons[j] = new BaseButton((new StringBuffer("btn")).append(j).append(getName()).toString(), buttonGroup, arraytexture);
            }

            // BOXES splits the alignment values on ';' as strings; any other type is passed to
            // layoutComponents along with comma-separated integers. Both read button-y as
            // integers.
            if(Settings.getInstance().getString("template.root.alignment-type").equalsIgnoreCase("BOXES"))
                BoxLayoutUtil.layoutBoxes(buttons, Settings.getInstance().getStringArray("template.root.alignment-values", ';'), Settings.getInstance().getIntArray("template.root.button-y", ','));
            else
                BoxLayoutUtil.layoutComponents(buttons, Settings.getInstance().getString("template.root.alignment-type"), Settings.getInstance().getIntArray("template.root.alignment-values", ','), Settings.getInstance().getIntArray("template.root.button-y", ','));
            DebugLog.log("applyxybuttonpos called");
            if(hasParent)
                buttonGroup.computeBounds();
            // The snapshot is taken after layout, so resetState returns the container to this
            // arrangement.
            rootContainer.saveState();
        }
        catch(Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * Needs rootContainer and bottomBar from loadSettings. Open slides from y 1080 to the bar's y
     * with duration 300 and, through the nested reappear group, shows the bar and buttons. Close
     * slides back with duration 150, and both its hide and the disappear group are delayed by 150,
     * matching the slide's length.
     */
    protected void createAnimations()
    {
        openAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("open").toString());
        openAnim.addSubAnimation(VisibilityAD.SHOW);
        openAnim.addComponent(rootContainer);
        openAnim.addSubAnimation(new TranslateAD(rootContainer.getX(), 1080D, rootContainer.getX(), bottomBar.getY(), 300));
        closeAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("close").toString());
        closeAnim.addComponent(rootContainer);
        closeAnim.addDelayedSubAnimation(VisibilityAD.HIDE, 150L);
        closeAnim.addSubAnimation(new TranslateAD(rootContainer.getX(), bottomBar.getY(), rootContainer.getX(), 1080D, 150));
        buttonFadeInAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("buttonFadeIn").toString());
        // The fade groups get no components here, so they animate only what is added to them
        // elsewhere.
        buttonFadeInAnim.addSubAnimation(new AlphaAnimation(0.5D, 1.0D, 150));
        buttonFadeOutAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("buttonFadeOut").toString());
        buttonFadeOutAnim.addSubAnimation(new AlphaAnimation(1.0D, 0.5D, 150));
        // Moves only buttonGroup, but takes its x from rootContainer and its end y from the bar.
        showButtonsAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("animShowButtons").toString());
        showButtonsAnim.addSubAnimation(VisibilityAD.SHOW);
        showButtonsAnim.addSubAnimation(new TranslateAD(rootContainer.getX(), 1080D, rootContainer.getX(), bottomBar.getY(), 300));
        showButtonsAnim.addComponent(buttonGroup);
        disappearAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("animDisappear").toString());
        disappearAnim.addComponent(bottomBar);
        disappearAnim.addComponent(buttonGroup);
        disappearAnim.addSubAnimation(VisibilityAD.HIDE);
        reappearAnim = new AnimationGroup((new StringBuffer(String.valueOf(getName()))).append("animReappear").toString());
        reappearAnim.addComponent(bottomBar);
        reappearAnim.addComponent(buttonGroup);
        reappearAnim.addSubAnimation(VisibilityAD.SHOW);
        openAnim.addSubAnimation(reappearAnim);
        closeAnim.addDelayedSubAnimation(disappearAnim, 150L);
    }

    protected void onClose(int i)
    {
        DebugLog.log((new StringBuffer("menuRoot onClose called: ")).append(i).toString());
        // 98 leaves the menu as it is; 99 closes it immediately
        if(i == 98)
            return;
        // Every code except 98 reaches this point. Code 0 animates, code 99 runs the same
        // animation under mode 2 and then restores mode 0, and any other code skips the animation.
        // All of them still hide the container and clear the selected button.
        closing = true;
        if(i == 0)
            closeAnim.run();
        else
        if(i == 99)
        {
            AnimationGroup.setMode(2);
            closeAnim.run();
            AnimationGroup.setMode(0);
        }
        rootContainer.setVisible(false);
        rootContainer.redraw();
        buttons[selectedIndex].unhighlight();
        buttons[selectedIndex].setActivated(false);
        // Code 99 always suppresses the popup's timeline: queued until the popup opens when
        // outside the feature, at once when inside it.
        if(i == 99)
            if(!VideoManager.getInstance().isInFeature())
            {
                DebugLog.log("mr onclose is immediate while in the feature, will supress timline for 2 seconds, starting now");
                ((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).queueSuppressTimelineOnOpen();
            } else
            {
                DebugLog.log("mr onClose is immediate, will supress timline for 3.5 seconds once the popup menu is opened in the feature");
                ((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).suppressTimelineNow();
            }
        // Only non-99 closes inside the feature pick a timeline. A magnitude above 1.5, such as a
        // -2.0 rewind, shows timeline 7; exactly 0, paused, shows 10; normal speed 1.0 shows
        // neither.
        if(getParent() != null && VideoManager.getInstance().isInFeature() && i != 99)
        {
            DebugLog.log("mr opening blumenter");
            getMenuPopUp().cancelTimers();
            float f = Math.abs(((BdjVideo)PlaylistManager.getInstance().getCurrentFeature()).getRate());
            if((double)f > 1.5D)
            {
                DebugLog.log("Firing spec event 29.2.4: popup menu is timed out during scan");
                getMenuPopUp().showTimeline(7);
            }
            if(f == 0.0F)
            {
                DebugLog.log("Firing spec event : popup menu is closed during pause");
                getMenuPopUp().showTimeline(10);
            }
        }
        // The check looks at getParent's type, but the popup that is reopened is the one found by
        // id.
        if(i != 99 && (getParent() instanceof MenuPopUp))
        {
            DebugLog.log("--- MenuRoot.onClose - calling getParentMenuPopup().Open(0).Activate(0) manually");
            ((BaseMenu)getMenuPopUp()).openMenu(0).activateMenu(0);
        }
    }

    private MenuPopUp getMenuPopUp()
    {
        return (MenuPopUp)IdentifiedResource.findById("MenuPopUp");
    }

    protected void onOpen(int i)
    {
        closing = false;
        resetState();
        // Code 0 also brings the display back and resumes it before any animation runs.
        if(i == 0)
        {
            Display.show();
            Display.resume();
            AnimationGroup.setMode(0);
        }
        // Parented menus always reset to button 0 and use openAnim, so code 100 has no effect on
        // them.
        if(hasParent)
        {
            selectedIndex = 0;
            openAnim.run();
        } else
        if(i == 100)
        {
            // Code 100, which reset uses to open child 0, makes the container visible and slides
            // in only the buttons.
            rootContainer.setVisible(true);
            showButtonsAnim.run();
        } else
        {
            openAnim.run();
        }
        // A negative argument encodes the button to preselect
        if(i < 0)
        {
            int j = -(i + 1);
            // The decode gives j = -i, so -1 selects button 1 and -3 selects button 3; button 0
            // cannot be preselected this way, and a value below -buttonCount + 1 overruns
            // buttons.
            j++;
            selectedIndex = j;
            buttons[selectedIndex].getTexture().setOpacity(MenuTemplate.rootSelectedAlpha);
            buttons[selectedIndex].setActivated(true);
            buttons[selectedIndex].redraw();
            // Leaves button j drawn as activated until onActivate clears it.
            selectionPending = true;
            AnimationGroup.setMode(0);
            return;
        } else
        {
            AnimationGroup.setMode(0);
            return;
        }
    }

    /**
     * A positive code other than 99 selects that button; 0 keeps the index set by onOpen; 99
     * changes nothing and skips the highlight, though the language overlay is still switched on.
     */
    protected void onActivate(int i)
    {
        DiscStateManager.getInstance().getLanguageFeature().setOverlayActive(true);
        if(i > 0 && i != 99)
            selectedIndex = i;
        if(selectionPending)
            buttons[selectedIndex].setActivated(false);
        selectionPending = false;
        if(i != 99)
            highlightSelected();
    }

    public void playDisappear()
    {
        closing = true;
        disappearAnim.run();
    }

    public void playReappear()
    {
        closing = false;
        reappearAnim.run();
    }

    /**
     * Moves back one with wrap-around: index 0 with four buttons becomes (0 - 1 + 4) % 4 = 3.
     */
    public void select()
    {
        unhighlightSelected();
        selectedIndex = ((selectedIndex - 1) + buttonCount) % buttonCount;
        highlightSelected();
    }

    /**
     * Moves forward one with wrap-around: index 3 of four becomes 0.
     */
    public void unlock()
    {
        unhighlightSelected();
        selectedIndex = (selectedIndex + 1) % buttonCount;
        highlightSelected();
    }

    /**
     * Same as select: moves the highlight back one.
     */
    public void activate()
    {
        select();
    }

    /**
     * Same as unlock: moves the highlight forward one.
     */
    public void deactivate()
    {
        unlock();
    }

    private void highlightSelected()
    {
        buttons[selectedIndex].highlight();
    }

    /**
     * Returns the highlight to button 0 and redraws the whole menu.
     */
    public void resetSelection()
    {
        unhighlightSelected();
        selectedIndex = 0;
        highlightSelected();
        rootContainer.redraw();
    }

    private void unhighlightSelected()
    {
        buttons[selectedIndex].unhighlight();
    }

    /**
     * Blocks the calling thread for 300 ms; an interruption is printed and swallowed.
     */
    protected void sleepBriefly()
    {
        try
        {
            Thread.sleep(300L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

    /**
     * Acts on the selected button, first marking it activated, so the next onActivate clears that
     * look.
     */
    public void reset()
    {
        selectionPending = true;
        // When MenuPlay3D2D is registered, the child index equals selectedIndex with no shift, and
        // a parented menu restarts the popup timer.
        if(IdentifiedResource.containsId("MenuPlay3D2D"))
        {
            buttons[selectedIndex].unhighlight();
            buttons[selectedIndex].setChecked(true);
            buttons[selectedIndex].setActivated(true);
            buttons[selectedIndex].redraw();
            getChild(selectedIndex).openMenu(0).activateMenu(0);
            if(hasParent)
                getMenuPopUp().resetTimer(0);
        } else
        if(selectedIndex == 0)
        {
            // Button 0 leaves the menu: a parented menu goes to the main menu, and a parentless
            // one goes into the feature.
            buttons[selectedIndex].unhighlight();
            buttons[selectedIndex].setActivated(true);
            buttons[selectedIndex].redraw();
            // The pause lets the activated look show before the transition starts.
            sleepBriefly();
            Feature feature = PlaylistManager.getInstance().getCurrentFeature();
            if(hasParent)
                BDJApp.getInstance().getPatchManager().transitionToMainMenu();
            else
            {
                try
                {
                    // A failed timeline sync is only logged; the transition to the feature still
                    // happens.
                    feature.getTimeline().synchronize();
                }
                catch(Throwable throwable)
                {
                    DebugLog.logStackTrace(throwable);
                }
                PatchManager.getInstance().transitionToFeature();
            }
        } else
        {
            buttons[selectedIndex].unhighlight();
            buttons[selectedIndex].setActivated(true);
            buttons[selectedIndex].redraw();
            // Button 0 has no submenu, so button n opens child n - 1
            int i = selectedIndex;
            i--;
            int j = 0;
            // Child 0 is opened with code 100 and the others with 0: selectedIndex 1 opens child 0
            // with 100, and selectedIndex 3 opens child 2 with 0.
            if(i == 0)
                j = 100;
            getChild(i).openMenu(j).activateMenu(0);
            if(hasParent)
                getMenuPopUp().resetTimer(0);
        }
    }

    /**
     * Only a parented menu closes, and it uses the animated code 0.
     */
    public void clear()
    {
        if(!hasParent)
        {
            return;
        } else
        {
            closeMenu(0);
            return;
        }
    }

    /**
     * The restore runs under the animation lock. An exception is swallowed, leaving selectedIndex
     * unchanged, and unlock still runs afterwards.
     */
    public void resetState()
    {
        AnimationGroup.lock();
        try
        {
            rootContainer.restoreState();
            selectedIndex = 0;
        }
        catch(Exception exception) { }
        AnimationGroup.unlock();
        selectionPending = false;
    }

    /**
     * Forwards the color to the parent; without a parent the call is only logged.
     */
    public void setColor(int i, Color color)
    {
        DebugLog.log((new StringBuffer("MenuRoot - onColorPush w/ ")).append(i).append(", ").append(color.toString()).toString());
        if(getParent() != null)
            getParent().setColor(i, color);
    }

    /**
     * Acts only in emulated mode: it logs each button's current frame opacity, passes buttons,
     * selectedIndex and i to ButtonMover, then redraws the group, bar and container. Outside
     * emulation it does nothing.
     */
    public void setOpacity(int i)
    {
        if(ProjectSettings.isEmulated())
        {
            for(int j = 0; j < buttons.length; j++)
            {
                DebugLog.log((new StringBuffer("**** creating button: ")).append(buttons[j]).append("***********").toString());
                DebugLog.log((new StringBuffer("normal alpha: ")).append(((ArrayTexture)buttons[j].getTexture()).getCurrentTexture().getOpacity()).toString());
            }

            ButtonMover.moveButton(buttons, selectedIndex, i);
            buttonGroup.redraw();
            bottomBar.redraw();
            rootContainer.redraw();
        }
    }
}
