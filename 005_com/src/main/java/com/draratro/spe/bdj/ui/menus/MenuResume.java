/*
 * Builds and drives a two-button resume prompt shown over a darkened full screen. Button 0 resumes
 * the current video, and button 1 closes all menus and changes to a configured title. layout,
 * called from the constructor, reads positions and image names from Settings, builds the widget
 * tree once and saves its state. The static helpers find the single instance by the id in
 * MenuUtility.resumeMenu, so callers need no reference to it. The navigation calls only swap the
 * highlight between the two buttons, reset acts on whichever one is highlighted, and the static
 * onCloseMenu holds a menu to reopen after the prompt closes.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.patching.fox.titles.TitleMonitor;
import com.draratro.spe.bdj.settings.PlayerSettings;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.settings.TitleDefaults;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.FilledRectTexture;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.Controller;

public class MenuResume extends BaseMenu
{
    private ContainerWidget root;
    private ContainerWidget buttonGroup;

    /**
     * Index of the highlighted button. toggleSelection only switches it between 0 and 1, and
     * onOpen sets it back to 0.
     */
    private int selected = 0;
    /**
     * Fixed at two, so layout reads this many names from the button-text setting; that list needs
     * at least two entries.
     */
    private int buttonCount = 2;
    private com.draratro.spe.bdj.ui.BaseButton buttons[];
    private Widget background;
    /**
     * These coordinates stay 0 when their settings key is absent.
     */
    private int resumeX;
    private int resumeY;
    private int yesX;
    private int yesY;
    private int noX;
    private int noY;
    private TexturedWidget resumeText;
    private TexturedWidget labelText;
    /**
     * Menu that closeIfOpen reopens and activates. It is cleared once used, so it applies to one
     * close only.
     */
    private static BaseMenu onCloseMenu;

    public MenuResume(String id) throws IllegalArgumentException
    {
        super(id);
        layout();
    }

    /**
     * Records the menu that closeIfOpen should reopen; passing null cancels it.
     */
    public static void activateChildButton(BaseMenu baseMenu)
    {
        DebugLog.log((new StringBuilder()).append("MenuResume - setting menu on close to: ").append(baseMenu == null ? "null" : baseMenu.getResourceId()).toString());
        onCloseMenu = baseMenu;
    }

    public static void closeIfOpen()
    {
        DebugLog.log("MenuResume - closeResumeMenuIfOpen called");
        BaseMenu basemenu = (BaseMenu)IdentifiedResource.findById(MenuUtility.resumeMenu);
        if(!basemenu.isOpened())
        {
            DebugLog.log("resume menu is not open. exit early");
            return;
        }
        if(basemenu.isOpened())
        {
            // Read before closeMenu, because onClose sets the current video unlocked and reading
            // it afterwards would always give false.
            boolean wasLocked = VideoManager.getInstance().getCurrentVideo().isLocked();
            basemenu.closeMenu(0);
            // When the video was locked and clock stopping is allowed, it is restarted by stopping
            // the player clock, deallocating it, unconfiguring the SD presentation and calling
            // play. Otherwise only the playback rate is set back to 1.0.
            if(wasLocked && !PlayerSettings.getInstance().isClockStopDisabled())
            {
                ((Clock)VideoPlayer.getInstance().getPlayer()).stop();
                ((Controller)VideoPlayer.getInstance().getPlayer()).deallocate();
                Display.unconfigureNonScalingSDVideoPresentation(VideoManager.getInstance().getCurrentVideo());
                VideoManager.getInstance().getCurrentVideo().play();
            } else
            {
                DebugLog.log("MenuResume - setting play speed to 1.0");
                VideoManager.getInstance().getCurrentVideo().setRate(1.0F);
            }
            // Reopens and activates the menu recorded by activateChildButton, then clears it.
            if(onCloseMenu != null)
            {
                onCloseMenu.openMenu(0).activateMenu(0);
                onCloseMenu = null;
            }
        }
    }

    /**
     * Requests focus for the scene component before opening, so key input goes to the prompt. Does
     * nothing when the prompt is already open.
     */
    public static void focusResume()
    {
        BaseMenu basemenu = (BaseMenu)IdentifiedResource.findById(MenuUtility.resumeMenu);
        if(!basemenu.isOpened())
        {
            ((Component)BDJApp.getInstance().getScene()).requestFocus();
            basemenu.openMenu(0).activateMenu(0);
        }
    }

    public static boolean isOpen()
    {
        BaseMenu basemenu = (BaseMenu)IdentifiedResource.findById(MenuUtility.resumeMenu);
        return basemenu.isOpened();
    }

    /**
     * Hides the prompt, unpushes the highlighted button and clears the video lock that closeIfOpen
     * checks.
     */
    protected void onClose(int i)
    {
        root.setVisible(false);
        root.redraw();
        buttons[selected].setPushed(false);
        VideoManager.getInstance().getCurrentVideo().setLocked(false);
    }

    /**
     * Display.show runs between AnimationGroup lock and unlock, before the root is made visible.
     * The highlight returns to button 0 and the title monitor is reset.
     */
    protected void onOpen(int animationId)
    {
        Display.resume();
        AnimationGroup.setMode(0);
        AnimationGroup.lock();
        Display.show();
        AnimationGroup.unlock();
        selected = 0;
        root.setVisible(true);
        root.redraw();
        DebugLog.log("MenuResume new!");
        TitleMonitor.getInstance().reset();
    }

    protected void onActivate(int animationId)
    {
        DebugLog.shout("MenuResume onActivate!");
        // The highlight is drawn only when the root is already visible.
        if(root.isVisible())
            showSelected();
    }

    private void showSelected()
    {
        buttons[selected].select();
    }

    private void hideSelected()
    {
        buttons[selected].deselect();
    }

    /**
     * activate, deactivate, select and unlock all call toggleSelection, so any of them moves the
     * highlight to the other button.
     */
    public void activate()
    {
        toggleSelection();
    }

    public void deactivate()
    {
        toggleSelection();
    }

    public void select()
    {
        toggleSelection();
    }

    public void unlock()
    {
        toggleSelection();
    }

    /**
     * Acts on the highlighted button: it is shown pushed and held for about 300 ms. Then 0 resumes
     * through closeIfOpen, and 1 clears the screen and all menus and changes title.
     */
    public void reset()
    {
        DebugLog.log((new StringBuilder()).append("MenuResume - onPush called. state is: ").append(selected).toString());
        buttons[selected].deselect();
        buttons[selected].setPushed(true);
        sleepBriefly();
        if(selected == 0)
        {
            closeIfOpen();
            VideoManager.getInstance().getCurrentVideo().setLocked(false);
        } else
        {
            VideoManager.getInstance().getCurrentVideo().setLocked(false);
            Display.fill(Display.transparent);
            // The rental flag picks which configured resume-no title to jump to.
            int title = !ProjectSettings.getInstance().isRental() ? TitleDefaults.getInstance().getResumeNo() : TitleDefaults.getInstance().getResumeNoRental();
            DebugLog.log((new StringBuilder()).append("Is menupopup open ? ").append(((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).isOpened()).toString());
            // The pop-up menu is closed first, then every menu is closed at once and the current
            // menu is cleared, all before the title change.
            if(((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).isOpened())
                ((MenuPopUp)IdentifiedResource.findById("MenuPopUp")).closeMenu(0);
            MenuUtility.closeAllMenusImmediately();
            EventManager.getInstance().setCurrentMenu(null);
            PlayerContext.changeTitleSpace(title);
        }
    }

    protected void sleepBriefly()
    {
        try
        {
            // Any throwable during the pause is ignored, so reset always carries on.
            Thread.sleep(300L);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Deselects the current button, switches 0 to 1 or 1 to 0, then selects the new one.
     */
    private void toggleSelection()
    {
        hideSelected();
        if(selected == 0)
            selected = 1;
        else
            selected = 0;
        showSelected();
    }

 
    public void layout()
    {

     	// Each position is read only when its key exists.
     	if(Settings.getInstance().hasNode("template.resume.x")) 
               resumeX = Settings.getInstance().getInt("template.resume.x");     
 		if(Settings.getInstance().hasNode("template.resume.y"))
        	resumeY = Settings.getInstance().getInt("template.resume.y");
        if(Settings.getInstance().hasNode("template.resume.yes-x")) 
               yesX= Settings.getInstance().getInt("template.resume.yes-x");      
 		if(Settings.getInstance().hasNode("template.resume.yes-y"))
        	yesY = Settings.getInstance().getInt("template.resume.yes-y");
        if(Settings.getInstance().hasNode("template.resume.no-x")) 
               noX= Settings.getInstance().getInt("template.resume.no-x");      
 		if(Settings.getInstance().hasNode("template.resume.no-y"))
        	noY = Settings.getInstance().getInt("template.resume.no-y");


        root = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("root").toString());
        root.setVisible(false);

        // A 1920x1080 black rectangle at 0.8 opacity dims the whole screen area behind the prompt.
        FilledRectTexture filledrecttexture = new FilledRectTexture((new StringBuilder()).append(getResourceId()).append("backgroundTex").toString(), 1920D, 1080D, new Color(0, 0, 0));
        filledrecttexture.setOpacity(0.80000000000000004D);
        background = new TexturedWidget((new StringBuilder()).append(getResourceId()).append("background").toString(), root.getResourceId(), filledrecttexture.getResourceId());
        background.setPosition(0.0D, 0.0D);

      	// template.resume.bg names the layout item drawn as the prompt's main image, placed at
      	// resumeX and resumeY.
      	IdentifiedResource layoutitem = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.resume.bg"));
        resumeText = new TexturedWidget((new StringBuilder()).append(getResourceId()).append("resumeText").toString(), root.getResourceId(), layoutitem.getResourceId());
        resumeText.setPosition(resumeX, resumeY);

        // The extra label is optional, and its x and y default to 0.0 when those keys are unset.
        if(Settings.getInstance().hasNode("template.resume.label"))
        {

	        //New Label texture
	        IdentifiedResource labelItem = (LayoutItem)IdentifiedResource.findById(Settings.getInstance().getString("template.resume.label"));
	        TexturedWidget labelText = new TexturedWidget((new StringBuilder()).append(getResourceId()).append("resumeLabelText").toString(), root.getResourceId(), labelItem.getResourceId());
	        labelText.setPosition((Settings.getInstance().hasNode("template.resume.label-x")? Settings.getInstance().getDouble("template.resume.label-x") : 0.0),
	        						(Settings.getInstance().hasNode("template.resume.label-y")? Settings.getInstance().getDouble("template.resume.label-y") : 0.0));
        }


        buttonGroup = new ContainerWidget((new StringBuilder()).append(getResourceId()).append("ButtonGroup").toString(), root.getResourceId());
        buttons = new com.draratro.spe.bdj.ui.BaseButton[buttonCount];
        for(int i = 0; i < buttonCount; i++)
        {
            ArrayList arraylist = new ArrayList();
            // button-text is a comma-separated list in which entry i names the normal image of
            // button i.
            String buttonNames[] = StringUtil.split(Settings.getInstance().getString("template.resume.button-text"), ',');
            com.draratro.spe.bdj.ui.LayoutItem normalItem = (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(buttonNames[i]);
            // The normal state uses the shared item at 0.2 opacity. The selected state is a new
            // ImageTexture of the same image at 1.0, so the two opacities stay separate.
            normalItem.setOpacity(0.20000000000000001D);
            com.draratro.spe.bdj.ui.LayoutItem selectedItem = new ImageTexture((new StringBuilder()).append(getResourceId()).append("_").append(i).append(buttonNames[i]).toString(),
                    ((ImageTexture)(com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById(buttonNames[i])).getImage());
            selectedItem.setOpacity(1.0D);
            // The active image name swaps the selected-button suffix for the activated suffix. For
            // example, with suffixes "s.png" and "a.png", "yess.png" becomes "yesa.png".
            com.draratro.spe.bdj.ui.LayoutItem activeItem = (com.draratro.spe.bdj.ui.LayoutItem)IdentifiedResource.findById((new StringBuilder()).append(buttonNames[i].substring(0, buttonNames[i].length() - ProjectSettings.getInstance().getSelectedButtonSuffix().length())).append(ProjectSettings.getInstance().getActivatedButtonSuffix()).toString());
            activeItem.setOpacity(1.0D);
            arraylist.add(normalItem);
            arraylist.add(selectedItem);
            arraylist.add(activeItem);
            // List order fixes the texture indexes: 0 normal, 1 selected, 2 active.
            com.draratro.spe.bdj.ui.ArrayTexture arraytexture = new com.draratro.spe.bdj.ui.ArrayTexture((new StringBuilder()).append("btn").append(i).append(getResourceId()).append("_tex").toString(), arraylist);
            buttons[i] = new com.draratro.spe.bdj.ui.BaseButton((new StringBuilder()).append("btn").append(i).append(getResourceId()).toString(), buttonGroup, arraytexture);
        }
        
        // Button 0 is the resume choice and button 1 the other, matching the branches in reset.
        buttons[0].setTranslation(yesX, yesY);
        buttons[1].setTranslation(noX, noY);


        // Saves the tree's state only after all children are built and placed.
        root.saveState();
    }


}
