/*
 * Plain record of a clip's time span and label, plus three small parallel arrays; the static
 * create method fills only the span and label.
 */
package com.draratro.spe.bdj.media.metadata;

/*
 * Holds metadata information about a specific clip
 */
public class ClipEntry
{        
	public String title = null;
    public String[] keys = new String[2];
    public String[] values = new String[2];
    public boolean[] flags = new boolean[2];
    
    public long startTime = 0;
    
    public long endTime = 0;
    
    public String label = null;
    
    
    /**
     * Title and the arrays keep their defaults; endTime minus startTime is the span that
     * MediaMetadata adds to or removes from its total length.
     */
    public static ClipEntry create(long startTime, long endTime, String label)
    {
    	ClipEntry entry = new ClipEntry();
		entry.startTime = startTime;
		entry.endTime = endTime;
		entry.label = label;
		return entry;
    }
}
