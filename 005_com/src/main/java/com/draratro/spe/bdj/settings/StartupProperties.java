/*
 * Loads startup.properties from the 88888 folder under BDMV/JAR once, through a singleton whose
 * creation is synchronized on a static lock, and exposes region, parental and resume-title values
 * from it. A missing or unreadable file is only logged and leaves the property set empty, so the
 * later getters see null values.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class StartupProperties
{
    private static Object lock = new Object();
    
    private Properties properties = null;
    
    private static StartupProperties instance = null;
    
    private StartupProperties()
    {
        DebugLog.log("reading in the startup properties file!");
        
        properties = new Properties();
        
        try
        {
            File properFile = new File(System.getProperty("bluray.vfs.root"), 
            		File.separator + "BDMV" + File.separator + "JAR" +
            		File.separator + "88888" + File.separator + "startup.properties");
            
            FileInputStream fis = new FileInputStream(properFile);
            
            properties.load(fis);            
            
            fis.close();
        }    
        catch(Throwable t)
        {
            DebugLog.logStackTrace(t);
        }
    }
    
    public static StartupProperties getInstance()
    {
        synchronized(lock)
        {
            if(instance == null)
                instance = new StartupProperties();
            
            return instance;
        }
    }
    
    /**
     * The number of comma-separated entries decides which branch getRegionMask takes.
     */
    public String[] getRegions()
    {
        return StringUtil.split(properties.getProperty("regions"), ',');
    }
    
    /**
     * Rental projects read parental.rental and others read parental. A missing key makes parseInt
     * throw, because getProperty returns null.
     */
    public int getParentalLevel()
    {
        if(ProjectSettings.getInstance().isRental())
            return Integer.parseInt(properties.getProperty("parental.rental"));
        
        return Integer.parseInt(properties.getProperty("parental"));
    }
    
    public int getResumeTitle()
    {
        return Integer.parseInt(properties.getProperty("title.resume"));
    }

    public boolean isMvcommDisabled()
    {
        // A missing key defaults to "false". Boolean.valueOf is true only for "true", ignoring
        // case, and the result is unboxed.
        return Boolean.valueOf(properties.getProperty("mvcomm.disable", "false"));
    }
}
