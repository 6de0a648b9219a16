package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animation;
import com.draratro.spe.bdj.animation.Easing;
import com.draratro.spe.bdj.animation.MoveAD;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Base Scroll Pane for the BDJ UI components designed to be used by lists and grids 
 * as a base.  The items are the children of the first child of the crop pane.
 *
 */
public abstract class BDJScrollPane extends Resource
{
   /**
    * The name for this scrollpane
    */
   protected String name;
   
   /**
    * Determines the scrollMode used for this pane.  In mode 2 the items are rotated
    * so that the pane always scrolls; mode 0 and any other mode get their own marker
    */
   protected int scrollMode = 1;
   
   /**
    * Determines the spacing in pixels between the objects we are scrolling
    */
   protected int spacing = 0;
   
   /**
    * Determines the number of visibleItems that we are supposed to display simultaneously
    */
   protected int visibleCount = 4;
   
   /**
    * The index of the middle item when the pane always scrolls
    */
   protected int centerIndex = 0;
   
   /**
    * The index of the first visible item
    */
   protected int scrollOffset = 0;
   
   /**
    * Determines our alignment in the pane: 0 left, 1 right, 2 centered
    */
   protected int alignment = 2;
   
   /**
    * The number of pixels from the top or left side where we begin alignment
    */
   protected int margin = 0;
   
   /**
    * A number to hold the length of the owned items list
    */
   protected int itemCount = 0;
   
   /**
    * All the items in this scrollPane.
    */
   protected ArrayList items;
   
   /**
    * All of the arrows associated with this Pane.  May be null
    */
   protected ArrayList arrows = null;
   
   /**
    * The items inserted in the correct rotated order for the scroll mode
    */
   protected LinkedList rotatedItems;
   
   /**
    * The container holding the arrows for this scrollPane
    */
   protected ContainerWidget arrowPane = null;
   
   /**
    * The pane inside the crop pane, the parent of all of the items we are scrolling through
    */
   protected ContainerWidget itemPane;
   
   /**
    * The container that crops the visible items.
    */
   protected ContainerWidget cropPane;
   
   /**
    * The animation we use to shift panes.
    */
   private Animation scrollAnimation;
   
   /**
    * The motion adapter used to move the item pane
    */
   private MoveAD scrollEffect;
   
   /**
    * Constructor.  Initializes the arrows, items and animation of the pane
    * @param name
    * @param cropPane
    * @param arrowPane
    * @param alignment
    * @param margin
    * @param visibleCount
    * @param spacing
    * @param scrollMode
    */
   public BDJScrollPane(String name, ContainerWidget cropPane, 
                        ContainerWidget arrowPane, int alignment, 
                        int margin, int visibleCount, 
                        int spacing, int scrollMode)
   {
      super(name);
      
   try{
       DebugLog.log("BDJScrollPane constructor");

      this.name = name;
      
      this.centerIndex = 0;
      
      scrollOffset = 0;
      this.scrollMode = scrollMode;
      this.margin = margin;
      this.alignment = alignment;
      this.visibleCount = visibleCount;
      this.spacing = spacing;
     
      this.cropPane = cropPane;
      // The crop pane stays hidden until resizeCropWindow has sized it and shows it.
      this.cropPane.setVisible(false);
    
      // this assumes that the first child contained by the crop pane
      // will be a pane used to store, manage and animate items in question
      this.itemPane = (ContainerWidget)cropPane.getChildren().get(0);
            
      items = itemPane.getChildren();
      itemCount = items.size();
      
      rotatedItems = new LinkedList(items);
      
      // The visible count is capped at the number of items, so a short list never asks for missing
      // slots.
      if(this.visibleCount > itemCount)
      {
         this.visibleCount = itemCount;
      }

      if(arrowPane != null)
      {
         setArrowPane(arrowPane);
      }
      else
      {
         DebugLog.log("arrow is nulllllllll");
      }

      // In mode 2 the pane can always scroll only when there are more items than visible slots;
      // otherwise the mode falls back to 0.
      if(this.scrollMode == 2)
      {
         if(this.visibleCount < itemCount)
         {
            scrollOffset = 1;
            
            // For example, with 5 visible items, centerIndex is 5/2+1 = 3, so the last 3 items are
            // moved to the front and the list wraps around the center.
            centerIndex = this.visibleCount/2 + 1;
            int middle = centerIndex;
            DebugLog.log("always scroll: middle="+middle);
             
            // rotate the last items to the front
            for(int i = 0; i < middle; i++)
            {
               Sprite temp = (Sprite)rotatedItems.removeLast();
               rotatedItems.addFirst(temp);
            }
         }
         else
         {
            this.scrollMode = 0;
         }
         
      }
      
      scrollAnimation = new Animation(this.name+"animScroll");
      scrollAnimation.addTarget(itemPane);
      
      // set default values for the scroll effect
      scrollEffect = new MoveAD(0.0d, 0.0d, 500, Easing.easeInOutCubic);
      
      scrollAnimation.addStepper(scrollEffect);
      
      // Both calls run last, because createMargin relies on the items, scroll offset and alignment
      // set above.
      this.createScroller(this.scrollMode);
      this.createMargin();

    }
   catch(Exception e) {DebugLog.log("BDJScrollPane: "+e.toString());}
   }
   
