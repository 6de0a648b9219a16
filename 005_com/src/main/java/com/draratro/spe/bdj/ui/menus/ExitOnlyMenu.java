/*
 * Builds a one-button menu from an XML layout and uses it as a screen that can only be left. Once
 * the layout is loaded, the constructor keeps the root container and the button's frame texture,
 * and the other methods share those two widgets. A media StartEvent opens and activates the menu,
 * and onOpen shows the button in frame 0 at full alpha. reset shows frame 1, waits 300 ms and
 * closes the menu. On a real player, as opposed to the emulator, reset also asks the patch manager
 * to move to the main menu.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.MenuUtility;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.StartEvent;

public class ExitOnlyMenu extends BaseMenu implements ControllerListener
{
        private ArrayTexture textureButton;
        private ContainerWidget root;
        private static final String layoutFile ="MenuExitOnly.xml";

        protected ExitOnlyMenu( String id ) throws IllegalArgumentException
        { 
            super(id);
            // Both widgets are looked up by this menu's resource id plus a suffix, so the layout
            // is loaded under that same id before the lookups.
            MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() +layoutFile, this.getResourceId());
            root = (ContainerWidget)(IdentifiedResource.findById(this.getResourceId() + "root"));         
            textureButton = ((ArrayTexture)(IdentifiedResource.findById(this.getResourceId() + "array_texture_button")));
            textureButton.setRotation(1.0);
	}

        
        public void reset()
        {
            DebugLog.log("MenuExitOnly onPush");
            // Frame 1 is the pressed look. The redraw and the 300 ms sleep let it stay on screen
            // before the menu closes.
            textureButton.setIndexAnimated(1);
            root.redraw();

            try
            {
                Thread.sleep(3 * 100);
            }
            catch (Throwable t){}
	    closeMenu(0);
						// Only outside the emulator does the exit go on to the main-menu
						// transition.
						if( !ProjectSettings.isEmulated() )
						{
                                                    closeMenu(0);
                                                    BDJApp.getInstance().getPatchManager().transitionToMainMenu();
				    		}
        }
        
        protected void onActivate(int i)
        {
            DebugLog.log("MenuExitOnly activate-" + i);
        }
        
        protected void onClose(int i)
        {
            DebugLog.log("MenuExitOnly close-" + i);
            root.setVisible(false);
            root.redraw();
        }
        
        protected void onOpen(int i)
	{
                DebugLog.log("MenuExitOnly open- aaa " + i);
                try
                {
                    textureButton.setIndexAnimated(0);
                    root.redraw();
                    // The display is shown first; root is then made visible at full alpha, since
                    // onClose may have hidden it.
                    Display.show();
                    root.setVisible(true);
                    root.setAlpha(1.0);
                    root.redraw();
		}

                catch (Throwable t)
		{
                    t.printStackTrace();
		}

	}
        
        public void controllerUpdate(ControllerEvent event)
	{
		if(event instanceof StartEvent)
		{
			DebugLog.log("got start event, opening menu");
			// openMenu returns the menu, so activation follows the open in one chain.
			openMenu(0).activateMenu(0);
		}
	
	}
	
}
