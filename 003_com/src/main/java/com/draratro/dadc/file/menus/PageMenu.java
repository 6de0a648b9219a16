/*
 * Paginated content menu: one container per page under a shared root, with only the current page
 * visible, plus a page counter, left and right page arrows, and a pointer arrow. setPageCount must
 * run before buildPageCounter, because the counter digits and the page windows depend on
 * pageCount. In link mode, items holds LabeledPoint links and itemBreaks marks the first item
 * index of each page. Up and down move selectedIndex through the items and hand focus onward at
 * page edges. Push either opens the linked menu or, when the pointer rests on a page arrow, turns
 * the page; left and right turn pages with wraparound.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.LabeledPoint;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ArrayTextureToggle;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundPlayer;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.utility.TextUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public class PageMenu extends Menu {
    /**
     * 1 means the pointer's resting spot is the right page arrow and 2 the left; getArrowX uses
     * the same codes.
     */
    protected int direction = 1;

    ContainerWidget rootWindow;
    ContainerWidget []pageWindows;

    int pageCount = 1;
    int currentPage = 0;

    ArrayTexture pageDigitsTexture;
    TexturedWidget pageCountText;

    TexturedWidget pageAllText;
    ArrayTextureToggle arrowLeft;
    ArrayTextureToggle arrowRight;
    protected ContainerWidget pageCountRoot;

    public LabeledPoint[] linkPoints;
    public boolean linkMode = false;
    /**
     * Indexed by selectedIndex, with each entry cast to LabeledPoint when read.
     */
    public ArrayList items = new ArrayList();

    int arrowX;
    int arrowY;

    protected ArrayList pendingItems = new ArrayList();

    /**
     * Index in items of the first item on each page; setPageCount sets entry 0 to 0.
     */
    int[] itemBreaks;
    protected String label = "";

    protected TexturedWidget linkArrow = null;
    protected int selectedIndex;
    protected TexturedWidget selectedLink;

    ArrayList[] itemsByPage;
    protected ArrayList savedItems = new ArrayList();
    /**
     * Selection restored when a page is shown; it starts at -1, which refreshLinkArrow treats as
     * no link, so the pointer falls back to the page arrow.
     */
    protected int[] savedSelection;

    public PageMenu(String id, Menu parent) throws IllegalArgumentException {
        super(id, parent);
        rootWindow = new ContainerWidget(id + "Root");
        // The root's position is the configured offset plus the main navigation background's
        // position.
        rootWindow.setPosition(SettingsLoader.getDoubleSetting("settings.maintext_rootposx") + SettingsLoader.mainNavBgX, SettingsLoader.getDoubleSetting("settings.maintext_rootposy") + SettingsLoader.mainNavBgY);
        rootWindow.setVisible(false);
    }

    /**
     * Reuses a registered container for a page id when one exists, otherwise creates it under the
     * root, and hides every page. A count of 0 makes the itemBreaks[0] write throw, so count must
     * be at least 1.
     */
    public final void setPageCount(int count) {
        pageWindows = new ContainerWidget[count];

        for (int i = 0; i < count; i++) {
            if (Resource.exists(getId() + "cw_" + i)) {
                pageWindows[i] = (ContainerWidget) Resource.getResource(getId() + "cw_" + i);
            } else {
                pageWindows[i] = new ContainerWidget(getId() + "cw_" + i, rootWindow);
            }
            pageWindows[i].setVisible(false);
        }
        pageCount = count;
        itemBreaks = new int[count];
        itemBreaks[0] = 0;

        savedSelection = new int[count];
        for (int i = 0; i < count; i++) {
            savedSelection[i] = -1;
        }
    }

    /**
     * Each arrow is a two-frame ArrayTexture, ordered normal then selected, wrapped in a toggle
     * under pageCountRoot.
     */
    public void buildPageCounter() {
        pageCountRoot = new ContainerWidget(getId() + "PageCount", rootWindow);

        ArrayList leftFrames = new ArrayList();
        Group gLeft = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.pagecount_arrowleft_texture"));
        Group gLeftSel = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.pagecount_arrowleft_sel_texture"));
        leftFrames.add(gLeft);
        leftFrames.add(gLeftSel);
        ArrayTexture leftTexture = new ArrayTexture(getId() + "arraytex", leftFrames);
        arrowLeft = new ArrayTextureToggle(getId() + "arrow_left", pageCountRoot, leftTexture);
        arrowLeft.setOrigin(0.0d, 0.5d);
        arrowLeft.setPosition(SettingsLoader.getDoubleSetting("settings.pagecount_arrowleft_x"), SettingsLoader.getDoubleSetting("settings.pagecount_arrow_y"));

        ArrayList rightFrames = new ArrayList();
        Group gRight = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.pagecount_arrowright_texture"));
        Group gRightSel = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.pagecount_arrowright_sel_texture"));
        rightFrames.add(gRight);
        rightFrames.add(gRightSel);
        ArrayTexture rightTexture = new ArrayTexture(getId() + "arraytex2", rightFrames);
        arrowRight = new ArrayTextureToggle(getId() + "arrow_right", pageCountRoot, rightTexture);
        arrowRight.setOrigin(0.0d, 0.5d);
        arrowRight.setPosition(SettingsLoader.getDoubleSetting("settings.pagecount_arrowright_x"), SettingsLoader.getDoubleSetting("settings.pagecount_arrow_y"));
        // The pointer's resting spot is beside the right arrow, 33 pixels above that arrow's y;
        // onPush matches against this arrowY.
        arrowX = getArrowX(1);
        arrowY = ((int) arrowRight.getY()) - 33;

        buildPageCountText();

        // With a single page there is nothing to turn, so the counter is hidden.
        if (pageCount < 2) {
            pageCountRoot.setVisible(false);
        }

        Group gArrow = (Group) Resource.getResource(SettingsLoader.getStringSetting("settings.linkarrow"));
        linkArrow = new TexturedWidget(getId() + "tw_arrow", rootWindow, gArrow);
        linkArrow.setVisible(false);
    }

    /**
     * Direction 2 targets the left arrow, plus an extra 15 pixels; any other value targets the
     * right arrow. onPush compares the pointer's exact position with these values to tell which
     * arrow it is on.
     */
    protected final int getArrowX(int direction) {
        if (direction == 2) {
            return ((int) arrowLeft.getX()) + BdjTextParser.arrowOffsetX + 15;
        } else {
            return ((int) arrowRight.getX()) + BdjTextParser.arrowOffsetX;
        }
    }

    /**
     * Builds one number texture per page, reusing registered ones, into an ArrayTexture whose
     * index is the current page. The color setting is parsed as a comma-separated R,G,B triple,
     * such as 255,255,0.
     */
    protected final void buildPageCountText() {
        ArrayList pageList;
        pageList = new ArrayList();
        String temp = SettingsLoader.getStringSetting("settings.pagecount_color");
        String colorValues[] = TextUtil.split(temp, ',');
        Color color = new Color(Integer.parseInt(colorValues[0]), Integer.parseInt(colorValues[1]), Integer.parseInt(colorValues[2]));
        int size = SettingsLoader.getIntSetting("settings.pagecount_textsize");

        for (int i = 0; i < pageCount; i++) {
            FontTexture fontTexture;
            if (Resource.exists(getId() + "font_page_count_" + i)) {
                fontTexture = (FontTexture) Resource.getResource(getId() + "font_page_count_" + i);
            } else {
                fontTexture = new FontTexture(getId() + "font_page_count_" + i, BdjTextParser.createStyledFont(color, Font.PLAIN, size, 0), String.valueOf(i + 1));
            }
            // single-digit numbers are shifted when the page count has two digits
            if (i < 9 && pageCount > 9) {
                // For example, with 12 pages the textures for 1 through 9 (i 0..8) are translated
                // by their own width, and those for 10 to 12 are not.
                fontTexture.setTranslation(fontTexture.getArea().width, 0.0d);
            }
            pageList.add(fontTexture);
        }

        // Resource.count++ gives each rebuild a new texture id.
        pageDigitsTexture = new ArrayTexture(getId() + "arraytexture" + Resource.count++, pageList);

        // On a rebuild, the old widgets are hidden and repainted and their ids unregistered, so
        // the new widgets can take the same ids.
        if (pageCountText != null) {
            pageCountText.setVisible(false);
            pageCountText.repaintArea();
            Resource.unregister(getId() + "page_count");

            pageAllText.setVisible(false);
            pageAllText.repaintArea();
            Resource.unregister(getId() + "page_all");
            Resource.unregister(getId() + "font_page_all");
        }

        pageCountText = new TexturedWidget(getId() + "page_count", pageCountRoot, pageDigitsTexture);
        pageCountText.setOrigin(1.0d, 0.5d);
        pageCountText.setPosition(SettingsLoader.getDoubleSetting("settings.pagecount_number_x"), SettingsLoader.getDoubleSetting("settings.pagecount_number_y"));

        // The total is drawn as "/" plus pageCount, such as "/12", at its own x and the same y as
        // the current number.
        pageAllText = new TexturedWidget(getId() + "page_all", pageCountRoot, new FontTexture(getId() + "font_page_all", BdjTextParser.createStyledFont(color, Font.PLAIN, size, 0), "/" + pageCount));
        pageAllText.setOrigin(0.0d, 0.5d);
        pageAllText.setPosition(SettingsLoader.getDoubleSetting("settings.pagecount_number_all_x"), SettingsLoader.getDoubleSetting("settings.pagecount_number_y"));

        pageCountText.setVisible(true);
        pageCountText.repaintArea();
        pageAllText.setVisible(true);
        pageAllText.repaintArea();
    }

    protected void onClose(int i) {
        setLinkArrowVisible(false);
        rootWindow.setVisible(false);
        rootWindow.repaint();
    }

    /**
     * Resets the selection to the first item and the pointer target to the right arrow, but leaves
     * currentPage as it was; reset changes the page.
     */
    protected void onOpen(int itemNumber) {
        pageCountRoot.setVisible(pageCount > 1);
        arrowX = getArrowX(1);
        selectedIndex = 0;

        rootWindow.setVisible(true);
        rootWindow.repaint();
    }

    /**
     * A single page with fewer than two items and no link mode has nothing to navigate, so
     * activation passes on: to the parent if this is the current menu, otherwise onward through
     * enterMenuToggle.
     */
    protected void onActivate(int itemNumber) {
        if (pageCount == 1) {
            if (items.size() >= 2 || linkMode) {
                refreshLinkArrow();
            } else if (MenuNavigation.getCurrentMenu() == this) {
                getParent().activate(0);
            } else {
                MenuNavigation.enterMenuToggle();
            }
        } else {
            refreshLinkArrow();
        }
    }

    protected void setLinkArrowVisible(boolean visible) {
        linkArrow.setVisible(visible);
        linkArrow.repaintArea();
    }

    /**
     * In link mode, pressing up on the first item of any page returns focus to the parent
     * navigation menu, reopening the parent's current menu first if it is not this one; otherwise
     * the selection moves up one. With no items it only plays the sound, and outside link mode
     * every up goes to the parent.
     */
    public void onUp() {
        SoundPlayer.playSound("selected");
        if (linkMode) {
            int itemSize = items.size();
            if (itemSize != 0) {
                boolean moveUp = true;
                for (int k = 0; k < itemBreaks.length; k++) {
                    if (itemBreaks[k] == selectedIndex) {
                        setLinkArrowVisible(false);
                        // The parent must be a MainNavigationMenu or this cast throws.
                        MainNavigationMenu menu = (MainNavigationMenu) getParent();
                        if (!getId().equals(menu.getCurrentMenuId())) {
                            close(0);
                            ((Menu) Resource.getResource(menu.getCurrentMenuId())).open(0);
                        }
                        menu.activate(0);
                        moveUp = false;
                    }
                }
                if (moveUp) {
                    selectedIndex--;
                    refreshLinkArrow();
                }
            }
        } else {
            setLinkArrowVisible(false);
            MainNavigationMenu menu = (MainNavigationMenu) getParent();
            if (!getId().equals(menu.getCurrentMenuId())) {
                close(0);
                ((Menu) Resource.getResource(menu.getCurrentMenuId())).open(0);
            }
            menu.activate(0);
        }
    }

    /**
     * In link mode the selection advances one item. Reaching the next page's first item undoes the
     * step and hands control to enterMenuToggle. For example, with itemBreaks {0,3} on page 0,
     * moving down from 2 gives 3, which equals itemBreaks[1], so it reverts to 2 and leaves. At
     * the last item, or outside link mode, down leaves at once.
     */
    public void onDown() {
        SoundPlayer.playSound("selected");
        if (linkMode) {
            int maxItems = items.size();
            if (selectedIndex < maxItems - 1) {
                DebugLog.log("Current Pos: " + selectedIndex + " currentPage: " + currentPage);
                selectedIndex++;
                if (hasNextPage()) {
                    if (selectedIndex == itemBreaks[currentPage + 1]) {
                        setLinkArrowVisible(false);
                        selectedIndex--;
                        MenuNavigation.enterMenuToggle();
                    } else {
                        refreshLinkArrow();
                    }
                } else if (selectedIndex < maxItems) {
                    refreshLinkArrow();
                } else {
                    setLinkArrowVisible(false);
                    selectedIndex--;
                    MenuNavigation.enterMenuToggle();
                }
            } else {
                setLinkArrowVisible(false);
                MenuNavigation.enterMenuToggle();
            }
        } else {
            setLinkArrowVisible(false);
            MenuNavigation.enterMenuToggle();
        }
    }

    protected final boolean hasNextPage() {
        return currentPage + 1 < pageCount;
    }

    /**
     * The pointer is hidden on a change of direction because refreshLinkArrow only moves a hidden
     * pointer to arrowX.
     */
    public void onRight() {
        if (pageCount > 1) {
            arrowRight.press();
            SoundPlayer.playSound("selected");
            if (direction != 1) {
                direction = 1;
                setLinkArrowVisible(false);
            }
            nextPage();
            arrowRight.unpress();
        }
    }

    public void onLeft() {
        if (pageCount > 1) {
            arrowLeft.press();
            SoundPlayer.playSound("selected");
            if (direction != 2) {
                direction = 2;
                setLinkArrowVisible(false);
            }
            previousPage();
            arrowLeft.unpress();
        }
    }

    /**
     * Wraps from the last page to the first; with 3 pages, index 2 goes to 0. It syncs the digits,
     * restores the saved selection and aims the pointer at the right arrow before showing the new
     * page.
     */
    public void nextPage() {
        if (pageCount > 1) {
            pageWindows[currentPage].setVisible(false);
            pageWindows[currentPage].repaint();
            currentPage = (currentPage + 1) % pageCount;
            syncPageIndex();
            selectedIndex = savedSelection[currentPage];
            arrowX = getArrowX(1);
            refreshLinkArrow();
            pageWindows[currentPage].setVisible(true);
            pageWindows[currentPage].repaint();
        }
    }

    public void previousPage() {
        if (pageCount > 1) {
            pageWindows[currentPage].setVisible(false);
            pageWindows[currentPage].repaint();
            // Adding pageCount keeps the value non-negative: from 0 with 3 pages, (0 - 1 + 3) % 3
            // = 2.
            currentPage = (currentPage - 1 + pageCount) % pageCount;
            syncPageIndex();
            selectedIndex = savedSelection[currentPage];
            arrowX = getArrowX(2);
            refreshLinkArrow();
            pageWindows[currentPage].setVisible(true);
            pageWindows[currentPage].repaint();
        }
    }

    /**
     * Redraws the digit texture only when its index differs from currentPage.
     */
    protected final void syncPageIndex() {
        if (pageDigitsTexture != null && currentPage != pageDigitsTexture.getIndex()) {
            pageDigitsTexture.setIndexAndRedraw(currentPage);
        }
    }

    public void onBack() {
        setLinkArrowVisible(false);
        getParent().onBack();
    }

    /**
     * Does nothing while the pointer is hidden. On the right-arrow spot it turns forward, and on
     * the left-arrow spot back. Otherwise it opens, through UiHelper.getOrCreateMenu, the menu
     * named by the selected item's hint, after closing this menu.
     */
    public void onPush() {
        if (!linkArrow.isVisible()) {
            return;
        }

        if (linkArrow.getX() == getArrowX(1) && linkArrow.getY() == arrowY) {
            arrowRight.press();
            SoundPlayer.playSound("selected");
            nextPage();
            arrowRight.unpress();
        } else if (linkArrow.getX() == getArrowX(2) && linkArrow.getY() == arrowY) {
            DebugLog.log("POINTER ON LEFT ARROW!!");
            arrowLeft.press();
            SoundPlayer.playSound("selected");
            previousPage();
            arrowLeft.unpress();
        } else {
            LabeledPoint item = (LabeledPoint) items.get(selectedIndex);
            Display.redraw(Display.screenBounds);
            DebugLog.log("" + selectedIndex + ". LINK: " + item.hint);
            SoundPlayer.playSound("activated");
            close(0);
            setLinkArrowVisible(false);
            UiHelper.getOrCreateMenu(item.hint).open(0).activate(0);
        }
    }

    /**
     * Places the pointer on the selected item's widget, found as title plus "_tw", offset by the
     * item's x and y. Without a valid selection, without items, or outside link mode the pointer
     * is hidden. On multi-page menus a hidden pointer is then parked at arrowX/arrowY beside a
     * page arrow.
     */
    public void refreshLinkArrow() {
        if (linkMode) {
            int itemSize = items.size();
            if (itemSize != 0) {
                setLinkArrowVisible(false);
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    LabeledPoint item = (LabeledPoint) items.get(selectedIndex);
                    selectedLink = (TexturedWidget) Resource.getResource(item.title + "_tw");
                    linkArrow.setPosition(selectedLink.getX() + item.x, selectedLink.getY() + item.y);
                    setLinkArrowVisible(true);
                } else {
                    setLinkArrowVisible(false);
                }
            } else {
                setLinkArrowVisible(false);
            }
        } else {
            setLinkArrowVisible(false);
        }
        if (pageCount > 1 && !linkArrow.isVisible()) {
            linkArrow.setPosition(arrowX, arrowY);
            setLinkArrowVisible(true);
        }
    }

    /**
     * Returns to page 0 and the first item and updates the digit texture; unlike nextPage it does
     * not call repaint.
     */
    public final void reset() {
        pageWindows[currentPage].setVisible(false);
        currentPage = 0;
        selectedIndex = 0;
        syncPageIndex();
        pageWindows[currentPage].setVisible(true);
    }

    /**
     * Case-insensitive substring search over MenuNavigation.menuNames that returns the first
     * matching index, or -1; for example, "set" matches "Settings".
     */
    public static int indexOfName(String s) {
        int i = -1;
        for (int j = 0; j < MenuNavigation.menuNames.length; j++) {
            if (MenuNavigation.menuNames[j].toLowerCase().indexOf(s.toLowerCase()) != -1) {
                i = j;
                break;
            }
        }
        return i;
    }

    /**
     * Hides the pointer, then passes the color key to the parent.
     */
    public void setButtonColor(int colorIndex, Color color) {
        setLinkArrowVisible(false);
        getParent().setButtonColor(colorIndex, color);
    }
}
