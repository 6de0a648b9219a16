/*
 * Stacks the scroll pane's items top to bottom and sizes the crop window to fit the visible items.
 * createMargin runs the superclass version first, then gives each item a y position.
 * resizeCropWindow sums item heights to set the clip height.
 */
package com.draratro.spe.bdj.ui;

import java.util.Iterator;

import com.draratro.spe.bdj.DebugLog;

//
// A subclass of BDJScrollPane that overrides the layout-related
//  functions to allow for vertically scrolling text.
//
public final class VerticalScrollPane extends BDJScrollPane {
    
    public VerticalScrollPane(String id, ContainerWidget rectWidget, ContainerWidget obj, int centerIndex, int direction, int spacing, int alignment, int cropHint) {
        super(id, rectWidget, obj, centerIndex, direction, spacing, alignment, cropHint);
    }
    
    public void createMargin() {
        try {
            super.createMargin(); // can call this first to rotate the list, then layout changes here
            
            double tempY = 0;
            TexturedWidget temp = null;
            Iterator i;

            // scroll mode 2 lays out the rotated list, the others the plain item list
            if  (scrollMode == 2) {
                i = rotatedItems.iterator();
            } else {
                i = items.iterator();
            }
                
            while(i.hasNext()){
                temp = (TexturedWidget)i.next();

                // Alignment 1 sets origin (1,0) and 2 sets (0.5,0). Any other value leaves the
                // item's origin as it was.
                switch(alignment){
                    case 1:
                        temp.setOrigin(1,0);
                        break;
                    case 2:
                        temp.setOrigin(.5,0);
                        break;
                    default:
                        break;
                }
                
                temp.setPosition(0,tempY);
                // Each item starts after the previous height plus spacing. Heights 40 and 60 with
                // spacing 10 give y values 0 and 50, and the next item starts at 120.
                tempY = tempY + temp.getTexture().getArea().height + spacing;  //dont include vertical center
            }
        } catch (Exception e) {
            DebugLog.log("BDJVerticalScrollPane.rebuild: " + e.toString());
        }
    }
    
    
    protected void resizeCropWindow(int itemIndex){
        try {
            int totalHeight = 0;

            // Counts visibleCount items of rotatedItems starting at itemIndex, adding spacing only
            // between them. Three 40-pixel items with spacing 10 give 140.
            for (int i = 0; i < visibleCount; i++) 
            {
                totalHeight = totalHeight + ((Sprite) rotatedItems.get(itemIndex+i)).getArea().height;
             
                if(i<visibleCount-1){
                    totalHeight += spacing;
                }
            }

            // Clip position and width are kept; only the height changes. If the loop throws, for
            // example when itemIndex plus visibleCount passes the end of the list, this line is
            // skipped and the error is logged.
            super.cropPane.setClip(cropPane.getClipX(), cropPane.getClipY(), cropPane.getClipWidth(), totalHeight);
            cropPane.setVisible(true);
        } 
        catch (Exception e) 
        {
            DebugLog.log("resizeCropWindow: " + e.toString());
        }
    }
   
}
