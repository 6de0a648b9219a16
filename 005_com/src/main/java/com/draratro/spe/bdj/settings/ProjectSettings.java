/*
 * Holds the project's settings tree, parsed once from settings.xml in the project folder under the
 * disc's BDMV/JAR directory, and offers typed getters over dotted keys through the SettingsBase
 * helpers. The singleton loads the file on its first getInstance and wraps the parsed document
 * under a synthetic @ROOT element, which becomes both the base and the current root. It also
 * builds paths for the other config files and the menu image folders, picks the menu language,
 * detects emulation from a system property, and derives a region mask from the startup properties
 * and the player's region letter.
 */
package com.draratro.spe.bdj.settings;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.AddedValuePlaylist;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementImpl;
import com.draratro.spe.bdj.utility.FoxTitleConfig;
import com.draratro.spe.bdj.utility.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class ProjectSettings extends SettingsBase
{    
    /**
     * Name of the project folder under BDMV/JAR; getProjectPath and every path derived from it use
     * this value.
     */
    private String projectFolder = "04001";
    
    private String settingsFileName = "settings.xml";
    
    /**
     * Cached result of isEmulated; null means the property has not been read yet.
     */
    private static Boolean emulateFlag = null;
    
    private static ProjectSettings instance = null;
    
    /**
     * Parses settings.xml during construction, so the first getInstance does file IO. Errors are
     * only logged.
     */
    private ProjectSettings()
    {
        DebugLog.log("Project settings initialized");
        
        loadSettingsFile();
    }
    
    public static ProjectSettings getInstance()
    {
        if(instance == null)
            instance = new ProjectSettings();
        
        return instance;
    }
    
    /**
     * Resolves against the bluray.vfs.root system property and always ends with a separator, so a
     * root of /vfs gives /vfs/BDMV/JAR/04001/. If the property is unset, File treats the parent as
     * absent and the path is relative.
     */
    public String getProjectPath()
    {
        File project = new File(System.getProperty("bluray.vfs.root"), "BDMV" + 
                File.separator + "JAR" + File.separator + projectFolder);
        
        return project.getPath() + File.separator;
    }
    
    /**
     * Reads spe.bdj.emulator.emulate once and caches the answer. Only the exact value "1" means
     * emulated; any other value, a missing property, or an exception such as a SecurityException
     * counts as not emulated.
     */
    public static boolean isEmulated()
    {
        if(emulateFlag == null)
        {    
            try
            {
                emulateFlag = (System.getProperty("spe.bdj.emulator.emulate") == null || 
                      !System.getProperty("spe.bdj.emulator.emulate").equals("1") ? Boolean.FALSE : Boolean.TRUE);
            }
            catch(Exception e)
            {
                emulateFlag = Boolean.FALSE;
            }
        }
        
        return emulateFlag.booleanValue();
    }
    
    /**
     * Combines the startup regions list with the player's region letter. With one region entry,
     * six region and letter pairs give masks 2, 3, 5, 6, 7 and 8; regions "1" with letter "b"
     * gives 2, since letters ignore case. With two entries only the letter decides: A gives 4, B
     * gives 1, C gives 0. Any other case, including three or more entries or an unmatched pair,
     * returns 0.
     */
    public int getRegionMask() 
    {
    	String[] regions = StartupProperties.getInstance().getRegions();
    	
        String playerRegion = PlayerSettings.getInstance().getRegionLetter(); 

        int mask = 0;
        
        if (regions.length == 1)	
        {
	        if (regions[0].equals("1") && playerRegion.equalsIgnoreCase("B")) 
	        {
	            mask = 2;
	        }
	        else if (regions[0].equals("1") && playerRegion.equalsIgnoreCase("C")) 
	        {
	            mask = 3;
	        }
	        else if (regions[0].equals("2") && playerRegion.equalsIgnoreCase("A")) 
	        {
	            mask = 5;
	        }
	        else if (regions[0].equals("2") && playerRegion.equalsIgnoreCase("C")) 
	        {
	            mask = 6;
	        }
	        else if (regions[0].equals("4") && playerRegion.equalsIgnoreCase("A")) 
	        {
	            mask = 7;
	        }
	        else if (regions[0].equals("4") && playerRegion.equalsIgnoreCase("B")) 
	        {
	            mask = 8;
	        }
        }
        else if (regions.length == 2)
        {
        	if (playerRegion.equalsIgnoreCase("A"))
        		mask = 4;
        	else if (playerRegion.equalsIgnoreCase("B"))
        		mask = 1;
        	else if (playerRegion.equalsIgnoreCase("C"))
        		mask = 0;
        }
        
        return mask;
    }
    
    /**
     * Returns true if Jargon is enabled.<br><br>
     *
     * Identifier: settings.jargon-enabled
     */
    public boolean isJargonEnabled()
    {
        // A missing key counts as disabled and is not read.
        boolean jargon = (hasNode("settings.jargon-enabled") ? getBoolean("settings.jargon-enabled") : false);
        
        DebugLog.log("Jargon is enabled: " + jargon);
        
        return jargon;
    }
    
    /**
     * Returns true if a default title treatment is defined.<br><br>
     * 
     * Identifier: settings.feature-title-treatments.default
     */
    public boolean isDefaultTitleTreatment()
    {
        return hasNode("settings.feature-title-treatments.default");
    }
    
    /**
     * Returns the title treatment of the given feature if it exists or
     * the default title treatment otherwise.<br><br>
     * 
     * Identifier: settings.feature-title-treatments.[featureId]
     */    
    public String getFeatureTitleTreatment(String featureId)
    {
        // Falls back to the default key when the feature has no treatment of its own.
        return hasNode("settings.feature-title-treatments." + featureId) ? 
            getString("settings.feature-title-treatments." + featureId) : 
            getString("settings.feature-title-treatments.default");
    }
    
    /**
     * Returns the currently used live extras title id.<br><br>
     * 
     * Identifier: settings.live-extras-title
     */
    public int getLiveExtrasTitle()
    {
        return getInt("settings.live-extras-title");
    }

    /**
     * Returns the currently used hdmv shutdown title id.<br><br>
     * 
     * Identifier: settings.hdmv-shutdown-title
     */
    public int getHdmvShutdownTitle()
    {
        return getInt("settings.hdmv-shutdown-title");
    }
    
    /**
     * Returns whether currently used project is a domestic sku.<br><br>
     * 
     * Identifier: settings.is-domestic-sku
     */
    public boolean isDomesticSku()
    {
        return getBoolean("settings.is-domestic-sku");
    }
    
    /**
     * Returns whether currently used project is an international only sku.<br><br>
     * 
     * Conditions: settings.is-international-sku = true && settings.is-domestic-sku = false
     */
    public boolean isInternationalOnly()
    {
        return (isInternationalSku() && !isDomesticSku()) ? true : false;
    }
    
    /**
     * Returns whether currently used project is an international sku.<br><br>
     * 
     * Identifier: settings.is-international-sku
     */
    public boolean isInternationalSku()
    {
        return getBoolean("settings.is-international-sku");
    }
    
    /**
     * Returns whether currently used project uses the UK Industry spec.<br><br>
     * 
     * Identifier: settings.uk-industry-in-project-specs
     */
    public boolean isUkIndustrySpecs()
    {
        return getBoolean("settings.uk-industry-in-project-specs");
    }
    
    /**
     * Returns the UK industry trust playlist id.<br>
     * 
     * Identifier: settings.uk-industry-trust-playlist-id
     */
    public String getUkTrustPlaylistId()
    {
        return getString("settings.uk-industry-trust-playlist-id");
    }
    
    public String[] getForcedTrailerNames()
    {
        // Returns an empty array when the key is absent; otherwise the value is split on commas.
        return hasForcedTrailerNames() ? getStringArray("settings.forced-trailer-names", ',') : new String[0];
    }

    public boolean hasForcedTrailerNames()
    {
        return hasNode("settings.forced-trailer-names");
    }
    
    public String getDefaultDubCredit()
    {
        return getString("settings.default-dub-credit");
    }
    
    /**
     * Retrieves the inpoint of the main menu loop sequence.<br><br>
     *
     * Identifier: /settings/main-menu-loop-inpoint
     */
    public long getMainMenuLoopInpoint()
    {
        return getLong("settings.main-menu-loop-inpoint");
    }
    
    /**
     * Retrieves the delay for opening the main menu.<br><br>
     *
     * Identifier: /settings/main-menu-delayed-open
     */
    public int getMainMenuDelayedOpen()
    {
        return getInt("settings.main-menu-delayed-open");
    }
    
    /**
     * Retrieves the maximum number of bookmarks to be used.
     */
    public int getMaximumBookmarks()
    {
        return getInt("settings.maximum-bookmarks");
    }
    
    /**
     * Retrieves the project number.
     */
    public int getProjectNumber()
    {
        return getInt("settings.project-number");
    }
    
    public boolean isLiveExtrasEnabled()
    {
        return getBoolean("settings.live-extras-enabled");
    }
    
    /**
     * On a real player the answer comes from FoxTitleConfig. The settings.emulate.is-rental key is
     * read only under emulation.
     */
    public boolean isRental()
    {
        if(!isEmulated())
            return FoxTitleConfig.getInstance().isRentalYes();
        
        return getBoolean("settings.emulate.is-rental");
    }
    
    public String getSelectedButtonSuffix()
    {
        return getString("settings.button-state-suffix.selected");
    }
    
    public String getActivatedButtonSuffix()
    {
        return getString("settings.button-state-suffix.activated");
    }
        
    public boolean isAnalyticsEnabled()
    {
        return getBoolean("settings.analytics-enabled");
    }
    
    public boolean isBootstrapped()
    {
        return getBoolean("settings.bootstrapped");
    }
    
    public int getPopupMenuLongTimeout()
    {
        return getInt("settings.popup-menu-long-timeout");
    }
    
    public int getPopupMenuNormalTimeout()
    {
        return getInt("settings.popup-menu-normal-timeout");
    }
            
    /**
     * Each config path joins the project path with a relative name from settings.configs; a
     * warnings value of warnings.xml gives the project path followed by warnings.xml.
     */
    public String getWarningsPath()
    {
        return new File(getProjectPath(), getString("settings.configs.warnings")).getPath();
    }
    
    public String getPlaylistsPath()
    {
        return new File(getProjectPath(), getString("settings.configs.playlists")).getPath();
    }
    
    public String getTemplatePath()
    {
        return new File(getProjectPath(), getString("settings.configs.template")).getPath();
    }
    
    public int getDefaultOne()
    {
        return 1;
    }
    
    public int getDefaultTwo()
    {
        return 1;
    }

    public int getDefaultThree()
    {
        return 1;
    }
    
    public int getDefaultFour()
    {
        return 1;
    }

    public int getDefaultFive ()
    {
        return 1;
    }

    private void loadSettingsFile()
    {
        try
        {                        
            // create the working root
            baseRoot = new ElementImpl("@ROOT");
            
            // load in the settings file
            BDJDocumentCreator creator = new BDJDocumentCreator(new File(getProjectPath(), settingsFileName).getPath());
                    
            creator.getRoot().normalize();
            
            // re-parent the settings file
            baseRoot.appendChild(creator.getRoot());
            
            currentRoot = baseRoot;
        }
        catch(Throwable t)
        {        
            DebugLog.logStackTrace(t);
        }
    }
  
    public String getEmulateVideoName()
    {
        return getString("settings.emulate.current-video-name");
    }
    
    public float getEmulateVideoRate()
    {
        // Float.parseFloat throws NumberFormatException for text that is not a number and
        // NullPointerException for null.
        return Float.parseFloat(getString("settings.emulate.video-rate"));
    }
    
    public String getEmulateRegion()
    {
        return getString("settings.emulate.region");
    }
    
    /**
     * Maps A, B and C, ignoring case, to 1, 2 and 4. Any other letter falls back to 1, the same as
     * A.
     */
    public int getEmulateRegionCode()
    {
        if(getEmulateRegion().equalsIgnoreCase("A"))
            return 1;
        
        else if(getEmulateRegion().equalsIgnoreCase("B"))
            return 2;
        
        else if(getEmulateRegion().equalsIgnoreCase("C"))
            return 4;
                
        return 1;
    }
    
    public String getEntryPoint()
    {
        return getString("settings.entry-point");
    }
    
    public String getFirmMenu()
    {
        return getString("settings.emulate.firm-menu");
    }
    
    public String getFirmAudio()
    {
        return getString("settings.emulate.firm-audio");
    }
    
    public String getFirmSubtitles()
    {
        return getString("settings.emulate.firm-subtitles");
    }
    
    public String getCountryCode()
    {
        return getString("settings.emulate.country-code");
    }
    
    public int getParentalLevel()
    {
        // Integer.parseInt throws NumberFormatException for text that is not a number, including
        // null; getEmulatedProfile and getLoadingScreenType parse the same way.
        return Integer.parseInt(getString("settings.emulate.parental"));
    }
    
    public int getEmulatedProfile()
    {
        return Integer.parseInt(getString("settings.emulate.profile"));
    }
    
    public boolean isPs3Emulated()
    {
        return getBoolean("settings.emulate.is-ps3");
    }
    
    public String getLoadPath()
    {
        return new File(getProjectPath(), "load").getPath();
    }
    
    public int getLoadingScreenType()
    {
        return  Integer.parseInt(getString("settings.loading-screen-type"));
    }
    
    /**
     * Returns the first configured language that matches the player's language, ignoring case, in
     * the spelling the settings use: a list of en,fr with a player language of FR gives fr. With
     * no match, the first entry is the default.
     */
    public String getMenuLanguage()
    {
        String[] languages = getMenuLanguages();
        int i;
        
        for(i = 0; i < languages.length; i++)
            if(languages[i].equalsIgnoreCase(PlayerSettings.getInstance().getMenuLanguage()))
                return languages[i];
        
        return languages[0];
    }
    
    public String[] getMenuLanguages()
    {
        return getStringArray("settings.menus", ',');
    }
    
    /**
     * Ends with a separator, as getMenuDir does, so file names can be appended directly;
     * createMenus appends counter.fnt this way. Language fr gives the project path followed by
     * menu/fr/.
     */
    public String getMenuLanguageDir()
    {
        String langDir = "menu" + File.separator + getMenuLanguage();
        
        return new File(getProjectPath(), langDir).getPath() + File.separator;
    }
    
    public String getMenuDir()
    {
        String menuDir = "menu";
        
        return new File(getProjectPath(), menuDir).getPath() + File.separator;
    }
    
    /**
     * True when the name is a menu language, or when any feature or listed video has a label with
     * that name or a subtitle track in that language. The search stops at the first hit, and every
     * listed video must cast to AddedValuePlaylist.
     */
    public boolean containsTitleName(String name)
    {
        if(StringUtil.containsString(getInstance().getMenuLanguages(), name, true))
            return true;
        
        for(int i = 0; i < PlaylistManager.getInstance().getPlaylistCount(); i++)
        {
            BdjVideo video = PlaylistManager.getInstance().getFeature(i);
            
            if(video.getMediaState().getLabel().hasName(name))
            {
                return true;
            }
            
            if(video.getMediaState().getSubtitleTracks().hasLanguage(name))
            {
                return true;
            }
        }
        
        ArrayList ids = VideoManager.getInstance().getListedVideoIds();
                        
        for(int i = 0; i < ids.size(); i++)
        {
            BdjVideo video = (AddedValuePlaylist)VideoManager.getInstance().getVideo((String)ids.get(i));
            
            if(video.getMediaState().getLabel().hasName(name))
            {
                return true;
            }
            
            if(video.getMediaState().getSubtitleTracks().hasLanguage(name))
            {
                return true;
            }
        }
            
        return false;
    }

    /**
     * Whether all features share one timecode and mark index.
     */
    public boolean isFeatureGlobalized()
    {
        return getBoolean("settings.globalize-features");
    }

    /**
     * Whether trick-play keys work during the forced trailers; on unless the settings turn them off.
     */
    public boolean isKeyHandlingEnabled()
    {
        return !hasNode("settings.forced-trailers-keys") || getBoolean("settings.forced-trailers-keys");
    }
}
