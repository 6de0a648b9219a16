package com.draratro.spe.bdj.ui;

/**
 * Reports whether the element is currently enabled.
 */
public interface Toggleable {
    public boolean isEnabled();
}
