/*
 * Passes one PlaybackMarkEvent to every PlaybackListener in ActionManager's playback list via
 * markReached; it reads the same list as the play-item notifier, so each listener there receives
 * both kinds of event.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;

public class PlaybackMarkNotifier
        implements ListenerEvent {
    private PlaybackMarkEvent markEvent;

    public PlaybackMarkNotifier(PlaybackMarkEvent mevent) {
        this.markEvent = mevent;
    }


    public void dispatch() {
        List playbackListeners = ActionManager.getInstance().getPlaybackListeners();
        DebugLog.log(toString() + " has total listeners: " + playbackListeners.size());
        // Each call is isolated; a throwing listener is logged and the loop continues.
        for (int i = 0; i < playbackListeners.size(); ++i)
            try {
                ((PlaybackListener) playbackListeners.get(i)).markReached(this.markEvent);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
