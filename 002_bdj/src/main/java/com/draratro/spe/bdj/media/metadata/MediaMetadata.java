/*
 * Keeps an ordered list of ClipEntry segments with a running totalLength, the sum of each
 * segment's endTime minus startTime, plus a string attribute table. Every add or remove changes
 * totalLength at once, so a clip's times must stay unchanged while it is listed or the total no
 * longer matches the list.
 */
package com.draratro.spe.bdj.media.metadata;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Metadata for a media item: a list of clip segments and string attributes.
 */
public class MediaMetadata
{
	public static String USERID_KEY = "userid";
	public static String DESCRIPTION_KEY = "description";
	public static String DATE_KEY = "date";
	public static String ID_KEY = "id";
	
    private Hashtable attributes;
    
    private ArrayList segments;
    private Hashtable tags;

    private long totalLength = 0;
    
    public MediaMetadata()
    {
    	segments = new ArrayList();
    	attributes = new Hashtable();
    	tags = new Hashtable();
    }
    
    public void addSegment(ClipEntry clip)
    {
        segments.add(clip);
        // Adding a clip from 1000 to 4000 raises the total by 3000.
        totalLength += (clip.endTime - clip.startTime);
    }
    
    public void insertSegment(int index, ClipEntry clip)
    {
        segments.add(index, clip);
        totalLength += (clip.endTime - clip.startTime);
    }
    
    /**
     * Pass only an entry that is in the list: the span is subtracted whether or not remove found
     * it.
     */
    public void removeSegment(ClipEntry entry)
    {
        segments.remove(entry);
        totalLength -= (entry.endTime - entry.startTime);
    }
    
    public void removeSegmentAt(int index)
    {
    	// The entry is fetched first so its span is known; an invalid index throws here, before
    	// the total changes.
    	ClipEntry entry = (ClipEntry) segments.get(index);
        totalLength -= (entry.endTime - entry.startTime);

    	segments.remove(index);
    }
    
    public ClipEntry getSegment(int index)
    {
        // An index past the end gives null, but a negative index still throws
        // IndexOutOfBoundsException.
        if (index >= segments.size()) return null;
        
        return (ClipEntry) segments.get(index);
    }
    
    public int getSegmentCount()
    {
        return segments.size();
    }
        
    public void putAttribute(String key, String value)
    {
        attributes.put(key, value);
    }

    public String getAttribute(String key)
    {
        return (String) attributes.get(key);
    }
    
    public long getTotalLength()
    {
        return totalLength;
    }    
}
