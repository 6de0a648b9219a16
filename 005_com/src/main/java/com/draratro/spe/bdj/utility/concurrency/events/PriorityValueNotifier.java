/*
 * Announces that a title started, passing the stored value to titleStarted on the title-server
 * listeners from ActionManager. A VideoPlayer among them is called first, then all remaining
 * entries in list order, each cast to TitleServer inside its own try.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.ArrayList;
import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class PriorityValueNotifier
        implements ListenerEvent {
    private int value;

    public PriorityValueNotifier(int value) {
        this.value = value;
    }

    /**
     * Exposes the value that dispatch passes to titleStarted.
     */
    public int getValue() {
        return this.value;
    }


    public void dispatch() {
        List titleListeners = ActionManager.getInstance().getTitleServerListeners();
        DebugLog.log(toString() + " has total listeners: " + titleListeners.size());
        // The video player is notified before all other listeners
        List otherListeners = new ArrayList();
        VideoPlayer vp = null;
        for (int i = 0; i < titleListeners.size(); ++i) {
            // As in the stop notifier, only the last VideoPlayer found in the list is kept.
            if ((titleListeners.get(i) instanceof VideoPlayer))
                vp = (VideoPlayer) titleListeners.get(i);
            else {
                otherListeners.add(titleListeners.get(i));
            }
        }
        if (vp != null) {
            // Not wrapped in a try, so a Throwable here propagates and the other listeners are not
            // called.
            vp.titleStarted(this.value);
        }
        for (int i = 0; i < otherListeners.size(); ++i)
            try {
                ((TitleServer) otherListeners.get(i)).titleStarted(this.value);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
