package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.TranslateAD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * This pane stacks its items from top to bottom with a fixed spacing between them.
 */
public class VerticalScrollPane extends ScrollPane {
	
  //name, parent, pane (content), x, y, width, height, spacing
  public VerticalScrollPane(String name, ContainerWidget parent, ContainerWidget containerWidget, int x, int y, int width, int height, int spacing){
    super(name, parent, containerWidget, x, y, width, height, spacing);
  }
  
	public VerticalScrollPane(String name, Rectangle bounds,
			ArrayList items, int scrollMode, ContainerWidget menuPane, int visibleCount)
	{
		this(name, bounds, menuPane, items, null, scrollMode, visibleCount);
	}

	/**
	 * Creates a vertical scrollable list of <code>Objects</code> from the given
	 * <code>ArrayList</code>, and at the location and dimension specified by
	 * the bounds <code>Rectangle</code>.
	 */
	public VerticalScrollPane(String name, Rectangle bounds,
			ContainerWidget scrollContainer, ArrayList items, ContainerWidget arrow, int scrollMode, int visibleCount)
	{
		super(name, bounds, scrollContainer, items, arrow, scrollMode, visibleCount);

		// Alignment 2 anchors each item at its horizontal centre (0.5, 0.0) in layout.
		alignment = 2;

	}
  
  public void layout(){
    try{
      super.layout();
        
        double x=0, y=0;
        
        Widget firstVisible = null;
          
          // scroll mode 2 lays out only the visible items
          for(Iterator i=this.scrollMode==2?this.visibleItems.iterator():this.items.iterator();i.hasNext();){
                    
            TexturedWidget w = (TexturedWidget)i.next();
        
            switch(this.alignment){
                case 1:
                  w.setAnchor(1.0,0.0);
                  break;
                case 2:
                  w.setAnchor(0.5,0.0);
                  break;
              }
        
            w.setPosition(x,y);
            
            y+=w.getTexture().getBounds().height+spacing;
            }
          
      }
    catch(Exception e){
      DebugLog.log("BDJVerticalScrollPane.rebuild: " + e.toString());
    }
    }
  
  protected void alignFirstItem(ContainerWidget ofs) {
    
    // This shifts the content up so the item at scrollOffset sits at the top.
    Widget ofsW = (Widget)this.visibleItems.get(this.scrollOffset);
    
    scrollWidget.setPosition(scrollWidget.getX(),-ofsW.getY());
    }
  
  protected void resizeCropWindow(int scrollOffset) {
      
      try{
          //the cropwindow size should only be the size of the visible items
          int size = 0;
          for(int i=0; i<this.visibleCount; i++){
            Widget w = (Widget)this.visibleItems.get(scrollOffset + i);
            size+=w.getScreenBounds().height;
            
            if (i< this.visibleCount-1)
              size+=spacing;
          }
          
          this.cropWindow.setBounds(this.cropWindow.getBoundsX(), this.cropWindow.getBoundsY(), this.cropWindow.getBoundsWidth(), size);
          
          this.cropWindow.setVisible(true);
          
      }
      catch(Exception e)
      {
          DebugLog.log("resizeCropWindow: " + e.toString());
      }
  }

    /**
     * Moves the first visible item to the end, placing it below the last one.
     */
    protected void wrapToTop() {
      try{
        Widget first = (Widget)this.visibleItems.removeFirst();
        Widget last = (Widget)this.visibleItems.getLast();
        
        this.visibleItems.addLast(first);
        
        //draw items from top to bottom
          if(!(first.getY()==last.getY() + last.getScreenBounds().height + spacing)){
            first.setPosition(first.getX(),last.getY() + last.getScreenBounds().height + spacing);
            }
          }
        catch(Exception e){
		 	DebugLog.log("ScrollList.wrapToTop");
            
          }
        }
  
    /**
     * Moves the last visible item to the front, placing it above the first one.
     */
  protected void repositionLastWidget() {
    try{

      Widget last = (Widget)this.visibleItems.removeLast();
      Widget first = (Widget)this.visibleItems.getFirst();
      
      this.visibleItems.addFirst(last);
      
      //draw items from bottom to top
          if(!(last.getY()+last.getScreenBounds().height + spacing==first.getY())){
            last.setPosition(last.getX(),first.getY() - last.getScreenBounds().height - spacing);
          }
      }
      
      catch(Exception e){
          DebugLog.log("ScrollList.wrapToTop");
          
      }
  }	
	  
	/**
	 * The value is negative: the item's height plus the spacing. For example, a height of 40 and a
	 * spacing of 10 give -50. It is 0 if the bounds lookup fails.
	 */
	protected int getOffset(Widget last) {
      
    int offset=0;
    
    try{
            offset+=last.getScreenBounds().height;
            offset+=this.spacing;
      }
      catch(Exception e){
          DebugLog.log("getOffset: " + e.toString());
      }
      
      return -offset;
	}
	

    protected TranslateAD positionAnimation(TranslateAD xTa, double offset) {
            // Only the y end of the animation is set, so scrolling moves vertically only.
            xTa.setEnd(0, offset);
          return xTa;
        }
}
