/*
 * Groups a name with one MediaEntry and one ReferenceEntry; all three fields are package-visible
 * and set by the constructor.
 */
package com.draratro.spe.bdj.media.metadata;

public class TitleEntry
{
    String name;
    MediaEntry property;
    ReferenceEntry item;
    
    public TitleEntry(String name, MediaEntry property, ReferenceEntry item)
    {
        this.name = name;
        this.property = property;
        this.item = item;
    }
    
}
