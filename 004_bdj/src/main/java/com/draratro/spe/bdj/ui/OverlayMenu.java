package com.draratro.spe.bdj.ui;

/**
 * An empty child menu. It takes the child slot 0 of a main menu, so that the main menu's real
 * sub-menus sit at the indexes its rows open.
 */
public class OverlayMenu extends Menu
{
    public OverlayMenu(Menu parent) throws IllegalArgumentException
    {
        // Registered as the parent's name plus "Overlay". A second one for the same parent
        // replaces the first in the registry.
        super(parent.getName() + "Overlay", parent);
    }

    /**
     * Empty hooks: opening, closing and activating do nothing.
     */
    protected void onClose(int reason) {}

    protected void onOpen(int reason) {}

    protected void onActivate(int reason) {}
}
