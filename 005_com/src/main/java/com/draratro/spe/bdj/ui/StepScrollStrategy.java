/*
 * Moves focus one item per call without wrapping, returning false at the first or last position.
 * Inside the window only the focus styles change. At the window's edge, scrollOffset moves by one,
 * the crop window is resized, and the scroll container animates by the owner's getOffset for the
 * item crossing the edge. It works on the owner's package-visible fields, and any exception is
 * logged and turned into false.
 */
package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

class StepScrollStrategy implements ScrollStrategy
{  
    final ScrollPane owner;

    StepScrollStrategy(ScrollPane owner) {
        this.owner = owner;
    }

    public boolean scrollDown() {
        try {        
            if ( owner.focusIndex == owner.items.size()-1 ) {
                // No wrap: the last position ends downward movement.
                return false;                
            }

            // highlight next item                
            if ( owner.focusIndex < owner.scrollOffset + owner.visibleCount - 1 ) {
                // unhighlight
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

                // Still inside the window, whose last position is scrollOffset + visibleCount - 1.
                owner.focusIndex++;
                // re-colour top item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                        

                return true;
            }


            // shift by 1
            owner.scrollOffset = owner.clampOffset( ++owner.scrollOffset );

            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset );

            // Example: 6 items, 4 visible, offset 0 and focus 3 give offset 1. Item 0 is the one
            // scrolled past, and focus moves to 4, the new last position.
            Widget bottomItem = null;

            if ( owner.scrollOffset == 0 ) {
                // animate first item to remove space
                bottomItem = (Widget)owner.visibleItems.get( 0 );                
            }
            else {
                // When the clamp keeps the offset at 0, index -1 is avoided by using item 0.
                bottomItem = (Widget)owner.visibleItems.get( owner.scrollOffset-1 );            
            }

            // Animate up by bottom items height and margin
            double offset = owner.getOffset( bottomItem );

            // unhighlight
            owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                

            owner.focusIndex++;    

            // The animation starts before the new item takes the focused frame, and the arrows
            // update after both.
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

            if ( owner.focusIndex == 0 ) {
                // No wrap: position 0 ends upward movement.
                return false;   
            }

            // highlight previous visible item              
            if ( owner.focusIndex != owner.scrollOffset ) {
                // unhighlight
                owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                

                owner.focusIndex--;
                // colour last item
                owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );    

                return true;
            }


            // shift by 1
            owner.scrollOffset = owner.clampOffset( owner.focusIndex - 1 );

            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset );

            // Focus was at the window start, so the new offset is one less: offset 2 and focus 2
            // give offset 1, and item 1, now entering the window, sets the step size.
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


            // unhighlight
            owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

            // The step is animated with its sign flipped, the reverse of scrollDown, so the
            // horizontal pane's negative width becomes positive.
            owner.focusIndex--;    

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
