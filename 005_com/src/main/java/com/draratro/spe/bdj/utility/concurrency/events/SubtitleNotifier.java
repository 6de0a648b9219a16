/*
 * Sends one EventObject to every SubtitleListener held by ActionManager via subtitleStatusChanged,
 * logging and skipping any listener that throws.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.EventObject;
import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import org.dvb.media.SubtitleListener;

public class SubtitleNotifier
        implements ListenerEvent {
    /**
     * Passed unchanged to subtitleStatusChanged; any EventObject subclass is accepted and none is
     * checked here.
     */
    private EventObject event;

    public SubtitleNotifier(EventObject event) {
        this.event = event;
    }


    public void dispatch() {
        List subtitleListeners = ActionManager.getInstance().getSubtitleListeners();
        DebugLog.log(toString() + " has total listeners: " + subtitleListeners.size());
        for (int i = 0; i < subtitleListeners.size(); ++i)
            try {
                ((SubtitleListener) subtitleListeners.get(i)).subtitleStatusChanged(this.event);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
