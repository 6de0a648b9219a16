package com.draratro.spe.bdj;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.utility.MenuController;

import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;

public class TitleJumper {

	/**
	 * Jumps to the given title, flushing the patcher first
	 */
	public static boolean jumpToTitle( int titleNumber ) {
		
		return jumpTitle( titleNumber, true );
	}
	
	public static boolean jumpTitle( int titleNumber, boolean flushPatcher ) {
		
		DebugLog.log("jumpTitle " + titleNumber );
		
		Display.freeze();
		MenuController.focusTopPage(); 
		
		try {
			if( flushPatcher ) {
				BDJApp.getInstance().getPatcher().flush();
			}
			final String bdlocator = "bd://" + Integer.toHexString( titleNumber );
			
			BDJApp.getInstance().getServiceContext().select(new Locator[] { new BDLocator(bdlocator) });
		} catch (Throwable e) {
			// Any Throwable, including a missing app instance or patcher, is logged and turned
			// into false.
			DebugLog.log("jumpTitle: Jump Title failed.");
			DebugLog.logException(e);
			return false;
		}
		
		DebugLog.log("jumpTitle success");
		return true;
	}
	
}
