/*
 * Builds a hidden popup that drives the app through a fixed script of key inputs and then shows a
 * text report of the run. test() reads the focused menu through EventManager and sends it arrow,
 * push, back and color-key inputs, with a Thread.sleep pause after most of them. It appends each
 * step's menu id and "OK" to resultLog. Any exception ends the script, and its text is added to
 * the report. showResult then writes resultLog into the result box, shows it and gives focus to
 * this popup. buildLayout must run before test or showResult, because both use the widgets it
 * creates.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.menus.MainNavigationMenu;
import com.draratro.dadc.file.menus.MenuPopup;
import com.draratro.dadc.file.scenebased.TimedEvent;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TextFontTable;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;

/**
 * Because this is a Menu, showResult can give it focus through UiHelper.setCurrentMenu, and its
 * onPush then closes the result box.
 */
public final class SelfTestPopup extends Menu {
	
	/**
	 * Parent of every widget built in buildLayout; it stays hidden until test makes it visible.
	 */
	private ContainerWidget rootContainer;
    /**
     * Report text for one run: test resets it to empty, fetchCurrentMenu appends a "Test <id>: "
     * header and each finished step appends "OK".
     */
    private String resultLog = "";
    TexturedWidget selfTestBanner;
    TexturedWidget testStatusBanner;
    TexturedWidget resultText;
    ArrayTextureToggle  backButton;
    /**
     * Holds the frame, insert, result text, Back button and arrow; only showResult makes it
     * visible.
     */
    ContainerWidget resultContainer;
	
	/**
	 * The widget tree is built here, so test can be called as soon as the popup exists.
	 */
	protected SelfTestPopup(String id) throws IllegalArgumentException {
		super(id);
		buildLayout();
	}
	
	protected final void onActivate(int transition) {
	}
	
	protected final void onClose(int transition) {
            
	}
	
	protected final void onOpen(int transition) {
	}
	
	private Group yellowImage;
    private Group greyImage;
    private TexturedWidget frameSprite;
    private TexturedWidget insertSprite;
    private TexturedWidget arrowSprite;

    /**
     * The focused menu as last read by fetchCurrentMenu; each step of the script sends its inputs
     * to this menu.
     */
    private Menu currentMenu; 
    
    
    /**
     * Gives focus to this popup, copies the whole resultLog into the result text texture, then
     * shows and repaints the box.
     */
    private void showResult() {
        DebugLog.log(resultLog);
        
        UiHelper.setCurrentMenu(this);

        ((FontTexture)resultText.getTexture()).setText(resultLog);

        this.resultContainer.setVisible(true);
        this.resultContainer.repaint();

    }
    
