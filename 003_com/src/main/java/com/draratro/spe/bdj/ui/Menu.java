package com.draratro.spe.bdj.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

/**
 * Node in the menu tree: open, activate and close pass up and down it and move the EventManager
 * focus.
 */
public abstract class Menu extends Resource {
	
	private Menu parent = null;
	private ArrayList children = new ArrayList();
	
	private boolean open = false;
	
	public static Stack openMenus = new Stack();
	
	/** Standard Constructor */
	protected Menu(String _id) throws IllegalArgumentException {
		super(_id);
	}
	
	/** Constructor For Submenus, Simplifies Parent/Children Relationship Configuration */
	protected Menu(String _id, Menu _parent) throws IllegalArgumentException {
		super(_id);
		//Add _parent to Menu.parent
		parent = _parent;
		//Add this as a _child of _parent's list of _children.
		_parent.addChild(this);
	}
	
	/** Add a child */
	protected final void addChild(Menu newChild) {
		children.add(newChild);
	}
	
	/** Get the list of children */
	public final ArrayList getChildren() {
		return children;
	}
	
	/** zero based */
	public final Menu openChild(int code, int child_index) throws IllegalArgumentException {
		// Valid indexes are 0 to size minus 1.
		if (child_index >= children.size() || child_index < 0) {
			throw new IllegalArgumentException("Menu(" + getId() + ").OpenChild no such child with index " + child_index);
		}
		else {
			Menu uiElement = (Menu)children.get(child_index);
			return uiElement.open(code);
		}
	}
	
	/** ADT Method */
	public final synchronized Menu close(int code) {
		boolean activated = false;
		Menu returnMenu = closeInternal(code);
		if (EventManager.getInstance().getFocus() == this) {
			EventManager.getInstance().setFocus(null);
			activated = true;
			if (parent != null) {
				parent.activateChain(code);
			}
		}
		if (!activated) {
			if (returnMenu != null) {
				activated = true;
				EventManager.getInstance().setFocus(null);
				returnMenu.activateChain(code);
			}
		}
		return this;
	}
	
	/** ADT Method */
	protected final synchronized Menu closeInternal(int code) {
		if (open == false) {
			return null;
		}
		open = false;
		DebugLog.logLevel(DebugLevel.NOTICE,"Menu._Close: " + getId());
		
		Menu returnMenu = null;
		Menu highestRecursiveMenu = null;
		
		// Call _Close on all children recursively (will remove open ones from openMenus).
		for (int i = 0; i < children.size(); ++i) {
			Menu child = (Menu) children.get(i);
			highestRecursiveMenu = child.closeInternal(code);
			if (highestRecursiveMenu != null) {
				returnMenu = highestRecursiveMenu;
			}
		}
		
		try {
			onClose(code);
		}
		catch (Exception e) {
			DebugLog.logLevel(DebugLevel.ERROR, "Menu.onClose: " + this.getId() + " : " + e.toString());
			e.printStackTrace();
		}
		
		if (openMenus.contains(this)) {
			openMenus.remove(this);
		}
		
		if (EventManager.getInstance().getFocus() == this) {
			return parent;
		}
		else {
			return returnMenu;
		}
	}
	
	/** ADT Method */
	public final synchronized Menu open(int code) {
		if (open) {
			return this;
		}
		
		// Command a child to open -> parent open.
		if(parent != null && !parent.isOpen()) {
			DebugLog.log("Forcing Parent Menu to Open due to Child.");
			ArrayList siblings = parent.getChildren();
			for (int i = 0; i < siblings.size(); ++i) {
				if ((Menu) siblings.get(i) == this) {
					parent.open(-(i+1));
					break;
				}
			}
		}
		DebugLog.logLevel(DebugLevel.NOTICE,"Menu.Open: " + getId());
		open = true;
		openMenus.add(this);
		try {
			onOpen(code);
		}
		catch(Exception e) {
			DebugLog.logLevel(DebugLevel.ERROR, "Menu.onOpen: " + this.getId() + " : " + e.toString());
			DebugLog.logThrowable(e);
			e.printStackTrace();
		}
		
		return this;
	}
	
	/** ADT Method */
	public final synchronized Menu activate(int code) {
		// A closed menu cannot take focus; the call does nothing.
		if (open == false) {
			return this;
		}
		DebugLog.logLevel(DebugLevel.NOTICE,"Menu.Activate: " + getId());
		
		EventManager.getInstance().setFocus(this);
		
		try {
			onActivate(code);
		}
		catch(Exception e) {
			DebugLog.logLevel(DebugLevel.ERROR, "Menu.onActivate: " + this.getId() + " : " + e.toString());
			e.printStackTrace();
		}
		
		return this;
	}
	
	/** Activates this menu, or its nearest open ancestor if it is closed. Used by close. */
	protected final synchronized Menu activateChain(int code) {
		
		DebugLog.logLevel(DebugLevel.NOTICE,"Menu._Activate: " + getId());
		
		if (open == false) {
			if (parent != null) {
				return parent.activateChain(code);
			}
			else {
				return this;
			}
		}
		else {
			return activate(code);
		}
	}
	
	/**	Called when the component is closed. */
	protected abstract void onClose(int code);
	
	/**	Called when the component is opened. */
	protected abstract void onOpen(int code);
	
	/**	Called when this view receives focus. */
	protected abstract void onActivate(int code);
	
	/** For navigation events; These will be called by the module/physical keypress handler. 
		If you want to set custom action for them, override them. */
	public void onDigit(int d){}; 
		
	public void onPush(){};
	
	public void onLeft(){};
	
	public void onRight(){};
	
	public void onUp(){};
	
	public void onDown(){};
	
	public void onBack(){};
	
	public void setButtonColor(int i, Color c) {};

	public final Menu getParent() {
		return parent;
	}
	
	public final boolean isOpen() {
		return open;
	}
	
	public final ArrayList layout(ArrayList ar) {
		return null;
	}
	
	public static void closeLinkMenus() {
		
		int i;
		Menu m;
		// Stepping i back after a removal keeps the loop from skipping the entry that shifted into
		// slot i.
		for (i = 0; i < openMenus.size(); ++i) {
			m = (Menu) openMenus.get(i);
			if (m.getId().startsWith(SettingsLoader.getStringSetting("settings.prefixlinkmenus"))) {
				// Removed here before close(); closeInternal then finds it gone from openMenus.
				m = (Menu) openMenus.remove(i);
				m.close(0);
				// The next entry has moved into slot i.
				--i;
			}
		}
		return;
	}
	
	/** Returns null if there are no open linkmenus */
	public static Menu findLinkMenu() {
		int i;
		Menu m;
		for (i = 0; i < openMenus.size(); ++i) {
			m = (Menu) openMenus.get(i);
			if (m.getId().startsWith(SettingsLoader.getStringSetting("settings.prefixlinkmenus"))) {
				return m;
			}
		}
		return null;
	}
	
}
