package com.draratro.spe.bdj.utility.concurrency.events.jargon;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.secondscreen.SecondScreenListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;
import com.draratro.spe.bdj.utility.concurrency.events.ListenerEvent;

/**
 * A title jump asked for by the second screen, sent to every second-screen listener.
 */
public class JargonJumpEvent
        implements ListenerEvent {
    /**
     * The title number is stored as given and passed unchanged to each listener.
     */
    private int title;

    public JargonJumpEvent(int title) {
        this.title = title;
    }

    public void dispatch() {
        List listeners = ActionManager.getInstance().getSecondScreenListeners();
        // Each listener gets its own try, so a Throwable from one is logged and the remaining
        // listeners are still called.
        for (int i = 0; i < listeners.size(); ++i)
            try {
                ((SecondScreenListener) listeners.get(i)).onTitleJumpRequested(this.title);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
