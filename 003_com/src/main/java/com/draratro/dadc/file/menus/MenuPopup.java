package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.dadc.file.scenebased.TimedEvent;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animation;
import com.draratro.spe.bdj.animation.AlphaAD;
import com.draratro.spe.bdj.animation.ScaleAD;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Refreshable;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.InactivityTimer;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.awt.Color;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

/**
 * The main menu representing the popup menu that further links to the windows menu.
 * 
 */
public final class MenuPopup extends Menu implements ControllerListener, Refreshable {

    ContainerWidget root;

    static InactivityTimer popupTimer = null;

    /** The file icon and the introduction text widgets. */
    TexturedWidget fileIcon, introText;

    /** Intro Animations. */
    Animation introFadeIn, introFadeOut, introBigger, introSmaller;

    boolean cancelled = false;

    /** If true, indicates that intro animation is not finished yet. */
    boolean introPlaying = false;

    /**
     * Sole Constructor - initializes the menu's instance
     * variables.
     */
    public MenuPopup(String theId) throws IllegalArgumentException {
        super(theId);

        initComponents();
        
        initAnimations();
    }

    private void initComponents() {
        root = new ContainerWidget(this.getId() + "Root");
        root.setVisible(false);

        // fetch the feature video early; the result is not kept
        if (!SettingsLoader.emulatorMode) {
            VideoManager.getVideo("Feature");
        }

        fileIcon = new TexturedWidget(this.getId() + "file_icon", root, (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.icon_texture")));
        fileIcon.setOrigin(1.0, 1.0);
        fileIcon.setPosition(SettingsLoader.getIntSetting("settings.icon_pos_x"), SettingsLoader.getIntSetting("settings.icon_pos_y"));
        setIconActive(false);

        String menuIntroductionText = TextResources.getText("menuIntroductionText");
        introText = new TexturedWidget(this.getId() + "introduction", root, BdjTextParser
                .makeIntroTexture(this.getId() + "intro_text", menuIntroductionText));
        introText.setOrigin(1.0, 0.0);
        introText.setPosition(SettingsLoader.getIntSetting("settings.introduction_pos_x"), SettingsLoader.getIntSetting("settings.introduction_pos_y"));
        introText.setAlpha(0.0);

        // Must run after setIconActive(false) above: during construction the flag still holds its
        // earlier value, so that call may leave the icon hidden. From here on every icon update is
        // gated by this setting.
        SettingsLoader.initialized = SettingsLoader.getBooleanSetting("settings.icon_displayed");
    } // initComponents()

    private void initAnimations() {
        introFadeIn = new Animation(this.getId() + "Intro_Animation_in");
        introFadeIn.addStepper(new AlphaAD(0.0, 1.0, SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time")));
        introFadeIn.addTarget(introText);

        introFadeOut = new Animation(this.getId() + "Intro_Animation_out");
        introFadeOut.addStepper(new AlphaAD(1.0, 0.0, SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time")));
        introFadeOut.addTarget(introText);

        double size = SettingsLoader.getDoubleSetting("settings.introduction_icon_size");
        introBigger = new Animation(this.getId() + "Intro_Animation_bigger");
        // The alpha stepper lasts 30 while the scale uses the configured time, so the icon becomes
        // fully opaque early in the growth. For example, with a fade time of 500 the icon is
        // opaque after 30 and keeps growing until 500.
        introBigger.addStepper(new AlphaAD(0.0, 1.0, 30));
        // Scales from 1.0 to the configured size; introSmaller reverses this exactly, so both must
        // read the same size setting.
        introBigger.addStepper(new ScaleAD(1.0, 1.0, size, size, SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time")));
        introBigger.addTarget(fileIcon);

        introSmaller = new Animation(this.getId() + "Intro_Animation_smaller");
        introSmaller.addStepper(new ScaleAD(size, size, 1.0, 1.0, SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time")));
        introSmaller.addTarget(fileIcon);
    }

    private void setIconActive(boolean active) {
        // When the icon is disabled by settings, nothing is changed here; setIconVisible(false) is
        // the only path that hides it.
        if (SettingsLoader.initialized) {
            if (active) {
                fileIcon.setAlpha(SettingsLoader.getDoubleSetting("settings.icon_alpha_active"));
            }
            else {
                fileIcon.setAlpha(SettingsLoader.getDoubleSetting("settings.icon_alpha_deactive"));
            }

            setIconVisible(true);
        }
    }

    /**
     * The icon is active while CategoryEventManager.openCount is above zero and inactive at zero,
     * which also covers a negative count.
     */
    public final void refreshIconState() {
        if (CategoryEventManager.openCount > 0) {
            setIconActive(true);
        }
        else {
            setIconActive(false);
        }
    }

    public final void setIconVisible(boolean visible) {
        // Hiding is allowed regardless of the flag, so the icon can never be shown while icon
        // display is disabled.
        if (SettingsLoader.initialized) {
            fileIcon.setVisible(visible);
            fileIcon.repaintArea();
        }
        else {
            fileIcon.setVisible(false);
            fileIcon.repaintArea();
        }
    }

    /**
     * Display framework calls this method to notify the menu that it is closing.
     */
    protected final void onClose(final int openReason) {
        // Skipped entirely when the timer is null, because the resulting exception is caught in
        // stopPopupTimer().
        stopPopupTimer();

        try {
            // Removing the listener is attempted even in emulator mode, where onOpen never added
            // it; any failure there is only logged.
            VideoManager.getVideo("Feature").removeControllerListener(this);
        }
        catch (Exception e) {
            DebugLog.log("onOpen: PopupRoot: " + e);
        }

        EventManager.getInstance().removeListener(this);
    }

    /**
     * Display framework calls this method to notify the menu that it is opening.
     */
    protected final void onOpen(final int openReason) {
        if (!SettingsLoader.emulatorMode) {
            try {
                VideoManager.getVideo("Feature").addControllerListener(this);
            }
            catch (Exception e1) {
                DebugLog.log("onOpen: PopupRoot: " + e1);
            }
        }
        // The display is unlocked and the root made visible before Display.show(), and show runs
        // under the animation lock so it does not interleave with an animation frame.
        Display.unlock();
        root.setVisible(true);
        root.repaint();
        Animation.setMode(0);
        Animation.waitForLock();
        Display.show();
        Animation.releaseLock();
        DebugLog.log("MenuPopUp.activate");
        // activate() runs before the intro so onActivate() sees introPlaying as false and sets the
        // icon once; the intro thread then takes over the icon.
        this.activate(openReason);

        startIntroAnimation();

        EventManager.getInstance().addListener(this);
    }

    public final void startIntroAnimation() {
        cancelled = false;
        // intro starts with a fade in animation
        introText.setAlpha(0.0);
        introText.setVisible(true);
        introText.repaintArea();

        // The thread is built around introFadeIn so that super.run() below plays the text fade-in
        // on this thread, after the icon has begun growing.
        Thread introThread = new Thread(introFadeIn) {

            public void run() {
                try {
                    // cancelled is checked before every step because cancelIntro() can set it at
                    // any point from the UI thread; a step already running is not interrupted,
                    // only the following ones are skipped.
                    if (!cancelled) {
                        Thread.sleep(SettingsLoader.getIntSetting("settings.introduction_duration"));
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // show the icon in its active state
                if (!cancelled) {
                    setIconActive(true);
                }

                if (!cancelled) {
                    introPlaying = true;
                }

                if (!cancelled) {
                    introBigger.run();
                }
                // runs the fade in animation given to the thread
                if (!cancelled) {
                    super.run();
                }

                try {
                    if (!cancelled) {
                        Thread.sleep(SettingsLoader.getIntSetting("settings.introduction_duration"));
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!cancelled) {
                    introSmaller.run();
                }

                if (!cancelled) {
                    introFadeOut.run();
                }

                try {
                    if (!cancelled) {
                        Thread.sleep(SettingsLoader.getIntSetting("settings.introduction_fadeInOut_time"));
                    }
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // A cancel can land between introBigger and introSmaller, leaving the icon
                // enlarged, so the scale is put back to 1.0 here; otherwise the icon state follows
                // the open count.
                if (cancelled) {
                    fileIcon.setScale(1.0, 1.0);
                }
                else {
                    refreshIconState();
                }

                // Always cleared, even when cancelled, so onActivate() resumes refreshing the icon
                // state.
                introPlaying = false;
            }
        };
        introThread.start();
    } // startIntroAnimation()

    /**
     * Display framework calls this method to notify the menu that it has become active. If a user interface refresh is
     * caused when the facade is reopened, it MUST occur here. Code in the 'onOpen' method must separated by any
     * re-initialization code (make sure to be able to separate out the constructor code from the code in the open
     * handler).
     * 
     * @param openReason
     *            The reason why this menu is opening
     */
    protected final void onActivate(final int openReason) {
        DebugLog.log("Activate Popup with type: " + openReason);
        Display.show();

        // if intro is not being played, set the icon state
        if (!introPlaying) {
            refreshIconState();
        }
    } // onActivate()

    /**
     * Home button handler method - the framework will call this method to indicate that the user pushed the up
     * directional key.
     */
    public final void onUp() {
    } // onUp()

    /**
     * Home button handler method - the framework will call this method to indicate that the user pushed the left
     * directional key.
     */
    public final void onLeft() {
    }

    /**
     * Home button handler method - the framework will call this method to indicate that the user pushed the right
     * directional key.
     */
    public final void onRight() {
    }

    /**
     * Home button handler method - the framework will call this method to indicate that the user pushed the enter
     * button, also known as the select button (alternatively, the player may have a button marked "MENU", which would
     * also activate this handler).
     */
    public final void onPush() {
        // The intro is cancelled first so its thread does not change the icon or text while the
        // child menu is on screen.
        cancelIntro();

        int index = SettingsLoader.moreCategoryIndex;

        // A different child is opened when at least one category event is open. These are the same
        // conditions that make the icon active.
        if (CategoryEventManager.openCount > 0) {
            index = SettingsLoader.nowCategoryIndex;
        }

        if (!SettingsLoader.emulatorMode) {
            if (SettingsLoader.getBooleanSetting("settings.pauseOnOpen")) {
                // pause the feature when opens menu
                VideoManager.getCurrentVideo().pause();
            }
        }

        SoundPlayer.playSound("activated");
        // Set before openChild so the child menu can see it when it opens.
        RandomMenu.firstOpen = true;
        this.openChild(index, 0).activate(0);
    } // onPush()

    private void cancelIntro() {
        cancelled = true;
        introText.setVisible(false);
        introText.repaintArea();
        setIconVisible(false);
    }

    /**
     * Handler method that the framework will call when this menu is being backed out of.
     */
    public final void onBack() {
        // The intro is stopped before the exit confirmation window opens, so the two do not
        // overlap.
        cancelIntro();

        DebugLog.log("========= opens POPUP WINDOW: Exit Cinefile? ==========");
        Menu menuPopupWindow = (Menu)Resource.getResource("menuPopupWindow");
        menuPopupWindow.open(0).activate(0);
    }

    public final void setButtonColor(int keyCode, Color color) {
        DebugLog.log("KEYCODE: " + keyCode);
        DebugLog.log("Color: " + color);
        if (color != null) {
            DebugLog.log("Color.getRGB: " + color.getRGB());
            DebugLog.log("Color.toString: " + color.toString());
        }

        // With no color given, the key code picks one: 0 is red, 1 green, 2 blue, anything else
        // yellow. Only yellow and blue trigger an action below.
        if (color == null) {
            switch (keyCode) {
            case 0:
                color = Color.red;
                break;
            case 1:
                color = Color.green;
                break;
            case 2:
                color = Color.blue;
                break;
            default:
                color = Color.yellow;
                break;
            }
        }

        if (Color.yellow.equals(color)) {
            onPush();
        }
        else if (Color.blue.equals(color)) {
            // The blue key jumps to the next timed event only in debug builds; in release builds
            // it does nothing.
            if (DebugLog.debug) {
                final TimedEvent next = SettingsLoader.scenebasedPlayer.getNextEvent();

                if (next != null) {
                    SettingsLoader.jumpToTimecode(next);
                }
            }
        }
    }

    public final void controllerUpdate(ControllerEvent e) {
        DebugLog.log("MenuPopUp.controllerUpdate " + e.toString());
        synchronized (this) {
        }
    }

    /**
     * Any exception is swallowed, so calling this when no timer exists has no effect.
     */
    private static void stopPopupTimer() {
        DebugLog.log("==================== popupTimer Timer STOPPED!!! ====================");
        try {
            popupTimer.cancel();
            popupTimer = null;
        }
        catch (Exception e) {

        }

    }

    public final void refresh() {
        // Does nothing when no timer is running; errors from resetIdle are ignored.
        if (popupTimer != null) {
            try {
                popupTimer.resetIdle();
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * Home button handler method - the framework will call this method to indicate that user pushed a numeric key cast
     * values as a integer 0 - 9
     */
    public final void onDigit(int digit) {
        // Digit keys act only when debugging is on. 1 jumps to the previous timed event, 3 to the
        // next, and 2 refreshes the now-menus and then opens the child as onPush does.
        if (DebugLog.debug) {
            switch (digit) {
            case 1: {
                final TimedEvent prev = SettingsLoader.scenebasedPlayer.getPreviousEvent();
                if (prev != null) {
                    SettingsLoader.jumpToTimecode(prev);
                }
            }
                break;
            case 2: {
                UiHelper.refreshNowMenus();
                onPush();
                break;
            }
            case 3: {
                final TimedEvent next = SettingsLoader.scenebasedPlayer.getNextEvent();
                if (next != null) {
                    SettingsLoader.jumpToTimecode(next);
                }
            }

                break;
            }
        }
    }
} // MenuPopup
