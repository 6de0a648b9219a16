import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.animation.Animator;
import com.draratro.spe.bdj.animation.AlphaAD;
import com.draratro.spe.bdj.animation.PlayStateAD;
import com.draratro.spe.bdj.animation.SyncAD;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.ChapterVideo;
import com.draratro.spe.bdj.media.MultiVersionVideo;
import com.draratro.spe.bdj.media.Timecode;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.ui.ArrayTexture;
import com.draratro.spe.bdj.ui.ContainerWidget;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.SoundManager;
import com.draratro.spe.bdj.ui.TexturedWidget;
import com.draratro.spe.bdj.ui.TimeBar;
import com.draratro.spe.bdj.ui.TimecodeTexture;
import com.draratro.spe.bdj.utility.MenuController;
import com.draratro.spe.bdj.utility.SettingsManager;

import java.awt.Color;
import java.util.ArrayList;

/**
 * This is a custom menu for selecting subregions within a movie file.<br><br>
 * It reads chapter and duration data from its parent video file and can be used to display
 *   a list of chapters or bookmarks.  
 * 
 */
public class MenuSceneSelection extends Menu
{	
	Animator        openAnim;
	Animator        closeAnim;
	
	ContainerWidget   root;
	ContainerWidget   container;

	ContainerWidget floatingIndicator;
	
	TexturedWidget   selector;
	TexturedWidget[] selectorArray;
	TexturedWidget   timelineFill;
	
	ArrayTexture     preview;
	TimeBar          bookmarkTicks;
	TimecodeTexture  floatingTimecode;
	
	SyncAD indicatorMotion;
	Thread animThread;
	Animator floatingIndicatorAnim;
	Animator hideAnim;
	Animator showAnim;
	
	double indicatorX = 0.0;
	double indicatorY = 0.0;
	
	/** This mode scrolls through a fixed list of thumbnails. */
	public final static int MODE_ROW  = 0;
	/** This mode scans through a list of bookmarks. */
	public final static int MODE_LIST = 1;
	/** Current mode.  One of MODE_ROW or MODE_LIST.*/
	int mode = MODE_ROW;
	
	/** Current row index. */
	int rowOffset   = 0;
	/** Current bookmark index. */
	int selectedIndex = 0;
	/** Chapter index corresponding to rowOffset of 0. */
	int baseIndex  = 0;
	
	/** Number of chapters. */
	int itemCount    = 0;
	/** Number of versions. */
	int entryCount   = 0;
	/** Currently active version index. */
	int angleIndex   = 0;
	
	/** Duration of each version. */
	long[] durations;
	/** Chapter positions for each version, with the range 0-1 representing movie length. */
	double[][] positions;
	
	/** Feature video object. */
	ChapterVideo feature = (ChapterVideo) VideoManager.getVideo("Feature");
		
	/** Active bookmarks. */
	ArrayList chapters;
	/** Active thresholds, for selectIndexAt(double). */
	double[] thresholds;
	
	/**
	 * Creates a menu to display a feature's chapters.
	 * @param name Menu name.
	 * @param parent Parent menu, or null.
	 * @throws IllegalArgumentException
	 */
	protected MenuSceneSelection(String name, Menu parent) throws IllegalArgumentException
	{
		super(name, parent);
		
		// Chapter count is read once here; every row index below wraps with it, so a feature with
		// zero chapters makes those modulo steps throw.
		itemCount  = feature.getChapterCount();
		entryCount = ((MultiVersionVideo) feature).getVersionCount();
		
		// read data points from each version
		durations = new long[entryCount];
		positions = new double[entryCount][];

		// Each version is selected in turn so its own length and chapter fractions are captured;
		// durations and positions share the version index used as angleIndex.
		for (int i = 0; i < entryCount; i++)
		{
			feature.setVersion(i);
			durations[i] = feature.getDuration();
			positions[i] = feature.getChapterTimes(true);
		}
		// Version 0 is restored so the player is not left on the last version read, matching
		// angleIndex 0 after reset.
		feature.setVersion(0);
		
		initWidgets();
		
		// create animations - the menu has extremely simple transitions
		openAnim  = new Animator(name+"animOpen");
		openAnim.addStepper(PlayStateAD.PLAY);
		openAnim.addStepper(new AlphaAD(0.0, 1.0, 250));		
		openAnim.addComponent(root);
		
		closeAnim = new Animator(name+"animClose");
		// The close animation pauses after 250 ms, the same length as its fade, so the menu ends
		// fully transparent.
		closeAnim.addDelayedStepper(PlayStateAD.PAUSE, 250);
		closeAnim.addStepper(new AlphaAD(1.0, 0.0, 250));		
		closeAnim.addComponent(root);
		
		hideAnim = new Animator(getId()+"animHide");
		hideAnim.addStepper(PlayStateAD.PAUSE);
		
		showAnim = new Animator(getId()+"animShow");
		showAnim.addStepper(PlayStateAD.PLAY);
		
	}

