package com.draratro.spe.bdj.media.timelineevent;

/**
 * A single timed event with a start and an end time.
 */
public class TimedEvent
{
    /** Unique identifier for this event */
    private int id;
    
    /** Time when this event begins */
    private long startTime;
    
    /** Time when this event ends */
    private long endTime;
    
    /** Name of this event */
    private String name;
    
    /** Description of this event */
    private String description;
    
    /**
     * Set by TimedEventManager when playback time enters [startTime, endTime] and the event is
     * opened.
     */
    private boolean opened = false;
    /**
     * Set when the manager closes the event. While it is set the event is not reopened, and
     * updateTime clears it once time is outside the window and the event is not open.
     */
    private boolean closed = false;
    
    /**
     * Constructor for timed event
     */
    public TimedEvent(int id, long startTime, long endTime, String name)
    {
        // description stays null until setDescription is called, and the id is not checked for
        // uniqueness here.
        this.id = id;
        // Both times are compared inclusively against the time passed to
        // TimedEventManager.updateTime.
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
    }

    /**
     * Gets the id associated with this event
     * @return int the ID associated with this event.
     */
    public int getId()
    {
        return id;
    }
    
    /**
     * Gets the start time associated with this event
     * @return long the start time associated with this event.
     */
    public long getStartTime()
    {
        return startTime;
    }
        
    /**
     * Gets the end time associated with this event
     * @return long the end time associated with this event.
     */
    public long getEndTime()
    {
        return endTime;
    }

    /**
     * Gets the description associated with this event
     * @return String the description associated with this event.
     */
    public String getDescription()
    {
        return description;
    }
    
    /**
     * Gets the name associated with this event
     * @return String the name associated with this event.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the ID associated with this event.
     * @param id the new ID associated with this event.
     */
    public void setId(int id)
    {
        this.id = id;
    }
    
    /**
     * Sets the start time associated with this event.
     * @param starttimeIn the start time associated with this event.
     */
    public void setStartTime(long starttimeIn)
    {
        startTime = starttimeIn;
    }
    
    /**
     * Sets the end time associated with this event.
     * @param endTimeIn the end time associated with this event.
     */
    public void setEndTime(long endTimeIn)
    {
        endTime = endTimeIn;
    }

    /**
     * Sets the description associated with this event.
     * @param S the description associated with this event.
     */
    public void setDescription(String S)
    {
        description = S;
    }

    /**
     * Sets the name associated with this event.
     * @param name the name associated with this event.
     */
    public void setName(String name)
    {
        this.name = name;
    }

	public boolean isOpened() {
		return opened;
	}

	public void setOpened(boolean opened) {
		this.opened = opened;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}
}
