/*
 * Moves focus one step per call and cycles between the last and first items instead of stopping.
 * When every item fits the window, cycling only changes focus and styles. Otherwise scrollDown
 * moves the head of visibleItems to the tail with wrapToTop, and scrollUp brings the tail to the
 * front with repositionLastWidget; both then scroll and animate by one item. Each step reads and
 * writes the owner's package-visible fields directly, and any exception is logged and returned as
 * false.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

class DefaultScrollStrategy implements ScrollStrategy
{   
    final ScrollPane owner;

    DefaultScrollStrategy(ScrollPane owner) {
        this.owner = owner;
    }

    public boolean scrollDown() {
        
        try {

            // All items fit, so nothing scrolls: focus jumps to position 0 and scrollOffset
            // resets, with no animation or arrow refresh.
            if ( owner.focusIndex == owner.items.size()-1 && 
                owner.visibleCount >= owner.items.size() ) 
            {
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                owner.focusIndex = 0;    
                // re-colour top item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );
                
                owner.scrollOffset = 0;

                return true;
            }

            // highlight next item                
            if ( owner.focusIndex < owner.scrollOffset + owner.visibleCount - 1 ) {
                // unhighlight
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                // Focus is still inside the window, whose last position is scrollOffset +
                // visibleCount - 1.
                owner.focusIndex++;
                // re-colour top item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                        
                
                return true;
            }

            else if ( owner.focusIndex == owner.items.size()-1 ) {
                // wrap
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );
                
                // Focus is on the last position of a list longer than the window. After the
                // rotation the widget there is the former first one, and focusIndex stays put
                // because the increment below is skipped.
                owner.wrapToTop();
            }
            

            // shift by 1
            owner.scrollOffset = owner.clampOffset( ++owner.scrollOffset );

            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset );
            
            // The increment is clamped: with 6 items and 4 visible, offset 2 stays 2.
            Widget bottomItem = null;

            if ( owner.scrollOffset == 0 ) {
                // animate first item to remove space
                bottomItem = (Widget)owner.visibleItems.get( 0 );                
            }
            else {
                // The item just before the new window start sets the step size; at offset 0, where
                // that index would be -1, item 0 is used.
                bottomItem = (Widget)owner.visibleItems.get( owner.scrollOffset-1 );            
            }

            // Animate up by bottom items height and margin
            double offset = owner.getOffset( bottomItem );

            // unhighlight
            if ( owner.focusIndex < owner.items.size()-1 ) {
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                owner.focusIndex++;
            }

            owner.animateBy( offset );

            // re-colour bottom item
            owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                        

            // update arrows
            owner.refreshArrows();
                        
                                    
            return true;            
        }
        catch ( Exception ex ) {
            DebugLog.log( "scrollDown failed: " + ex.toString());            
        }
        
        return false;
    }


    public boolean scrollUp() {
        try {
            // All items fit: focus jumps to the last position, and Math.max keeps the offset at 0
            // when visibleCount is not below the item count.
            if ( owner.focusIndex == 0 && owner.visibleCount >= owner.items.size() ) {
                owner.scrollOffset = Math.max( 0, owner.items.size() - owner.visibleCount );

                // unhighlight top item
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                owner.focusIndex = owner.items.size()-1;
                // colour last item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                return true;
            }


            // highlight previous visible item (2 = always scroll mode)
            if ( owner.focusIndex != owner.scrollOffset && owner.scrollMode != 2 &&
                owner.focusIndex != 0 ) 
            {
                // unhighlight
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                // scrollMode is read from the owner, so this check follows setScrollMode even
                // though the strategy was chosen at construction.
                owner.focusIndex--;
                // colour last item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );    

                return true;
            }

            // move last item to the top
            if ( owner.focusIndex == 0 || owner.scrollMode == 2 ) {
                
                // unhighlight current item
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                // re-position last item    
                owner.repositionLastWidget();
            }

            // shift by 1
            if ( owner.scrollMode != 2 ) {
                // One above the focus, clamped: focus 3 at offset 3 gives 2. Focus 0 after
                // repositionLastWidget gives 0, so the widget moved to the front becomes the
                // focused first position.
                owner.scrollOffset = owner.clampOffset( owner.focusIndex - 1 );
            }

            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset);

            Widget displayItem = null;

            if ( owner.scrollOffset == 0 ) {
                // set top item                    
                displayItem = (Widget)owner.visibleItems.get( 0 );                    
            }
            else {                
                displayItem = (Widget)owner.visibleItems.get( owner.scrollOffset );
            }

            // Animate down by top items height
            double offset = owner.getOffset( displayItem );


            if ( owner.focusIndex > 0 && owner.scrollMode != 2 ) {

                // unhighlight
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                // Skipped when focus is 0, where the rotation already placed the new item at
                // position 0.
                owner.focusIndex--;                
            }      

            // animate down
            owner.animateBy( -offset );

            // colour current item
            owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );            

            // update arrows accordingly
            owner.refreshArrows();

            return true;            
        }
        catch ( Exception ex ) {
            DebugLog.log( "scrollUp failed: " + ex.toString());
        }
        
        return false;
    }    

}
