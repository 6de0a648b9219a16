/*
 * Runs a carousel-style navigation menu with one button per configured category: the selected
 * button sits in the centre, and its neighbours are scaled, faded and shifted by per-slot
 * settings. Left and right step a wrapping selectedIndex. Each step runs updateButtons, which
 * closes any open submenu, link menu or "now" menu, lays the buttons out again, switches the
 * caption, and opens the submenu named at the same index in MenuNavigation.menuNames. Focus is
 * either on the carousel (1) or on the close button (0), and up and down move between them. Down
 * from the carousel hands input to the current submenu. The constructor reads all settings before
 * buildUi, and buildUi also publishes the background position that OnOffMenu reads.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.FeatureVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.CompoundTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Refreshable;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;
import com.draratro.dadc.file.scenebased.TimedEvent;

import java.awt.Color;
import java.util.ArrayList;

final public class
    MainNavigationMenu
    extends
        Menu
    implements
        Refreshable
{
    //
    // UI Members
    //

    private ContainerWidget
    root = null; // our UI root

    /**
     * Two-frame toggles: press shows frame 1 and unpress shows frame 0, as built in buildUi.
     */
    private ArrayTextureToggle
    leftArrow = null,
    rightArrow = null,
    closeButton = null;

    /**
     * Category names from SettingsLoader.categories. Their order fixes each button's index, and
     * each name also builds the button's image file name and its text resource key.
     */
    private String
        buttonNames[] = null;

    /**
     * Indexed by visible slot, not by button: slot 0 is the leftmost position and slot
     * buttonCount/2 is the centre; updateButtons maps slots to buttons.
     */
    private double
    buttonAlphas[] = null,
    buttonScales[] = null;

    /**
     * Horizontal pixel offset of each slot from originX.
     */
    private int
    buttonPosXOffsets[] = null;

    /**
     * Set once from the category count; every index is taken modulo this value.
     */
    final int
    buttonCount;

    /**
     * buttons shares indices with buttonNames. buttonNameLabel draws whichever frame of
     * buttonNameGroup is current.
     */
    private TexturedWidget
    buttons[] = null,
    buttonNameLabel = null;

    /**
     * One caption texture per button, in button order, so setIndex(selectedIndex) shows the
     * caption of the selected button.
     */
    private ArrayTexture
    buttonNameGroup = null;

    /**
     * originX/originY mark the carousel centre; after buildUi both include the background
     * position.
     */
    private int
    originX = 0,
    originY = 0,
    buttonNameOffsetY = 0,
    focus = 1; // 0 = close button, 1 = navigation buttons

    /**
     * Alpha that setActive(false) gives to the selected button, the caption and the arrows.
     */
    double
    deactivatedAlpha;

    /**
     * Submenu for the selected button, set by updateButtons once MenuNavigation.menuNames exists.
     * onClose, onDown and getCurrentMenuId expect it to be set.
     */
    private Menu
    currentMenu = null;

    /**
     * Index into buttons, buttonNames and MenuNavigation.menuNames; onLeft and onRight keep it in
     * 0..buttonCount-1.
     */
    private int
    selectedIndex;

    public
        MainNavigationMenu ( final String n, final Menu p )
        throws
            IllegalArgumentException
    {
        super( n, p );
        // Only an initial value; onOpen replaces it with the index passed to open.
        selectedIndex = SettingsLoader.getIntSetting( "settings.mainnav_default_buttonindex" );
        buttonNames =
            SettingsLoader.categories;
        buttonCount =
            buttonNames.length;
        buttons =
            new TexturedWidget[ buttonCount ];
        // buildUi later overwrites this with the value plus the background's y position.
        originY =
            SettingsLoader.getIntSetting( "settings.mainnav_buttons_pos_y" );
        buttonNameOffsetY =
            SettingsLoader.getIntSetting( "settings.mainnav_buttonname_pos_y" );
        deactivatedAlpha =
            SettingsLoader.getDoubleSetting( "settings.mainnav_button_deactivate_alpha" );
        // Must run before buildUi, because buildUi calls updateButtons, which reads the per-slot
        // arrays.
        parseSettings();
        buildUi();
    }

    /**
     *  Parses some string arrays containing settings values for position and alpha changes of the nav. btns
     */

    private void parseSettings() {
        // Each setting is a comma-separated list with one value per slot. For example, with five
        // categories the slots run z = -2..2, so each list needs five entries, such as alphas
        // "0.3,0.6,1,0.6,0.3".
        final String[] alphaTokens = TextUtil.split( SettingsLoader.getStringSetting( "settings.mainnav_button_alphas" ), ',' );
        final String[] scaleTokens = TextUtil.split( SettingsLoader.getStringSetting( "settings.mainnav_button_scaling" ), ',' );
        final String[] posXTokens = TextUtil.split( SettingsLoader.getStringSetting( "settings.mainnav_button_posxchange" ), ',' );

        // Arrays are sized by the alpha list, but the loop below runs once per category, so every
        // list needs at least that many entries.
        buttonAlphas = new double[ alphaTokens.length ];
        buttonScales = new double[ alphaTokens.length ];
        buttonPosXOffsets = new int[ alphaTokens.length ];

        try {
            for ( int i = 0; i < buttonNames.length; i++ ) {
                buttonAlphas[ i ] = Double.parseDouble( alphaTokens[ i ] );
                buttonScales[ i ] = Double.parseDouble( scaleTokens[ i ] );
                buttonPosXOffsets[ i ] = Integer.parseInt( posXTokens[ i ] );
            }
        } catch ( NumberFormatException nfe ) {
            // Parsing stops at the first bad number, and the remaining slots keep the array
            // default of 0.
            DebugLog.logLevel( DebugLevel.ERROR, "ERROR in setupParameter in MenuMainNavigation!" );
            nfe.printStackTrace();
        }
        return;
    }

    /**
     *  Creates the ui resources and positions them according to the settings xml file
     */

    private void
        buildUi (  )
    {
        // Main root
        root =
            new ContainerWidget( getId() + "Root" );
        // Stays hidden until onOpen.
        root.setVisible( false );

        // Background
        SettingsLoader.mainNavBgX = SettingsLoader.getIntSetting( "settings.mainnav_bg_posx_" + SettingsLoader.getStringSetting( "settings.windowPosition" ) );
        // mainNavBgX and mainNavBgY are shared through SettingsLoader. OnOffMenu reads them
        // to place its own background, so they must be set before that menu builds its UI.
        SettingsLoader.mainNavBgY = SettingsLoader.getIntSetting( "settings.mainnav_bg_posy" );
        // Buttons are anchored relative to the background, so moving the background with
        // windowPosition moves the whole carousel.
        originX = SettingsLoader.getIntSetting( "settings.mainnav_buttons_pos_x" ) + SettingsLoader.mainNavBgX;
        originY = SettingsLoader.getIntSetting( "settings.mainnav_buttons_pos_y" ) + SettingsLoader.mainNavBgY;

        final TexturedWidget navWindowBg =
            new TexturedWidget( getId() + "RootBG", root, (Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.mainnav_bg_texture" ) ) );
        navWindowBg.setPosition( SettingsLoader.mainNavBgX, SettingsLoader.mainNavBgY );
        navWindowBg.setVisible( true );

        // Setup CompoundTextures (button text)
        final ArrayList<Group> buttonNameGroupList = new ArrayList<Group>();
        // Expects "r,g,b". If any component is not an integer, the fixed fallback colour below is
        // used.
        final String[] color = TextUtil.split( SettingsLoader.getStringSetting( "settings.mainnav_but_text_color" ), ',' );
        int r, g, b;

        try {
            r = Integer.parseInt( color[ 0 ] );
            g = Integer.parseInt( color[ 1 ] );
            b = Integer.parseInt( color[ 2 ] );
        } catch (NumberFormatException nfe) {
            DebugLog.logLevel( DebugLevel.ERROR, "ERROR: wrong color parameter in cfconfig.xml (mainnav_but_text_color)" );
            r=255; g=220; b=27;
        }

        // The width of the first button image serves as the button width for every caption's
        // centring and for the label's left edge.
        final int p = ((Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.mainnav_button_prefix" ) + buttonNames[ 0 ] + ".png" )).getArea().width;


        final Color clrText = new Color( r, g, b );
        final Color clrShad = new Color( 0, 0, 0 );

        // Create buttons
        for ( int i = 0; i < buttonNames.length; i++ ) {
            // The image name is the prefix setting, then the category name, then ".png".
            buttons[ i ] =
                new TexturedWidget( getId() + "btn_tw_" + i, root, (Group)Resource.getResource( SettingsLoader.getStringSetting( "settings.mainnav_button_prefix" ) + buttonNames[ i ] + ".png" ) );
            // A centre origin makes setPosition place the middle of the button and makes setScale
            // grow it about that middle.
            buttons[ i ].setOrigin( 0.5, 0.5 );

            // Text for the button
            final String idtxt = TextResources.getText("menuMainNavCat" + SettingsLoader.categories[i].toUpperCase());
            final FontTexture ft =
                new FontTexture(
                    getId() + "nav_txt_" + i,
                    BdjTextParser.createStyledFont( clrText, 1, SettingsLoader.getIntSetting( "settings.mainnav_but_text_size" ), 0 ),
                    idtxt
                );

            final FontTexture shadow =
                new FontTexture(
                    getId() + "nav_txt_shadow_" + i,
                    BdjTextParser.createStyledFont( clrShad, 1, SettingsLoader.getIntSetting( "settings.mainnav_but_text_size" ), 0 ),
                    idtxt
                );

            // Black copy of the caption at 40% alpha, shifted 2 px right and 1 px down, giving a
            // drop shadow.
            shadow.setAlpha( 0.4 );
            shadow.setTranslation( 2, 1 );

            // The shadow is added before the text so the text is drawn over it.
            final ArrayList<Group> tmpShadow = new ArrayList<Group>();
            tmpShadow.add(shadow);
            tmpShadow.add(ft);

            // Compound text objects for centering the textes
            final CompoundTexture ct = new CompoundTexture( getId() + "nav_txt_compound" + i, tmpShadow );
            // Centres the caption in a p-wide box, nudged 3 px left and 4 px down. For example, p
            // = 120 and a caption width of 60 give 60 - 30 - 3 = 27.
            ct.setTranslation( p / 2 - ct.getArea().width / 2 - 3, 4 );

            buttonNameGroupList.add( ct );
        }

        // Add text textures to one array (state array), set offset so buttonname will match with the center button
        buttonNameGroup =
            new ArrayTexture( getId() + "btn_name_tw_at", buttonNameGroupList );
        // Starts on the middle caption; updateButtons then switches it to selectedIndex.
        buttonNameGroup.setIndexAndRedraw( buttonCount / 2 );

        // Add name of the currently selected button to the menu
        buttonNameLabel =
            new TexturedWidget( getId() + "btn_name_tw", root, buttonNameGroup );
        // Bottom-left origin. The x position puts the label's left edge at the left edge of a
        // centred p-wide button, which is the box the captions were centred in.
        buttonNameLabel.setOrigin( 0, 1 );
        buttonNameLabel.setPosition(
            originX - p / 2,
            originY + buttonNameOffsetY
        );

        // Lays out the buttons. It also opens the first submenu if MenuNavigation.menuNames is
        // already set.
        updateButtons();

        // Arrows
        final ArrayList<Group> leftArrowList = new ArrayList<Group>();
        // Index 0 is the normal image and index 1 is the pressed image; press and unpress switch
        // between them.
        leftArrowList.add( (Group)Resource.getResource( "a2leftn.png" ) );
        leftArrowList.add( (Group)Resource.getResource( "a2lefts.png" ) );
        final ArrayTexture leftArrowAT =
            new ArrayTexture( getId() + "leftArrow_at", leftArrowList );

        leftArrow =
            new ArrayTextureToggle( getId() + "arrow_tw_left", root, leftArrowAT );
        leftArrow.setOrigin( 0.5, 0.5 );
        // The arrows sit 70 px either side of the carousel centre.
        leftArrow.setPosition(
            originX - 70,
            originY
        );

        final ArrayList<Group> rightArrowList = new ArrayList<Group>();
        rightArrowList.add( (Group)Resource.getResource( "a2rightn.png" ) );
        rightArrowList.add( (Group)Resource.getResource( "a2rights.png" ) );
        final ArrayTexture rightArrowAT =
            new ArrayTexture( getId() + "rightrrow_at", rightArrowList );

        rightArrow =
            new ArrayTextureToggle( getId() + "arrow_tw_right", root, rightArrowAT );
        rightArrow.setOrigin( 0.5, 0.5 );
        rightArrow.setPosition(
            originX + 70,
            originY
        );

        // Close button
        final ArrayList<Group> closeBtnList = new ArrayList<Group>();
        closeBtnList.add( (Group)Resource.getResource( "mclose_n.png" ) ); // 0
        closeBtnList.add( (Group)Resource.getResource( "mclose_s.png" ) ); // 1

        final ArrayTexture closeBtnAT =
            new ArrayTexture( getId() + "closeBtn_at", closeBtnList );

        closeButton =
            new ArrayTextureToggle( getId() + "closeBtn", root, closeBtnAT );
        closeButton.setOrigin( 0.5, 0.5 );
        closeButton.setPosition(
            originX + SettingsLoader.getIntSetting( "settings.mainnav_close_posx" ),
            originY + SettingsLoader.getIntSetting( "settings.mainnav_close_posy" )
        );

        //
        // Move gracenote logo to home menu (manually)
        //

        final TexturedWidget gracenoteLogo = new TexturedWidget( getId() + "gracenote_logo", root, (Group)Resource.getResource( "powerdby.png" ) );
        final int px = SettingsLoader.getIntSetting( "settings.poweredby_logo_pos_x" ), py = SettingsLoader.getIntSetting( "settings.poweredby_logo_pos_y" );

        // Placed relative to the background, the same as mainNavBgX and mainNavBgY, with a
        // configured offset.
        gracenoteLogo.setPosition(
            SettingsLoader.getIntSetting( "settings.mainnav_bg_posx_" + SettingsLoader.getStringSetting( "settings.windowPosition" ) ) + px,
            SettingsLoader.getIntSetting( "settings.mainnav_bg_posy" ) + py
        );

        // Recomputes the clip once all children have been added to root.
        root.updateClip();
        return;
    }

    //
    // Opening and Closing
    //

    final protected void
        onClose ( final int t )
    {
        // Closes the selected submenu together with this menu. Unpressing makes the next open
        // start with the normal close-button frame.
        SoundPlayer.playSound( "activated" );
        currentMenu.close( 0 );
        root.setVisible( false );
        root.repaint();
        closeButton.unpress();
    }

    final protected void
        onOpen ( final int t )
    {
        // In onOpen, t is the index of the button to select; 0 or below picks the first, so
        // open(3) selects button 3.
        UiHelper.refreshNowMenus();
        selectedIndex = ( t <= 0 ) ? 0 : t;
        focus = 1;
        closeButton.unpress();
        // Carousel focus and full alpha are restored before updateButtons opens the submenu for
        // the new selection.
        setActive( true );
        DebugLog.log( "Open MainNavigation with type: "+ t );
        root.setVisible( true );
        updateButtons();
        ( (Menu) Resource.getResource( "menuIndicatorToggleNavigation" ) ).open( 0 );
        root.repaint();
        return;
    }

    final public void
        onBack (  )
    {
        // Back is handled entirely by the parent.
        getParent().onBack();
        return;
    }

    /**
     *  Called when the Enter(ok) button of the remote is pressed
     */

    final public void
        onPush (  )
    {
        // With focus on the close button, push resumes the paused video when pauseOnOpen is set
        // (skipped in emulator mode) and then closes this menu.
        if(focus==0)
        {
            if(!SettingsLoader.emulatorMode)
            if(VideoManager.getCurrentVideo().getRate()==0 && SettingsLoader.getBooleanSetting("settings.pauseOnOpen")==true){ DebugLog.log("Resume playing"); VideoManager.getCurrentVideo().resume();}
            SoundPlayer.playSound( "activated" );
            close( 0 );
            return;
        }

        // With focus on the carousel, push only refreshes the layout, and only when a link menu is
        // found; the submenu is entered through onDown instead.
        SoundPlayer.playSound( "selected" );

        // Change to the selected menu
        DebugLog.log( "OPEN currentMenu in MenuMainNavigation!!!!" );

       /*
        * Open the selected menu
        */

        if ( Menu.findLinkMenu() != null ) {
            // also the case if ony scene has been linked but the menu is still visible
            updateButtons();
        }

        return;
    }

    /**
     * Dims the carousel, switches currentMenu to the open link menu if there is one, and hands
     * input to that menu via activate.
     */
    private void
        activateCurrentMenu()
    {
        // Dim this menu
        setActive(false);

        // Take over the linked menu, if any
        if(Menu.findLinkMenu()!=null)
        {
            currentMenu = Menu.findLinkMenu();
            DebugLog.log("Changed current Menu "+Menu.findLinkMenu().getId());
        }

        DebugLog.log( "Try to activate "+currentMenu.getId() );

        currentMenu.activate( 0 );
    }

    final public void
        onLeft (  )
    {
        if ( focus != 1 ) return;

        SoundPlayer.playSound( "selected" );
        leftArrow.press();
        // Wraps leftwards; with five buttons, index 0 becomes (0 - 1 + 5) % 5 = 4.
        selectedIndex = ( selectedIndex - 1 + buttonCount ) % buttonCount;
        updateButtons();
        leftArrow.unpress();
        return;
    }

    final public void
        onRight (  )
    {
        if ( focus != 1 ) return;

        SoundPlayer.playSound( "selected" );
        rightArrow.press();
        // Wraps rightwards; with five buttons, index 4 becomes 0.
        selectedIndex = ( selectedIndex + 1 ) % buttonCount;
        updateButtons();
        rightArrow.unpress();
        return;
    }

    /**
     *  Called when the menu gets activated
     */

    final protected void
        onActivate ( final int t )
    {
        setActive( true );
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
        if ( focus != 1 ) return;

        SoundPlayer.playSound( "selected" );
        // Moves focus to the close button, shows its pressed frame and dims the carousel; left and
        // right are ignored until onDown.
        focus = 0;
        closeButton.press();
        setActive( false );
        return;
    }

    final public void
        onDown (  )
    {
        // From the close button, down returns focus to the carousel.
        if ( focus == 0 ) {
            SoundPlayer.playSound( "selected" );
            focus = 1;
            closeButton.unpress();
            setActive( true );
            return;
        }

        // The two "now" menus are entered through MenuNavigation.enterMenuToggle rather than
        // activateCurrentMenu.
        if(currentMenu.getId()=="menuNowScene" || currentMenu.getId()=="menuNowTimeLine") { setActive(false); MenuNavigation.enterMenuToggle(); return; }

        SoundPlayer.playSound( "selected" );
        activateCurrentMenu();
        return;
    }

    //
    // write new text and set alpha for the selcted button
    //

    private void
        updateButtons (  )
    {
        // Close any link menu
        Menu.closeLinkMenus();

        // Close the current menu
        if(currentMenu!=null && currentMenu.isOpen())
        currentMenu.close(0);

        // Hide menu NOW
        if(Resource.exists("menuNowTimeLine") && ((Menu)Resource.getResource("menuNowTimeLine")).isOpen()) ((Menu)Resource.getResource("menuNowTimeLine")).close(0);
        else
        if(Resource.exists("menuNowScene") && ((Menu)Resource.getResource("menuNowScene")).isOpen()) ((Menu)Resource.getResource("menuNowScene")).close(0);

        // Visits slots z = -k..k. With 5 buttons, k = 2 and selectedIndex 0, the buttons 3, 4, 0,
        // 1, 2 get slots 0..4. With an even count such as 4, z = -2 and z = 2 hit the same button,
        // so the later slot's values win.
        int k = buttonCount / 2;

        for ( int z = -k, i = 0; z < k + 1; z++, i++ ) {
            // Get index with array wrapping
            final int index = ( selectedIndex + z + buttonCount ) % buttonCount;

            // Set alpha, scale, position
            buttons[ index ].setScale( buttonScales[ i ], buttonScales[ i ] );
            buttons[ index ].setAlpha( buttonAlphas[ i ] );
            buttons[ index ].setPosition(
                originX + buttonPosXOffsets[ i ],
                originY
            );
        }

        // Set the new text
        buttonNameGroup.setIndex( selectedIndex );

        root.repaint();

        // The submenu is chosen by the same index as the button, from the name list in
        // MenuNavigation.
        if ( MenuNavigation.menuNames != null ) {
            currentMenu =
                (Menu)Resource.getResource( MenuNavigation.menuNames[ selectedIndex ] );

            currentMenu.open( 0 );
        }
    }

    /**
     * Changes only the selected button, the caption and the arrows; the other buttons keep their
     * slot alpha. Activating resets the selected button to 1.0, whatever its slot alpha was.
     */
    final public void
        setActive ( boolean b )
    {
        if ( b ) {
           buttons[ selectedIndex ].setAlpha( 1.0 );
           buttonNameGroup.setAlpha( 1.0 );

           leftArrow.setAlpha( 1.0 );
           rightArrow.setAlpha( 1.0 );

           root.repaint();
        } else {
           buttons[ selectedIndex ].setAlpha( deactivatedAlpha );
           buttonNameGroup.setAlpha( deactivatedAlpha );

           leftArrow.setAlpha( deactivatedAlpha );
           rightArrow.setAlpha( deactivatedAlpha );

           root.repaint();
        }
        return;
    }

    /**
     *  Color button event
     */

    final
    public void
        setButtonColor( final int i, final Color c )
    {
        // Green refreshes the "now" menus and the layout. Yellow behaves like push on the close
        // button. Blue, in debug mode only, rewinds to the current event. Red has no action.
        Color cc;

        // Map the key index to a color when no color object is given
        if ( c == null ) {
            switch ( i ) {
                case 0:
                cc =
                    Color.red;
                break;

                case 1:
                cc =
                    Color.green;
                break;

                case 2:
                cc =
                    Color.blue;
                break;

                default:
                cc =
                    Color.yellow;
                break;
            }
        } else cc = c;

        if ( Color.green.equals( cc ) ) {
            UiHelper.refreshNowMenus();
            updateButtons();
            return;
        }

        if ( Color.yellow.equals( cc ) ) {
            // Forcing focus 0 makes onPush take its close path.
            focus = 0;
            onPush();
            return;
        }

        if ( Color.blue.equals( cc ) ) {
            if ( DebugLog.debug ) {
                // Rewinds the scene player to the start of its current event and keeps the feature
                // video in step.
                TimedEvent ev = SettingsLoader.scenebasedPlayer.getCurrentEvent();

                if ( ev != null ) {
                    SettingsLoader.scenebasedPlayer.setTime( ev.getStart() );

                    // Emulator mode moves only the scene player, not the video.
                    if ( ! SettingsLoader.emulatorMode ) {
                        ( (VideoPlayer)(FeatureVideo)VideoManager.getVideo( "Feature" ) ).seekTo( ev.getStart() );
                    }
                    UiHelper.refreshNowMenus();
                }
            }
            return;
        }

        return;
    }

    /**
     *  Global event: used for the prev, act fkt
     */

    final
    public void
        onDigit( final int digId ) {
        // Debug-only digit keys: 1 jumps to the previous event, 2 refreshes the layout, and 3
        // restarts the current event.
        if(!DebugLog.debug) return; // only in debug mode
        switch(digId) {
            case 1:
            TimedEvent evt = SettingsLoader.scenebasedPlayer.getPreviousEvent();
            if(evt!=null) SettingsLoader.jumpToTimecode(evt);
            break;
            case 2:
            UiHelper.refreshNowMenus();
            updateButtons();
            break;
            case 3:
            evt = SettingsLoader.scenebasedPlayer.getCurrentEvent();
            if(evt!=null) SettingsLoader.jumpToTimecode(evt);
            break;
        }
    }

    final public String getCurrentMenuId()
    {
        // Returns the id of the submenu for the selected button.
        return currentMenu.getId();
    }

    final
    public void setCurrentMenu(String id){
        // Unknown ids are ignored. The menu is only recorded here, not opened.
        if(Resource.exists(id))
        currentMenu = (Menu)Resource.getResource( id );
    }

}