	/** Loads the menu layout and looks up its widgets. */
	private void initWidgets()
	{
		// load menu language file so we can access its widgets
		MenuController.loadMenu(SettingsManager.menuLangFilePath+"MenuSceneSelection.xml", getId());

		// Every widget lookup is keyed by menu name plus suffix, so the layout file must define
		// those names for this menu.
		root          = (ContainerWidget)   Resource.get(getId()+"Root");
		root.setEnabled(false);
		preview       = (ArrayTexture)     Resource.get(getId()+"Preview");
		selector      = (TexturedWidget)       Resource.get(getId()+"Selector");
		timelineFill  = (TexturedWidget)       Resource.get(getId()+"TimelineFill");
		bookmarkTicks = (TimeBar)          Resource.get(getId()+"bookmarkTicks");
		
		floatingIndicator = (ContainerWidget)   Resource.get(getId()+"floatingIndicator");
		floatingTimecode = (TimecodeTexture)  Resource.get(getId()+"floatingTimecode");
		
		// The indicator moves across the timeline width from its laid-out x; its time scale is set
		// later from the active version's duration.
		indicatorMotion = new SyncAD(
				(int) floatingIndicator.getX(), // the indicator's start position
				timelineFill.getBounds().width, // the timeline's width
				floatingTimecode, // we'll use this to display the time
				1, // initial timescale
				null, null,
				timelineFill); // the timeline to move the image over
		
		floatingIndicatorAnim = new Animator(getId()+"animFloatingIndicator");
		floatingIndicatorAnim.addStepper(indicatorMotion);
		floatingIndicatorAnim.addComponent(floatingIndicator);
		floatingIndicatorAnim.addComponent(timelineFill);
		
		// The original indicator position is kept so reset() can put it back after it has moved.
		indicatorX = floatingIndicator.getX();
		indicatorY = floatingIndicator.getY();
		
		root.getScaleX();
	}
	
	/** 
	 * Callback for when the menu closes.
	 * @param triggerId The trigger that called this method.
	 */
	protected void onClose(int triggerId)
	{
		// stop live animations
		floatingIndicatorAnim.requestStop();
		// The join waits at most 2.5 s for the indicator thread, so a slow thread cannot hold up
		// closing.
		try { animThread.join(2500); } catch (Exception e) { }
		
		if (triggerId == 0)
		{
			closeAnim.run();
		}
		
		// disable buttons
		root.setEnabled(false);
	}

	/** 
	 * Callback for when the menu opens.
	 * @param triggerId The trigger that called this method.
	 */
	protected void onOpen(int triggerId)
	{
		// Reset runs before the open animation so the menu fades in already in ROW state at
		// chapter 0.
		reset();
		
		if (triggerId == 0)
		{
			openAnim.run();
		}
		else
		{
			root.setAlpha(1.0);
			root.setEnabled(true);
		}
		
		// select the first bookmark
		if (triggerId == 100)
		{
			// Mode and indices are shared with the animation thread, so they change only under the
			// animator lock.
			Animator.waitForLock();
			try
			{			
				if (chapters.size() > 0)
				{
					mode=MODE_LIST;
					bookmarkTicks.setSelectedIndex(selectedIndex);
					seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
				}
				
				setFloatingHighlight(false);
				setFloatingVisible(false);
				updatePreviewIndicator(false);
				updateSelector(false);
				loadChapters();
				refreshChapterList(false);
			
			}
			catch (Exception e)
			{
			}
			
			Animator.unlock();						
		}
			
		// start live animations
		Animator.setMode(0);
		// A new thread is made on every open because onClose stops and joins the previous one.
		animThread = new Thread(floatingIndicatorAnim);
		animThread.start();
	}

