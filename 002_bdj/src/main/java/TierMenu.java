/*
 * Submenu of a MenuWithSubmenu that tracks a tier value: -1 and 2 mean focus sits outside it, 0
 * and 1 are its two inner positions. Left and right step the tier. On reaching -1 or 2 they
 * reactivate the parent and pass the key on. Other keys go straight to the parent. Each change
 * picks the owner's texture frame from tier and highlightEnabled.
 */
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.StatefulButton;

import java.awt.Color;

public class TierMenu extends Menu
{    
	StatefulButton owner                  = null;
	ArrayTexture highlight                = null;
	
	int tier                = -1;
	boolean highlightEnabled = false;
	
	public TierMenu(String menuId, Menu parentMenu, MenuWithSubmenu menuButton) throws IllegalArgumentException
	{
		super(menuId, parentMenu);	
		owner = menuButton;
		// The owner's texture must be an ArrayTexture or this cast throws ClassCastException.
		highlight = (ArrayTexture)owner.getTexture();
		highlight.setIndex(0);
	}

    protected void onActivate(int state)
    {
    	// Activation maps an outside tier to the nearest inner one: -1 becomes 0, 2 becomes 1.
    	if(tier == -1)
    	{
    		tier = 0;
    	}
    	else if (tier == 2)
    	{
    		tier = 1;
    	}
    	updateHighlight();
    }
    
    protected void onClose(int state)
    {
    	tier = -1;
    	updateHighlight();
    }

    protected void onOpen(int state)
    {
	}
	
	public void keyLeft()
	{
		tier --;
		updateHighlight();
		if (tier == -1) 
		{
			this.getParent().activate(0);
			this.getParent().keyLeft();		
		}
		else {
			refreshSubmenu();
		}
	}

	public void keyRight()
	{
		tier++;
		updateHighlight();
		if (tier == 2)
		{
			this.getParent().activate(0);
			this.getParent().keyRight();	
		}
		else {
			refreshSubmenu();
		}
	}
	
	public void setHighlightEnabled(boolean state)
	{
		highlightEnabled = state;
		updateHighlight();
	}
	
	public void setTier(int s)
	{
		tier = s;
	}
	
	public boolean isFirstTier()
	{
		//Return true if we are at tier 0
		if (tier == 0) return true;
		return false;
	}
	
	public void keyDown()
	{
		getParent().keyDown();
	}
	
	public void keyUp()
	{
		this.getParent().keyUp();
	}
	
	public void keyColor(int artIndex, Color color)
	{
		getParent().keyColor(artIndex, color);
	}
	
	public void keyEnter()
	{		
		getParent().keyEnter();
	}
	
	public void keyPopupMenu()
	{		
		getParent().keyPopupMenu();
	}
	
	public void refreshSubmenu()
	{
		//Plays the select sound of the parent menu.
		Menu mn = this.getParent();

		if (mn instanceof ListMenu)
		{
			((ListMenu) mn).playSelectSound();

		}
		else if (mn instanceof AnimatedMenu)
		{
			((AnimatedMenu) mn).playSelectSound();

		}
	}
	
	private void updateHighlight()
	{
		if(highlightEnabled)
		{
			if (tier == 0 || tier == 1)
			{
				// Highlighted frames are 1 and 2 for tiers 0 and 1 and frame 0 otherwise;
				// unhighlighted ones are 4 and 5, and frame 3 otherwise.
				highlight.switchTo(tier +1);
			}
			else
			{
			    highlight.switchTo(0);
			}
		}
		else
		{
			if (tier == 0 || tier == 1)
			{
				highlight.switchTo(tier + 4);
			}
			else
			{
			    highlight.switchTo(3);
			}
		}
	}
}
