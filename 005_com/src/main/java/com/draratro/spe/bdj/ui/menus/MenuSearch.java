/*
 * Builds a search menu from an XML layout placed in a container of the root menu with id
 * MenuAOMain. It centres its panel under an anchor button of the parent menu and shows one button
 * at a time from a scroll list, plus an optional eps row of the same length. Focus is focusIndex,
 * which picks the button in both rows, and usingEpsList, which picks the row that is lit and
 * selected. Helpers hide the old button before focus changes and show the new one after, switching
 * ArrayTexture frames 0 (plain) and 1 (lit).
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuUtility;

import java.awt.Color;

/**
 * This class handles the processing for a menu that lays out its
 * buttons horizontally and cycles through them with left and right.
 * 
 *
 */
public class MenuSearch extends BaseMenu
{

    /**
     * Built by createAnimations on rootPanel: open slides the panel up from y 1080, close fades it
     * out then hides it, and fadeIn fades it back in.
     */
    protected AnimationGroup openAnim, closeAnim, fadeInAnim;
    
    protected ContainerWidget rootPanel;
    protected ContainerWidget scrollList;
    protected TexturedWidget backPanel;
    /**
     * Equals the child count of scrollList and the length of buttons and epsButtons, so focusIndex
     * stays in 0..buttonCount-1.
     */
    protected int buttonCount;
    protected BaseButton[] buttons;
    
    /**
     * The same index addresses buttons and epsButtons; usingEpsList decides which of the two is
     * treated as focused.
     */
    protected int focusIndex = 0;
    protected int reserved = 0;
    
    protected TexturedWidget leftArrow;
    protected TexturedWidget rightArrow;
    
    protected String label;
    
    /**
     * Stays null when the layout has no ScrollList_Eps widget; epsButtons then stays null too and
     * every eps branch is skipped.
     */
    private ContainerWidget epsScrollList = null;
    protected BaseButton[] epsButtons;
    
    /**
     * Only changes which row gets the lit frame and the selected state; showFocus still makes both
     * rows' buttons at focusIndex visible.
     */
    protected boolean usingEpsList = false;
    
    /**
     * Creates a new search menu.
     * @param menuName Name of menu.
     * @param parent BaseMenu parent of this menu.
     */
    protected MenuSearch(String menuName, BaseMenu parent)
    {
        super(menuName, parent);
        
        // The layout must load first, because createAnimations reads rootPanel and its final
        // position.
        loadLayout(menuName);
        createAnimations();
    }
    
    /**
     * Initializes the menu using an external layout.
     * @param menuName Name of menu.
     * @param layoutName Name of layout to load for menu.
     * @param parent BaseMenu parent of this menu.
     */
    public MenuSearch(String menuName, String layoutName, BaseMenu parent)
    {
        super(menuName, parent);
        
        // Only the layout file comes from layoutName; widget ids are still looked up under
        // getResourceId().
        loadLayout(layoutName);
        createAnimations();
    }
    
