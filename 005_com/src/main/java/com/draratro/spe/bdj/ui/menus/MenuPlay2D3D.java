/*
 * Shows a two-option menu inside the submenu container of the MenuAOMain menu, along with five
 * hint panels. Construction loads the layout, centers a background panel under an anchor button of
 * the parent menu, spaces the two option buttons across it and builds the open and close
 * animations. loadLayout must run before createAnimations, because the animations target the root
 * container that loadLayout finds. currentIndex picks the selected button: onOpen resets it to 0,
 * and select and unlock step it with wraparound, each time disabling both buttons and selecting
 * the current one. The hint panels stay hidden unless setStyle shows one in emulated mode.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.ButtonMover;
import com.draratro.spe.bdj.utility.MenuUtility;

public class MenuPlay2D3D extends BaseMenu {
    private String animOpenName;
    private String animCloseName;
    private AnimationGroup openAnimation;
    private ContainerWidget rootContainer;
    /**
     * These panels are static, so all instances share them, and each construction replaces them
     * with the widgets of the latest loaded layout.
     */
    private static TexturedWidget playerNotSupportedPanel;
    private static TexturedWidget displayNotSupportedPanel;
    private static TexturedWidget firmwareNotSupportedPanel;
    private static TexturedWidget putOnGlassesPanel;
    private static TexturedWidget removeGlassesPanel;
    /**
     * Holds exactly two buttons, taken from the first two children of the Options container.
     */
    private BaseButton[] optionButtons;
    private AnimationGroup closeAnimation;
    private String menuFileName = "MenuPlay3D2D.xml";
    /**
     * Always 0 or 1; select and unlock wrap it within that range.
     */
    private int currentIndex = 0;
    private static final int DEFAULT_SPACING = 36;
    private static final int DEFAULT_INDEX = 0;
    private static final int RESERVED_VALUE = 65534;

    private void initialize() {
        this.animOpenName = String.valueOf(getResourceId()) + "_anim_open";
        this.animCloseName = String.valueOf(getResourceId()) + "_anim_close";
        loadLayout();
        createAnimations();
    }

    /**
     * Index 0 is selected and both buttons are disabled before the open animation shows the root
     * and slides it up from y 1080.
     */
    protected void onOpen(int reason) {
        DebugLog.log("MenuPlay2D3D#onOpen(" + reason + ")");
        this.currentIndex = 0;
        setOptionsVisible(false);
        this.openAnimation.run();
    }

    protected void onActivate(int reason) {
        DebugLog.log("MenuPlay2D3D#onActivate(" + reason + ")");
    }

    protected void onClose(int reason) {
        DebugLog.log("MenuPlay2D3D#onClose(" + reason + ")");
        // The close animation hides the root after a delay of 150, but the root is also hidden and
        // redrawn at once here.
        this.closeAnimation.run();
        this.rootContainer.setVisible(false);
        this.rootContainer.redraw();
    }

    public void reset() {
    }

    /**
     * Activation moves the selection one step back through select.
     */
    public void activate() {
        select();
    }

    /**
     * Clears the hints and both button states before closing with reason 0.
     */
    public void deactivate() {
        resetPanels();
        this.optionButtons[0].deactivate();
        this.optionButtons[1].deactivate();
        closeMenu(0);
    }

    private void setOptionsVisible(boolean show) {
        if (show) {
            // The show path enables only the current button, then blocks the calling thread for
            // 300 ms; an interrupt is swallowed.
            this.optionButtons[this.currentIndex].deactivate();
            this.optionButtons[this.currentIndex].setEnabled(true);
            this.optionButtons[this.currentIndex].redraw();
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
            }
            return;
        }
        // With show false, every hint panel is hidden, both buttons are deactivated and disabled,
        // and only the button at currentIndex is selected before a single redraw.
        resetPanels();
        clearHint();
        this.optionButtons[0].deactivate();
        this.optionButtons[0].setEnabled(false);
        this.optionButtons[1].deactivate();
        this.optionButtons[1].setEnabled(false);
        this.optionButtons[this.currentIndex].select();
        this.rootContainer.redraw();
    }

    private void delay(int time) {
        try {
            Thread.sleep(time);
        } catch (Throwable th) {
        }
    }

    /**
     * Does nothing outside emulation; in emulation it passes the buttons, the index and the value
     * to ButtonMover and saves the moved layout as the root's new state.
     */
    public void setOpacity(int opacity) {
        if (ProjectSettings.isEmulated()) {
            ButtonMover.moveButton(this.optionButtons, this.currentIndex, opacity);
            this.rootContainer.redraw();
            this.rootContainer.saveState();
        }
    }

    private void clearHint() {
    }

    public void setStyle(int hintType) {
        DebugLog.log("num pushed: " + hintType);
        if (ProjectSettings.isEmulated()) {
            // All panels are hidden first, then at most one is shown: for example, 4 shows the
            // remove-glasses panel and 5 the put-on-glasses panel, while any other value leaves
            // all of them hidden.
            resetPanels();
            switch (hintType) {
                case 1:
                    this.playerNotSupportedPanel.setVisible(true);
                    this.rootContainer.redraw();
                    return;
                case 2:
                    this.displayNotSupportedPanel.setVisible(true);
                    this.rootContainer.redraw();
                    return;
                case 3:
                    this.firmwareNotSupportedPanel.setVisible(true);
                    this.rootContainer.redraw();
                    return;
                case 4:
                    this.removeGlassesPanel.setVisible(true);
                    this.rootContainer.redraw();
                    return;
                case 5:
                    this.putOnGlassesPanel.setVisible(true);
                    this.rootContainer.redraw();
                    return;
                default:
                    return;
            }
        }
    }

    private void resetPanels() {
        this.playerNotSupportedPanel.setVisible(false);
        this.displayNotSupportedPanel.setVisible(false);
        this.firmwareNotSupportedPanel.setVisible(false);
        this.putOnGlassesPanel.setVisible(false);
        this.removeGlassesPanel.setVisible(false);
    }

    private void loadLayout() {
        // Any failure in the steps below is caught and only printed, and fields not yet assigned
        // stay unset for later calls.
        try {
            // The layout is loaded into the submenu container of the MenuAOMain menu rather than
            // into a container of its own.
            ContainerWidget parentContainer = ((MenuRoot) IdentifiedResource.findById("MenuAOMain")).submenuContainer;
            MenuUtility.loadMenu(String.valueOf(ProjectSettings.getInstance().getMenuDir()) + this.menuFileName, getResourceId(), parentContainer);
            this.rootContainer = (ContainerWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "root");
            this.rootContainer.setVisible(false);
            this.optionButtons = new BaseButton[2];
            ContainerWidget optionsWrapper = (ContainerWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "Options");
            // The buttons are taken by position, so the Options container must list them as its
            // first two children.
            this.optionButtons[0] = (BaseButton) optionsWrapper.getChildren().get(0);
            this.optionButtons[1] = (BaseButton) optionsWrapper.getChildren().get(1);
            this.playerNotSupportedPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "playerDoesNotSupport3D");
            this.displayNotSupportedPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "displayDoesNotSupport3D");
            this.firmwareNotSupportedPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "firmwareDoesNotSupport3DBDJ");
            this.putOnGlassesPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "putOnYourGlasses");
            this.removeGlassesPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "removeYourGlasses");
            this.playerNotSupportedPanel.setVisible(false);
            this.displayNotSupportedPanel.setVisible(false);
            this.firmwareNotSupportedPanel.setVisible(false);
            this.putOnGlassesPanel.setVisible(false);
            this.removeGlassesPanel.setVisible(false);
            // Center the background panel under the anchor button of the parent menu
            int menuIndexBefore = Settings.getInstance().getInt("template.play3D2D.anchor-button-index");
            // The anchor id joins "btn", the configured index and the parent's resource id; for
            // example, index 2 with parent id Main gives btn2Main.
            BaseButton menuAOMainSelectedButton = (BaseButton) IdentifiedResource.findById("btn" + menuIndexBefore + getParent().getResourceId());
            int tabTxtCenter = menuAOMainSelectedButton.getLayoutItem().getBounds().width / 2;
            int buttonCenterX = ((int) menuAOMainSelectedButton.getX()) + tabTxtCenter;
            TexturedWidget backgroundPanel = (TexturedWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "BackPanel");
            ContainerWidget group = (ContainerWidget) IdentifiedResource.findById(String.valueOf(getResourceId()) + "Options");
            // Example: an anchor at x 400 with width 200 centers at 500, so a panel 600 wide
            // starts at 200, and a configured offset of 20 moves it to 220. If the offset key is
            // absent, nothing is added.
            double panelX = buttonCenterX - (backgroundPanel.getScreenBounds().width / 2);
            String keyBackgroundXOffset = "template.play3D2D.background-x-offset";
            double panelXWithOffset = panelX + (Settings.getInstance().hasNode(keyBackgroundXOffset) ? Settings.getInstance().getInt(keyBackgroundXOffset) : 0);
            backgroundPanel.setPosition(panelXWithOffset, backgroundPanel.getY());
            // group is the same Options container as optionsWrapper, moved to the origin.
            group.setPosition(0.0d, 0.0d);
            backgroundPanel.saveState();
            // Spread both option buttons evenly across the panel, vertically centered plus per-button offsets
            int totals = this.optionButtons[0].getLayoutItem().getBounds().width + this.optionButtons[1].getLayoutItem().getBounds().width;
            int rem = backgroundPanel.getTexture().getBounds().width - totals;
            // The leftover width is split into three equal gaps: before the first button, between
            // the two and after the second. A 600-wide texture with buttons 150 and 180 wide
            // leaves 270, so each gap is 90.
            int betweenPixels = rem / 3;
            // The vertical center line of the panel texture, measured from the panel's current y.
            int heightForIndividualAdjustments = ((int) backgroundPanel.getY()) + (backgroundPanel.getTexture().getBounds().height / 2);
            // The setting needs at least two values, one per button; with fewer, the indexing
            // below throws and the catch handles it.
            int[] yAdjs = Settings.getInstance().getIntArray("template.play3D2D.individual-y-offset", ',');
            // Uses the panel x after setPosition, so the offset carries over; each button's top is
            // the center line plus its own offset minus half its height.
            this.optionButtons[0].setPosition(backgroundPanel.getX() + betweenPixels, heightForIndividualAdjustments + yAdjs[0] + ((-this.optionButtons[0].getScreenBounds().height) / 2));
            // The second button starts one gap after the first button's right edge: in the example
            // above, 90 + 150 + 90 from the panel's x.
            this.optionButtons[1].setPosition(this.optionButtons[0].getX() + this.optionButtons[0].getLayoutItem().getBounds().width + betweenPixels, heightForIndividualAdjustments + yAdjs[1] + ((-this.optionButtons[1].getScreenBounds().height) / 2));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void createAnimations() {
        this.openAnimation = new AnimationGroup(this.animOpenName);
        this.openAnimation.addComponent(this.rootContainer);
        this.openAnimation.addSubAnimation(VisibilityAD.SHOW);
        // The slide starts at y 1080 and ends at the root's laid-out position, with x unchanged.
        this.openAnimation.addSubAnimation(new TranslateAD(this.rootContainer.getX(), 1080.0d, this.rootContainer.getX(), this.rootContainer.getY(), 300));
        this.closeAnimation = new AnimationGroup(this.animCloseName);
        this.closeAnimation.addComponent(this.rootContainer);
        this.closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 150L);
    }

    /**
     * Both constructors run initialize, so the layout and animations exist as soon as the object
     * is built.
     */
    public MenuPlay2D3D(String inMenuId, BaseMenu parent) throws IllegalArgumentException {
        super(inMenuId, parent);
        initialize();
    }

    public MenuPlay2D3D(String inMenuId) throws IllegalArgumentException {
        super(inMenuId);
        initialize();
    }

    @Override
    public void select() {
        // Steps back with wraparound, so 0 becomes 1 and 1 becomes 0.
        this.currentIndex--;
        if (this.currentIndex < 0) {
            this.currentIndex = 1;
        }
        setOptionsVisible(false);
    }

    @Override
    public void unlock() {
        // Steps forward with wraparound; with only two buttons, both directions simply toggle the
        // index.
        this.currentIndex++;
        if (this.currentIndex > 1) {
            this.currentIndex = 0;
        }
        setOptionsVisible(false);
    }
}
