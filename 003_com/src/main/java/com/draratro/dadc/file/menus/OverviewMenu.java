package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.ItemListView;
import com.draratro.dadc.file.helpers.LabeledPoint;
import com.draratro.dadc.file.helpers.ObjectRegistry;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.util.ArrayList;

/**
 * The OverviewMenu provides functionality for building dynamic
 * lists of items that will be displayed on a page.  This class
 * is intended to be used in conjunction with LinkMode
 * by providing a set of entries and assigning them link points.
 */
public final class OverviewMenu extends PageMenu {

    // used for linkmode
    int cumulativeCount = 0;
    TexturedWidget currentNode;

    /**
     * Constructor.
     * @throws IllegalArgumentException
     */
    public OverviewMenu(String anId, Menu Parent, String category)
            throws IllegalArgumentException {
        super(anId, Parent);         // set parent for pagemenu
        label = category;
        PageMenu.indexOfName(
                label);
        // build pagecounter and
        // set the region for this menu object
        buildPageCounter(); // NOTE: label is set by this point
    }

    /**
     * Builds the item views of all configured entries, page by page,
     * and records the link points used in conjunction with LinkMode.
     */
    public final void buildPageCounter() {
        // Pages and items are numbered from zero; lastPage starts at -1 so the first entry always
        // counts as a new page and records its item break.
        int item = 0, page = 0, lastPage = -1;
        linkMode = false;
        String text = null;

        TextUtil.capitalize(label);

        // The text cursor is reset before any texture is built, so the first item's Y position
        // starts from the top of the grid.
        BdjTextParser.reset();

        // in this case the number of pages are needed as integers
        // with values from zero to n
        setPageCount(SettingsLoader.getIntSetting(
                SettingsLoader.cinefilePrefix + "overview." + label +
                ".nrOfPages"));

        int newLines = 0; // accumulator for how many lines were needed

        // check for each page if corresponding data rows exist
        int pageIndex = -1;
        // The loop ends at the first item key with no value, so a gap in item numbering on a page,
        // or an empty page, ends the whole scan.
        while ((text = SettingsLoader.getStringSetting(SettingsLoader.cinefilePrefix +
                                                "overview." + label + ".page" +
                                                page + ".id_" +
                                                item + ".value")) != null) {

            // keep track of how many page indices there are
            pageIndex++;
            // Generic entries are only gathered for the category whose name index matches
            // moreCategoryIndex; a missing ".generic" key in that category counts as not generic.
            if (PageMenu.indexOfName(label) ==
                    SettingsLoader.
                    moreCategoryIndex) {
                // check for lookup items
                if ("yes".equals(SettingsLoader.getStringSetting(
                        SettingsLoader.cinefilePrefix + "overview." +
                        label + ".page" +
                        page + ".id_" +
                        item + ".generic"))) {
                    pendingItems.add(label + "_" + item);
                }
            }

            // We keep track of the item number as a local so that our
            // increment (i++) at the end doesn't affect the original
            // numbering scheme.
            int localItem = item;

            // check if we are on a new page
            if (lastPage != page) {
                // reset the standard wordprocessor grid
                BdjTextParser.reset();

                lastPage = page;
                // The break for a page is the first item on it plus the extra lines counted so far
                // from multi-link entries. For example, if item 4 starts page 1 after two extra
                // lines, the break is 6.
                itemBreaks[lastPage] = localItem +
                                              newLines;
            }

            // The cursor Y is taken before the texture is built, so the widget is placed where
            // this item's text starts, not where it ends.
            double itemY = BdjTextParser.cursorY;

            // name is what the ItemListView is called
            String name = label + "_" +
                          localItem;

            // renders the text texture and returns its link specification
            String linkSpec = BdjTextParser.buildTextTexture(name,
                    text);
            ItemListView ilv = null;

            // An empty link spec means the text has no links; linkMode is set per item here, but
            // it is worked out again from items after the loop.
            if (!linkSpec.equals("")) {
                linkMode = true;
                int commas = 0;
                String[] srcarr = TextUtil.split(linkSpec,
                                                      ',');
                ArrayList linkSelections = new ArrayList();
                LabeledPoint lp = null;
                int linkX, linkY;
                linkX = linkY = 0;

                // entries come as triplets: target id, x, y
                for (commas = 0; commas < srcarr.length;
                                        commas++) {
                    String targetId = srcarr[commas++];
                    // A coordinate that is not a number only prints a stack trace, and the link is
                    // still added with the x or y value left over from the previous triplet, or
                    // zero for the first.
                    try {
                        linkX = Integer.parseInt(srcarr[commas++]);
                        linkY = Integer.parseInt(srcarr[commas]);
                    }
                    catch (NumberFormatException
                           ex) {
                        ex.printStackTrace();
                    }
                    lp = new LabeledPoint(name,
                                                    SettingsLoader.
                                                    getStringSetting(
                    "settings.prefixlinkmenus") + targetId,
                                                    // offset of the arrow relative
                                                    // to the rendered text
                                                    linkX +
                                                    BdjTextParser.arrowOffsetX,
                                                    linkY +
                                                    BdjTextParser.arrowOffsetY);

                    linkSelections.add(lp);
                    items.add(
                            lp); // keep track of the selections we have made in this category
                    // After the first triplet commas is 2 and it reaches 5, 8 and so on for the
                    // later ones, so every link after the first in one text counts as an extra
                    // line.
                    if (commas > 3) {
                        // we have a multi-link line
                        newLines++;
                    }
                }

                // finished, setup LabeledPoints from the list
                LabeledPoint[] entries = new
                        LabeledPoint[
                        linkSelections.size()];

                for (int i = 0; i < entries.length; i++) {
                    entries[i] = (LabeledPoint) linkSelections.get( i);
                }

                ilv = new ItemListView(name +
                                              "_ENTITY",
                                              (Group) Resource.getResource(name),
                                              entries);

                // NOTE: index name = label + "_" + item
                ObjectRegistry.register(name, ilv);
            }
            else {
                linkMode = false;
                // the regular only show view
                ilv = new ItemListView(name +
                                              "_ENTITY",
                                              (Group) Resource.getResource(name));
                ObjectRegistry.register(name, ilv);
            }

            // add TexturedWidget
            TexturedWidget tw = new TexturedWidget(new
                    StringBuffer().append(name).
                    append("_tw").
                    toString(),
                    pageWindows[
                    lastPage],
                    (Group) Resource.
                    getResource(name));
            // Adjust the positioning so that the item is seen
            tw.setPosition(0,
                           itemY);

            // The cursor only moves down a line when the parser reports more than one line.
            if (BdjTextParser.
                    getLineCount() - 1 > 0) {
                BdjTextParser.
                        advanceLine();
            }

            // An item without links adds no selectable entries, so cumulativeCount and savedItems
            // only grow for linked items.
            if (ilv.hasItems()) {
                // the lowest index of this page
                // needs to be tracked
                if (savedSelection[page] == -1) {
                    savedSelection[page] = cumulativeCount;
                }

                // increase when a set of entries have been added
                cumulativeCount += ilv.items.length;
                int k = 0;
                // NOTE: here we register what the LinkMode object should save
                for (k = 0; k < ilv.items.length; k++) {
                    // Each entry is stored as item|viewId|entryIndex|page|pageIndex;
                    // refreshLinkArrow reads fields 1 and 2, so their order must stay as it is.
                    savedItems.add(localItem +
                            "|" + ilv.getId() + "|" + k + "|" + page + "|" + pageIndex);
                }
            }

            // increase item by one to check for
            // more entries on the specified page
            item++;

            // check if we have exhausted all items on
            // this specified page
            if (!SettingsLoader.hasSetting(SettingsLoader.
                                               cinefilePrefix +
                                               "overview." +
                                               label + ".page" +
                                               page + ".id_" +
                                               item + ".value")) {
                // go to next page
                page++;
            }
        }

        // LINK MODE:
        // handle link relation of entries added
        if (items.size() > 0) {
            // we want everything from the entry list
            linkPoints = new
                                 LabeledPoint[
                                 items.size()];
            for (int j = 0; j < items.size(); j++) {
                linkPoints[j] = (LabeledPoint)
                                 items.get(j);
            }
        }
        else {
            // nothing to link to
            linkPoints = new LabeledPoint[1];
        }

        // last sanity check, we should have more
        // than zero link relation with the data
        // for linkmode to be true
        if (items.size() > 0) {
            linkMode = true;
        }
        else {
            linkMode = false;
        }

        // display the first page of the menu
        pageWindows[0].setVisible(true);
        // The base class builds its counter only after itemBreaks, savedSelection and pageWindows
        // have been filled in above.
        super.buildPageCounter();
    }

