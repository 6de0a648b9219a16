/*
 * Callbacks for a VideoPlaylist starting, moving past a video, and completing; each call receives
 * the playlist.
 */
package com.draratro.spe.bdj.media;

public interface PlaylistListener
{
	    public void onPlaylistCompleted(VideoPlaylist playlist);
	    public void onVideoSelected(VideoPlaylist playlist, int index);
	    public void onPlaylistStarted(VideoPlaylist playlist);
}
