/*
 * Keeps track of which category entries are active at the current playback time and points the
 * category menus at "NOW" or "ALL" variants. The base class loads events through createEvent and
 * opens or closes them as time moves. onEventStart and onEventEnd then add or remove each info id
 * in one of three static lists (cast, music, more) and adjust openCount, which updateCategoryMenus
 * reads. setTime rebuilds those lists directly for a given time, and the first, next and previous
 * lookups search the loaded events by start time. The lists and counter are static, so all
 * instances share them.
 */
package com.draratro.dadc.file.scenebased;

import com.draratro.dadc.file.helpers.TrackIndexComparator;
import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.menus.CategoryMenu;
import com.draratro.dadc.file.menus.MenuPopup;
import com.draratro.dadc.file.menus.PageMenu;
import com.draratro.spe.bdj.DebugLevel;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;

public final class CategoryEventManager extends TimedEventManager {

	/**
	 * Count of add calls minus remove calls; both change it whatever the category, so it can
	 * exceed the total size of the three lists. setTime resets it to 0 before recounting.
	 */
	public static int openCount = 0;
	static ArrayList castEvents = new ArrayList();
	static ArrayList musicEvents = new ArrayList();
	static ArrayList moreEvents = new ArrayList();
	
	/**
	 * The key is an event start in nanoseconds written as a decimal string; the value's text is
	 * parsed as how many events share that start.
	 */
	public static HashMap eventCountsByStart = new HashMap(); 
	
	MenuPopup menuPopup;
	/**
	 * createEvent runs inside the superclass constructor, before this initializer, so loading
	 * counts up from 0 and gives ids 1, 2, 3 and so on; the initializer then sets the field to 1.
	 */
	int eventCounter = 1;
	
	private TimedEvent currentEvent = null;
	private int consecutiveCount = 1;
	
	public CategoryEventManager(String configPrefix, VideoPlayer videoPlayer) {
		super(configPrefix, videoPlayer, SettingsLoader.lastSelection);
	}
	
	protected final TimedEvent createEvent(ArrayList timecodeFields) { 
		TimedEvent result = null;
		try {
			// Timecodes are whole seconds scaled to nanoseconds, so "12" becomes 12,000,000,000.
			// The counter below only advances once all three fields have been read.
			long start = 1000000000L * Long.parseLong(((String) timecodeFields.get(0)).trim());
			long end = 1000000000L * Long.parseLong(((String) timecodeFields.get(1)).trim());
			String infoId =  ((String) timecodeFields.get(2)).trim();
			eventCounter++;

			result = new TimedEvent(eventCounter, start, end, infoId, "Feature");
		}
		catch (Exception e) {
			DebugLog.logLevel(DebugLevel.WARNING, "MovieIQTimedEventManager.setupEventData: ERROR reading the XML File");
			e.printStackTrace();
		}
		
		// Returns null on parse failure; addEventFromFields then leaves the event out.
		return result;
	}
 	
	protected final void onStart() {
		// The event callbacks dereference menuPopup, so they depend on start having run first.
		menuPopup = (MenuPopup)Resource.getResource("menuPopUp");
	}

	protected final void onEventStart(TimedEvent event) {
		
		DebugLog.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + event.getID() + " ~~~~~ onEventStart " + event.getStart() + " ID: " + event.getInfoId());
		add(event.getInfoId(), event.getCategory());
		if ( menuPopup.getId().equals( EventManager.getInstance().getFocus().getId() ) ){
			menuPopup.refreshIconState();
		}
		
		final boolean openNowSceneAccess;
		// Opens the scene view only on the last event of a group that shares one start. With three
		// events at 60 s the count is 3: the first event resets consecutiveCount to 1, the next
		// two raise it to 2 and 3, and only the third sets the flag. A lone event has a count of 1
		// and sets the flag at once.
		final int eventCount = Integer.parseInt( eventCountsByStart.get(event.getStart()+"").toString() );
		if (currentEvent != null && event.getStart() == currentEvent.getStart()){
			consecutiveCount++;
			if (consecutiveCount == eventCount){
				openNowSceneAccess = true;
			}else{
				openNowSceneAccess = false;
			}
		}else{
			consecutiveCount = 1;
			if (consecutiveCount == eventCount){
				openNowSceneAccess = true;
			}else{
				openNowSceneAccess = false;
			}
		}
		
		
		// The timeline menu is closed and the scene menu opened only while the timeline is
		// showing, and only after every event of the group is in the lists.
		if ( ((Menu)Resource.getResource("menuNowTimeLine")).isOpen() && openNowSceneAccess ){
			DebugLog.log("NOW openNowSceneAccess IS true!");
			((Menu)Resource.getResource("menuNowTimeLine")).close(0);
			UiHelper.refreshNowMenus();
			((CategoryMenu)Resource.getResource("menuNowScene")).open(0);
		}
		
