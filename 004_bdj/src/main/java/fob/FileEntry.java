package fob;

import java.io.File;

/**
 * A file looked up by path (disc or local storage).
 */
public class FileEntry extends File
{
    public FileEntry(String path)
    {
        super(path);
    }
}
