import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.SoundManager;

/**
 * DelayedSubMenu.  Sub menu implementation used when we need to wait a specified time before
 * Opening the submenu.
 */
public class DelayedSubMenu extends Menu
{
  public DelayedSubMenu(String name) throws IllegalArgumentException
  {
    super(name);
  }

  public void onActivate(int ignored)
  {
  }

  public void onClose(int ignored)
  {
  }

  public void onOpen(int ignored)
  {
    activate(0);
  }

  public void activateSubmenu()
  {
    // The menu closes before the pause, and the submenu appears about half a second after the
    // sound starts.
    close(0);
    SoundManager.playSound("sub_activate");
    try
    {
      // An interrupt only shortens the wait; the submenu is shown either way.
      Thread.sleep(500);
    }
    catch (Exception ex)
    {
    }
    BDJApp.getInstance().getController().playMenu();
  }
}
