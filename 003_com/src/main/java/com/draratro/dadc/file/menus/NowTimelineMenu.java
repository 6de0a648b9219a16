/*
 * Shows a timeline over the feature video: a cropped progress bar, the current time, event ticks
 * and a countdown to the next scene-based event. The constructor loads the layer and its widgets
 * and builds the list of event start times. onOpen resets the bar, gives the events to the tick
 * bar and starts a ProgressTracker thread with this menu as listener; onClose destroys that
 * tracker. updateTimeline redraws under the animation lock and returns at once while the menu is
 * closed.
 */
package com.draratro.dadc.file.menus;

import com.draratro.dadc.file.helpers.UiHelper;
import com.draratro.dadc.file.helpers.parser.BdjTextParser;
import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.dadc.file.scenebased.TimedEvent;
import com.draratro.dadc.ui.TimeDisplay;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animation;
import com.draratro.spe.bdj.media.FeatureVideo;
import com.draratro.spe.bdj.media.ProgressTracker;
import com.draratro.spe.bdj.media.TimeValue;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.net.TextResources;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Group;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SceneBasedBar;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.utility.MenuNavigation;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.util.ArrayList;

import javax.media.Clock;

public final class NowTimelineMenu extends Menu {
	double offset = 0;
	int timelineWidth = 0;
	double timelinePosition = 0;

	TexturedWidget headline;
	TexturedWidget timelineBar;
	TexturedWidget countTime;
	TexturedWidget timelineTime;
	TimeDisplay timeText;
	TimeDisplay countNextTimeText;
	Group headlineData;
	SceneBasedBar bookmarkTicks;
	ProgressTracker updater;
	Thread updaterThread;
	FeatureVideo feature;
	ContainerWidget nowLayer;
	/**
	 * One TimeValue per event start, duplicates included. It is passed to bookmarkTicks in onOpen.
	 */
	ArrayList events = new ArrayList();

	public NowTimelineMenu(String name, Menu parent)
			throws IllegalArgumentException {
		super(name, parent);

		// load the layer element for the timeline
		nowLayer = MenuNavigation
				.loadMenu(SettingsLoader.menuFilePath + "menunowt.xml",
						getId());
		// The layer stays hidden until onOpen. The widgets below are looked up by ids built from
		// name or getId(), so they must exist in the loaded menu file.
		nowLayer.setVisible(false);

		// get references from sub layer windows
		timelineBar = (TexturedWidget) Resource
				.getResource(name + "timelineBar");
		timelineWidth =  timelineBar.getArea().width ;

		// textures containing currentTimecode needs to be regenerated when
		// time.actual changes
		timeText = new TimeDisplay(getId() + "TimeTextTexture", TextResources
				.getText("menuNowTimelineHOUR"), TextResources
				.getText("menuNowTimelineMINUTES"), TextResources
				.getText("menuNowTimelineSECONDS"));

		// textures containing nextEventTimecode needs to be regenerated when
		// time.actual changes
		countNextTimeText = new TimeDisplay(getId()
				+ "countNextTimeTextTexture", TextResources
				.getText("menuNowTimelineMINUTES"), TextResources
				.getText("menuNowTimelineSECONDS"));

		headline = (TexturedWidget) Resource.getResource(name + "headline");
		headlineData = UiHelper.createTextWithPicture(TextResources
				.getText("menuNowTimelineHeadline"),
				BdjTextParser.getDefaultFont(), SettingsLoader
						.getStringSetting("settings.popup_text_searchstring"),
				SettingsLoader
						.getStringSetting("settings.popup_text_imagereplacement"));
		bookmarkTicks = (SceneBasedBar) Resource.getResource(name
				+ "bookmarkTicks");
		timelineTime = (TexturedWidget) Resource.getResource(getId()
				+ "timelineTime");
		countTime = (TexturedWidget) Resource.getResource(getId()
				+ "count_time");

		feature = (FeatureVideo) VideoManager.getVideo("Feature");

		// Counts runs of equal start times into CategoryEventManager.eventCountsByStart, with keys
		// and values as strings. Only adjacent equal starts are merged: starts 5, 5, 9 store
		// "5"->"2" and "9"->"1". An empty event list still stores "0"->"0" through the final put.
		try {
			ArrayList arr = SettingsLoader.scenebasedPlayer.getEvents();
			long prevEventStart = 0;
			long curEventStart = 0;
			TimedEvent te;
			int count = 0;
			DebugLog.log("ALL EVENTS: " + arr.size());
			for (int i = 0; i < arr.size(); i++) {
				te = (TimedEvent) arr.get(i);
				curEventStart = te.getStart();
				if (i == 0) {
					prevEventStart = curEventStart;
				}
				events.add(new TimeValue(curEventStart));
				if (prevEventStart == curEventStart) {
					count++;
				} else {
					CategoryEventManager.eventCountsByStart.put(
							prevEventStart + "", count + "");
					prevEventStart = curEventStart;
					count = 1;
				}
			}
			// We need to handle the last event, since it's not added in the for
			// loop
			CategoryEventManager.eventCountsByStart.put(prevEventStart + "", count
					+ "");
		} catch (Exception e) {
			// Any failure leaves events empty. Counts already stored stay in the map.
			events = new ArrayList();
			return;
		}
	}

	/**
	 * Left and right close the timeline and pass the key on to the parent.
	 */
	public final void onRight() {
		DebugLog.log("onRight");
		close(0);
		getParent().onRight();
	}