   /**
    * Creates the marker matching the given scroll mode
    */
   private Marker createScroller(final int scrollMode)
   {
      Marker marker;
      
      if(scrollMode == 2)
      {
         marker = new Marker()
         {
         };
      }
      else if(scrollMode == 0)
      {
         marker = new Marker()
         {
         };
      }
      else
      {
         marker = new Marker()
         {
         };

      }
      
      return marker;
   }
   
   /**
    * Set the arrow pane
    * 
    * @param arrowPane
    */
   public final void setArrowPane(ContainerWidget arrowPane)
   {
      this.arrowPane = arrowPane;
      arrows = this.arrowPane.getChildren();

      setArrows();
   }
   
   /**
    * Called in BDJScrollPane constructor
    * Resets the rotated items of this scrolling pane, positions the item pane
    * according to the alignment and resizes the crop window
    */
   protected void createMargin()
   {
      try
      {
        // Outside mode 2 this rebuilds rotatedItems in plain item order; the rotation done in the
        // constructor for mode 2 is kept.
        if(this.scrollMode != 2)
        {
           this.rotatedItems = new LinkedList(items);
        }
        
        
        switch(this.alignment)
        {
            // left justified so we have a margin
          case 0:
               this.itemPane.setPosition(this.margin, this.itemPane.getY());
               break;
          case 1:
             this.itemPane.setPosition(this.cropPane.getClipWidth()-this.margin, this.itemPane.getY());
             break;
            // center justify
          case 2:
               this.itemPane.setPosition(this.cropPane.getClipWidth()/2, this.itemPane.getY());
               break;
        }
      
        // The crop window is sized from the current scroll offset, so in mode 2 it starts one item
        // in.
        this.resizeCropWindow(scrollOffset);
      }
      catch(Exception e) {DebugLog.log("BDJScrollPane.createMargin failed: "+e.toString());}
   }

   /**
    * Resizes the crop window to fit the visible items starting at topItemIndex
    */
   protected abstract void resizeCropWindow(int topItemIndex);  
   
   /**
    * Shows or hides the previous and next arrows depending on the scroll offset.
    */
   public final void setArrows()
   {
      try
      {
         if(this.arrows == null)
         {
            DebugLog.log("no Arrows");
            return;
         }
         
         // Arrow 0 is the previous arrow and arrow 1 the next arrow; at least two children are
         // expected in the arrow pane.
         if(scrollOffset == 0)
         {
            DebugLog.log("disable prev arrow");
            ((Sprite)arrows.get(0)).setVisible(false);
         }
         else
         {
            ((Sprite)arrows.get(0)).setVisible(true);
         }
         
         // The next arrow hides when the last item is visible; for example, with 10 items and 4
         // visible, that happens at offset 6.
         if(scrollOffset == (items.size() - this.visibleCount))
         {
            DebugLog.log("disable next arrow");
            ((Sprite)arrows.get(1)).setVisible(false);
         }
         else
         {
            ((Sprite)arrows.get(1)).setVisible(true);
         }
      }
      catch(Exception e) {DebugLog.log("BDJScrollPane.setArrows: "+e.toString());}
   }
   
   /**
    * Lays out the given buttons.
    * @param inButtons
    * @return always null
    */
   public final ArrayList layout(ArrayList inButtons)
   {
      return null;
   }
}
