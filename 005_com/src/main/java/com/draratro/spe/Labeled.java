package com.draratro.spe;

/**
 * An interface for things that carry a text label.
 */
public interface Labeled {
    /**
     * Returns the current text label.
     */
    public String getLabel();

    public void setLabel(String label);
}
