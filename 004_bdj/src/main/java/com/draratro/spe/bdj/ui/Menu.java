package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.Logger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Mega simple implemenation to help with menu organization
 */
public abstract class Menu extends PageRegistry implements MenuKeyHandler
{
	
	/**
	 * Global record of open menus in opening order; closeAll pops them newest first.
	 */
	private static Stack openMenus = new Stack();
	
	public static void closeAll() 
	{
		while( !openMenus.empty() )
		{
			((Menu)openMenus.pop()).close(0);
		}
	}	
	
	protected Menu(String text) throws IllegalArgumentException 
	{
		super(text);
	}
	
	// Optional: Create menu with parent.
	protected Menu(String id, Menu parent) throws IllegalArgumentException 
	{
		super(id);
		this.parent = parent;
		parent.addChild(this);
	}


	private Menu parent = null;
	
	
	private ArrayList children = new ArrayList();
	
	
	protected void addChild(Menu child)
	{
		children.add(child);
	}
	
	
	public ArrayList getChildren()
	{
		return children;
	}
	
	
	public Menu getChild(int which) throws IllegalArgumentException
	{
		Menu c;
		if( which < children.size() && which >= 0 )
		{
			c = (Menu)children.get(which);
		}
		else
		{
			throw new IllegalArgumentException("Menu("+getId( )+ ").OpenChild no such child with index " + which);
		}

		return c;
	}

	
	public Menu openNestedChild(int reason, int which) throws IllegalArgumentException
	{
		Menu c;
		if (which<children.size() && which >= 0)
		{
			c = ((Menu)children.get(which)).open(reason);
		}
		else
		{
			throw new IllegalArgumentException("Menu("+getId( )+ ").OpenChild no such child with index " + which);
		}

		return c;
	}


	/**
	 * Closes this menu and all it's children closing always begins from the bottom.
	 * Parent is activated if this menu previously had focus. 
	 */
	public synchronized Menu close(int reason)
	{
		Menu focus = null;
		focus = closeRecursive(reason);
		
		if (EventManager.getInstance().getFocus() == this)
		{
			EventManager.getInstance().setFocus(null);
			if (parent != null)
			{
				parent.doActivate(reason);
			}
		}
		else 
		{
			if (focus!=null)
			{
				// Handles the case when this menu and its children are
				// all closed but focus was held by one of them
				EventManager.getInstance().setFocus(null);
				focus.doActivate(reason);
			}

		}
		
		return this;
	}


	/**
	 * @param reason
	 * @return The parent of the focused menu, if this menu or any of its children held focus. 
	 */
	
	protected synchronized Menu closeRecursive(int reason)
	{
		// Already-closed menus return null, which also stops recursion through subtrees that are
		// closed.
		if( !open )
			return null;
		open = false;

		Logger.log(DebugLevel.LEVEL_800, "Menu._Close: " + getId( ));
		Menu preferredFocus = null;
		Menu activeChild = null;
	  
		// Children close before this menu's onClose runs; the last child reporting focus wins.
		for (int i=0; i<children.size(); i++)
		{
			if ((activeChild= ((Menu)children.get(i)).closeRecursive(reason))!=null)
			{
				preferredFocus = activeChild;
			}
		}
		
		try 
		{
			onClose(reason);
		}
		catch(Exception e) 
		{
			Logger.log(DebugLevel.LEVEL_1000,"Menu.onClose: " + getId( ) + " : " + e.toString());
			e.printStackTrace();
		}
		
		if (openMenus.contains(this))
		{
			openMenus.remove(this);
		}

		if (EventManager.getInstance().getFocus() == this)
		{
			// Returns the parent as the new focus candidate when this menu is the focused one.
			return parent;
		}
		
		return preferredFocus;
	}


