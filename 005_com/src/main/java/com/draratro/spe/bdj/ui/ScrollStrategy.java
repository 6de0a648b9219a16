package com.draratro.spe.bdj.ui;

/**
 * Decides whether a ScrollPane moves when the focus goes down or up.
 */
interface ScrollStrategy
{
    /**
     * True when the pane should move as the focus goes down.
     */
    boolean scrollDown();

    /**
     * True when the pane should move as the focus goes up.
     */
    boolean scrollUp();
}
