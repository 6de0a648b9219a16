/*
 * Holds the warnings settings tree. The first getInstance parses the file whose path
 * ProjectSettings builds from settings.configs.warnings and wraps it under a synthetic @ROOT
 * element, as ProjectSettings does. Parse errors are only logged, so the instance exists even when
 * its tree could not be loaded.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementImpl;

public class WarningsSettings extends SettingsBase
{
    private static WarningsSettings instance = null;
    
    private WarningsSettings()
    {
        loadWarnings();        
    }

    public static WarningsSettings getInstance()
    {
        if(instance == null)
            instance = new WarningsSettings();
        
        return instance;
    }
    
    /**
     * Calls ProjectSettings.getInstance for the path, so the project settings are loaded first if
     * they are not already. currentRoot is assigned only after parsing succeeds.
     */
    private void loadWarnings()
    {   
        try
        {                        
            // create the working root
            baseRoot = new ElementImpl("@ROOT");
            
            // load in the warnings file
            BDJDocumentCreator creator = new BDJDocumentCreator(ProjectSettings.getInstance().getWarningsPath());
                    
            creator.getRoot().normalize();
            
            // re-parent the warnings file
            baseRoot.appendChild(creator.getRoot());
            
            currentRoot = baseRoot;
        }
        catch(Throwable t)
        {
            DebugLog.logStackTrace(t);
        }
    }
}
