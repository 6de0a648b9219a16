/*
 * Keeps one saved menu id and menu index in static fields that all menu code shares, and offers
 * helpers around them. saveMenu or initMenuFromPlayer sets the pair, convertToAoMenu and
 * convertToPuMenu rewrite the saved id in place, and returnToMenu looks the id up and opens and
 * activates that menu at the saved index, so one of the setters should run before returnToMenu.
 * closeAllMenusImmediately stops animations, clears the display and closes the whole chain of the
 * focused menu at once. loadMenu parses a menu xml file into a ContainerWidget and records that
 * container's state.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.AnimationGroup;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.parser.BDJDocumentCreator;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.ResourceDOMCreator;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.ui.IdentifiedResource;

/**
 * Saves, converts and restores the open menu, closes all menus,
 * and loads menus from xml.
 */
public class MenuUtility
{

    //Menu Constants 
    public static final String exitOnlyMenu = "menuExitOnly";

    /**
     * Shared by saveMenu, incrementMenuIndex, initMenuFromPlayer and returnToMenu; it is passed to
     * both openMenu and activateMenu.
     */
    private static int menuIndex = 0;  //this is for all menus, ao, pu, ao+pu
    /**
     * Starts as "MenuAOMain"; naming a compile-time constant with the class prefix is allowed even
     * though aoMainMenu is declared further down.
     */
    private static String openMenuId = MenuUtility.aoMainMenu; //this is for all menus, ao, pu, ao+pu
    public static String splashMenu                 = "MenuSplash";
    public static String resumeMenu                 = "MenuResumeID";
    public static String versionSelectMenu          = "MenuVersionSelectID";
    public static String sdWarningMenu              = "MenuSDWarning";
    public static final String slideshowGalleryMenu = "menuslideshowgallery";

    public static boolean enabled = false;
    
    public static final String linksGalleryMenu     = "MenuLinksGallery";
    public static final String debugMenu            = "MenuDebug";
    
    public static final String aoLiveExtrasMenu     = "MenuAOLiveExtras";
    public static final String puLiveExtrasMenu     = "MenuPULiveExtras";
    public static final String avPuLiveExtrasMenu   = "MenuAVPULiveExtras";
    public static final String aoBookmarkMenu       = "MenuAOBookmark";
    public static final String puBookmarkMenu       = "MenuPUBookmark";
    public static final String aoSceneSelectionMenu = "MenuAOSceneSelection";
    public static final String puSceneSelectionMenu = "MenuPUSceneSelection";

    // AO Menus
    public static final String angleChangeMenu              = "MenuAngleChangeController";
    public static final String aoMainMenu                   = "MenuAOMain";
    public static final String aoLanguageMenu               = "MenuAOLanguage";
    public static final String aoAudioMenu                  = "MenuAOAudio";
    public static final String aoSubtitlesMenu              = "MenuAOSubtitles";
    public static final String aoSpecialFeaturesMenu        = "MenuAOSpecialFeatures";
    /**
     * Same string as aoSceneSelectionMenu, so both names match one menu id.
     */
    public static final String aoSceneSelectionMenuCopy     = "MenuAOSceneSelection";
    public static final String play3D2DMenu                 = "MenuPlay3D2D";
    public static final String puPlay3D2DMenu               = "MenuPUPlay3D2D";
    public static final String aoSfSubtitlesMenu            = "MenuAOSFSubtitles";
    public static final String aoSfCommentaryMenu           = "MenuAOSFCommentary";
    public static final String aoSfCommentarySubtitlesMenu  = "MenuAOSFCommentarySubtitles";
    public static final String aoSfTrailersMenu             = "MenuAOSFTrailers";
    public static final String aoSfDeletedMenu              = "MenuAOSFDeleted";
    public static final String aoSfBdLiveStatusMenu         = "MenuAOSFBDLiveStatusID";
    
    // Popup Menus
    public static final String popUpMenu            = "MenuPopUp";
    public static final String puMainMenu           = "MenuPUMain";
    public static final String puLanguageMenu       = "MenuPULanguage";
    public static final String puAudioMenu          = "MenuPUAudio";
    public static final String puSubtitlesMenu      = "MenuPUSubtitles";
    public static final String puSpecialFeaturesMenu= "MenuPUSpecialFeatures";
    /**
     * Same string as puSceneSelectionMenu, so both names match one menu id.
     */
    public static final String puSceneSelectionSubMenu = "MenuPUSceneSelection";
    public static final String puSfBdLiveStatusMenu  = "MenuPUSFBDLiveStatusID";
    public static final String puSfSubtitlesMenu     = "MenuPUSFSubtitles";
    public static final String puSfCommentaryMenu    = "MenuPUSFCommentary";
    public static final String puSfCommentarySubtitlesMenu = "MenuPUSFCommentarySubtitles";
    public static final String puSfTrailersMenu      = "MenuPUSFTrailers";
    public static final String puSfDeletedMenu       = "MenuPUSFDeleted";
    public static final String bluMeterMenu          = "MenuBluMeter";
    
