/*
 * Reads a disc.properties file once from under the Blu-ray virtual file system root and exposes
 * its entries through typed getters. getInstance creates the single instance lazily under a lock,
 * and the constructor loads the file; any failure is only logged, leaving the property set empty.
 * String getters return the raw value, flag getters compare it with Y ignoring case, and number
 * getters parse it as an int.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class DiscProperties
{
    /**
     * Stays null until the first getInstance call, then holds the one shared instance.
     */
    private static DiscProperties instance = null;
    private static Object lock = new Object();
    private Properties properties = new Properties();

    private DiscProperties()
    {
        DebugLog.log("reading in the disc properties file!");

        try
        {
            // Resolves BDMV/JAR/99999/disc.properties under the directory named by the
            // bluray.vfs.root system property.
            File f = new File(System.getProperty("bluray.vfs.root"),
                    File.separator +
                    "BDMV" +
                    File.separator +
                    "JAR" +
                    File.separator +
                    "99999" +
                    File.separator +
                    "disc.properties");

            FileInputStream fis = new FileInputStream(f);

            properties.load(fis);
            fis.close();
        }
        catch (Throwable t)
        {
            // Catching Throwable keeps construction from failing, so getInstance still returns an
            // instance whose getters see no entries.
            DebugLog.logStackTrace(t);
        }
    }

    public static DiscProperties getInstance()
    {
        // Holding lock makes the null check and the creation one step, so concurrent first callers
        // share one instance and the file is read only once.
        synchronized (lock)
        {
            if (instance == null)
            {
                instance = new DiscProperties();
            }

            return instance;
        }
    }

    public String getDiscVersion()
    {
        return properties.getProperty("disc.version");
    }

    public String getDiscType()
    {
        return properties.getProperty("disc.type");
    }

    public boolean isVam()
    {
        // Y or y gives true and any other value false; the key must be present, because a null
        // value cannot be compared.
        return properties.getProperty("disc.vam").equalsIgnoreCase("Y");
    }

    public boolean isOutput2D()
    {
        return properties.getProperty("disc.output.2D").equalsIgnoreCase("Y");
    }

    /**
     * Reads the same property as isOutput2D.
     */
    public boolean isOutput2DFlag()
    {
        return properties.getProperty("disc.output.2D").equalsIgnoreCase("Y");
    }

    /**
     * gets the number of movie versions listed in the disc properties file
     */
    public int getMovieVersions()
    {
        // An absent or non-numeric value makes parseInt throw NumberFormatException.
        return Integer.parseInt(properties.getProperty("disc.movie.versions"));
    }

    /**
     * gets the current resume version.
     */
    public int getResumeVersion()
    {
        return Integer.parseInt(properties.getProperty("disc.resume.version"));
    }

    public boolean isUnbound()
    {
        return properties.getProperty("disc.unbound").equalsIgnoreCase("Y");
    }
}
