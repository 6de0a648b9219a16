import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.StatefulButton;

/**
 * A {@code StatefulButton} with a submenu that responds to focus in / out on the button.
 */
public class MenuWithSubmenu extends StatefulButton
{
    //button's submenu
    TierMenu submenu = null;
    Menu parentMenu = null;

    /**
     * Constructor. Create a new MenuButton.
     *
     * @param buttonId         ID of the button
     * @param rootContainer    Container where the button lives
     * @param parentMenu       Parent Menu of the submenu
     * @param parentIcon       Texture of the button
     */
    public MenuWithSubmenu(String buttonId, ContainerWidget rootContainer, Menu parentMenu, ArrayTexture parentIcon) throws IllegalArgumentException
    {
        super(buttonId, rootContainer, parentIcon);
        // Each button owns a TierMenu named after the button id with "_Menu" added.
        submenu = new TierMenu(buttonId + "_Menu", parentMenu, this);
        this.parentMenu = parentMenu;
    }

    protected void updateTexture()
    {
    }

    /**
     * Same functionality, but also informs the submenu of the button's highlight state.
     *
     * @param focused The new state of the button. A state of true implies that it is now focused.
     */
    public void setFocused(boolean focused)
    {
        super.setFocused(focused);
        // The submenu's highlight texture follows the button's focus.
        submenu.setHighlightEnabled(focused);
    }

    /**
     * Opens and activates the submenu of this button.
     */
    public void press()
    {
        super.press();

        submenu.open(0).activate(0);
    }

    /**
     * Closes the submenu of this button.
     */
    public void release()
    {
        super.release();

        submenu.close(0);
    }

    /**
     * Returns true if the submenu is at its first tier.
     */
    public boolean closeAll()
    {
        // The submenu counts as fully closed only at tier 0; any other tier returns false.
        return submenu.isFirstTier();
    }

    /**
     * Forces the submenu in or out of tier -1.
     *
     * @param state true sets the submenu back to tier -1, false to tier 2
     */
	public void setHighlighted(boolean state)
	{
        // True resets the tier to -1 and false sets it to 2; both are the values that
        // TierMenu.onActivate turns into 0 and 1.
        if( state )
        {
            submenu.setTier(-1);
        }
        else
        {
            submenu.setTier(2);
        }
	}
}
