package com.draratro.dadc.file.helpers;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.menus.CategoryMenu;
import com.draratro.dadc.file.menus.LinkMenu;
import com.draratro.dadc.file.menus.MainNavigationMenu;
import com.draratro.dadc.file.menus.MenuListScene;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.CompoundTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TextFontTable;
import com.draratro.spe.bdj.ui.TranslatedTexture;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This class is the place where UI Textures are created from Textures
 */
public final class UiHelper {
		
	
	

	

	/**
	 * used for generating the button textures out of some images, added together.
	 */
	private static ArrayTexture createArrayTexture(String arraytexturename, String[] images) {
        // Only resources that resolve to a Group are kept, in the order given; others are logged
        // and skipped, so the texture can hold fewer frames than there are names.
        ArrayList texturegrouplist = new ArrayList();
        for (int i = 0; i < images.length; i++) {
            if (Resource.getResource(images[i]) instanceof Group) {
                texturegrouplist.add((Group)Resource.getResource(images[i]));
            } else {
                DebugLog.log("createArrayTexture("+arraytexturename+") " + images[i] + " is not a valid Texture");
            }
        }
        return new ArrayTexture(arraytexturename, texturegrouplist);
	}



    /**
     * method that changes the current Menu by giving it the focus
     * @param menu
     */
    public static void setCurrentMenu(Menu menu) {
        EventManager.getInstance().setFocus(menu);
    }

    /**
     * history of the created link menus, the oldest ones get removed
     */
    private static ListQueue menuQueue = new ListQueue();

	/**
	 * opens a new menu, after checking if it was already created
	 * @param menuid menuid
	 */
	public static Menu getOrCreateMenu(String menuid) {
        
        Menu newmenu = null;

        if (Resource.exists(menuid)) {
            //this menu with this id has already been created
            MainNavigationMenu mainnav = (MainNavigationMenu) Resource.getResource("menuMainNavigation");
            //setup main nav to be up to date for going back and forth
            mainnav.setCurrentMenu(menuid);
            newmenu = (Menu)Resource.getResource(menuid);

            //since we fetch already existing menu, main nav should not be active anymore
            mainnav.setActive(false);

        } else {//menu doesn't exist, create new one
            //we need to choose between a cinefile details pagemenu, or a not available one menu
            //this needs a minimum of 1 pagemenu to exist


            String[] pageindexes = new String[1]; //will create textures with this textfragmentmenu

            //depending on cinefile we have different kinds of prefix
            String idwithoutlinkprefix;
            // Link ids carry the settings.prefixlinkmenus prefix, which is stripped so the
            // cinefile keys are looked up by the bare id.
            if (menuid.startsWith(SettingsLoader.getStringSetting("settings.prefixlinkmenus"))) {
                //this was from a link, so we need to adapt the idstring for searching in cinefile
                idwithoutlinkprefix = menuid.substring(SettingsLoader.getStringSetting("settings.prefixlinkmenus").length(), menuid.length());
            } else {
                idwithoutlinkprefix = menuid;
            }
            // Without an nrOfPages entry for the id, the single slot falls back to the
            // not_available page0 key, so a LinkMenu always gets at least one page.
            if (SettingsLoader.hasSetting(SettingsLoader.cinefilePrefix+"details.id_"+idwithoutlinkprefix+".nrOfPages")) {
                //found available id with page links
                //get amount of pagemenus
                int nrOfPageMenus = SettingsLoader.getIntSetting(SettingsLoader.cinefilePrefix+"details.id_"+idwithoutlinkprefix+".nrOfPages");


                // Keys are read as page0 up to page(n-1); with nrOfPages 3 that is page0, page1
                // and page2.
                pageindexes = new String[nrOfPageMenus];

                for (int i=0;i<nrOfPageMenus;i++) {
                    pageindexes[i] = SettingsLoader.getStringSetting(SettingsLoader.cinefilePrefix+"details.id_"+idwithoutlinkprefix+".page"+i);
                }
            } else {
                //not found, link to the not available page
                pageindexes[0] = SettingsLoader.getStringSetting(SettingsLoader.cinefilePrefix+"details.id_not_available.page0");
            }

            newmenu = new LinkMenu(menuid, (Menu)Resource.getResource("menuMainNavigation"), pageindexes);

            //add new linkmenu to history queue
            menuQueue.enqueue(newmenu);
            // Once the history exceeds the limit, the oldest link menu's resources are removed;
            // with a limit of 5, creating the sixth drops the first.
            if (menuQueue.size() > SettingsLoader.getIntSetting("settings.maximum_menus_created") ) {
                //remove oldest menu!
                Menu oldestmenu = (Menu)menuQueue.dequeue();
                Resource.removeLinkMenus(oldestmenu.getId());
            }
            

            //since we created a new menu, main nav should not be active anymore
            MainNavigationMenu mainnav = (MainNavigationMenu) Resource.getResource("menuMainNavigation");
            // The main navigation is deactivated and pointed at the new id so going back and forth
            // starts from this menu.
            mainnav.setActive(false);
            mainnav.setCurrentMenu(newmenu.getId());
        }

        return newmenu;
	
       
	}

