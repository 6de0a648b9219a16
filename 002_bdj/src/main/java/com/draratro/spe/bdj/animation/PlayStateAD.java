package com.draratro.spe.bdj.animation;

import com.draratro.spe.bdj.ui.Widget;

import java.util.ArrayList;

/**
 * Enables or disables all ScrollArrows among the specified resources
 * When PLAY, the arrows are enabled
 * When PAUSE, the arrows are disabled
 * When TOGGLE, each arrow's state is flipped
 */
public class PlayStateAD implements Stepper
{      
    private int mode = 0;    
    
    public static PlayStateAD PLAY      = new PlayStateAD(0);
    public static PlayStateAD PAUSE     = new PlayStateAD(1);
    public static PlayStateAD TOGGLE    = new PlayStateAD(2);    
    
    protected PlayStateAD(int mode) {
        this.mode = mode;
    }

    /**
     * @param time The change is only applied when this is 0; always returns -1
     */
    public int step(ArrayList resources, int time, int timePass) {

        // The mode applies only on the first call; one-off, as it returns -1 every time.
        if(time == 0) switch(mode) {
            case 0 :    /* on play, restart the arrows */            
                for (int i=0;i<resources.size();i++) {
                    if (resources.get(i) instanceof Widget) ((Widget)resources.get(i)).setEnabled(true);
                }
                break;
            case 1 :    /* on pause, stop the arrows */
                for (int i=0;i<resources.size();i++) {
                    if (resources.get(i) instanceof Widget) ((Widget)resources.get(i)).setEnabled(false);
                }
                break;
            case 2 :    /* not completely safe, toggles the state of all arrows,
            which will keep everything in sync, unless someone else has been messing
            with them!*/
                for (int i=0;i<resources.size();i++) {
                    if (resources.get(i) instanceof Widget) {
                        Widget ar = ((Widget)resources.get(i));                    
                        if (ar.isEnabled()) ar.setEnabled(false);
                        else                ar.setEnabled(true);
                    }
                }
                break;
        }
        return -1;
    }
}
