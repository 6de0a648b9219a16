/*
 * A two-button root menu: button 0 closes this menu and calls the patcher's resume, and button 1
 * just closes it. Each button is an ArrayTexture whose frames 0, 1 and 2 show it unfocused,
 * focused and pressed. Opening restores the saved screen and focuses button 1, and Left and Right
 * move the focus with wraparound.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.AnimationUtility;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.MenuController;

/**
 * A root menu with a main menu button and a close button.
 * 
 */
public class TwoButtonRootMenu extends Menu {

  int selectedIndex = 0, buttonCount = 2;
  ArrayTexture[] buttons;
  /**
   * Field initializers run right after super(), so getId() already returns this menu's id when the
   * screen is loaded.
   */
  ContainerWidget menuScreen = MenuController.loadMenu(
      SettingsManager.menuLangFilePath + "MenuRoot_SDAV.xml",
      getId());

  protected TwoButtonRootMenu(String menuName, Menu parent)
      throws IllegalArgumentException {
    super(menuName, parent);

    // -------------------------------------------------------------
    // Crawl ContainerWidget
    // -------------------------------------------------------------

    menuScreen.setEnabled(false);

    // -------------------------------------------------------------
    // Buttons
    // -------------------------------------------------------------

    buttons = new ArrayTexture[buttonCount];
    buttons[0] = (ArrayTexture) Resource.get(getId()
        + "texMainMenuButton");
    buttons[1] = (ArrayTexture) Resource.get(getId()
        + "texCloseButton");

    //--- Setup default state
    menuScreen.saveState();
  }

  // -------------------------------------------------------------
  // Menu Stuff
  // -------------------------------------------------------------

  protected void onClose(int duration) {
    if (duration == 0) {
      // Only a zero duration plays the hide animation; the screen is disabled either way.
      AnimationUtility.animHide.runComponent(menuScreen);
    }
    menuScreen.setEnabled(false);
  }

  protected void onOpen(int duration) {
    showRoot();

    menuScreen.setEnabled(true);
    if (duration == 0) {
      AnimationUtility.animShow.runComponent(menuScreen);
    }

    /*TEXTURE SWITCHING */
    focusSelected();
    activate(duration);
  }

  protected void onActivate(int duration) {

  }

  public void keyLeft() {
    SoundManager.playSound("select");
    unfocusSelected();
    // Adding buttonCount keeps the value non-negative: from 0 it gives (0 - 1 + 2) % 2 = 1.
    selectedIndex = (selectedIndex - 1 + buttonCount) % buttonCount;
    focusSelected();
  }

  public void keyRight() {
    SoundManager.playSound("select");
    unfocusSelected();
    selectedIndex = (selectedIndex + 1) % buttonCount;
    focusSelected();
  }

  public void keyDown() {
    keyPopupMenu();
  }

  public void keyEnter() {
    SoundManager.playSound("activate");
    // Frame 2 marks the pressed button before its action runs.
    buttons[selectedIndex].switchTo(2);
    switch (selectedIndex) {
    case 0: {
      // main menu
      close(0);
      // Closes first, then calls the patcher's resume.
      BDJApp.getInstance().getPatcher().resume();
    }
      break;
    case 1: {
      // close
      keyPopupMenu();
    }
      break;
    default:
      break;
    }
  }

  private void focusSelected() {
    // switch to focused state
    buttons[selectedIndex].switchTo(1);
  }

  private void unfocusSelected() {
    // switch to unfocused state
    buttons[selectedIndex].switchTo(0);
  }

  public void keyPopupMenu() {
    close(0);
  }

  public void showRoot() {
    menuScreen.restoreState();
    // The close button, not the main-menu button, gets focus on every open; focusSelected in
    // onOpen then highlights it.
    selectedIndex = 1;
  }
}
