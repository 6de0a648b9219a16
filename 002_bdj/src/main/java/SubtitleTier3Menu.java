import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.utility.SettingsManager;

/**
 * Depth two submenu.
 */
public class SubtitleTier3Menu extends AnimatedMenu
{
	ContainerWidget scrollRoot;
	
	StatefulButton currentItem = null;	

	/**
	 * The layout is read from MenuTier3.xml. startIndex is passed to the base class unchanged.
	 */
	protected SubtitleTier3Menu(String name, Menu p, ContainerWidget rootIn, ContainerWidget containerIn, 
			String[] labels, int startIndex) throws IllegalArgumentException
	{		
		super(SettingsManager.menuLangFilePath+"MenuTier3.xml", name, p, rootIn, containerIn, 
				labels, null, startIndex);
	}

	/**
	 * The menu opens at a row and then highlights the saved subtitle choice.
	 */
	public void onOpen(int triggerId)
	{
		if (triggerId == 0)
		{
			// The opening row comes from the patcher's audio stream index, but the highlight below
			// uses the subtitle stream index.
			int startIndex = BDJApp.getInstance().getPatcher().getAudioStream();
			// The default trigger opens at the saved row; other triggers are passed unchanged.
			super.onOpen(0 + startIndex); //Map the default triggerId (0) to the saved row
		}
		else
			super.onOpen(triggerId);
		
		//Get saved button selection for this submenu, highlight current item
		int X = BDJApp.getInstance().getPatcher().getSubtitleStream();
		// A negative saved index means nothing is saved, so no button is highlighted.
		if (X >= 0)
		{
			currentItem = getItem(X);
			currentItem.setFocused(true);
		}
	}

	/**
	 * Called after the subtitle choice changes, so the focused button follows the patcher value.
	 */
	protected void refreshCurrent() //Refreshes current selection state
	{			
		// The previous highlight is cleared so only one button stays focused.
		if (currentItem != null)
			currentItem.setFocused(false);
		
		//Get saved button selection for this submenu, highlight current item
		int X = BDJApp.getInstance().getPatcher().getSubtitleStream();
		if (X >= 0)
		{
			currentItem = getItem(X);
			currentItem.setFocused(true);
		}
	}
	
	public void keyEnter() 
	{
		// The AnimatedMenu enter handling runs before the subtitle is stored and the menu closes.
		super.keyEnter(); // call super for AnimatedMenu
		// The current index is saved before refreshCurrent reads it back, so the new choice is
		// highlighted before closing.
		BDJApp.getInstance().getPatcher().setSubtitle(getFocusedIndex());
		refreshCurrent(); //Now refresh the appropriate button highlight as we close
		close(0);
	}
	
}
