/*
 * Shows a BD-Live status message in a one-line list menu. The constructor puts the shared
 * error-message texture into a button centred in the menu's scroll list, and setStatus picks which
 * message that texture shows. The left and right keys do nothing, and Enter plays a sound and
 * closes the menu.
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

public class BDLiveStatusMenu extends ListMenu
{
	/**
	 * Shared texture whose index selects the message shown; the constructor loads it from
	 * resources and setStatus changes its index.
	 */
	ArrayTexture errorLabel = null;

	public BDLiveStatusMenu(String resourceId, Menu parent, ContainerWidget menuRoot, ContainerWidget listRoot) throws IllegalArgumentException
	{
		super(SettingsManager.menuLangFilePath+"MenuTier2.xml", resourceId, parent, menuRoot, listRoot, 1);

		errorLabel= (ArrayTexture)Resource.get("$texBDLiveErrorMessages");
		errorLabel.setMode(1);

		ArrayList texList = new ArrayList();
		texList.add(errorLabel);
		texList.add(errorLabel);
        // Both entries are the same texture, so the button looks the same in either state and only
        // the message index changes what is shown.
        ArrayTexture tex = new ArrayTexture(resourceId+"_tex",texList);

        ContainerWidget scrollList = (ContainerWidget) Resource.get(getId()+"ScrollList");
        ContainerWidget root= (ContainerWidget) Resource.get(getId()+"CropWindow");

        StatefulButton button = new StatefulButton(getId()+"_button",scrollList, tex);
        button.setScale(MenuTemplate.defaultScaleX, MenuTemplate.defaultScaleY);
        // Centres the button horizontally in the crop window, at the top of the scroll list.
        button.setPosition(root.getBoundsWidth()/2, 0.0);
	}

	public void onOpen(int line)
	{
		super.onOpen(line);
	}

    public void setStatus(int i)
    {
        DebugLog.log("MenuBDLiveStatus.setStatus = "+i);
        // The index changes under the animator lock so that it cannot interleave with an animation
        // step. A failed update is swallowed, so the lock is still released.
        Animator.waitForLock();
        try
        {
            errorLabel.setIndex(i);
	        errorLabel.saveState();
        }
        catch (Exception e)
        {
        }
        Animator.unlock();
    }

	public void keyLeft()
	{
	}
	public void keyRight()
	{
	}

	

	public void keyEnter()
	{
		SoundManager.playSound("activate");
		close(0);
	}
}
