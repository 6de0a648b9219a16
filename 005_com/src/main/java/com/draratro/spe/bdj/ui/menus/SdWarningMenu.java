/*
 * A pop-up menu that does nothing on activate or open; closing it has the shared
 * FoxWarningController play the SD warning, while clear() bumps that warning instead.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.FoxWarningController;
import com.draratro.spe.bdj.DebugLog;

/**
 * Menu for the SD warning pop-up.
 */
public class SdWarningMenu extends BaseMenu
{
	public SdWarningMenu(String resourceId)
		throws IllegalArgumentException
	{
		super(resourceId);
		DebugLog.log("Menu sd warning created");
	}

	protected void onActivate(int transitionIndex)	{/*nothing to do*/}

	protected void onClose(int transitionIndex)
	{
		FoxWarningController.getInstance().playSdWarning();
	}

	protected void onOpen(int transitionIndex) 
	{/*nothing to do*/}

	public void clear()
	{
		DebugLog.log("onPopUp");
		FoxWarningController.getInstance().bumpSdWarning();
	}
}
