/*
 * Static builders that create template menu widgets from Settings keys under "template.".
 * createButton turns one selected-state image resource into a four-entry textured button.
 * buildLanguageMenu puts audio and/or subtitle submenus under a language panel.
 * buildSpecialFeaturesMenu puts one child per configured button type under a special-features
 * panel. Both builders choose widget names from the parent menu's resource id. The alpha fields
 * read Settings while the class initializes, so Settings must be usable before the first call.
 */
package com.draratro.spe;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.DummyMenu;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.ImageTexture;
import com.draratro.spe.bdj.ui.LayoutItem;
import com.draratro.spe.bdj.ui.BaseButton;
import com.draratro.spe.bdj.ui.menus.AudioMenu;
import com.draratro.spe.bdj.ui.menus.SubtitleMenu;
import com.draratro.spe.bdj.ui.menus.MenuLanguage;
import com.draratro.spe.bdj.ui.menus.MenuRoot;
import com.draratro.spe.bdj.ui.menus.MenuSpecialFeature;
import com.draratro.spe.bdj.ui.menus.ScrollingMenu;
import com.draratro.spe.bdj.ui.menus.SpecialFeaturesMenu;
import com.draratro.spe.bdj.utility.StringUtil;

import java.util.ArrayList;

public class MenuTemplate {
    public static BaseButton[] rootButtons = new BaseButton[3];
    public static BaseButton[] menuButtons = new BaseButton[4];
    public static boolean initialized = false;
    /**
     * Anchor applied to every button that createButton returns.
     */
    public static double defaultBgX = 0.5D;
    public static double defaultBgY = 0.5D;
    public static double buttonNormalAlpha = Settings.getInstance().getDouble("template.button.normal-alpha");
    public static double buttonSelectedAlpha = Settings.getInstance().getDouble("template.button.selected-alpha");
    public static double buttonActivateAlpha = Settings.getInstance().getDouble("template.button.activate-alpha");
    public static double rootNormalAlpha = Settings.getInstance().getDouble("template.root.normal-alpha");
    public static double rootSelectedAlpha = Settings.getInstance().getDouble("template.root.selected-alpha");
    public static double rootActivateAlpha = Settings.getInstance().getDouble("template.root.activate-alpha");

    /**
     * resourceId must name an ImageTexture whose id ends with the project's selected-button
     * suffix. The activated texture's id is built by swapping that suffix. Textures are listed as
     * normal, selected, activated, then one more entry chosen by selectonActivate.
     */
    public static BaseButton createButton(String buttonName, String resourceId, ContainerWidget parentWidget, boolean selectonActivate) throws RuntimeException {
        try {
            ArrayList<LayoutItem> list = new ArrayList<>();
            LayoutItem normalTexture = (LayoutItem) IdentifiedResource.findById(resourceId);
            normalTexture.setOpacity(buttonNormalAlpha);
			// A new ImageTexture over the same image lets the selected state carry its own
			// opacity, separate from the normal texture.
			LayoutItem selectedTexture = new ImageTexture(resourceId + buttonName, ((ImageTexture) normalTexture).getImage());
			selectedTexture.setOpacity(buttonSelectedAlpha);
            // Drops as many trailing characters as the selected suffix has, then appends the
            // activated suffix. With suffixes "S" and "A", "PlayS" becomes "PlayA".
            LayoutItem activateTexture = (LayoutItem) IdentifiedResource.findById(resourceId.substring(0, resourceId.length() - ProjectSettings.getInstance().getSelectedButtonSuffix().length()) + ProjectSettings.getInstance().getActivatedButtonSuffix());
            activateTexture.setOpacity(buttonActivateAlpha);
            list.add(normalTexture);
            list.add(selectedTexture);
            list.add(activateTexture);
            // The fourth entry repeats either the selected texture or the activated texture.
            if (selectonActivate) {
                list.add(selectedTexture);
            } else {
                list.add(activateTexture);
            }
            ArrayTexture arrayTexture = new ArrayTexture(buttonName + "_tex", list);
            BaseButton button = new com.draratro.spe.bdj.ui.Button(buttonName, parentWidget, arrayTexture);
            button.setAnchor(defaultBgX, defaultBgY);
            return button;
        } catch (Throwable t) {
            DebugLog.log("TEMPLATE.createButton: " + t);
            throw new RuntimeException("Error Creating Button in TEMPLATE.createButton()");
        }
    }

