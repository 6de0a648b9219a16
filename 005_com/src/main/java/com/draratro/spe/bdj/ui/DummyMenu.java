/*
 * Gives a BaseMenu whose close, open and activate hooks do nothing, so it can fill a menu slot
 * without behavior.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.ui.menus.BaseMenu;

public class DummyMenu
   extends BaseMenu
{
	private static int instanceCount = 0;
   
   public DummyMenu( BaseMenu parentMenu )
      throws IllegalArgumentException
   {
      // Each instance gets a distinct id from the counter: DummyMenu_0, then DummyMenu_1.
      super("DummyMenu_"+instanceCount++,parentMenu);
   }
   
   protected void onClose( int transition )
   {	
   }
   
   protected void onOpen( int transition )
   {
   }

   protected void onActivate( int id )
   { 
   }
}
