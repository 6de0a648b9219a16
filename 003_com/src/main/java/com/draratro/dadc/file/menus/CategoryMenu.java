/*
 * Builds a hidden panel of three stacked text columns for cast, music and more. Each column has a
 * header widget, a fixed set of row widgets and an ellipsis widget, and its rows are filled from
 * the scene events held by CategoryEventManager. The constructor creates every widget once through
 * buildLayout. layoutGroups must then be called whenever the events change; it retextures,
 * positions, crops and shows the existing widgets instead of creating new ones. The columns share
 * the yPos and xPos cursor fields, so each starts below the previous one and the call order cast,
 * music, more fixes their vertical order.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.FontTexture;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;
import com.draratro.spe.bdj.net.TextResources;

import java.util.ArrayList;

/**
 * Groups all categories to be displayed.
 */
public final class CategoryMenu extends Menu {

    // groups
    ContainerWidget rootGroup,
                    castGroup,
                    musicGroup,
                    moreGroup;
    // used to indicate overflow
    TexturedWidget castPoints,
                   musicPoints,
                   morePoints;
    // CAST ITEMS
    TexturedWidget[] castItems,
                     musicItems,
                     moreItems;

    /**
     * Height a column's rows may use, recomputed for each column as maxLines times
     * BdjTextParser.lineHeight; for three lines of 20 it is 60.
     */
    private int columnLimit = 0;
    /**
     * Drawing cursor shared by all layoutColumn calls: reset from castGroup's position in
     * layoutGroups, then advanced past every header, row, ellipsis and gap placed.
     */
    private int yPos,
                xPos;


