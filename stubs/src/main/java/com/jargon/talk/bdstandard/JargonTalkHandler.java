/* Stand-in: the outside second-screen (Jargon talk) library used by 005_com; only the members 005 calls. */
package com.jargon.talk.bdstandard;

public interface JargonTalkHandler {
  PlaybackStatus getPlaybackStatus();

  void onJumpTitle(int title);

  void onKeyPress(int key);

  void onPlayMedia(PlayMediaRequest request);

  void onSetGain(float gain);

  void onSetMark(int mark);

  void onSetMediaTime(long time);

  void onSetRate(float rate);

  void onSetStreams(PlaybackStreams streams);
}
