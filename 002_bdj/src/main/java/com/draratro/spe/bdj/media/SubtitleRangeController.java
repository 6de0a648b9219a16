/*
 * Enables an arrow widget while a time lies in an inclusive start-to-end range and disables it
 * outside, repainting only on change.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.ui.Widget;

public class SubtitleRangeController {
   private boolean active = false;
   private Widget arrow = null;
   
   private long startTime = 0;
   private long endTime = 0;
   
   public SubtitleRangeController(Widget arrow, long startTime, long endTime){
      this.arrow = arrow;
      this.startTime = startTime;
      this.endTime = endTime;
   }
   
   /**
    * Both bounds count as inside, so a range of 100 to 200 shows at 100 and 200 and hides at 201.
    * The active flag keeps repeated times in the same state from calling show or hide again.
    */
   public void update(final long newTime) {
      if ((newTime >= startTime) && (newTime <= endTime)) {
         if (!active) {
            show();
         }
      } 
      else{
         if (active) {
            hide();
         }
      }
   }
   
   public synchronized void show() {
      if ( !arrow.isEnabled() ) {
         arrow.setEnabled(true);
         arrow.repaintArrow();
      }
      active = true;
   }

   public synchronized void hide() {
      if ( arrow.isEnabled() ) {
         arrow.setEnabled(false);
         arrow.repaintArrow();
      }
      active = false;
   }
}
