package com.draratro.spe.bdj.ui;

import com.draratro.spe.MenuTemplate;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.utility.MenuUtility;

import java.util.ArrayList;

public class FeatureToggleButton
   extends BaseButton 
{
	/**
	 * The ArrayTexture built by createTexture, in the order normal, selected, activated for
	 * feature0 (0-2) then feature1 (3-5).
	 */
	private ArrayTexture texture = null;

	/**
	 * Keeps a list of all instances of Feature Toggle Buttons
	 * so that they can all be refreshed.
	 */
	private static ArrayList instances = new ArrayList();
        
	public FeatureToggleButton (String resourceId,ContainerWidget parentWidget, String settings)
	{
		// createTexture is static because it has to run before the superclass constructor.
		super(resourceId, parentWidget, createTexture(settings,resourceId+"_ftb"));
		
        DebugLog.log("FEATURE TOGGLE BUTTON CREATED");
        
        texture = super.getStateGroup();
        
		refreshTexture();
		
        setPosition(MenuTemplate.defaultBgX, MenuTemplate.defaultBgY);
        
    	//add it to the list of instances so it can be refreshed later
    	instances.add(this);
	}

	public void onEnter()
	{
		
	}

	public void onLeave()
	{
		
	}

	public synchronized boolean restoreState() 
	{
		return false;
	}
	
	public synchronized boolean saveState() 
	{
		return false;
	}
	
	/**
	 * Refreshes the textures of all feature toggle buttons.
	 */
	public static void resetGraphics()
	{
		DebugLog.log("FeatureToggleButton # resetGraphics() called");
		
		for (int i = 0; i < instances.size(); i++)
		{
			((FeatureToggleButton)instances.get(i)).refreshTexture();
		}
	}
	
	/**
	 * This method sets the texture to match
	 * the current playlist index.
	 *
	 */
	private void refreshTexture()
	{
		//1 and 4 are the "selected" textures of feature0 and feature1
		//within the array texture built by createTexture

		this.texture.setIndex((PlaylistManager.getInstance().getCurrentIndex()==0)?1:4);		
	}

	private void pause(int time)
	{
		try
		{
			Thread.sleep(time);
		}
		catch (Throwable t)
		{};
	}
	
	public void toggle()
	{
        PlaylistManager.getInstance().resetResumeTimecodes();
        
        if (PlaylistManager.getInstance().getCurrentFeature().getFeatureIndex() == 0)
        {
        	DebugLog.log("* * * going to EXTENDED");
        	
        	// Index 2 is feature0's activated texture, shown as feedback before the switch.
        	this.texture.setIndexAnimated(2);
        	// The pause lets the activated texture stay on screen before the menus change.
        	pause(300);
        }
        else
        {
        	// Index 5 is feature1's activated texture.
        	this.texture.setIndexAnimated(5);

        	DebugLog.log("* * * going to THEATRICAL");
        	pause(300);
        }
        
        int version = PlaylistManager.getInstance().getCurrentFeature().getFeatureIndex();
        // Version 0 switches to playlist index 1, any other version to index 0.
        PlaylistManager.getInstance().setCurrentIndex((version==0)?1:0);
        
        if (((BaseMenu)IdentifiedResource.findById("MenuAOMain")).isOpened())
        {
        	((BaseMenu)IdentifiedResource.findById("MenuAOSpecialFeatures")).closeMenu(0);

        	((BaseMenu)IdentifiedResource.findById("MenuAOMain")).select();        	
        	pause(150);
        	
        	((BaseMenu)IdentifiedResource.findById("MenuAOMain")).select();
        	pause(150);
        	
        	((BaseMenu)IdentifiedResource.findById("MenuAOMain")).select();        	
        }
        else
        {
        	//the main menu is not open, so clear the display and close the popup menu first
        	Display.fill(Display.transparent);

        	((BaseMenu)IdentifiedResource.findById("MenuPopUp")).closeMenu(99);
        	
        	Display.show();

        	BDJApp.getInstance().getPatchManager().refreshSettings();
        	
            // Records the main menu as the menu to return to, though the toggle came from the
            // popup.
            MenuUtility.saveMenu(0,"MenuAOMain");  //actually coming from popup, not mainmenu
        }
        
        // Runs after setCurrentIndex so each button shows the selected texture of the new feature.
        resetGraphics(); //refresh all feature toggle buttons
	}
	
	/**
	 * creates an Array of six textures -- normal, selected and activated textures for each of the two features.
	 * 
	 * @param settingsPrefix prefix of the settings naming the feature textures
	 * @param resourceId resource id of the new ArrayTexture
	 * @return an ArrayTexture
	 */
	private static ArrayTexture createTexture(String settingsPrefix, String resourceId)
	{
        ArrayList textures = new ArrayList();
	
        //feature0
		String texture0Resource = Settings.getInstance().getString(settingsPrefix+".feature0.select");
        String texture1Resource = Settings.getInstance().getString(settingsPrefix+".feature0.activate");
        
        LayoutItem baseSelected = (LayoutItem)IdentifiedResource.findById(texture0Resource);
        // The found texture is shared, so its opacity changes for every other user of that
        // resource.
        baseSelected.setOpacity(MenuTemplate.buttonNormalAlpha);									

        // A second ImageTexture on the same image with its own id, so selected and normal
        // opacities can differ.
        LayoutItem selected = new ImageTexture(texture0Resource+resourceId, ((ImageTexture)baseSelected).getImage());					
        selected.setOpacity(MenuTemplate.buttonSelectedAlpha);									
        
        LayoutItem pushed = (LayoutItem)IdentifiedResource.findById(texture1Resource);										
        pushed.setOpacity(MenuTemplate.buttonActivateAlpha);
                
        textures.add(baseSelected);
        textures.add(selected);
        textures.add(pushed);

        //feature1
		texture0Resource = Settings.getInstance().getString(settingsPrefix+".feature1.select");
        texture1Resource = Settings.getInstance().getString(settingsPrefix+".feature1.activate");

        baseSelected = (LayoutItem)IdentifiedResource.findById(texture0Resource);
        baseSelected.setOpacity(MenuTemplate.buttonNormalAlpha);									

        // The "_1" suffix keeps this id apart from feature0's copy when both select settings name
        // the same texture.
        selected = new ImageTexture(texture0Resource+resourceId+"_1", ((ImageTexture)baseSelected).getImage());					
        selected.setOpacity(MenuTemplate.buttonSelectedAlpha);									
        
        pushed = (LayoutItem)IdentifiedResource.findById(texture1Resource);										
        pushed.setOpacity(MenuTemplate.buttonActivateAlpha);

        textures.add(baseSelected);
        textures.add(selected);
        textures.add(pushed);

        return new ArrayTexture(resourceId, textures);
	}

}