    /**
     * Positions the link arrow at the currently selected link entry.
     */
    public final void refreshLinkArrow() {
        if (items.size() != 0) {
            linkArrow.setVisible(false);
            linkArrow.repaintArea();
            // show the arrow only while the selection is within the linked entries
            if (selectedIndex < cumulativeCount) {
                if (selectedIndex !=
                    -1) {
                    // saved item format: item|viewId|entryIndex|page|pageIndex
                    String[] tokens = TextUtil.
                            split(savedItems.get(
                            selectedIndex).toString(),
                            '|');
                    ItemListView ilv = (ItemListView)
                                       Resource.
                                       getResource(tokens[1]);
                    // The view's id is used to look it up again as a resource, and the arrow is
                    // placed relative to the widget registered as title + "_tw".
                    LabeledPoint lp = ilv.items[Integer.
                                               parseInt(
                                                       tokens[2])];
                    currentNode = (TexturedWidget) Resource.
                            getResource(lp.title +
                                        "_tw");
                    linkArrow.setPosition(currentNode.getX() +
                                                 lp.x,
                                                 currentNode.getY() +
                                                 lp.y);
                    linkArrow.setVisible(true);
                    linkArrow.repaintArea();
                }
            }
            else {
                linkArrow.setVisible(false);
                linkArrow.repaintArea();
            }
        }
        else {
            linkArrow.setVisible(false);
            linkArrow.repaintArea();
        }
        // since there actually are multiple page menus,
        // this needs to be shown always
        if (pageCount > 1) {
            if (!linkArrow.isVisible()) {
                linkArrow.setPosition(arrowX,
                        arrowY);
                setLinkArrowVisible(true);
            }
        }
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

        rootWindow.setVisible(true);
        rootWindow.repaint();
    }

