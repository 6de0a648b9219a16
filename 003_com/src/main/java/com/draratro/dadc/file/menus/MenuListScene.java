/*
 * Shows a paged list of category entries (cast, more or music, picked by the key) whose rows hold
 * selectable items, with a link arrow on the focused item and, for some categories, a show-all
 * link. populate fetches the entry ids, and paginateEntries splits them into pages by pixel height
 * and row limit. createPages rebuilds the row widgets when the page count changes, and
 * registerEntry flattens every item into savedItems as "entry|list id|item|page|row" records that
 * selectedIndex indexes. savedSelection holds each page's first item index or -1. The state field
 * (1 item, 2 show-all, 3 another page, 5 nothing) steers onUp, onDown, onActivate and onPush,
 * which read the lists populate builds.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.ItemListView;
import com.draratro.dadc.file.helpers.LabeledPoint;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.net.TextResources;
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
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class to represent a basic menu
 */
public final class MenuListScene extends PageMenu {
	/**
	 * Category index from indexOfName(menuKey); compared with the SettingsLoader category indexes
	 * to choose the target scene, show-all visibility and entry source.
	 */
	int menuType;
	String menuKey;
    /**
     * Row widgets indexed [page][row], one per possible row, replaced by createPages whenever the
     * page count changes.
     */
    TexturedWidget[][] entryNodes;
    TexturedWidget headlineNode;
    /**
     * Stays empty except for the cast category, where the constructor takes the items of the
     * menuCastALL menu; refreshLinkArrow hides the arrow while it is empty.
     */
    private ArrayList menuEntries = new ArrayList();
    private TexturedWidget selectedNode;
    private ArrayList entryIds;
    private TexturedWidget showAllNode;
    LabeledPoint showAllItem;
    private int state;
    String targetScene = "";
    /**
     * Height available for rows on one page, e.g. a window height of 720 gives 600.
     */
    private int pageHeight = SettingsLoader.getIntSetting("settings.main_window_height") - 120;
	/**
	 * Items registered so far across all pages; also the savedItems index the next registered item
	 * receives.
	 */
	int entryCount = 0;
	/**
	 * Maps a page number as text to the index text of its first entry, e.g. "1" to "12".
	 */
	HashMap pageBreaks = new HashMap();
	ArrayList pageLists = new ArrayList();
	ArrayList currentPageIds = new ArrayList();
	Group[] entryGraphics;
	/**
	 * Read from settings in buildPageCounter, then set to 12 by paginateEntries.
	 */
	int entriesPerPage;
    
    /**
     * Constructs the basic menu with items
     *
     * @param id The id of this menu
     * @param parent The parent menu
     * @param key The key used to look up the menu type, texts and entries
     */
    public MenuListScene(String id, Menu parent, String key) throws IllegalArgumentException {
        super(id, parent);
        menuKey = key;
        // Set before buildPageCounter, which reads it to choose the target scene and show-all
        // visibility.
        menuType = indexOfName(menuKey);

        buildPageCounter();
        
        if (menuType == SettingsLoader.castCategoryIndex)
        	menuEntries = ((PageMenu) Resource.getResource("menuCastALL")).items;
  }





    /* (non-Javadoc)
	 * @see com.draratro.dadc.file.menus.PageMenu#buildPageCounter()
	 */
	public void buildPageCounter() {
		headlineNode = new TexturedWidget(getId() + menuKey + "_HL", rootWindow, new FontTexture(getId() + menuKey + "_HL_Tex", BdjTextParser.getFont("h1"), TextResources.getText("menu" + TextUtil.capitalize(menuKey) + "SCENE_headline") ));
		headlineNode.setPosition(0, 0);

		// Any other category leaves targetScene empty, so the show-all link names no scene.
		if (menuType == SettingsLoader.castCategoryIndex)
			targetScene = "menuCastALL";
		else if (menuType == SettingsLoader.moreCategoryIndex)
			targetScene = "menuMoreALL";
		else if (menuType == SettingsLoader.musicCategoryIndex)
			targetScene = "menuMusicALL";
		
		// One page to start; populate calls createPages again once it knows how many pages the
		// entries need.
		pageCount = 1;
		entriesPerPage = SettingsLoader.getIntSetting("settings.default_max_entries_per_page");
		createPages(pageCount);
		

		
		Group showAllTexture = new FontTexture(getId() + menuKey + "_showall_Tex", BdjTextParser.getFont("a"), TextResources.getText("menu" + TextUtil.capitalize(menuKey) + "SCENE_showall") );

		showAllNode = new TexturedWidget(getId() + menuKey + "_showall_tw", rootWindow, showAllTexture);
		showAllNode.setPosition(0, 550);
		showAllNode.setVisible(false);
		// Arrow point sits right of the show-all label: label width plus the shared arrow offset.
		showAllItem = new LabeledPoint(getId() + menuKey + "_showall_Tex", targetScene, showAllTexture.getArea().width + BdjTextParser.arrowOffsetX, BdjTextParser.arrowOffsetY);
		// Only cast and music show the link, and isShowAllFocused treats this visibility as
		// whether it can take focus.
		if (menuType == SettingsLoader.castCategoryIndex)
			showAllNode.setVisible(true);
		else if (menuType == SettingsLoader.musicCategoryIndex)
			showAllNode.setVisible(true);
		
		super.buildPageCounter();
	}

