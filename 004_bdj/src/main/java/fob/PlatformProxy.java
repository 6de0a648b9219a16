package fob;

import java.io.File;

/**
 * A file on the disc, and class lookup by name.
 */
public class PlatformProxy extends File
{
    public PlatformProxy(String path)
    {
        super(path);
    }

    public static Class forName(String name) throws ClassNotFoundException
    {
        return Class.forName(name);
    }
}
