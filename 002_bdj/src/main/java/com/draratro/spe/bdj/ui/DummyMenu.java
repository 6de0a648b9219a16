/*
 * A Menu child whose callbacks do nothing; a shared counter gives each instance its own id:
 * DummyMenu_0, DummyMenu_1, and so on.
 */
package com.draratro.spe.bdj.ui;

public class DummyMenu extends Menu {

   private static int dummyCount = 0;
   public DummyMenu(Menu parent) throws IllegalArgumentException {
      super("DummyMenu_" + dummyCount++, parent);
   }

   protected void onClose(int menuId) {}
   protected void onOpen(int menuId) {}
   protected void onActivate(int menuId) {}
}
