/*
 * Shows a two-button yes/no exit popup centered on screen, with a pointer arrow beside the
 * highlighted button. buildPopup lays out the frame, inset, question text and buttons from
 * settings. It also caches each button's arrow X and a shared Y, which refreshArrow uses to place
 * the arrow. onOpen records the menu that had focus, rebuilds the popup and preselects the second
 * button. Left and right move the selection; onPush and onBack close the popup, then either jump
 * to a title (first button) or reactivate the recorded menu. Digit keys build up a string, and a
 * fixed four-digit suffix triggers a version box or a self test, depending on the selected button.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.SelfTestPopup;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleJumper;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Refreshable;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.awt.Color;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

public final class ExitPopupMenu extends Menu implements ControllerListener, Refreshable {
    ContainerWidget rootWindow;
    ContainerWidget popupWindow;
    TexturedWidget frameBackground;
    TexturedWidget insertBackground;
    TexturedWidget linkArrow;

    ArrayTextureToggle[] buttons;
    /**
     * Index into buttons of the highlighted button; onLeft and onRight check bounds before moving,
     * so it stays within 0..buttonCount-1.
     */
    int selectedButton;
    /**
     * Set by onOpen; onBack and the second button reactivate it, so a push before the first open
     * would find it null.
     */
    Menu returnScreen;
    private TexturedWidget questionText;

    private int arrowOffsetX;
    private int arrowOffsetY;
    /**
     * Per-button X for the arrow, computed once in buildPopup as the button's x plus half its area
     * width.
     */
    int buttonCenterX[];
    /**
     * Taken from the first button only; both buttons use the same vertical offset setting, so one
     * value serves both.
     */
    int buttonY;
    int buttonCount;
    private Group yellowTexture;
    private Group greyTexture;
    private Group questionImage;
    /**
     * Grows by one digit per key and is cleared only when it ends with the trigger suffix.
     */
    private String enteredCode = "";

    /**
     * buttonCount must be set before buildPopup, which sizes the button and center arrays from it.
     */
    public ExitPopupMenu(String id) throws IllegalArgumentException {
        super(id);
        buttonCount = 2;
        buildPopup();
    }

    /**
     * Creates every widget anew under a hidden root; it runs at construction and again on each
     * open through cleanup, reusing the same widget ids.
     */
    private void buildPopup() {
        rootWindow = new ContainerWidget(getId() + "Root");
        rootWindow.setVisible(false);

        popupWindow = new ContainerWidget(getId() + "Window", rootWindow);

        yellowTexture = (Group) Resource.getResource("pubgyell.png");
        greyTexture = (Group) Resource.getResource("pubggrey.png");

        frameBackground = new TexturedWidget(getId() + "bg_window_frame", popupWindow, yellowTexture);
        insertBackground = new TexturedWidget(getId() + "bg_window_insert", popupWindow, greyTexture);

        // Scale factor is setting/50, so a width setting of 400 scales by 8; the inset uses the
        // size minus 4, giving 396/50 = 7.92, so the yellow frame shows around the grey inset.
        frameBackground.setScale((SettingsLoader.getIntSetting("settings.popup_window_width") * 1.0d) / 50.0d, (SettingsLoader.getIntSetting("settings.popup_window_height") * 1.0d) / 50.0d);
        insertBackground.setScale((SettingsLoader.getIntSetting("settings.popup_window_width") - 4.0d) / 50.0d, (SettingsLoader.getIntSetting("settings.popup_window_height") - 4.0d) / 50.0d);

        frameBackground.setOrigin(0.5d, 0.5d);
        // With a 0.5 origin, positioning at half the screen size puts both backgrounds at the
        // screen center.
        frameBackground.setPosition(Display.screenBounds.width / 2, Display.screenBounds.height / 2);
        insertBackground.setOrigin(0.5d, 0.5d);
        insertBackground.setPosition(Display.screenBounds.width / 2, Display.screenBounds.height / 2);

        String questionString = TextResources.getText("popupExitText");
        String yesString = TextResources.getText("popupExitYes");
        String noString = TextResources.getText("popupExitNo");


        Color popupColor = UiHelper.parseColor(SettingsLoader.getStringSetting("settings.popup_text_color"));
        questionImage = UiHelper.createTextWithPicture(questionString, BdjTextParser.createStyledFont(popupColor, SettingsLoader.getIntSetting("settings.popup_text_style"), SettingsLoader.getIntSetting("settings.popup_text_size"), 0), SettingsLoader.getStringSetting("settings.popup_text_searchstring"), SettingsLoader.getStringSetting("settings.popup_text_imagereplacement"));
        questionText = new TexturedWidget(getId() + "bg_window_textquestion", popupWindow, questionImage);

        questionText.setOrigin(0.5d, 0.5d);
        // The question sits 50 pixels above the inset's position.
        questionText.setPosition(insertBackground.getX(), insertBackground.getY() - 50);

        buttons = new ArrayTextureToggle[buttonCount];
        buttons[0] = UiHelper.createButton(getId() + "buttonYes", yesString, SettingsLoader.getIntSetting("settings.popup_button_size"), popupWindow);
        buttons[0].setOrigin(0.5d, 0.5d);
        // Yes goes half the configured distance left of the inset's x and No half right, at the
        // same vertical offset, so the pair is symmetric.
        buttons[0].setPosition(insertBackground.getX() - SettingsLoader.getIntSetting("settings.popup_buttons_distance_between") / 2, insertBackground.getY() + SettingsLoader.getIntSetting("settings.popup_buttons_posy_offset"));

        buttons[1] = UiHelper.createButton(getId() + "buttonNo", noString, SettingsLoader.getIntSetting("settings.popup_button_size"), popupWindow);
        buttons[1].setOrigin(0.5d, 0.5d);
        buttons[1].setPosition(insertBackground.getX() + SettingsLoader.getIntSetting("settings.popup_buttons_distance_between") / 2, insertBackground.getY() + SettingsLoader.getIntSetting("settings.popup_buttons_posy_offset"));

        buttonCenterX = new int[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            buttonCenterX[i] = ((int) buttons[i].getX()) + (buttons[i].getArea().width / 2);
        }
        buttonY = ((int) buttons[0].getY()) - (buttons[0].getArea().height / 2);

        arrowOffsetX = SettingsLoader.getIntSetting("settings.popup_arrow_offset_x");
        arrowOffsetY = SettingsLoader.getIntSetting("settings.popup_arrow_offset_y");

        Group tex = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.linkarrow"));
        linkArrow = new TexturedWidget(getId() + "tw_arrow", rootWindow, tex);
        // The arrow starts beside the first button; onOpen moves it to the preselected second
        // button.
        linkArrow.setPosition(buttonCenterX[0] + arrowOffsetX, (buttonY + arrowOffsetY));
        linkArrow.setVisible(true);
        rootWindow.updateClip();
    }

    /**
     * Unpresses the current button so the next open starts unpressed, and hides the arrow with a
     * repaint of its area.
     */
    protected final void onClose(int arg) {
        rootWindow.setVisible(false);
        rootWindow.repaint();
        buttons[selectedButton].unpress();
        setArrowVisible(false);
    }

    /**
     * Focus must be read before cleanup rebuilds the widgets; preselecting the second button means
     * an immediate push returns rather than exits.
     */
    protected final void onOpen(int itemNumber) {
        returnScreen = EventManager.getInstance().getFocus();

        cleanup();

        selectedButton = 1;
        buttons[selectedButton].press();
        refreshArrow();

        rootWindow.setVisible(true);
        rootWindow.repaint();

    }

    /**
     * Releases the old root's images before buildPopup replaces every widget field.
     */
    private void cleanup() {
        rootWindow.releaseImages();
        buildPopup();
    }

    protected final void onActivate(int arg) {
        DebugLog.log("Activate Popup with type: " + arg);
        Display.show();
    }

    public final void onUp() {
    }

    /**
     * At index 0 nothing happens; otherwise the old button is unpressed, the index moves, the
     * arrow follows and the new button is pressed.
     */
    public final void onLeft() {
        if (selectedButton > 0) {
            buttons[selectedButton].unpress();
            selectedButton--;
            refreshArrow();
            buttons[selectedButton].press();
        }
    }

    public final void onRight() {
        if (selectedButton < buttonCount - 1) {
            buttons[selectedButton].unpress();
            selectedButton++;
            buttons[selectedButton].press();
            refreshArrow();
        }
    }

    /**
     * Hiding before moving repaints the old arrow area, and showing repaints the new one.
     */
    private void refreshArrow() {
        setArrowVisible(false);
        linkArrow.setPosition(buttonCenterX[selectedButton] + arrowOffsetX, (buttonY + arrowOffsetY));
        setArrowVisible(true);
    }

    private void setArrowVisible(boolean doShow) {
        linkArrow.setVisible(doShow);
        linkArrow.repaintArea();
    }


    /**
     * Closes first so the popup is hidden before either branch. Index 0 starts playback and jumps
     * to the main-menu title unless emulatorMode is set, in which case it only closes; index 1
     * returns to the recorded menu.
     */
    public final void onPush() {
        close(0);
        switch (selectedButton) {
            case 0: {
                if (!SettingsLoader.emulatorMode) {
                    SettingsLoader.startPlayback();
                    TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
                }
            }
            break;

            case 1: {
                returnScreen.activate(0);
            }
            break;
        }
    }

    public final void onBack() {
        close(0);
        returnScreen.activate(0);
    }

    /**
     * A null color is mapped by index: 0 red, 1 green, 2 blue, anything else yellow. Only yellow
     * acts, as a push on the current selection; for example, (3, null) pushes, while (0, null)
     * does nothing.
     */
    public final void setButtonColor(int colorIndex, Color color) {
        Color c = color;
        if (c == null) {
            switch (colorIndex) {
                case 0:
                    c = Color.red;
                    break;
                case 1:
                    c = Color.green;
                    break;
                case 2:
                    c = Color.blue;
                    break;
                default:
                    c = Color.yellow;
                    break;
            }
        }
        if (Color.yellow.equals(c)) {
            onPush();
        }
    }

    public final void controllerUpdate(ControllerEvent controllerevent) {
    }

    // a hidden digit sequence opens the version info or the test suite
    public final void onDigit(int digit)
    {
        String temp;
        // Both branches append the digit and test the same suffix; the selected button picks the
        // action: version info for the first, the self-test popup for the second. Other selection
        // values ignore the digit.
        switch (selectedButton) {
            case 0: //yes
                temp = enteredCode;
                enteredCode = temp + digit;
                if (enteredCode.endsWith("7669"))
                {
                    enteredCode = "";
                    SettingsLoader.showVersionInfobox();
                }
                break;

            case 1: //no
                temp = enteredCode;
                enteredCode = temp + digit;
                if (enteredCode.endsWith("7669"))
                {
                    enteredCode = "";
                    // Fetched by resource id and cast, so that id must be registered as a
                    // SelfTestPopup.
                    SelfTestPopup stp = (SelfTestPopup) Resource.getResource("menuTestSuiteMenu");
                    stp.test();
                }
                break;
        }
    }

    public final void refresh() {
    }
}
