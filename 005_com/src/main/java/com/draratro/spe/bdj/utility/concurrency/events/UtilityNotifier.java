/*
 * Asks every Refreshable registered with ActionManager to refresh, carrying no data of its own, so
 * one instance can be dispatched more than once. A Throwable from one refresh is logged and the
 * next still runs.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.Refreshable;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class UtilityNotifier
        implements ListenerEvent {
    public void dispatch() {
        List utilityListeners = ActionManager.getInstance().getRefreshListeners();
        DebugLog.log(toString() + " has total listeners: " + utilityListeners.size());
        for (int i = 0; i < utilityListeners.size(); ++i)
            try {
                ((Refreshable) utilityListeners.get(i)).refresh();
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