	/**
	 * Reuses row widgets registered under the same id instead of creating duplicates, leaves only
	 * page 0 visible and resets every page's saved selection.
	 */
	private void createPages(int pageCount) {
		int c;
		
		// first check if we must remove existing objects from current page
		if (entryNodes != null) {
			// Runs before entryNodes is replaced, since the old array is the only handle on the
			// rows now shown.
			for (c = 0 ; c < entryNodes[currentPage].length ; c++) {
				entryNodes[currentPage][c].setVisible(false);
			}
		}
		setPageCount(pageCount);

		// now we init the new data for the pages
		entryNodes = new TexturedWidget[pageCount][entriesPerPage];
		
		// and we create the windows for the pages
		for (int pageNo = 0 ; pageNo < pageCount ; pageNo++) {
			
			// create entries
			for (c = 0 ; c < entriesPerPage ; c++) {
				String id = getId() + menuKey + "_P_" + pageNo + "_TW_" + c;
				if (Resource.exists(id)) {
					entryNodes[pageNo][c] = (TexturedWidget) Resource.getResource(id);
				}
				else {
					// New rows start with the empty.png texture; populate swaps in each entry's
					// graphic.
					entryNodes[pageNo][c] = new TexturedWidget(id, pageWindows[pageNo], (Group) Resource.getResource("empty.png") );
				}
				entryNodes[pageNo][c].setVisible(false);
			}
			
			pageWindows[pageNo].setVisible(false);
			
		}
		
		buildPageCountText();

		savedSelection = new int[pageCount];
		for (int i = 0 ; i < pageCount ; i++) {
			// -1 marks a page with no selectable item until registerEntry records one.
			savedSelection[i] = -1;
		}
		
		pageWindows[0].setVisible(true);
	}

	/**
     * Called when menu closes
     *
     * @param direction The close type passed by the caller
     */
    protected final void onClose(int direction) {
    	rootWindow.setVisible(false);
    	rootWindow.repaint();
    	reset();
    }

    /**
     * Called when menu opens
     *
     * @param direction The open type passed by the caller
     */
    protected final void onOpen(int direction) {
        // Always starts on page 0; getNewState then moves selectedIndex to that page's first item
        // if it has one.
        selectedIndex = 0;
        currentPage = 0;
    	state = getNewState();
    	rootWindow.setVisible(true);
    	rootWindow.repaint();
    }

    /**
     * Returns 1 when the current page has an item, moving selectedIndex to its first one; else 2
     * if the show-all link is visible, 3 if hasNextPage reports another page, otherwise 5.
     */
    private int getNewState() {

    	if (hasFocusedEntry() ) {
    		selectedIndex = savedSelection[currentPage];
    		return 1;
    	}
    	if (isShowAllFocused() )
    		return 2;
    	if (hasNextPage() )
    		return 3;

    	return 5;
    }
    
	private boolean isShowAllFocused() {
        // Reports visibility, not focus: true for cast and music menus.
        return showAllNode.isVisible();
	}

