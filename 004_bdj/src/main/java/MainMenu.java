/*
 * Builds and runs a four-row button menu with extra sound, bdLive and close buttons, in a main
 * form or a submenu form chosen by the constructor. Construction loads the layout from
 * MenuRoot.xml and looks up each widget by this menu's name plus a fixed suffix. It then creates a
 * BasicListControl over one of two navigation grids and prebuilds every opening, select, deselect
 * and activate animation, parking each animated node at its start point. At run time onOpen resets
 * the layout and plays the opening runners, the move methods steer the navigator, and the
 * navigator calls back through the NavListener methods to play animations by selection index.
 * animSelects and animDeselects use 0 to 3 for the grid rows, 4 for bdLivePanel, 5 for the sound
 * toggle and 6 for the close button, and activateSubmenu switches on the same indices.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.BindingManager;
import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.Unbinder;
import com.draratro.spe.bdj.animation.AnimationEffect;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.Easing;
import com.draratro.spe.bdj.animation.PushAnimation;
import com.draratro.spe.bdj.animation.TranslationAnimation;
import com.draratro.spe.bdj.media.FeaturePlayer;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.ProgressIndicator;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.navigation.BasicListControl;
import com.draratro.spe.bdj.ui.navigation.NavListener;
import com.draratro.spe.bdj.utility.AnimationManager;
import com.draratro.spe.bdj.utility.HiddenScreen;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.Settings;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Acts as its own navigation listener, so the navigator built in buildWidgets reports focus and
 * selection changes straight back to this menu.
 */
public class MainMenu extends Menu implements NavListener
{
    /**
     * Root of the parsed layout; kept hidden from loading until onOpen, which resets and shows it.
     */
    public ContainerWidget menuRoot;
    public ContainerWidget subBackground;
    
    /**
     * Holds the selected index and focus; built in buildWidgets from navigationGridMain or
     * navigationGridSub depending on subMenu.
     */
    BasicListControl navigator;
    /**
     * True only through the constructor that takes a parent; it picks the navigation grid, adds
     * the close button to the animations, forces sound effects off on open, changes what button 0
     * does, and decides whether back keys, color keys and key sequences are handled here.
     */
    boolean subMenu = false;
    AnimationRunner animOpen;
    AnimationRunner animOpenStart;
    /**
     * Seven slots indexed like navigator selections: buildRowAnimations fills 0 to 3, slot 4 moves
     * bdLivePanel, and slots 5 and 6 push frames on the sound and close textures.
     */
    AnimationRunner[] animSelects;
    AnimationRunner[] animDeselects;
    AnimationRunner animSoundFxAct;
    AnimationRunner animCloseButtonAct;
    /**
     * One runner per grid row; row 2's activate and deactivate runners also carry the drop and
     * return of the other buttons.
     */
    AnimationRunner[] animButtonActivates;
    AnimationRunner[] animButtonDeactivates;
    
    /**
     * Suffixes of the row containers; buildWidgets reads only the first four, in row order, so row
     * 2 is SceneSelectionButton, and the close button is looked up by its own literal.
     */
    String[] buttonNames = {"PlayButton", "LanguagesButton", "SceneSelectionButton", "SFButton", "CloseButton"};
    
    /**
     * How the entries are read is up to BasicListControl; the sub grid has one more row than the
     * main grid, and onOpen selects index 6 by default only in the submenu form.
     */
    static final int[][] navigationGridMain = { {5,  2, 1, 1}, 
                                                {5, -1, 0, 0}, 
                                                {0,  3,-1,-1}, 
                                                {0,  0, 0, 0}, 
                                                {0,  0, 0, 0}, 
                                                {-1, 1, 0,-1}};
    static final int[][] navigationGridSub =  { {6,  2, 1, 1}, 
                                                {-1,-1, 0, 0}, 
                                                {0, -1,-1,-1}, 
                                                {0,  0, 0, 0}, 
                                                {0,  0, 0, 0}, 
                                                {0,  0, 0, 0}, 
                                                {-1, 0,-1,-1}};
    
    /**
     * Four rows of four nodes: column 0 is the row container and columns 1 to 3 are its first
     * three children, used by buildRowAnimations as frame, panel and text.
     */
    AlphaNode[][] buttonGrid;
    
    // Buttons outside the button grid
    AlphaNode bdLiveButton;
    AlphaNode bdLivePanel;
    AlphaNode soundButton;
    AlphaNode closeButton;
    
    ArrayTexture soundFxTexture;
    ArrayTexture soundFxOnTexture;
    ArrayTexture soundFxOffTexture;
    
    ArrayTexture closeButtonTexture;
    
    /**
     * Timing values: baseOffset delays the first elements, stepSpacing separates a row's frame,
     * panel and text, and panelDuration adds to both to delay rows 2 and 3 to 200 + 250 + 150 =
     * 600.
     */
    int baseOffset;
    int soundFxDuration;
    int stepSpacing;
    int panelDuration;
    int textDuration;
    int selectDuration;
    