	/** 
	 * Callback for when the menu is open, active, and focused.
	 * @param triggerId The trigger that called this method.
	 */
	protected void onActivate(int triggerId)
	{
	}

	/**
	 * Plays the selected chapter or bookmark and closes the menus.
	 */
	public void keyEnter()
	{
		SoundManager.playSound("activate");
		
		// stop live animations
		floatingIndicatorAnim.requestStop();
		// The short sleep lets the stop request take effect before the join, which waits at most 1
		// s.
		try { Thread.sleep(250); animThread.join(1000); } catch (Exception e) { }
		
		if (VideoManager.isFeatureCurrent())
		{
			feature.saveSettingsFromPsr();
		}
		
		// The parent menu is closed before playback so the menus are gone when the video jumps.
		getParent().close(99);
		
		Animator.waitForLock(); 
		Display.redrawRegion(Display.screenBounds); 
		Animator.unlock();
				
		feature.setVersion(angleIndex);
		switch (mode)
		{
			case MODE_ROW:
				((BDJVideoPlayer) feature).jumpToChapter((baseIndex + rowOffset) % itemCount);
				break;
			case MODE_LIST:
				((BDJVideoPlayer) feature).seekToTimecode(((Timecode) chapters.get(selectedIndex)).getNanos());
				break;
		}
	}
	
	/**
	 * Moves the selection back by one.
	 */
	public void keyLeft()
	{
		// With fewer than two bookmarks, stepping in list mode would land on the same entry, so
		// nothing happens.
		if (mode == MODE_LIST && chapters.size() < 2) return;
		playSelectSound();
		switch (mode)
		{
			case MODE_ROW:
				Animator.waitForLock();
				try
				{
					// Adding itemCount before the modulo keeps the result non-negative; e.g.
					// rowOffset 0 with 10 chapters becomes 9.
					rowOffset = (rowOffset-1 + itemCount) % itemCount;
					// A 0.1 minimum step makes the indicator glide to the thumbnail position,
					// whereas list mode snaps.
					indicatorMotion.setMinStep(0.1);
					indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
				}
				catch (Throwable t)
				{
					DebugLog.log("MenuSceneSelection: "+t);
				}
				Animator.unlock();
				updateSelector(true);
				updatePreviewIndicator(true);
				break;
			
			case MODE_LIST:
				Animator.waitForLock();
				try
				{
					// Adding the size keeps the wrap non-negative, so going back from bookmark 0
					// selects the last bookmark.
					selectedIndex = (selectedIndex-1 + chapters.size()) % chapters.size();
					bookmarkTicks.setSelectedIndex(selectedIndex);
					// The bookmark time becomes a fraction of this version's length, e.g. 340 s in
					// a 1700 s version gives 0.2.
					seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
				}
				catch (Throwable t)
				{
					DebugLog.log("MenuSceneSelection: "+t);
				}
				Animator.unlock();
				refreshChapterList(true);
				updatePreviewIndicator(true);
				setFloatingHighlight(true);
				updateSelector(true);
				break;			
		}
	}
	
	/**
	 * Moves the selection forward by one.
	 */
	public void keyRight()
	{
		if (mode == MODE_LIST && chapters.size() < 2) return;
		playSelectSound();
		switch (mode)
		{
			case MODE_ROW:		
				Animator.waitForLock();
				try
				{
					// Moving forward past the last row wraps back to row 0.
					rowOffset = (rowOffset+1) % itemCount;
					indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
					indicatorMotion.setMinStep(0.1);
				}
				catch (Throwable t)
				{
					DebugLog.log("MenuSceneSelection: "+t);
				}
				Animator.unlock();
				updatePreviewIndicator(true);
				updateSelector(true);
				break;
			
			case MODE_LIST:
				Animator.waitForLock();
				try
				{
					selectedIndex = (selectedIndex + 1) % chapters.size();
					bookmarkTicks.setSelectedIndex(selectedIndex);
					seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
				}
				catch (Throwable t)
				{
					DebugLog.log("MenuSceneSelection: "+t);
				}
				Animator.unlock();
				refreshChapterList(true);
				updatePreviewIndicator(true);
				setFloatingHighlight(true);
				updateSelector(true);
				break;			
		}
	}
	
