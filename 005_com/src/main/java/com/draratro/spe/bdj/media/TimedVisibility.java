package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.ui.Widget;

/**
 * Container for a Widget/Time pair. Used to make elements visible or invisible
 * during playback.
 *
 */
public class TimedVisibility
{
	private boolean active = false;
   private Widget window = null;

   private long startTime = 0L;
   private long endTime = 0L;
	/**
	 * Creates a new TimedVisibility object. The start time and end time of the
	 * object are the times the wrapped Widget is going to become visible
	 * and then disappear.
	 */
	public TimedVisibility(Widget window, long startTime, long endTime)
   {
   	this.window = window;
      this.startTime = startTime;
      this.endTime = endTime;
	}

	/**
	 * Update visibility status based on current time.
	 * @param current The current media time of the feature
	 */
	public void updatePosition(long current)
   {
   	// Both ends are inclusive. The widget is only toggled when the state changes, so repeated
   	// updates inside the window do nothing.
   	if(current >= startTime && current <= endTime)
      {
      	if(!active) activate();
      }
      else if(active) this.deactivate();
	}

	/**
	 * Makes the widget visible to the user.
	 */
	public synchronized void activate()
   {
   	// Redraws only when visibility actually changes. The active flag is still set in either case.
   	if(!this.window.isVisible())
      {
         this.window.setVisible(true);
		   this.window.redraw();
      }
      active = true;
   }

	/**
	 * Makes the widget invisible to the user.
	 */
	public synchronized void deactivate()
   {
   	if(this.window.isVisible())
      {
         this.window.setVisible(false);
		   this.window.redraw();
      }
      active = false;
   }
}
