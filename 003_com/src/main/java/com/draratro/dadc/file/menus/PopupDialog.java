package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TextFontTable;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.awt.Color;
import java.awt.Font;

/**
 * Generic popup dialog
 */
public class PopupDialog extends Menu {

    // Nodes for UI
    ContainerWidget rootNode;
    ContainerWidget windowNode;
    TexturedWidget frameNode;
    TexturedWidget insertNode;
    TexturedWidget errorCodeNode;
    TexturedWidget arrowNode;
    final String initialCode;

    /** The buttons */
    ArrayTextureToggle[] buttons;

    /** The current selected target */
    public int selectedIndex;

    /** Linked to */
    public Menu returnScene = null;

    private TexturedWidget questionNode;

    /** Holds the arrow offset for the x position */
    private int arrowOffsetX;

    /** Holds the arrow offset for the y position */
    private int arrowOffsetY;
    
    /**
     * An array of centers for each button, this makes is easier to position
     * arrow when using many buttons.
     */
    int[] buttonCenters;

    /** Holds the Y value of the buttons as all buttons must be the same */
    int buttonY;

    /** The number of buttons */
    int buttonCount;

    // Background images and messages
    private Group frameImage;
    private Group insertImage;
    private Group questionImage;


    /** The message */
    String text;

    /** The button labels */
    String[] buttonLabels;

    int defaultButton;
    
    /* the current error-code */
    String errorCode;

    /**
     * Constructs popup class with buttons and error-code
     *
     * @param id The id of this menu
     * @param message The text to be shown in this popup
     * @param buttonLabels An array of labels for each button
     */
    public PopupDialog(String id, String message, String[] buttonLabels, int defaultIndex, int errorcode) throws IllegalArgumentException {
        super(id);
        text = message;
        this.buttonLabels = buttonLabels;
        // buildNodes places buttons only for counts 1 to 3; with any other count the button x
        // positions stay 0.
        buttonCount = buttonLabels.length;
        defaultButton = defaultIndex;
        // initialCode is the value taken to mean "no error": errorCodeNode is hidden while
        // errorCode equals it.
        initialCode = formatCode(errorcode);
        errorCode = initialCode;
        buildNodes();
    }

    /**
     * Constructs popup class with buttons and without error-code
     *
     * @param id The id of this menu
     * @param message The text to be shown in this popup
     * @param buttonLabels An array of labels for each button
     */
    public PopupDialog(String id, String message, String[] buttonLabels, int defaultIndex) throws IllegalArgumentException {
        super(id);
        text = message;
        this.buttonLabels = buttonLabels;
        buttonCount = buttonLabels.length;
        defaultButton = defaultIndex;
        initialCode = "000";
        errorCode = "000";
        buildNodes();
    }

