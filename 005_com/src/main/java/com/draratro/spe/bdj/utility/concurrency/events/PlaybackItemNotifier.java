/*
 * Passes one PlaybackPlayItemEvent to every PlaybackListener in ActionManager's playback list via
 * playItemReached. Each call sits in its own try, so a listener that throws is logged and skipped.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import java.util.List;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackPlayItemEvent;

public class PlaybackItemNotifier
        implements ListenerEvent {
    private PlaybackPlayItemEvent playEvent;

    public PlaybackItemNotifier(PlaybackPlayItemEvent playEvent) {
        this.playEvent = playEvent;
    }


    public void dispatch() {
        List playbackListeners = ActionManager.getInstance().getPlaybackListeners();
        // toString is not overridden here, so the log shows the default class name and hash code.
        DebugLog.log(toString() + " has total listeners: " + playbackListeners.size());
        for (int i = 0; i < playbackListeners.size(); ++i)
            try {
                ((PlaybackListener) playbackListeners.get(i)).playItemReached(this.playEvent);
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