    /**
     * Sets up the content of the Cinefile menu.
     */
    public CategoryMenu(String name,
                                            Menu parent)
            throws IllegalArgumentException {
        // The superclass must be set up before buildLayout runs, because every widget id is built
        // from getId().
        super(name, parent);
        // Creates all widgets up front; nothing is seen until onOpen shows the root group and
        // layoutGroups fills the rows.
        buildLayout();
    }
    /**
     * Sets up the postion and behavior of all nodes.
     */
    private void buildLayout() {
        // set up position
        rootGroup = new ContainerWidget(new

                                        StringBuffer().append(
                getId()).append(
                "Root").toString());
        // The root position is the configured text offset added to the main navigation background
        // origin, so moving that background moves this panel with it.
        rootGroup.setPosition(SettingsLoader.
                                     getDoubleSetting(
                                             "settings.maintext_rootposx") +
                                     SettingsLoader.
                                     mainNavBgX,
                                     SettingsLoader.
                                     getDoubleSetting(
                                             "settings.maintext_rootposy") +
                                     SettingsLoader.
                                     mainNavBgY);

        // Starts hidden; onOpen is what reveals it.
        rootGroup.setVisible(false);


        // Each group id is the menu id plus a suffix, so ids differ between menus with different
        // ids.
        castGroup = new ContainerWidget(new

                                        StringBuffer().append(
                getId()).append(
                "castGroup").toString(),
                                        rootGroup);
        // castGroup sits at the root origin, and layoutGroups reads this position to start the
        // shared cursor; the music and more groups get no position here, and their rows are placed
        // through that cursor instead.
        castGroup.setPosition(0.0,
                                     0.0);

        musicGroup = new ContainerWidget(new

                                         StringBuffer().append(
                getId()).append(
                "musicGroup").toString(),
                                         rootGroup);
        moreGroup = new ContainerWidget(new

                                        StringBuffer().append(
                getId()).append(
                "moreGroup").toString(),
                                        rootGroup);
        // add first more dots(...)
        castPoints = new TexturedWidget(new

                                        StringBuffer().append(
                getId()).append(
                "castPoints").toString(), rootGroup,
                                        new FontTexture(new

                StringBuffer(

                        ).append(
                getId()).append(
                "castPoints_Tex").toString(),
                BdjTextParser.
                getDefaultFont(), "..."));
        // Only an initial position; layoutColumn moves the ellipsis directly under a cut row
        // before showing it.
        castPoints.setPosition(0.0,
                                      130.0);

        // add all SubItems
        castItems = new TexturedWidget[4];
        // Slot zero of each item array is the column header, in the h2 font with text from
        // TextResources; layoutColumn moves it but never hides or retextures it.
        castItems[0] =
                new TexturedWidget(new

                                   StringBuffer().
                                   append(getId()).
                                   append(
                "castHL").toString(),
                                   castGroup,
                                   new FontTexture(
                                           new

                StringBuffer()
                .append(getId())
                .append(
                "castHL_Tex").toString(),
                        BdjTextParser.getFont(
                                "h2")

                        , new

                        StringBuffer().append(
                TextResources
                .getText("menuNowCastHL"
                )).toString()));

        // Slots one to three are rows whose initial text is replaced by changeTexture during
        // layout; with the header that makes four slots, one more than the maxLines of 3 used for
        // this column.
        for (int j = 1; j < castItems.length; j++) {
            // Widget and texture ids embed the slot number, e.g. the menu id followed by castTWL2
            // and castTWL2_Tex for slot two.
            castItems[j] = new
                           TexturedWidget(new
                    StringBuffer(
                            ).append(getId())
                    .append("castTWL").append(
                    j).toString(),
                    castGroup, new
                    FontTexture(new
                                StringBuffer().append(
                    getId()).
                                append(
                    "castTWL").append(j).
                                append("_Tex").
                                toString(),
                                BdjTextParser.
                                getDefaultFont(),
                                new StringBuffer(
                    "mD").append(j)
                                .toString()));
        }

        // MUSIC ITEMS
        musicItems = new TexturedWidget[6];
        musicItems[0] =
                new TexturedWidget(new

                                   StringBuffer().
                                   append(getId()).
                                   append(
                "musicHL").toString(),
                                   musicGroup,
                                   new FontTexture(
                                           new

                StringBuffer()
                .append(getId())
                .append(
                "musicHL_Tex").toString(),
                        BdjTextParser.getFont(
                                "h2")
                        , new

                        StringBuffer().append(
                TextResources
                .getText("menuNowMusicHL"
                )).toString()));

        // Five music rows, matching the maxLines of 5 passed for this column in layoutGroups.
        for (int j = 1; j < musicItems.length; j++) {
            musicItems[j] =
                    new TexturedWidget(new
                    StringBuffer(
                            ).append(getId()).
                    append(
                            "musicTWL").
                    append(j).toString(),
                    musicGroup, new FontTexture(
                    new
                    StringBuffer()
                    .append(getId())
                    .append("musicTWL")
                    .append(j).append(
                    "_Tex")
                    .toString(),
                    BdjTextParser.
                    getDefaultFont(),
                    new StringBuffer("mD")
                    .append(j).
                    toString()));
        }

        // MORE
        musicPoints = new TexturedWidget(new

                                         StringBuffer().append(
                getId()).append(
                "musicPoints").toString(), rootGroup,
                                         new FontTexture(new

                StringBuffer(

                        ).append(
                getId()).append(
                "musicPoints_Tex").toString(),
                BdjTextParser.
                getDefaultFont(), "..."));
        musicPoints.setPosition(0.0,
                                       170.0);


        // Header plus four rows, matching the maxLines of 4 for the more column.
        moreItems = new TexturedWidget[5];

        moreItems[0] =
                new TexturedWidget(new

                                   StringBuffer().
                                   append(getId()).
                                   append(
                "moreHL").toString(),
                                   moreGroup,
                                   new FontTexture(
                                           new

                StringBuffer()
                .append(getId())
                .append(
                "moreHL_Tex").toString(),
                        BdjTextParser.getFont(
                                "h2")
                        , new

                        StringBuffer().append(
                TextResources
                .getText("menuNowMoreHL"
                )).toString()));

        for (int j = 1; j < moreItems.length; j++) {
            moreItems[j] =
                    new TexturedWidget(new
                    StringBuffer(
                            ).append(getId()).
                    append(
                            "moreTWL").
                    append(j).toString(),
                    moreGroup, new FontTexture(
                    new
                    StringBuffer()
                    .append(getId())
                    .append("moreTWL").
                    append(j).append(
                    "_Tex")
                    .toString(),
                    BdjTextParser.
                    getDefaultFont(),
                    new StringBuffer("mD")
                    .append(j).
                    toString()));
        }

        // MORE
        morePoints = new TexturedWidget(new

                                        StringBuffer().append(
                getId()).append(
                "morePoints").toString(), rootGroup,
                                        new FontTexture(new

                StringBuffer(

                        ).append(
                getId()).append(
                "morePoints_Tex").toString(),
                BdjTextParser.
                getDefaultFont(), "..."));
        // Same initial offset as musicPoints; both are moved during layout before they are shown.
        morePoints.setPosition(0.0,
                                      170.0);
    }
    /**
     * Method for handling actions when closing this menu.
     */
    protected final void onClose(int cause) {
        // Hiding the root hides all three columns and any ellipsis together.
        rootGroup.setVisible(false);
        rootGroup.repaint();
    }

