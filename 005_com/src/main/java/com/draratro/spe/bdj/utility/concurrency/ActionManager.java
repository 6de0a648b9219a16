/*
 * Collects events from the disc player's controls, the title server, settings, playlists and keys
 * into one FIFO queue and hands them out one at a time each time dispatchNext() is called. Each
 * kind of listener has its own registry, and the getters return copies of these lists. The shared
 * flag listenForKeys decides whether key and UI selection events are accepted. It is checked both
 * when such an event arrives and again when it is taken off the queue. Controller start and
 * end-of-media events open and close this flag, and lockOut() stops dispatching for good.
 * attachPlayerListeners must be given a video that has a player before player events can reach the
 * queue. Something outside this class must call dispatchNext() repeatedly; each call also runs due
 * TimedTasks and, in emulated mode, ticks the disc flow emulator.
 */
package com.draratro.spe.bdj.utility.concurrency;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistListener;
import com.draratro.spe.bdj.media.VideoPlaylist;
import com.draratro.spe.bdj.patching.fox.titles.DiscFlowEmulator;
import com.draratro.spe.bdj.secondscreen.SecondScreenListener;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.ui.ActionListener;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.utility.Refreshable;
import com.draratro.spe.bdj.utility.concurrency.events.ControllerEventNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.KeyEventNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.ListenerEvent;
import com.draratro.spe.bdj.utility.concurrency.events.MediaEventNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.MediaSelectNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.PlaybackItemNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.PlaybackMarkNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.PriorityIntNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.PriorityValueNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.SettingsNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.SubtitleNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.UiIndexNotifier;
import com.draratro.spe.bdj.utility.concurrency.events.UtilityNotifier;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.media.Controller;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.StartEvent;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitlingEventControl;

/**
 * ActionManager manages the actions and listeners of the application, both as a
 * wrapper for the disc player and as a permanent registry for UI and other events
 * so that components do not have to register themselves with each source.
 * 
 * Received events are queued and dispatched one per call to dispatchNext(),
 * which also runs scheduled tasks and polls held keys.
 */
