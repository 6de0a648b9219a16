/*
 * Forwards one MediaSelectEvent to each MediaSelectListener registered with ActionManager by
 * calling selectionComplete, logging each listener before it is notified. A Throwable from one
 * listener, including a failed cast, is logged and the next listener is still called.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

public class MediaSelectNotifier
        implements ListenerEvent {
    private MediaSelectEvent selectEvent;

    public MediaSelectNotifier(MediaSelectEvent event) {
        this.selectEvent = event;
    }

    public void dispatch() {
        List selectListeners = ActionManager.getInstance().getMediaSelectListeners();
        DebugLog.log(toString() + " has total listeners: " + selectListeners.size());
        for (int i = 0; i < selectListeners.size(); ++i)
            try {
                // Logged before the call so a failing listener can be matched to the stack trace
                // that follows.
                DebugLog.log("notifying listener: " + selectListeners.get(i));
                ((MediaSelectListener) selectListeners.get(i)).selectionComplete(this.selectEvent);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
