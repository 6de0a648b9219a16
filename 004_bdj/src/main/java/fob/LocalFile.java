package fob;

import java.io.File;

/**
 * A file in the local storage.
 */
public class LocalFile extends File
{
    public LocalFile(String path)
    {
        super(path);
    }

    public LocalFile(String dir, String name)
    {
        super(dir, name);
    }
}