    /**
     * Scratch state for building: each row block in buildAnimations sets these and the per-row
     * fields below before calling buildRowAnimations, which reads them.
     */
    int timeOffset;
    int currentRow;
    
    /**
     * Per-row parameters: the horizontal distance a row starts away from its spot, its vertical
     * move on activation and its text shift on selection; buildAnimations replaces the
     * constructor's values before first use.
     */
    double slideFromX;
    double activateY;
    double selectOffset;
    /**
     * Final positions of the current row's frame, panel and text, captured before
     * buildRowAnimations moves those nodes to their start points.
     */
    double[] startX;
    double[] startY;
    
    /**
     * Outputs of the latest buildRowAnimations call; buildAnimations schedules them into animOpen
     * at once, because the next row's call replaces them.
     */
    AnimationRunner frameIn;
    AnimationRunner panelIn;
    AnimationRunner textIn;
    AnimationRunner soundFxIn;
    
    /**
     * Both frame lists have nine entries, and their length sets the activate and deactivate
     * timing, e.g. 9 × 60 = 540 for the frame pushes and (9 − 4) × 60 = 300 for the row's move.
     */
    int[] activeFrames;
    int[] deactiveFrames;
    int frameDuration;
    int[] glintFrames;
    int glintDuration;
    
    int pendingIndex;
    /**
     * Set by onClose for any index other than 0 and cleared for 0; while set, onFocusOut skips the
     * deselect animation.
     */
    boolean inputLocked;
    
    /**
     * Codes matched in order by onKeyPressed; keySequenceIndex counts the matched prefix and is
     * reset on open and after a full match.
     */
    int[] keySequence;
    int keySequenceIndex;
    /**
     * Matched the same way, but only while Settings.secondKeyMode is not 0.
     */
    int[] secondKeySequence;
    int secondKeySequenceIndex;
    
    /**
     * Creates the main form; every field is set before buildWidgets and buildAnimations because
     * both read them, and subMenu must already be false when buildWidgets picks the grid.
     */
    protected MainMenu(String name) throws java.lang.IllegalArgumentException
    {
        super(name);
        baseOffset = 150;
        soundFxDuration = 300;
        stepSpacing = 200;
        panelDuration = 250;
        textDuration = 250;
        selectDuration = 150;
        
        timeOffset = 0; // reset offset
        currentRow = 0;
        
        slideFromX = 0;
        activateY = 0;
        selectOffset = -100;
        startX = new double[3];
        startY = new double[3];
        
        activeFrames = new int[  ] {0, 1, 2, 3, 4, 5, 6, 7, 0};
        deactiveFrames = new int[] {0, 7, 6, 5, 4, 3, 2, 1, 0};
        frameDuration = 60;
        glintFrames = new int[] {0, 1, 1, 2, 3, 4, 5, 0};
        glintDuration = 50;
        
        pendingIndex = 0;
        inputLocked = false;
        keySequence = new int[] {7, 6, 6, 9};
        keySequenceIndex = 0;
        secondKeySequence = new int[] {9, 1, 1};
        secondKeySequenceIndex = 0;
        
        subMenu = false;
        
        buildWidgets();
        buildAnimations();
    }
    
    
    /**
     * Creates the submenu form under parent; it differs from the other constructor only in setting
     * subMenu to true, which selects navigationGridSub and adds the close button's slide-in, drop
     * and return.
     */
    protected MainMenu(String name, Menu parent) throws java.lang.IllegalArgumentException
    {
        super(name, parent);
        baseOffset = 150;
        soundFxDuration = 300;
        stepSpacing = 200;
        panelDuration = 250;
        textDuration = 250;
        selectDuration = 150;
        
        timeOffset = 0; // reset offset
        currentRow = 0;
        
        slideFromX = 0;
        activateY = 0;
        selectOffset = -100;
        startX = new double[3];
        startY = new double[3];
        
        activeFrames = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 0};
        deactiveFrames = new int[] {0, 7, 6, 5, 4, 3, 2, 1, 0};
        frameDuration = 60;
        glintFrames = new int[] {0, 1, 1, 2, 3, 4, 5, 0};
        glintDuration = 50;

        pendingIndex = 0;
        inputLocked = false;
        keySequence = new int[] {7, 6, 6, 9};
        keySequenceIndex = 0;
        secondKeySequence = new int[] {9, 1, 1};
        secondKeySequenceIndex = 0;
        
        subMenu = true;
        
