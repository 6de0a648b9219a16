/*
 * Builds and drives a root menu screen with three selectable entries. buildWidgets loads the menu
 * layout, collects button nodes and textures from the page registry, and wires a list navigator
 * over those entries. buildAnimations then moves nodes to their start positions and assembles the
 * opening sequence and the close-button select, deselect and activate runners. It reads
 * buttonGrid, bdLiveButton and closeButton, which buildWidgets sets, so widgets must be built
 * first. onOpen resets and shows the menu and starts the opening animations, and activateSubmenu
 * acts on the navigator's current selection.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.animation.AnimationRunner;
import com.draratro.spe.bdj.animation.PushAnimation;
import com.draratro.spe.bdj.animation.TranslationAnimation;
import com.draratro.spe.bdj.media.MediaItem;
import com.draratro.spe.bdj.media.PlayerManager;
import com.draratro.spe.bdj.media.SpecialFeaturePlayer;
import com.draratro.spe.bdj.ui.AlphaNode;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.navigation.BasicListControl;
import com.draratro.spe.bdj.utility.AnimationManager;
import com.draratro.spe.bdj.utility.MenuConstants;
import com.draratro.spe.bdj.utility.Settings;

import java.util.ArrayList;

public class MenuRootScreen
extends MainMenu {
    // Navigation table handed to the list control, one row per selectable entry
    static final int navLinks[][] = new int[][]{{2, -1, 1, 1}, {-1, -1, 0, 0}, {-1, 0, -1, -1}};

    public MenuRootScreen(String string, Menu menu) throws IllegalArgumentException {
        super(string, menu);
    }

    @Override
    protected void buildWidgets() {
        int n;
        // The loaded menu stays hidden until onOpen makes it visible.
        this.menuRoot = MenuConstants.readMenu(Settings.basePath + "MenuRoot.xml", this.getName());
        this.menuRoot.setVisible(false);
        this.subBackground = (ContainerWidget)PageRegistry.lookup(this.getName() + "subBackground");
        // Each of the four rows holds, at index 0, the container looked up by buttonNames[n2], and
        // at indices 1 to 3 that container's first three children. For example, child 0 fills slot
        // 1. Every container needs at least three children, or get throws.
        this.buttonGrid = new AlphaNode[4][];
        int n2 = 0;
        while (n2 < this.buttonGrid.length) {
            this.buttonGrid[n2] = new AlphaNode[4];
            this.buttonGrid[n2][0] = (AlphaNode)PageRegistry.lookup(this.getName() + buttonNames[n2]);
            ArrayList arrayList = ((ContainerWidget)this.buttonGrid[n2][0]).getChildren();
            n = 1;
            while (n < this.buttonGrid[n2].length) {
                this.buttonGrid[n2][n] = (AlphaNode)arrayList.get(n - 1);
                ++n;
            }
            ++n2;
        }
        // Rows 2 and 3 are filled but hidden; buildAnimations builds row animations only for rows
        // 0 and 1.
        this.buttonGrid[2][0].setVisible(false);
        this.buttonGrid[3][0].setVisible(false);
        this.bdLiveButton = (AlphaNode)PageRegistry.lookup(this.getName() + "BDLiveButton");
        this.bdLivePanel = (AlphaNode)PageRegistry.lookup(this.getName() + "BDLivePanel");
        this.soundButton = (AlphaNode)PageRegistry.lookup(this.getName() + "SoundButton");
        this.soundFxTexture = (ArrayTexture)PageRegistry.lookup(this.getName() + "texSoundFX");
        this.soundFxOnTexture = (ArrayTexture)PageRegistry.lookup(this.getName() + "texSoundFX_ON");
        this.soundFxOffTexture = (ArrayTexture)PageRegistry.lookup(this.getName() + "texSoundFX_OFF");
        this.closeButton = (AlphaNode)PageRegistry.lookup(this.getName() + "CloseButton");
        this.closeButtonTexture = (ArrayTexture)PageRegistry.lookup(this.getName() + "texCloseButton");
        ((AlphaNode)((ContainerWidget)this.bdLivePanel).getChildren().get(1)).setVisible(false);
        this.navigator = new BasicListControl(navLinks);
        // Registering this screen as listener lets the navigator report selection changes back to
        // it.
        this.navigator.addListener(this);
    }

    @Override
    protected void buildAnimations() {
        this.animOpen = new AnimationRunner(this.getName() + "animOpen");
        this.animOpenStart = new AnimationRunner(this.getName() + "animOpenStart");
        this.animOpenStart.addNode(this.bdLiveButton);
        double d = this.bdLiveButton.getX();
        double d2 = this.bdLiveButton.getY();
        this.animOpenStart.addAnimation(new TranslationAnimation(d, d2 + 200.0, d, d2, this.baseOffset));
        // The button is moved 200 units down so the first frame matches the translation's start.
        // For example, a resting Y of 100 starts at 300 and slides back to 100.
        this.bdLiveButton.setPosition(d, d2 + 200.0);
        this.animSelects = new AnimationRunner[3];
        this.animDeselects = new AnimationRunner[3];
        this.animButtonActivates = new AnimationRunner[3];
        this.animButtonDeactivates = new AnimationRunner[3];
        // Only index 2, the close button, is filled in animSelects and animDeselects here.
        this.animSelects[2] = new AnimationRunner(this.getName() + "animSelect" + 2);
        this.animSelects[2].addNode(this.closeButtonTexture);
        this.animSelects[2].addAnimation(new PushAnimation(new int[]{1}, 1, 0));
        this.animDeselects[2] = new AnimationRunner(this.getName() + "animDeselect" + 2);
        this.animDeselects[2].addNode(this.closeButtonTexture);
        // new int[1] holds {0}, so this runner differs from the select runner only in pushing 0
        // instead of 1.
        this.animDeselects[2].addAnimation(new PushAnimation(new int[1], 1, 0));
        this.animCloseButtonAct = new AnimationRunner(this.getName() + "animCloseButton_ACT");
        this.animCloseButtonAct.addNode(this.closeButtonTexture);
        this.animCloseButtonAct.addAnimation(new PushAnimation(new int[]{2, 3, 4, 0}, 50, 0));
        // Row 0 slides in from -800 with offsets -70 and -300; row 1 mirrors it with 800, 70 and
        // -360.
        this.timeOffset = this.baseOffset;
        this.currentRow = 0;
        this.slideFromX = -800.0;
        this.selectOffset = -70.0;
        this.activateY = -300.0;
        // These shared fields are set before buildRowAnimations so that it runs with this row's
        // values.
        this.startX[0] = this.buttonGrid[this.currentRow][1].getX();
        this.startX[1] = this.buttonGrid[this.currentRow][2].getX();
        this.startX[2] = this.buttonGrid[this.currentRow][3].getX();
        this.startY[0] = this.buttonGrid[this.currentRow][1].getY();
        this.startY[1] = this.buttonGrid[this.currentRow][2].getY();
        this.startY[2] = this.buttonGrid[this.currentRow][3].getY();
        this.buildRowAnimations();
        // The three parts are staggered by stepSpacing. With baseOffset 10 and stepSpacing 5 they
        // start at 10, 15 and 20.
        this.animOpen.addAnimationWithDelay(this.frameIn, this.timeOffset);
        this.timeOffset += this.stepSpacing;
        this.animOpen.addAnimationWithDelay(this.panelIn, this.timeOffset);
        this.timeOffset += this.stepSpacing;
        this.animOpen.addAnimationWithDelay(this.textIn, this.timeOffset);
        // Resetting the offset makes row 1 start together with row 0 rather than after it.
        this.timeOffset = this.baseOffset;
        this.currentRow = 1;
        this.slideFromX = 800.0;
        this.selectOffset = 70.0;
        this.activateY = -360.0;
        this.startX[0] = this.buttonGrid[this.currentRow][1].getX();
        this.startX[1] = this.buttonGrid[this.currentRow][2].getX();
        this.startX[2] = this.buttonGrid[this.currentRow][3].getX();
        this.startY[0] = this.buttonGrid[this.currentRow][1].getY();
        this.startY[1] = this.buttonGrid[this.currentRow][2].getY();
        this.startY[2] = this.buttonGrid[this.currentRow][3].getY();
        this.buildRowAnimations();
        this.animOpen.addAnimationWithDelay(this.frameIn, this.timeOffset);
        this.timeOffset += this.stepSpacing;
        this.animOpen.addAnimationWithDelay(this.panelIn, this.timeOffset);
        this.timeOffset += this.stepSpacing;
        this.animOpen.addAnimationWithDelay(this.textIn, this.timeOffset);
        double d3 = this.closeButton.getX();
        double d4 = this.closeButton.getY();
        AnimationRunner animationRunner = new AnimationRunner(this.getName() + "animCloseButtonIn");
        animationRunner.addNode(this.closeButton);
        animationRunner.addAnimation(new TranslationAnimation(d3 - 350.0, d4, d3, d4, this.stepSpacing));
        // timeOffset is still baseOffset plus two steps here, so the close button starts sliding
        // in from 350 to the left at the same moment as row 1's textIn.
        this.animOpen.addAnimationWithDelay(animationRunner, this.timeOffset);
        this.closeButton.setPosition(d3 - 350.0, d4);
        this.timeOffset += this.stepSpacing;
        // Runs after all setPosition calls above.
        this.menuRoot.update();
    }

    @Override
    public void activateSubmenu() {
        int n = this.navigator.getSelected();
        switch (n) {
            case 0: {
                MediaItem mediaItem;
                // The assignment runs only when hasActivePlayer is true, because &&
                // short-circuits. A special-feature player is synced before feature 0 starts.
                if (PlayerManager.hasActivePlayer() && (mediaItem = PlayerManager.getPlayer()) instanceof SpecialFeaturePlayer) {
                    ((SpecialFeaturePlayer)mediaItem).syncVideo();
                }
                BDJApp.getInstance().getController().playFeature(0);
                break;
            }
            case 2: {
                this.animCloseButtonAct.run();
                // The close-button activation animation is started first, then close(0) is called.
                this.close(0);
                break;
            }
            case 1: {
                this.animButtonActivates[n].run();
                ((SubMenuList)this.getChild(n)).setCursorIndex(0);
                break;
            }
        }
    }

    @Override
    protected void onOpen(int n) {
        this.menuRoot.reset();
        // Selection starts on entry 2, the close button. The int argument is not used.
        this.navigator.select(2);
        SoundManager.disableSounds();
        this.menuRoot.setVisible(true);
        // The start animation goes through AnimationManager, while animOpen is run directly.
        AnimationManager.play(this.animOpenStart);
        this.animOpen.run();
    }
}
