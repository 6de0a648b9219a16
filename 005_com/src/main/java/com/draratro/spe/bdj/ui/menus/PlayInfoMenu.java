package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.utility.MenuUtility;

/**
 * Overlay that shows one of two info panels, fading root in on open and out on close.
 */
public class PlayInfoMenu extends BaseMenu
{

    ContainerWidget root;
    ContainerWidget[] infoPanels;

    AnimationGroup openAnimation;
    AnimationGroup closeAnimation;

    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPEN = 1;

    protected PlayInfoMenu(String resourceId, BaseMenu parentMenu) throws IllegalArgumentException
    {
        super(resourceId, parentMenu);
        MenuUtility.loadMenu(ProjectSettings.getInstance().getMenuDir() + "MenuPlayInfo.xml", getResourceId());
        root = (ContainerWidget) IdentifiedResource.findById(getResourceId() + "root");
        root.setVisible(false);

        createInfoPanels();
        createAnimations();

    }

    private void createInfoPanels()
    {
        // Two panels are looked up with ids ending "info1" and "info2"; a missing id gives a null
        // here and then a NullPointerException.
        infoPanels = new ContainerWidget[2];
        for (int i = 0; i < infoPanels.length; i++)
        {
            infoPanels[i] = (ContainerWidget) IdentifiedResource.findById(getResourceId() + "info" + (i + 1));
            infoPanels[i].setVisible(false);
        }
    }

    private void createAnimations()
    {
        double root8X = root.getX();
        double root8Y = root.getY();

        //create the open animation
        openAnimation = new AnimationGroup(getResourceId() + "animOpen");
        openAnimation.addComponent(root);
        openAnimation.addSubAnimation(VisibilityAD.SHOW);
        openAnimation.addSubAnimation(new AlphaAnimation(0, 1, 300));
        // The start and end points are both the current position, so the panel stays in place
        // while it fades in.
        openAnimation.addSubAnimation(new TranslateAD(root8X, root8Y, root8X, root.getY(), 300));

        //create the close animation
        closeAnimation = new AnimationGroup(getResourceId() + "animClose");
        closeAnimation.addComponent(root);
        // Hiding waits 150 ms, until the fade below has finished; the delayed alpha of 1 then puts
        // opacity back for the next open.
        closeAnimation.addDelayedSubAnimation(VisibilityAD.HIDE, 150);
        closeAnimation.addSubAnimation(new AlphaAnimation(1, 0, 150));
        closeAnimation.addDelayedSubAnimation(new AlphaAnimation(1, 1), 150);
    }

    protected void onClose(int mode)
    {
        closeAnimation.run();
    }

    protected void onOpen(int mode)
    {
        // Only modes that index one of the two panels are accepted.
        if (mode < 0 || mode >= infoPanels.length)
            return;

        // The panel shown stays visible after the menu closes, because close never hides it;
        // any earlier panel is hidden here before the chosen one is shown.
        for (int i = 0; i < infoPanels.length; i++)
            infoPanels[i].setVisible(false);
        infoPanels[mode].setVisible(true);
        openAnimation.run();
    }

    protected void onActivate(int mode)
    {
    }

    public void deactivate()
    {
        closeMenu(STATE_CLOSED);
    }

    @Override
    public void reset()
    {
        deactivate();
    }

}
