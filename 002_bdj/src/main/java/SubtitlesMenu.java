/*
 * Subtitle selection list built from MenuSF_Subtitles.xml on top of AnimatedMenu. The patcher's
 * getTime value becomes the open state. The button at the patcher's getDuration index stays
 * focused as the mark of the current choice. keyEnter passes the focused index to setAudio, moves
 * that mark to the new getDuration result and closes the menu.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.utility.SettingsManager;

public class SubtitlesMenu extends AnimatedMenu
{
    ContainerWidget subtitleButton;

    // Constructor for the SubtitlesMenu.
    protected SubtitlesMenu(String menuId, Menu parentMenu, ContainerWidget menuContainer, ContainerWidget contentContainer, int maxVisible) throws IllegalArgumentException
    {
        super(SettingsManager.menuLangFilePath + "MenuSF_Subtitles.xml", menuId, parentMenu, menuContainer, contentContainer, maxVisible);
    }

    public void onOpen(int state)
    {
        int startIndex = 0;

        // Get the selected subtitle stream
        startIndex = BDJApp.getInstance().getPatcher().getTime();

        super.onOpen( startIndex );
    }

    protected void resetScroll()
    {
        super.resetScroll();

        // Ensure that the correct button is highlighted.
        int currentStream = BDJApp.getInstance().getPatcher().getDuration();

        // Indexes outside 0 to itemCount - 1, such as -1, leave every button as it is.
        if (currentStream >= 0 && currentStream < itemCount)
        {
            StatefulButton selectedButton = getItem(currentStream);
            selectedButton.setFocused(true);
        }
    }

    public void keyEnter()
    {
        // Set the stream to match the button that was selected
        // by the user and update the highlighted buttons
        super.keyEnter();

        // The old index is read before setAudio so its button is unfocused before the new one is
        // marked.
        int currentStream = BDJApp.getInstance().getPatcher().getDuration();

        if (currentStream >= 0 && currentStream < itemCount)
        {
            StatefulButton  selectedButton = getItem( currentStream );
            selectedButton.setFocused(false);
        }

        BDJApp.getInstance().getPatcher().setAudio(getFocusedIndex());

        currentStream = BDJApp.getInstance().getPatcher().getDuration();

        if (currentStream >= 0 && currentStream < itemCount)
        {
            StatefulButton  selectedButton = getItem( currentStream );
            selectedButton.setFocused(true);
        }

        // The menu closes after every selection, even when the index did not change.
        close(0);
    }
}
