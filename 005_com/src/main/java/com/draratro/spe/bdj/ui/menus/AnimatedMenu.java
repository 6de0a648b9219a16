/*
 * A menu tier that fades its root group in and out, and slides it up from below the screen when a
 * background image is present. prepareOpen sets the mode and lays the menu out, createAnimations
 * builds the open and close animation groups that both act on rootGroup, and onActivate clears the
 * inherited visible flag.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.animation.AlphaAnimation;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.animation.TranslateAD;
import com.draratro.spe.bdj.animation.VisibilityAD;
import com.draratro.spe.bdj.ui.ContainerWidget;

public class AnimatedMenu extends MenuTier2
{
    protected int mode;

    public AnimatedMenu( String name, String templateName, BaseMenu parent,
            ContainerWidget rootContainer, int actionStyle,
            boolean showPlayIndicator, String playImagePrefix, int playImageX,
            int playImageY ) throws IllegalArgumentException
    {
        super( name, templateName, parent, rootContainer, actionStyle,
                showPlayIndicator, playImagePrefix, playImageX, playImageY );

    }

    protected void prepareOpen( int activation, int buttonEventType,
            int navigateEventType )
    {
        // mode is assigned before initLayout runs, so anything initLayout reads from it sees 4;
        // initLayout gets the caller's three values plus a trailing 0.
        mode = 4;
        super.initLayout( activation, buttonEventType, navigateEventType, 0 );
    }

    protected void createAnimations()
    {
        double startX;
        double startY;
        if( getBackground() != null )
        {
            // slide in from the bottom of the screen
            startY = 1080;
            startX = rootGroup.getX();

        }
        else
        {
            // Without a background the start point equals the end point, rootGroup's own x and y,
            // so the translate does not move anything and only the fade shows.
            startX = rootGroup.getX();
            startY = rootGroup.getY();
        }

        openAnimation = new AnimationGroup( getResourceId() + "animOpen" );
        openAnimation.addComponent( rootGroup );
        openAnimation.addSubAnimation( VisibilityAD.SHOW );
        openAnimation.addSubAnimation( new AlphaAnimation( 0.0, 1.0, 300 ) );
        // The translate always ends at rootGroup's current position. With a background it travels
        // from y 1080 to rootGroup.getY() while x stays fixed, over the same 300 as the fade.
        openAnimation.addSubAnimation( new TranslateAD( startX, startY, startX,
                rootGroup.getY(), 300 ) );
        closeAnimation = new AnimationGroup( getResourceId() + "animClose" );
        closeAnimation.addComponent( rootGroup );
        // The hide is delayed by 150, the same length as the fade-out below, so the group
        // disappears once the fade has run instead of at once.
        closeAnimation.addDelayedSubAnimation( VisibilityAD.HIDE, 150L );
        closeAnimation.addSubAnimation( new AlphaAnimation( 1.0, 0.0, 150 ) );
        closeAnimation.addDelayedSubAnimation( new AlphaAnimation( 1.0, 1 ), 150L );
    }

    protected void onActivate( int activation )
    {
        visible = false;
    }
}