	/**
     * Called when menu activates
     *
     * @param direction The activation type passed by the caller
     */
    protected final void onActivate(int direction) {
    	switch(state) {

    	case 1:
    		refreshLinkArrow();
    		break;
    	case 2:
    		moveCursorToShowAll();
    		break;
    	// Nothing to focus: give control back to the parent if this menu is current, otherwise
    	// toggle through MenuNavigation.
    	case 5:
    		if (MenuNavigation.getCurrentMenu() == this)
    			getParent().activate(0);
    		else
    			MenuNavigation.enterMenuToggle();
    		break;
    	case 3:
    	case 4:
    	default:
    		refreshLinkArrow();
    		break;
    	}
    }
    
    public final void onUp() {
        SoundPlayer.playSound("selected");

        switch(state) {

        // Moves up within the page's items; from the page's first item focus leaves to the parent
        // menu.
        case 1:
        	if (hasPreviousEntry() ) {
                selectedIndex--;
        		refreshLinkArrow();
        		break;
        	} else {
        		returnToMenu();
        		break;
        	}
        // selectedIndex still holds the item used before show-all, so state 1 puts the arrow back
        // on it without changing the index.
        case 2:
        	if (hasPreviousEntry() ) {
        		state = 1;
        		refreshLinkArrow();
        		break;
        	} else if (selectedIndex == savedSelection[currentPage]) {
        		state = 1;
        		refreshLinkArrow();
        		break;
        	} else {
        		returnToMenu();
        		break;
        	}
        case 3:
        case 4:
        	returnToMenu();
        	break;
        case 5:
        	break;
        default:
        	break;
        }
   	

    }

    private void returnToMenu() {
    	setLinkArrowVisible(false);
    	getParent().activate(0);
		
	}

	public final void onDown() {
        SoundPlayer.playSound("selected");

        switch(state) {

        // focus page entry and arrow
        case 1:
        	// After the page's last item, focus passes to show-all if visible, otherwise out
        	// through enterMenuToggle.
        	if (hasNextEntry() ) {
                selectedIndex++;
        		refreshLinkArrow();
        		break;
        	}
        	if (isShowAllFocused() ) {
        		state = 2;
        		moveCursorToShowAll();
        		break;
        	} else {
        		setLinkArrowVisible(false);
        		MenuNavigation.enterMenuToggle();
        		break;
        	}
        // Show-all is the bottom of the list, so moving down leaves the menu.
        case 2:
        	setLinkArrowVisible(false);
        	MenuNavigation.enterMenuToggle();
        	break;
        case 3:
        	if (isShowAllFocused() ) {
        		state = 2;
        		moveCursorToShowAll();
        		break;
        	} else {
        		setLinkArrowVisible(false);
        		MenuNavigation.enterMenuToggle();
        		break;
        	}
        case 4:
        	// in this state the check runs twice
        	if (isShowAllFocused() ) {
        		state = 2;
        		moveCursorToShowAll();
        	} else {
        		setLinkArrowVisible(false);
        		MenuNavigation.enterMenuToggle();
        	}
        	if (isShowAllFocused() ) {
        		state = 2;
        		moveCursorToShowAll();
        	} else {
        		setLinkArrowVisible(false);
        		MenuNavigation.enterMenuToggle();
        	}
        	break;
        case 5:
        	break;
        default:
        	break;
        }
   	
   }

    public final void onRight() {
        // Single-page menus ignore left and right; press and unpress bracket the page change on
        // the arrow button.
        if (pageCount > 1) {
        	arrowRight.press();

            SoundPlayer.playSound("selected");
            nextPage();
            // The new page may have no items or a different first item, so the state is
            // recomputed.
            state = getNewState();

            arrowRight.unpress();
        }
	}

	public final void onLeft() {
		if (pageCount > 1) {
			arrowLeft.press();

			SoundPlayer.playSound("selected");
			previousPage();
			state = getNewState();

			arrowLeft.unpress();
	   }
    }

	/**
	 * @return true if the selection can move down to another entry on the current page, false otherwise
	 */
	private boolean hasNextEntry() {

		if (! hasFocusedEntry() )
			return false;
		
		// Example: with items 0–4 on page 0 and 5–9 on page 1, selectedIndex 4 on page 0 finds
		// item 5 on page 1 and returns false.
		if ( hasNextPage() ) {
			// Moving down stops at the last item shown on the current page.
			
			if (selectedIndex + 1 >= entryCount || pageOfItem(selectedIndex + 1) != currentPage)
				return false;
			else
				return true;
		} else {
			// On the last page every later item belongs to it, so only the total count limits the
			// move.
			if (selectedIndex < entryCount - 1)
				return true;
			else
				return false;
		}
		
	}

