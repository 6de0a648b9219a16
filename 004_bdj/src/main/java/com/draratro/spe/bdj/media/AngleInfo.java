package com.draratro.spe.bdj.media;

/**
 * An angle of a playlist: its number and name.
 */
public class AngleInfo extends StreamInfo
{
    public AngleInfo(int index, String name)
    {
        // MediaItem.selectAngle picks angles by position and sends position + 1.
        super(index, name);
    }
}