	public final void onLeft() {
		DebugLog.log("onLeft");
		close(0);
		getParent().onLeft();
	}

	public final void onPush() {
	}

	protected final void onClose(int lc) {
		// updater is null if onOpen never created it. Errors here are ignored so that the layer is
		// still hidden.
		try {
			updater.destroy();
		} catch (Exception e) {
		}
		nowLayer.setVisible(false);
		nowLayer.repaint();
	}

	protected final void onOpen(int lc) {
		DebugLog.log("MenuNowTimeline.onOpen()");

		// reset restores the layer state and empties the bar before it is filled again.
		reset();
		timelinePosition = 200;
		timelineBar.setCrop(0, 0, 0, 1);

		// In emulator mode fixed sample events replace the real list, and the bar is cropped once
		// from a fixed timecode of 10. duration/10000000 is long division, so the ratio uses the
		// truncated quotient.
		if (SettingsLoader.emulatorMode) {
			events = new ArrayList();
			events.add(new TimeValue(0L));
			events.add(new TimeValue(1000000000000L));
			events.add(new TimeValue(feature.getDuration()));

			double minutes = 0;
			long timecode = 10;

			timeText.setTime(feature.getDuration());
			minutes = 100.0 / (feature.getDuration() / 10000000) * timecode;
			DebugLog.log("timecode: " + timecode * 1000000000);
			DebugLog.log("Feature duration2: " + feature.getDuration());
			timelineBar.setCrop(0, 0, minutes, 1);
		}
		// Receives either the constructor's events or the emulator sample, together with the
		// feature duration.
		bookmarkTicks.setEvents(events, feature.getDuration());

		// The tracker gets the duration multiplied by 1.0 and divided by 1e9, and runs on its own
		// thread. A failure here is only logged, and the layer still opens.
		try {
			updater = new ProgressTracker(feature);
			updater.setDuration(feature.getDuration() * 1.0 / 1000000000);
			updater.addListener(this);
			updaterThread = new Thread(updater);
			updaterThread.start();
		} catch (Exception e) {
			DebugLog.log("NowTimeline create videotimeline: " + e.toString());
		}
		DebugLog.log("MenuNowTimeline.onOpen END");
		// Textures are attached after the tracker starts. The headline stays hidden until
		// updateTimeline finds a next event.
		timelineTime.changeTexture(timeText);
		countTime.changeTexture(countNextTimeText);
		headline.changeTexture(headlineData);
		headline.setVisible(false);
		nowLayer.setVisible(true);

		// repaint
		nowLayer.repaint();
	}

	/**
	 * When this menu is current, activation hands focus back to the parent; otherwise navigation
	 * toggles onward.
	 */
	protected final void onActivate(int lc) {
		// if we are active
		if (MenuNavigation.getCurrentMenu() == this)
			getParent().activate(0);// replace ourself with previous
		// back to last menu
		else
			MenuNavigation.enterMenuToggle();
	}

	/*
	 * updateTimeline updates the timeline bar, the current time and the
	 * countdown to the next event
	 */
	synchronized public final void updateTimeline(double currentTimecode) {
		// Updates arriving while the menu is closed are ignored.
		if (isOpen() == false)
			return;
		javax.media.Time actualTime = feature.getMediaTime();
		long tCode = actualTime.getNanoseconds();
		Clock c = (Clock) feature.getPlayer();
		float rate = c.getRate();

		// All widget changes happen between waitForLock and releaseLock. The catch takes any
		// Throwable, so the release after it is still reached.
		Animation.waitForLock();
		try {
			// changes gathers the areas each layout call reports before and after a change, and
			// Display.redrawAll repaints them together at the end.
			ArrayList changes = null;
			changes = timelineBar.layout(changes);
			timelineBar.setCrop(0, 0, currentTimecode, 1);
			timelineBar.layout(changes);

			// 100/(duration*100)*tCode equals tCode/duration. For example, tCode 3e11 of a
			// duration of 6e12 gives a crop of 0.05, which replaces the crop set from
			// currentTimecode just above.
			double minutes = 100.0 / (feature.getDuration() * 100) * tCode;
			timelineBar.setCrop(0, 0, minutes, 1);

			timeText.layout(changes);
			timeText.setTime(tCode);
			timeText.layout(changes);

			TimedEvent te;
			// The countdown is the next event's start minus the current media time in the same
			// units. With no next event, the countdown and headline are hidden.
			if ((te = SettingsLoader.scenebasedPlayer
					.getNextEvent()) != null) {
				if (countTime.isVisible() == false || headline.isVisible() == false) {
					countTime.setVisible(true);
					headline.setVisible(true);
					headline.repaintArea();
				}
				countNextTimeText.layout(changes);
				countNextTimeText.setTime((te.getStart()-tCode));

				countNextTimeText.layout(changes);

			} else {
				countTime.setVisible(false);
				countTime.repaintArea();
				headline.setVisible(false);
				headline.repaintArea();
			}
			Display.redrawAll(changes);
		} catch (Throwable e) {
			DebugLog.log("MenuNowTimeline: updateTimeLine " + e);
		}
		Animation.releaseLock();
	}

	/* reset the timeline-bar */
	private void reset() {
		// Runs under the same animation lock as updateTimeline, so a reset never interleaves with
		// an update.
		Animation.waitForLock();
		try {
			nowLayer.restoreState();
			nowLayer.setVisible(false);
			timelineBar.setCrop(0, 0, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Animation.releaseLock();
	}

}
