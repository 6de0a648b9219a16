package com.draratro.spe.bdj.media;

/**
 * An audio stream of a playlist: its stream number and its name (language code first).
 */
public class AudioStream extends StreamInfo
{
    public AudioStream(int index, String name)
    {
        // The index is the player's stream number, which MediaItem sends to the audio control.
        super(index, name);
    }
}
