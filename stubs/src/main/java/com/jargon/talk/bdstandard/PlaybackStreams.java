/* Stand-in: the outside second-screen (Jargon talk) library used by 005_com; only the members 005 calls. */
package com.jargon.talk.bdstandard;

public class PlaybackStreams {
}
