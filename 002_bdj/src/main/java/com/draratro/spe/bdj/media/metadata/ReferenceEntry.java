/*
 * Key and value pair whose type starts at TYPE_DEFAULT; the constructor sets only key and value,
 * and key and type have getters.
 */
package com.draratro.spe.bdj.media.metadata;

public class ReferenceEntry
{
    public static final int TYPE_DEFAULT = 0;

    String key = null;
    String value = null;
    int type = TYPE_DEFAULT;
    
    public ReferenceEntry(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
    
    public int getType()
    {
        return type;
    }
    
    public String getKey()
    {
        return key;
    }
    
}
