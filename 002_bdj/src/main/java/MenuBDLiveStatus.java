/*
 * Shows a BDLive status message in a one-button menu. The constructor puts the shared
 * error-message texture in a button. setBDLiveStatus picks which message the texture shows and
 * redraws it, and Enter closes the menu.
 */
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.util.ArrayList;

/**
 * This is an information display that reports certain BDLive-related statuses.
 */
public class MenuBDLiveStatus extends AnimatedMenu
{
	ArrayTexture errorMessage = null;

	
	public MenuBDLiveStatus(String name, Menu p, ContainerWidget lowRoot, ContainerWidget lowContainer) throws IllegalArgumentException
	{	
		super(SettingsManager.menuLangFilePath+"MenuTier3.xml", name, p, lowRoot, lowContainer, 1); // call super for AnimatedMenu
		
		errorMessage = (ArrayTexture) Resource.get("$texBDLiveErrorMessages");
		errorMessage.setMode(1);
		
		ArrayList AT = new ArrayList();
		// Both entries hold the same errorMessage instance, so an index set on it in
		// setBDLiveStatus shows through the button.
		AT.add(errorMessage);
		AT.add(errorMessage);
		ArrayTexture Composite_tex = new ArrayTexture(name+"_tex", AT); //Use Array of Arrays for callback

		ContainerWidget _ScrollList = (ContainerWidget) Resource.get(getId()+"ScrollList");			
		ContainerWidget CropWindow = (ContainerWidget) Resource.get(getId()+"CropWindow");			
		StatefulButton _button = new StatefulButton(getId()+"_button", _ScrollList, Composite_tex);
		_button.setScale(MenuTemplate.defaultScaleX, MenuTemplate.defaultScaleY);
		// The x position is half the crop window's width, for example 400 for an 800-wide window.
		_button.setPosition(CropWindow.getBoundsWidth()/2, 0.0);
	}
	
	public void onOpen(int triggerId)
	{
		super.onOpen(triggerId); // call super for AnimatedMenu
	}

	public void setBDLiveStatus(int status)
	{
		DebugLog.log("MenuBDLiveStatus.setStatus = " + status);
		
		// The animation lock is held while the texture index changes and its regions are redrawn.
		Animator.waitForLock();
		try
		{
			errorMessage.setIndex(status);
			errorMessage.saveState(); // kept as the saved state, which opening the menu restores
			com.draratro.spe.bdj.ui.Display.redrawRegions(errorMessage.filterItems(null));
		}
		catch (Exception e)
		{
		}		
		// This runs after the empty catch, so the lock is released even when a step throws.
		Animator.unlock();
	}
	
	/**
	 * Left and right do nothing because the menu holds only one button.
	 */
	public void keyLeft() { }
	public void keyRight() { }
	public void keyEnter() 
	{ 
		SoundManager.playSound("activate");
		close(0);
	}

}
