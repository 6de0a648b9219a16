import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.AnimationUtility;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.awt.Color;

/**
 * Root menu with a row of two buttons and a close button.
 */
public class RootMenu extends RootMenuScreen
{
    boolean animating = false;
    public RootMenu(String menuId, Menu parentMenu) throws IllegalArgumentException
    {
        super(menuId, parentMenu);
    }

    /**
     * Reads the layout settings, loads the widgets and lays the buttons out centred on a 1920
     * pixel wide screen.
     */
    protected void loadComponents()
    {
        if (SettingsManager.hasSetting("template.root.button-padding"))
        {
            buttonPadding = SettingsManager.getIntVar("template.root.button-padding");
        }

        if (SettingsManager.hasSetting("template.root.highlight-alignment") && SettingsManager.getStringVar("template.root.highlight-alignment").equals("left"))
        {
            leftAligned = true;
        }

        //Force buttons to be hardcoded to 2.
        buttonCount = 2;

        // Root Menu
        menuRoot = MenuController.loadMenu(SettingsManager.menuLangFilePath + "MenuRoot_AV.xml", getId());
        menuRoot.setEnabled(false);

        // Context
        tier2Background = (ContainerWidget)Resource.get(getId() + "Tier2Background");
        tier3Background = (ContainerWidget)Resource.get(getId() + "Tier3Background");
        submenuContainer = (ContainerWidget)Resource.get(getId() + "SubmenuContainer");

        // CloseButtonSF
        closeButton = (TexturedWidget)Resource.get(getId() + "CloseButton");
        closeIcon = (ArrayTexture)Resource.get(getId() + "texCloseButton");
        highlightIcon = (ContainerWidget)Resource.get(getId() + "HighlightIcon");
        highlightIcon.recalculateBounds();
        buttonGroup = (ContainerWidget)Resource.get(getId() + "ButtonGroup");

        if (Resource.exists(getId() + "texHighlightIcon") && Resource.get(getId() + "texHighlightIcon") instanceof ArrayTexture)
        {
            highlightTex = (ArrayTexture)Resource.get(getId() + "texHighlightIcon");
            highlightTex.setMode(0);
        }
        else
        {
            highlightTex = null;
        }

        bottomBar = (Widget)Resource.get(getId() + "bottomBar");

        //Menu Buttons
        buttons         = new ContainerWidget[buttonCount];
        buttonWidths    = new int[buttonCount];

        buttonDeltaX = new double[buttonCount];
        buttonY = new double[buttonCount];

        // Compute button widths
        totalButtonWidth = 0;

        for (int i = 0; i < buttonCount; ++i)
        {
            buttons[i] = (ContainerWidget)Resource.get(getId() + "Button" + i);
            buttons[i].recalculateBounds();

            buttonWidths[i] = buttons[i].getBounds().width;
            // Padding is added after every button, then the trailing padding is taken off once,
            // e.g. widths 300 and 400 with padding 20 give 720.
            totalButtonWidth += buttonWidths[i] + buttonPadding;
        }

        totalButtonWidth -= buttonPadding; // remove last button padding

        // Center buttons
        int buttonX = (1920 - totalButtonWidth) / 2;

        for(int i = 0; i < buttonCount; i++)
        {
            // The position is stored as an offset from the button's current bounds x, not as an
            // absolute x.
            buttonDeltaX[i] = buttonX - buttons[i].getBounds().x;
            buttonY[i] = buttons[i].getY();
            buttons[i].setPosition(buttonDeltaX[i], buttonY[i]);

            buttonX += buttonWidths[i] + buttonPadding;
        }

        // This value is measured from the right screen edge using the icon's bounds x, and the
        // icon uses the first button's y.
        highlightIcon.setPosition(1920 - highlightIcon.getBounds().x, buttons[0].getY());

        menuRoot.saveState();
    }

    protected void onClose(int newState)
    {
        // Called when this menu closes
        stopAnimationThread();

        // The hide animation only runs for state 0; the menu is made invisible on every close.
        if (newState == 0)
        {
            AnimationUtility.animHide.runComponent(menuRoot);
        }

        menuRoot.setEnabled(false);
    }

    protected void onOpen(int newState)
    {
          // Reset to first button and first tier
        resetState();

        if(newState == 0)
        {
            Display.resume();
            Display.unfreeze();
            Animator.setMode(0);
        }

        // Focus starts on Tier 2.
        focusState[1] = 2;

        // Animate it to show.
        AnimationUtility.animShow.runComponent(menuRoot);

        // Transition to tier3
        moveHighlightOffscreen();
        showCloseButton();

        // A negative state encodes a button to focus: -(state + 1) + 1, so -1 gives button 1 and
        // -2 gives button 2. In that case the menu is not activated here.
        if(newState < 0)
        {
            int st = -(newState + 1);
            ++st;
            focusState[0] = st;
            moveHighlight();
            animating = true;
        }
        else
        {
            activate(newState);

            Animator.setMode(0);

        }

    }

    protected void onActivate(int newState)
    {
        // Activate means we can animate stuff, so start.
        startAnimationThread();
    }

    /**
     *  Called when the Root Menu is hidden.
     */
    public void disappear()
    {
        stopAnimationThread();
        disappearAnim.run();
        hideBottomBarAnim.run();
    }


    /**
     * Called when the Root Menu is shown again.
     */
    public void reappear()
    {
        showBottomBarAnim.run();
        reappearAnim.run();

        // Now we can resume
        startAnimationThread();
    }

    public void keyUp()
    {

    }

