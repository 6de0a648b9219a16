/*
 * Static helpers for moving between menus: closing back to the root of the focused menu chain,
 * loading a menu XML into a new container tree, and switching to and from the toggle-navigation
 * indicator menu. enterMenuToggle stores the focused menu in currentMenu; exitMenuToggle
 * reactivates it and clears it, or falls back to the main navigation menu's current menu. Loading
 * parses the XML, builds resources under an id prefix, and calls saveState on the result.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.dadc.file.menus.MainNavigationMenu;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.DomResourceCreator;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import java.util.HashMap;

public final class MenuNavigation
{
    public static String[] menuNames;

    private static Menu currentMenu = null;

    static
    {
        new HashMap();
    }

    /**
     * Closes the top-most ancestor of the focused menu.
     */
    public static void returnToRootMenu()
    {
        // The fill happens even when no menu has focus; in that case the method returns before
        // show is called.
        Display.fill( Display.background );

        Menu focus = EventManager.getInstance().getFocus();
        if (focus != null)
        {
            Menu prev = focus;
            // Follows parent links until null, leaving focus on the top-most ancestor.
            while( prev != null )
            {
                focus = prev;
                prev = focus.getParent();
            }
        }
        else
        {
            DebugLog.log( "No focused page");
            return;
        }

        focus.close( 99 );
        Display.show();
    }

    /**
     * method to read a menu xml into a new root container.
     *
     * @param menuFile Path to the menu xml location
     * @param menuName Prefix for xml id's in order to uniqueify the names
     * @return the root container of the menu
     */
    public static ContainerWidget loadMenu( String menuFile, String menuName )
    {
        return loadMenuInto( menuFile, menuName, new ContainerWidget( menuName + "_Root" ) );
    }

    private static ContainerWidget loadMenuInto( String menuFile, String menuName,
            ContainerWidget menuRoot )
    {
        DebugLog.log( "reading menu xml: " + menuFile );

        try
        {
            BdjDocumentCreator docCreator = new BdjDocumentCreator( menuFile );
            // The prefix is set on the shared resource creator before building, so ids from this
            // file carry menuName.
            DomResourceCreator.setIdPrefix(menuName);
            DomResourceCreator.createResource( docCreator.getDocument(), menuRoot );
        }
        catch ( OutOfMemoryError oome )
        {
            DebugLog.log( "OutOfMemoryError trying to createFromXML: " + menuFile );
            DebugLog.log( "Runtime Free Memory: " + Runtime.getRuntime().freeMemory() );
            throw oome;
        }
        catch ( Exception e )
        {
            DebugLog.log( "createFromXML failed: " + e.toString() );
        }

        if ( menuRoot != null )
        {
            // State is saved right after loading, whether or not building succeeded.
            menuRoot.saveState();
        }
        return menuRoot;
    }

    /**
     * Returns the currentMenu.
     * @return Menu
     */
    public static Menu getCurrentMenu()
    {
        return currentMenu;
    }

    /**
     * Remembers the focused menu and activates the menu toggle navigation.
     */
    public static void enterMenuToggle()
    {
        // Pairs with exitMenuToggle, which reactivates this menu; a second enter before an exit
        // overwrites the stored menu.
        currentMenu = EventManager.getInstance().getFocus();
        Menu mTN = (Menu) Resource.getResource( "menuIndicatorToggleNavigation" );
            mTN.activate(0);
    }

    public static void exitMenuToggle()
    {
        if ( currentMenu != null )
        {
            currentMenu.activate(0);
            // Clearing the stored menu makes a later exit fall back to the main navigation menu's
            // current menu.
            currentMenu = null;
        }
        else {
            MainNavigationMenu mm = (MainNavigationMenu)Resource.getResource("menuMainNavigation");

            Menu m = (Menu)Resource.getResource(mm.getCurrentMenuId());
            m.activate(0);
        }
    }

}
