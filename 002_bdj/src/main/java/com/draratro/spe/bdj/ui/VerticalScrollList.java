/*
 * Arranges a scroll pane's items in one vertical column, each below the last with a gap of
 * startOffset. layoutItems sets the starting positions. shiftForward and shiftBackward rotate
 * visibleItems by one and restack the moved item at the other end. attachTo moves scrollGroup so
 * the item at offset sits at the top, and applyOffset sizes the viewport to fit visibleCount
 * items. itemExtent and interpolate supply the negative vertical step and set it on a MoveAD.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.MoveAD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class VerticalScrollList extends ScrollPane {

 
  public VerticalScrollList(String id, 
                            ContainerWidget parent,
                            ContainerWidget viewport,
                            int visibleCount,
                            int itemSpacing, 
                            int anchorMode,                            
                            int showAll,
                            int scrollMode)
  {
    super(id, parent, viewport, visibleCount, itemSpacing, anchorMode, showAll, scrollMode); 
  }
  
  public VerticalScrollList(String id, 
                            Rectangle bounds,
                            ArrayList items,
                            int visibleCount,
                            ContainerWidget viewport,
                            int itemSpacing)
   {
     this(id, bounds, viewport, items, null, visibleCount, itemSpacing); 
   }
   
   
  public VerticalScrollList(String id, 
                            Rectangle r, 
                            ContainerWidget parent,
                            ArrayList children,
                            ContainerWidget viewport,
                            int visibleCount,
                            int itemSpacing)
   {
     super(id, r, parent, children, viewport, visibleCount, itemSpacing);
     // With anchor 2, layoutItems gives each item offset 0.5, which centres it horizontally on its
     // x.
     anchor = 2; 
   }
   
   
  public void layoutItems()
   {
     try {
      super.layoutItems();
      double x = 0;
      double y = 0;
      Collection list;
      // With scrollMode 2 only visibleItems are positioned; otherwise every item is.
      if (scrollMode == 2) 
      {
         list = visibleItems; 
      } else {
         list = items;
      }
      for (Iterator i = list.iterator(); i.hasNext(); )
      {
         // Each entry must be a TexturedWidget; any other type throws, and the catch below stops
         // the layout at that point.
         TexturedWidget nxt = (TexturedWidget)i.next();
         switch(anchor)
         {
            case 1:
               // Offset 1 puts the item's right edge at x, because getBounds subtracts the full
               // width times offsetX.
               nxt.setOffset(1, 0);
               break;
            case 2:
               nxt.setOffset(.5, 0);
               break;
         }         
         nxt.setPosition(x,y);
         // Uses the texture's unscaled height; for heights 40 and 30 with startOffset 5, the items
         // land at y 0, 45 and 80.
         double howFar = nxt.getTexture().getBounds().height + startOffset;
         y += howFar;
      }
     } catch (Exception e) {
         DebugLog.log("BDJVerticalScrollPane.rebuild: " + e.toString());
     }
   }
   
   /** positions a scrollGroup relative to parent after a scroll */
   protected void attachTo(ContainerWidget parent) 
   {
      Widget wx = (Widget)visibleItems.get(offset);
      // Moves the scroll group so the item at offset ends up at y 0.
      scrollGroup.setPosition(scrollGroup.getX(), -wx.getY());
   }
   
   /** 
    * Adjusts the crop of the parent ViewPort when the number of visible items are changing.
    */ 
    protected void applyOffset(int dir) 
    {
      try {
        int h  = 0;
        // Adds the heights of visibleCount items from index dir, plus the gaps between them: three
        // items of 40 with startOffset 5 give 130. An index past the end throws and leaves the
        // viewport unchanged.
        for (int i = 0; i < visibleCount; ++i)
         {
            Rectangle r = ((Widget)visibleItems.get(dir + i)).getBounds();
            h += r.height;
            if (i < visibleCount - 1)
               h += startOffset;
         }
         viewport.setBounds(viewport.getBoundsX(), viewport.getBoundsY(), viewport.getBoundsWidth(), h);
      } catch (Exception e) {DebugLog.log("resizeCropWindow: " + e.toString());}
   }
  
   /** "Scroll" items, moving top most item to end of list
    */
   
   protected void shiftForward() 
   {
      try {
         Widget item = (Widget)visibleItems.removeFirst();
         Widget prev = (Widget)visibleItems.getLast();
         visibleItems.addLast(item);
         //stack the list vertically 
         double y1 = item.getY();
         double y2 = prev.getY();
         // prev is now the second-to-last item; if it sits at y 80 with height 30 and startOffset
         // is 5, the moved item goes to y 115.
         double nextY = y2 + prev.getBounds().height + startOffset;
         if (y1 != nextY) {
            item.setPosition(item.getX(), nextY);
         }
         
      } catch (Exception e) {DebugLog.log("ScrollList.wrapToTop");}
   }
   
   /** "Scroll" items down, moving bottom most item to start of list
    */
   protected void shiftBackward() 
   {
      try {
         Widget item = (Widget)visibleItems.removeLast();
         Widget prev = (Widget)visibleItems.getFirst();
         visibleItems.addFirst(item);
         //stack the list vertically
         double y1 = item.getY();
         double y2 = prev.getY();
         double nextY = y1 + item.getBounds().height + startOffset;
         if (nextY != y2) {
            // Places the moved item so its bottom plus startOffset meets the old first item's top:
            // with that item at 0, height 40 and gap 5, the moved item goes to y -45.
            item.setPosition(item.getX(), y2 - item.getBounds().height - startOffset);
         }
      } catch (Exception e) {DebugLog.log("ScrollList.wrapToTop");}
   }
   
   protected int itemExtent(Widget item) {
      int retVal = 0;
      try {
         Rectangle r = item.getBounds();
         retVal += r.height;
         retVal += startOffset;
       } catch (Exception e) { DebugLog.log("getOffset: " + e.toString());}
      // The value is negative because moving forward shifts the column up by one item. Height 40
      // with startOffset 5 gives -45, and the result is 0 if the bounds cannot be read.
      return (0 - retVal);
   }
   
   protected MoveAD interpolate(MoveAD m, double z) {
      // Motion is vertical only; the x delta is always 0.
      m.setDelta(0, z);
      return m;
   }
}
