/*
 * The third-tier version of AudioTier2Menu, built on AnimatedMenu from MenuTier3.xml, marks the
 * button at the patcher's chapter count in the same way. Enter runs the base menu's Enter handling
 * first, then passes the focused index to setAngle, re-marks the current button and closes.
 */
import com.draratro.spe.bdj.BDJApp;

/**
 * 3rd tier list menu class.
 */
public class AudioTier3Menu extends AnimatedMenu
{
	com.draratro.spe.bdj.ui.ContainerWidget menuGroup;
	com.draratro.spe.bdj.ui.StatefulButton currentButton = null;

	public AudioTier3Menu(String name, com.draratro.spe.bdj.ui.Menu parentMenu, com.draratro.spe.bdj.ui.ContainerWidget rootContainer
						, com.draratro.spe.bdj.ui.ContainerWidget targetParent, String [] buttonTexts, int screenID)
		 throws IllegalArgumentException
	{
		super(com.draratro.spe.bdj.utility.SettingsManager.menuLangFilePath + "MenuTier3.xml", name, parentMenu, rootContainer
				, targetParent, buttonTexts, null, screenID);
	}

	public void onOpen( int id )
	{
		// Id 0 is replaced by the patcher's title count, the same way as in AudioTier2Menu.
		if( id == 0 )
			super.onOpen(0 + BDJApp.getInstance().getPatcher().getTitleCount());
		else
			super.onOpen( id );

		int index = BDJApp.getInstance().getPatcher().getChapterCount();

		if( index >= 0 )
		{
			currentButton = getItem(index);
			currentButton.setFocused(true);
		}
	}

	protected void updateCurrentButton()
	{
		// Clearing the old mark first stops two buttons from showing as current when the chapter
		// count changes. currentButton stays null until a non-negative count is first read.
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
		super.keyEnter();
		BDJApp.getInstance().getPatcher().setAngle(getFocusedIndex());

		updateCurrentButton();

		close(0);
	}
}
