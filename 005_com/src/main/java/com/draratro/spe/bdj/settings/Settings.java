/*
 * Holds the parsed template file as a settings tree and resolves, for each template id, the class
 * name stored at template.<id>.instanceof. The single instance loads the file from
 * ProjectSettings.getTemplatePath when it is created. It hangs the parsed root under an @ROOT
 * element, so lookup paths start with the file's root tag.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementImpl;

public class Settings extends SettingsBase {
  private boolean loaded = false;
  private static Settings instance;
  
  private Settings() {
    load();
  }
  
  public static Settings getInstance() {
    if (instance == null) {
      instance = new Settings();
    }
    
    return instance;
  }
  
  private void load() {
    try {
      baseRoot = new ElementImpl("@ROOT");
      BDJDocumentCreator parser = new BDJDocumentCreator(ProjectSettings.getInstance().getTemplatePath());
      parser.getRoot().normalize();
      baseRoot.appendChild(parser.getRoot());
      DebugLog.log(new StringBuffer().append("node name: ").append(parser.getRoot().getNodeName()).toString());
      currentRoot = baseRoot; 
    } catch (Throwable t) {
      DebugLog.logStackTrace(t);
    }
  }
  
  public static String getClassName(String id) {
    DebugLog.log(new StringBuffer().append("template.").append(id).append(".instanceof").toString());
    // Reads the static instance directly, so getInstance must have been called first.
    DebugLog.log(new StringBuffer().append("class name: ").append(instance.getString(new StringBuffer().append("template.").append(id).append(".instanceof").toString())).toString());
    return instance.getString(new StringBuffer().append("template.").append(id).append(".instanceof").toString());
  }
}
