/*
 * Builds a root menu from av-root settings and handles its opening, closing and button actions.
 * loadSettings creates the containers, background bar and buttons, then saves the root state,
 * which resetState restores on every open. onOpen picks an open path from its id, and reset
 * dispatches on selectedIndex to two transitions or two child menus. onClose always ends by
 * opening and activating the MenuPopUpAV menu. The rental setting limits the menu to its first two
 * buttons and picks a rental background.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.BoxLayoutUtil;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.StringUtil;

import java.awt.Color;
import java.util.ArrayList;

public class MenuRootAv extends MenuRoot
{
    /**
     * These stay 0 when their settings keys are absent.
     */
    private int specialFeaturesBgX, specialFeaturesBgY, specialFeaturesMenusBgX, specialFeaturesMenusBgY;

    public MenuRootAv(String s, BaseMenu basemenu) throws IllegalArgumentException
    {
        super(s, basemenu);
    }

    /**
     * Passes the index up shifted by one, so index 0 here is rebuilt as index 1 by the parent.
     */
    public void rebuildButton(com.draratro.spe.bdj.ui.ArrayTexture arraytexture, int i)
    {
        super.rebuildButton(arraytexture, i + 1);
    }

    protected void loadSettings()
    {
        String buttonNames[] = StringUtil.split(Settings.getInstance().getString("template.av-root.button-text"), ',');
        // Rental projects keep only the first two names; for example, four names yield two
        // buttons.
        buttonCount = ProjectSettings.getInstance().isRental() ? 2 : buttonNames.length;
        if(Settings.getInstance().hasNode("template.av-root.bg-x"))
            bgX = Settings.getInstance().getInt("template.av-root.bg-x");
        if(Settings.getInstance().hasNode("template.av-root.bg-y"))
            bgY = Settings.getInstance().getInt("template.av-root.bg-y");
        if(Settings.getInstance().hasNode("template.special_features.bg-x"))
            specialFeaturesBgX = Settings.getInstance().getInt("template.special_features.bg-x");
        if(Settings.getInstance().hasNode("template.special_features.bg-y"))
            specialFeaturesBgY = Settings.getInstance().getInt("template.special_features.bg-y");
        if(Settings.getInstance().hasNode("template.special_features.menus.bg-x"))
            specialFeaturesMenusBgX = Settings.getInstance().getInt("template.special_features.menus.bg-x");
        if(Settings.getInstance().hasNode("template.special_features.menus.bg-y"))
            specialFeaturesMenusBgY = Settings.getInstance().getInt("template.special_features.menus.bg-y");
        rootContainer = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("root").toString());
        rootContainer.setVisible(false);
        tier3SubmenuContainer = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("Tier3SubmenuContainer").toString());
        submenuContainer = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("SubmenuContainer").toString());
        com.draratro.spe.bdj.ui.LayoutItem defaultBgItem = (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.av-root.bg"));
        // The rental flag chooses between the rental background and the regular one.
        com.draratro.spe.bdj.ui.LayoutItem bgItem = ProjectSettings.getInstance().isRental() ? (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.av-root.bg-rental")) : (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.av-root.bg"));
        bottomBar = new TexturedWidget((new StringBuilder()).append(getResourceId()).append("bottomBar").toString(), bgItem);
        bottomBar.setPosition(bgX, bgY);
        bottomBar.setVisible(false);
        buttonGroup = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("ButtonGroup").toString());
        buttonGroup.setVisible(false);
        buttons = new com.draratro.spe.bdj.ui.BaseButton[buttonCount];
        for(int i = 0; i < buttonCount; i++)
        {
            ArrayList arraylist = new ArrayList();
            com.draratro.spe.bdj.ui.LayoutItem normalItem = (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(buttonNames[i]);
            normalItem.setOpacity(MenuTemplate.rootNormalAlpha);
            // The selected state is a new ImageTexture of the normal image, so its opacity is set
            // apart from the shared normal item.
            com.draratro.spe.bdj.ui.LayoutItem selectedItem = new ImageTexture((new StringBuilder()).append(buttonNames[i]).append(getResourceId()).append("sel").toString(), ((ImageTexture)normalItem).getImage());
            selectedItem.setOpacity(MenuTemplate.rootSelectedAlpha);
            // The active image name drops the last five characters and appends "a.png"; for
            // example, "plays.png" becomes "playa.png".
            com.draratro.spe.bdj.ui.LayoutItem activeItem = (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById((new StringBuilder()).append(buttonNames[i].substring(0, buttonNames[i].length() - 5)).append("a.png").toString());
            activeItem.setOpacity(MenuTemplate.rootActivateAlpha);
            arraylist.add(normalItem);
            arraylist.add(selectedItem);
            arraylist.add(activeItem);
            // The active item fills both index 2 and index 3, giving four texture states.
            arraylist.add(activeItem);
            com.draratro.spe.bdj.ui.ArrayTexture arraytexture = new com.draratro.spe.bdj.ui.ArrayTexture((new StringBuilder()).append("btn").append(i).append(getResourceId()).append("_tex").toString(), arraylist);
            buttons[i] = new BaseButton((new StringBuilder()).append("btn").append(i).append(getResourceId()).toString(), buttonGroup, arraytexture);
        }

        // For BOXES the alignment values are split on ';' as strings; any other alignment type
        // reads them as integers split on ','.
        if(Settings.getInstance().getString("template.av-root.alignment-type").equalsIgnoreCase("BOXES"))
            BoxLayoutUtil.layoutBoxes(buttons, Settings.getInstance().getStringArray("template.av-root.alignment-values", ';'), Settings.getInstance().getIntArray("template.av-root.button-y", ','));
        else
            BoxLayoutUtil.layoutComponents(buttons, Settings.getInstance().getString("template.av-root.alignment-type"), Settings.getInstance().getIntArray("template.av-root.alignment-values", ','), Settings.getInstance().getIntArray("template.av-root.button-y", ','));
        // Saved after the buttons are built and laid out; resetState restores to this point.
        rootContainer.saveState();
    }

    public void createAnimations()
    {
        super.createAnimations();
    }

    /**
     * Every open first resets state, and id 0 also shows and resumes the display. With a parent,
     * the selection goes to 0 and the full open animation runs. Id 100 shows the root and only the
     * button animation, and any other id runs the full open animation.
     */
    protected void onOpen(int i)
    {
        closing = false;
        resetState();
        if(i == 0)
        {
            Display.show();
            Display.resume();
            AnimationGroup.setMode(0);
        }
        if(hasParent)
        {
            selectedIndex = 0;
            openAnim.run();
        } else
        if(i == 100)
        {
            rootContainer.setVisible(true);
            showButtonsAnim.run();
        } else
        {
            openAnim.run();
        }
        // A negative id still runs the animation chosen above. It then shows one button pushed,
        // sets selectionPending and returns early.
        if(i < 0)
        {
            // negative ids encode the button to select, offset past the first two buttons
            int j = -(i + 1);
            // Traced: -1 gives 0 then 2, and -2 gives 1 then 3, so this path lands on the buttons
            // that reset maps to child menus.
            j += 2;
            selectedIndex = j;
            buttons[selectedIndex].getTexture().setOpacity(MenuTemplate.rootSelectedAlpha);
            buttons[selectedIndex].deselect();
            buttons[selectedIndex].setPushed(true);
            buttons[selectedIndex].redraw();
            selectionPending = true;
            AnimationGroup.setMode(0);
            return;
        }
        AnimationGroup.setMode(0);
    }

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
     * Shows the selected button pushed, then acts on it. Index 0 calls convertToAoMenu and, after
     * a 300 ms pause, moves to the main menu. Index 1 closes this menu, calls convertToPuMenu and
     * moves to the feature. Indexes 2 and 3 open and activate child 0 or child 1, and any other
     * index only shows the press.
     */
    public void reset()
    {
        selectionPending = true;
        buttons[selectedIndex].deselect();
        buttons[selectedIndex].setPushed(true);
        buttons[selectedIndex].redraw();

        if(selectedIndex == 0)
        {
            MenuUtility.convertToAoMenu();
            sleepBriefly();
            BDJApp.getInstance().getPatchManager().transitionToMainMenu();
        } else
        if(selectedIndex == 1)
        {
            closeMenu(0);
            MenuUtility.convertToPuMenu();
            sleepBriefly();
            PatchManager.getInstance().transitionToFeature();
        } else
        if(selectedIndex == 2)
            getChild(0).openMenu(0).activateMenu(0);
        else
        if(selectedIndex == 3)
            getChild(1).openMenu(0).activateMenu(0);
    }

    public void clear()
    {
        DebugLog.log("onPopUp in MenuRoot_AV_VISIBLE_MENU");
        closeMenu(0);
    }

    /**
     * Restores the saved root state and selects button 0 while the display is paused and
     * animations are locked. An exception from restoreState is swallowed, leaving selectedIndex
     * unchanged, but unlock, resume and clearing selectionPending still happen.
     */
    public void resetState()
    {
        Display.pause();
        AnimationGroup.lock();
        try
        {
            rootContainer.restoreState();
            selectedIndex = 0;
        }
        catch(Exception exception) { }
        AnimationGroup.unlock();
        selectionPending = false;
        Display.resume();
    }

    /**
     * Id 0 runs the close animation, and id 99 runs it in animation mode 1 before returning to
     * mode 0; other ids skip it. An id-99 close also tells the AV pop-up updateBlumeter(4, 5000).
     */
    protected void onClose(int i)
    {
        DebugLog.log((new StringBuilder()).append("onClose called in MenuRoot_AV w/ type: ").append(i).toString());
        closing = true;
        if(i == 0)
            closeAnim.run();
        else
        if(i == 99)
        {
            AnimationGroup.setMode(1);
            closeAnim.run();
            AnimationGroup.setMode(0);
        }
        buttons[selectedIndex].deselect();
        buttons[selectedIndex].setPushed(false);
        rootContainer.setVisible(false);
        if(i == 99)
        {
            DebugLog.log("mavr onClose is immediate, will supress timline for the next 5 seconds bro");
            ((AvPopUpMenu)IdentifiedResource.findById("MenuPopUpAV")).updateBlumeter(4, 5000);
        }
        // Applies only for a menu with a parent, a listed current video and an id other than 99.
        // An absolute rate above 1.5 shows timeline 7, a rate of exactly 0 shows timeline 10, and
        // rates in between, such as 1.0 or -1.0, show neither.
        if(getParent() != null && VideoManager.getInstance().isListedCurrent() && i != 99)
        {
            DebugLog.log("mav opening blumenter");
            float f = Math.abs(VideoManager.getInstance().getCurrentVideo().getRate());
            if(f > 1.5D)
            {
                DebugLog.log("Firing spec event 29.2.4: av popup menu is timed out during scan");
                getAvPopUp().showTimeline(7);
            }
            if(f == 0.0F)
            {
                DebugLog.log("Firing spec event : popup menu is closed during pause");
                getAvPopUp().showTimeline(10);
            }
        }
        // Whatever the id, closing ends by opening and activating the AV pop-up menu.
        DebugLog.log("calling MenuUtility.menuAVPUMainID open/activate");
        ((BaseMenu)IdentifiedResource.findById("MenuPopUpAV")).openMenu(0).activateMenu(0);
    }

    /**
     * Logs the call and hands the color to the parent menu; getParent is used without a null
     * check, so a parent is required.
     */
    public void setColor(int i, Color color)
    {
        DebugLog.log((new StringBuilder()).append("MenuRoot_AV_VISIBLE - onColorPush w/ ").append(i).append(", ").append(color.toString()).toString());
        getParent().setColor(i, color);
    }

    public void setStyle(int i)
    {
    }

    /**
     * Looks the AV pop-up up by id on each call instead of keeping a reference.
     */
    private AvPopUpMenu getAvPopUp()
    {
        return (AvPopUpMenu)IdentifiedResource.findById("MenuPopUpAV");
    }
}
