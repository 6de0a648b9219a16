/*
 * Shows debug messages in one shared on-screen widget, and only when DebugLog.debug is set. The
 * constructor builds a small black textured widget, stores it in the static alertWindow and hides
 * it. showAlert reuses that widget, so it does nothing until at least one DebugAlert has been
 * constructed. Each new instance replaces the widget held in the static field.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.FilledRectangle;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.TextUtil;

import java.awt.Color;

public final class DebugAlert extends Menu {
	  /**
	   * Shared id counter. Each constructor call advances it three times, once for the menu, the
	   * widget and the rectangle, so every id stays distinct.
	   */
	  static int count=0;
	  static TexturedWidget alertWindow = null;
	  public DebugAlert() {
	    super("DebugAlert_"+(count++));
	      // add alert window
	      alertWindow = new TexturedWidget("TW_FOR_DEBUGALERT_"+(count++),
	          new FilledRectangle("frt_"+(count++),1, 1, new Color(0,0,0)));
	      alertWindow.setPosition(100,100);
	      alertWindow.setVisible(false);
	      alertWindow.repaintArea();
	    }

	    public static void showAlert(String message)
	    {
	      if(!DebugLog.debug)
	        return;

	      if (alertWindow != null) {
	        alertWindow.setVisible(false);
	        alertWindow.repaintArea();

	        // Update the texture with our new messageDialog and display it
	        DebugLog.log("DebugAlert: " + message);
	        // The message is wrapped at width 40 before it is rendered into a new texture.
	        String msg = TextUtil.wrap(message, 40);
	        alertWindow.changeTexture(UiHelper.createDefaultTextTexture(msg));
	        alertWindow.setVisible(true);
	        // show the texturedWidget
	        alertWindow.repaintArea();
	      }
	    }

	protected final void onActivate(int lc) {
	}

	protected final void onClose(int lc) {
	}

	protected final void onOpen(int lc) {
	}
	  
}
