/*
 * Forwards one int index to every ActionListener held by ActionManager through handleKey; this
 * ActionListener is the program's own UI type, not the AWT one. A listener that throws is logged
 * and the rest still run.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class UiIndexNotifier
        implements ListenerEvent {
    private int index;

    public UiIndexNotifier(int index) {
        this.index = index;
    }

    public void dispatch() {
        List uiListeners = ActionManager.getInstance().getUiListeners();
        DebugLog.log(toString() + " has total listeners: " + uiListeners.size());
        for (int i = 0; i < uiListeners.size(); ++i)
            try {
                ((ActionListener) uiListeners.get(i)).handleKey(this.index);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
