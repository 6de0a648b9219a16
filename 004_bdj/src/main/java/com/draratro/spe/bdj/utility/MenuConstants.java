/*
 * String names for menu pages, plus a single static return target, a page name and a child index,
 * that returnToMenu reopens. The class also closes the whole tree of the focused page and builds
 * widget trees from menu XML through MenuXmlParser and ResourceDomCreator. All state is static, so
 * setReturnTarget and resetReturnTarget affect every later returnToMenu call.
 */
package com.draratro.spe.bdj.utility;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.parser.MenuXmlParser;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.PageRegistry;
import com.draratro.spe.bdj.ui.ResourceDomCreator;

import java.util.ArrayList;

public class MenuConstants {

    /**
     * The AO menus
     */
    public static final String ANGLE_CHANGE_CONTROLLER_MENU="MenuAngleChangeController";

    public static final String AO_MAIN_MENU="MenuAOMain";
    public static final String AO_PLAY_MENU="menuAOPlay";

    public static final String AO_LANGUAGE_MENU="MenuAOLanguage";
    public static final String AO_AUDIO_MENU="MenuAOAudio";
    public static final String AO_SUBTITLES_MENU="MenuAOSubtitles";

    public static final String AO_SPECIAL_FEATURES_MENU="MenuAOSpecialFeatures";
    public static final String AO_SCENE_SELECTION_MENU="MenuAOSceneSelection";

    public static final String AO_SF_SUBTITLES_MENU="MenuAOSFSubtitles";
    public static final String AO_SF_COMMENTARY_MENU="MenuAOSFCommentary";
    public static final String AO_SF_COMMENTARY_SUBTITLES_MENU="MenuAOSFCommentarySubtitles";
    public static final String AO_SF_TRAILERS_MENU="MenuAOSFTrailers";
    public static final String AO_SF_BD_LIVE_STATUS_MENU="MenuAOSFBDLiveStatusID";

    /**
     * The PU popup menus
     */
    public static final String POP_UP_MENU="MenuPopUp";
    public static final String PU_MAIN_MENU="MenuPUMain";

    public static final String PU_LANGUAGE_MENU="MenuPULanguage";
    public static final String PU_AUDIO_MENU="MenuPUAudio";
    public static final String PU_SUBTITLES_MENU="MenuPUSubtitles";

    public static final String PU_SPECIAL_FEATURES_MENU="MenuPUSpecialFeatures";
    public static final String PU_SCENE_SELECTION_MENU="MenuPUSceneSelection";

    public static final String PU_SF_BD_LIVE_STATUS_MENU="MenuPUSFBDLiveStatusID";
    public static final String PU_SF_SUBTITLES_MENU="MenuPUSFSubtitles";
    public static final String PU_SF_COMMENTARY_MENU="MenuPUSFCommentary";
    public static final String PU_SF_COMMENTARY_SUBTITLES_MENU="MenuPUSFCommentarySubtitles";
    public static final String PU_SF_TRAILERS_MENU="MenuPUSFTrailers";

    public static final String BLU_METER_MENU = "MenuBluMeter";

    /**
     * The AV popup menus
     */
    public static final String POP_UP_AV_MENU="MenuPopUpAV";

    public static final String AVPU_MAIN_MENU="MenuAVPUMain";

    public static final String AVPU_LANGUAGE_MENU="MenuAVPULanguage";
    public static final String AVPU_AUDIO_MENU="MenuAVPUAudio";
    public static final String AVPU_SUBTITLES_MENU="MenuAVPUSubtitles";

    public static final String AVPU_SPECIAL_FEATURES_MENU="MenuAVPUSpecialFeatures";
    public static final String AVPU_SCENE_SELECTION_MENU="MenuAVPUSceneSelection";

    public static final String AVPU_SF_SUBTITLES_MENU="MenuAVPUSFSubtitles";
    public static final String AVPU_SF_COMMENTARY_MENU="MenuAVPUSFCommentary";
    public static final String AVPU_SF_COMMENTARY_SUBTITLES_MENU="MenuAVPUSFCommentarySubtitles";
    public static final String AVPU_SF_TRAILERS_MENU="MenuAVPUSFTrailers";

    /**
     * The SD AV popup menus
     */
    public static final String POP_UP_SD_AV_MENU="MenuPopUpSDAV";

    public static final String SD_AVPU_MAIN_MENU="MenuSDAVPUMain";

