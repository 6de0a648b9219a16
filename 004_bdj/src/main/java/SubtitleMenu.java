import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;
import com.draratro.spe.bdj.utility.TranslationTable;

/**
 * SubtitleMenu.  Menu screen that allows the user to select a Subtitle stream.
 */
public class SubtitleMenu extends AnimatedMenuScreen
{
  /**
   * Constructor.
   * @param name
   * @param parent
   * @throws IllegalArgumentException
   */
  protected SubtitleMenu(String name, Menu parent) throws IllegalArgumentException
  {
    // Every subtitle row comes from the same settings file, so the labels shown and the stream
    // numbers they select are set together.
    super(name, parent, Settings.menuPath + "MenuTier3.xml");

    String buttons[] = TextFormatter.split(Settings.getString("template.subtitle.button-text"), ',');
    TranslationTable table = LocalizedString.getGlobalTable();
    for (int i = 0; i < buttons.length; i++)
    {
      // Each configured key is replaced in place by its translated text before the rows are built.
      buttons[i] = table.get(buttons[i]);
    }
    buildItems(buttons, Settings.getInt("template.subtitle.button-visible"));
  }


  /**
   * Opens on the row of the player's current subtitle stream unless another
   * row is given.
   */
  public void onOpen(int ignored)
  {
    int subtitleID = BDJApp.getInstance().getController().getSubtitleButtonIndex();

    // Zero means no row was asked for, so the player's current stream is highlighted, which also
    // makes row zero unreachable this way.
    if (ignored == 0)
    {
      super.onOpen(subtitleID);
    }
    else
    {
      super.onOpen(ignored);
    }
  }

  public void activateSubmenu()
  {
    // The row position is used directly as the stream number, so the order of button-text entries
    // must follow the stream order.
    BDJApp.getInstance().getController().changeFeatureSubtitleStream(getPosition());
    super.activateSubmenu();
    close(0);
  }
}