    public static void buildLanguageMenu(MenuRoot parentMenu) {
        String menuName = "MenuAOLanguage";
        String audioMenuName = "MenuAOAudio";
        String subtitleMenuName = "MenuAOSubtitles";
        // The MenuPU names are used only for parent "MenuPUMain". Every other parent gets the
        // MenuAO names.
        if (parentMenu.getResourceId().equals("MenuPUMain")) {
            menuName = "MenuPULanguage";
            audioMenuName = "MenuPUAudio";
            subtitleMenuName = "MenuPUSubtitles";
        }
        // Offsets default to 0 when their keys are absent. The same values are passed to the panel
        // and to its submenus.
        int bgx = 0;
        if (Settings.getInstance().hasNode("template.language.bg-x")) {
            bgx = Settings.getInstance().getInt("template.language.bg-x");
        }
        int bgy = 0;
        if (Settings.getInstance().hasNode("template.language.bg-y")) {
            bgy = Settings.getInstance().getInt("template.language.bg-y");
        }
        MenuLanguage languagePanel = new MenuLanguage(menuName, parentMenu, parentMenu.getSubmenuContainer(), 3, false, "language", bgx, bgy);
        // In TWO-PIECE mode bgy changes only after the panel is built. The panel keeps the
        // original y, and only the audio and subtitle submenus get the third-tier y. That key is
        // read without a hasNode check.
        if (Settings.getInstance().hasNode("template.language.menu-type") && Settings.getInstance().getString("template.language.menu-type").equalsIgnoreCase("TWO-PIECE")) {
            DebugLog.log("language bgY is: " + bgy);
            bgy = Settings.getInstance().getInt("template.language.thirdtier.bg-y");
            DebugLog.log("updating language bgY to: " + bgy);
        }
        boolean isOneButtonVisible = false;
        String[] oneButtonMenuLang = null;
        String[] oneButtonOptions = null;
        int index = 0;
        // The project menu language is compared with each entry of the menu-language list, and the
        // last match sets index. Its entry at the same position in the audio-or-subtitle list is
        // then used. With "en,fr", "sub,aud" and menu language "fr", index is 1, so only the audio
        // submenu is built.
        if (Settings.getInstance().hasNode("template.language.one-button-only.menu-language")) {
            oneButtonMenuLang = StringUtil.split(Settings.getInstance().getString("template.language.one-button-only.menu-language"), ',');
            oneButtonOptions = StringUtil.split(Settings.getInstance().getString("template.language.one-button-only.audio-or-subtitle"), ',');
            for (int i = 0; i < oneButtonMenuLang.length; i++) {
                if (oneButtonMenuLang[i].equals(ProjectSettings.getInstance().getMenuLanguage())) {
                    isOneButtonVisible = true;
                    index = i;
                }
            }
        }
        if (!isOneButtonVisible) {
            // The loop with its switch builds the audio submenu first, then the subtitle submenu,
            // each with a default of 1 visible button.
            for (int i2 = 0; i2 < 2; i2++) {
                switch (i2) {
                    case 0:
                        int buttonsVisible = 1;
                        if (Settings.getInstance().hasNode("template.audio.buttons-visible")) {
                            buttonsVisible = Settings.getInstance().getInt("template.audio.buttons-visible");
                        }
                        new AudioMenu(audioMenuName, languagePanel, parentMenu.getSubmenuContainer(), buttonsVisible, "audio", bgx, bgy);
                        break;
                    case 1:
                        int subtitleButtonsVisible = 1;
                        if (Settings.getInstance().hasNode("template.subtitle.buttons-visible")) {
                            subtitleButtonsVisible = Settings.getInstance().getInt("template.subtitle.buttons-visible");
                        }
                        new SubtitleMenu(subtitleMenuName, languagePanel, parentMenu.getSubmenuContainer(), subtitleButtonsVisible, "subtitle", bgx, bgy);
                        break;
                }
            }
            return;
        }
        int buttonsVisible = 1;
        // An option other than "sub" or "aud" leaves the language panel with no submenu.
        if (oneButtonOptions[index].equals("sub")) {
            if (Settings.getInstance().hasNode("template.subtitle.buttons-visible")) {
                buttonsVisible = Settings.getInstance().getInt("template.subtitle.buttons-visible");
            }
            new SubtitleMenu(subtitleMenuName, languagePanel, parentMenu.getSubmenuContainer(), buttonsVisible, "subtitle", bgx, bgy);
            return;
        }
        if (oneButtonOptions[index].equals("aud")) {
            if (Settings.getInstance().hasNode("template.audio.buttons-visible")) {
                buttonsVisible = Settings.getInstance().getInt("template.audio.buttons-visible");
            }
            new AudioMenu(audioMenuName, languagePanel, parentMenu.getSubmenuContainer(), buttonsVisible, "audio", bgx, bgy);
        }
    }