	public synchronized Menu open(int reason)
	{
		if (open) 
			return this;
		
		// If the Parent isn't open we force it to open first
		
		if (parent != null && parent.isOpen()==false)
		{
			Logger.log("Forcing Parent Menu to Open due to Child.");
			ArrayList siblings = parent.getChildren();
			for (int i=0; i< siblings.size(); i++)
				if (siblings.get(i)==this)
				{
					// The parent receives a negative reason, -(index+1), so onOpen can tell it was
					// opened for a given child; index 0 gives -1.
					parent.open(-(i+1));
					break;
				}
		}
		
		Logger.log(DebugLevel.LEVEL_800, "Menu.Open: " + getId( ));
		open = true;
		openMenus.add(this);
		
		try 
		{
			onOpen(reason);
		}
		catch(Exception e) 
		{
			Logger.log(DebugLevel.LEVEL_1000,"Menu.onOpen: " + getId( ) + " : " + e.toString());
			e.printStackTrace();
		}

		return this;
	}

	
	private boolean open = false;
	
	
	public synchronized Menu activate(int reason)
	{
		if (!open)
		{
			return this;	
		}
		
		Logger.log(DebugLevel.LEVEL_800, "Menu.Activate: " + getId( ));
		EventManager.getInstance().setFocus(this);
		
		try 
		{
			onActivate(reason);
		}
		catch(Exception e) 
		{
			Logger.log(DebugLevel.LEVEL_1000,"Menu.onActivate: " + getId( ) + " : " + e.toString());
			e.printStackTrace();
		}
		
		return this;
	}

	

	// Protected, Package Private: Methods
	
	protected synchronized Menu doActivate(int reason)
	{
		Menu focusTarget = this;

		Logger.log(DebugLevel.LEVEL_800, "Menu._Activate: " + getId( ));
		// A closed menu hands activation up to its nearest open ancestor; a closed root returns
		// itself without taking focus.
		if (!open)
		{
			if (parent != null)
				return parent.doActivate(reason);
		}
		else
		{
			focusTarget = activate(reason);
		}
		return focusTarget;
	}


	
	protected abstract void    onClose(int reason);

	protected abstract void    onOpen(int reason);

	protected abstract void    onActivate(int reason);



	// Public Accessor Methods:
	
	public Menu getParent() 
	{
		return parent;
	}
	
	
	// Returns TRUE if the menu is open
	public boolean isOpen()
	{
		return open;
	}
	
	   
	// Text Navigation
	public ArrayList textNavigation(ArrayList Display)
	{
		ArrayList e = null;
		return e;
	}
	
	// IR remote buttons, handed to the menu's handlers below
	public void keyEnter() { activateSubmenu(); }
	public void keyLeft() { moveLeft(); }
	public void keyRight() { moveRight(); }
	public void keyUp() { moveUp(); }
	public void keyDown() { moveDown(); }
	public void keyPopupMenu() { onBackKey(); }
	public void keyColor(int Colour, Color c) { onColorKey(Colour, c); }
	public void keyNumber(int Number) { onKeyPressed(Number); }

	public void focusLost() {}
	public void focusGained() { onFocus(); }
	public void keyOther(int key) {}

	// Key handlers of the menus; a list menu hands Left and Right on with delegateLeft/Right
	public void moveUp() {}
	public void moveDown() {}
	public void moveLeft() { delegateLeft(); }
	public void moveRight() { delegateRight(); }
	public void delegateLeft() {}
	public void delegateRight() {}
	public void activateSubmenu() {}
	public void onColorKey(int id, Color c) {}
	public void onKeyPressed(int keyCode) {}
	public void onBackKey() { resetTimeout(); }
	public void onFocus() {}
	public void setItemColor(int index, Color c) {}

	/** Popup key: passed up to the menu that keeps the inactivity timeout. */
	public void resetTimeout()
	{
		if (parent != null) parent.resetTimeout();
	}

	public void dispose() {}

	// Menus that keep a state or a selection (the special-feature pop-ups) take these
	public void setState(int state) {}
	public void select(int index) {}
}
