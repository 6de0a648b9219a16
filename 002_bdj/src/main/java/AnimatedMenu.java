import com.draratro.spe.bdj.animation.AlphaAD;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.Easings;
import com.draratro.spe.bdj.animation.MoveAD;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.StatefulButton;

// a modified list menu with animations
public class AnimatedMenu extends ListMenu
{
    public AnimatedMenu(String labelFilePath, String menuId, Menu parentMenu, ContainerWidget menuContainer, ContainerWidget contentContainer, int count) throws IllegalArgumentException
    {
        super(labelFilePath, menuId, parentMenu, menuContainer, contentContainer, count);
    }

    public AnimatedMenu(String labelFilePath, String menuId, Menu parentMenu, ContainerWidget menuContainer, ContainerWidget contentContainer, String[] labelKeys,
                        String[] actions, int maxVisible) throws IllegalArgumentException
    {
        super(labelFilePath, menuId, parentMenu, menuContainer, contentContainer, labelKeys, actions, maxVisible);
    }

    /**
     * Fixes the max number of visible items at 4 before setting up the scroll list.
     */
    protected void setupScrollList(int maxVisible)
    {
        // The field is forced to 4, but the parameter that was passed in is still handed to the
        // superclass unchanged.
        this.visibleCount = 4;
        // Its labels are drawn without the shared text buffers (Main.menuScreens), which the list
        // it was opened from still shows.
        this.stateEnabled = false;
        super.setupScrollList(maxVisible);
    }

    /**
     * Open fades in and slides down 100 pixels over 300 ms. Close does the reverse, and its play
     * stepper starts only after the 300 ms animation.
     */
    protected void createAnimations()
    {
        // *** OPEN ***
        openAnim = new Animator(getId() + "animOpen");
        openAnim.addComponent(rootContainer);
        openAnim.addComponent(background);
        openAnim.addStepper(PlayStateAD.PLAY);

        openAnim.addStepper(new AlphaAD(0d,1d,300));
        openAnim.addStepper(new MoveAD(rootContainer.getX(), rootContainer.getY() - 100,
                                            rootContainer.getX(), rootContainer.getY(),
                                            300, Easings.cubicOut));

        // *** CLOSE ***
        closeAnim = new Animator(getId() + "animClose");
        closeAnim.addComponent(rootContainer);
        closeAnim.addComponent(background);
        closeAnim.addDelayedStepper(PlayStateAD.PLAY, 300);

        closeAnim.addStepper(new AlphaAD(1d,0d,300));
        closeAnim.addStepper(new MoveAD(rootContainer.getX(), rootContainer.getY(),
                                            rootContainer.getX(), rootContainer.getY() - 100,
                                            300, Easings.cubicIn));
    }

    /**
     * Hides the parent button if this menu was opened as a sub menu.
     */
    protected void onActivate(int state)
    {
        // The parent button is hidden only when activating right after an open; the flag is then
        // cleared, so later activations skip this.
        if( isOpen )
        {
            StatefulButton parentButton = ((Carousel)getParent()).getFocusedItem();

            // hide the parent button if this was a sub menu
            if( parentButton instanceof MenuWithSubmenu )
            {
              parentButton.press(); 
            }
        }

        isOpen = false;
    } 

    public void keyEnter()
    {
        SoundManager.playSound("activate");             
    }

    public void playSelectSound()
    {
        // The "selectTier3" sound is preferred when that resource exists, with "select" used
        // otherwise.
        if(Resource.exists("selectTier3"))
        {
            SoundManager.playSound("selectTier3");
        }
        else
        {
            SoundManager.playSound("select");  
        }
    }
}
