import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Easings;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.animation.MoveAD;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.AnimationUtility;
import com.draratro.spe.bdj.utility.MenuController;

import java.awt.Color;

/**
 * A carousel menu which has the ability to enter a vertical scrolling mode. 
 */
public class ListMenu extends Carousel {
  ContainerWidget rootContainer;
  ContainerWidget scrollList, background;
  Widget scrollArrows = null;
  Animator openAnim, closeAnim, downAnim, upAnim;
  boolean isOpen = false;
  boolean inScrollMode = false;
  int scrollDirection = 0;

  /**
   * 
   * @param screenXmlPath
   * @param menuName
   * @param parent
   * @param screen
   * @param background the background, must not be null
   * @param visibleCount
   * @throws IllegalArgumentException
   */
  public ListMenu(String screenXmlPath, String menuName, Menu parent,
      ContainerWidget screen, ContainerWidget background, int visibleCount)
      throws IllegalArgumentException {
    super(menuName, parent);

    // ------------------------------------------------------
    // Crawl ContainerWidget
    // ------------------------------------------------------
    MenuController.loadMenu(screenXmlPath, getId(), screen);

    // Get the root node.
    rootContainer = (ContainerWidget) Resource.get(getId()
        + "root");
    rootContainer.saveState();
    rootContainer.setEnabled(false);

    // Checked only after loading the screen, but before any animation adds the background as a
    // target.
    if (background == null) {
      DebugLog.log("ERROR:MenuTier2: background cannot be null");
      throw new RuntimeException(
          "MenuTier2: background is null");
    }
    this.background = background;

    setupScrollList(visibleCount);
    createAnimations();

  }

  /**
   * 
   * @param screenXmlPath the xml when this menu starts as a normal carousel
   * @param menuName
   * @param parent
   * @param textButtonScreen
   * @param background the background, must not be null
   * @param textArray an array of strings that will be turned into buttons, must have at least one item
   * @param hyperlinkArray entries starting with "@" turn the matching text into a hyperlink
   * @param capacity count of the bundled buttons
   * @throws IllegalArgumentException
   */
  public ListMenu(String screenXmlPath, String menuName,
      Menu parent, ContainerWidget textButtonScreen,
      ContainerWidget background, String[] textArray,
      String[] hyperlinkArray, int capacity)
      throws IllegalArgumentException {
    super(menuName, parent);

    // ------------------------------------------------------
    // Crawl ContainerWidget
    // ------------------------------------------------------
    MenuController.loadMenu(screenXmlPath, getId(),
        textButtonScreen);

    // Get the root node.
    rootContainer = (ContainerWidget) Resource.get(getId()
        + "root");
    rootContainer.saveState();
    rootContainer.setEnabled(false);

    if (background == null) {
      DebugLog.log("ERROR: background cannot be null");
      throw new RuntimeException(this.getId()
          + ": background is null");
    }
    this.background = background;

    // If button data is present, add these buttons.
    if (textArray != null && textArray.length >= 1) {
      // Buttons are added to the ScrollList group, so the xml must define it before the buttons
      // are created.
      if (!Resource.exists(getId()
          + "ScrollList")) {
        throw new RuntimeException("MenuTier2("
            + menuName
            + "): Cannot find group with id ScrollList. There must be a group with an id of ScrollList in the xml.");
      }

      // Add buttons to the ScrollList.
      ContainerWidget scrollList =
        (ContainerWidget) Resource.get(getId()
            + "ScrollList");
      for (int i = 0; i < textArray.length; i++) {
        String text = textArray[i];

        // the text will be turned into a hyperlink, check if they are any
        if (hyperlinkArray != null
            && hyperlinkArray[i].startsWith("@")) {

          MenuTemplate
              .createIconButton(menuName + "btn" + i, text.substring(1), this,
                  scrollList);
        }
        else {// otherwise, normal
          MenuTemplate.createButton(menuName
              + "btn" + i, text, scrollList, true);
        }
      }
    }
    else {
      throw new RuntimeException("MenuTier2("
          + menuName + "): " + "buttonText must have at least 1 item.");
    }

    setupScrollList(capacity);
    createAnimations();
  }

  protected void setupScrollList(int capacity) {
    // Get the scroll list group.
    scrollList = (ContainerWidget) Resource.get(getId()
        + "ScrollList");

    // Get the crop window.
    int numVisibleChildren = ((ContainerWidget) Resource
        .get(getId() + "CropWindow")).getBoundsWidth();

    // Set the number of visible children, but let the text buttons request diffent count.
    initCarousel(scrollList, capacity, numVisibleChildren);

    // If there is a container for scroll arrows, get it.
    if (Resource.exists(getId()
        + "scrollArrows")) {
      scrollArrows = (Widget) Resource
          .get(getId()
              + "scrollArrows");
    }

    // Show the arrows only if not all items fit.
    if (scrollArrows != null) {
      // Arrows are shown only when more items exist than fit in the crop window.
      if (visibleCount >= getItemCount()) {
        scrollArrows.setEnabled(false);
      }
      else {
        scrollArrows.setEnabled(true);
      }
    }

    // Commit changes (just in case)
    rootContainer.saveState();
  }