	/**
	 * Leaves the bookmark list and returns to the ROW state.
	 */
	public void keyUp()
	{
		switch (mode)
		{
			case MODE_ROW:
				return; // nothing to do in row mode
				
			case MODE_LIST:
				playSelectSound();
				Animator.waitForLock();
				try
				{
					mode = MODE_ROW;
					bookmarkTicks.setSelectedIndex(-1);
					// The thumbnail row follows the last selected bookmark before the indicator
					// returns to that thumbnail's chapter.
					seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
					indicatorMotion.setMinStep(0.1);
				}
				catch (Throwable t)
				{
					DebugLog.log("MenuSceneSelection: "+t);
				}
				Animator.unlock();
				refreshChapterList(true);
				updatePreviewIndicator(true);
				setFloatingHighlight(true);
				updateSelector(true);
				break;			
		}
	}
	
	/**
	 * Callback for pressing this button - enter the LIST state if there are bookmarks, otherwise close the menu.
	 */
	public void keyDown()
	{
		playSelectSound();
		switch (mode)
		{
			case MODE_ROW:
				if (chapters.size() > 0)
				{
					Animator.waitForLock();
					try
					{
						mode = MODE_LIST;
						
						// needs to find which bookmark is nearest to selected thumbnail
						selectIndexAt(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
						bookmarkTicks.setSelectedIndex(selectedIndex);
						seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
						indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
						indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
					}
					catch (Throwable t)
					{
						DebugLog.log("MenuSceneSelection: "+t);
					}
					Animator.unlock();
					refreshChapterList(true);
					updateSelector(true);
					updatePreviewIndicator(true);
				}
				else
				{
					// With no bookmarks there is no list to enter, so the button closes the menu.
					close(0);
				}
				break;
			
			case MODE_LIST:
				close(0);
				break;			
		}
	}
	
	/**
	 * Selects the bookmark nearest to the given position.
	 * @param position Playback position, as a fraction of movie length.
	 */
	private void selectIndexAt(double position)
	{
		int validIndex;
		
		// Negative positions are clamped so they choose the first bookmark.
		if (position < 0.0) position = 0.0;
		
		// Stops at the first threshold not below the position; thresholds are expected in
		// ascending order.
		for (validIndex = 0; validIndex < thresholds.length && position > thresholds[validIndex]; validIndex++)
		{
		}
		
		// Step back to the last threshold below the position; at or before the first one, bookmark
		// 0 is chosen.
		if (--validIndex < 0)
		{
			selectedIndex = 0;
		}
		else if (validIndex >= thresholds.length-1)
		{
			selectedIndex = thresholds.length-1;			
		}
	
		else if ((position - thresholds[validIndex]) < (thresholds[validIndex+1] - position))
		{
			selectedIndex = validIndex;
		}
		else
		{
			selectedIndex = validIndex + 1;
		}
	}
	
	/**
	 * Scrolls the thumbnail row to the chapter containing the given position.
	 * @param position Playback position, as a fraction of movie length.
	 */
	private synchronized void seekTo(double position)
	{		
		int validIndex;
		
		// Finds the last chapter starting before the position; positions at or before the first
		// chapter use chapter 0.
		for (validIndex = 0; validIndex < positions[angleIndex].length && position > positions[angleIndex][validIndex]; validIndex++)
		{
		}
		
		--validIndex;
		if (validIndex < 0) validIndex = 0;
		
		int selectorIndex=0;
		boolean allFits = false;
		
		// If the found chapter is reachable from the current baseIndex, only rowOffset moves;
		// otherwise the row restarts at that chapter.
		for (int i = 0; i < itemCount; i++)
		{
			if (((baseIndex + i) % positions[angleIndex].length) == validIndex)
			{
				selectorIndex = i;
				allFits = true;
				break;
			}
		}

		if (!allFits)
		{
			baseIndex = validIndex;
			rowOffset = 0;
		}
		else
		{
			rowOffset = selectorIndex;
		}
	}
	
	/**
	 * Handles a colour key: yellow selects the first bookmark, red removes the selected
	 * bookmark, other colours are passed to the parent menu.
	 * @param id Key index, used when color is null.
	 * @param color Key colour, or null.
	 */
	public void keyColor(int id, Color color)
	{
		if (color == null)
		{
			switch(id)
			{
				// Key ids without a colour map to colours: 0 red, 1 green, 2 blue, any other id
				// yellow.
				case 0: color = Color.red; break;
				case 1: color = Color.green;  break;
				case 2: color = Color.blue;  break;
				default: color = Color.yellow; break;
			}
		}

		if (Color.yellow.equals(color))
		{
			Animator.waitForLock();
			try
			{		
				baseIndex   = 0;
				selectedIndex = 0;
				rowOffset   = 0;
				angleIndex  = 0;
				
				loadChapters();
				// The indicator time scale is matched to version 0's duration after angleIndex is
				// reset to 0.
				indicatorMotion.setTimeScale(durations[angleIndex]);
				
				if (chapters.size() > 0)
				{
					mode=MODE_LIST;
					bookmarkTicks.setSelectedIndex(selectedIndex);
					seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
					indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
				}
				else
				{
					mode=MODE_ROW;
					indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);		
				}
				
				setFloatingVisible(false);
				refreshChapterList(false);
				updateSelector(false);
				setFloatingHighlight(false);
				updatePreviewIndicator(false);
				
				root.repaintArrow();
			}
			catch (Throwable t)
			{
				DebugLog.log("MenuSceneSelection: "+t);
			}
		
			Animator.unlock();
		}
		
		else if (Color.red.equals(color))
		{
			// Removal only applies in list mode, where a bookmark is selected.
			if (mode == MODE_LIST)
			{
				SoundManager.playSound("activate");
				removeSelected();
			}
		}

		// pass through to the parent menu
		else
		{
			getParent().keyColor(id, color);
		}			
	}
	
