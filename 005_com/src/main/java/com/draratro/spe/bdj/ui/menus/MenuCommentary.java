/*
 * Shows an on/off pair of labels and flips which one is bright each time toggleCommentary is
 * called. The constructor loads the menu from resourcePath and only then calls initLabels, because
 * initLabels finds the root and both labels by resource id. The boolean commentaryOn and the two
 * label alphas are kept in step: false means the off label is at full alpha and the on label is
 * dimmed.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.patching.PlaybackControl2;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.Widget;
import com.draratro.spe.bdj.utility.MenuUtility;

public class MenuCommentary extends BaseMenu
{    
	PlaybackControl2 commentaryPatch = null;
	/**
	 * Starts false to match initLabels, which leaves the on label at 0.2 alpha and the off label
	 * at 1.0.
	 */
	boolean commentaryOn = false;

	com.draratro.spe.bdj.ui.Widget onLabel;
	com.draratro.spe.bdj.ui.Widget offLabel;


    public MenuCommentary(String resourcePath, String id, BaseMenu parent,
        ContainerWidget scene, int x, boolean isParentInitiallyOpen, String w,
        int pushXOffset, int pushYOffset)
    {
    	super(id, parent);   	
        MenuUtility.loadMenu(resourcePath, id);
        initLabels();
    }


	/**
	 * Flips commentaryOn, sets the label for the new state to alpha 1.0 and the other to 0.2, then
	 * redraws both. For example, the first call after construction lights the on label.
	 */
	public void toggleCommentary()		
	{
		commentaryOn = !commentaryOn;
		if(commentaryOn)
		{
			DebugLog.log("commentary on");
			onLabel.setAlpha(1.0);
			offLabel.setAlpha(0.2);
		} else
		{
			DebugLog.log("commentary off");
			onLabel.setAlpha(0.2);
			offLabel.setAlpha(1.0);
		}
		onLabel.redraw();
		offLabel.redraw();
	}

	protected void initLabels()
	{
		// Each id is the menu's resource id plus a fixed suffix ("root", "caon", "caoff"). The
		// lookups assume these widgets exist once the menu has been loaded.
		root = (ContainerWidget)IdentifiedResource.findById(getResourceId() + "root");
		root.setVisible(true);
		onLabel = (Widget)IdentifiedResource.findById(getResourceId() + "caon");
		onLabel.setVisible(true);
		onLabel.setAlpha(0.2);
		offLabel = (Widget)IdentifiedResource.findById(getResourceId() + "caoff");
		offLabel.setVisible(true);
		offLabel.setAlpha(1.0);	
		onLabel.redraw();
		offLabel.redraw();
	}

    ContainerWidget root;


    public void onOpen(int animationId)
    {
     	DebugLog.log("**************** OPENED ******************");
     	DebugLog.log("**************** OPENED ******************");
     	DebugLog.log("**************** OPENED ******************");
     	DebugLog.log("**************** OPENED ******************");
     	DebugLog.log("**************** OPENED ******************");
    }

    public void reset()
    {
     	DebugLog.log("**************** PUSHED ******************");
     	DebugLog.log("**************** PUSHED ******************");
     	DebugLog.log("**************** PUSHED ******************");
     	DebugLog.log("**************** PUSHED ******************");
     	DebugLog.log("**************** PUSHED ******************");
    }

    public void onFocus() 
    {

    }


    private void reset4()
    {
    }



    protected void onActivate(int i)
    {
    }


    protected void onClose(int i)
    {
    }


    public void select()
    {

   	}

    public void unlock()
    {

	}  
}
