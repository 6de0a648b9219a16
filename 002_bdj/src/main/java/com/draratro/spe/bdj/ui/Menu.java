package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Stack;

/**
 *
 * This is Base class for Menu item.  Extend this class to create new menu
 */

public abstract class Menu extends Resource implements ControlListener {

   private Menu parent = null;
   private ArrayList children = new ArrayList();
   private boolean open = false;


   protected abstract void onActivate(int menuId);
   protected abstract void onClose(int menuId);
   protected abstract void onOpen(int menuId);
   private static Stack openMenus = new Stack();

/**
 * A way to close all the open menu's
 * quickly.
 */
   public static void closeAll() {
      // Pops before closing, so each menu leaves the stack first and the loop ends even though
      // doClose also removes entries from it.
      while (!openMenus.empty()) {
         ((Menu) openMenus.pop()).close(0);
      }
   }

   /**
    * Menu item constructor
    * @param id Menu Item name
    */
   protected Menu(String id) throws IllegalArgumentException {
      super(id);
   }

   /**
    * Menu item constructor
    * @param parent A container Menu item
    */
   protected Menu(String id, Menu parent) throws IllegalArgumentException {
      // The parent is dereferenced here, so a null parent throws NullPointerException; use the
      // one-argument constructor for a root menu.
      super(id);
      this.parent = parent;
      parent.addChild(this);
   }

   /**
    * Adds a child menu.
    * @param m - menu to add.
    */
   protected void addChild(Menu m) {
      children.add(m);
   }

/**
 * Returns the list of child menus.
 */

   public ArrayList getChildren() {
      return children;
   }


/**
 * Get the Ith child Menu.
 *
 * Returns a pointer to that Child Menu.
 */

   public Menu openChild(int i) throws IllegalArgumentException {
      // Same range check as openDescendant, but this only returns the child and never opens it.
      if (i < children.size() && i >= 0) {
         return (Menu) children.get(i);
      }
      else {
         throw new IllegalArgumentException("Menu(" + getId() + ").OpenChild no such child with index " + i);
      }
   }

/**
 * Opens the i-th of this Menu's children
 * @param menuId Id of the menu associated with the open request
 * @param i the index of the child to open
 */

   public Menu openDescendant(int menuId, int i) throws IllegalArgumentException {
      if (i < children.size() && i >= 0) {
         return ((Menu) children.get(i)).open(menuId);
      }
      else {
         throw new IllegalArgumentException("Menu(" + getId() + ").OpenChild no such child with index " + i);
      }
   }

   /**
    * closes a menu, deeply
    */
   public synchronized Menu close(int menuId) {
      // Children are closed first; mn is the menu doClose says should take focus next, or null.
      Menu mn = doClose(menuId);
      // When this menu held focus, focus moves up to the nearest open ancestor; otherwise to
      // whatever a closed descendant handed back.
      if (EventManager.getInstance().getFocus() == this) {
         EventManager.getInstance().setFocus((Menu) null);
         if (parent != null) {
            parent.doActivate(menuId);
         }
      } else if (mn != null) {
         EventManager.getInstance().setFocus((Menu) null);
         mn.doActivate(menuId);
      }
      return this;
   }

   /**
      Recursively close this menu and it's children
      @param menuId Id of the menu associated with the close request
    */

   protected synchronized Menu doClose(int menuId) {
      // Closing an already closed menu does nothing and returns null, which also stops the
      // recursion at closed branches.
      if (!open) return null;
      Menu menu = null;
      // Cleared before recursing so a re-entrant close of this menu returns at once.
      open = false;
      DebugLog.logLevel(DebugLevel.WARNING, "Menu._Close: " + getId());
      for (int i = 0; i < children.size(); ++i) {
         // If several children report a focus target, the last one in list order wins.
         Menu cc = ((Menu)children.get(i)).doClose(menuId);
         if (cc != null) menu = cc;
      }

      // A failing onClose is logged and swallowed so the rest of the tree still closes.
      try {
         onClose(menuId);
      } catch (Exception e) {
         DebugLog.logLevel(DebugLevel.FATAL, "Menu.onClose: " + getId() + " : " + e.toString());
         e.printStackTrace();
      }
      
      /*
       * When a menu is closed, remove it from the list
       * of opened menus.
       */

      if (openMenus.contains(this))
         openMenus.remove(this);

      // Returning the parent tells the caller that focus was inside this subtree and should go up
      // one level.
      if (EventManager.getInstance().getFocus() == this)
         return parent;
      return menu;
   }

   /**
    * opens the menu, does NOT open any children
    */
   public synchronized Menu open(int menuId) {
      // Opening twice is a no-op, so the menu is pushed onto openMenus only once.
      if (open) return this;
      // A closed parent is opened first, so a child is never open under a closed parent.
      if (parent!=null && ! parent.isOpen()) {
        DebugLog.log("Forcing Parent Menu to Open due to Child.");
        ArrayList list = parent.getChildren();
        for (int i = 0; i < list.size(); i++) {
          if (list.get(i) == this) {
            // The parent gets a negative id, -(index+1), so onOpen can tell a forced open from a
            // direct one; child 0 gives -1.
            parent.open(-(i+1));
            break;
          }
        }
      }
      DebugLog.logLevel(DebugLevel.WARNING, "Menu.Open: " + getId());
      // Marked open and pushed before onOpen runs, so closeAll can reach this menu even if onOpen
      // throws.
      open = true;

      /*
       * Add the newly opened menu to the stack
       * so it can be closed.
       */
       
      openMenus.add(this);
      
      try {
         onOpen(menuId);
      } catch (Exception e) {
         DebugLog.logLevel(DebugLevel.FATAL, "Menu.onOpen: " + getId() + " : " + e.toString());
         e.printStackTrace();
      }
      return this;
}

   /**
    * Gives an open menu the focus and notifies it through onActivate.
    */
   public synchronized Menu activate(int menuId) {
      // Activating a closed menu does nothing and does not take focus.
      if (!open) return this;
      DebugLog.logLevel(DebugLevel.WARNING, "Menu.Activate: " + getId());
      EventManager.getInstance().setFocus(this);
      try {
      onActivate(menuId);
      } catch (Exception e) {
         DebugLog.logLevel(DebugLevel.FATAL, "Menu.onActivate: " + getId() + " : " + e.toString());
         e.printStackTrace();
      }
      return this;
   }

   /**
    * Activates this menu if it is open, otherwise the nearest open ancestor.
    */
   protected synchronized Menu doActivate(int menuId) {
      DebugLog.logLevel(DebugLevel.WARNING, "Menu._Activate: " + getId());
      // Walks up to the nearest open ancestor; if none is open the root is returned without being
      // activated.
      if (!open) {
         if (parent != null) {
            return parent.doActivate(menuId);
         } else {
            return this; // this really means parent is null.
         }
      } else {
         return activate(menuId);
      }
   }

   /** Returns the parent menu */
   public Menu getParent() {return parent;}
   /** Define if the menu is open */
   public boolean isOpen() {return open;}

   /**
    * Empty defaults so subclasses override only the callbacks they use.
    */
   public void focusLost() {};
   public void focusGained() {};
   public void keyOther(int i) {};
   public void keyNumber(int i) {};
   public void keyColor(int i, Color c) {};
   public ArrayList filterItems(ArrayList x) {return null;};
   public void keyEnter() {};
   public void keyLeft() {};
   public void keyRight() {};
   public void keyUp() {};
   public void keyDown() {};
   public void keyPopupMenu() {};

}
