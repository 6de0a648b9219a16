/*
 * Static helpers for menu navigation: they remember a return menu id and index that returnToMenu
 * reopens, close the root of the focused menu chain, and load a menu tree from an XML file into a
 * ContainerWidget. The return target lives in two static fields shared by every caller;
 * setReturnMenu changes it and resetReturnMenu restores the default of index 0 on MENU_AO_MAIN.
 * loadMenu builds the widgets under a root and then calls saveState on it, so that restoreState
 * can later bring back the bounds the tree had right after loading. Menus are looked up by id
 * through Resource.get and are cast to Menu.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.UiDomCreator;

import java.util.ArrayList;

public class MenuController {

  /**
   * These defaults match what resetReturnMenu sets: index 0 of the MENU_AO_MAIN id.
   */
  private static int returnIndex = 0;
  private static String returnMenuId = "MenuAOMain";


  /**
   * Only stores the target and opens nothing; the id is not checked here, so an unknown id fails
   * later, in returnToMenu.
   */
  public static void setReturnMenu(final int index, final String menu){
    returnIndex = index;
    returnMenuId = menu;
  }


  public static void returnToMenu(){

    // Opens the stored menu at the stored index and activates that same index on the result; an id
    // that Resource.get cannot resolve to a Menu ends in an exception that is logged and otherwise
    // ignored.
    try {
      (( Menu )Resource.get(returnMenuId)).open(returnIndex).activate(returnIndex);

    }
    catch (Exception e){
      DebugLog.log("returnToMenu:" + e.toString());
    }
  }


  /**
   * Returns the position of the child whose id equals targetId among the parent menu's children.
   * It returns 0 when none matches or when any lookup or cast fails, so 0 is also the result for a
   * match on the first child; every child must be a Menu or the cast throws.
   */
  private static int findChildIndex(String parentId, String targetId){

    try {
      // Get the parent menu
      Menu menu = (Menu)Resource.get(parentId);
      ArrayList children = menu.getChildren();

      for (int i = 0; i < children.size(); i++){
        Menu child = (Menu)children.get(i);
        // targetId is the receiver of equals, so a null targetId throws, and the catch turns that
        // into a result of 0.
        if (targetId.equals(child.getId()))
          return i;
      }

      // Couldn't find the child index.
      DebugLog.log("Cannot find child");
    }
    catch (Exception e){
      DebugLog.log(e.toString());
      return 0;
    }

    return 0;
  }

  /** Closes the topmost ancestor of the focused page, after clearing the screen. */
  public static void focusTopPage(){

    // The screen is cleared before the focus check, so it is cleared even when no page has focus.
    Display.fillScreen(Display.clearColor);
    Menu focusMenu = EventManager.getInstance().getFocus();

    if (focusMenu != null){

      Menu parent = focusMenu;
      // Follows getParent until it returns null. For a focused page C whose parent is B, whose
      // parent is A, the loop ends with focusMenu set to A, which is then closed.
      while (parent != null){
        focusMenu = parent;
        parent = focusMenu.getParent();
      }

      focusMenu.close(CLOSE_INDEX);
      // Display.resume runs only on the path where a page was closed.
      Display.resume();
    }
    else
      DebugLog.log("No focused page");
  }


  public static void resetReturnMenu(){
    returnIndex = 0;
    returnMenuId = MENU_AO_MAIN;
  }



  // Menu ids.
  public static final String MENU_ANGLE_CHANGE_CONTROLLER = "MenuAngleChangeController";
  public static final String MENU_AO_MAIN = "MenuAOMain";
  public static final String MENU_AO_LANGUAGE = "MenuAOLanguage";
  public static final String MENU_AO_AUDIO = "MenuAOAudio";
  public static final String MENU_AO_SUBTITLES = "MenuAOSubtitles";
  public static final String MENU_AO_SPECIAL_FEATURES = "MenuAOSpecialFeatures";
  public static final String MENU_AO_SCENE_SELECTION = "MenuAOSceneSelection";
  public static final String MENU_AO_SF_SUBTITLES = "MenuAOSFSubtitles";
  public static final String MENU_AO_SF_COMMENTARY = "MenuAOSFCommentary";
  public static final String MENU_AO_SF_COMMENTARY_SUBTITLES = "MenuAOSFCommentarySubtitles";
  public static final String MENU_AO_SF_TRAILERS = "MenuAOSFTrailers";
  public static final String MENU_AO_SF_BDLIVE_STATUS_ID = "MenuAOSFBDLiveStatusID";

  public static final String MENU_POP_UP = "MenuPopUp";
  public static final String MENU_PU_MAIN = "MenuPUMain";
  public static final String MENU_PU_LANGUAGE = "MenuPULanguage";
  public static final String MENU_PU_AUDIO = "MenuPUAudio";
  public static final String MENU_PU_SUBTITLES = "MenuPUSubtitles";
  public static final String MENU_PU_SPECIAL_FEATURES = "MenuPUSpecialFeatures";
  public static final String MENU_PU_SCENE_SELECTION = "MenuPUSceneSelection";
  public static final String MENU_PU_SF_BDLIVE_STATUS_ID = "MenuPUSFBDLiveStatusID";
  public static final String MENU_PU_SF_SUBTITLES = "MenuPUSFSubtitles";
  public static final String MENU_PU_SF_COMMENTARY = "MenuPUSFCommentary";
  public static final String MENU_PU_SF_COMMENTARY_SUBTITLES = "MenuPUSFCommentarySubtitles";
  public static final String MENU_PU_SF_TRAILERS = "MenuPUSFTrailers";

  public static final String MENU_BLU_METER = "MenuBluMeter";
  public static final String MENU_POP_UP_AV = "MenuPopUpAV";
  public static final String MENU_AV_PU_MAIN = "MenuAVPUMain";
  public static final String MENU_AV_PU_LANGUAGE = "MenuAVPULanguage";
  public static final String MENU_AV_PU_AUDIO = "MenuAVPUAudio";
  public static final String MENU_AV_PU_SUBTITLES = "MenuAVPUSubtitles";
  public static final String MENU_AV_PU_SPECIAL_FEATURES = "MenuAVPUSpecialFeatures";
  public static final String MENU_AV_PU_SCENE_SELECTION = "MenuAVPUSceneSelection";
  public static final String MENU_AV_PU_SF_SUBTITLES = "MenuAVPUSFSubtitles";
  public static final String MENU_AV_PU_SF_COMMENTARY = "MenuAVPUSFCommentary";
  public static final String MENU_AV_PU_SF_COMMENTARY_SUBTITLES = "MenuAVPUSFCommentarySubtitles";
  public static final String MENU_AV_PU_SF_TRAILERS = "MenuAVPUSFTrailers";

  public static final String MENU_POP_UP_SD_AV = "MenuPopUpSDAV";
  public static final String MENU_SD_AV_PU_MAIN  = "MenuSDAVPUMain";

  public static final String MENU_BW_POP_UP = "MenuBWPopUp";
  public static final String MENU_BW_FEATURE = "MenuBWFeature";
  public static final String MENU_BW_AV_POP_UP = "MenuBWAVPopUp";
  public static final String MENU_BW_POD = "MenuBWPod";
  public static final String MENU_INFO_PAGE = "MenuInfoPage";

  /** Index passed to close() by focusTopPage. */
  public final static int CLOSE_INDEX = 99;

  public final static int INDEX_FIRST = 0;

  public final static int LIMIT_100 = 100;

  public final static int DEFAULT_INDEX = 0;


  public static ContainerWidget loadMenu(String filePath, String menuName){
          
      // With no parent, the ContainerWidget constructor registers this root with Display; its id
      // is menuName plus "_Root", so menuName MenuPUMain gives MenuPUMain_Root.
      ContainerWidget page = new ContainerWidget(menuName + "_Root");
      page=loadMenu(filePath,menuName,page);
      return page;
  }
    /**
     * The id prefix must be set before createResource so that the generated ids carry menuName.
     */
    public static ContainerWidget loadMenu(String filePath, String menuName,ContainerWidget page){

        DebugLog.log("reading menu xml: "+filePath);

        // root is the caller's page, and that same object is returned whether or not parsing
        // succeeded.
        ContainerWidget root = page;
        try {
            BdjDocumentCreator doc = new BdjDocumentCreator(filePath);
            UiDomCreator.setIdPrefix(menuName);
            UiDomCreator.createResource(doc.getRoot(), page);
        }
        catch (OutOfMemoryError e){
            DebugLog.log("OutOfMemoryError trying to createFromXML: " + filePath);
            DebugLog.log("Runtime Free Memory: " + Runtime.getRuntime().freeMemory());
            throw e;
        }
        catch (Exception e){
          DebugLog.log("createFromXML failed: " + e.toString());
        }


        // Takes the snapshot that restoreState returns to, after building has finished; when page
        // is null this step is skipped and null is returned.
        if (root != null)
                    root.saveState();
        return root;
    }

}
