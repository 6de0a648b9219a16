/*
 * Replays one AWT KeyEvent to every KeyListener that ActionManager holds, choosing the callback by
 * the type code given at construction. Each listener call is isolated, so a Throwable from one is
 * logged and the loop moves on to the next.
 */
package com.draratro.spe.bdj.utility.concurrency.events;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

public class KeyEventNotifier
        implements ListenerEvent {
    public static final int KEY_PRESSED = 0;
    public static final int KEY_RELEASED = 1;
    public static final int KEY_TYPED = 2;
    private KeyEvent keyEvent;
    /**
     * One of KEY_PRESSED, KEY_RELEASED or KEY_TYPED; it is fixed per notifier, so a press and its
     * release need two notifiers.
     */
    private int type;

    public KeyEventNotifier(KeyEvent keyEvent, int type) {
        this.keyEvent = keyEvent;
        this.type = type;
    }


    public void dispatch() {
        List keyListeners = ActionManager.getInstance().getKeyListeners();
        DebugLog.log(toString() + " has total listeners: " + keyListeners.size());
        for (int i = 0; i < keyListeners.size(); ++i)
            try {
                // A type outside 0 to 2 matches no case, so the loop still runs but no listener
                // method is called.
                switch (this.type) {
                    case KEY_PRESSED:
                        ((KeyListener) keyListeners.get(i)).keyPressed(this.keyEvent);
                        break;
                    case KEY_RELEASED:
                        ((KeyListener) keyListeners.get(i)).keyReleased(this.keyEvent);
                        break;
                    case KEY_TYPED:
                        ((KeyListener) keyListeners.get(i)).keyTyped(this.keyEvent);
                        break;
                }
            } catch (Throwable e) {
                DebugLog.logStackTrace(e);
            }
    }
}
