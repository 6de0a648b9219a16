package com.draratro.spe.bdj.ui;

import com.draratro.spe.bdj.DebugLog;

/**
 * Keeps the focus slot fixed and rotates visibleItems on each step, so scrolling never stops at
 * either end.
 */
class AlwaysScrollStrategy implements ScrollStrategy
{   
    final ScrollPane owner;

    AlwaysScrollStrategy(ScrollPane owner) {
        this.owner = owner;
    }
    
    public boolean scrollDown() {
        try {
            // The old focused widget is restyled before rotation changes which widget sits at
            // focusIndex.
            owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                    

            // move first to bottom
            owner.wrapToTop();
            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset );

            Widget bottomItem = null;

            if ( owner.scrollOffset == 0 ) {
                // animate first item to remove space
                bottomItem = (Widget)owner.visibleItems.get( 0 );
            }
            else {
                bottomItem = (Widget)owner.visibleItems.get( owner.scrollOffset-1 );
            }

            // Animate up by bottom items height and margin
            double offset = owner.getOffset( bottomItem );

            // colour bottom item
            owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );                        

            owner.refreshArrows();

            owner.animateBy( offset );
            return true;
        }
        catch ( Exception ex ) {
            DebugLog.log( "scrollDown failed: " + ex.toString());
        }
        
        return false;
    }


    public boolean scrollUp() {
        try {
            
            owner.styleItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

            // re-position last item    
            owner.repositionLastWidget();
            // resize crop window for area thats visible
            owner.resizeCropWindow( owner.scrollOffset);

            Widget displayItem = null;

            if ( owner.scrollOffset == 0 ) {                    
                displayItem = (Widget)owner.visibleItems.get( 0 );                    
            }
            else {                
                displayItem = (Widget)owner.visibleItems.get( owner.scrollOffset );
            }

            // Animate down by top items height
            double offset = owner.getOffset( displayItem );

            // colour current item
            owner.focusItem( (TexturedWidget)owner.visibleItems.get( owner.focusIndex ) );

            // update arrows accordingly
            owner.refreshArrows();

            // animate down
            owner.animateBy( -offset );

            return true;
        }
        catch ( Exception ex ) {
            DebugLog.log( "scrollUp failed: " + ex.toString());
        }
        
        return false;
    }    

}
