package fileio;

import java.io.File;

/**
 * A file on the disc (e.g. a sound file played through its URL).
 */
public class DiscFile extends File
{
    public DiscFile(String path)
    {
        super(path);
    }
}