        buildWidgets();
        buildAnimations();
    }
    
    /**
     * Loads the layout and resolves every widget under this menu's name, so main and submenu forms
     * each use their own entries; a node of the wrong type throws ClassCastException at its cast.
     * Must run before buildAnimations, which animates these nodes.
     */
    protected void buildWidgets()
    {
        /************************************************************************
         * Attempt to parse UI.
         ***********************************************************************/
        menuRoot = MenuConstants.readMenu(Settings.menuPath + "MenuRoot.xml", getName());
        menuRoot.setVisible(false);
        subBackground = (ContainerWidget) PageRegistry.lookup(getName() + "subBackground");
        
        buttonGrid = new AlphaNode[4][];
        for(int row = 0; row < buttonGrid.length; row++)
        {
            buttonGrid[row] = new AlphaNode[4];
            // Each row container needs at least three children, and their order fixes which
            // becomes frame, panel and text; e.g. buttonGrid[1][3] is the third child of
            // LanguagesButton.
            buttonGrid[row][0] = (AlphaNode)PageRegistry.lookup(getName() + buttonNames[row]);
            ArrayList list = ((ContainerWidget)buttonGrid[row][0]).getChildren();
            for(int col = 1; col < buttonGrid[row].length; col++)
                buttonGrid[row][col] = (AlphaNode)list.get(col-1);
        }
        
        bdLiveButton = (AlphaNode)PageRegistry.lookup(getName() + "BDLiveButton");
        bdLivePanel = (AlphaNode)PageRegistry.lookup(getName() + "BDLivePanel");
        
        soundButton = (AlphaNode)PageRegistry.lookup(getName() + "SoundButton");
        soundFxTexture = (ArrayTexture)PageRegistry.lookup(getName() + "texSoundFX");
        soundFxOnTexture = (ArrayTexture)PageRegistry.lookup(getName() + "texSoundFX_ON");
        soundFxOffTexture = (ArrayTexture)PageRegistry.lookup(getName() + "texSoundFX_OFF");
        
        closeButton = (AlphaNode)PageRegistry.lookup(getName() + "CloseButton");
        closeButtonTexture = (ArrayTexture) PageRegistry.lookup(getName() + "texCloseButton");
        
        /************************************************************************
         * Initialize Navigation Module.
         ***********************************************************************/
        if(subMenu)
            navigator = new BasicListControl(navigationGridSub);
        else
            navigator = new BasicListControl(navigationGridMain);
        // Registers this menu for the NavListener callbacks below.
        navigator.addListener(this);
    }
    
    /**
     * Builds every runner and parks each animated node at its first position. It reads each node's
     * current position as its final one, so it runs once, after buildWidgets; a second call would
     * read the parked positions instead.
     */
    protected void buildAnimations()
    {
        /************************************************************************
         * Build the menu opening animations
         ***********************************************************************/
        animOpen = new AnimationRunner(getName() + "animOpen");
        animOpenStart = new AnimationRunner(getName() + "animOpenStart");
        // The select and deselect arrays cover selection indices 0 to 6, while the activate arrays
        // cover only the four grid rows.
        animSelects = new AnimationRunner[7];
        animDeselects = new AnimationRunner[7];
        animButtonActivates = new AnimationRunner[4];
        animButtonDeactivates = new AnimationRunner[4];
        
        AnimationRunner bdLiveIn = new AnimationRunner(getName() + "animBDLIn");
        bdLiveIn.addNode(bdLiveButton);
        double bdLiveX = bdLiveButton.getX();
        double bdLiveY = bdLiveButton.getY();
        // Rises 200 from below into place over baseOffset (150); the button is parked at the start
        // point only after its final position has been read.
        bdLiveIn.addAnimation(new TranslationAnimation(bdLiveX, bdLiveY + 200, bdLiveX, bdLiveY, baseOffset));
        bdLiveButton.setPosition(bdLiveX, bdLiveY + 200);
        animOpenStart.addAnimation(bdLiveIn);
        
        animSelects[4] = new AnimationRunner(getName() + "animSelect" + 4);
        animSelects[4].addNode(bdLivePanel);
        // Relative moves: bdLivePanel goes up 40 on select and down 40 on deselect, so it returns
        // to rest only when each select is paired with one deselect.
        animSelects[4].addAnimation(new TranslationAnimation(0, -40, selectDuration));
        
        animDeselects[4] = new AnimationRunner(getName() + "animDeselect" + 4);
        animDeselects[4].addNode(bdLivePanel);
        animDeselects[4].addAnimation(new TranslationAnimation(0, 40, selectDuration));
        
        //handle close select anims
        animSelects[6] = new AnimationRunner(getName() + "animSelect" + 6);
        animSelects[6].addNode(closeButtonTexture);
        // Close texture shows frame 1 while selected and frame 0 when deselected; its activate
        // push steps through 2, 3, 4 and back to 0 at 50 per frame.
        animSelects[6].addAnimation(new PushAnimation( new int[] {1}, 1, 0));
        
        animDeselects[6] = new AnimationRunner(getName() + "animDeselect" + 6);
        animDeselects[6].addNode(closeButtonTexture);
        animDeselects[6].addAnimation(new PushAnimation( new int[] {0}, 1, 0));
        
        animCloseButtonAct = new AnimationRunner(getName() + "animCloseButton_ACT");
        animCloseButtonAct.addNode(closeButtonTexture);
        animCloseButtonAct.addAnimation(new PushAnimation( new int[] {2, 3, 4, 0}, 50, 0));
        
        
        soundFxIn = new AnimationRunner(getName() + "animSoundFX");
        soundFxIn.addNode(soundButton);
        double soundX = soundButton.getX();
        double soundY = soundButton.getY();
        // Slides in from 350 to the right over soundFxDuration (300), starting at baseOffset (150)
        // inside animOpenStart, which is when the bdLiveButton rise ends.
        soundFxIn.addAnimation(new TranslationAnimation(soundX + 350, soundY, soundX, soundY, soundFxDuration, Easing.DEFAULT));
        soundButton.setPosition(soundX + 350, soundY);
        animOpenStart.addAnimationWithDelay(soundFxIn, baseOffset);
                
        animSelects[5] = new AnimationRunner(getName() + "animSelect" + 5);
        animSelects[5].addNode(soundFxOnTexture);
        animSelects[5].addNode(soundFxOffTexture);
        // Both the on and off textures get the same pushes: frame 1 on select, frame 0 on
        // deselect.
        animSelects[5].addAnimation(new PushAnimation(new int[] {1}, 1, 0));
        
        animDeselects[5] = new AnimationRunner(getName() + "animDeselect" + 5);
        animDeselects[5].addNode(soundFxOnTexture);
        animDeselects[5].addNode(soundFxOffTexture);
        animDeselects[5].addAnimation(new PushAnimation( new int[] {0}, 1, 0));
        
        animSoundFxAct = new AnimationRunner(getName() + "animSoundFX_ACT");
        animSoundFxAct.addNode(soundFxOnTexture);
        animSoundFxAct.addNode(soundFxOffTexture);
        // Ends on frame 1, the same frame the select push shows.
        animSoundFxAct.addAnimation(new PushAnimation( new int[] {2, 2, 3, 4, 1}, 50, 0));
        /**
         * [Build Row 1]
         */
        
        // Initialize variables
        timeOffset = baseOffset; // reset offset
        currentRow = 0;
        // Row 0 enters from 800 to the left, its text shifts 70 left when selected, and its
        // container moves up 300 when activated.
        slideFromX = -800;
        selectOffset = -70;
        activateY = -300;
        // Final positions are read here, before buildRowAnimations parks the nodes at their start
        // points.
        startX[0] = buttonGrid[currentRow][1].getX();
        startX[1] = buttonGrid[currentRow][2].getX();
        startX[2] = buttonGrid[currentRow][3].getX();
        startY[0] = buttonGrid[currentRow][1].getY();
        startY[1] = buttonGrid[currentRow][2].getY();
        startY[2] = buttonGrid[currentRow][3].getY();
        
        // Build animations for the current row.
        buildRowAnimations();
        
        // Setup opening animations.
        animOpen.addAnimationWithDelay(frameIn, timeOffset);
        // Row 0 schedule: frame at 150, panel at 350, text at 550; row 1 below uses the same times
        // but enters from the right.
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(panelIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(textIn, timeOffset);
        
        
        /**
         * [Build Row 2]
         */
        // Initialize variables
        timeOffset = baseOffset; // reset offset
        currentRow = 1;
        slideFromX = 800;
        selectOffset = 70;
        activateY = -300;
        startX[0] = buttonGrid[currentRow][1].getX();
        startX[1] = buttonGrid[currentRow][2].getX();
        startX[2] = buttonGrid[currentRow][3].getX();
        startY[0] = buttonGrid[currentRow][1].getY();
        startY[1] = buttonGrid[currentRow][2].getY();
        startY[2] = buttonGrid[currentRow][3].getY();
        
        // Build animations for the current row.
        buildRowAnimations();
        
        // Setup opening animations
        animOpen.addAnimationWithDelay(frameIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(panelIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(textIn, timeOffset);
        
        /**
         * [Build Row 3]
         */
        // Initialize variables
        timeOffset = stepSpacing + panelDuration + baseOffset; // reset offset
        currentRow = 2;
        slideFromX = -850;
        selectOffset = -70;
        activateY = -315;
        startX[0] = buttonGrid[currentRow][1].getX();
        startX[1] = buttonGrid[currentRow][2].getX();
        startX[2] = buttonGrid[currentRow][3].getX();
        startY[0] = buttonGrid[currentRow][1].getY();
        startY[1] = buttonGrid[currentRow][2].getY();
        startY[2] = buttonGrid[currentRow][3].getY();
        
        // Build animations for the current row.
        buildRowAnimations();
        
        // Setup opening animations
        animOpen.addAnimationWithDelay(frameIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(panelIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(textIn, timeOffset);
        
        // Animations for going to / returning from scene select button
        AnimationRunner ssDrop = new AnimationRunner(getName() + "animSSDrop");
        // The drop lasts 60 × 9 = 540, the full activate frame run, and moves the three other row
        // containers, bdLiveButton and, in the submenu, the close button down 300.
        ssDrop.addAnimation(new TranslationAnimation(0, 300, frameDuration*activeFrames.length));
        for(int i = 0; i < buttonGrid.length; i++)
            if(i != currentRow)
                ssDrop.addNode(buttonGrid[i][0]);
        ssDrop.addNode(bdLiveButton);
        if(subMenu)
            ssDrop.addNode(closeButton);
        // Added after buildRowAnimations for row 2 so that runner exists; activating row 2 then
        // also moves the other buttons out of the way.
        animButtonActivates[currentRow].addAnimation(ssDrop);
            
        AnimationRunner ssReturn = new AnimationRunner(getName() + "animSSReturn");
        // Mirror of the drop, added to row 2's deactivate runner so returning puts the other
        // buttons back by the same 300.
        ssReturn.addAnimation(new TranslationAnimation(0, -300, frameDuration*activeFrames.length));
        for(int i = 0; i < buttonGrid.length; i++)
            if(i != currentRow)
                ssReturn.addNode(buttonGrid[i][0]);
        if(subMenu)
            ssReturn.addNode(closeButton);
        ssReturn.addNode(bdLiveButton);
        animButtonDeactivates[currentRow].addAnimation(ssReturn);
        
        
        /**
         * [Build Row 4]
         */
        // Initialize variables
        timeOffset = stepSpacing + panelDuration + baseOffset; // reset offset
        currentRow = 3;
        slideFromX = 850;
        selectOffset = 70;
        // Row 3 moves up 430 on activation, further than the 300 and 315 of the other rows.
        activateY = -430;
        startX[0] = buttonGrid[currentRow][1].getX();
        startX[1] = buttonGrid[currentRow][2].getX();
        startX[2] = buttonGrid[currentRow][3].getX();
        startY[0] = buttonGrid[currentRow][1].getY();
        startY[1] = buttonGrid[currentRow][2].getY();
        startY[2] = buttonGrid[currentRow][3].getY();
        
        // Build animations for the current row.
        buildRowAnimations();
        
        // Setup opening animations
        animOpen.addAnimationWithDelay(frameIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(panelIn, timeOffset);
        timeOffset += stepSpacing;
        animOpen.addAnimationWithDelay(textIn, timeOffset);
        
        // Add close button animation
        if(subMenu)
        {
            // The close button enters from 350 to the left over stepSpacing (200) at timeOffset,
            // which is 1000 here, so it starts together with row 3's text.
            double closeX = closeButton.getX();
            double closeY = closeButton.getY();
            
            AnimationRunner closeIn = new AnimationRunner(getName() + "animCloseButtonIn");
            closeIn.addNode(closeButton);
            closeIn.addAnimation(new TranslationAnimation(closeX - 350, closeY, closeX, closeY, stepSpacing));
            animOpen.addAnimationWithDelay(closeIn, timeOffset);
            closeButton.setPosition(closeX - 350, closeY);
            timeOffset += stepSpacing;
        }
        // Runs after all nodes have been parked at their start points.
        menuRoot.commit();
    }
    
    /**
     * Builds one row's runners from currentRow, startX, startY, slideFromX, selectOffset and
     * activateY, which the caller must set first. It parks the frame, panel and text at their
     * start points and leaves the opening runners in frameIn, panelIn and textIn for the caller to
     * schedule.
     */
    protected void buildRowAnimations()
    {
        // Frame slides in from offscreen
        frameIn = new AnimationRunner(getName() + "frameIn" + currentRow);
        frameIn.addNode(buttonGrid[currentRow][1]);
        // The frame moves from startX[0] + slideFromX back to startX[0] over stepSpacing (200);
        // for row 0 it starts 800 to the left.
        frameIn.addAnimation(new TranslationAnimation(startX[0] + slideFromX, 
                                                      startY[0], 
                                                      startX[0],
                                                      startY[0],
                                                      stepSpacing));
        buttonGrid[currentRow][1].setPosition(startX[0] + slideFromX, startY[0]);

        // Panel slides in from offscreen
        panelIn = new AnimationRunner(getName() + "panelIn" + currentRow);
        panelIn.addNode(buttonGrid[currentRow][2]);
        panelIn.addAnimation(new TranslationAnimation(startX[1] + slideFromX, 
                                                      startY[1], 
                                                      startX[1],
                                                      startY[1],
                                                      panelDuration));
        buttonGrid[currentRow][2].setPosition(startX[1] + slideFromX, startY[1]);
        
        // Text slides in from offscreen
        textIn = new AnimationRunner(getName() + "textIn" + currentRow);
        textIn.addNode(buttonGrid[currentRow][3]);
        textIn.addAnimation(new TranslationAnimation(startX[2] + slideFromX, 
                                                     startY[2], 
                                                     startX[2],
                                                     startY[2],
                                                     textDuration));
        buttonGrid[currentRow][3].setPosition(startX[2] + slideFromX, startY[2]);
        
        // Select animation (text slides by selectOffset)
        animSelects[currentRow] = new AnimationRunner(getName() + "animSelect" + currentRow);
        animSelects[currentRow].addNode(buttonGrid[currentRow][3]);
        // Select and deselect are relative moves of opposite sign, e.g. −70 then +70 for row 0, so
        // the text returns to rest only when each select is paired with one deselect.
        animSelects[currentRow].addAnimation(new TranslationAnimation(selectOffset, 0, selectDuration));
        
        // Deselect animations (text slides back)
        animDeselects[currentRow] = new AnimationRunner(getName() + "animDeselect" + currentRow);
        animDeselects[currentRow].addNode(buttonGrid[currentRow][3]);
        animDeselects[currentRow].addAnimation(new TranslationAnimation(-selectOffset, 0, selectDuration));
        
        AnimationRunner glint = new AnimationRunner(getName() + "animGlint" + currentRow);
        // The panel must be a ProgressIndicator; its texture plays the eight glint frames at 50
        // each (400 in all), starting when the 150 text shift ends.
        glint.addNode(((ProgressIndicator)buttonGrid[currentRow][2]).getTexture());
        glint.addAnimation(new PushAnimation(glintFrames, glintDuration, 0));
        
        animSelects[currentRow].addAnimationWithDelay(glint, selectDuration);
        
        // Button activation animations
        animButtonActivates[currentRow] = new AnimationRunner(getName() + "animButtonActivate" + currentRow);
        animButtonActivates[currentRow].addNode(buttonGrid[currentRow][0]);
        // The container moves by activateY over 60 × (9 − 4) = 300, starting at 120, so the move
        // ends at 420, before the frame pushes end at 540.
        animButtonActivates[currentRow].addAnimationWithDelay(new TranslationAnimation(0, activateY, frameDuration*(activeFrames.length-4)), frameDuration*2);
        
        AnimationRunner actFrames = new AnimationRunner(getName() + "animActFrames" + currentRow);
        actFrames.addNode(buttonGrid[currentRow][1]);
        actFrames.addAnimation(new PushAnimation(activeFrames, frameDuration, 0));
        actFrames.setSkipRedrawRegions(false);
        
        AnimationRunner btnActStart = new AnimationRunner(getName() + "animBtnActivateStart" + currentRow);
        btnActStart.addNode(buttonGrid[currentRow][2]);
        btnActStart.addNode(buttonGrid[currentRow][3]);
        btnActStart.addAnimation(AnimationEffect.EFFECT_SECOND);
        btnActStart.setSkipRedrawRegions(false);
        
        AnimationRunner btnActEnd = new AnimationRunner(getName() + "animBtnActivateEnd" + currentRow);
        btnActEnd.addNode(buttonGrid[currentRow][2]);
        btnActEnd.addNode(buttonGrid[currentRow][3]);
        btnActEnd.addAnimation(AnimationEffect.EFFECT_FIRST);
        btnActEnd.setSkipRedrawRegions(false);
        
        // Within the activation: the effect on panel and text at 60, frame pushes from 0 to 540,
        // and the other effect at 60 × 9 − 60 = 480, one frame before the pushes end.
        animButtonActivates[currentRow].addAnimationWithDelay(btnActStart, frameDuration);
        animButtonActivates[currentRow].addAnimation(actFrames);
        animButtonActivates[currentRow].addAnimationWithDelay(btnActEnd, frameDuration*activeFrames.length - frameDuration);
                
        // Button deactivation animations
        animButtonDeactivates[currentRow] = new AnimationRunner(getName() + "animButtonDeactivate" + currentRow);
        animButtonDeactivates[currentRow].addNode(buttonGrid[currentRow][0]);
        // Mirrors activation with −activateY and the reversed frame list, so running one after the
        // other returns the row to its rest position.
        animButtonDeactivates[currentRow].addAnimationWithDelay(new TranslationAnimation(0, -activateY, frameDuration*(deactiveFrames.length-4)), frameDuration*2);
        
        AnimationRunner deactFrames = new AnimationRunner(getName() + "animBtnDeactFrames" + currentRow);
        deactFrames.addAnimation(new PushAnimation(deactiveFrames, frameDuration, 0));
        deactFrames.addNode(buttonGrid[currentRow][1]);
        deactFrames.setSkipRedrawRegions(false);
        
        AnimationRunner btnDeactStart = new AnimationRunner(getName() + "animBtnDeactivateStart" + currentRow);
        btnDeactStart.addNode(buttonGrid[currentRow][2]);
        btnDeactStart.addNode(buttonGrid[currentRow][3]);
        btnDeactStart.addAnimation(AnimationEffect.EFFECT_SECOND);
        btnDeactStart.setSkipRedrawRegions(false);
        
        AnimationRunner btnDeactEnd = new AnimationRunner(getName() + "animBtnDeactivateEnd" + currentRow);
        btnDeactEnd.addNode(buttonGrid[currentRow][2]);
        btnDeactEnd.addNode(buttonGrid[currentRow][3]);
        btnDeactEnd.addAnimation(AnimationEffect.EFFECT_FIRST);
        btnDeactEnd.setSkipRedrawRegions(false);
        
        animButtonDeactivates[currentRow].addAnimationWithDelay(btnDeactStart, frameDuration);
        animButtonDeactivates[currentRow].addAnimation(deactFrames);
        animButtonDeactivates[currentRow].addAnimationWithDelay(btnDeactEnd, frameDuration*deactiveFrames.length - frameDuration);
    }
    
    /**
     * Starts the deactivate animation for the currently selected button if the
     * navigator has focus; otherwise gives the navigator focus.
     */
    protected void onActivate(int index)
    {
        if(navigator.hasFocus())
        {
            int selectedButton = navigator.getSelected();
            // Only the four grid rows have deactivate runners, so selections 4 to 6 return here
            // with no sound and no animation.
            if(selectedButton < 0 || selectedButton >= animButtonDeactivates.length) return;
            SoundManager.playSound("menu_down");
            animButtonDeactivates[navigator.getSelected()].run();
        }
        else
            navigator.gainFocus();
    }
    
    /**
     * Index 0 hides through the shared hide animation with input unlocked; any other index, such
     * as the 99 used by the key and color shortcuts, locks input and hides at once.
     */
    protected void onClose(int index)
    {
        if(index == 0)
        {
            inputLocked = false;
            navigator.loseFocus();
            AnimationManager.animHide.runWithNode(menuRoot);
        }
        else
        {
            // The lock is set before loseFocus, so if loseFocus reports a focus-out, onFocusOut
            // skips the deselect animation.
            inputLocked = true;
            navigator.loseFocus();
            menuRoot.setVisible(false);
        }
    }
    
    /**
     * Resets the layout and key sequences, picks the first selection from index, syncs sound
     * effects, then starts the opening runners. Index 100 selects and activates row 2, and a
     * negative index −(n + 1) selects and activates n, e.g. −2 gives row 1. Any other index
     * selects row 0, or the close button in the submenu, and gains no focus here; onActivate gives
     * focus when it runs without it.
     */
    protected void onOpen(int index)
    {
        menuRoot.reset();
        keySequenceIndex = 0;
        secondKeySequenceIndex = 0;
        
        if(index == 100)
            navigator.select(2);
        else if(index < 0)
            navigator.select(-(index + 1));
        else if(subMenu)
            navigator.select(6);
        else
            navigator.select(0);
        
        // set up the sound fx
        if(!subMenu && Settings.soundEnabled)
        {
            soundFxTexture.showTexture(0);
            SoundManager.enableSounds();
        }
        else
        {
            soundFxTexture.showTexture(1);
            SoundManager.disableSounds();
        }
        menuRoot.setVisible(true);
        // Both opening runners start here: the bdLiveButton and sound button from animOpenStart,
        // the rows and close button from animOpen.
        AnimationManager.play(animOpenStart);
        animOpen.run();
        
        if(index == 100)
        {
            animButtonActivates[2].run();
            navigator.gainFocus();
        }
        else if(index < 0) // a negative index encodes the button to activate as -(index + 1)
        {
            int selectedButton = -(index + 1);
            // Only rows 0 to 3 have activate runners; a negative index for 4 to 6 still selects
            // and focuses but plays nothing.
            if(selectedButton >= 0 && selectedButton < animButtonActivates.length)
                animButtonActivates[-(index + 1)].run();
            navigator.gainFocus();
        }
    }
    
    protected void playSelectAnimation(int index)
    {
        // Bounds-checked against the seven slots, so an index such as −1 or 7 plays nothing.
        if(index >= 0 && index < animSelects.length)
            AnimationManager.play(animSelects[index], index);
    }
    
    protected void playDeselectAnimation(int index)
    {
        if(index >= 0 && index < animDeselects.length)
            AnimationManager.play(animDeselects[index], index);
    }
    
    public void moveUp()
    {
        navigator.moveUp();
    }
    
    public void moveDown()
    {
        navigator.moveDown();
    }
    
    public void moveLeft()
    {
        navigator.moveLeft();
    }
    
    public void moveRight()
    {
        navigator.moveRight();
    }
    
    /**
     * Activates the navigator's current selection. Index 4 has no case and does nothing after the
     * activate sound.
     */
    public void activateSubmenu()
    {
        int selectedIndex = navigator.getSelected();
        SoundManager.playSound("activate");
        
        switch(selectedIndex)
        {
            case 0:
                // In the submenu, startFeature and play are first called on the feature player
                // when one exists, then the controller resumes the active source; the main menu
                // starts feature 0 instead.
                if(subMenu)
                {
                    if(PlayerManager.hasFeaturePlayer())
                    {
                        FeaturePlayer playlist = (FeaturePlayer) PlayerManager.getPlayer("Feature");
                        playlist.startFeature();
                        ((MediaItem) playlist).play();
                    }
                                        
                    BDJApp.getInstance().getController().resumeActiveSource();
                }
                else
                    BDJApp.getInstance().getController().playFeature(0);
                break;
            case 1: 
            case 2: 
            case 3:
                // Opens the child menu with the same index as the button, after starting its
                // activate animation; for row 2 that animation also drops the other buttons.
                animButtonActivates[selectedIndex].run();
                getChild(selectedIndex).open(0).activate(0);
                break;
            case 5:
                // Toggles the stored setting, so the main menu's next onOpen uses the new value;
                // here the texture is switched with changeTexture, where onOpen uses showTexture.
                Settings.soundEnabled = !Settings.soundEnabled;
                if(Settings.soundEnabled)
                {
                    soundFxTexture.changeTexture(0);
                    SoundManager.enableSounds();
                }
                else
                {
                    soundFxTexture.changeTexture(1);
                    SoundManager.disableSounds();
                }
                
                animSoundFxAct.run();
                // Moves the selection back to row 0 after the toggle, which reaches
                // onSelectionChanged if the navigator reports the change.
                navigator.select(0);
                break;
            case 6:
                animCloseButtonAct.run();
                // Index 0 gives the animated hide with input unlocked.
                close(0);
                break;
            default: break;
        }
    }
    
    public void onBackKey()
    {
        // The main menu ignores the back key; only the submenu closes on it.
        if(!subMenu) return;
        close(0);
    }
    
    public void onFocusIn(int index)
    {
        playSelectAnimation(index);
    }
    
    public void onSelectionChanged(int oldIndex, int newIndex)
    {
        playDeselectAnimation(oldIndex);
        SoundManager.playSound("select");
        playSelectAnimation(newIndex);
    }
    
    public void onFocusOut(int index)
    {
        // Skipped while a non-zero close has locked input, so a menu hidden at once does not play
        // deselect animations.
        if(inputLocked) return;
        if(index >= 0 && index < animDeselects.length)
            animDeselects[index].run();
    }
    
    public void onNavigated(int index, int row, int col)
    {
        
    }
    
    /**
     * Detect key sequences on key press.
     */
    public void onKeyPressed(int keyCode)
    {
        if(subMenu) return;
        // A matching key advances, a key equal to the first code restarts at 1, and any other key
        // resets; e.g. keys 7, 6, 7, 6, 6, 9 move the index 1, 2, 1, 2, 3, 4 and complete.
        if(keySequence[keySequenceIndex] == keyCode)
            keySequenceIndex++;
        else if(keySequence[0] == keyCode)
            keySequenceIndex = 1;
        else
            keySequenceIndex = 0;
        
        
        // Resetting the index after a full match keeps the next keySequence lookup inside the
        // array.
        if(keySequenceIndex >= keySequence.length)
        {
            //dismiss menu
            Display.fillScreen(Display.clearColor);
            // A non-zero close hides at once with input locked, after the screen is cleared and
            // before the hidden screen is shown.
            close(99);
            HiddenScreen.show();
            keySequenceIndex = 0;
        }
        
        if(Settings.secondKeyMode != 0)
        {
            if(secondKeySequence[secondKeySequenceIndex] == keyCode)
                secondKeySequenceIndex++;
            else if(secondKeySequence[0] == keyCode)
                secondKeySequenceIndex = 1;
            else
                secondKeySequenceIndex = 0;


            if(secondKeySequenceIndex >= secondKeySequence.length)
            {
                // Reset before the bind check, so a failed attempt also starts over.
                secondKeySequenceIndex = 0;

                if(BindingManager.isBound())
                {
                    //dismiss menu and unbind
                    Display.fillScreen(Display.clearColor);
                    close(99);
                    
                    // save resume registers
                    ResumeInfo.saveRegister(26, 2);
                    ResumeInfo.saveRegister(34, 0);
                    Unbinder.unbind(0);
                }
                else
                    Logger.log("Error Unbinding.");
                
            }
        }
    }
    
    /**
     * Handle the color key event. This menu supports only the Yellow key, 
     * which will reveal the scene select screen.
     */
    public void onColorKey(int modCode, java.awt.Color color)
    {
        if(subMenu)
        {
            // The submenu does not handle color keys itself; its parent does.
            getParent().onColorKey(modCode, color);    
            return;
        }
        
        Color keyColor = color;
        // With no color given, modCode 0 to 3 maps to red, green, blue and yellow; any other code
        // leaves null, which the yellow check rejects.
        if(keyColor == null)
        {
            switch(modCode)
            {
                case 0:
                    keyColor = Color.red;
                    break;
                case 1:
                    keyColor = Color.green;
                    break;
                case 2:
                    keyColor = Color.blue;
                    break;
                case 3:
                    keyColor = Color.yellow;
                    break;
                default: break;
            } 
        }
            
        
        if(Color.yellow.equals(keyColor))
        {
            // The switch runs with drawing paused and runner mode 1. The empty catch swallows any
            // exception, so mode 0 and drawing are restored either way, and the whole screen is
            // then redrawn while holding the runner lock.
            Display.pauseDrawing();
            AnimationRunner.setMode(1);
            
            try
            {
                close(99);
                Menu sceneSelect = (Menu)PageRegistry.lookup("MenuAOSceneSelection");
                // Opened with 100, the same index this class's onOpen treats as select and
                // activate row 2.
                sceneSelect.open(100).activate(100);
            }
            catch(Exception e) {}
            AnimationRunner.setMode(0);
            Display.resumeDrawing();
            AnimationRunner.waitForLock();
            Display.redrawRegion(Display.screenBounds);
            AnimationRunner.releaseLock();
        }
    }
    
    /**
     * Selects the close button, runs row 3's deactivate runner, gives the navigator focus and
     * activates with index 0; that runner moves row 3's container down 430, undoing its activation
     * move.
     */
    public void activateCloseButton()
    {
        navigator.select(6);
        animButtonDeactivates[3].run();
        navigator.gainFocus();
        activate(0);
    }
}
