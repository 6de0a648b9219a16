/*
 * Reports settings progress to each SettingsListener held by ActionManager, with the index
 * choosing the callback. A Throwable from one listener is logged and the others are still
 * notified.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

public class SettingsNotifier
        implements ListenerEvent {
    private int index;

    public SettingsNotifier(int index) {
        this.index = index;
    }

    public void dispatch() {
        List settingsListeners = ActionManager.getInstance().getSettingsListeners();
        DebugLog.log(toString() + " has total listeners: " + settingsListeners.size());
        for (int i = 0; i < settingsListeners.size(); ++i)
            try {
                // Index 0 calls notifyLoadingCompleted; any other value, such as 5, goes to
                // taskCompleted(5), negative values included.
                switch (this.index) {
                    case 0:
                        ((SettingsListener) settingsListeners.get(i)).notifyLoadingCompleted();
                        break;
                    default:
                        ((SettingsListener) settingsListeners.get(i)).taskCompleted(this.index);
                }
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
