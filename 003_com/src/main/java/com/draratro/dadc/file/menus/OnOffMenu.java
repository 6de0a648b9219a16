/*
 * Runs an on/off switch menu: a knob slides along a background track between two x positions,
 * tracking the shared flag SettingsLoader.initialized. Push flips the flag, left turns it off and
 * right turns it on. Each change moves the knob, moves the link arrow after it, and shows the help
 * icon only while the switch is on. Up, back and colour keys hide the arrow and icon and give
 * control back through MenuNavigation.exitMenuToggle or the parent. The layout adds
 * mainNavBgX/mainNavBgY, so this menu must be built after MainNavigationMenu.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Refreshable;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.awt.Color;

final public class
    OnOffMenu
    extends
        Menu
    implements
        Refreshable
{
    private ContainerWidget root;
    private TexturedWidget linkArrow = null;

    /**
     * Shown only while the switch is on, and only when helpIconEnabled is true.
     */
    private TexturedWidget helpIcon;

    TexturedWidget toggleButton;

    /**
     * Knob x positions: index 0 is off and index 1 is on.
     */
    int toggleXPositions[] = new int[ 2 ];

    /**
     * Set only for the "left" window position; otherwise setHelpIconVisible does nothing.
     */
    boolean helpIconEnabled = false;

    public
        OnOffMenu ( final String n, final Menu p )
        throws
            IllegalArgumentException
    {
        super( n, p );
        buildUi();
    }

    private void
        buildUi()
    {
        root = new ContainerWidget( getId() + "Root" );

        root.setVisible( false );

        String icon_name;

        // With the setting off, the icon uses empty.png.
        if(SettingsLoader.getBooleanSetting("settings.onoff_help_icon_shown")) icon_name = SettingsLoader.getStringSetting( "settings.icon_texture" );
        else icon_name = "empty.png";

        helpIcon = new TexturedWidget(
            getId() + "file_icon",
            root,
            (Group)Resource.getResource( icon_name )
        );

         // In the "right" window position, the icon is moved from its configured spot by an extra
         // offset setting.
         if(SettingsLoader.getStringSetting( "settings.windowPosition" ).equals("right")){
            helpIcon.setPosition(
                SettingsLoader.getIntSetting( "settings.icon_pos_x" ) + SettingsLoader.getIntSetting( "settings.onoff_help_icon_pos_offset_y" ),
                SettingsLoader.getIntSetting( "settings.icon_pos_y" ) + SettingsLoader.getIntSetting( "settings.onoff_help_icon_pos_offset_y" )
            );
        }else{
        helpIcon.setPosition(
            SettingsLoader.getIntSetting( "settings.icon_pos_x" ),
            SettingsLoader.getIntSetting( "settings.icon_pos_y" )
        );
        }

        // An origin of (1, 1) places the icon by its bottom-right corner.
        helpIcon.setOrigin( 1, 1 );
        helpIcon.setAlpha( SettingsLoader.getDoubleSetting( "settings.onoff_help_icon_alpha" ) );
        helpIcon.setVisible( false );

        helpIconEnabled = SettingsLoader.getStringSetting( "settings.windowPosition" ).equals( "left" );

        // Depends on mainNavBgX and mainNavBgY having been set by MainNavigationMenu's
        // buildUi. This menu must be built after it.
        final int px = SettingsLoader.getIntSetting( "settings.onoff_bg_pos_x" ) + SettingsLoader.mainNavBgX;
        final int py = SettingsLoader.getIntSetting( "settings.onoff_bg_pos_y" ) + SettingsLoader.mainNavBgY;

        final TexturedWidget background =
            new TexturedWidget(
                getId() + "tw_onoff_bg_button",
                root,
                (Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.onoff_bg_name" ) )
            );

        toggleButton =
            new TexturedWidget(
                getId() + "tw_onoff_toggle_button",
                root,
                (Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.onoff_toggle_name" ) )
            );

        // Off puts the knob 1 px left of the track's left edge; on right-aligns it in the track.
        // For example, px = 100, track width 80 and knob width 30 give 99 and 149.
        toggleXPositions[ 0 ] = px - 1;
        toggleXPositions[ 1 ] = px + background.getArea().width - toggleButton.getArea().width - 1;

        background.setPosition( px, py );
        // The knob starts drawn in the position that matches the value of initialized.
        toggleButton.setPosition( toggleXPositions[ SettingsLoader.initialized ? 1 : 0 ], py-1 ); // intentionally (py-1)
        
        linkArrow =
            new TexturedWidget(
                getId() + "tw_arrow",
                root,
                (Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.linkarrow" ) )
            );

        // The arrow starts near the track's right end; updateLinkArrow moves it after the knob on
        // each change.
        linkArrow.setPosition( px + background.getArea().width - 5, py - 5-1 ); // intentionally (py-5-1)

        // Hidden until onActivate.
        linkArrow.setVisible( false );

        root.updateClip();
        return;
    }

    final protected void
        onClose ( final int t )
    {
        SoundPlayer.playSound( "activated" );
        root.setVisible( false );
        root.repaint();
        // Closing hides the help icon; the arrow is hidden along with root.
        setHelpIconVisible( false );
    }

    final protected void
        onOpen ( final int t )
    {
        root.setVisible( true );
        root.repaint();
        return;
    }

    final public void
        onBack (  )
    {
        setLinkArrowVisible( false );
        setHelpIconVisible( false );
        
        getParent().onBack();
        return;
    }

    final public void
        onPush (  )
    {
        SoundPlayer.playSound( "activated" );
        // Hiding before the move and showing after it makes repaintArea redraw both the old and
        // the new knob area.
        setToggleVisible( false );
        if ( SettingsLoader.initialized ) {
            SettingsLoader.initialized = false;
            toggleButton.setPosition( toggleXPositions[ 0 ], toggleButton.getY() );
            setHelpIconVisible( false );
        } else {
            SettingsLoader.initialized = true;
            toggleButton.setPosition( toggleXPositions[ 1 ], toggleButton.getY() );
            setHelpIconVisible( true );
        }
        setToggleVisible( true );

        // The arrow follows the knob to its new position.
        updateLinkArrow();
        return;
    }

    private void
        setToggleVisible ( final boolean b )
    {
        toggleButton.setVisible( b );
        toggleButton.repaintArea();
        return;
    }

    private void
        updateLinkArrow (  )
    {
        // Hiding first repaints the arrow's old area. The arrow is then placed at the knob's right
        // edge, minus offsets from BdjTextParser.
        setLinkArrowVisible( false );

        linkArrow.setPosition(
            toggleButton.getX() + toggleButton.getArea().width - BdjTextParser.arrowOffsetX,
            toggleButton.getY() - BdjTextParser.arrowOffsetY
        );

        setLinkArrowVisible( true );
        return;
    }

    final public void
        onLeft (  )
    {
        // Left does nothing when the switch is already off.
        if ( ! SettingsLoader.initialized ) return;

        SoundPlayer.playSound( "activated" );
        setToggleVisible( false );
        SettingsLoader.initialized = false;
        toggleButton.setPosition( toggleXPositions[ 0 ], toggleButton.getY() );
        setToggleVisible( true );
        updateLinkArrow();

        setHelpIconVisible( false );
        return;
    }

    final public void
        onRight (  )
    {
        // Right does nothing when the switch is already on.
        if ( SettingsLoader.initialized ) return;

        SoundPlayer.playSound( "activated" );
        setToggleVisible( false );
        SettingsLoader.initialized = true;
        toggleButton.setPosition( toggleXPositions[ 1 ], toggleButton.getY() );
        setToggleVisible( true );
        updateLinkArrow();

        setHelpIconVisible( true );
        return;
    }

    final protected void
        onActivate ( final int t )
    {
        // On entry the arrow is shown and the help icon follows the current switch state.
        setLinkArrowVisible( true );

        if ( SettingsLoader.initialized ) {
            setHelpIconVisible( true );
        } else {
            setHelpIconVisible( false );
        }
        return;
    }

    private void
        setLinkArrowVisible ( final boolean v )
    {
        linkArrow.setVisible( v );
        linkArrow.repaintArea();
        return;
    }

    private void
        setHelpIconVisible ( final boolean v )
    {
        if ( helpIconEnabled ) {
            helpIcon.setVisible( v );
            helpIcon.repaintArea();
        }
        return;
    }

    final public void
        refresh (  )
    {
        // Nothing to refresh.
        return;
    }

    final public void
        onUp (  )
    {
        SoundPlayer.playSound( "selected" );
        setLinkArrowVisible( false );
        setHelpIconVisible( false );

        // Leaves the toggle menu and returns control through MenuNavigation.
        MenuNavigation.exitMenuToggle();
        return;
    }

    final public void
        onDown (  )
    {
        // Down has no action here.
        return;
    }

    final
    public void
        setButtonColor( final int i, final Color c )
    {
        setLinkArrowVisible( false );
        setHelpIconVisible( false );

        MenuNavigation.exitMenuToggle();
        // The toggle menu is left first, then the parent handles the colour key.
        getParent().setButtonColor( i, c );

        return;
    }

}
