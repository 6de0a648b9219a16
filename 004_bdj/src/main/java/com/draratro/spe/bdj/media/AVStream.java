package com.draratro.spe.bdj.media;

/**
 * Utility representation of audio, video and subtitle streams.
 */
public class AVStream {

    /**
     * stream name.
     */
    private String name;

    /**
     * stream index.
     */
    private int index;

    /**
     * Constructor.
     *
     * @param index stream index.
     * @param name stream name.
     */
    public AVStream(int index, String  name) {
        this.name = name;
        this.index = index;
    }

    /**
     * Get stream index
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Get stream name
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Get string representation
     * @return string
     */
    public String toString() {
        // For example index 2 with name "eng" gives "AVStream 2[eng]".
        return "AVStream "+index+"["+name+"]";
    }
}