    /**
     * refreshes the now menus
     */
    public static void refreshNowMenus() {
        //refresh all images, to be updated which is current!
        CategoryEventManager.updateCategoryMenus();
        //refresh layouts
        ((CategoryMenu)Resource.getResource("menuNowScene")).layoutGroups();
        ((MenuListScene)Resource.getResource("menuCastNOW")).populate();
        ((MenuListScene)Resource.getResource("menuMoreNOW")).populate();
        ((MenuListScene)Resource.getResource("menuMusicNOW")).populate();
    }


    // TEXTURED BOXES POPUPS -------------------------------------------------------------------------------------------

    public static Group createDefaultTextTexture(String text) {
        // Uses the parser's default font; wrapping and centering follow createTextTexture.
        return createTextTexture (text, BdjTextParser.getDefaultFont());
    }

    private static Group createTextTexture(String text, TextFontTable font) {

        // Lines are wrapped at settings.popup_window_text_linebreakchars characters and then split
        // on newlines; a single resulting line becomes one plain FontTexture of the original text.
        String wrappedtext = TextUtil.wrap(text,SettingsLoader.getIntSetting("settings.popup_window_text_linebreakchars"));

        String[] temp = TextUtil.split(wrappedtext, '\n');

        if (temp.length > 1) {

            ArrayList textelements = new ArrayList();
            int maxwidth = 0;

            for (int i=0;i<temp.length;i++) {
                // The static counter makes every texture name unique across calls.
                FontTexture ft = new FontTexture("stringToFontTexture_"+i+"_"+count++, font, temp[i]);
                textelements.add(ft);
                if (ft.getArea().width > maxwidth) maxwidth = ft.getArea().width;
            }
            //find the first rowheight
            int rowheight = ((FontTexture)textelements.get(0)).getArea().height+1;//+1 for having a second line


            for (int i=0;i<temp.length;i++) {
                FontTexture ft = (FontTexture)textelements.get(i);
                //center the words
                int xcentered = maxwidth/2-ft.getArea().width/2;
                ft.setTranslation(xcentered, i * rowheight);
            }

            return new CompoundTexture("compoundText"+(count++), textelements);

        } else {
            return new FontTexture("stringToFontTexture_"+count++, font, text);
        }


    }