    // AV Menus
    public static final String avBluMeterMenu       = "MenuAVBluMeter";
    public static final String popUpAvMenu          = "MenuPopUpAV";
    public static final String avPuMainMenu         = "MenuAVPUMain";
    public static final String avPuLanguageMenu     = "MenuAVPULanguage";
    public static final String avPuAudioMenu        = "MenuAVPUAudio";
    public static final String avPuSubtitlesMenu    = "MenuAVPUSubtitles";
    public static final String avPuSpecialFeaturesMenu  = "MenuAVPUSpecialFeatures";
    public static final String avPuSceneSelectionMenu   = "MenuAVPUSceneSelection";
    public static final String avPuSfSubtitlesMenu      = "MenuAVPUSFSubtitles";
    public static final String avPuSfCommentaryMenu     = "MenuAVPUSFCommentary";
    public static final String avPuSfCommentarySubtitlesMenu = "MenuAVPUSFCommentarySubtitles";
    public static final String avPuSfTrailersMenu       = "MenuAVPUSFTrailers";
    public static final String avPuSfDeletedMenu        = "MenuAVPUSFDeleted";
    public static final String popUpSdAvMenu            = "MenuPopUpSDAV";
    public static final String sdAvPuMainMenu           = "MenuSDAVPUMain";
    
    // BW Menus
    public static final String bwPopUpMenu          = "MenuBWPopUp";
    public static final String bwFeatureMenu        = "MenuBWFeature";
    public static final String bwAvPopUpMenu        = "MenuBWAVPopUp";
    public static final String bwPodMenu            = "MenuBWPod";
    
    // Menu Pages
    public static final String infoPageMenu = "MenuInfoPage";

    // compare keys
    public static final int codeFirst = 88;
    public static final int codeSecond = 89;
    /**
     * closeAllMenusImmediately passes this to closeMenu on the root menu.
     */
    public static final int codeCloseAll = 99;
    public static final int codeBack = 98;

    // range/default
    public static final int zeroValue = 0;
    public static final int maxValue = 100;
    public static final int minValue = 0;
    
    /**
     * saveMenu -
     * save menu id and its stack depth so that the menu can be reopened later.
     */
    public static void saveMenu(int menuIndex, String id){
        // The parameters shadow the static fields, so the class name is needed to write the fields
        // rather than the parameters.
        MenuUtility.menuIndex = menuIndex;
        MenuUtility.openMenuId  = id;
        com.draratro.spe.bdj.DebugLog.log("MenuUtility.saveMenu " + menuIndex + ":" + id);
    }

    // convert the saved PU (or AVPU) menu id to the AO menu id
	public static void convertToAoMenu()
    {
        com.draratro.spe.bdj.DebugLog.log("convertSavedMenuToAO");
        // A null id is left as it is and nothing is rewritten.
        if (openMenuId != null) {
            com.draratro.spe.bdj.DebugLog.log("_finalOpenMenu = " + openMenuId);
            // Takes the first "PU" match; for example "MenuPUAudio" gives index 4, and replacing
            // two characters there yields "MenuAOAudio".
            int index = openMenuId.indexOf("PU");
            int length = 2;
            // Any id containing "AV" switches to replacing the four characters of "AVPU", so
            // "MenuAVPUAudio" also becomes "MenuAOAudio"; an "AV" id without "AVPU" ends with
            // index -1 and is left unchanged.
            if (openMenuId.indexOf("AV") != -1) {
                index = openMenuId.indexOf("AVPU");
                length = 4;
            }
            // No match leaves the id untouched, so calling this on an AO id changes nothing.
            if (index != -1) {
                openMenuId = openMenuId.substring(0,index) + "AO" + openMenuId.substring(index + length);
            }
            com.draratro.spe.bdj.DebugLog.log("_finalOpenMenu = " + openMenuId);
        }
    }
    // convert to PU menus from AO menus
    public static void convertToPuMenu()
    {
        com.draratro.spe.bdj.DebugLog.log("convertSavedMenuToPU");
        if (openMenuId != null) {
            com.draratro.spe.bdj.DebugLog.log("_finalOpenMenu = " + openMenuId);
            // For example "MenuAOAudio" gives index 4 and becomes "MenuPUAudio".
            int index = openMenuId.indexOf("AO");
            int length = 2;
            // As in convertToAoMenu, an "AV" id has "AVPU" replaced, so "MenuAVPUAudio" becomes
            // "MenuPUAudio" and the AV form is lost.
            if (openMenuId.indexOf("AV") != -1) {
                index = openMenuId.indexOf("AVPU");
                length = 4;
            }
            if (index != -1) {
                openMenuId = openMenuId.substring(0,index) + "PU" + openMenuId.substring(index + length);
            }
            com.draratro.spe.bdj.DebugLog.log("_finalOpenMenu = " + openMenuId);
        }
    }