	private int pageOfItem(int index) {
		// Field 3 of a record "entry|list id|item|page|row" is the page, e.g. "2|id|0|1|3" gives
		// 1.
		return Integer.parseInt(TextUtil.split(savedItems.get(index).toString(), '|')[3]);
	}

	private boolean hasFocusedEntry() {
		// savedSelection holds the savedItems index of the page's first item, or -1 when no entry
		// on the page has items.
		if (savedSelection[currentPage] > -1 )
			return true;
		else
			return false;
	}

	/**
	 * @return true if the selection can move up to another entry on the current page
	 */
	private boolean hasPreviousEntry() {
  		
		if (! hasFocusedEntry() )
			return false;

		if (selectedIndex == 0)
			return false;

		// The page's first item bounds upward moves, so focus never climbs onto an earlier page's
		// items.
		int firstEntry = savedSelection[currentPage];
		
		if (selectedIndex == firstEntry)
			return false;
		else
			return true;

	}

	public final void onBack() {
		super.onBack();
	}

	public final void onPush() {
        SoundPlayer.playSound("activated");

    	LabeledPoint pt = null;
    	
    	// Without an item on this page the push opens the show-all target directly.
    	if (hasFocusedEntry() ) {
	        switch(state) {
	        case 2: // SHOWALL
	        	pt = showAllItem;
	        	break;
	        case 1: // ENTRYFOCUS
	        	// The record's list id and item index give the LabeledPoint whose hint names the
	        	// menu to open.
	        	String[] elements = TextUtil.split(savedItems.get(selectedIndex).toString(), '|');
	        	ItemListView ilv = (ItemListView) Resource.getResource(elements[1]);
	        	pt = ilv.items[Integer.parseInt(elements[2])];
	        	break;
	        }
	        close(0);
	        setLinkArrowVisible(false);
	        UiHelper.getOrCreateMenu(pt.hint).open(0).activate(0);

    	} else {
    		close(0);
    		setLinkArrowVisible(false);
    		UiHelper.getOrCreateMenu(showAllItem.hint).open(0).activate(0);
    	}
    }
    
    /**
     * Lays out each entry's graphic row by row and registers its items, recreating page widgets
     * only when the page count changed.
     */
    public final void populate() {
		reset();
		
		entryIds = new ArrayList();
		
		loadEntryIds();
		
        /* make scene invisible until everything is created */
        rootWindow.setVisible(false);
        rootWindow.repaint();

        /* delete old entries */
        entryCount = 0;
    	savedItems = new ArrayList();

        // With no entries the root window stays hidden and the previous rows are left untouched.
        if (entryIds.size() == 0)
        	return;
        
        /* paginate entries */
        int newPageCount = paginateEntries();

        /* if the dataset has changed recreate with number of pages */
        if (pageCount != newPageCount) {
        	createPages(newPageCount);

        	// The page counter is shown only when there is more than one page.
        	if (pageCount > 1) {
        		pageCountRoot.setVisible(true);
        		pageCountRoot.repaint();
        	} else {
        		pageCountRoot.setVisible(false);
        		pageCountRoot.repaint();
        	}
        }

        // itemBreaks copies the first entry index of each page from pageBreaks so the loop
        // below can switch page; savedSelection is cleared so registerEntry sets it again.
        for (int i=0 ; i < pageCount ; i++){
        	int entry = Integer.parseInt(pageBreaks.get(new StringBuffer().append(i).toString()).toString()) ;
        	itemBreaks[i] = entry;
        	savedSelection[i] = -1;
        }
        

        /* populate pages with entries */
        int posy = 50;
		// Pages fill in order; currentPage ends on the last page.
		currentPage = 0;
		// Starts at -1 so the increment at the top of each pass gives row 0 to the first entry.
		int c = -1;
		for (int i=0 ; i < entryIds.size() ; i++) {

			c++;
			
			// At the next page's first entry, c already equals the rows used on the finished page,
			// so it is the first row to hide.
			if ((currentPage+1 < pageCount) && (i == itemBreaks[currentPage+1])) {
				hideUnusedRows(c);
				currentPage++;
				c = 0;
				posy = 50;
			}

			entryNodes[currentPage][c].changeTexture(entryGraphics[i]);
			// Rows stack down from y 50, each below the previous by its graphic's height.
			entryNodes[currentPage][c].setPosition(0,posy);
			posy += entryNodes[currentPage][c].getArea().height;
			entryNodes[currentPage][c].setVisible(true);
			
			// Runs after any page change, since each record stores the current page and row.
			registerEntry(i, c);
		}

		/* the entries widgets we didn't fill with content must be invisible */
		for (int pos = c+1 ; pos < entryNodes[currentPage].length ; pos++) {
			entryNodes[currentPage][pos].setVisible(false);
			entryNodes[currentPage][pos].repaintArea();
		}
		
		// The arrow is moved onto the rebuilt rows only if it was already shown.
		if (linkArrow.isVisible() )
			refreshLinkArrow();
		
	}

