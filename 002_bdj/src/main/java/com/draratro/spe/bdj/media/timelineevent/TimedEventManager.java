package com.draratro.spe.bdj.media.timelineevent;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BDJVideoPlayer;
import com.draratro.spe.bdj.media.PollListener;
import com.draratro.spe.bdj.parser.CsvParser;
import com.draratro.spe.bdj.parser.EncodingDetector;
import com.draratro.spe.bdj.parser.ParserCallback;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.utility.StringUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.RateChangeEvent;

/**
 * Abstract class representing a isochronous timed event manager
 */
public abstract class TimedEventManager implements PollListener, ControllerListener, ParserCallback
{    
    private String filePath;

    private ArrayList events = new ArrayList();

    private char delimiter = '\t';
    
    private BDJVideoPlayer player;
    
    /**
     * One list is reused for every record and cleared by beginRecord.
     */
    private ArrayList pendingParams;
    
    /** When this option is set, events flagged as opened at the time of
     * playback completion get their closed flag cleared.
     */
    private boolean resetOnStop = false;
    
    /**
     * Static, so each new manager overwrites the offset that toRelativeTime uses in every
     * instance.
     */
    private static long baseOffset = 0;

	/**
	 * Last rate seen. It is 0 after a pause has been reported, so onPause fires once per pause.
	 */
	private float rate;

    /**
     * Abstract method to create an event from token data received from parser
     */
    protected abstract TimedEvent createEvent(ArrayList params);

    protected abstract void onStart();
    protected abstract void onPosition(long time);
    protected abstract void onStop();

    protected abstract void onOpen(TimedEvent ev);
    protected abstract void onClose(TimedEvent ev);
    protected abstract void onRate(float rate);
    protected abstract void onPause();
    protected abstract void onResume();

    public abstract void onTick(long time);
    
    /**
     * loadEvents runs inside the constructor, so createEvent is called before subclass field
     * initializers run. Parsing here always uses the tab delimiter, and setDelimiter afterwards
     * does not change the loaded events.
     */
    public TimedEventManager(String filePath, BDJVideoPlayer player, String offset)
    {
        super();
        this.rate  = 1.0f;
        
        pendingParams = new ArrayList();

        this.filePath = filePath;
        this.player = player;
        this.player.addPollListener(this);
        // The offset uses the four-field form read by parseTimeNanos.
        baseOffset = parseTimeNanos(offset);
                
        // Load events from file and populate records vector
        loadEvents();
    }
    
    public void setDelimiter(char delimiter)
    {
        this.delimiter = delimiter;
    }
    
    public void setResetOnStop(boolean value)
    {
    	resetOnStop = value;
    }
    
    /**
     * Marks the event as opened and dispatches an open event
     * @param ev TimedEvent to open
     */
    public synchronized void openEvent(TimedEvent ev)
    {
		ev.setOpened(true);
    	onOpen(ev);
    }
    
    /**
     * Dispatches a close event
     * @param ev TimedEvent to close
     */
    public synchronized void closeEvent(TimedEvent ev)
    {
    	ev.setOpened(false);
    	ev.setClosed(true);
    	onClose(ev);
    }

    /**
     * Using a csv-parser, this loads events from file.
     */
    private void loadEvents()
    {
        try
        {
            FileInputStream inStream = new FileInputStream(filePath);
            
            String enc = EncodingDetector.detectEncoding(filePath);
            InputStreamReader inReader = new InputStreamReader(inStream, enc);
            BufferedReader buffReader = new BufferedReader(inReader);
                     
            // For any encoding other than ISO-8859-1, the first decoded character is dropped
            // before parsing.
            if (!enc.equals("ISO-8859-1"))
                buffReader.skip(1);
            
            // Call to parse
            CsvParser.parseCsv(this, buffReader, delimiter);
        }
        catch(Exception e)
        {
            // Failures are only logged, and events keeps whatever records were parsed before the
            // error.
            DebugLog.log("Exception loading data into timed event manager." + e.toString());
        }
    }

    /**
     * Find an event in the event vector.
     * @param id The ID of the event to be searched.
     * @return TimedEvent with the specified ID. null if it doesn't exist.
     */
    public TimedEvent findEvent(int id)
    {
        // Linear scan; when ids repeat, the first loaded event wins.
        if (events.size() == 0)
        {
            DebugLog.log("No timed events.");
            return null;
        }

        for (Iterator i = events.iterator(); i.hasNext(); )
        {
            TimedEvent timedEvent = (TimedEvent) i.next();
            if (timedEvent.getId() == id)
                return timedEvent;
        }

        DebugLog.log("No event was found with the specified ID.");
        return null;
    }
    
    /**
     * @return ArrayList containing any events which are opened. Otherwise, null.
     */
	public ArrayList getOpenEvents()
	{
        ArrayList opened = new ArrayList();
		
		for (Iterator i =  events.iterator(); i.hasNext();)
		{
			TimedEvent event = (TimedEvent) i.next();
			if (event.isOpened())
				opened.add(event);
		}

		if (opened.isEmpty())
		{
			DebugLog.log("No events are opened");
			return null;
		}
		
		return opened;
	}
	
	/**
	 * Closes all TimedEvents according to the getOpenEvents() method
	 */
	public void closeAllOpenEvents()
	{
		ArrayList open = getOpenEvents();
		
		if (open != null)
			for (int i = 0; i < open.size(); i++)
				closeEvent((TimedEvent) open.get(i));
	}
	
    public void onPollStart()
    {
        // Paired with onClipEnd, which removes this listener.
        player.addControllerListener(this);
        onStart();
    }