    /**
     * Like createTextTexture, but the first occurrence of stringToSearch on a line is replaced by
     * the picture resource pictureToInsert.
     */
    public static Group createTextWithPicture(String text, TextFontTable font, String stringToSearch, String pictureToInsert) {

        //two cases: one line only or n lines

        String wrappedtext = TextUtil.wrap(text,SettingsLoader.getIntSetting("settings.popup_window_text_linebreakchars"));

        String[] temp = TextUtil.split(wrappedtext, '\n');

        if (temp.length > 1) {
            //several lines



            ArrayList textelements = new ArrayList();
            int maxwidth = 0;

            for (int i=0;i<temp.length;i++) {

                Group finalft;

                // Only the first occurrence per line is split out; any later occurrence stays as
                // text.
                if (temp[i].indexOf(stringToSearch) != -1) {

                    //need to add special searchstring here
                    ArrayList singletextgroup = new ArrayList();

                    int pictureposx = 0;//for all first lines this will be 0

                    String firstsplitstring = temp[i].substring(0, temp[i].indexOf(stringToSearch));
                    //create first part of the text
                    Group texturefirstpart = new FontTexture("stringToFontTexture_"+i+"_firstpart"+(count++), font, firstsplitstring);
                    singletextgroup.add(texturefirstpart);
                    pictureposx += texturefirstpart.getArea().width;

                    //only allow one picture per string for simplicity
                    //this needs to be centered to the textheight as a picture needs to be y aligned to baseline
                    Group picturetwo = new TranslatedTexture("stringToFontTexture_"+i+"_picturepart"+(count++), (Group) Resource.getResource(pictureToInsert));
                    // Picture bottom is aligned to the text height, then raised by half the offset
                    // setting; text height 30, picture 20 and offset 4 give y = 30 - 20 - 2 = 8.
                    picturetwo.setTranslation(pictureposx, texturefirstpart.getArea().height-picturetwo.getArea().height - SettingsLoader.getDoubleSetting("settings.popup_text_searchstring_offsetY")/2 );
                    singletextgroup.add(picturetwo);
                    pictureposx += picturetwo.getArea().width;

                    // The second part starts right after the search string, and its x is the first
                    // part's width plus the picture's width.
                    String secondsplitstring = temp[i].substring((temp[i].indexOf(stringToSearch)+stringToSearch.length()), temp[i].length());
                    //create second part of the text
                    Group texturesecondpart = new FontTexture("stringToFontTexture_"+i+"_secondpartpart"+(count++), font, secondsplitstring);
                    texturesecondpart.setTranslation(pictureposx, 0);
                    texturesecondpart.getArea();
                    singletextgroup.add(texturesecondpart);


                    finalft = new CompoundTexture("stringToFontTexture_"+i+"_compound"+(count++), singletextgroup);
                } else {
                    //simple text

                    finalft = new FontTexture("stringToFontTexture_"+i+"_"+count++, font, temp[i]);
                }

                textelements.add(finalft);
                if (finalft.getArea().width  > maxwidth) maxwidth = finalft.getArea().width;
            }
            //find the first rowheight
            int rowheight = ((Group)textelements.get(0)).getArea().height+1;//+1 for having a second line


            for (int i=0;i<temp.length;i++) {
                Group finalls = (Group)textelements.get(i);
                //center the words
                int xcentered = maxwidth/2-finalls.getArea().width/2;
                finalls.setTranslation(xcentered, i * rowheight);
            }

            return new CompoundTexture("compoundText"+(count++), textelements);

        } else {
            //one line only

            int pictureposx = 0;//for all first lines this will be 0

            
            // Single line: the same split into text, picture and text, but without row centering.
            if (temp[0].indexOf(stringToSearch) != -1) {


                ArrayList singletextgroup = new ArrayList();


                String firstsplitstring = temp[0].substring(0, temp[0].indexOf(stringToSearch));
                //create first part of the text
                Group texturefirstpart = new FontTexture("stringToFontTexture_"+0+"_firstpart"+(count++), font, firstsplitstring);
                singletextgroup.add(texturefirstpart);
                pictureposx += texturefirstpart.getArea().width;

                //only allow one picture per string for simplicity
                //this needs to be centered to the textheight as a picture needs to be y aligned to baseline
                Group picturetwo = new TranslatedTexture("stringToFontTexture_"+0+"_picturepart"+(count++), (Group) Resource.getResource(pictureToInsert));
                picturetwo.setTranslation(pictureposx, texturefirstpart.getArea().height-picturetwo.getArea().height - SettingsLoader.getDoubleSetting("settings.popup_text_searchstring_offsetY")/2 );
                singletextgroup.add(picturetwo);
                pictureposx += picturetwo.getArea().width;

                String secondsplitstring = temp[0].substring((temp[0].indexOf(stringToSearch)+stringToSearch.length()), temp[0].length());
                //create second part of the text
                Group texturesecondpart = new FontTexture("stringToFontTexture_"+0+"_secondpartpart"+(count++), font, secondsplitstring);
                texturesecondpart.setTranslation(pictureposx, 0);
                texturesecondpart.getArea();
                singletextgroup.add(texturesecondpart);


                return new CompoundTexture("stringToFontTexture_"+0+"_compound"+(count++), singletextgroup);
            } else {

                return new FontTexture("stringToFontTexture_"+count++, font, text);
            }

        }
            
    }