public class ActionManager implements ControllerListener,
	PlaybackListener, MediaSelectListener, SubtitleListener, TitleServer, Refreshable, KeyListener, SettingsListener, PlaylistListener
{	
	/**
	 * Tags passed to KeyEventNotifier that record which of the three KeyListener callbacks
	 * produced the event.
	 */
	public static final int KEY_PRESSED  = 0;
	public static final int KEY_RELEASED = 1;
	public static final int KEY_TYPED    = 2;
	
	/**
	 * Scheduled tasks, checked on every dispatchNext call; a task is dropped from the list once
	 * its runIfDue returns true.
	 */
	private ArrayList tasks = new ArrayList();
	// when locked out, dispatchNext() dispatches nothing at all
	private boolean lockedOut = false;
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static ActionManager theInstance = null;	
	
	/**
	 * Gate for key and UI selection events, read when they arrive and again when they are
	 * dequeued. An event queued while the gate was open is dropped if the gate closes before
	 * dispatch.
	 */
	private boolean listenForKeys = false;
	/**
	 * Guards the listenForKeys reads in the receivers and the changes made to it in
	 * controllerUpdate.
	 */
	private Object keyLock = new Object();
	
	/**
	 * Queue of ListenerEvent objects. New events are added at the tail and dispatchNext removes
	 * from the head, and the synchronized wrapper makes each add and remove a single locked step.
	 */
	private List eventQueue = Collections.synchronizedList(new ArrayList());
	/**
	 * One registry per listener kind. The add methods reject duplicates, so a listener appears at
	 * most once in each list.
	 */
	private List uiListeners = Collections.synchronizedList(new ArrayList());
	private List keyListeners = Collections.synchronizedList(new ArrayList());
	private List controllerListeners = Collections.synchronizedList(new ArrayList());
	private List playbackListeners = Collections.synchronizedList(new ArrayList());
	private List mediaSelectListeners = Collections.synchronizedList(new ArrayList());
	private List subtitleListeners = Collections.synchronizedList(new ArrayList());
	private List titleServerListeners = Collections.synchronizedList(new ArrayList());
	private List refreshListeners = Collections.synchronizedList(new ArrayList());
	private List settingsListeners = Collections.synchronizedList(new ArrayList());
	private List mediaListeners = Collections.synchronizedList(new ArrayList());
	private List secondScreenListeners = Collections.synchronizedList(new ArrayList());
	
	/**
	 * When true, dispatchNext re-posts the last key code as a selection on every call for as long
	 * as EventManager reports a held key.
	 */
	private boolean polling = false;
	private Object syncLock = new Object();
	
	/**
	 * In emulated mode key input is open from the start. Otherwise it stays closed until a
	 * StartEvent arrives or setKeyInputBlocked(false) is called.
	 */
	private ActionManager()
	{
		if (ProjectSettings.isEmulated())
		{
			listenForKeys = true;
		}		
	}
	
	/** Retrieves a single ActionManager */
	public static ActionManager getInstance()
	{
		// The first call creates the instance, and every later call returns that same object.
		if (theInstance == null)
		{
			theInstance = new ActionManager();
		}
		
		return theInstance;
	}

	/**
	 * Stops all further dispatching of queued events and tasks.
	 */
	public void lockOut()
	{
		lockedOut = true;
	}	
	
	// begin listeners interface
	
	/**
	 * Attaches this manager as listener to the player's controller, playback,
	 * media select and subtitle controls and to the video itself.
	 */
	public void attachPlayerListeners(BdjVideo bdjVideo)
	{
		DebugLog.log("attaching player listeners to: " + bdjVideo);
		
		// With no video or no player there is nothing to attach to, so the method logs the problem
		// and returns with no registration made.
		if (bdjVideo == null)
		{
			DebugLog.log("bdjvideo is null");
			return;
		}
		
		if (bdjVideo.getPlayer() == null)
		{
			DebugLog.log("player is null");
			return;
		}
		
		// Each control is fetched, cast and used directly. Any failure, such as a null or wrongly
		// typed control, is caught and logged, and the registrations made before the failing step
		// stay in place.
		try
		{			
			((Controller)bdjVideo.getPlayer()).addControllerListener(this);
			((PlaybackControl)bdjVideo.getPlayer().getControl(PlaybackControl.class.getName())).addPlaybackControlListener(this);
			((MediaSelectControl)bdjVideo.getPlayer().getControl(MediaSelectControl.class.getName())).addMediaSelectListener(this);
			((SubtitlingEventControl)bdjVideo.getPlayer().getControl(SubtitlingEventControl.class.getName())).addSubtitleListener(this);
			
			// add ourselves to the video's listener so we can be notified about playlist events
			bdjVideo.addListener(this);
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
		
		DebugLog.log("listener attachment completed");
	}
	
	/**
	 * Detaches the listeners added by attachPlayerListeners.
	 */
	public void detachPlayerListeners(BdjVideo bdjVideo)
	{
		DebugLog.log("detatching player listeners from: " + bdjVideo);
		
		if (bdjVideo == null)
		{
			DebugLog.log("bdjvideo is null");
			return;
		}
		
		if (bdjVideo.getPlayer() == null)
		{
			DebugLog.log("player is null");
			return;
		}
		
		// This mirrors the attach order. A failure part way through is logged, and the removals
		// already done stay done.
		try
		{			
			((Controller)bdjVideo.getPlayer()).removeControllerListener(this);
			((PlaybackControl)bdjVideo.getPlayer().getControl(PlaybackControl.class.getName())).removePlaybackControlListener(this);
			((MediaSelectControl)bdjVideo.getPlayer().getControl(MediaSelectControl.class.getName())).removeMediaSelectListener(this);
			((SubtitlingEventControl)bdjVideo.getPlayer().getControl(SubtitlingEventControl.class.getName())).removeSubtitleListener(this);
			bdjVideo.removeListener(this);
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
		
		DebugLog.log("listener detatchment completed");
	}
	
	/** 
	 * Registers for UI notifications
	 */
	public synchronized void addUiListener(ActionListener l)
	{
		// The contains check makes a repeated add do nothing. Because the method is synchronized
		// on this manager, two concurrent adds cannot both pass the check.
		if (! uiListeners.contains(l))
		{
			uiListeners.add(l);
		}
	}
	
	/**
	 * Removing a listener that was never registered leaves the list unchanged.
	 */
	public synchronized void removeUiListener(ActionListener l)
	{
		uiListeners.remove(l);
	}
	
	/**
	 * Registers for keypress notifications 
	 */
	public synchronized void addKeyListener(KeyListener l)
	{
		if (! keyListeners.contains(l))
		{
			keyListeners.add(l);
		}
	}
	
	public synchronized void removeKeyListener(KeyListener l)
	{
		keyListeners.remove(l);
	}

	/**
	 * registers for controller events 
	 */
	public synchronized void addControllerListener(ControllerListener l)
	{
		if (! controllerListeners.contains(l))
		{
			controllerListeners.add(l);
		}
	}
	
	public synchronized void removeControllerListener(ControllerListener l)
	{
		controllerListeners.remove(l);
	}
	
	/**
	 * register for playback notifications 
	 */
	public synchronized void addPlaybackListener(PlaybackListener l)
	{
		if (! playbackListeners.contains(l))
		{
			playbackListeners.add(l);
		}
	}
	
	public synchronized void removePlaybackListener(PlaybackListener l)
	{
		playbackListeners.remove(l);
	}
	
	/** 
	 * register for media selection changes 
	 */
	public synchronized void addMediaSelectListener(MediaSelectListener l)
	{
		if (! mediaSelectListeners.contains(l))
		{
			mediaSelectListeners.add(l);
		}
	}
	
	public synchronized void removeMediaSelectListener(MediaSelectListener l)
	{
		mediaSelectListeners.remove(l);
	}
	
	/** 
	 * registers for subtitle selection changes
	 */
	public synchronized void addSubtitleListener(SubtitleListener l)
	{
		if (! subtitleListeners.contains(l))
		{
			subtitleListeners.add(l);
		}
	}
	
	public synchronized void removeSubtitleListener(SubtitleListener l)
	{
		subtitleListeners.remove(l);
	}
	
	/**
	 * registers for title notifications
	 */
	public synchronized void addTitleServerListener(TitleServer l)
	{
		if (! titleServerListeners.contains(l))
		{
			titleServerListeners.add(l);
		}
	}
	
	public synchronized void removeTitleServerListener(TitleServer l)
	{
		titleServerListeners.remove(l);
	}
	
	/**
	 * registers for refresh notifications
	 */
	public synchronized void addRefreshListener(Refreshable l)
	{
		if (! refreshListeners.contains(l))
		{
			refreshListeners.add(l);
		}
	}
	
	public synchronized void removeRefreshListener(Refreshable l)
	{
		refreshListeners.remove(l);
	}
	
	/**
	 * register for settings in the application changing
	 */
	public synchronized void addSettingsListener(SettingsListener l)
	{
		if (! settingsListeners.contains(l))
		{
			settingsListeners.add(l);
		}
	}
	
	public synchronized void removeSettingsListener(SettingsListener l)
	{
		settingsListeners.remove(l);
	}
	
	/**
	 * register to be notified about playlist changes
	 */
	public synchronized void addMediaListener(PlaylistListener l)
	{
		if (! mediaListeners.contains(l))
		{
			mediaListeners.add(l);
		}
	}
	
	public synchronized void removeMediaListener(PlaylistListener l)
	{
		mediaListeners.remove(l);
	}

	/**
	 * register to recieve notifications about events related to the 
	 * second screen app
	 */
	public synchronized void addSecondScreenListener(SecondScreenListener l)
	{
		if (! secondScreenListeners.contains(l))
		{
			secondScreenListeners.add(l);
		}
	}
	
	public synchronized void removeSecondScreenListener(SecondScreenListener l)
	{
		secondScreenListeners.remove(l);
	}
	
	// begin getters for the listeners (each returns a copy of the list)
	public List getUiListeners()
	{
		// Each getter returns a fresh snapshot, so adding or removing listeners later does not
		// change a list already handed out.
		return copyList(uiListeners);
	}
	
	public List getKeyListeners()
	{
		return copyList(keyListeners);
	}
	
	public List getControllerListeners()
	{
		return copyList(controllerListeners);
	}
	
	public List getPlaybackListeners()
	{
		return copyList(playbackListeners);
	}
	
	public List getMediaSelectListeners()
	{
		return copyList(mediaSelectListeners);
	}
	
	public List getSubtitleListeners()
	{
		return copyList(subtitleListeners);
	}
	
	public List getTitleServerListeners()
	{
		return copyList(titleServerListeners);
	}
	
	public List getRefreshListeners()
	{
		return copyList(refreshListeners);
	}
	
	public List getSettingsListeners()
	{
		return copyList(settingsListeners);
	}
	
	public List getMediaListeners()
	{
		return copyList(mediaListeners);
	}
	
	public List getSecondScreenListeners()
	{
		return copyList(secondScreenListeners);
	}
	
	/**
	 * Returns a copy of the given list so callers are not affected by
	 * later changes to the original.
	 */
	private List copyList(List orig)
	{
		// Copies the same listener objects by index into a new ArrayList, keeping their order.
		// Changing the result leaves the registry untouched.
		ArrayList temp = new ArrayList();
		for (int i = 0; i < orig.size(); i++)
		{
			temp.add(orig.get(i));
		}
		
		return temp;
	}
	
	private void enqueue(ListenerEvent lnr)
	{
		// The queue has no size limit. Events build up here until dispatchNext drains them, one
		// per call.
		eventQueue.add(lnr);
		DebugLog.log("new event added to queue: " + lnr.toString() + ", queue size is: " + eventQueue.size());
	}
	
	/**
	 * Returns the number of events waiting on the event queue
	 */
	public int queueSize()
	{
		// Reports how many events are still waiting to be dispatched.
		return eventQueue.size();
	}
	
	// begins direct receivers of events
	public void postSelection(int buttonId)
	{
		// While key input is closed, the selection is thrown away at once rather than queued.
		synchronized(keyLock)
		{
			if (! listenForKeys)
			{
				return;
			}
		}
		
		enqueue( new UiIndexNotifier( buttonId) );
	}
	
	public void keyPressed(KeyEvent event)
	{
		synchronized(keyLock)
		{
			if (! listenForKeys)
			{
				return;
			}
		}
		
		// Tagged KEY_PRESSED so the notifier knows which callback it came from; the released and
		// typed handlers below use the other two tags.
		enqueue( new KeyEventNotifier( event, KEY_PRESSED ) );
	}
	
	public void keyReleased(KeyEvent event)
	{
		synchronized(keyLock)
		{
			if (! listenForKeys)
			{
				return;
			}
		}
		
		enqueue( new KeyEventNotifier( event, KEY_RELEASED ) );
	}
	
	public void keyTyped(KeyEvent event)
	{
		synchronized(keyLock)
		{
			if (! listenForKeys)
			{
				return;
			}
		}
		
		enqueue( new KeyEventNotifier( event, KEY_TYPED ) );
	}
	
	public void setKeyInputBlocked( boolean blocked )
	{
		// This changes the gate without taking keyLock. Since dispatchNext checks the gate again,
		// blocking input also drops key events that are already queued.
		listenForKeys = ! blocked;
	}
	
	public void controllerUpdate(ControllerEvent event)
	{
		// A StartEvent opens key input and an EndOfMediaEvent closes it. Every controller event,
		// including these two, is then queued inside the same lock.
		synchronized(keyLock)
		{
			if(event instanceof StartEvent)
			{
				DebugLog.log("ActionManager - end of media - listen to key input = true");
				listenForKeys = true;
			}
			else if(event instanceof EndOfMediaEvent)
			{
				DebugLog.log("ActionManager - end of media - listen to key input = false");
				listenForKeys = false;
			}
			enqueue( new ControllerEventNotifier( event ) );
		}
	}
	
	public void markReached(PlaybackMarkEvent event)
	{
		enqueue( new PlaybackMarkNotifier( event ) );
	}
	
	public void playItemReached(PlaybackPlayItemEvent event)
	{
		enqueue( new PlaybackItemNotifier( event ) );
	}

	public void selectionComplete(MediaSelectEvent event)
	{
		enqueue( new MediaSelectNotifier( event ) );
	}
	
	public void subtitleStatusChanged(EventObject event)
	{
		enqueue( new SubtitleNotifier( event ) );
	}
	
	public void titleStarted(int title) throws RemoteException
	{
		// Started titles are wrapped in PriorityValueNotifier, while stopped titles use
		// PriorityIntNotifier.
		enqueue( new PriorityValueNotifier( title ) );
	}
	
	public void titleStopped(int title) throws RemoteException
	{
		enqueue( new PriorityIntNotifier( title ) );
	}
	
	public void refresh()
	{
		enqueue( new UtilityNotifier() );
	}
	
	public void postReset()
	{
		// A reset is queued as a settings event with value 0, the same event that postValue(0)
		// produces.
		enqueue( new SettingsNotifier(0) );
	}
	
	public void postValue(int value)
	{
		enqueue( new SettingsNotifier( value) );
	}
	
	public void onPlaylistStarted( VideoPlaylist playlist )
	{
		// Each playlist callback uses a different MediaEventNotifier constructor: (playlist, true)
		// for a start, (playlist) for a completion, and (playlist, dataSource) for a selection.
		enqueue( new MediaEventNotifier( playlist, true ) );
	}
	
	public void onPlaylistCompleted( VideoPlaylist playlist )
	{
		enqueue( new MediaEventNotifier( playlist ) );
	}
	
	/**
	 * @param playlist - the selected playlist
	 * @param dataSource - the data source passed on with the playlist
	 */
	public void onVideoSelected( VideoPlaylist playlist, int dataSource )
	{
		enqueue( new MediaEventNotifier( playlist, dataSource ) );
	}
	
	public void addTask(TimedTask task)
	{		
		// The last-run time is reset before adding, so timing counts from this moment. Adding the
		// same task twice puts it in the list twice; hasTask lets callers check first.
		task.resetLastRun();
		tasks.add( task );
	}
	
	public void setPolling(boolean polling)
	{
		// Turns the held-key repeat in dispatchNext on or off.
		this.polling = polling;
	}
	
	public void dispatchNext()
	{
		// if we're locked out then dispatch nothing
		if (lockedOut)
		{
			// No method shown clears lockedOut, so once locked out, every later call returns here.
			DebugLog.log("ActionManager - disc is locked out. won't dispatch anything.");
			return;
		}
		
		// At most one event is dispatched per call. For example, with three events queued, three
		// calls are needed to empty the queue.
		if (eventQueue.size() > 0)
		{
			Object o = eventQueue.remove(0);
			
			// Key and UI events are checked against the gate again here. A rejected event is lost,
			// not put back on the queue.
			if ( (o instanceof KeyEventNotifier) || (o instanceof UiIndexNotifier) )
			{
				if (! listenForKeys)
				{
					DebugLog.log("not dispatching");
				}
				else
				{				
					// Exceptions from a listener are logged so that the rest of this call still
					// runs, including polling, tasks and the emulator tick.
					try
					{
						((ListenerEvent)o).dispatch();
					}
					catch (Throwable t)
					{
						DebugLog.logStackTrace(t);
					}
				}
			}
			else
			{			
				try
				{
					((ListenerEvent)o).dispatch();
				}
				catch (Throwable t)
				{
					DebugLog.logStackTrace(t);
				}
			}
		}
		
		// The repeat goes through postSelection, which checks the gate. The selection is queued,
		// so it is dispatched on a later call, not this one.
		if (polling)
		{							
			if (EventManager.getInstance().isHeld())
			{				
				postSelection(EventManager.getInstance().getLastKeyCode());
			}
		}
		
		// Due tasks are collected first and removed after the loop. Removing during the indexed
		// loop would shift later tasks down and skip the next one.
		ArrayList oldTasks = new ArrayList();
				
		for (int i = 0; i < tasks.size(); i++)
		{
			TimedTask t = (TimedTask)tasks.get(i);
			
			if (t.runIfDue())
			{
				oldTasks.add(t);
			}
		}
		
		for (int i = 0; i < oldTasks.size(); i++)
		{			
			// remove(Object) drops only the first entry equal to the task, so a task added twice
			// keeps one copy.
			tasks.remove( oldTasks.get(i) );
		}
		
		
		// In emulated mode the emulator advances once per call, after the event, the polling and
		// the tasks have been handled.
		if (ProjectSettings.isEmulated())
		{
			DiscFlowEmulator.getInstance().tick();
		}
	}
	
	/**
	 * removes a task from the internal task list
	 */
	public void removeTask(TimedTask task)
	{
		// The task is matched with equals; if it is not scheduled, nothing changes.
		tasks.remove(task);
	}
	
	/**
	 * Indicates if the task is already scheduled in the task list.
	 */
	public boolean hasTask(TimedTask task)
	{
		// Uses the same equals match as removeTask.
		return tasks.contains(task);
	}
	
	public void requestEvent(ListenerEvent event)
	{
		DebugLog.log("jargon requeste event added to the queue");
		// The caller's event is queued unchanged, behind any events already waiting.
		enqueue(event);
	}

	/**
	 * This TitleServer callback queues nothing here, unlike titleStarted and titleStopped.
	 */
	public void taskCompleted(int id)
	{
	}

	/**
	 * This callback also has no effect on the queue, the tasks or the key gate.
	 */
	public void notifyLoadingCompleted()
	{
	}
}
