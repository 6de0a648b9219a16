/*
 * Button whose texture follows its focus, press and enabled flags by choosing one entry of an
 * ArrayTexture: 0 normal, 1 focus, 2 hot, 3 active. setFocused, press and release each recompute
 * the entry through updateTexture. setEnabled only stores its flag, which takes effect at the next
 * of those calls. saveState and restoreState add the focused and pressed flags to whatever the
 * superclass saves.
 */
package com.draratro.spe.bdj.ui;

import java.util.ArrayList;

public class StatefulButton extends TexturedWidget
{
   public static final int STATE_NORMAL   = 0;
   public static final int STATE_FOCUS    = 1;
   public static final int STATE_HOT      = 2;
   public static final int STATE_ACTIVE   = 3;

   private boolean focused    = false;
   private boolean enabled    = true;
   private boolean pressed    = false;
   private int count          = 0;

   ArrayTexture style;

   private ArrayList savedState       = new ArrayList();

   public StatefulButton(String identifier, ArrayTexture info)
      throws  IllegalArgumentException
   {
      super(identifier, info);

      style = info;
      // count is the number of texture entries and decides whether the hot and active entries can
      // be used.
      count = style.getCount();
   }

   public StatefulButton(String identifier, ContainerWidget parent, ArrayTexture info)
      throws  IllegalArgumentException
   {
      super(identifier, parent, info);

      style = info;
      count = style.getCount();
   }

   public void setFocused( boolean value )
   {
      focused = value;
      updateTexture();
   }

   public void setEnabled( boolean value )
   {
      enabled = value;
   }

   public void press()
   {
      pressed = true;
      updateTexture();
   }

   public void release()
   {
      pressed = false;
      updateTexture();
   }

   protected void updateTexture()
   {
      // Hot and active are used only when the button is focused and the texture has that entry.
      // Example: with count 2, focused and pressed gives STATE_FOCUS and focused but not pressed
      // gives STATE_NORMAL; with count 4 these give STATE_ACTIVE and STATE_HOT.
      if ( pressed )
      {
         // An enabled button changes entry with switchTo; a disabled one uses setIndex.
         if ( enabled )
         {
            if ( focused && count > STATE_ACTIVE )
               style.switchTo(STATE_ACTIVE);
            else
               style.switchTo(STATE_FOCUS);
         }
         else
         {
            if ( focused && count > STATE_ACTIVE )
            {
               style.setIndex(STATE_ACTIVE);
            }
            else
            {
               style.setIndex(STATE_FOCUS);
            }
         }
      }
      else
      {
         if ( enabled )
         {
            if ( focused && count > STATE_HOT )
               style.switchTo(STATE_HOT);
            else
               style.switchTo(STATE_NORMAL);
         }
         else
         {
            if ( focused && count > STATE_HOT )
            {
               style.setIndex(STATE_HOT);
            }
            else
            {
               style.setIndex(STATE_NORMAL);
            }
         }
      }
   }

   /**
    * A true result saves focused and pressed so that restoreState can restore them.
    */
   public synchronized boolean saveState()
   {
      if ( super.saveState() )
      {
         // Clearing first keeps the list at exactly the two flags that restoreState checks for.
         savedState.clear();
         savedState.add( new Boolean(focused) );
         savedState.add( new Boolean(pressed) );

         return true;
      }

      return false;
   }

   public synchronized boolean restoreState()
   {
      // Nothing is restored unless saveState has saved exactly the two flags.
      if ( savedState.size() != 2 )
         return false;

      if ( super.restoreState() )
      {
         // Read back in the order saveState added them, focused then pressed; the texture is not
         // recomputed here.
         int i = 0;
         focused = ((Boolean)savedState.get(i++)).booleanValue();
         pressed = ((Boolean)savedState.get(i++)).booleanValue();

         return true;
      }

      return false;
   }
}
