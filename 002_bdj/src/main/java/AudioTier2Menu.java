/*
 * A second-tier list menu built from MenuTier2.xml that marks the button at the patcher's chapter
 * count as the current one. On Enter it plays the activate sound, passes the focused index to the
 * patcher's setAngle, moves the mark to the button at the newly read chapter count, and closes
 * itself.
 */
import com.draratro.spe.bdj.BDJApp;

/**
 * Tier2 list menu class.
 */
public class AudioTier2Menu extends ListMenu
{
	com.draratro.spe.bdj.ui.ContainerWidget menuGroup;
	com.draratro.spe.bdj.ui.StatefulButton currentButton = null;

	public AudioTier2Menu(String name, com.draratro.spe.bdj.ui.Menu parentMenu, com.draratro.spe.bdj.ui.ContainerWidget rootContainer
						, com.draratro.spe.bdj.ui.ContainerWidget targetParent, String [] buttonTexts, int screenID)
		 throws IllegalArgumentException
	{
		super(com.draratro.spe.bdj.utility.SettingsManager.menuLangFilePath + "MenuTier2.xml", name, parentMenu, rootContainer
				, targetParent, buttonTexts, null, screenID);
	}

	public void onOpen( int id )
	{
		// An id of 0 is replaced by the title count, so opening with 0 and a title count of 3
		// passes 3 to the base menu.
		if( id == 0 )
			super.onOpen(0 + BDJApp.getInstance().getPatcher().getTitleCount());
		else
			super.onOpen( id );

		int index = BDJApp.getInstance().getPatcher().getChapterCount();

		// A negative chapter count leaves no button marked.
		if( index >= 0 )
		{
			currentButton = getItem(index);
			currentButton.setFocused(true);
		}
	}

	protected void updateCurrentButton()
	{
		if( currentButton != null )
			currentButton.setFocused(false);

		int index = BDJApp.getInstance().getPatcher().getChapterCount();

		if( index >= 0 )
		{
			currentButton = getItem(index);
			currentButton.setFocused(true);
		}
	}
	
	public void keyEnter()
	{
		com.draratro.spe.bdj.ui.SoundManager.playSound("activate");
		BDJApp.getInstance().getPatcher().setAngle(getFocusedIndex());

		updateCurrentButton();
		close(0);

	}
}
