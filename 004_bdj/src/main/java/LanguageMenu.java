import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.utility.LocalizedString;
import com.draratro.spe.bdj.utility.Settings;
import com.draratro.spe.bdj.utility.TextFormatter;
import com.draratro.spe.bdj.utility.TranslationTable;

/**
 * LanguageMenu.  Menu screen that allows the user to select a different language.
 */
public class LanguageMenu extends SubMenuList
{
  /**
   * Constructor.
   * @param name
   * @param parent
   * @throws IllegalArgumentException
   */
  protected LanguageMenu(String name, Menu parent) throws IllegalArgumentException
  {
    super(name, parent, Settings.menuPath + "MenuLanguages.xml");

    String buttons[] = TextFormatter.split(Settings.getString("template.language.button-text"), ',');
    TranslationTable table = LocalizedString.getGlobalTable();
    for (int i = 0; i < buttons.length; i++)
    {
      buttons[i] = table.get(buttons[i]);
    }
    buildItems(buttons, Settings.getInt("template.language.button-visible"));
  }

  public void activateSubmenu()
  {
    // The inherited activation runs first, and then the item is selected.
    super.activateSubmenu();
    selectItem(getPosition());
  }

  public void delegateLeft()
  {
    // On this menu the left key selects the current item instead of moving to another menu.
    int currentPosition = getPosition();
    SoundManager.playSound("sub_select");
    selectItem(currentPosition);
  }
}