    /**
     * Defines what happens when the <b>UP</b> key is pressed.
     */
    public final void onUp() {
        SoundPlayer.playSound("selected");
        if (linkMode) {
            if (items.size() != 0) {
                boolean moveUp = true;
                // could be a shared start selection
                // where several categories starts in the same spot
                for (int i = 0; i < savedSelection.
                                    length;
                                            i++) {
                    if (savedSelection[i] ==
                        selectedIndex) {
                        // first entry of a page:
                        // no more spots to go upwards.
                        setLinkArrowVisible(false);
                        MainNavigationMenu mainNavigation = (
                                MainNavigationMenu)
                                                       getParent();
                        // This menu is closed and the main menu's current menu is opened only when
                        // they differ, so focus returns to the visible category.
                        if (!getId().equals(
                                mainNavigation.
                                getCurrentMenuId())) {
                            close(0);
                            ((Menu) Resource.
                             getResource(mainNavigation
                                     .getCurrentMenuId())).
                                    open(0);
                        }
                        mainNavigation.activate(0);
                        moveUp = false;
                    }
                }
                if (moveUp) {
                    selectedIndex--;
                    refreshLinkArrow();
                }
            }
        }
        else {
            setLinkArrowVisible(false);
            // no more spots to go upwards.
            MainNavigationMenu mainNavigation = (
                    MainNavigationMenu)
                                           getParent();
            if (!getId().equals(
                    mainNavigation.
                    getCurrentMenuId())) {
                close(0);
                ((Menu) Resource.
                 getResource(mainNavigation
                             .getCurrentMenuId())).open(0);
            }
            mainNavigation.activate(0);
        }
    }

    /**
     * Defines what happens when the <b>DOWN</b> key is pressed.
     */
    public final void onDown() {
        SoundPlayer.playSound("selected");

        if (!linkMode) {
            setLinkArrowVisible(false);
            MenuNavigation.enterMenuToggle();
        }
        else if (selectedIndex != -1) {

            // Selection runs from 0 to lastIndex - 1; the inner check against lastIndex below
            // never fails after the guard above.
            int lastIndex = items.size();
            if (selectedIndex < lastIndex - 1) {
                DebugLog.log(
                        "Current Pos: " +
                        selectedIndex +
                        " currentPage: " +
                        currentPage);
                // increase an index i.e next selection
                selectedIndex++;

                if (!hasNextPage()) {
                    // if current node is not
                    // the last element then modify positioning of the arrow
                    if (selectedIndex < lastIndex) {
                        refreshLinkArrow();
                    }
                    else {
                        setLinkArrowVisible(false);
                        selectedIndex--;
                        MenuNavigation.enterMenuToggle();
                    }

                }
                else {
                    // don't move onto the first entry of the next page
                    int nextkeyl = savedSelection[
                            currentPage + 1];
                    if (selectedIndex == nextkeyl) {
                        setLinkArrowVisible(false);
                        selectedIndex--;
                        MenuNavigation.enterMenuToggle();
                    }
                    else {
                        refreshLinkArrow();
                    }
                }
            }
            else {
                // last entry reached
                setLinkArrowVisible(false);
                MenuNavigation.enterMenuToggle();
            }

        }
        else {
            // no link selection
            setLinkArrowVisible(false);
            MenuNavigation.enterMenuToggle();

        }
    }
}
