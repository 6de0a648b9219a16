/*
 * Builds a ListMenu whose entries are read from the MenuLanguages.xml file in the configured menu
 * language directory.
 */
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.utility.SettingsManager;

public class LanguageMenu extends ListMenu
{
    ContainerWidget screen;

    public LanguageMenu(String xmlName, Menu rParent, ContainerWidget rUp, ContainerWidget rDown) throws IllegalArgumentException
    {
        // The file path is fixed, while xmlName and the parent and neighbour widgets come from the
        // caller.
        super(SettingsManager.menuLangFilePath + "MenuLanguages.xml", xmlName, rParent, rUp, rDown, 3);
    }
}
