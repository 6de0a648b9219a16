package com.draratro.spe.bdj;

import com.draratro.spe.bdj.utility.Settings;

import java.io.File;

import org.bluray.vfs.VFSManager;

/**
 * Binds downloaded BD-Live content into the disc's file system (VFS).
 */
public class BindingManager
{
    /** Asks for the VFS update with the download's manifest and waits until it is prepared. */
    public static boolean bind()
    {
        // downloadRoot must end with a separator. With root "/a/", disc "X" and content "Y", this
        // gives "/a/X/Y/".
        String dir = Settings.downloadRoot + Settings.discId + File.separator + Settings.contentId + File.separator;
        return update(dir + "mani.xml", dir + "mani.sf");
    }

    static boolean update(String manifest, String signature)
    {
        try
        {
            VFSManager vfs = VFSManager.getInstance();
            vfs.requestUpdating(manifest, signature, false);
            // Waits up to 100 × 100 ms = 10 s while PREPARING. Only PREPARED counts as success, so
            // still preparing after 10 s returns false.
            for (int i = 0; i < 100 && vfs.getState() == VFSManager.PREPARING; i++)
            {
                Thread.sleep(100);
            }
            return vfs.getState() == VFSManager.PREPARED;
        }
        catch (Exception e)
        {
            Logger.log("BindingManager: " + e);
            return false;
        }
    }

    /** True when downloaded content is bound (its marker file is on the disc). */
    public static boolean isBound()
    {
        // With bluray.vfs.root unset, the path starts with "null", and the file is normally not
        // found.
        return new File(System.getProperty("bluray.vfs.root") + File.separator + "BDMV" + File.separator + "JAR"
                        + File.separator + "00001" + File.separator + "bd_bound.xml").exists();
    }
}
