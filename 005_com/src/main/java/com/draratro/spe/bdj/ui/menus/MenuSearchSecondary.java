package com.draratro.spe.bdj.ui.menus;

/**
 * Menu subtype for use as secondary search menus.
 *
 */
public class MenuSearchSecondary extends MenuSearch
{
    /**
     * Added to focusIndex in reset() when the episode list is in use, so that list's items map
     * past the scroll list's in the child menu.
     */
    int pageOffset = 7;

    protected MenuSearchSecondary(String menuName, BaseMenu parent)
    {
        super(menuName, parent);
    }

    /**
     * Initializes the menu using an external layout.
     * @param menuName Name of menu.
     * @param layoutName Name of layout to load for menu.
     * @param parent BaseMenu parent of this menu.
     */
    protected MenuSearchSecondary(String menuName, String layoutName, BaseMenu parent)
    {
        super(menuName, layoutName, parent);
    }

    /**
     * Events of 100 or more encode a focus index plus 100. A value above buttonCount selects the
     * episode list at value minus buttonCount minus 1; for example, with 7 buttons event 110 gives
     * index 2 in the episode list.
     */
    protected void onActivate(int menuEvent)
    {
        if (menuEvent >= 100)
        {
            ((MenuSearch) getParent()).activateFocused();
            clearFocus();
            fadeInAnim.run();
            
            focusIndex = menuEvent - 100;
            
            // figure out whether we're in scroll list or eps list
            if (focusIndex > buttonCount)
            {
                focusIndex = focusIndex - buttonCount - 1;
                usingEpsList = true;
            }
        }

        showFocus();
    }

    /**
     * Down from the scroll list moves to the episode list; down from the episode list closes the
     * menu.
     */
    public void deactivate()
    {
        if (usingEpsList)
        {
            closeMenu(0);
        }
        else
        {
            hideFocus();
            usingEpsList = true;
            showFocus();
        }
    }

    /**
     * Closes both this menu and the parent search menu, then opens the first child at the focused
     * index, offset by pageOffset for the episode list.
     */
    public void reset()
    {
        pressFocused();
        closeAnim.run();
        ((MenuSearch) getParent()).closeAnim.run();
        
        int actualIndex = focusIndex;
        if (usingEpsList) actualIndex += pageOffset;
        
        getChild(0).openMenu(actualIndex);
    }
}
