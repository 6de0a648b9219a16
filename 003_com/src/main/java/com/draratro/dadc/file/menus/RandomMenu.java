package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.ItemListView;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The RandomMenu shows a single, randomly picked generic item
 * of its category on one page.
 */
public final class RandomMenu extends PageMenu {

    // used for random Menu
    TexturedWidget randomNode;
    /**
     * firstOpen is static, so only the first opening of any RandomMenu in the program picks a
     * random item; later openings keep the texture already set.
     */
    public static boolean firstOpen = true;

    /**
     * Constructor.
     * @throws IllegalArgumentException
     */
    public RandomMenu(String anId, Menu Parent, String category)
            throws IllegalArgumentException {
        super(anId, Parent); // set parent for pagemenu
        label = category;
        PageMenu.indexOfName(
                label);
        // build pagecounter and
        // set the region for this menu object
        buildPageCounter(); // NOTE: label is set by this point
    }

    /**
     * Builds the item views of all configured entries and the
     * widget that shows the randomly picked item.
     */
    public final void buildPageCounter() {
        int itemIndex = 0, pageIndex = 0;
        linkMode = false;
        // entry text to page number
        HashMap lookup = new HashMap();

        TextUtil.capitalize(label);

        ArrayList strTexs = new ArrayList();
        String str;
        // The scan uses the same key layout and end rule as OverviewMenu: the first missing item
        // value stops it, and item numbering carries on across pages.
        while ((str =
                SettingsLoader.getStringSetting(
                        SettingsLoader.
                        cinefilePrefix +
                        "overview." + label +
                        ".page" +
                        pageIndex + ".id_" +
                        itemIndex + ".value")) !=
               null) {
            strTexs.add(str);
            lookup.put(str,
                              String.valueOf(
                                      pageIndex));
            if (PageMenu.indexOfName(label) ==
                SettingsLoader.
                moreCategoryIndex) {
                // check for lookup items
                if ("yes".equals(SettingsLoader.
                            getStringSetting(SettingsLoader.
                            cinefilePrefix + "overview." +
                            label + ".page" +
                            pageIndex + ".id_" +
                            itemIndex + ".generic"))) {
                    pendingItems.add(label + "_" +
                            itemIndex);
                }
            }

            itemIndex++;
            if (!SettingsLoader.hasSetting(
                    SettingsLoader.
                    cinefilePrefix + "overview." +
                    label + ".page" +
                    pageIndex + ".id_" +
                    itemIndex + ".value")) {
                pageIndex++;
            }
        }


        // we only need one page which will be
        // displayed here
        setPageCount(1);

        String name = null;

        itemBreaks[0] = 0;

        for (int j = 0; j < itemIndex; j++) {
            String entryText = (String)
                                 strTexs.get(j);
            name = label + "_" + j;
            // Textures are built for every entry so that any generic item can be looked up by name
            // when one is picked at random.
            BdjTextParser.buildTextTexture(
                    name, entryText);
            new ItemListView(name +
                                     "_ENTITY",
                                     (Group)
                                     Resource
                                     .getResource(name));
        }

        itemBreaks[0] = 0;

        // add TexturedWidget
        randomNode = new TexturedWidget(new

                                        StringBuffer().append(
                getId()).append(
                                "Random_TW").
                toString(),
                                        pageWindows[0],
                                        (Group) Resource
                                        .getResource(
                                                label + "_" + 0));
        // Adjust the positioning so that the item is seen
        randomNode.setPosition(0, 0);
        pageWindows[0].setVisible(true);
        super.buildPageCounter();
    }

    /**
     * Method for handling actions when closing this menu.
     */
    protected final void onClose(int cause) {
        rootWindow.setVisible(false);
        rootWindow.repaint();
        reset();
    }

    /**
     * Method for handling actions when opening this menu.
     */
    protected final void onOpen(int cause) {
        selectedIndex = 0;
        // pick a random item only on the first opening
        if (firstOpen) {
            firstOpen = false;
            randomNode.changeTexture(
                    pickRandomItem());
        }

        rootWindow.setVisible(true);
        rootWindow.repaint();
    }


    private Group pickRandomItem() {

        Group rndContainer = null;

        // pendingItems holds resource names made from label and item index (label_item), matching
        // the textures built in buildPageCounter.
        if (pendingItems.size() > 0) {
            ArrayList listerner =
                    pendingItems;


            Random r = new Random();
            // nextInt needs a size above zero, which the check above ensures; the index falls
            // between 0 and size - 1.
            int i = r.nextInt(listerner.
                                      size());
            DebugLog.log(
                    "RANDOM NUMBER: " + i +
                    " gets element: " +
                    (String) listerner.get(i));
            rndContainer = (Group)
                           Resource.getResource(
                                   (String) listerner.
                                   get(i));
        }
        else {
            // no generic items available
            rndContainer = (Group)
                           Resource.getResource(
                                   "empty.png");
        }

        return rndContainer;
    }
}
