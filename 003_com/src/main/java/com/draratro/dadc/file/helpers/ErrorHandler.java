/*
 * Maps numeric error codes to one of four popup dialogs and builds those dialogs.
 * createErrorPopups must run first, because showError only looks the popups up by name and opens
 * them. Each popup has a single OK entry that jumps to the main menu title.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.spe.bdj.TitleJumper;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.dadc.file.menus.PopupDialog;

public final class ErrorHandler {
	
	/**
	 * Shared last error, where -1 means none set. HttpRequester and AppBootstrap write it, and
	 * AppBootstrap reads it to choose the start-up path.
	 */
	public static int errorCode = -1;
	
    /**
     * Chooses the popup by the passed code. 1 opens no-service, 101–199 server-down, 201–299
     * no-content and 301–399 general. Anything else, such as 200, 404 or -1, opens server-down. A
     * passed 0 is stored as 102 but is still chosen by its own value, so it lands on server-down.
     */
    public static void showError(int errorCode) {
    	
    	ErrorHandler.errorCode = errorCode;
    	
    	if (ErrorHandler.errorCode == 0) {
            ErrorHandler.errorCode = 102;
        }
    	
    	if (errorCode == 1) {
            ((Menu) Resource.getResource("menuPopupWindowErrorNoService")).open(errorCode).activate(0);
        } else if (errorCode > 100 && errorCode < 200) { 
            ((Menu) Resource.getResource("menuPopupWindowErrorServerDown")).open(errorCode).activate(0);
        } else if (errorCode > 200 && errorCode < 300) {
            ((Menu) Resource.getResource("menuPopupWindowErrorNoContent")).open(errorCode).activate(0);
        } else if (errorCode > 300 && errorCode < 400) {
            ((Menu) Resource.getResource("menuPopupWindowErrorGeneral")).open(errorCode).activate(0);    
        } else {
            ((Menu) Resource.getResource("menuPopupWindowErrorServerDown")).open(errorCode).activate(0);
        }
    }

    public static void createErrorPopups() {
    	
    	// One shared label array gives every popup its single OK entry.
    	String[] labels = new String[] {TextResources.getText("popupExitOk") };
    	
        new PopupDialog("menuPopupWindowErrorServerDown", TextResources.getText("popupServerDown"), labels, 0, 101) {	    	
        	
        	public final void onPush() {
	        	// Only index 0 exists, so pushing always jumps to the main menu title.
	        	switch(selectedIndex) {
	        		case 0:
	        			TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
	        		break;
	        	}
	        }
        };
            	
        new PopupDialog("menuPopupWindowErrorNoContent", TextResources.getText("popupContentNotFound"), labels, 0, 125) {
        	
        	public final void onPush() {
        		switch(selectedIndex) {
        			case 0:
		    			TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
		    		break;
        		}
        	}	
        };
            	
        new PopupDialog("menuPopupWindowErrorNoService", TextResources.getText("popupErrorMessage"), labels, 0, 102) {
        		        	
			public final void onPush() {
        		TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
        	}	
        };
        
        // The general popup shows fixed English text rather than a text resource.
        new PopupDialog("menuPopupWindowErrorGeneral", "GENERAL ERROR", labels, 0){
        	public final void onPush(){
        		TitleJumper.jumpTitle(SettingsLoader.getIntSetting("settings.mainmenutitle"));
        	}
        };
    }
}
