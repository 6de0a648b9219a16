/*
 * Holds a media stream's index and name as a fixed pair; toString prints them, for example index 2
 * and name "eng" as "AVStream 2[eng]".
 */
package com.draratro.spe.bdj.media;

public class AVStream {
    private String name;
    private int index;

    public AVStream(int index, String name) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return  "AVStream " + index + "[" + name +"]";
    }
}
