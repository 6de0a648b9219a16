/*
 * Delivers one captured media ControllerEvent to every ControllerListener that ActionManager
 * holds, through dispatch(). Listeners that are VideoPlaylist instances are held back in a second
 * list and called only after all other listeners, so playlist handling sees the event once the
 * rest have handled it. Each call is wrapped on its own, so one failing listener is logged and the
 * rest still run.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.util.ArrayList;
import java.util.List;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

public class ControllerEventNotifier
        implements ListenerEvent {
    /**
     * Event passed unchanged to every listener; it is set once in the constructor.
     */
    private ControllerEvent controllerEvent;

    public ControllerEventNotifier(ControllerEvent event) {
        this.controllerEvent = event;
    }


    public void dispatch() {
        List controllerListeners = ActionManager.getInstance().getControllerListeners();
        DebugLog.log("BDJControllerEvent - " + toString() + " has total listeners: " + controllerListeners.size());
        // Playlist listeners are notified after all other listeners
        List extraListeners = new ArrayList();
        // The size is re-read on each pass; an entry that is not a ControllerListener fails the
        // cast inside the try and is only logged.
        for (int i = 0; i < controllerListeners.size(); ++i)
            try {
                ControllerListener curr = (ControllerListener) controllerListeners.get(i);
                if ((curr instanceof VideoPlaylist)) {
                    extraListeners.add(curr);
                } else {
                    DebugLog.log("BDJControllerEvent - notifying: " + curr);
                    curr.controllerUpdate(this.controllerEvent);
                }
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
        for (int i = 0; i < extraListeners.size(); ++i)
            try {
                ControllerListener curr = (ControllerListener) extraListeners.get(i);
                DebugLog.log("BDJControllerEvent - notifying: " + curr);
                curr.controllerUpdate(this.controllerEvent);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
