package com.draratro.spe.bdj.ui;

import java.awt.Color;

/**
 * Callbacks that a control receives for visibility, focus, push, fade, colour and state changes.
 */
public interface ControlListener {

    void onShow();
    void onHide();
    void onFocusIn();
    void onFocusOut();

    public void onPush();

    void onFadeIn();

    void setColor(int code, Color color);
    void setFocusIndex(int index);
    void update();
    void refresh();

    void setState(int state);

}