    /**
     * Increments the saved menuIndex (aka stackDepth).
     */
    public static void incrementMenuIndex()
    {
        // Only the index changes; the saved id stays, so the next returnToMenu opens the same menu
        // with an index one higher.
        MenuUtility.menuIndex++;
    }
    
    /**
     * returnToMenu -
     * reopen the saved menu at the saved menuIndex (aka stackDepth) and activate it.
     */
    public static void returnToMenu(){
        // The looked-up resource is cast to BaseMenu, and the object returned by openMenu is then
        // activated with the same index.
        try{
            ((BaseMenu)IdentifiedResource.findById(openMenuId)).openMenu(MenuUtility.menuIndex).activateMenu(MenuUtility.menuIndex);
        }catch(Exception e){
            // Any exception, for example from the cast, is logged and not rethrown, so callers get
            // no sign that the menu failed to open.
            com.draratro.spe.bdj.DebugLog.log("returnToMenu:" + e.toString());
        }
    }
    
    

    public static String getSavedMenu()
    {
        return openMenuId;
    }

    public static int getMenuIndex()
    {
        return menuIndex;
    }

    /**
     * closeAllMenusImmediately() -
     * close without any animation.
     * Logs a message if there's no focused page.
     */
    public static void closeAllMenusImmediately()
    {
    	//STOP ANY RUNNING ANIMATIONS
        AnimationGroup.stopAll();
        // The display is cleared before any menu is closed, so stale graphics do not remain
        // whether or not a menu is focused.
        Display.fill(Display.transparent);
        
        
        com.draratro.spe.bdj.DebugLog.log("closeAllMenusImmediately");
        
        // The focused menu is the starting point; its parent chain is walked to find the menu to
        // close.
        BaseMenu page = EventManager.getInstance().getCurrentMenu();
        if (page != null) { //if there's a focused page
            BaseMenu top = page;
            // Walks up getParent to the root menu, so a single close with codeCloseAll closes the
            // whole chain and not just the focused submenu.
            while (page != null) {
                top = page;
                page = top.getParent();
            }
            // Closing the root with codeCloseAll ends the whole chain in one call, and the display
            // is shown again only on this path.
            top.closeMenu(MenuUtility.codeCloseAll);
            Display.show();
        }else{
            com.draratro.spe.bdj.DebugLog.log("No focused page");
        }
    }
    
    /**
     * initMenuFromPlayer()
     * resets the stack depth and takes the saved menu id from the main menu video.
     */
    public static void initMenuFromPlayer() {
    	// Resets the index to 0 and takes the id from the main menu video, so any earlier saveMenu
    	// pair is discarded.
    	menuIndex = 0;
    	openMenuId = VideoManager.getInstance().getMainMenuVideo().getAssociatedMenuId(); //use mainMenu video
    }
    

    // loadMenu(String, String) - passes to loadMenu(String, String, ContainerWidget)
    // loadMenu(String, String, ContainerWidget) - load xml, create menu, and "saveState"
    public static ContainerWidget loadMenu(String filename, String menuId){
    	// Builds a new root container named after the menu id, for example "MenuAOMain_Root" for
    	// "MenuAOMain".
    	return loadMenu(filename, menuId, new ContainerWidget(menuId+"_Root"));
    }

    /**
     * The caller owns the passed container; it is filled in place and is also the return value.
     */
    public static ContainerWidget loadMenu(String filename, String menuId, ContainerWidget container){
        /* Initialize menu from xml. */
        DebugLog.log("reading menu xml: " + filename);

        try{
            BDJDocumentCreator doc = new BDJDocumentCreator(filename);
            // The prefix is set through a static call before createResource, so it has to come
            // first for the resources built from this document.
            ResourceDOMCreator.setPrefix(menuId);
            ResourceDOMCreator.createResource(doc.getRoot(), container);
        }
        catch (OutOfMemoryError oome) {
            DebugLog.log("OutOfMemoryError trying to createFromXML: " + filename);
            DebugLog.log("Runtime Free Memory: " + Runtime.getRuntime().freeMemory());
            // Memory exhaustion is logged along with the free memory and then rethrown, unlike
            // other failures.
            throw oome;
        }
        catch(Exception e){
            // Any other failure is logged with its stack trace and swallowed, so the container is
            // still saved and returned, perhaps only partly filled.
            DebugLog.log("createFromXML failed: " + e.toString());
            DebugLog.logStackTrace(e);
        }

        // The check lets a null container pass through and be returned as null.
        if (container != null) {
            container.saveState();
        }
        return container;
    }
    
}