	private void hideUnusedRows(int first) {
		for (int pos = first ; pos < entryNodes[currentPage].length ; pos++) {
			entryNodes[currentPage][pos].setVisible(false);
			entryNodes[currentPage][pos].repaintArea();
		}
	}

	/**
	 * Records the selectable items of entry i, shown in row c of the current page.
	 */
	private void registerEntry(int i, int c) {
		// Each entry id has an "_ENTITY" ItemListView listing its items; an entry without items
		// takes a row but adds no record.
		ItemListView ilv = (ItemListView) Resource.getResource(entryIds.get(i).toString() + "_ENTITY");
		if (ilv.hasItems()) {
			// Example: a page's first entry with 2 items and second with 3, starting at entryCount
			// 7, sets savedSelection to 7, adds records 7–11 and leaves entryCount at 12.
			if (savedSelection[currentPage] == -1)
				savedSelection[currentPage] = entryCount;

			entryCount += ilv.items.length;
	        for (int j = 0 ; j < ilv.items.length ; j++) {
	        	savedItems.add(new StringBuffer().append(i).append('|').append(ilv.getId()).append('|').append(j).append('|').append(currentPage).append('|').append(c).toString() );
	        }
		}
	}

	/**
	 * Fills the entry id list for the menu type.
	 */
	private void loadEntryIds() {

		// In emulator mode with no pending timecode each category gets one fixed id; otherwise
		// CategoryEventManager supplies them. Other menu types leave the list empty, and populate
		// returns early.
		if (SettingsLoader.emulatorMode && SettingsLoader.pendingTimecode == 0) {
    		if (menuType == SettingsLoader.castCategoryIndex) {
				entryIds.add("cast_0");
				CategoryEventManager.sortEvents(entryIds);
			}
			else if (menuType == SettingsLoader.moreCategoryIndex)
				entryIds.add("more_0");
			else if (menuType == SettingsLoader.musicCategoryIndex)
				entryIds.add("music_0");
		} else if (menuType == SettingsLoader.castCategoryIndex) {
			entryIds = CategoryEventManager.getCastEvents();
		}
		else if (menuType == SettingsLoader.moreCategoryIndex) {
			entryIds = CategoryEventManager.getMoreEvents();
		}
		else if (menuType == SettingsLoader.musicCategoryIndex) {
			entryIds = CategoryEventManager.getMusicEvents();
		}
	}

	/**
	 * @return the number of pages needed for the entries
	 */
	private int paginateEntries() {
		int newPageCount;
        // Fixed limit of 12 rows for the page-break test below.
        entriesPerPage = 12;
        
        entryGraphics = new Group[entryIds.size() ];
        int currentPageHeight = 0;
        newPageCount = 1;
        // Page 0 always starts at entry 0; each break adds the next page number with its first
        // entry.
        pageBreaks.clear();
        pageBreaks.put("0", "0");
        int pageStart = 0;
        
        for (int i=0 ; i < entryIds.size() ; i++) {
			// The graphic resource shares the entry id; its height drives the page break.
			entryGraphics[i] = (Group) Resource.getResource(entryIds.get(i).toString());

			currentPageIds.add(entryIds.get(i).toString());

			// An entry that would go past pageHeight or the row count starts a new page and becomes its first
			// entry. Example: with pageHeight 600, heights 300, 250 and 100 break before the third
			// entry.
			if (currentPageHeight + entryGraphics[i].getArea().height > pageHeight || i - pageStart >= entriesPerPage) {

				pageStart = i;
				currentPageHeight = entryGraphics[i].getArea().height;
				pageBreaks.put(new StringBuffer().append(newPageCount).toString(), new StringBuffer().append(i).toString());
				newPageCount++;
				
				pageLists.add(currentPageIds.clone());
				currentPageIds = new ArrayList();
			} else {
				currentPageHeight += entryGraphics[i].getArea().height;
			}
		}
		
		// at the end there must be added the last page to list
		pageLists.add(currentPageIds.clone());
		
		// Breaks plus one, e.g. 13 entries of height 40 with pageHeight 600 break at entry 12 on
		// the row limit, giving 2.
		return newPageCount;
		
	}

