/*
 * Announces that the title at a given index stopped, calling titleStopped on the title-server
 * listeners from ActionManager. A VideoPlayer among them is pulled out and called first, then
 * every other entry is called in list order as a TitleServer.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.ArrayList;
import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class PriorityIntNotifier
        implements ListenerEvent {
    private int index;

    public PriorityIntNotifier(int index) {
        this.index = index;
    }

    public void dispatch() {
        List titleListeners = ActionManager.getInstance().getTitleServerListeners();
        DebugLog.log(toString() + " has total listeners: " + titleListeners.size());
        // The video player is notified before all other listeners
        List otherListeners = new ArrayList();
        VideoPlayer vp = null;
        for (int i = 0; i < titleListeners.size(); ++i) {
            // If more than one VideoPlayer is registered, only the last one found is kept and
            // called.
            if ((titleListeners.get(i) instanceof VideoPlayer))
                vp = (VideoPlayer) titleListeners.get(i);
            else {
                otherListeners.add(titleListeners.get(i));
            }
        }
        if (vp != null) {
            // This call is outside any try, so a Throwable from it leaves dispatch before the
            // other listeners run.
            vp.titleStopped(this.index);
        }
        for (int i = 0; i < otherListeners.size(); ++i)
            try {
                ((TitleServer) otherListeners.get(i)).titleStopped(this.index);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
