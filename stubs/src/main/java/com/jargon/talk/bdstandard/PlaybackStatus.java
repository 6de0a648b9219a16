/* Stand-in: the outside second-screen (Jargon talk) library used by 005_com; only the members 005 calls. */
package com.jargon.talk.bdstandard;

public class PlaybackStatus {
  public int audiostreamid;
  public int subtitlestreamid;
  public boolean subtitledisplay;
  public long mediaduration;
  public long mediatimenanos;
  public int playlistid;
  public float rate;
  public int flags;
  public float gain;
}