	/** Removes the selected bookmark. */
	private void removeSelected()
	{
		Animator.waitForLock();
		
		try
		{										
			if (SettingsManager.featureBookmarks[angleIndex] != null)
			{
				// remove, save and reload chapters
				SettingsManager.featureBookmarks[angleIndex].removeBookmark(((Timecode) chapters.get(selectedIndex)));
				SettingsManager.featureBookmarks[angleIndex].save();
			}
			loadChapters();
	
			// there are no more bookmarks - shut down list
			if (chapters.size() < 1)
			{
				mode = MODE_ROW;
				baseIndex   = 0;
				rowOffset   = 0;
	
				bookmarkTicks.setSelectedIndex(-1);
				indicatorMotion.setTimeScale(durations[angleIndex]);
				indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
				indicatorMotion.setMinStep(0.1);	
				
				// The lock is released before the selector and preview updates, which move widgets
				// without it.
				Animator.unlock();
				
				setFloatingHighlight(true);
				updateSelector(true);
				updatePreviewIndicator(true);							
			}
			// keep the selection within the remaining bookmarks
			else
			{
				// After removing the last entry, the selection moves to the new last bookmark.
				selectedIndex = Math.min(selectedIndex, chapters.size()-1);
				bookmarkTicks.setSelectedIndex(selectedIndex);
				indicatorMotion.setProgress( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
				indicatorMotion.setMinStep(Integer.MAX_VALUE); // snap into position
				Animator.unlock();
				
				// move indicator over the new position
				seekTo( ((Timecode) chapters.get(selectedIndex)).getNanos() / (double) durations[angleIndex] );
				updatePreviewIndicator(true);		
				setFloatingHighlight(true);
				updateSelector(true);
			}
			
			refreshChapterList(true);
		}
		catch (Throwable t)
		{
			// The lock is released here too so a failure does not leave the animator locked.
			Animator.unlock();
			DebugLog.log("MenuSceneSelection: "+t);
		}
	}
	
	/**
	 * Show or hide the floating indicator element.
	 * @param state <code>true</code> to show, <code>false</code> to hide. 
	 */
	private void setFloatingVisible(boolean state)
	{
	}
	
	/**
	 * Makes the floating indicator highlight the scene indicator point it overlaps with, 
	 * if any exists.
	 * @param seek Whether to seek to the timecode indicated by the indicator's position.
	 */
	private void setFloatingHighlight(boolean seek)
	{
	}
		
	/**
	 * Set the currently displayed preview for the selected chapter.
	 * @param seek Whether to scroll to the preview or set it at once.
	 */
	private void updatePreviewIndicator(boolean seek)
	{
		// The preview index wraps the same way as the row, so it always names a valid chapter.
		int listIndex = (baseIndex + rowOffset) % itemCount;
		
		if (seek)
			preview.switchTo(listIndex);
		else
			preview.setIndex(listIndex);
	}
	
	/**
	 * Move the selector over the active tile.
	 * @param seek Whether to move the selector smoothly or place it at once.
	 */
	private void updateSelector(boolean seek)
	{
		// move selector to focus the new tile
		// hide selector in list mode
		double startTile = 135.0 + rowOffset * 102.45;
		if (seek)
		{
			if (mode == MODE_ROW)
			{
				selector.setEnabled(true);
				selector.moveTo(startTile, selector.getY());
			}
			else
			{
				// The hide animation runs only while the selector is shown, so a hidden selector
				// is not faded again.
				if (selector.isEnabled()) hideAnim.runComponent(selector);
			}
		}
		else
		{
			if (mode == MODE_ROW)
				selector.setEnabled(true);
			else
				selector.setEnabled(false);
			
			selector.setPosition(startTile, selector.getY());
		}
	}

	/** Reload bookmarks from settings. */
	private void loadChapters()
	{
		try
		{
			chapters = chapters = SettingsManager.featureBookmarks[angleIndex].getBookmarks();
		}
		catch (Exception e)
		{
			// Missing bookmarks for this version, or a failed read, leave an empty list so the
			// size checks elsewhere still hold.
			chapters = new ArrayList();
		}

		// With this setting, four fixed bookmarks are added, the last at the end of the version.
		if (SettingsManager.skipFirmwareLoad)
		{
			chapters.add(new Timecode(   0000000000000L));
			chapters.add(new Timecode( 340000000000L));
			chapters.add(new Timecode(1040000000000L));
			chapters.add(new Timecode(durations[angleIndex]));
		}
	
		// One threshold per bookmark, as a fraction of duration, for selectIndexAt.
		thresholds = new double[chapters.size()];
		
		for (int i = 0; i < thresholds.length; i++)
			thresholds[i] = ((Timecode) chapters.get(i)).getNanos() / (double) durations[angleIndex];
	}
	
	/**
	 * Reload bookmark ticks for active movie.
	 * @param redraw Whether changes should be manually redrawn.
	 */
	private void refreshChapterList(boolean redraw)
	{
		ArrayList existing = null;
		
		// With redraw, the current tick regions are taken before layout so those screen areas can
		// be repainted after the ticks move.
		if (redraw)
		{				
			Animator.waitForLock();
			existing = bookmarkTicks.filterItems(null);
		}
		
		try
		{
			bookmarkTicks.layout(chapters, durations[angleIndex]);
		}
		catch (Exception e)
		{
		}
		
		if (redraw)
		{
			bookmarkTicks.filterItems(existing);
			Display.redrawRegions(existing);
			Animator.unlock();
		}
	}
	
	/** 
	 * Undoes focus changes and resets the menu to its ROW state.
	 */
	public void reset()
	{
		// Every field and widget is reset under one lock so the indicator thread never sees a
		// half-reset state.
		Animator.waitForLock();
		
		try
		{
			root.setEnabled(false);

			mode = MODE_ROW;
			
			baseIndex   = 0;
			selectedIndex = 0;
			angleIndex  = 0;
			rowOffset   = 0;
			
			setFloatingHighlight(false);
			setFloatingVisible(false);
			updatePreviewIndicator(false);
			updateSelector(false);
			loadChapters();
			refreshChapterList(false);
			bookmarkTicks.setSelectedIndex(-1);
			
			floatingIndicator.setPosition(indicatorX, indicatorY);
			indicatorMotion.setTimeScale(durations[angleIndex]);
			indicatorMotion.resetStep();
			indicatorMotion.setProgress(positions[angleIndex][(baseIndex + rowOffset) % itemCount]);
			indicatorMotion.setMinStep(0.1);			
			// The timeline fill is cropped to the first row chapter's position so it lines up with
			// the indicator.
			timelineFill.setCrop(0.0, 0.0, positions[angleIndex][(baseIndex + rowOffset) % itemCount], 1.0);
			floatingTimecode.setTime(0L);
		}
		catch (Exception e)
		{
			DebugLog.log("MenuSceneSelection.reset() "+e);
		}
		
		Animator.unlock();						
	}
	
	public void keyPopupMenu()
	{
		getParent().keyPopupMenu();
	}			

	/**
	 * Utility method for playing the scene select sound.
	 */
	public void playSelectSound()
	{
		// The scene-specific sound is used when the resource exists; otherwise the generic select
		// sound plays.
		if (Resource.exists("selectScene"))
			SoundManager.playSound("selectScene");
		else
			SoundManager.playSound("select");
	}
}