    /**
     * Method for handling actions when opening this menu.
     */
    protected final void onOpen(int cause) {
        // Only the root is shown; the column groups keep whatever visibility the last layoutGroups
        // call gave them, so a column with no events stays hidden.
        rootGroup.setVisible(true);
        rootGroup.repaint();
    }

    /**
     * Defines what happens when the <b>ACTIVATE</b> key is pressed.
     */
    protected final void onActivate(int cause) {
        // if this is the menu currently in focus, activate the parent
        if (MenuNavigation.getCurrentMenu() == this) {
            // set focus on parent
            getParent().activate(0);
        }
        else {
            // move backwards in navigational stack
            MenuNavigation.enterMenuToggle();
        }
    }
    /**
     * Defines what happens when the <b>UP</b> key is pressed.
     */
    public final void onUp() {}
    /**
     * Defines what happens when the <b>DOWN</b> key is pressed.
     */
    public final void onDown() {}
    /**
     * Defines what happens when the <b>RIGHT</b> key is pressed.
     */
    public final void onRight() {
        // Activates the parent and passes the key to the menu that activate returns, so the parent
        // handles horizontal navigation.
        getParent().activate(0).onRight();
    }
    /**
     * Defines what happens when the <b>LEFT</b> key is pressed.
     */
    public final void onLeft() {
        // Same forwarding as onRight, for the left key.
        getParent().activate(0).onLeft();
    }
    /**
     * Defines what happens when the <b>BACK</b> key is pressed.
     */
    public final void onBack() {
        // Back is handled entirely by the parent menu.
        getParent().onBack();
    }
    /**
     * Defines what happens when the <b>PUSH</b> key is pressed.
     */
    public final void onPush() {}

    /**
     * Lays out the cast, music and more columns from the current
     * scene events, cutting each column at its line limit and at
     * the window height.
     */
    public final void layoutGroups() {

        // Works on a shallow copy of each event list, so later changes to the manager's lists do
        // not alter the rows being placed; the cast is needed because clone returns Object.
        ArrayList castSTable = (ArrayList)
                               CategoryEventManager.
                               getCastEvents().
                               clone();
        ArrayList musicSTable = (
                ArrayList) CategoryEventManager
                             .getMusicEvents()
                             .clone();
        ArrayList moreSTable = (ArrayList)
                               CategoryEventManager.
                               getMoreEvents().
                               clone();

        // Everything is hidden first; layoutColumn shows only the columns that have events and
        // only the ellipses of cut columns, so a column emptied since the last layout disappears.
        castGroup.setVisible(false);
        musicGroup.setVisible(false);
        moreGroup.setVisible(false);

        castPoints.setVisible(false);
        musicPoints.setVisible(false);
        morePoints.setVisible(false);

        rootGroup.repaint();

        // The cursor starts at castGroup's position, which buildLayout set to 0,0, so the first
        // placed column gets no leading gap.
        yPos = (int) castGroup.getY();
        xPos = (int) castGroup.getX();

        // Each call continues from where the previous one left yPos. The last argument is one less
        // than the array's slot count, so rowCount can never pass the available row slots.
        layoutColumn(castItems,
                            castPoints, castGroup,
                            castSTable, 3);
        layoutColumn(musicItems,
                            musicPoints, musicGroup,
                            musicSTable, 5);
        layoutColumn(moreItems,
                            morePoints, moreGroup,
                            moreSTable, 4);

        // Final repaint draws the newly positioned and cropped rows.
        rootGroup.repaint();
    }