	public final void nextPage() {
    	// if there only one page, just return
    	if (pageCount > 1) {
			pageWindows[currentPage].setVisible(false);
			pageWindows[currentPage].repaint();
			
	        // Wraps around: from page 2 of 3 it goes to page 0.
	        currentPage = ((currentPage + 1) % pageCount);
	        syncPageIndex();
	        
	        // Is -1 on a page without items, which refreshLinkArrow turns into a move to the
	        // show-all link.
	        selectedIndex = savedSelection[currentPage];
	        
			arrowX = getArrowX(1);
		    refreshLinkArrow();

	        pageWindows[currentPage].setVisible(true);
			pageWindows[currentPage].repaint();
			
	    }
	}

	
	public final void previousPage() {
    	// if there only one page, just return
    	if (pageCount > 1) {
			pageWindows[currentPage].setVisible(false);
			pageWindows[currentPage].repaint();

			// pageCount is added before the modulo so page 0 wraps to the last page, not -1.
			currentPage = (((currentPage - 1) + pageCount) % pageCount);
	        syncPageIndex();
	        selectedIndex = savedSelection[currentPage];
	        
			arrowX = getArrowX(2);
		    refreshLinkArrow();

			pageWindows[currentPage].setVisible(true);
			pageWindows[currentPage].repaint();
	    }
	}	
	
	protected final void setLinkArrowVisible(boolean isVisible) {
		linkArrow.setVisible(isVisible);
		linkArrow.repaintArea();
	}
	
	public final void refreshLinkArrow() {
		
		if (menuEntries.size() == 0) {
			linkArrow.setVisible(false);
			linkArrow.repaintArea();
			return;
		}
		
		if (entryIds.size() == 0) {
			linkArrow.setVisible(false);
			linkArrow.repaintArea();
			return;
		}
		
        linkArrow.setVisible(false);
        linkArrow.repaintArea();

        String[] elements;
        LabeledPoint pt = null;
        int page;
        int c;
        
        // Index -1 sends the arrow to show-all; an index at or past entryCount hides it.
        if (selectedIndex < entryCount ) {
        	if(selectedIndex == -1)
        		moveCursorToShowAll();
        	else {
        		elements = TextUtil.split(savedItems.get(selectedIndex).toString(), '|');
        		
		        ItemListView ilv = (ItemListView) Resource.getResource(elements[1]);
		        pt = ilv.items[Integer.parseInt(elements[2])];
		        Integer.parseInt(elements[0]);
		        page = Integer.parseInt(elements[3]);
		        c = Integer.parseInt(elements[4]);
		        // The record's page and row pick the widget; the arrow goes to its position plus
		        // the item's offset.
		        selectedNode = entryNodes[page][c];
	
		        linkArrow.setPosition( selectedNode.getX() + pt.x, selectedNode.getY() + pt.y);
		        linkArrow.setVisible(true);
		        linkArrow.repaintArea();
        	}
        } else {
            linkArrow.setVisible(false);
            linkArrow.repaintArea();
        }

    }

    private void moveCursorToShowAll() {
        linkArrow.setVisible(false);
        linkArrow.repaintArea();

        LabeledPoint pt = showAllItem;
        selectedNode = showAllNode;
        // Setting state 2 here makes a later push open the show-all target.
        state = 2;
        linkArrow.setPosition( selectedNode.getX() + pt.x, selectedNode.getY() + pt.y);
        linkArrow.setVisible(true);
        linkArrow.repaintArea();
	}

	public final void setButtonColor(int retvar, Color color) {
        // Hides the arrow before the parent takes over.
        setLinkArrowVisible(false);
		getParent().setButtonColor(retvar, color);
	}

}
