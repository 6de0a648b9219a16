package com.draratro.spe.bdj;

/**
 * Removes bound BD-Live content from the disc's file system.
 */
public class Unbinder
{
    public static boolean unbind(int mode)
    {
        // Asks the VFS update with no manifest and no signature, and waits as bind does.
        return BindingManager.update(null, null);
    }
}