    /**
     * Places one column at the shared cursor: the header, then one row per event up to maxLines
     * rows. It stops early when a row would cross the column limit or the window bottom, crops
     * that row and shows the ellipsis under it. It leaves yPos below the last thing placed, where
     * the next column begins.
     */
    private void layoutColumn(
            TexturedWidget[] stringItems,
            TexturedWidget stringPoints,
            ContainerWidget
            stringGroup, ArrayList
            stringEventsTable, int
            maxLines) {
        // With no events the column keeps the hidden state set by layoutGroups and yPos is
        // unchanged, so the next column moves up into its place with no gap.
        if (stringEventsTable.size() == 0) {
            return;
        }

        boolean valid = true;

        // reset all items
        for (int k = 2; k < stringItems.length; k++) {
            // Hiding starts at slot two because a non-empty list always reuses slot one, which the
            // loop below repositions and shows; slot zero is the header.
            stringItems[k].setVisible(false);
        }

        // yPos is above zero only once something has been placed, so the 10 gap separates columns
        // but is never added above the first one at cursor 0.
        if (yPos > 0) {
            // a little spacing between each category
            yPos += 10;
        }

        // The header goes at the cursor, and the cursor then moves below it by the header's
        // height.
        stringItems[0].setPosition(xPos, yPos);
        yPos += stringItems[0].
                getArea().height;

        columnLimit = maxLines *
                      BdjTextParser.
                      lineHeight;

        // lines used so far in this column
        int offsetY = 0;

        // One row per event plus the header slot, capped at the slot count: with 2 events and 4
        // slots rowCount is 3, so slots 1 and 2 are filled; with 7 events it stays 4 and only
        // three rows appear.
        int rowCount = Math.min(
                stringItems.length,
                stringEventsTable.size() +
                1);
        // valid turns false as soon as a row is cropped, ending the column even if events remain.
        for (int i = 1; i <
                                        rowCount &&
                                        valid; i++) {

            Group tempGroup = null;
            // An event that has a resource named with a _noLink suffix is shown through that
            // variant; otherwise the resource named by the event's toString is used.
            if (Resource.exists(
                    stringEventsTable.get(i -
                    1).toString() +
                    "_noLink")) {
                tempGroup =
                                      (Group)
                                      Resource.
                                      getResource(
                                              stringEventsTable.get(i -
                1).toString() +
                                              "_noLink");
            }
            else {
                tempGroup =
                                      (Group)
                                      Resource.
                                      getResource(
                                              stringEventsTable.get(i -
                1).toString());
            }

            // set positioning and look
            stringItems[i].setPosition(xPos,
                                              yPos);
            // The row widget is reused and only switched to the event's texture group.
            stringItems[i].changeTexture(tempGroup);

            // show the whole item
            stringItems[i].setCrop(0.0, 0.0,
                                          1.0,
                                          1.0);
            // The crop was reset to the full item just before this, undoing any cut left by an
            // earlier layout.
            stringItems[i].setVisible(true);
            // The item height rounded by alignToLineHeight; it is compared with columnLimit and
            // added to yPos, so it is in the units of yPos, not a count of lines.
            int linesTaken = BdjTextParser.
                    alignToLineHeight(
                            stringItems[i]
                            .getArea().height);


            // The window bottom is checked first: a row whose rounded height would end below
            // windowHeight is cropped and ends the column, whether or not the line limit was
            // reached.
            if (yPos + linesTaken >
                SettingsLoader.windowHeight) {
                // the item would reach below the window

                if ((offsetY + linesTaken > (
                        columnLimit)) &&
                    (yPos + (columnLimit -
                             offsetY) <
                     SettingsLoader.
                     windowHeight)) {
                    // cut the item at the column limit
                    double overflow = 1 *
                               ((
                                       maxLines -
                                       1) *
                                BdjTextParser
                                .lineHeight -
                                offsetY) /
                               (linesTaken *
                                1.0);
                    // Column-limit cut, taken when the row also overflows the column limit and the
                    // rest of that limit still ends above the window bottom. The kept fraction is
                    // ((maxLines - 1) * lineHeight - offsetY) / linesTaken; for maxLines 3,
                    // lineHeight 20, offsetY 20 and a row of 60 it is (40 - 20) / 60, a third.
                    stringItems[i].setCrop(0.0, 0.0,
                                                  1.0,
                                                  overflow);
                    // The cursor moves by the item's rounded area height, read after the crop.
                    yPos +=
                            BdjTextParser.
                            alignToLineHeight(
                                    stringItems[i]
                                    .getArea().
                                    height);
                    // The ellipsis goes directly under the cropped row, and the cursor then moves
                    // past it so a following column starts below the dots.
                    stringPoints
                            .setPosition(
                                    xPos,
                                    yPos);
                    stringPoints
                            .setVisible(true);
                    yPos +=
                            stringPoints.
                            getArea().height;
                }
                else {
                    // cut the item at the bottom of the window
                    int fittingLines = Math.abs((
                            SettingsLoader.
                            windowHeight + 10 -
                            (yPos +
                             BdjTextParser.
                             lineHeight)) /
                                           BdjTextParser
                                           .lineHeight);
                    // fittingLines counts whole line heights, by integer division, from the row's
                    // first line to 10 below the window bottom; for windowHeight 720, yPos 680 and
                    // lineHeight 20 it is (730 - 700) / 20 = 1, so a row of 60 keeps 20 / 60, its
                    // top line.
                    double overflow = 1.0 *
                            (fittingLines *
                             BdjTextParser.
                             lineHeight) /
                               (
                                       linesTaken *
                                       1.0);

                    // Only the height is cut; the crop keeps the full width and starts from the
                    // top of the item.
                    stringItems[i].setCrop(0.0, 0.0,
                            1.0,
                            overflow);

                    yPos +=
                            BdjTextParser.
                            alignToLineHeight(
                                    stringItems[i]
                                    .getArea().
                                    height);

                    // As in the column-limit case, the ellipsis is placed under the cropped row
                    // and the cursor passes it.
                    stringPoints
                            .setPosition(
                                    xPos,
                                    yPos);
                    stringPoints
                            .setVisible(true);
                    yPos +=
                            stringPoints.
                            getArea().height;
                }
                // no more items fit
                valid = false;
            }
            else if (offsetY + linesTaken <
                     columnLimit) {
                // The row fits both limits, so the cursor simply moves below it and the next event
                // is tried.
                yPos += linesTaken;
            }
            else if (offsetY + linesTaken >=
                     columnLimit) {
                // cut the item at the column limit
                double overflow = 1 *
                           ((
                                   maxLines -
                                   1) *
                            BdjTextParser.
                            lineHeight -
                            offsetY) /
                           (linesTaken * 1.0);
                // Reached when the row would fill or pass the column limit but stays inside the
                // window. For maxLines 3, lineHeight 20, offsetY 0 and a row of 80, the crop keeps
                // (40 - 0) / 80, the top half. A row ending exactly at the limit also lands here
                // and closes the column.
                stringItems[i].setCrop(0.0, 0.0,
                                              1.0,
                                              overflow);

                yPos +=
                        BdjTextParser.
                        alignToLineHeight(
                                stringItems[i].
                                getArea()
                                .height);

                // The ellipsis sits under the cropped row to mark the column as cut.
                stringPoints.setPosition(
                        xPos,
                        yPos);
                stringPoints.setVisible(
                        true);

                yPos +=
                        stringPoints.getArea().
                        height;
                // no more items fit
                valid = false;
            }
            // Running total of row heights in this column, compared with columnLimit on the next
            // pass; it starts again at zero for each column.
            offsetY += linesTaken;
        } // end items loop
        // Shown only for a non-empty column, after all its rows are placed.
        stringGroup.setVisible(true);
    }
}
