package com.draratro.spe.bdj;

import org.bluray.net.BDLocator;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.utility.MenuNavigation;

/**
 * Simpleminded class used for jumping from this xlet to a different title 
 * in the disc (the same like getServiceContext().select).
 */
public final class TitleJumper {
	
	/**
	 * Jump to a title
	 * @param title 
	 * @return Jump succeed or not
	 */
	public static boolean jumpTitle(int title) {
		DebugLog.log("jumpTitle " + title);
		// Lock UI until we've returned completely to the root menu
		Display.lock();
		// leave the menu state
		MenuNavigation.returnToRootMenu();
		try {
			String url = "bd://" + Integer.toHexString(title);
			BDLocator[] locs = new BDLocator[1];
			locs[0] = new BDLocator(url);
			// Throws NullPointerException, caught below, if no BdjApp has been initialised.
			BdjApp.getInstance().getServiceContext().select(locs);
		} catch (Throwable e) {
			DebugLog.log("jumpTitle: Jump Title failed.");
			DebugLog.logThrowable(e);
			return false;
		}

		DebugLog.log("jumpTitle success");
		return true;
	}

	
}