		currentEvent = event;
		
	}

	protected final void onEventEnd(TimedEvent event) {
		DebugLog.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + event.getID() + " ~~~~~ onEventEnd " + event.getEnd() + " ID: " + event.getInfoId());
		remove(event.getInfoId());
		if ( menuPopup.getId().equals( EventManager.getInstance().getFocus().getId() ) ){
			menuPopup.refreshIconState();
		}
	}

	// update navigation menus with the category events for the now section ...
	public static void updateCategoryMenus() {
		
		// Example: one active cast event and nothing else gives menuCastNOW, menuMusicALL,
		// menuMoreALL and menuNowScene.
		if (openCount > 0) {
			
			// update cast menu
			if (castEvents.size() > 0) {
				MenuNavigation.menuNames[SettingsLoader.castCategoryIndex] = "menuCastNOW";
			}
			else {
				MenuNavigation.menuNames[SettingsLoader.castCategoryIndex] = "menuCastALL";
			}

			// update music menu
			if (musicEvents.size() > 0) {
				MenuNavigation.menuNames[SettingsLoader.musicCategoryIndex] = "menuMusicNOW";
			}
			else {
				MenuNavigation.menuNames[SettingsLoader.musicCategoryIndex] = "menuMusicALL";
			}
			
			// update more menu
			if (moreEvents.size() > 0) {
				MenuNavigation.menuNames[SettingsLoader.moreCategoryIndex] = "menuMoreNOW";
			}
			else {
				MenuNavigation.menuNames[SettingsLoader.moreCategoryIndex] = "menuMoreALL";
			}

			// change target menu for "Now Scene" button
			MenuNavigation.menuNames[SettingsLoader.nowCategoryIndex] = "menuNowScene";
		}
		else { // back to timetable, reset everything
			MenuNavigation.menuNames[SettingsLoader.nowCategoryIndex] = "menuNowTimeLine";
			MenuNavigation.menuNames[SettingsLoader.castCategoryIndex] = "menuCastALL";
			MenuNavigation.menuNames[SettingsLoader.moreCategoryIndex] = "menuMoreALL";
			MenuNavigation.menuNames[SettingsLoader.musicCategoryIndex] = "menuMusicALL";
		}
	}

	private static void add(String infoId, String category) {
		openCount++;
		final int catIdx = PageMenu.indexOfName(category);
		if (catIdx == SettingsLoader.moreCategoryIndex) {
			moreEvents.add(infoId);
		}
		else if (catIdx == SettingsLoader.musicCategoryIndex) {
			musicEvents.add(infoId);
		}
		else if(catIdx == SettingsLoader.castCategoryIndex) {
			castEvents.add(infoId);
		}
		else {
			DebugLog.log("ERROR: UNKNOWN CATEGORY ADDING: " + SettingsLoader.categories[catIdx] );
		}
		
	}
	
	private static void remove(String infoId) {
		openCount--;
		// The category is the info id text before the first configured separator, the same rule
		// TimedEvent.getCategory uses; add resolves the category through PageMenu instead.
		final String category = infoId.substring(0, infoId.indexOf(SettingsLoader.getStringSetting("settings.category-info-id_separator")));
		int catIdx = -1;
		// There is no break, so if a name appears twice the last index wins; catIdx stays -1 when
		// none match.
		for (int i=0; i<SettingsLoader.categories.length; i++) {
			if (category.equals(SettingsLoader.categories[i])) {
				catIdx = i;
			}
		}
		if (catIdx == SettingsLoader.moreCategoryIndex) {
			// remove(Object) drops only the first equal entry, so an id added twice needs two
			// removals.
			moreEvents.remove(infoId);
		}
		else if (catIdx == SettingsLoader.musicCategoryIndex) {
			musicEvents.remove(infoId);
		}
		else if (catIdx == SettingsLoader.castCategoryIndex) {
			castEvents.remove(infoId);
		}
		else {
			// catIdx may be -1 here, so log the category name itself
			DebugLog.log("ERROR: UNKNOWN CATEGORY REMOVING: " + category );
		}
	}

	
	private static void logCategories() {
		DebugLog.log("****************************************");
		DebugLog.log("MORE: " + moreEvents.size());
		for (int i=0; i<moreEvents.size(); i++) {
			DebugLog.log(i + ". " + moreEvents.get(i));
		}
		DebugLog.log("----------------------------------------");
		DebugLog.log("MUSIC: " + musicEvents.size());
		for (int i=0; i<musicEvents.size(); i++) {
			DebugLog.log(i + ". " + musicEvents.get(i));
		}
		DebugLog.log("----------------------------------------");
		DebugLog.log("CAST: " + castEvents.size());
		for (int i=0; i<castEvents.size(); i++) {
			DebugLog.log(i + ". " + castEvents.get(i));
		}
		DebugLog.log("****************************************");
	}
	
	public final TimedEvent getCurrentEvent() {
		return currentEvent;
	}

	public final TimedEvent getFirstEvent() {
		if (events == null) {
			return null;
		}
		
		// default
		TimedEvent nextEvent = (TimedEvent) events.get(0);
		// Returns the first event in list order with a start above 0, falling back to the list's
		// first event when none qualify.
		for (ListIterator ite = events.listIterator(0); ite.hasNext();) {
			TimedEvent event = (TimedEvent) ite.next();
			if (event.getStart() > 0L) {
				nextEvent = event;
				break; // get 1st event with a start time over 0 
			}
		}
		
		return nextEvent;
	}

	public final TimedEvent getNextEvent() {
		
		TimedEvent nextEvent = null;
		// The current time comes from pendingTimecode in emulator mode or without a player, and
		// otherwise from the player's media time in nanoseconds.
		final long curTime =  SettingsLoader.emulatorMode || VideoManager.getCurrentVideo().getPlayer() == null ? SettingsLoader.pendingTimecode : VideoManager.getCurrentVideo().getMediaTime().getNanoseconds();
		for (ListIterator ite = events.listIterator(0); ite.hasNext();) {
			TimedEvent event = (TimedEvent) ite.next();
			if (event.getStart() > curTime) {
				nextEvent = event;
				break;
			}
		}
		
		return nextEvent;
	}

	public final TimedEvent getPreviousEvent() {
		
		DebugLog.log("getPreviousEvent");
		final int len = events.size();
		final long curTime =  SettingsLoader.emulatorMode || VideoManager.getCurrentVideo().getPlayer() == null ? SettingsLoader.pendingTimecode : VideoManager.getCurrentVideo().getMediaTime().getNanoseconds();
		TimedEvent nextEvent = null;
		// Walks backward from the end and takes the last event in list order that starts strictly
		// before now; an event starting exactly now is returned by neither this method nor
		// getNextEvent.
		for (ListIterator ite = events.listIterator(len); ite.hasPrevious();) {
			TimedEvent event = (TimedEvent) ite.previous();
			if (event.getStart() < curTime) {
				nextEvent = event;
				break;
			}
		}
		
		return nextEvent;
	}

	protected final void onScan() {
		DebugLog.log("Scanning...");
	}

	protected final void onPause() {
		DebugLog.log("MovieIQTimedEventManager.onPause");
		logCategories();
	}

	protected final void onResume() {
		DebugLog.log("Resume normal play...");
	}

	
	public static ArrayList getMoreEvents() {
		// Sorting a shallow copy leaves the shared list in insertion order.
		final ArrayList out = (ArrayList) moreEvents.clone();
		return sortEvents(out);
	}
	
	public static ArrayList getMusicEvents() {
		final ArrayList out = (ArrayList) musicEvents.clone();
		return sortEvents(out);
	}

	public static ArrayList getCastEvents() {
		final ArrayList out = (ArrayList) castEvents.clone();
		return sortEvents(out);
	}

	public static ArrayList sortEvents(ArrayList list) {
		Collections.sort(list, TrackIndexComparator.comparator);
		return list;
	}

	public final ArrayList getEvents() {
		return events;
	}
	
	public final void setTime(long nanos) {
		
		openCount = 0;
		moreEvents = new ArrayList();
		musicEvents = new ArrayList();
		castEvents = new ArrayList(); 
		
		// Stored so that getNextEvent and getPreviousEvent use this time when no player time is
		// read.
		SettingsLoader.pendingTimecode = nanos;
		
		for (ListIterator ite = events.listIterator(0); ite.hasNext();) {
			TimedEvent event = (TimedEvent) ite.next();
			// The range includes the start but not the end, unlike seek, which includes the end.
			// An event from 10 s to 20 s is left out by setTime(20 s) but stays open in seek(20
			// s).
			if (event.getStart() <= nanos && event.getEnd() > nanos) {
				add(event.getInfoId(), event.getCategory());
			}
		}
		
	}
	
	
}
