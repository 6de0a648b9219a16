/*
 * Name and value pair with an integer flags field that starts at 0; name and flags have getters,
 * while value is visible only inside the package.
 */
package com.draratro.spe.bdj.media.metadata;

public class MediaEntry
{
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_OPTIONAL = 1;

    String name = null;
    String value = null;
    int flags = 0;
    
    public MediaEntry(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
    
    public int getFlags()
    {
        return flags;
    }
    
    public String getName()
    {
        return name;
    }
    
}
