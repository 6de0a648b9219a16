/*
 * Lays out a row of items side by side inside a cropping pane and sizes the crop to show a fixed
 * number of them. The base constructor calls createMargin, which dispatches to the override here,
 * so layout happens during construction. The base step positions the item pane and calls
 * resizeCropWindow; the loop here then places each item at a running x offset. In mode 2 the
 * rotated list gives the order; otherwise the plain item list does.
 */
package com.draratro.spe.bdj.ui;

import java.util.Iterator;

import com.draratro.spe.bdj.DebugLog;

/**
 * This class will be used to represent a set of buttons positioned horizontally instead
 * of up and down.
 */
public final class HorizontalPane extends BDJScrollPane
{

   /**
    */
   public HorizontalPane(String name,
                         ContainerWidget cropPane, ContainerWidget arrowPane, 
                         int alignment, int margin, 
                         int visibleCount, int spacing, int scrollMode)
   {
      super(name, cropPane, arrowPane, alignment, margin, visibleCount, spacing, scrollMode);
   }
   
   /**
    * @see com.draratro.spe.bdj.ui.BDJScrollPane#createMargin()
    */
   public final void createMargin()
   {
      // The base step sizes the crop window before the loop below sets item positions, so the
      // width there comes from each item's area as it stands at that moment.
      super.createMargin();
      
      double totalWidth = 0;
      TexturedWidget item;
      Iterator it = items.iterator();
      
      if(this.scrollMode == 2)
      {
         it = rotatedItems.iterator();
      }
      else
      {
         it = items.iterator();
      }
      
      while(it.hasNext())
      {
         item = (TexturedWidget)it.next();
         
         switch(this.alignment)
         {
            // Left alignment keeps each item's origin as it is.
            case 0:
               break;
            case 1:
               item.setOrigin(1.0d, 0.0d);
               break;
            case 2:
               item.setOrigin(0.5d, 0.0d);
               break;
         }

         item.setPosition(totalWidth, 0.0d);
         
         // The offset grows by the texture width plus the spacing, so widths 100 and 120 with
         // spacing 10 put the items at x = 0 and x = 110.
         totalWidth += item.getTexture().getArea().width+this.spacing;
      }
   }
   
   /**
    * Sets the crop window width to the width of the visible items starting at topItemIndex,
    * including the spacing between them, and shows the crop pane.
    */
   protected final void resizeCropWindow(int topItemIndex)
   {
      DebugLog.log("BDJHorizontalPane.resizeCropWindow: topItemInex="+topItemIndex);
      
      int nextGroupWidth = 0;
      
      try
      {
         // Spacing is added only between visible items, never after the last one: three items 100
         // wide with spacing 10 give 100+10+100+10+100 = 320.
         for(int i = 0; i < this.visibleCount; i++)
         {
            // If topItemIndex plus visibleCount runs past the list, get throws; the catch logs it,
            // and the crop pane keeps its old clip and visibility.
            Sprite item = (Sprite)rotatedItems.get(topItemIndex+i);
            nextGroupWidth += item.getArea().width;
            
            if(i < (this.visibleCount-1))
            {
               nextGroupWidth += this.spacing;
            }
         }

         DebugLog.log("nexGroupWidth = "+nextGroupWidth);
         
         this.cropPane.setClip(this.cropPane.getClipX(), this.cropPane.getClipY(),
                               nextGroupWidth, this.cropPane.getClipHeight());
         
         this.cropPane.setVisible(true);
      }
      catch(Exception e){DebugLog.log("resizeCropWindow: "+e.toString());}
   }
}