    /**
    * create layout in code
    */
	private void buildLayout() {

    	//--------------------------------------------------------------------------------------------------------------
		TextFontTable font = BdjTextParser.getDefaultFont();
                // Supplies the color, style and alignment for resultText's font; the size is set
                // to 23 there.
                TextStyle style = BdjTextParser.styleOf(font);
		rootContainer = new ContainerWidget(getId() + "Root");
		rootContainer.setVisible(false); //status

		selfTestBanner = new TexturedWidget(getId() + "selfTest", rootContainer, new FontTexture(getId() + "selfTestTex", font, "Automated Application Test running"));
		selfTestBanner.setPosition(100, 40); //position
		selfTestBanner.setVisible(false); //status

        testStatusBanner = new TexturedWidget(getId() + "test", rootContainer, new FontTexture(getId() + "testTex", font, " "));
        testStatusBanner.setPosition(100, 90); //position
        
        
        resultContainer = new ContainerWidget(getId() + "resultContainer", rootContainer); 
        resultContainer.setVisible(false); //status

        yellowImage = (Group)Resource.getResource("pubgyell.png");
        greyImage = (Group)Resource.getResource("pubggrey.png");

        frameSprite = new TexturedWidget(getId() + "bg_window_frame", resultContainer, yellowImage);
        insertSprite = new TexturedWidget(getId() +"bg_window_insert", resultContainer, greyImage);

        // The insert is scaled 0.5% less than the frame (16 - 16/200 = 15.92), so a thin band of
        // the yellow frame stays visible around the grey insert.
        double frameScaleX = 16;
        double frameScaleY = 16;
        double insertScaleX = frameScaleX-frameScaleX/200;
        double insertScaleY = frameScaleY-frameScaleY/200;

        frameSprite.setScale(frameScaleX, frameScaleY);

        insertSprite.setScale(insertScaleX, insertScaleY);

        frameSprite.setOrigin(0.5, 0.5);
        frameSprite.setPosition(frameSprite.getArea().width/2, frameSprite.getArea().width/2);

        // Both sprites get a centered origin and the same position, so the insert sits centered
        // inside the frame.
        insertSprite.setOrigin(0.5, 0.5);
        insertSprite.setPosition(frameSprite.getArea().width/2, frameSprite.getArea().width/2);

        insertSprite.setAlpha(0.9);
        insertSprite.setAlpha(0.9);

        resultText = new TexturedWidget(getId()+"resultText", resultContainer, new FontTexture(getId() +"resultTextTex", BdjTextParser.createStyledFont(style.color, style.style, 23, style.alignment), " "));
        resultText.setPosition(45, 35);

        //button
        backButton = UiHelper.createButton(getId()+"backButton", "Back", SettingsLoader.getIntSetting("settings.popup_button_size"), resultContainer);
        backButton.setOrigin(0.5, 0.5);
        // With its origin centered, the button is centered horizontally on the frame and placed 30
        // px above the frame's bottom edge.
        backButton.setPosition(0+frameSprite.getArea().width*1.0/2, 0+frameSprite.getArea().height-30);
        backButton.press();




        // The arrow's position is the offsets from settings added to an anchor derived from the
        // Back button.
        arrowOffsetX = SettingsLoader.getIntSetting("settings.popup_arrow_offset_x");
        arrowOffsetY = SettingsLoader.getIntSetting("settings.popup_arrow_offset_y");

        // The anchor is the button's x plus half its width and its y minus half its height; e.g. a
        // button at (400, 570) that is 200 by 40 gives (500, 550).
        int xpositionofarrowc$ = (int)backButton.getX() + backButton.getArea().width/2;
        int ypositionofarrowy$ = (int)backButton.getY() - backButton.getArea().height/2;

        arrowSprite = new TexturedWidget(getId() + "tw_arrow", resultContainer, (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.linkarrow")) );
        arrowSprite.setOrigin(0, 0);
        arrowSprite.setPosition(xpositionofarrowc$ + arrowOffsetX, ypositionofarrowy$ + arrowOffsetY);
        arrowSprite.setVisible(true);



        //center the complete box
        resultContainer.setPosition(960-frameSprite.getArea().width/2, 540-frameSprite.getArea().height/2);

	}
    


        private int arrowOffsetX, arrowOffsetY;

	/**
	 * Hides the result box, repaints the root container and activates the menu resource
	 * "menuPopUp" with transition 0.
	 */
	public final void onPush() {
            resultContainer.setVisible(false); //status
            rootContainer.repaint();
            ((Menu)Resource.getResource("menuPopUp")).activate(0);
	}

        /**
         * Reads the focused menu and writes its id into the log as a header, so the "OK" that
         * follows belongs to that menu; with no focused menu, getId throws and the catch block in
         * test records it.
         */
        private Menu fetchCurrentMenu() {
            Menu currentmenu = EventManager.getInstance().getFocus();
            resultLog += "\nTest "+currentmenu.getId()+": " ;
            return currentmenu;
        }
        
        /**
         * Runs on the calling thread and blocks it for every sleep, so the whole script takes many
         * seconds plus the intro timings from settings.
         */
        public final void test() {
          // Rebuilding the layout first gives each run fresh widgets, and resultLog is then
          // cleared.
          cleanup();
          resultLog = "";

            rootContainer.setVisible(true); //status
            selfTestBanner.setVisible(true); //status
            selfTestBanner.repaintArea();
          
            
        try {
            //start test
            
            //make test regarding test running banner visible
            testStatusBanner.setVisible(false); //status
            testStatusBanner.repaintArea();
                        ((FontTexture)testStatusBanner.getTexture()).setText("running script...");
                        testStatusBanner.setVisible(true); //status
                        testStatusBanner.repaintArea();
            
            //ACTUAL LOGIC
            currentMenu = fetchCurrentMenu(); //fetch scene
            currentMenu.onRight(); //input
            // The pause after each input lets the menu react before the next input or the next
            // focus read.
            Thread.sleep(600);
            currentMenu.onPush(); //input
            Thread.sleep(600);
            resultLog += "OK";


            resultLog += "\nJump To First Event: "; //info
            // With no first event the jump is skipped, but the step still waits 1200 ms and logs
            // "OK".
            TimedEvent firstevent = SettingsLoader.scenebasedPlayer.getFirstEvent();
            if (firstevent != null) {
                SettingsLoader.jumpToTimecode(firstevent);
            }
            Thread.sleep(1200);
            resultLog += "OK";

            currentMenu = fetchCurrentMenu();
            // If the popup is not focused yet, color key 3 is pressed once and focus is read
            // again; if the focused menu is still not a MenuPopup, the cast below throws and the
            // run ends.
            if (!currentMenu.getId().equals("menuPopUp")) { //popup not shown yet, press the color key once
                currentMenu.setButtonColor(3, null); //input
                Thread.sleep(600);
                resultLog += "OK";
                currentMenu = fetchCurrentMenu();
            }

            ((MenuPopup)currentMenu).setIconVisible(true);
            ((MenuPopup)currentMenu).startIntroAnimation();

            //wait everything:
            Thread.sleep(SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time") +
                         SettingsLoader.getIntSetting("settings.introduction_duration") +
                         600 +
                         SettingsLoader.getIntSetting("settings.introduction_duration") +
                         SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time") +
                         1200);
            
            // Logged after a wait of fade + duration + 600 + duration + fade + 1200 ms; e.g. a
            // fade of 500 and a duration of 3000 give 8800 ms.
            resultLog += "OK";

            currentMenu.onPush(); //input
            Thread.sleep(600);

            currentMenu = fetchCurrentMenu(); //next scene
            // Five right presses and one down press are sent to the same menu before focus is read
            // again.
            currentMenu.onRight(); //input
            Thread.sleep(600);
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.onDown();
            Thread.sleep(600);
            resultLog += "OK";


            currentMenu = fetchCurrentMenu(); //next scene
            currentMenu.onLeft();
            Thread.sleep(600);
            currentMenu.onUp();
            Thread.sleep(600);
            resultLog += "OK";


            currentMenu = fetchCurrentMenu(); //next scene
            currentMenu.onUp();
            Thread.sleep(600);
            currentMenu.onPush();
            Thread.sleep(600);
            resultLog += "OK";


            currentMenu = fetchCurrentMenu(); //next scene
            currentMenu.onPush();
            Thread.sleep(600);
            resultLog += "OK";

            
            // The cast assumes the main navigation now has focus; any other menu throws a
            // ClassCastException.
            currentMenu = fetchCurrentMenu(); //next scene should be the main navigation
            //move to the left through the menus until the cast menu is found
            MainNavigationMenu nav = (MainNavigationMenu) currentMenu;
            
            // The id is checked before each left press, so an index of 0 means the nav was already
            // on "menuCastNOW"; after menuNames.length presses without a match the index stays -1
            // and the run stops.
            int castNowIndex = -1;
            
            for (int i=0;i<MenuNavigation.menuNames.length ;i++ ) {
                if (nav.getCurrentMenuId().equals("menuCastNOW")) {
                    castNowIndex = i;
                    break;
                } else {
                    currentMenu.onLeft();
                    Thread.sleep(600);
                }
            }

            if (castNowIndex < 0) {
                resultLog += "no CastNow found!";
                throw new IllegalStateException();
            }
            currentMenu.onDown();
            Thread.sleep(600);
            resultLog += "OK";

            currentMenu = fetchCurrentMenu(); //next scene
            currentMenu.onPush();
            Thread.sleep(600);
            resultLog += "OK";

            
            currentMenu = fetchCurrentMenu(); //next scene now indicator toggle
            if (!currentMenu.getId().equals("menuIndicatorToggleNavigation")) {

                int counter = 0;
                
                // Presses down at most 100 times, 100 ms apart, until focus leaves the current
                // menu; this loop checks only that focus moved, not which menu took it.
                while (EventManager.getInstance().getFocus() == currentMenu && counter < 100) {
                    counter++;
                    currentMenu.onDown();
                    Thread.sleep(100);
                }

                // A counter of 100 means focus never changed, so the run is stopped with a
                // message.
                if (counter>=100) {
                    resultLog += "wrong Menu! Could not locate \nmenuIndicatorToggleNavigation";
                    throw new IllegalStateException();
                }

                resultLog += "OK";
                
                currentMenu = fetchCurrentMenu();
            }
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.setButtonColor(3, null);
            Thread.sleep(600);
            resultLog += "OK";
            

            // Focus is read right after onBack, with no pause in between.
            currentMenu.onBack();
            currentMenu = fetchCurrentMenu(); //next scene
            currentMenu.onLeft();
            Thread.sleep(600);
            currentMenu.onRight();
            Thread.sleep(600);
            currentMenu.onPush();
            Thread.sleep(600);
            resultLog += "OK";


        } catch (Exception e) {
            // On failure the banners are hidden, the throwable is logged, and its string form is
            // added to the report on a new line.
            selfTestBanner.setVisible(false); //status
            selfTestBanner.repaintArea();
            testStatusBanner.setVisible(false); //status
            testStatusBanner.repaintArea();
            DebugLog.logThrowable(e);

            resultLog += "\n"+e;

            showResult();
        } finally {
            // This runs on both the success and the failure path; it hides the banners and clears
            // the status text before the report is shown.
            selfTestBanner.setVisible(false); //status
            selfTestBanner.repaintArea();
            testStatusBanner.setVisible(false); //status
            testStatusBanner.repaintArea();
        	((FontTexture)testStatusBanner.getTexture()).setText(" ");
            showResult();           
        }
        
            
            selfTestBanner.setVisible(false); //status
            selfTestBanner.repaintArea();
            testStatusBanner.setVisible(false); //status
            testStatusBanner.repaintArea();
            ((FontTexture)testStatusBanner.getTexture()).setText(" ");
            showResult();

        
        
    }




	/**
	 * Releases the images of the current widget tree, then rebuilds every widget and reassigns
	 * each field that buildLayout sets.
	 */
	private void cleanup() {
		rootContainer.releaseImages();
		buildLayout();
	}
	
	
}
