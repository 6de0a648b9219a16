package com.draratro.spe.bdj.ui;

/**
 * Reports whether the element is currently toggled on.
 */
public interface Toggleable {
    public boolean isToggledOn();
}
