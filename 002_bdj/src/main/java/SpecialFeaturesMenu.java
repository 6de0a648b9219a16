/*
 * Drives a list of special-feature buttons whose behaviour comes from a parallel actions array.
 * keyEnter reads the entry at the focused index and branches on its first character: '#' for a
 * playlist link, '@' for a button carrying a submenu, '~' for a jump to another title. Anything
 * else throws. onOpen first walks the same array and forces each submenu button's focus and tier
 * from the patcher's isValid result, then runs the inherited open. The second constructor also
 * builds a centered header text from a translation key.
 */
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleJumper;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.ResumeInfo;
import com.draratro.spe.bdj.utility.SettingsManager;
import com.draratro.spe.bdj.utility.Translator;

import org.bluray.system.RegisterAccess;

/**
 * This class represents the Special Features Menu.
 */
public class SpecialFeaturesMenu extends AnimatedMenu
{
    ContainerWidget highlightButton;

    String          menuName = "MenuAOSpecialFeatures";
    /**
     * Starts empty, so until a constructor replaces it any keyEnter fails the bounds check; entry
     * i must line up with list item i.
     */
    String[]        actions = new String[0];

    /**
     * Constructor for the SpecialFeaturesMenu.
     */
     public SpecialFeaturesMenu(String resourceFilePath, String menuId, Menu parentMenu, ContainerWidget menuContainer, ContainerWidget contentContainer,
                                String[] actions, String[] labels, String menuName, int maxVisible) throws IllegalArgumentException
    {
        super(resourceFilePath, menuId, parentMenu, menuContainer, contentContainer, labels, actions, maxVisible);

        // keyEnter and onOpen index into this field by button position.
        this.actions = actions;
        this.menuName = menuName;
    }

    /**
     * Constructor for the SpecialFeaturesMenu with a header.
     */
     public SpecialFeaturesMenu(String resourceFilePath, String menuId, Menu parentMenu, ContainerWidget menuContainer, ContainerWidget contentContainer,
                                String[] actions, String[] labels, String headerKey, String menuName, int maxVisible) throws IllegalArgumentException
    {
        this(resourceFilePath, menuId, parentMenu, menuContainer, contentContainer, actions, labels, menuName, maxVisible);

        //Create the menu header from the key
        //Grab the menu container
        ContainerWidget menuContainerOuter = (ContainerWidget)Resource.get(getId() + "header");
        Translator tmpTrans = new Translator(headerKey);
        FontTexture text = new FontTexture(getId() + "texHeader", MenuTemplate.textures[1], tmpTrans);

        TexturedWidget textWidget = new TexturedWidget(getId() + "widHeader", menuContainerOuter, text);
        textWidget.setOffset(0.5, 0);   // center align text
    }


