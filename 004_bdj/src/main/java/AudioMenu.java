import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;
import com.draratro.spe.bdj.utility.TranslationTable;

/**
 * AudioMenu.  Menu screen that allows the user to select an audio stream.
 */
public class AudioMenu extends AnimatedMenuScreen
{
  /**
   * Constructor.
   *
   * @param name String
   * @param parent Menu
   * @throws IllegalArgumentException
   */
  protected AudioMenu(String name, Menu parent) throws IllegalArgumentException
  {
    super(name, parent, Settings.menuPath + "MenuTier3.xml");

    String buttons[] = TextFormatter.split(Settings.getString("template.audio.button-text"), ',');
    TranslationTable table = LocalizedString.getGlobalTable();
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i] = table.get(buttons[i]);
    }
    buildItems(buttons, Settings.getInt("template.audio.button-visible"));
  }

  /**
   * Opens on the row of the player's current audio stream unless another
   * row is given.
   */
  public void onOpen(int ignored)
  {
    // The stream is read before opening so that zero can fall back to it.
    int audioID = BDJApp.getInstance().getController().getAudioButtonIndex();
    // Zero means no row was requested, so the player's current audio stream is highlighted
    // instead.
    if (ignored == 0)
    {
      super.onOpen(audioID);
    }
    else
    {
      super.onOpen(ignored);
    }
  }

  public void activateSubmenu()
  {
    // The row index is the stream number that is set, so the button-text order must follow the
    // stream order.
    BDJApp.getInstance().getController().changeFeatureAudioStream(getPosition());
    super.activateSubmenu();
    // The screen closes after the stream has changed.
    close(0);
  }
}