    /**
     * Later steps require the root, BackPanel and ScrollList widgets under the getResourceId()
     * prefix; leftArrow, rightArrow and ScrollList_Eps are optional and are tested with containsId
     * first.
     */
    protected void loadLayout(String menuName)
    {
        // load the ao file
        ContainerWidget parentContainer = ((MenuRoot) IdentifiedResource.findById("MenuAOMain")).submenuContainer;
        // When this menu is opened from another search menu, it goes into the root menu's
        // third-tier container instead.
        if (getParent() instanceof MenuSearch) parentContainer = ((MenuRoot) IdentifiedResource.findById("MenuAOMain")).tier3SubmenuContainer;
        
     // if this is a popup, load the base layout
        if (menuName.indexOf("PU") != -1)
        {
            // Cuts the name at the first PU, so SearchPU and SearchPU2 both load Search.xml.
            menuName = menuName.substring(0, menuName.indexOf("PU"));
        }
        
        // Path is menu directory + name + ".xml"; the lookups below expect the loaded widgets
        // under ids prefixed with getResourceId().
        MenuUtility.loadMenu(new StringBuffer(String.valueOf(ProjectSettings.getInstance().getMenuDir())).append(menuName).append(".xml").toString(), getResourceId(), parentContainer);
        
        // initialize the root panel
        rootPanel = (ContainerWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("root").toString());
        // Kept hidden until onOpen shows it and runs the open animation.
        rootPanel.setVisible(false);
        
        // initialize the back panel
        backPanel = (TexturedWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("BackPanel").toString());
        
        // set position of root panel based on parent button position
        int parentButtonIndex = Settings.getInstance().getInt("template.search.anchor-button-index");
        // The anchor id is "btn" + index + parent resource id; for example, index 3 under a parent
        // id Main gives btn3Main.
        BaseButton parentButton = (BaseButton) IdentifiedResource.findById(new StringBuffer("btn").append(parentButtonIndex).append(getParent().getResourceId()).toString());
        // Horizontal centre of the anchor button: x 400 with a 200-wide texture gives 500.
        int center = ((int) parentButton.getX()) + (parentButton.getTexture().getBounds().getSize().width / 2);
        // Centres the back panel under the anchor while keeping the layout's y; with centre 500
        // and a 640-wide panel, x becomes 180.
        rootPanel.setPosition(center - (backPanel.getScreenBounds().getSize().width / 2), rootPanel.getY());
        // clearFocus calls restoreState, which returns the panel to the state saved here and again
        // at the end of this method.
        rootPanel.saveState();
        DebugLog.shout(new StringBuffer().append("position: ").append(rootPanel.getX()).append(", ").append(rootPanel.getY()).toString());
        
        // initialize the scroll list
        scrollList = (ContainerWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("ScrollList").toString());
        if (IdentifiedResource.containsId(new StringBuffer().append(getResourceId()).append("ScrollList_Eps").toString()))
        {
            epsScrollList = (ContainerWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("ScrollList_Eps").toString());
        }
        
        // initialize arrows
        if (IdentifiedResource.containsId(new StringBuffer().append(getResourceId()).append("leftArrow").toString()))
        {
            leftArrow = (TexturedWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("leftArrow").toString());
        }
        if (IdentifiedResource.containsId(new StringBuffer().append(getResourceId()).append("rightArrow").toString()))
        {
            rightArrow = (TexturedWidget) IdentifiedResource.findById(new StringBuffer().append(getResourceId()).append("rightArrow").toString());
        }
        
        if (leftArrow != null && rightArrow != null)
        {
            // A configured value is used only when it is above 0; 0, a negative value or a missing
            // setting falls back to centring the arrows on the panel height.
            double yPos = 0;
            if (Settings.getInstance().hasNode("template.scenes.arrow-Ypos")) yPos = Settings.getInstance().getInt("template.scenes.arrow-Ypos");
            
            // Default arrow y is half the panel height minus half the arrow height: 300 and 60
            // give 120.
            double arrowYPos = (yPos > 0) ? Settings.getInstance().getInt("template.scenes.arrow-Ypos") : (backPanel.getScreenBounds().getSize().height / 2) - (leftArrow.getScreenBounds().getSize().height / 2);
            
            final int ARROW_MARGIN = 10;
            
            // Each arrow shifts right from its layout x: the left by 10, the right by panel width
            // minus its own width minus 10 (640 and 40 give 590).
            leftArrow.setPosition(leftArrow.getX() + ARROW_MARGIN,  arrowYPos);
            rightArrow.setPosition(rightArrow.getX() + backPanel.getScreenBounds().getSize().width - rightArrow.getScreenBounds().getSize().width - ARROW_MARGIN,  arrowYPos);
        }
        
        // change buttons in scroll list to be static, center them on back panel and initialize buttons array
        buttonCount = scrollList.getChildren().size();
        buttons = new BaseButton[buttonCount];
        
        // Divisor for vertical placement: 2 centres the single row, 4 puts the main row near a
        // quarter and the eps row near three quarters of the panel height.
        int rowDivs = 2;
        if (epsScrollList != null)
        {
            epsButtons = new BaseButton[buttonCount];
            rowDivs = 4;
        }
        
        for (int i = 0; i < buttonCount; i++)
        {
            buttons[i] = (BaseButton) scrollList.getChildren().get(i);
            ((ArrayTexture) buttons[i].getTexture()).setMode(1);
            // With a 640 panel and a 200 button, 220 is added to x; y is H/4 - h/4 for four
            // divisions, so H 400 and h 40 give 90 (180 with two).
            buttons[i].setPosition(
                    buttons[i].getX() + (backPanel.getScreenBounds().getSize().width / 2) - (buttons[i].getScreenBounds().getSize().width / 2),
                    (backPanel.getScreenBounds().getSize().height / rowDivs) - (buttons[i].getScreenBounds().getSize().height / rowDivs));
            // Every button starts hidden; only the focused one is revealed later.
            buttons[i].setVisible(false);
            
            if (epsScrollList != null)
            {
                epsButtons[i] = (BaseButton) epsScrollList.getChildren().get(i);
                ((ArrayTexture) epsButtons[i].getTexture()).setMode(1);
                // Eps y is 3H/4 - h/2 when rowDivs is 4, so H 400 and h 40 give 280, below the
                // main row.
                epsButtons[i].setPosition(
                        epsButtons[i].getX() + (backPanel.getScreenBounds().getSize().width / 2) - (epsButtons[i].getScreenBounds().getSize().width / 2),
                        ((rowDivs - 1) * backPanel.getScreenBounds().getSize().height / rowDivs) - (epsButtons[i].getScreenBounds().getSize().height / (rowDivs / 2)));
                epsButtons[i].setVisible(false);
            }
        }
        
        // apply per-button y offsets from the settings
        if (Settings.getInstance().hasNode("template.language.individual-button-y-offsets"))
        {
            // Needs at least one entry per main button; for example "0,-5,10" with three buttons
            // shifts the second up by 5 and the third down by 10. Eps buttons are not shifted.
            int[] offsets = Settings.getInstance().getIntArray("template.language.individual-button-y-offsets", ',');
            
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].setPosition(buttons[i].getX() , buttons[i].getY() + offsets[i]);
                buttons[i].saveState();
            }
        }
        
        // Saves the root once more after every child is placed, so restoreState in clearFocus
        // returns to the finished layout.
        rootPanel.saveState();
    }
    
    /**
     * Must run after loadLayout, since the open slide ends at rootPanel's current position.
     */
    private void createAnimations()
    {
        openAnim = new AnimationGroup(new StringBuffer().append(getResourceId()).append("animOpen").toString());
        openAnim.addComponent(rootPanel);
        openAnim.addSubAnimation(VisibilityAD.SHOW);
        
        // Slides from y 1080 to the saved y over 300, keeping x fixed.
        openAnim.addSubAnimation(new TranslateAD(rootPanel.getX(), 1080, rootPanel.getX(), rootPanel.getY(), 300));
        
        closeAnim = new AnimationGroup(new StringBuffer().append(getResourceId()).append("animClose").toString());
        closeAnim.addComponent(rootPanel);
        
        // The hide is delayed until the 150-long fade ends; a later step sets alpha back to 1
        // after 150, so the next show is not transparent.
        closeAnim.addDelayedSubAnimation(VisibilityAD.HIDE, 150);
        closeAnim.addSubAnimation(new AlphaAnimation(1, 0, 150));
        closeAnim.addDelayedSubAnimation(new AlphaAnimation(1, 1), 150);
        
        fadeInAnim = new AnimationGroup(new StringBuffer().append(getResourceId()).append("animFadeIn").toString());
        fadeInAnim.addComponent(rootPanel);
        
        // Visibility comes back after 150, while alpha rises from 0 to 1 over 150.
        fadeInAnim.addDelayedSubAnimation(VisibilityAD.SHOW, 150);
        fadeInAnim.addSubAnimation(new AlphaAnimation(0, 1, 150));
    }
    
    /**
     * Event 100 also marks the focused button selected and fades the panel in; every event
     * relights the focused button.
     */
    protected void onActivate(int menuEvent)
    {
        if (menuEvent == 100)
        {
            activateFocused();
        }
        
        showFocus();
    }
    
    /**
     * Marks the currently focused button as selected and fades the menu in.
     */
    public void activateFocused()
    {
        // clearFocus hides every button and restores the root, and showFocus then reveals the
        // focused one before the fade starts.
        clearFocus();
        showFocus();
        
        fadeInAnim.run();
        
        if (!usingEpsList)
        {
            buttons[focusIndex].setSelected(true);
        }
        else
        {
            epsButtons[focusIndex].setSelected(true);
        }
    }
    
    
    
    protected void onClose(int menuEvent)
    {
        closeAnim.run();
        
        rootPanel.setVisible(false);
        rootPanel.redraw();
    }
    
    /**
     * Non-negative events start fresh on the first main button; negative ones only set focusIndex,
     * and the buttons stay hidden from clearFocus until showFocus runs.
     */
    protected void onOpen(int menuEvent)
    {
        clearFocus();
        if (menuEvent >= 0) // fresh open, focus the first button
        {
            focusIndex = 0;
            usingEpsList = false;
            
            buttons[focusIndex].setVisible(true);
            if (epsButtons != null) epsButtons[focusIndex].setVisible(true);
            
            rootPanel.setVisible(true);
            openAnim.run();
            
            buttons[focusIndex].redraw();
            if (epsButtons != null) epsButtons[focusIndex].redraw();
        }
        else // negative events encode the index to restore
        {
            // Decodes -(index + 1): event -1 gives 0 and event -3 gives 2; usingEpsList is left as
            // it was.
            focusIndex = -(menuEvent + 1);
        }
        rootPanel.redraw();
    }
    
    /**
     * Closes the menu.
     */
    public void deactivate()
    {
        closeMenu(0);
    }
    
    /**
     * Leaves the eps list if it is in use, otherwise calls select().
     * @see select()
     */
    public void activate()
    {
        // On the eps row, focus returns to the main row at the same index without moving; on the
        // main row, focus moves as in select().
        if (usingEpsList)
        {
            hideFocus();
            usingEpsList = false;
            showFocus();
        }
        else
        {
            select();
        }
    }
    
    /**
     * Moves focus to the next button.
     */
    public void unlock()
    {
        hideFocus();
            
        // Wraps forward: with 4 buttons, index 3 goes to 0.
        if (focusIndex >= buttonCount - 1)
        {
            focusIndex = 0;
        }
        else
        {
            focusIndex += 1;
        }
        
        // Shows frame 1 on the right arrow for 300, then resets it to 0 even if the sleep is
        // interrupted; the calling thread is blocked meanwhile.
        if (rightArrow != null)
            ((ArrayTexture) rightArrow.getTexture()).setIndexAnimated(1);
        
        showFocus();
        
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // no problem here
        }
        
        if (rightArrow != null)
            ((ArrayTexture) rightArrow.getTexture()).setIndexAnimated(0);
    }
    
    /**
     * Moves focus to the previous button.
     */
    public void select()
    {
        hideFocus();
            
        // Wraps backward: index 0 goes to buttonCount - 1, so with 4 buttons it becomes 3.
        if (focusIndex == 0)
        {
            focusIndex = buttonCount - 1;
        }
        else
        {
            focusIndex -= 1;
        }
        
        if (leftArrow != null)
            ((ArrayTexture) leftArrow.getTexture()).setIndexAnimated(1);
        
        showFocus();
        
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // no problem here
        }
        
        if (leftArrow != null)
            ((ArrayTexture) leftArrow.getTexture()).setIndexAnimated(0);
    }
    
    /**
     * Animates a press of the selected button, then closes the menu.
     */
    public void reset()
    {
        // Blocks for the 300 press pause, starts the close animation, then opens and activates the
        // child with the same index as the focused button, on either row, using event 0.
        DebugLog.log("onPush() in MenuSearch");
        
        pressFocused();
        
        closeAnim.run();
        
        getChild(focusIndex).openMenu(0).activateMenu(0);
    }
    
    /**
     * Removes all focus-related visual indicators from the buttons.
     */
    protected void clearFocus()
    {
        // Resets both rows to hidden and frame 0, whatever the current focus is.
        for (int i = 0; i < buttonCount; i++)
        {
            buttons[i].setVisible(false);
            ((ArrayTexture) buttons[i].getTexture()).setIndex(0);
            if (epsButtons != null)
            {
                epsButtons[i].setVisible(false);
                ((ArrayTexture) epsButtons[i].getTexture()).setIndex(0);
            }
        }
        
        rootPanel.restoreState();
    }
    
    /**
     * Shows lit state for the currently-focused button.
     */
    protected void showFocus()
    {
        // Only the active row gets frame 1, but both rows' buttons at focusIndex become visible,
        // so the other row's button shows unlit.
        if (!usingEpsList)
        {
            ((ArrayTexture) buttons[focusIndex].getTexture()).setIndex(1);
        }
        else
        {
            ((ArrayTexture) epsButtons[focusIndex].getTexture()).setIndex(1);
        }
        buttons[focusIndex].setVisible(true);
        buttons[focusIndex].redraw();
        if (epsButtons != null)
        {
            epsButtons[focusIndex].setVisible(true);
            epsButtons[focusIndex].redraw();
        }
    }
    
    /**
     * Hides lit state for the currently-focused button.
     */
    protected void hideFocus()
    {
        // Callers must run this before changing focusIndex or usingEpsList, or the old button
        // stays visible and lit.
        if (!usingEpsList)
        {
            ((ArrayTexture) buttons[focusIndex].getTexture()).setIndex(0);
        }
        else
        {
            ((ArrayTexture) epsButtons[focusIndex].getTexture()).setIndex(0);
        }
        buttons[focusIndex].setVisible(false);
        buttons[focusIndex].redraw();
        if (epsButtons != null)
        {
            epsButtons[focusIndex].setVisible(false);
            epsButtons[focusIndex].redraw();
        }
        
    }
    
    /**
     * Presses the currently-focused button.
     */
    protected void pressFocused()
    {
        // Selects the button on the active row, then sleeps 300 so the press shows before the
        // caller continues.
        if (!usingEpsList)
        {
            buttons[focusIndex].setSelected(true);
        }
        else
        {
            epsButtons[focusIndex].setSelected(true);
        }
        
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // no problem here
        }
    }
    
    /**
     * This method allows the menu to pass color changes to its parent.
     */
    public void setColor(int index, Color c)
    {
        // c must not be null, because its toString is logged before the call is forwarded.
        DebugLog.log(new StringBuffer().append("MenuSearch - onColorPush w/ ").append(index).append(", ").append(c.toString()).toString());
        
        getParent().setColor(index, c);
    }
    
    /**
     * This method passes the clear request to the parent menu.
     */
    public void clear()
    {
        getParent().clear();
    }
    
    /**
     * Hides the arrows in the menu. Does not alter state if they are already hidden.
     */
    protected void hideArrows()
    {
        // Only leftArrow is tested, so rightArrow must exist whenever leftArrow does and share its
        // visibility.
        if (leftArrow != null && leftArrow.isVisible())
        {
            leftArrow.setVisible(false);
            leftArrow.redraw();
            rightArrow.setVisible(false);
            rightArrow.redraw();
        }
    }
    
    /**
     * Shows the arrows in the menu. Does not alter state if they are already visible.
     */
    protected void showArrows()
    {
        if (leftArrow != null && !leftArrow.isVisible())
        {
            leftArrow.setVisible(true);
            leftArrow.redraw();
            rightArrow.setVisible(true);
            rightArrow.redraw();
        }
    }
    
}
