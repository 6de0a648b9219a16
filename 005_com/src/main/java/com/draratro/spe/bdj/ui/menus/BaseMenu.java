/*
 * Builds a tree of menus from template settings and tracks which of them are open. Each
 * constructor creates its root container and registers with its parent. It then builds the child
 * menus through MenuFactory before it loads its background, buttons and layout, so children finish
 * construction before their parents. openMenu opens any closed ancestors first and pushes onto a
 * shared stack, activateMenu makes a menu the EventManager's current one, and closeMenu closes a
 * whole subtree and passes activation to the nearest open ancestor. Key presses and most UI hooks
 * are forwarded up the parent chain to the top menu.
 */
package com.draratro.spe.bdj.ui.menus;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.ui.BoxLayoutUtil;
import com.draratro.spe.bdj.ui.ConditionalButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Focusable;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.StatefulButton;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.commands.Command;
import com.draratro.spe.bdj.ui.commands.OpenChildMenuCommand;
import com.draratro.spe.bdj.ui.commands.PlayAllAvCommand;
import com.draratro.spe.bdj.ui.commands.PlayAvCommand;
import com.draratro.spe.bdj.ui.rules.Rule;
import com.draratro.spe.bdj.utility.StringUtil;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Stack;

import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HRcEvent;

/**
 * Interface for an HAVi menu. All menus, from main menu to title details are
 * created using this class. This interface dictates a standard layout and some
 * necessary primitives for creating a mutli-tier menu system.
 */
public abstract class BaseMenu extends IdentifiedResource implements Focusable, ActionListener
{
    /**
     * Every constructed menu is appended at the end of its constructor. Children are built inside
     * their parent's constructor, so descendants come before ancestors, which sets the order
     * findButton searches in.
     */
    static private ArrayList allMenus = new ArrayList();
    /**
     * Holds the currently open menus, pushed by openMenu and removed by doClose. Ancestors opened
     * on a child's behalf are pushed before that child, so closeAll pops the deeper menu first.
     */
    static private Stack openMenus = new Stack();
    private BaseMenu parent = null;
    /**
     * Child menus in creation order. A child's index here is what openMenu negates and shifts by
     * one when it forces this menu open for that child.
     */
    private ArrayList children = new ArrayList();
    /**
     * Guards openMenu, doClose and activateMenu, so a repeated open or close does nothing and a
     * closed menu cannot be activated.
     */
    private boolean opened = false;
    private ContainerWidget root;
    private TexturedWidget backgroundImage;
    private String name;
    /**
     * Stays null until loadButtons finds a names entry. hasButtons and deactivateButtons test for
     * that; the other button helpers assume the array is set.
     */
    private StatefulButton[] buttons;

    protected BaseMenu( String name ) throws IllegalArgumentException
    {
        this( name, null );
    }

    protected BaseMenu( String name, BaseMenu parent )
            throws IllegalArgumentException
    {
        super( nameOf( name, parent ) );

        // The container id joins the parent's resource id and the name without a separator. For
        // example, parent id main and name extras give mainextras-root, while a top-level menu
        // named extras gets extras-root. The container starts hidden.
        root = (parent == null ? new ContainerWidget( name + "-root" )
                : new ContainerWidget( parent.getResourceId() + name
                        + "-root" ));
        root.setVisible( false );

        // store the name of the menu to make some things easier
        this.name = name;

        // add yourself as a child to your parent.
        this.parent = parent;
        if( parent != null )
        {
            parent.addChild( this );
        }

        // automatically create child menus and hook them up so that they
        //  can open and close themselves.
        loadChildMenus();
        // The background must load before layoutButtons, which lays the buttons out inside the
        // background's screen bounds. A template that lists buttons therefore needs a background
        // image entry too.
        loadBackgroundImage();
        loadButtons();

        applyBackgroundPosition();

        layoutButtons();
        // Registered last, after every child menu built above has already registered itself.
        allMenus.add( this );
    }