  protected void createAnimations() {
    // Open animation
    openAnim = new Animator(getId() + "animOpen");
    openAnim.addComponent(rootContainer);
    openAnim.addComponent(background);
    openAnim.addStepper(PlayStateAD.PLAY);
    // Open slides up 400 pixels into place over 300 ms; close reverses it.
    openAnim.addStepper(new MoveAD(rootContainer.getX(),
        rootContainer
            .getY()
            + 400,
        rootContainer.getX(), rootContainer.getY(),
        300, Easings.cubicOut));

    // Close animation
    closeAnim = new Animator(getId() + "animClose");
    closeAnim.addComponent(rootContainer);
    closeAnim.addComponent(background);
    closeAnim.addStepper(PlayStateAD.PLAY);
    closeAnim.addStepper(new MoveAD(rootContainer.getX(),
        rootContainer.getY(),
        rootContainer.getX(),
        rootContainer.getY() + 400,
        300, Easings.cubicIn));

    // Down animation (aka main list scroll down)
    downAnim = new Animator(getId() + "animDown");
    downAnim.addComponent(rootContainer);
    downAnim.addComponent(background);
    // Scroll mode moves the list down 115 pixels; upAnim must undo exactly this offset.
    downAnim.addStepper(new MoveAD(rootContainer.getX(),
        rootContainer
            .getY(),
        rootContainer.getX(),
        rootContainer
            .getY()
            + 115,
        300, Easings.cubicOut));

    // Up animation (aka main list scroll up)
    upAnim = new Animator(getId() + "animUp");
    upAnim.addComponent(rootContainer);
    upAnim.addComponent(background);
    upAnim.addStepper(new MoveAD(rootContainer.getX(),
        rootContainer.getY() + 115, rootContainer.getX(),
        rootContainer.getY(), 300, Easings.cubicIn));
  }

  protected void onClose(int millis) {
    if (millis == 0) {
      closeAnim.run();
    }

    inScrollMode = false;
    rootContainer.setEnabled(false);
  }

  protected void onOpen(int index) {

    // Reset the scroll position of the list to the top.
    resetScroll();

    // A negative index encodes an item to select while entering scroll mode, e.g. -1 selects item
    // 0 and -3 selects item 2.
    if (index >= 0) {
      // Select the requested button.
      setHeadIndex(index - 0);

      openAnim.run();
    }
    else if (index < 0) {
      // Selecting some button on the main list but also
      // enter scrolling mode.
      setHeadIndex(-(index + 1));

      // Enter scrolling mode.
      inScrollMode = true;

      // Animate the scroll list to the down position.
      downAnim.run();

      // Disappear the root menu buttons so that they don't get
      // shown besides the main list.
      if (getParent() instanceof RootMenuScreen) {
        ((RootMenuScreen) getParent()).disappear();
      }
      else {
        ((RootMenu) getParent()).disappear();
      }
    }

    // Show the background.
    background.setEnabled(true);

    // Show the root container.
    rootContainer.setEnabled(true);

    isOpen = true;
  }

  protected void resetScroll() {
    rootContainer.restoreState();
    // select the first item without redrawing in between
    boolean suspended = Display.suspend();
    setHeadIndex(0);
    if (!suspended) Display.resume();
  }

  protected void onActivate(int millis) {
    // If we're in scroll mode:
    if (inScrollMode) {
      // Only leaves scroll mode if it was entered, so the list is moved back up and the root
      // buttons return, keeping both animations paired.
      keyUp();

      // Animate the list into place.
      upAnim.run();

      // Reappear the buttons so that the root menu isn't blank.
      if (getParent() instanceof RootMenuScreen) {
        ((RootMenuScreen) getParent()).reappear();
      }
      else {
        ((RootMenu) getParent()).reappear();
      }
    }

    inScrollMode = false;
    isOpen = false;
  }

  public void keyEnter() {
    SoundManager.playSound("activate");

    // Go into scroll mode.
    AnimationUtility.playAnimation(downAnim);

    // Disappear the root menu buttons so that they don't get
    // shown besides the main list.
    if (getParent() instanceof RootMenuScreen) {
      ((RootMenuScreen) getParent()).disappear();
    }
    else {
      ((RootMenu) getParent()).disappear();
    }

    inScrollMode = true;

    // Set the selected state and open the selected item's menu.
    getItem(getFocusedIndex()).press();
    openChild(getFocusedIndex()).open(0).activate(0);
  }

  public void keyLeft() {
    // Navigation is ignored while scrollDirection is 1.
    if (scrollDirection == 1)
      return;
    // Play sound
    playSelectSound();
    // Focus previous item
    super.keyLeft();
  }

  public void keyRight() {
    if (scrollDirection == 1)
      return;

    playSelectSound();
    super.keyRight();
  }

  public void keyDown() {
    playSelectSound();
    close(0);
  }

  public void keyPopupMenu() {
    getParent().keyPopupMenu();
  }

  public void keyColor(int c, Color col) {
    getParent().keyColor(c, col);
  }

  public void playSelectSound() {
    if (Resource.exists("selectTier2"))
      SoundManager.playSound("selectTier2");
    else
      SoundManager.playSound("select");
  }
}
