/*
 * Loads integer title settings once from title.properties in BDMV/JAR/99999 under the
 * bluray.vfs.root directory and returns them by key. The instance is created inside the first
 * getInstance call, which is guarded by a static lock.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class TitleDefaults {
  private Properties properties;
  private static Object lock = new Object();
  private static TitleDefaults instance;
  
  private TitleDefaults() {
    properties = new Properties();
    
    DebugLog.log("reading in the title properties file!");
    
    try {
      // A read failure is only logged, which leaves properties empty.
      File propertiesFile = new File(System.getProperty("bluray.vfs.root"),
          File.separator + "BDMV" + File.separator + "JAR" + File.separator + "99999"+File.separator + "title.properties");
      FileInputStream fis = new FileInputStream(propertiesFile);
      properties.load(fis);
      fis.close();
    }
    catch (Throwable e) {
      DebugLog.logStackTrace(e);
    }
  }
  
  public static TitleDefaults getInstance() {
    synchronized (lock) {
      if (instance==null) {
        instance = new TitleDefaults();
      }
      
      return instance;
    }
  }
  
  public int getEndTitle() {
    // A missing key passes null to Integer.parseInt, which throws NumberFormatException; the same
    // holds for each getter.
    return Integer.parseInt(properties.getProperty("title.86.end"));
  }
  
  public int getEndTitleRental() {
    return Integer.parseInt(properties.getProperty("title.86.end.rental"));
  }
  
  public int getResumeNo() {
    return Integer.parseInt(properties.getProperty("title.86.resume.no"));
  }
  
  public int getResumeNoRental() {
    return Integer.parseInt(properties.getProperty("title.86.resume.no.rental"));
  }
}
