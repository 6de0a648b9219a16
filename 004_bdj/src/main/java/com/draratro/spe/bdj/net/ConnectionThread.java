/*
 * Runs one BdLiveRequest call on its own thread, either negotiate or compute depending on the
 * mode, and stores the integer that call returns. A caller starts the thread, polls isDone, then
 * reads getResult.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.protocol.BdLiveRequest;

public class ConnectionThread extends Thread {
    public static final int MODE_COMPUTE = 0;
    public static final int MODE_NEGOTIATE = 1;

    BdLiveRequest session;
    /**
     * The result is 4 before run starts. Run sets it to 9 on entry, then to the call's return
     * value, or to 2 if the call throws.
     */
    int result = 4;
    int mode = MODE_COMPUTE;
    private boolean done = false;

    public ConnectionThread(BdLiveRequest session, int mode) {
        this.mode = mode;
        this.session = session;
        reset();
    }

    public synchronized void reset() {
        done = false;
    }

    public void run() {
        result = 9;

        try {
            if (mode == MODE_NEGOTIATE) {
                result = session.negotiate();
            } else {
                result = session.compute();
            }
        } catch (Throwable ex) {
            Logger.log("ConnectionThread: " + ex);

            result = 2;
        }

        done = true;
    }

    public synchronized boolean isDone() {
        return done;
    }

    public int getResult() {
        return result;
    }
}