    /**
     * Performs the action of the selected button.
     */
    public void keyEnter()
    {
        int buttonIndex = getFocusedIndex();

        // Only the upper bound is checked: focused index 3 with three actions logs the error and
        // throws, so every button needs an action.
        if ( buttonIndex >= actions.length ) {
            com.draratro.spe.bdj.DebugLog.log("ERROR: Menu(" + getId() + "): missing button action for button " + buttonIndex);
            throw new RuntimeException("Missing Button Action");
        }

        String action = actions[buttonIndex];

        // Check if link to feature
        if (action.startsWith("#"))
        {
            String playlistId = action.substring(1);

            // Choosing the link to the video already playing returns at once, without the sound.
            if (playlistId.equals(VideoManager.getCurrentVideoId()))
            {
                return;
            }

            SoundManager.playSound("activate");

            try
            {
                // Pause a bit.
                Thread.sleep(500);
            }
            catch (Exception e)
            {
            }

            // Make this a feature jump.
            if(BDJApp.getInstance().getPatcher().hasFeature(playlistId))
            {
                // A return menu is recorded only when the patcher knows the playlist as a feature;
                // buttonIndex plus zero is just the focused index.
                MenuController.setReturnMenu( (buttonIndex + 0), menuName);
            }

        }
        else if( action.startsWith("@") )
        {
            if( getItem( buttonIndex ) instanceof MenuWithSubmenu )
            {
                MenuWithSubmenu btn = (MenuWithSubmenu)getItem(buttonIndex);

                // Only the last character is parsed, so the flag index is a single digit: "@sub4"
                // gives 4, and a non-digit last character throws NumberFormatException.
                int index = Integer.parseInt( action.substring(action.length() - 1) );
                // closeAll is true when the submenu sits on tier 0. That case sets the patcher
                // flag and focuses the button, which through MenuWithSubmenu.setFocused also turns
                // the submenu highlight on. Any other tier clears both.
                if( btn.closeAll() )
                {
                    BDJApp.getInstance().getPatcher().setFlag( index, true );
                    btn.setFocused( true );
                }
                else 
                {
                    BDJApp.getInstance().getPatcher().setFlag( index, false );
                    btn.setFocused( false );
                }

                // Check if we have just one element, chain the menus
                if( itemCount != 1 )
                {
                    // With more than one item, release closes the submenu and focus moves on to
                    // the right.
                    btn.release();
                    keyRight();
                }
            }
            else
            {
                com.draratro.spe.bdj.DebugLog.log("ERROR: The action for this button should start with @.");
            }
        }
        else if ( action.startsWith("~") )
        {
            SoundManager.playSound("activate");
            
            // The digits after '~' are the title number, e.g. "~12" gives 12; non-numeric text
            // throws NumberFormatException before any register is written.
            int titleNumber = Integer.parseInt(action.substring(1));
            // these have different return menu values...
            if(!getId().equals("MenuAOSFTrailers") &&  
                    !getId().equals("MenuPUSFTrailers") && 
                    !getId().equals("MenuAVPUSFTrailers"))
            {
                String name = getId();
                /*decode the special features menu index*/
                int menuIndex = 0;
                String[] indexPrefixes = new String[] {
                    "MenuAOSpecialFeatures",
                    "MenuPUSpecialFeatures",
                    "MenuAVPUSpecialFeatures"};
                int[] prefixLengths = new int[indexPrefixes.length];
                int[] indexes = new int[indexPrefixes.length];
                // A prefix counts only when indexOf returns 0, i.e. the id starts with it, and the
                // rest is parsed. "MenuPUSpecialFeatures3" cuts 21 characters and yields 3. An id
                // matching no prefix keeps 0, and nothing numeric after a prefix throws
                // NumberFormatException.
                for (int i = 0; i < indexes.length; i++) {
                    indexes[i] = name.indexOf(indexPrefixes[i]);
                    prefixLengths[i] = indexPrefixes[i].length();
                }
                for (int i = 0; i < indexes.length; i++) {
                    if(indexes[i] == 0) {
                        menuIndex = Integer.parseInt(name.substring(prefixLengths[i]));
                    }
                }
                //the menu to return to.
                String menuId = "MenuAOSpecialFeatures" + menuIndex;
                // The return id is always built on the AO prefix, even for PU and AVPU menus; if
                // that resource is absent, nothing is saved and no jump happens.
                if(!Resource.exists(menuId)) {
                    DebugLog.log("ERROR: Missing Menu with ID: " + menuId);
                    return;
                }
                // Register 26 gets 4 here and 5 for the trailer menus, and either may be replaced
                // by 1 further down; register 46 holds the decoded menu index.
                ResumeInfo.saveRegister(26, 4);  
                ResumeInfo.saveRegister(46, menuIndex);  
                //the index of the button
                ResumeInfo.saveRegister(34, buttonIndex);
            }
            else
            {
                ResumeInfo.saveRegister(26, 5);
                //the index of the button
                ResumeInfo.saveRegister(34, buttonIndex);
            }

            com.draratro.spe.bdj.DebugLog.log("Save GPR[1000] = " + titleNumber);

            if(!SettingsManager.skipFirmwareLoad)
            {
            	RegisterAccess.getInstance().setGPR(1000, titleNumber); 	// save title number
            }

            //if we're on a feature, save the psrs
            if (VideoManager.isFeatureCurrent())
            {
                VideoManager.getCurrentVideo().saveSettingsFromPsr();
            }

            if(VideoManager.isFeatureCurrent() || BDJApp.getInstance().getPatcher().getError() == 1)
            {
                ResumeInfo.saveRegister(26, 1);
            }

            BDJApp.getInstance().getPatcher().flush();

            try
            {
                // Pause a bit.
            	Thread.sleep(500);
            }
            catch( Exception ex )
            {
            }

            
            TitleJumper.jumpTitle(10, false);
        }
         else
        {
            // Any action with none of the three prefixes, an empty string included, ends here.
            com.draratro.spe.bdj.DebugLog.log("ERROR: Menu(" + getId() + "): Invalid button action: " + action);
            com.draratro.spe.bdj.DebugLog.log("Button Action must be a video id.");
            throw new RuntimeException("Invalid Button Action");

        }
    }

    /**
     * Sets each submenu button's focus and submenu tier before super.onOpen runs. When a TierMenu
     * is later activated, it turns tier -1 into 0 and tier 2 into 1.
     */
    public void onOpen(int state)
    {
        int count = getItemCount();

        for( int i = 0; i < count; ++i )
        {
            StatefulButton  b = getItem(i);

            if( b instanceof MenuWithSubmenu )
            {
                String action = actions[i];

                if( action.startsWith( "@" ) )
                {
                    int index = Integer.parseInt( action.substring(action.length() - 1) );

                    // A valid index gives a focused button at tier -1, which activation makes tier
                    // 0, the state closeAll reports as true. An invalid one gives tier 2, which
                    // becomes 1.
                    if( BDJApp.getInstance().getPatcher().isValid(index) )
                    {
                        // Force the current focus and submenu tier
                        b.setFocused( true );
                        ((MenuWithSubmenu)b).setHighlighted( true );
                    }
                    else 
                    {
                        // Force the current focus and submenu tier
                        b.setFocused( false );
                        ((MenuWithSubmenu)b).setHighlighted( false );
                    }

                }
            }
        }


        super.onOpen(state);
    }
}
