import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.Settings;

/**
 * BDLiveErrorMenu.  Menu that allows the user to respond to a BD live error.
 */
public class BDLiveErrorMenu extends SubMenuList
{
  ArrayTexture bdLiveErrorMessages;

  /**
   * Constructor.
   * @param name
   * @param parent
   * @throws IllegalArgumentException
   */
  protected BDLiveErrorMenu(String name, Menu parent) throws IllegalArgumentException
  {
    super(name, parent, Settings.menuPath + "MenuBDLiveError.xml");
    // The lookup result is cast and used straight away, so the texture must be registered before
    // this menu is built.
    bdLiveErrorMessages  = (ArrayTexture)PageRegistry.lookup("$texBDLiveErrorMessages");
    // A frame count of one shows one message at a time, chosen by index.
    bdLiveErrorMessages.setFrameCount(1);
  }

  /**
   * Select an error message.
   * @param msg The message to display.
   */
  public void onChoiceMade(int msg)
  {
    // The message number is the texture index, so it must stay within the number of messages in
    // the texture.
    bdLiveErrorMessages.setIndex(msg);
    bdLiveErrorMessages.refresh();
  }

  public void moveUp()
  {
    // Do nothing --> user can only select OK (ignore key up event).
  }

  /**
   * Down behaves like OK and closes the dialog.
   */
  public void moveDown()
  {
    SoundManager.playSound("menu_down");
    close(0);
  }

  public void delegateLeft()
  {

  }

  public void delegateRight()
  {

  }

  /**
   * User has OK selected message, return to previous menu.
   */
  public void activateSubmenu()
  {
    SoundManager.playSound("menu_down");
    close(0);
  }

  /**
   * The layout comes from the menu file, so the inherited drawing steps are turned off.
   */
  protected void layoutButtons()
  {
    // Do nothing
  }

  protected void refreshTextures()
  {
    // Do nothing
  }

  protected void clearTextures()
  {
    // Do nothing
  }

  protected void highlightCursor()
  {
    // Do nothing
  }

  protected void unhighlightCursor()
  {
    // Do nothing
  }

}
