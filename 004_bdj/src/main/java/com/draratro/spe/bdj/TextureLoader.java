package com.draratro.spe.bdj;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.utility.TextFormatter;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Loads the images of a folder as textures: each png/jpg becomes a texture named by its file name
 * (with extension). A text file of the same base name next to it ("menu.txt" for "menu.png")
 * may list sub-textures as groups of five comma separated values: id, x, y, width, height.
 * Progress (0 to 1 over the folder) goes to the observer.
 */
public class TextureLoader
{
    /**
     * Shared by every load; finish clears it, so each loading needs setObserver again.
     */
    private static ScalarObserver observer = null;

    public static void setObserver(ScalarObserver o)
    {
        observer = o;
    }

    /** Loads every image of the folder; false if the folder can't be read or an image fails. */
    public static boolean loadDirectory(String dir)
    {
        File folder = new File(dir);
        String[] names = folder.list();
        if (names == null)
        {
            Logger.log("TextureLoader: no folder " + dir);
            return false;
        }
        // File.list gives no fixed order. Sorting makes textures load in name order on every run.
        java.util.Arrays.sort(names);
        // Images are counted first, so progress is a share of the images only, not of all files.
        int count = 0;
        for (int i = 0; i < names.length; i++)
        {
            if (isImage(names[i])) count++;
        }
        int done = 0;
        for (int i = 0; i < names.length; i++)
        {
            if (!isImage(names[i])) continue;
            // Stops at the first failing image. Textures made before it stay, and progress never
            // reaches 1.
            if (!load(new File(folder, names[i]).getPath(), names[i])) return false;
            done++;
            // With 4 images: 0.25, 0.5, 0.75, 1.0.
            if (observer != null) observer.update((double)done / count);
        }
        // An empty folder still reports completion.
        if (count == 0 && observer != null) observer.update(1.0);
        return true;
    }

    private static boolean isImage(String name)
    {
        String n = name.toLowerCase();
        return n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg");
    }

    private static boolean load(String path, String name)
    {
        try
        {
            Image image = Toolkit.getDefaultToolkit().createImage(path);
            MediaTracker tracker = new MediaTracker(Display.getScene());
            tracker.addImage(image, 0);
            tracker.waitForID(0);
            if (tracker.isErrorID(0)) throw new Exception("cannot read image");
            new ImageTexture(name, image, null);
            // Only the last extension is replaced: "a.b.png" looks for "a.b.txt".
            File parts = new File(path.substring(0, path.lastIndexOf('.')) + ".txt");
            if (parts.exists())
            {
                BufferedReader in = new BufferedReader(new FileReader(parts));
                StringBuffer text = new StringBuffer();
                // Each line end counts as a comma, so a group of five may run across lines.
                for (String line = in.readLine(); line != null; line = in.readLine()) text.append(line).append(',');
                in.close();
                String[] v = TextFormatter.split(text.toString(), ',');
                // A trailing group with fewer than five values is ignored: 12 values give two
                // sub-textures.
                for (int i = 0; i + 4 < v.length; i += 5)
                {
                    // A value that is not a number throws, and the image counts as failed,
                    // although its texture and earlier sub-textures already exist.
                    new ImageTexture(v[i].trim(), image, new Rectangle(Integer.parseInt(v[i+1].trim()), Integer.parseInt(v[i+2].trim()),
                                     Integer.parseInt(v[i+3].trim()), Integer.parseInt(v[i+4].trim())));
                }
            }
            return true;
        }
        catch (Exception e)
        {
            Logger.log("TextureLoader: " + path + ": " + e);
            return false;
        }
    }

    /** Ends the loading (last progress step). */
    public static void finish()
    {
        // Always reports 1.0, even after a failed load, then drops the observer.
        if (observer != null) observer.update(1.0);
        observer = null;
    }
}
