/*
 * A singleton menu with two buttons, loaded from MenuDoubleFeature.xml; select and unlock move the
 * highlight back and forward with wraparound, and reset confirms the highlighted choice. Opening
 * always highlights the first button again. Confirming animates the button, passes the index to
 * PlaylistManager and closes the menu. Closing hides the root container and, unless the close code
 * is 99, opens and activates MenuAOMain.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.MenuUtility;

public class DoubleFeatureMenu extends BaseMenu
{
	private int selectedIndex = 0;	
	private BaseButton[] features = new BaseButton[2];
	ContainerWidget rootContainer;
	private static DoubleFeatureMenu instance;
	
	public static DoubleFeatureMenu getInstance()
	{
		if (instance == null)
			instance = new DoubleFeatureMenu();
		
		return instance;
	}
	
	private DoubleFeatureMenu()
	throws IllegalArgumentException
	{
		super(MenuUtility.versionSelectMenu);

		// Any Throwable while loading or looking up widgets is only logged, so construction still
		// completes.
		try
		{
			MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + "MenuDoubleFeature.xml", getName());
			rootContainer = (ContainerWidget) IdentifiedResource.findById(getName() + "root");
			rootContainer.setVisible(false);
			features[0] = (BaseButton) IdentifiedResource.findById(getName() + "feature0");
			features[1] = (BaseButton) IdentifiedResource.findById(getName() + "feature1");
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}

	protected void onActivate(int buttonId)
	{
		DebugLog.log("onActivate menuDoubleFeature");
	}
	

	protected void onOpen(int buttonId)
	{
		DebugLog.log("opened menuDoubleFeature");
		selectedIndex = 0;
		updateSelection();
	}

	protected void onClose(int buttonId)
	{
		rootContainer.setVisible(false);
		rootContainer.redraw();
		DebugLog.log("CLOSED SUCKER!");
		
		// Code 99 leaves MenuAOMain closed; other codes, such as the 0 passed by reset, return to
		// it.
		if (buttonId != 99)
		{
			DebugLog.log("opening and activating MenuAOMain");
			((BaseMenu) IdentifiedResource.findById("MenuAOMain")).openMenu(0).activateMenu(0);
		}
	}

	private void updateSelection()
	{
		// Both buttons are cleared first so that only the button at selectedIndex ends up
		// selected.
		features[0].deactivate();
		features[1].deactivate();

		features[selectedIndex].select();
		rootContainer.setVisible(true);
		rootContainer.redraw();
	}
	
	public void activate()
	{
		select();
	}

	public void select()
	{
		// With two buttons this toggles: from 0 it goes to -1, which wraps to 1.
		selectedIndex--;
				
		if(selectedIndex < 0)
			selectedIndex = 1;
		
		updateSelection();
	}
	
	public void deactivate()
	{
		unlock();
	}

	public void unlock()
	{
		selectedIndex++;
		
		if(selectedIndex >= 2)
			selectedIndex = 0;

		updateSelection();
	}

	public void reset()
	{		
		((ArrayTexture) features[selectedIndex].getTexture()).setIndexAnimated(2);
		rootContainer.redraw();
		// The pause gives the texture animation 300 ms on screen before the choice is stored and
		// the menu closes; it blocks the calling thread.
		try { Thread.sleep(300); } catch (Throwable t) {}
		PlaylistManager.getInstance().setCurrentIndex(selectedIndex);
		PlaylistManager.getInstance().setUserSelected(true);
		closeMenu(0);	
	}
}
