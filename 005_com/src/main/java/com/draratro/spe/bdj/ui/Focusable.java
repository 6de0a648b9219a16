package com.draratro.spe.bdj.ui;

import java.awt.Color;

/**
 * Contract for menu items that can take focus, be activated and be shown or hidden.
 */
public interface Focusable
{
   /**
    * Resets the state of this Focusable instance to its appearance when created.
    */
   public void reset();

   /**
    * Called when this Focusable is selected (focus granted).
    */
   public void select();

   /**
    * Unlocks a locked item.
    */
   public void unlock();

   /**
    * Activates this Focusable.
    */
   public void activate();

   /**
    * Deactivates this Focusable.
    */
   public void deactivate();

   /**
    * Deselects any Focusable.
    */
   public void clear();

   /**
    * Sets the focus state colors of a Focusable.  This is only a hint to the implementing class.
    */
   public void setColor(int indicator, Color color);

   /**
    * Sets the focus style of a Focusable.
    */
   public void setStyle(int indicator);

   /**
    * Display this object.
    */
   public void show();

   /**
    * Hide this object.
    */
   public void hide();

   /**
    * Set alpha indicator of drawing mode.
    */
   public void setOpacity(int alpha);
}
