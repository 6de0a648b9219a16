package com.draratro.spe.bdj.ui;

import java.awt.Color;

/**
 * Callbacks that the focused menu receives for remote-control keys and focus changes.
 */
public interface ControlListener {

    void keyEnter();
    void keyLeft();
    void keyRight();
    void keyUp();

    public void keyDown();

    void keyPopupMenu();

    void keyColor(int code, Color color);
    void keyNumber(int index);
    void focusLost();
    void focusGained();

    void keyOther(int state);

}