    private void buildNodes() {
        rootNode = new ContainerWidget(getId() + "Root");
        rootNode.setVisible(false); 
        
        // window with border and insert
        windowNode =  new ContainerWidget(getId() + "Window", rootNode);
        frameImage = (Group) Resource.getResource("pubgyell.png");
        insertImage = (Group) Resource.getResource("pubggrey.png");
        frameNode = new TexturedWidget(getId() + "bg_window_frame", windowNode, frameImage);
        insertNode = new TexturedWidget(getId() + "bg_window_insert", windowNode, insertImage);
        // width different for more or less sections
        frameNode.setScale(SettingsLoader.getIntSetting("settings.popup_window_width") * 1.0 / 50, SettingsLoader.getIntSetting("settings.popup_window_height") * 1.0 / 50);
        // The insert is 4 pixels smaller on each axis, leaving a 2 pixel frame border all round.
        insertNode.setScale((SettingsLoader.getIntSetting("settings.popup_window_width") - 4.0) / 50, (SettingsLoader.getIntSetting("settings.popup_window_height") - 4.0 ) / 50);
        frameNode.setOrigin(0.5, 0.5);
        frameNode.setPosition(Display.screenBounds.width / 2, Display.screenBounds.height / 2);
        insertNode.setOrigin(0.5, 0.5);
        insertNode.setPosition(Display.screenBounds.width / 2, Display.screenBounds.height / 2);
        
        // question
        Color textColor = UiHelper.parseColor(SettingsLoader.getStringSetting("settings.popup_text_color"));
        questionImage = UiHelper.createTextWithPicture(text, 
        		BdjTextParser.createStyledFont(textColor, SettingsLoader.getIntSetting("settings.popup_text_style"), SettingsLoader.getIntSetting("settings.popup_text_size"), 0), 
        		SettingsLoader.getStringSetting("settings.popup_text_searchstring"), 
        		SettingsLoader.getStringSetting("settings.popup_text_imagereplacement"));
        questionNode = new TexturedWidget(getId()  + "bg_window_textquestion", windowNode, questionImage );
        questionNode.setOrigin(0.5, 0.5);
        questionNode.setPosition( insertNode.getX(), insertNode.getY() - 50);

        // buttons
        double[] buttonX = new double[buttonCount];
        switch (buttonCount) {
        case 1:
        	buttonX[0] = insertNode.getX();
        	break;
        case 2:
        	// Two buttons sit half the spacing either side of the centre; three sit a full spacing
        	// apart.
        	buttonX[0] = insertNode.getX() - SettingsLoader.getIntSetting("settings.popup_buttons_distance_between") / 2;
        	buttonX[1] = insertNode.getX() + SettingsLoader.getIntSetting("settings.popup_buttons_distance_between") / 2;
        	break;
        case 3:
        	buttonX[0] = insertNode.getX() - SettingsLoader.getIntSetting("settings.popup_buttons_distance_between");
        	buttonX[1] = insertNode.getX();
        	buttonX[2] = insertNode.getX() + SettingsLoader.getIntSetting("settings.popup_buttons_distance_between");
        	break;
        }
        buttons = new ArrayTextureToggle[buttonCount];
        for (int i=0 ; i < buttonLabels.length ; i++) {
        	buttons[i] = UiHelper.createButton(getId() + "button" + buttonLabels[i], buttonLabels[i], SettingsLoader.getIntSetting("settings.popup_button_size"), windowNode);
            buttons[i].setOrigin(0.5, 0.5);
            buttons[i].setPosition( buttonX[i], insertNode.getY() + SettingsLoader.getIntSetting("settings.popup_buttons_posy_offset"));
        }

        // Calculate button centers
        buttonCenters = new int[buttonCount];
        for (int i = 0 ; i < buttonCount ; i++) {
        	buttonCenters[i] = (int) buttons[i].getX() + buttons[i].getArea().width / 2;
        }

        // Calculate buttonY
        buttonY = (int) buttons[0].getY() - buttons[0].getArea().height / 2;

        arrowOffsetX = SettingsLoader.getIntSetting("settings.popup_arrow_offset_x");
        arrowOffsetY = SettingsLoader.getIntSetting("settings.popup_arrow_offset_y");

        // arrow
        Group linkArrowTexture = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.linkarrow"));
        arrowNode = new TexturedWidget(getId() + "tw_arrow", rootNode, linkArrowTexture);
        arrowNode.setOrigin(0.0, 0.0);
        arrowNode.setPosition( buttonCenters[0] + arrowOffsetX, buttonY + arrowOffsetY);
        arrowNode.setVisible(false);
        
        // errortext
		TextFontTable textFontTable = BdjTextParser.getDefaultFont();
		Color tableColor;
		if (SettingsLoader.hasSetting("settings.error_text_color") )
			tableColor = UiHelper.parseColor(SettingsLoader.getStringSetting("settings.error_text_color") );
		else
			tableColor = textFontTable.getColor();
		int tableSize = SettingsLoader.getIntSetting("settings.error_text_size");
		errorCodeNode = new TexturedWidget(getId() + "errorcode_tw", windowNode, new FontTexture(getId()  + "errorcode", BdjTextParser.createStyledFont(tableColor, Font.PLAIN, tableSize, 0), errorCode ));
		errorCodeNode.setOrigin(1, 1);
		// Origin (1, 1) puts the code's bottom-right corner at the insert's bottom-right corner.
		errorCodeNode.setPosition(insertNode.getX() + (insertNode.getArea().width / 2), insertNode.getY() + (insertNode.getArea().height / 2));
		if ( errorCode.equals(initialCode) )
			errorCodeNode.setVisible(false);
		else
			errorCodeNode.setVisible(true);

        rootNode.updateClip();
    }