    /**
     * Moves the focus one button back, wrapping to the close button.
     */
    public void keyLeft()
    {
        // The decrement adds buttonCount before the modulo, so index 0 goes to buttonCount - 1 and
        // never turns negative.
        switch ( focusState[1] ) {
            // Tier1 (Button Row)
            case 0: {
                // Move Cursor Counter-Clockwise
                focusState[0] = (focusState[0] - 1 + buttonCount) % buttonCount;

                // Check if wrapped past the beginning of the row
                if (focusState[0] == (buttonCount - 1)) {
                    // Transition to tier 3 (close button)
                    focusState[1] = 2;
                    moveHighlightOffscreen();
                    showCloseButton();
                }
                else {
                    moveHighlight();
                }

                break;
            }
            // tier3  - Close button
            case 2: {
                focusState[1] = 0;
                // Leaving the close button backward lands on the last button; forward lands on
                // button 0.
                focusState[0] = buttonCount - 1;

                resetCloseButton();
                moveHighlight();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moves the focus one button forward, wrapping to the close button.
     */
    public void keyRight()
    {
        switch (focusState[1])
        {
            // Tier1 (Button Row)
            case 0:
            {
                // Move Cursor Clockwise
                focusState[0] = (focusState[0] + 1) % buttonCount;

                // Check if at beginning of row
                if (focusState[0] == 0)
                {
                    // Transition to tier 3 (close button)
                    focusState[1] = 2;
                    moveHighlightOffscreen();

                    showCloseButton();
                }
                else
                    moveHighlight();
                break;
            }
            // tier3  - Close button
            case 2:
            {
                focusState[1] = 0;
                focusState[0] = 0;

                resetCloseButton();
                moveHighlight();
                break;
            }
            default:
                break;
        }
    }

    public void keyDown()
    {
        switch( focusState[1] ) {
            // Tier 1 (Main button row)
            case 0: {
                close(0);
                break;
            }
            case 2:
            {
                close(0);
                break;
            }
        }
    }

    public void keyEnter()
    {
        animating = true;

        switch (focusState[1]) {
            // Tier1 (Button Row)
            case 0: {
                AnimationUtility.stopAnimation();

                // Button 0 closes the menu and restarts through the patcher; the other buttons
                // open the child at index - 1.
                if (focusState[0]==0)
                {
                   	close(0);
                   	BDJApp.getInstance().getPatcher().reset();                    
                    
                } else {
                    openChild(focusState[0]-1).open(0).activate(0);
                }
                break;
            }
            // tier3  - Close button
            case 2: {
                keyPopupMenu();
                break;
            }
            default:
                break;
        }
    }

    protected void resetCloseButton()
    {
        closeIcon.switchTo(0);
        startAnimationThread();
    }

    protected void showCloseButton()
    {
        // Show the close icon
        closeIcon.switchTo(1);
    }

    protected void moveHighlight()
    {
        AnimationUtility.stopAnimation();

        // LeftAlign for "Misc" buttons
        double moveX = buttons[focusState[0]].getX();
        // With left alignment the target x is moved left by half the button width.
        if (leftAligned)
        {
            moveX -= buttons[focusState[0]].getBounds().width/2;
        }

        iconMoveEffect.setDelta(moveX - highlightIcon.getX(),0);
        AnimationUtility.playAnimation(iconMoveAnim);
    }

    protected void moveHighlightOffscreen()
    {
        stopAnimationThread();
        AnimationUtility.stopAnimation();
        // A delta of 2000 pushes the highlight past the 1920 pixel screen width.
        iconMoveEffect.setDelta(2000,0);
        AnimationUtility.playAnimation(iconMoveAnim);
    }

    /**
     * Closes this menu.
     */
    public void keyPopupMenu()
    {
        close(0);
    }


    /**
     * Resets the state of the menu to default
     */
    public void resetState()
    {
        // Freeze the display so the user cant see it changing state.
        Display.freeze();
        // The state reset is done while the display is frozen and the animator lock is held, so
        // the change is not seen part way through.
        Animator.waitForLock();

        try
        {
            menuRoot.restoreState();

            focusState[1] = 0;
            focusState[0] = 0;
        }
        catch(Exception ex)
        {
        }

        Animator.unlock();
        animating = false;

        Display.unfreeze();
    }

    /**
     * keyColor for button, push the color to the ParentMenu.
     *
     * @param artIndex index of art to be colored
     * @param color Color for the art.
     */
    public void keyColor(int artIndex, Color color)
    {
        getParent().keyColor(artIndex, color);
    }

    public void keyNumber(int focusIndex)
    {

    }

    /**
     * Stop Animation Thread
     */
    protected void stopAnimationThread()
    {
        // Without a highlight texture no animation thread is ever started, so there is nothing to
        // stop.
        if (highlightTex == null)
        {
            return;
        }

        if(highlightThread != null && highlightThread.isAlive())
        {
            selectIconAnim.requestStop();

            try
            {
                highlightThread.interrupt();
                // The join waits at most 2.5 seconds; if the thread is still alive after that, the
                // reference is still dropped.
                highlightThread.join(2500);

                highlightThread = null;
            }
            catch(Exception ex)
            {
            }
        }
    }


    /**
     * Start Animation Thread
     */
    protected void startAnimationThread()
    {
        DebugLog.log("startAnimationThreads begin");

        if (highlightTex == null)
        {
            return;
        }

        // A thread that is already running is left as is, so repeated calls never start a second
        // thread.
        if(highlightThread != null && highlightThread.isAlive())
        {
            return;
        }

        // End any threads that may be running.
        stopAnimationThread();

        selectIconAnim.stop();

        // Create a whole new thread for this.
        highlightThread = new Thread(selectIconAnim);
        highlightThread.start();

        DebugLog.log("startAnimationThreads new thread started");

        // Yield until the running method responds.
        while(!selectIconAnim.isRunning())
        {
            try
            {
                Thread.sleep(25);
            }
            catch(Exception ex)
            {
            }
        }
    }
}
