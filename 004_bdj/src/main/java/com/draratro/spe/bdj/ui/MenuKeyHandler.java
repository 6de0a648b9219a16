package com.draratro.spe.bdj.ui;

import java.awt.Color;

/**
 * What the focused menu receives from the remote (see EventManager).
 */
public interface MenuKeyHandler
{
    public void keyEnter();

    public void keyLeft();

    public void keyRight();

    public void keyUp();

    public void keyDown();

    public void keyPopupMenu();

    /**
     * The colour key arrives both as a number and as a Color.
     */
    public void keyColor(int colour, Color c);

    public void keyNumber(int number);

    public void keyOther(int key);

    public void focusLost();

    public void focusGained();
}