    /**
     * counter used to create unique texture names
     */
    private static int count = 0;

    /**
     * Three-slice button: left cap, a middle piece scaled by buttonwidth/50 in integer division
     * (230 gives 4), and a right cap, with a normal and a selected variant.
     */
    public static ArrayTextureToggle createButton(String name, String buttonname, int buttonwidth, ContainerWidget parent) {

        Group backLeftN, backMidN, backRightN;
        backLeftN = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_nor_left"));
        backMidN = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_nor_middle"));
        backRightN = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_nor_right"));

        Group backLeftS, backMidS, backRightS;
        backLeftS = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_sel_left"));
        backMidS = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_sel_middle"));
        backRightS = (Group)Resource.getResource(SettingsLoader.getStringSetting("settings.default_btn_sel_right"));


        ArrayList nor = new ArrayList();
        ArrayList sel = new ArrayList();
        int width = backLeftN.getArea().width;
        //midline:
        nor.add(backLeftN);
        sel.add(backLeftS);
        //create one middle
        backMidN.setScale(buttonwidth/50, 1);
        backMidN.setTranslation(width, 0);
        backMidS.setScale(buttonwidth/50, 1);
        backMidS.setTranslation(width, 0);
        nor.add(backMidN);
        sel.add(backMidS);
        width += backMidN.getArea().width;

        //right
        backRightN.setTranslation(width, 0);
        backRightS.setTranslation(width, 0);
        nor.add(backRightN);
        sel.add(backRightS);
        width += backRightN.getArea().width;

        //create middle text
        Group wc = createTextTexture(buttonname, BdjTextParser.createStyledFont(UiHelper.parseColor(SettingsLoader.getStringSetting("settings.popup_buttons_text_color")), SettingsLoader.getIntSetting("settings.popup_buttons_text_style"), SettingsLoader.getIntSetting("settings.popup_buttons_text_size"), 0));
        // Text is centred over the full button width; the same text group is added to both the
        // normal and selected lists.
        wc.setTranslation(width/2-wc.getArea().width/2, 0);
        nor.add(wc);
        sel.add(wc);

        CompoundTexture normalTexture = new CompoundTexture(name+"btn_cp_nor", nor);
        CompoundTexture selectedTexture = new CompoundTexture(name+"btn_cp_sel", sel);

        // The array texture looks up the two compound textures by the names given just above,
        // normal first and selected second.
        ArrayTextureToggle button = new ArrayTextureToggle(name, parent, UiHelper.createArrayTexture(name+"arraytex", new String[]{name+"btn_cp_nor", name+"btn_cp_sel"}));


        return button;

    }


    // HELPERS FOR PARSINGS --------------------------------------------------------------------------------------------

    public static Color parseColor(String colorarraystring) {

        // Expects "r,g,b" as three integers; a wrong count or a non-integer value is logged and
        // returns null.
        String[] splittedString = TextUtil.split(colorarraystring, ',');
        if (splittedString.length != 3) {
            DebugLog.logLevel(DebugLevel.ERROR, "COLORARRAY: "+colorarraystring+" is INCORRECT!!");
            return null;
        }
        int redvalue, greenvalue, bluevalue;
        try {
            redvalue = Integer.parseInt(splittedString[0]);
            greenvalue = Integer.parseInt(splittedString[1]);
            bluevalue = Integer.parseInt(splittedString[2]);
        } catch (NumberFormatException nfe) {
            DebugLog.logLevel(DebugLevel.ERROR, "TextFormatter NUMBERFORMATERROR: "+colorarraystring+" is NOT CORRECT INT VALUE!!");
            nfe.printStackTrace();
            return null;
        }

        // java.awt.Color throws IllegalArgumentException for components outside 0..255.
        return new Color(redvalue,greenvalue,bluevalue);
    }

}