    /**
     * Finds the given button and returns the one after it, but only when that next button's
     * secondary command is a PlayAvCommand or PlayAllAvCommand. It returns null when the button is
     * last, is not found, or is followed by a non-playback button. The menu must have buttons.
     */
    public StatefulButton getNextActionButton( StatefulButton button )
    {
        for( int i = 0; i < getButtons().length; ++i )
        {
            if( getButtons()[i].equals( button ) )
            {
                if( i < getButtons().length - 1 )
                {
                    Command nextCommand = getButtons()[i + 1]
                            .getSecondaryCommand();
                    if( nextCommand instanceof PlayAvCommand
                            || nextCommand instanceof PlayAllAvCommand )
                    {
                        return getButtons()[i + 1];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the button after the given one in template order, matched with equals, or null when
     * it is last or not in this menu.
     */
    public StatefulButton getNextButton( StatefulButton button )
    {
        for( int i = 0; i < getButtons().length; ++i )
        {
            if( getButtons()[i].equals( button ) )
            {
                if( i < getButtons().length - 1 )
                { return getButtons()[i + 1]; }
            }
        }
        return null;
    }

    /**
     * Returns the button whose OpenChildMenuCommand targets the given menu, comparing the
     * command's sub-menu id with the menu's name and ignoring case. Returns null when no button
     * does.
     */
    public StatefulButton getButtonForMenu( BaseMenu menu )
    {
        for( int i = 0; i < getButtons().length; ++i )
        {
            if( getButtons()[i].getSecondaryCommand() instanceof OpenChildMenuCommand )
            {
                OpenChildMenuCommand openChildMenuCommand = (OpenChildMenuCommand) getButtons()[i]
                        .getSecondaryCommand();
                if( openChildMenuCommand.getSubMenuId().equalsIgnoreCase(
                        menu.getName() ) )
                { return getButtons()[i]; }
            }
        }
        return null;
    }

    /**
     * Searches every constructed menu, descendants before ancestors, and skips menus without
     * buttons. Returns the first button whose PlayAvCommand or PlayAllAvCommand added value equals
     * filename, ignoring case, or null.
     */
    public static StatefulButton findButton( String filename )
    {
        for( int i = 0; i < allMenus.size(); ++i )
        {
            BaseMenu menu = (BaseMenu) allMenus.get( i );
            if( menu.hasButtons() )
            {
                StatefulButton[] buttons = menu.getButtons();
                for( int j = 0; j < buttons.length; j++ )
                {
                    Command command = buttons[j].getSecondaryCommand();
                    if( command instanceof PlayAvCommand )
                    {
                        PlayAvCommand playVideoCommand = (PlayAvCommand) command;
                        if( playVideoCommand.getAddedValue()
                                .equalsIgnoreCase( filename ) )
                        {
                            return buttons[j];
                        }
                    }
                    else if( command instanceof PlayAllAvCommand )
                    {
                        PlayAllAvCommand playVideosCommand = (PlayAllAvCommand) command;
                        if( playVideosCommand.getAddedValue().equalsIgnoreCase(
                                filename ) )
                        {
                            return buttons[j];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Selects the matching button through its own menu. Returns false only when no button matches
     * filename.
     */
    public static boolean activateButton( String filename )
    {
        StatefulButton button = findButton( filename );
        if( button == null )
        { return false; }
        button.getMenu().selectButton( button );
        return true;
    }

    /**
     * This method is intended as a hook to allow any addition work to be done
     * by the menu when selecting and entering from an outside menu. To use,
     * call getMenu() on the button, then call selectButton().
     * 
     * @param button
     *            button to select
     */
    public void selectButton( StatefulButton button )
    {
        // Walking up first opens each ancestor and, in each one, shows the button that leads down
        // toward this menu. Only then is the button's own menu handled.
        if( hasParent() )
        {
            getParent().activateChildButton( this );
        }
        button.getMenu().deactivateButtons();
        button.show();
        // The button's menu is opened with activation 88 and then made current with activation 0.
        // If it is already open, openMenu returns it unchanged and only the activation step has an
        // effect.
        button.getMenu().openMenu( 88 )
                .activateMenu( 0 );
    }

    /**
     * Recurses to the top menu first, so ancestors are handled top-down. Each one hides all its
     * buttons, shows the one whose OpenChildMenuCommand names the given child, then opens itself
     * with activation 88. A menu without buttons only opens.
     */
    private void activateChildButton( BaseMenu menu )
    {
        if( hasParent() )
        {
            getParent().activateChildButton( this );
        }
        if( hasButtons() )
        {
            deactivateButtons();
            for( int i = 0; i < getButtons().length; ++i )
            {
                Command command = getButtons()[i].getSecondaryCommand();
                if( command instanceof OpenChildMenuCommand )
                {
                    OpenChildMenuCommand openCommand = (OpenChildMenuCommand) command;
                    if( openCommand.getSubMenuId().equalsIgnoreCase(
                            menu.getName() ) )
                    {
                        StatefulButton button = getButtons()[i];
                        button.show();
                        break;
                    }
                }
            }
        }
        openMenu( 88 );
    }

    /**
     * Returns the name unchanged, so the parent has no effect on the resource id.
     */
    private static String nameOf( String name, BaseMenu parent )
    {
        return name;
    }

    /**
     * Reads this menu's comma-separated button list. For each button whose command is
     * OPEN_CHILD_MENU, ignoring case, it builds the named child menu through MenuFactory with this
     * menu as parent.
     */
    protected void loadChildMenus()
    {
        String buttonRoot = "template." + name + ".buttons.names";
        if( !Settings.getInstance().hasNode( buttonRoot ) )
        {
            DebugLog.log( "no buttons for menu: " + name );
            return;
        }
        DebugLog.log( "creating child menus for: " + buttonRoot );

        String[] buttonNameArr = Settings.getInstance().getStringArray( buttonRoot, ',' );
        for( int i = 0; i < buttonNameArr.length; ++i )
        {
            String commandRoot = "template." + buttonNameArr[i] + ".command";
            DebugLog.log( "command path: " + commandRoot );
            if( Settings.getInstance().hasNode( commandRoot )
                    && Settings.getInstance().getString( commandRoot )
                            .equalsIgnoreCase( "OPEN_CHILD_MENU" ) )
            {
                String commandData = Settings.getInstance().getString(
                        commandRoot + "-data" );
                // The data is split on ':' and the second field is the menu name, so data x:extras
                // gives extras. The data must contain at least one ':'.
                String[] subArr = StringUtil.split( commandData, ':' );
                String menuName = subArr[1];

                String template = Settings.getClassName( menuName );

                // Any Throwable, including one from the child's own constructor, is logged here,
                // so one bad child does not stop this menu or its other children from being built.
                try
                {
                    MenuFactory.getInstance().createMenu( template, menuName,
                            this );
                }
                catch( Throwable e )
                {
                    DebugLog.log( "Couldn't create menu for button: "
                            + buttonNameArr[i] + ". See stack trace below." );
                    DebugLog.logStackTrace( e );
                }
            }
        }
    }

    /**
     * Lays out every button inside the background's screen bounds, using the four x and y
     * alignment strings under template.<name>.buttons. Does nothing when the menu has no buttons.
     */
    protected void layoutButtons()
    {
        if( hasButtons() )
        {
            BoxLayoutUtil.layoutItems(
                    getButtons(),
                    getBackgroundImage().getScreenBounds(),
                    Settings.getInstance().getString(
                            "template." + getName()
                                    + ".buttons.x-alignment-type" ),
                    Settings.getInstance().getString(
                            "template." + getName() + ".buttons.x-data" ),
                    Settings.getInstance().getString(
                            "template." + getName()
                                    + ".buttons.y-alignment-type" ),
                    Settings.getInstance().getString(
                            "template." + getName() + ".buttons.y-data" ) );
        }
    }

    /**
     * Moves the root container to the two comma-separated integers under background.xy, x first.
     * Without that entry the container keeps its position.
     */
    protected void applyBackgroundPosition()
    {
        if( Settings.getInstance().hasNode( "template." + name + ".background.xy" ) )
        {
            int[] xy = Settings.getInstance().getIntArray(
                    "template." + name + ".background.xy", ',' );
            root.setPosition( xy[0], xy[1] );
        }
    }

    /**
     * Creates the background widget inside the root container only when an image path is set;
     * otherwise backgroundImage stays null.
     */
    protected void loadBackgroundImage()
    {
        String imagePath = "template." + name + ".background.image";
        DebugLog.log( "background image path: " + imagePath );
        if( Settings.getInstance().hasNode( imagePath ) )
        {
            backgroundImage = new TexturedWidget( getResourceId() + "-bgimg",
                    getRoot(), Settings.getInstance().getString( imagePath ) );
        }
    }

    /**
     * This function loads all information needed to create the buttons,
     * including their current indicators as well as what command they should do
     * when selected.
     */

    protected void loadButtons()
    {
        String buttonRoot = "template." + name + ".buttons.names";
        if( !Settings.getInstance().hasNode( buttonRoot ) )
        {
            DebugLog.log( "no buttons for menu: " + name );
            return;
        }

        String[] buttonNameArr = Settings.getInstance().getStringArray( buttonRoot, ',' );
        // One slot per listed name, so button i matches the name's position and takes the id
        // suffix -btn-i.
        buttons = new StatefulButton[ buttonNameArr.length ];
        for( int i = 0; i < buttonNameArr.length; ++i )
        {
            String buttonPath = "template." + buttonNameArr[i];
            DebugLog.log( "button path: " + buttonPath );
            String typePath = buttonPath + ".type";
            // DOUBLE_CONTEXT buttons take a second image list from type-data.img and a Rule built
            // from type-data.rule. Every other button uses exactly the first three entries of img,
            // so that list needs at least three.
            if( Settings.getInstance().hasNode( typePath )
                    && Settings.getInstance().getString( typePath )
                            .equalsIgnoreCase( "DOUBLE_CONTEXT" ) )
            {
                String[] buttonImages = Settings.getInstance().getStringArray(
                        buttonPath + ".img", ',' );
                String[] alternateButtonImages = Settings.getInstance()
                        .getStringArray( buttonPath + ".type-data.img",
                                ',' );
                buttons[i] = new ConditionalButton( this, getRoot(),
                        getResourceId() + "-btn-" + i, buttonImages,
                        alternateButtonImages, Rule.create( Settings.getInstance()
                                .getString(
                                        buttonPath + ".type-data.rule" ) ) );
            }
            else
            {
                String[] buttonImages = Settings.getInstance().getStringArray(
                        buttonPath + ".img", ',' );
                buttons[i] = new StatefulButton( this, getRoot(),
                        getResourceId() + "-btn-" + i, buttonImages[0],
                        buttonImages[1], buttonImages[2] );
            }

            // The command is created only after the button exists, because Command.create receives
            // the button itself along with the command and command-data strings.
            buttons[i].setCommand( Command.create(
                    this,
                    buttons[i],
                    Settings.getInstance().getString(
                            buttonPath + ".command" ),
                    Settings.getInstance().getString(
                            buttonPath + ".command-data" ) ) );

            String indicatorPath = buttonPath + ".indicator";
            if( Settings.getInstance().hasNode( indicatorPath + ".type" ) )
            {
                String indicatorType = Settings.getInstance().getString(
                        indicatorPath + ".type" );
                // An indicator type containing COPY redirects to another button's indicator
                // settings. For example, COPY:playBtn makes every key read below, type included,
                // come from template.playBtn.indicator.
                if( indicatorType.indexOf( "COPY" ) != -1 )
                {
                    String[] typeArr = StringUtil.split( indicatorType, ':' );
                    indicatorPath = "template." + typeArr[1] + ".indicator";
                }

                buttons[i].initIndicators( Settings.getInstance().getString(
                        indicatorPath + ".type" ),
                        Settings.getInstance().getStringArray(
                                indicatorPath + ".image",
                                ',' ), Settings.getInstance().getStringArray(
                                indicatorPath + ".x-alignment-type", ',' ),
                        Settings.getInstance().getStringArray(
                                indicatorPath + ".x-data",
                                ',' ), Settings.getInstance().getStringArray(
                                indicatorPath + ".y-alignment-type", ',' ),
                        Settings.getInstance().getStringArray(
                                indicatorPath + ".y-data",
                                ',' ) );
            }
        }
        // The first listed button starts shown, so the names list must hold at least one entry.
        buttons[0].show();
    }

    protected StatefulButton[] getButtons()
    {
        return buttons;
    }

    protected boolean hasButtons()
    {
        return buttons != null ? true : false;
    }

    protected TexturedWidget getBackgroundImage()
    {
        return backgroundImage;
    }

    protected ContainerWidget getRoot()
    {
        return root;
    }

    /**
     * Close all menus.
     */
    static public void closeAll()
    {
        // Pops until the stack is empty instead of iterating over it, because closing also removes
        // closed descendants from the stack. Each menu is closed with activation 0.
        while( !openMenus.empty() )
        {
            ((BaseMenu) openMenus.pop()).closeMenu( 0 );
        }
    }

    /**
     * Add a child menu.
     * 
     * @param child
     *            Instance of a menu to add.
     */

    protected void addChild( BaseMenu child )
    {
        children.add( child );
    }

    protected ArrayList getChildren()
    {
        return children;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Get a child menu by its index.
     * 
     * @param childIndex
     *            Index into children list.
     */
    public BaseMenu getChild( int childIndex ) throws IllegalArgumentException
    {
        if( childIndex >= children.size() || childIndex < 0 )
        { throw new IllegalArgumentException( "Menu(" + getResourceId()
                + ").OpenChild no such child with index " + childIndex ); }

        return (BaseMenu) children.get( childIndex );
    }

    /**
     * Find a child menu by name, ignoring case.
     */
    public BaseMenu getChildByName( String childName )
            throws IllegalArgumentException
    {
        // Case-insensitive linear search that returns the first matching child. No match throws
        // instead of returning null.
        for( int i = 0; i < children.size(); ++i )
        {
            BaseMenu child = (BaseMenu) children.get( i );
            DebugLog.log( "child menu name: " + child.getName() );
            if( child.getName().equalsIgnoreCase( childName ) )
            { return child; }
        }

        throw new IllegalArgumentException( "cannot find child of name: "
                + childName + " for menu " + name );
    }

    /**
     * Open a child menu via the open child button.
     * 
     * @param activation
     *            Activation type to pass along to the child.
     * @param childIndex
     *            Index into children list.
     */
    public BaseMenu getDescendant( int activation, int childIndex )
            throws IllegalArgumentException
    {
        // Unlike getChild, this opens the child at that index with the given activation and
        // returns it.
        if( childIndex >= children.size() || childIndex < 0 )
        { throw new IllegalArgumentException( "Menu(" + getResourceId()
                + ").OpenChild no such child with index " + childIndex ); }

        return ((BaseMenu) children.get( childIndex )).openMenu( activation );
    }

    /**
     * Close an open menu via the close button.
     * 
     * @param activation
     *            Activation type to pass along to the parent.
     */
    synchronized public BaseMenu closeMenu( int activation )
    {
        // doClose closes the subtree first, then the current-menu check decides where activation
        // goes. When this menu was current, the current menu is cleared and activation climbs from
        // the parent to the nearest open menu.
        BaseMenu menuToResolve = doClose( activation );
        if( EventManager.getInstance().getCurrentMenu() == this )
        {
            EventManager.getInstance().setCurrentMenu( null );
            if( this.parent != null )
            {
                this.parent.resolveActivation( activation );
            }
        }
        else if( menuToResolve != null )
        {
            EventManager.getInstance().setCurrentMenu( null );
            menuToResolve.resolveActivation( activation );
        }
        return this;
    }

    /**
     * Closes every child before running this menu's own onClose, so a subtree shuts bottom-up. A
     * menu that is already closed returns null at once, which makes repeated closes harmless.
     * Otherwise it returns the parent when this menu is EventManager's current menu, and null when
     * it is not.
     */
    protected synchronized BaseMenu doClose( int activation )
    {
        if( !opened )
        { return null; }
        opened = false;
        DebugLog.log( "Menu._Close: " + getResourceId() );

        BaseMenu menuToResolve = null;
        for( int i = 0; i < children.size(); ++i )
        {
            BaseMenu retMenu = ((BaseMenu) children.get( i ))
                    .doClose( activation );
            if( retMenu != null )
            {
                menuToResolve = retMenu;
            }
        }

        try
        {
            // Exceptions from onClose are logged and swallowed, so the menu still leaves the open
            // stack.
            onClose( activation );
        }
        catch( Exception e )
        {
            DebugLog.log( "Menu.onClose: " + getResourceId() + " : "
                    + e.toString() );
            e.printStackTrace();
        }

        // remove myself from the open menu stack.
        if( openMenus.contains( this ) )
        {
            openMenus.remove( this );
        }

        if( EventManager.getInstance().getCurrentMenu() == this )
        {
            DebugLog.log( " + + + returning m_parent : "
                    + (parent != null ? parent.getResourceId() : "null") );
            return parent;
        }
        else
        {
            DebugLog.log( " + + + returning NULL" );
            return null;
        }
    }

    /**
     * Open this menu via the open button.
     * 
     * @param activation
     *            Activation type to pass along to the child.
     */
    synchronized public BaseMenu openMenu( int activation )
    {
        // Opening is idempotent: an open menu returns itself without calling onOpen again.
        if( opened )
        { return this; }

        // if this menu is opened while its parent is closed,
        //  force the parent open first.
        if( parent != null && !parent.isOpened() )
        {
            DebugLog.log( "Forcing Parent Menu to Open due to Child." );
            ArrayList list = parent.getChildren();
            for( int i = 0; i < list.size(); ++i )
            {
                if( list.get( i ) == this )
                {
                    // The parent receives a negative activation that encodes which child forced it
                    // open. Child index i gives -(i+1), so the second child gives -2 and the value
                    // is never 0 or above. This recursion opens closed ancestors from the top
                    // down.
                    parent.openMenu( -(i + 1) );
                    break;
                }
            }
        }

        DebugLog.log( "Menu.Open: " + getResourceId() );

        // opened is set and the menu pushed before onOpen runs, so the menu counts as open even if
        // onOpen throws.
        opened = true;
        openMenus.add( this );
        try
        {
            onOpen( activation );
        }
        catch( Exception e )
        {
            DebugLog.log( "Menu.onOpen: " + getResourceId() + " : "
                    + e.toString() );
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Only an open menu can become current; a closed one logs and returns itself unchanged. The
     * current menu is set before onActivate runs.
     */
    public synchronized BaseMenu activateMenu( int activation )
    {
        if( !opened )
        {
            DebugLog.log( "menu not opened, cannot activate" );
            return this;
        }
        DebugLog.log( "Menu.Activate: " + getResourceId() );

        EventManager.getInstance().setCurrentMenu( this );

        try
        {
            onActivate( activation );
        }
        catch( Exception e )
        {
            DebugLog.log( "Menu.onActivate: " + getResourceId() + " : "
                    + e.toString() );
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Walks up the parent chain to the first open menu and activates it. If no menu in the chain
     * is open, the top menu is returned without being activated.
     */
    protected synchronized BaseMenu resolveActivation( int activation )
    {
        DebugLog.log( "Menu._Activate: " + getResourceId() );

        if( !opened )
        {
            DebugLog.log( "Menu._Activate: !_opened" );
            if( parent != null )
            {
                DebugLog.log( "Menu._Activate: m_parent._Activate(type)" );
                return parent.resolveActivation( activation );
            }
            else
            {
                DebugLog.log( "Menu._Activate: return this" );
                return this;
            }
        }
        else
        {
            DebugLog.log( "activating this menu: " + getResourceId() );
            return activateMenu( activation );
        }
    }

    protected abstract void onClose( int activation );

    protected abstract void onOpen( int activation );

    protected abstract void onActivate( int activation );

    public boolean hasParent()
    {
        return parent != null ? true : false;
    }

    public BaseMenu getParent()
    {
        return parent;
    }

    public boolean isOpened()
    {
        return opened;
    }

    /**
     * Returns null and ignores the list passed in.
     */
    public ArrayList collect( ArrayList focusables )
    {
        return null;
    }

    public void handleKey( int keyCode )
    {
        // Every key press restarts both pop-up timers before it is dispatched.
        MenuPopUp.bumpPopUpTimer();
        AvPopUpMenu.bumpPopupTimer();

        // Raw key codes route to select, unlock, activate and deactivate. 116 clears only when
        // ProjectSettings reports an emulated run, while 461 always clears.
        switch( keyCode )
        {

        case 37:
            select();
            break;

        case 39:
            unlock();
            break;

        case 38:
            activate();
            break;

        case 40:
            deactivate();
            break;

        case 116: // f5
            DebugLog.log( "f5" );
            if( ProjectSettings.isEmulated() )
            {
                clear();
            }
            break;

        case 461:
            clear();
            break;

        case KeyEvent.VK_0:
        case KeyEvent.VK_1:
        case KeyEvent.VK_2:
        case KeyEvent.VK_3:
        case KeyEvent.VK_4:
        case KeyEvent.VK_5:
        case KeyEvent.VK_6:
        case KeyEvent.VK_7:
        case KeyEvent.VK_8:
        case KeyEvent.VK_9:
            setStyle( keyCode );
            break;

        case HRcEvent.VK_COLORED_KEY_0:
        case HRcEvent.VK_COLORED_KEY_1:
        case HRcEvent.VK_COLORED_KEY_2:
        case HRcEvent.VK_COLORED_KEY_3:
        case HRcEvent.VK_COLORED_KEY_4:
        case HRcEvent.VK_COLORED_KEY_5:
            Color color = null;
            try
            {
                // The HAVi representation supplies the key's colour. An exception or a null colour
                // falls back to red, green and blue for colour keys 0 to 2, and to yellow for keys
                // 3 to 5.
                HEventRepresentation colorRepr = HRcCapabilities
                        .getRepresentation( keyCode );
                color = colorRepr.getColor();
            }
            catch( Exception e )
            {
            }
            if( color == null )
            {
                switch( keyCode )
                {
                case HRcEvent.VK_COLORED_KEY_0:
                    color = Color.red;
                    break;
                case HRcEvent.VK_COLORED_KEY_1:
                    color = Color.green;
                    break;
                case HRcEvent.VK_COLORED_KEY_2:
                    color = Color.blue;
                    break;
                default:
                    color = Color.yellow;
                    break;
                }
            }
            setColor( keyCode, color );
            break;

        case KeyEvent.VK_ENTER:
            reset();
            break;

        // Every key code not matched above goes to setOpacity, not only opacity keys.
        default:
            setOpacity( keyCode );
            break;
        }
    }

    /**
     * Each of these handlers forwards to the parent and then refreshes ancestors, so the call
     * climbs to the top menu. In this class they have no further effect; work happens only where a
     * menu class overrides them.
     */
    public void reset()
    {
        if( getParent() != null )
        {
            getParent().reset();
            refreshAncestors();
        }
    }

    public void select()
    {
        if( getParent() != null )
        {
            getParent().select();
            refreshAncestors();
        }
    }

    public void unlock()
    {
        if( getParent() != null )
        {
            getParent().unlock();
            refreshAncestors();
        }
    }

    public void activate()
    {
        if( getParent() != null )
        {
            getParent().activate();
            refreshAncestors();
        }
    }

    public void deactivate()
    {
        if( getParent() != null )
        {
            getParent().deactivate();
            refreshAncestors();
        }
    }

    public void setColor( int keyCode, Color color )
    {
        // color must be non-null because it is logged before forwarding; handleKey always supplies
        // one.
        DebugLog.log( "Menu.java - onColorPush w/ " + keyCode + ", "
                + color.toString() );
        if( getParent() != null )
        {
            getParent().setColor( keyCode, color );
            refreshAncestors();
        }
    }

    public void setStyle( int keyCode )
    {
        if( getParent() != null )
        {
            getParent().setStyle( keyCode );
            refreshAncestors();
        }
    }

    public void setOpacity( int keyCode )
    {
        if( getParent() != null )
        {
            getParent().setOpacity( keyCode );
            refreshAncestors();
        }
    }

    /**
     * Recurses to the top menu and does nothing else in this class.
     */
    protected void refreshAncestors()
    {
        if( getParent() != null )
        {
            getParent().refreshAncestors();
        }
    }

    /**
     * show removes this menu from ActionManager's UI listeners, and hide adds it back.
     */
    public void show()
    {
        DebugLog.log( "focus out called for: " + this.getResourceId() );
        ActionManager.getInstance().removeUiListener( this );
        DebugLog.log( "listener removed" );
    }

    public void hide()
    {
        DebugLog.log( "focus in called for: " + this.getResourceId() );
        ActionManager.getInstance().addUiListener( this );
        DebugLog.log( "listener added" );
    }

    /**
     * Forwards to the top menu without refreshing ancestors.
     */
    public void onHide()
    {
        if( getParent() != null )
        {
            getParent().onHide();
        }
    }

    /**
     * Sleeps on the calling thread. Any Throwable, interruption included, is ignored and the
     * method simply returns.
     */
    protected void pause( int millis )
    {
        try
        {
            Thread.sleep( millis );
        }
        catch( Throwable throwable )
        {
        }
    }

    /**
     * Forwards to the top menu, like onHide, with no refresh.
     */
    public void clear()
    {
        if( getParent() != null )
        {
            getParent().clear();
        }
    }

    /**
     * Hides every button; a menu without buttons returns at once.
     */
    public void deactivateButtons()
    {
        if( getButtons() == null )
            return;
        for( int i = 0; i < getButtons().length; ++i )
        {
            StatefulButton button = getButtons()[i];
            button.hide();
        }
    }
}