    public void updateTime(long time, long duration)
    {
        // Negative times and an auto-locked UI leave every event state unchanged.
        if (time < 0)
        	return;
        
        if (EventManager.getInstance().isAutoLocked())
        	return;
        
        // A pause is detected from the polled rate. A resume comes only from controllerUpdate with
        // rate 1.
        if (player.getRate() == 0 && rate != 0)
        {
        	rate = 0;
        	onPause();
        }

        onPosition(time);
        
        for (Iterator i = events.iterator(); i.hasNext(); )
        {
            TimedEvent timedEvent = (TimedEvent) i.next();
            
            // Open only if neither opened nor closed yet,
            // and close only if opened
            if ( time >= timedEvent.getStartTime()
                && time <= timedEvent.getEndTime())
            {
            	if (!timedEvent.isOpened() && !timedEvent.isClosed())
            		openEvent(timedEvent);
            }
            else if (timedEvent.isOpened())
            		closeEvent(timedEvent);
            else
            	timedEvent.setClosed(false);
        }
    }

    /**
     * Called when clip has finished playing. Removes this instance as an ControllerListener and resets parameter to state prior to clip start. 
     */
    public void onClipEnd()
    {
    	player.removeControllerListener(this);

    	// Opened events get their closed flag cleared
    	if (resetOnStop)
    	{
    		ArrayList open = getOpenEvents();
    		
    		if (open != null)
    			for (Iterator i = open.iterator(); i.hasNext(); )
    				((TimedEvent) i.next()).setClosed(false);
    	}
    	
        onStop();
    }
    
    public static long parseTime(String timeStr, boolean fractional)
    {
    	String[] timeVec;
    	long timeNs;
    	
        timeVec = StringUtil.split(timeStr, ':');
    	
    	// Despite its name, timeNs holds whole seconds here; "01:02:03" gives 3723.
    	timeNs = Integer.parseInt(timeVec[0])*60*60 + Integer.parseInt(timeVec[1])*60 + Integer.parseInt(timeVec[2]);
    	
    	// Without frames, "00:01:00" returns 60000000000 ns.
    	if (!fractional)
        	return timeNs*1000000000;
    	   	
    	// Fourth field is a frame count at 24 frames per second, scaled by 1.001
    	double frameFractionSec = (Integer.parseInt(timeVec[3])+timeNs*24)/24.0;
    	// "00:00:01:12" gives (12 + 1*24)/24 = 1.5 s, times 1.001 = 1.5015 s, returned as
    	// 1501500000 ns.
    	frameFractionSec *= 1.001;
    	
        return (long)(frameFractionSec*1000000000);
    }
    
    public static long parseTimeNanos(String timeStr)
    {
    	return parseTime(timeStr, true);
    }
    
    public long toRelativeTime(String timeStr, boolean b)
    {
    	// Relative to the baseOffset set by the most recently constructed manager.
    	return parseTime(timeStr,b) - baseOffset;
    }
    
    public long toRelativeTimeNanos(String timeStr)
    {
    	return parseTimeNanos(timeStr) - baseOffset;
    }
    
	public void controllerUpdate(ControllerEvent evt)
	{	
		synchronized (this)
		{
			if (evt instanceof RateChangeEvent)
			{
				RateChangeEvent rate = (RateChangeEvent) evt;
				
				// A rate of magnitude 2 or more is trick play. Any other rate except exactly 1 is
				// ignored and leaves rate unchanged.
				if (Math.abs(rate.getRate()) >= 2)
				{
					this.rate = rate.getRate();
					onRate(rate.getRate());
				}
				else if (rate.getRate() == 1)
				{
					this.rate = 1;
					onResume();
				}
			}
		}
	}

	/**
	 * Starts a new record of tokens
	 */
	public void beginRecord() throws Exception
	{
		pendingParams.clear();
	}
	
	/**
	 * Ends the current record and creates an event from its tokens
	 */
	public void endRecord() throws Exception
	{
		// The same pendingParams list is passed each time and cleared at the next record, so
		// createEvent must copy any values it keeps. A null result is stored as is.
		TimedEvent event = createEvent(pendingParams);
		events.add(event);
	}
	
	/**
	 * Called when new token value has been extracted
	 */
	public void onValue(String value) throws Exception
	{
		pendingParams.add(value);
	}

	public void startDocument() throws Exception
	{
		
	}

	public void endDocument() throws Exception
	{
		
	}
	
	public void stepThroughEvents(int delay)
	{
		for (Iterator i = events.iterator(); i.hasNext(); )
		{	
			// Start + 1 ns lands inside each event's window. Each step blocks the calling thread
			// for delay ms, and an interrupt is swallowed.
			updateTime(((TimedEvent)i.next()).getStartTime()+1, 0);

			try{Thread.sleep(delay);}catch(Exception e){}
		}
	}
	
	public void seekToEvent(int itemId)
	{	
		for (Iterator i = events.iterator(); i.hasNext(); )
		{	
			TimedEvent event = ((TimedEvent)i.next());
			// Every event with this id is visited, so each duplicate triggers its own update.
			if (event.getId() == itemId)
				updateTime(event.getStartTime()+1, 0);
		}
	}
	
	public void stepThroughRange(int startId, int endId, int delay)
	{
		for (Iterator i = events.iterator(); i.hasNext(); )
		{	
			TimedEvent event = ((TimedEvent)i.next());
			// The id range is inclusive, and events are visited in file order, not id order.
			if (event.getId() >= startId && event.getId() <= endId)
			{
				updateTime(event.getStartTime()+1, 0);
	
				try{Thread.sleep(delay);}catch(Exception e){}
			}
		}
	}

}
