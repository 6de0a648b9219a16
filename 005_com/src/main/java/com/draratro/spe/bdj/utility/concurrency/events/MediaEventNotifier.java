/*
 * Tells every PlaylistListener held by ActionManager about one VideoPlaylist change, picked by
 * which constructor built the notifier. The int constructor stores an argument and leads to
 * onVideoSelected; the others leave it null and choose between onPlaylistStarted and
 * onPlaylistCompleted by the enable flag.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.util.List;

public class MediaEventNotifier
        implements ListenerEvent {
    private VideoPlaylist player;
    /**
     * Null unless built with an int; its presence alone selects the video-selected callback,
     * whatever enable holds.
     */
    private Integer argument;
    private boolean enable = false;

    public MediaEventNotifier(VideoPlaylist player, boolean enable) {
        this.enable = enable;

        this.player = player;
    }

    /**
     * Leaves enable false, so dispatch reports the playlist as completed.
     */
    public MediaEventNotifier(VideoPlaylist player) {
        this.player = player;
    }

    public MediaEventNotifier(VideoPlaylist player, int value) {
        this.player = player;
        this.argument = new Integer(value);
    }


    public void dispatch() {
        List playlistListeners = ActionManager.getInstance().getMediaListeners();
        DebugLog.log(toString() + " has total listeners: " + playlistListeners.size());
        for (int i = 0; i < playlistListeners.size(); ++i)
            try {
                // For example, new MediaEventNotifier(p, 3) calls onVideoSelected(p, 3), while new
                // MediaEventNotifier(p, true) calls onPlaylistStarted(p).
                if (this.argument == null) {
                    if (this.enable)
                        ((PlaylistListener) playlistListeners.get(i)).onPlaylistStarted(this.player);
                    else
                        ((PlaylistListener) playlistListeners.get(i)).onPlaylistCompleted(this.player);
                } else
                    ((PlaylistListener) playlistListeners.get(i)).onVideoSelected(this.player, this.argument.intValue());
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