    public static void buildSpecialFeaturesMenu(MenuRoot parentMenu) {
        // Rental projects get no special-features menu at all.
        if (ProjectSettings.getInstance().isRental()) {
            return;
        }
        String menuName = "MenuAOSpecialFeatures";
        String menuName2 = "MenuAOSFCommentary";
        String menuName3 = "MenuAOSFTrailers";
        String menuName4 = "MenuAOSFDeleted";
        String string = "MenuAOSFCommentary";
        // Names depend on the parent: MenuPU for "MenuPUMain", MenuAVPU for "MenuAVPUMain", and
        // MenuAO otherwise.
        if (parentMenu.getResourceId().equals("MenuPUMain")) {
            menuName = "MenuPUSpecialFeatures";
            menuName2 = "MenuPUSFCommentary";
            menuName3 = "MenuPUSFTrailers";
            menuName4 = "MenuPUSFDeleted";
            string = "MenuPUSFCommentary";
        } else if (parentMenu.getResourceId().equals("MenuAVPUMain")) {
            menuName = "MenuAVPUSpecialFeatures";
            menuName2 = "MenuAVPUSFCommentary";
            menuName3 = "MenuAVPUSFTrailers";
            menuName4 = "MenuAVPUSFDeleted";
            string = "MenuAVPUSFCommentary";
        }
        // The two comma lists are matched by position, so their lengths must be equal. "A,B"
        // against "GROUP_1" throws before any widget is created.
        String[] button = StringUtil.split(Settings.getInstance().getString("template.special_features.button-text"), ',');
        String[] buttonType = StringUtil.split(Settings.getInstance().getString("template.special_features.button"), ',');
        if (button.length != buttonType.length) {
            DebugLog.log("ERROR Creating Special Features Menu: Number of items in <button> and <button-text> must be the same.");
            throw new RuntimeException("Number of items in button and button-type do not match.");
        }
        int i = 1;
        int bgx = 0;
        if (Settings.getInstance().hasNode("template.special_features.bg-x")) {
            bgx = Settings.getInstance().getInt("template.special_features.bg-x");
        }
        int bgy = 0;
        if (Settings.getInstance().hasNode("template.special_features.bg-y")) {
            bgy = Settings.getInstance().getInt("template.special_features.bg-y");
        }
        // i is still 1 here and is passed as the panel's count argument.
        MenuSpecialFeature menuSpecialFeatures = new MenuSpecialFeature(menuName, parentMenu, parentMenu.getSubmenuContainer(), i, false, "special_features", bgx, bgy);
        int GROUP = 0;
        int PIP = 0;
        for (int iterator = 0; iterator < button.length; iterator++) {
            String s = buttonType[iterator];
            // Types with these prefixes still take a slot, filled by a DummyMenu child.
            if (s.startsWith("#") || s.startsWith("~") || s.startsWith("PIP") || s.startsWith("AUDIO_COMMENTARY") || s.startsWith("FEATURE-TOGGLE")) {
                new DummyMenu(menuSpecialFeatures);
            } else if (s.substring(0, "GROUP_".length()).equalsIgnoreCase("GROUP_")) {
                DebugLog.log("attempting to create AVGROUP type menu: " + s);
                int newButtonCount = 1;
                String submenuTemplate = "special_features.menus." + s;
                // Loads MenuAVsubmenu.xml from the menu directory. The submenu is named menuName4
                // plus the type, for example "MenuAOSFDeletedGROUP_1" with template
                // "special_features.menus.GROUP_1".
                ScrollingMenu spfm = new SpecialFeaturesMenu(ProjectSettings.getInstance().getMenuDir() + "MenuAVsubmenu.xml", menuName4 + s, menuSpecialFeatures, parentMenu.getSubmenuContainer(), menuName4 + s, newButtonCount, submenuTemplate, 0, 0);
                // The type appears twice. For GROUP_1 the key is
                // "template.special_features.menus.GROUP_1.GROUP_1.individual-y-positions".
                String yPositionsKey = "template." + submenuTemplate + "." + s + ".individual-y-positions";
                if (Settings.getInstance().hasNode(yPositionsKey)) {
                    BaseButton[] buttons = spfm.getStripButtons();
                    int[] yValue = Settings.getInstance().getIntArray(yPositionsKey, ',');
                    // Each strip button gets the y at its own index and keeps its x. The list
                    // needs at least as many values as there are buttons, and saveState records
                    // each moved position.
                    for (int iterator2 = 0; iterator2 < buttons.length; iterator2++) {
                        buttons[iterator2].setPosition(buttons[iterator2].getX(), yValue[iterator2]);
                        buttons[iterator2].saveState();
                    }
                }
            } else {
                // An unknown type stops the build, while the children created for earlier entries
                // remain attached.
                DebugLog.log("ERROR creating Special Features Menu: Unknown button type " + s);
                throw new RuntimeException("Invalid button type: " + s);
            }
        }
    }
}