    /**
     * Called when the popup closes
     *
     * @param direction 1 reactivates the menu that had the focus when the popup opened
     */
    protected void onClose(int direction) {
        rootNode.setVisible(false);
        rootNode.repaint();
        // reset
        buttons[selectedIndex].unpress();
        setArrowVisible(false);

        // Only close(1), from onPush, gives focus back to the menu that had it when the popup
        // opened.
        if (direction == 1 && returnScene != null) {
            returnScene.activate(0);
        }
    }

    /**
     * Called when the popup opens
     *
     * @param direction An error code to show if greater than zero
     */
    protected void onOpen(int direction) {
    	// A positive value passed to open is shown as the error code; anything else shows
    	// initialCode and hides the code.
    	if (direction > 0)
    		errorCode = formatCode(direction);
    	else
    		errorCode = initialCode;
    	
        // The nodes are built again so that the new error code and message text take effect.
        cleanup();

        // set cur return scene
        if (EventManager.getInstance().getFocus() != null) {
            // The focus is recorded only when it is not null, so an earlier returnScene is kept
            // otherwise.
            returnScene = EventManager.getInstance().getFocus();
        }

        // Reset
        selectedIndex = defaultButton;
        // press default button
        buttons[selectedIndex].press();
        updateArrow();
        rootNode.setVisible(true);
        rootNode.repaint();
    }

    /**
	 * @param errorcode
	 * @return the code as text with at least three digits, or its last three digits
	 */
	private static String formatCode(int errorcode) {
		String str = new StringBuffer().append(errorcode).toString();
		if (str.length() != 3) {
			// Codes of other lengths get two leading zeros and keep their last three characters: 7
			// gives "007", 12345 gives "345".
			str = new StringBuffer().append("00").append(str).toString();
			str = str.substring(str.length() - 3,str.length());
		}
		
		return str;
		
	}

	private void cleanup() {
        rootNode.releaseImages();
        buildNodes();
    }

    /**
     * Sets the message to be shown in the popup
     */
    public final void setMessage(String message) {
        // The new text is shown only after the nodes are rebuilt, which happens on the next open.
        text = message;
    }

    protected final void onActivate(int direction) {
        DebugLog.log("Activate Popup with type: " + direction);
        Display.show();
    }

    public void onUp() {
    }

    public void onLeft() {
        DebugLog.log(getId() + " onLeft");
        if (buttonCount > 1 && selectedIndex > 0) {
            buttons[selectedIndex].unpress();
            selectedIndex--;
            updateArrow();
            // The new button is pressed after the arrow moves; onRight does the same two steps the
            // other way round, with the same result.
            buttons[selectedIndex].press();
        }
    }

    public void onRight() {
        DebugLog.log(getId() + " onRight");
        if (buttonCount > 1 && selectedIndex < buttonCount - 1) {
            buttons[selectedIndex].unpress();
            selectedIndex++;
            buttons[selectedIndex].press();
            updateArrow();
        }
    }

    private void updateArrow () {
        setArrowVisible(false);
        arrowNode.setPosition( buttonCenters[selectedIndex] + arrowOffsetX, buttonY + arrowOffsetY);
        setArrowVisible(true);

    }

    private void setArrowVisible(boolean isVisible) {
    	arrowNode.setVisible(isVisible);
    	arrowNode.repaintArea();
    }

    

    public void onPush() {
        SoundPlayer.playSound("activated");

        close(1);
    }

    public final void onBack() {
    }

    public final void setButtonColor(int retvar, Color color) {
    }
    
}
