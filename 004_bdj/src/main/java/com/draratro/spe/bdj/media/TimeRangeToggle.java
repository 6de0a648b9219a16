/*
 * Turns an AlphaNode on only while a given time lies within startTime..endTime, bounds included.
 * update calls activate or deactivate only when the active flag changes, and these refresh the
 * node only if its on state differs.
 */
package com.draratro.spe.bdj.media;

import com.draratro.spe.bdj.ui.AlphaNode;

public class TimeRangeToggle {
    private boolean active = false;
    private AlphaNode control = null;
    private long startTime = 0;
    private long endTime = 0;

    public TimeRangeToggle(AlphaNode control, long startTime, long endTime) {
        this.control = control;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void update(long time) {
        // Both ends count: for the range 1000–2000, time 2000 is on and 2001 is off.
        if (time >= startTime && time <= endTime) {
            if (!active) {
                activate();
            }
        } else {
            if (active) {
                deactivate();
            }
        }
    }

    synchronized public void activate() {
        if (!control.isOn()) {
            control.setOn(true);
            control.refresh();
        }
        active = true;
    }

    synchronized public void deactivate() {
        if (control.isOn()) {
            control.setOn(false);
            control.refresh();
        }
        active = false;
    }
}
