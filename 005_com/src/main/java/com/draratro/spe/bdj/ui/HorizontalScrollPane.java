/*
 * Lays the items out in one row and provides ScrollPane's geometry hooks along the x axis. layout
 * places each widget at a running x that grows by its texture width plus spacing. wrapToTop and
 * repositionLastWidget rotate visibleItems and move the rotated widget to the other end of the
 * row. resizeCropWindow, getOffset and positionAnimation turn item widths into crop widths and
 * horizontal animation targets for the scroll strategies.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.TranslateAD;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;

public class HorizontalScrollPane extends ScrollPane
{	
	public HorizontalScrollPane( String id, ContainerWidget cropName, ContainerWidget arrow, 
							int align, int margin, int visibleItems, int spacing, int scrollMode )
	{
		super( id, cropName, arrow, align, margin, visibleItems, spacing, scrollMode );
	}

    public HorizontalScrollPane( String resId, Rectangle bounds, ArrayList uiResArray, 
                        int visibleRows, ContainerWidget parentCropWin, int scrollMode ) 
    {
        this( resId, bounds, parentCropWin, uiResArray, null, visibleRows, scrollMode );        
    }


    public HorizontalScrollPane( String resId, Rectangle bounds, ContainerWidget parentCropWin, 
            ArrayList uiResArray, ContainerWidget arrow, int visibleRows, int scrollMode ) 
    {
        super( resId, bounds, parentCropWin, uiResArray, arrow, visibleRows, scrollMode );
                
        // super() has already run layout() with the default centre alignment, so start alignment
        // takes effect on the next layout() call, such as one from scrollToItem.
        alignment = ALIGN_START;
    }    

    public void layout() {
        super.layout();
        
        // layout scroll items
        double xpos = 0;
        double ypos = 0;
        Iterator iter = items.iterator();
        
        Iterator iter2 = null;
        
        // 2 = always scroll mode
        if ( scrollMode == 2 ) {
            // In always scroll mode widgets are placed in the rotated visibleItems order, so the
            // tail items rotated to the front start the row.
            iter2 = visibleItems.iterator();
        }
        else {
            iter2 = items.iterator();
        }
        
        while( iter2.hasNext() ) {
            TexturedWidget widget = (TexturedWidget)iter2.next();

            switch( alignment ) {
                                    
                case ALIGN_END:
                    widget.setAnchor( 1.0, 0.0 );
                    break;
        
                case ALIGN_CENTER:
                    widget.setAnchor( 0.5, 0.0 );
                    break;
                case ALIGN_START:
                default: 
                    break;
            }
                                
            // Example: widths 100 and 120 with spacing 10 place widgets at x 0 and 110, and a
            // third at 240; y is always 0.
            widget.setPosition( xpos, ypos );
            int width = widget.getTexture().getBounds().width;
            xpos += width + spacing;            
        }        

    } 


    protected void wrapToTop() {
        
        try {

            Widget headIt = (Widget)visibleItems.removeFirst();
            Widget tailIt = (Widget)visibleItems.getLast();

            // The old head goes one spacing past the tail's right edge: a tail at x 200 with width
            // 100 and spacing 10 puts it at 310.
            visibleItems.addLast( headIt );

            // reposition to new offset
            headIt.setPosition( tailIt.getX() + tailIt.getScreenBounds().width + spacing, tailIt.getY() );
        }
        catch ( Exception ex ) {
            DebugLog.log( "ScrollList.wrapToTop" );
        }
    }


    protected void repositionLastWidget() {
        DebugLog.log( "BDJHorizontalScrollPane.repositionLastWidget ..." );

        try {

            // move last item to the top                    
            Widget lastItem = (Widget)visibleItems.removeLast();
            Widget topItem = (Widget)visibleItems.getFirst();

            visibleItems.addFirst( lastItem );

            // The widget moves only if it is not already one spacing to the left of the former
            // first item.
            if ( lastItem.getX() + lastItem.getScreenBounds().width + spacing != topItem.getX() )
            {
                // reposition last item to new position
                double x = topItem.getX() - lastItem.getScreenBounds().width - spacing;
                double y = topItem.getY();

                DebugLog.log( "set X = " + x );

                lastItem.setPosition(  x, y );    
            }
        }     
        catch ( Exception ex ) {
            DebugLog.log( "BDJHorizontalScrollPane.repositionLastWidget: " + ex.toString() );
        }
    }


    protected void alignFirstItem( ContainerWidget scrollCW ) {
        Widget topWidget = (Widget)visibleItems.get( scrollOffset );
        // Shifts the scroll container by minus that item's x, so the item at scrollOffset lands at
        // x 0 of the crop window.
        scrollWidget.setPosition( -topWidget.getX(), scrollWidget.getY() );
    }



    protected void resizeCropWindow( int topItemIndex ) {
        DebugLog.log( "BDJHorizontalPane.resizeCropWindow: topItemInex=" + topItemIndex  );

        int index = 0, width=0, newWidth = 0;

        try {

            // Sums visibleCount widths from topItemIndex, with spacing only between them: three
            // 100-wide items with spacing 10 give 320. A window running past the list end makes
            // get throw, leaving the bounds unchanged.
            for( index=0; index < visibleCount; index++ ) {
                width = ((Widget)visibleItems.get( topItemIndex+index )).getScreenBounds().width;

                newWidth += width;

                if ( index < visibleCount-1 ) {
                    newWidth += spacing;
                }
            }

            DebugLog.log( "nexGroupWidth = " + newWidth );     

            // resize crop window for area thats visible
            cropWindow.setBounds( cropWindow.getBoundsX(), cropWindow.getBoundsY(), newWidth, 
                cropWindow.getBoundsHeight() );

            cropWindow.setVisible( true );         
        }    
        catch ( Exception ex ) {            
            DebugLog.log( "resizeCropWindow: " + ex.toString());
        }    
    }    


    protected int getOffset( Widget w ) {
        // Returns width plus spacing, negated: width 100 and spacing 10 return -110. scrollDown
        // animates by this value and scrollUp by its negation.
        int offset = 0;    
        try {
            // get width of scrolled over first/last item
            offset += w.getScreenBounds().width;
            offset += spacing;   

            DebugLog.log( "offsetwidth=" + offset );  
        }
        catch ( Exception ex ) {            
            DebugLog.log( "getOffset: " + ex.toString());
        }    

        // return negative value
        return -offset;
    }

    protected TranslateAD positionAnimation(TranslateAD pAD, double offset) {
        DebugLog.log( "changing positionAD ..." );

        // Only x varies; the y end is always 0.
        pAD.setEnd( offset, 0 );

        return pAD;
    }
    
}