    /**
     * BW menus
     */
    public static final String BW_POP_UP_MENU="MenuBWPopUp";
    public static final String BW_FEATURE_MENU="MenuBWFeature";
    public static final String BW_AV_POP_UP_MENU="MenuBWAVPopUp";
    public static final String BW_POD_MENU="MenuBWPod";

    public static final String INFO_PAGE_MENU="MenuInfoPage";

    /**
     * LAST_CHILD_INDEX has the same value, 99, that focusLastChildPage passes to close.
     */
    public static final int LAST_CHILD_INDEX  = 99;
    public static final int FIRST_CHILD_INDEX = 0;
    public static final int DEFAULT_LIMIT     = 100;
    public static final int DEFAULT_INDEX     = 0;

    /**
     * Return target read by returnToMenu; it starts at DEFAULT_INDEX on AO_MAIN_MENU, and
     * resetReturnTarget restores that pair.
     */
    private static int currentIndex = DEFAULT_INDEX;
    private static String currentMenuName = AO_MAIN_MENU;

    /**
     * Only stores the pair; nothing is opened until returnToMenu runs.
     */
    public static void setReturnTarget(int Index, String menu) {
          currentIndex = Index;
          currentMenuName = menu;
    }

    /**
     * Looks up the stored page by name, opens it at the stored index and activates the same index
     * on the object that open returns. If the lookup gives null or a page that is not a Menu, the
     * resulting exception is caught and logged and nothing opens.
     */
    public static void returnToMenu() {
      try {

      Menu focus = (Menu)PageRegistry.getPage(currentMenuName);
      focus.open(currentIndex).activate(currentIndex);

      } catch (Exception e) {
            Logger.log("returnToMenu:"+e.toString());
      }
    }

    private static int findChildIndex(String parent, String child) {
      try {
            Menu focus = (Menu)PageRegistry.getPage(parent);

            ArrayList arr = focus.getChildren();

            for (int i = 0; i<arr.size(); i++) {
                  Menu c = (Menu)arr.get(i);
                  if (child.equals(c.getName())) {
                        return i;
                  }
            }
            Logger.log("Cannot find child");
      } catch (Exception e) {
            Logger.log(e.toString());
      }
      return 0;
    }

    public static void focusLastChildPage() {
            // The screen is filled with the clear color before the tree is closed and redrawn in
            // full after it.
            Display.fillScreen(Display.clearColor);

            Menu focus = null;
            focus = EventManager.getInstance().getFocus();

            //Find the topmost parent of the focused page
            if (focus!=null) {
                    // Climbs getParent until a page has no parent, so close is called on the
                    // topmost ancestor rather than on the focused page itself; focus on a child of
                    // a top page closes that top page.
                    while (focus != null) {
                            Menu parent = focus.getParent();
                            if (parent == null) break;
                            else focus = parent;
                    }

                    focus.close(99);

                    Display.redrawFullScreen();

            } else {
                    Logger.log("No focused page");
            }
    }

    public static void resetReturnTarget() {
          currentIndex = DEFAULT_INDEX;
          currentMenuName = AO_MAIN_MENU;
    }

    /**
     * Uses a fresh root named from the prefix, for example prefix "Main" gives "Main_Root".
     */
    public static ContainerWidget readMenu(String xml, String idPrefix) {
        return readMenu(xml, idPrefix, new ContainerWidget(idPrefix+"_Root"));
    }

    public static ContainerWidget readMenu(String xml, String idPrefix, ContainerWidget root) {
	      Logger.log("reading menu xml: " + xml);

          try {
                MenuXmlParser xmlParser = new MenuXmlParser(xml);
                // The prefix is set on ResourceDomCreator before createResource is called; being
                // static, it stays in place until it is set again.
                ResourceDomCreator.setIdPrefix(idPrefix);
                ResourceDomCreator.createResource(xmlParser.getDocument(), root);
          } catch(OutOfMemoryError e) {
                Logger.log("OutOfMemoryError trying to createFromXML: " + xml);
                Logger.log("Runtime Free Memory: "+Runtime.getRuntime().freeMemory());
                throw e;
          } catch(Exception e) {
                Logger.log("createFromXML failed: "+e.toString());
          }

          // finishLoading runs even after a failed parse, so apart from an OutOfMemoryError the
          // caller gets root back, possibly empty or partly built.
          if (root!=null) {
                root.finishLoading();
          }

          return root;
    }
}
