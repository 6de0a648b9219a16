/* Stand-in: part of this project's stand-in Blu-ray player (stubs/), not of any real player. */
package bdstub;

import javax.tv.xlet.Xlet;

import org.dvb.application.AppProxy;

/** The apps database's view of an xlet the player loaded: its state, and a start on request. */
public class XletProxy implements AppProxy {
  private final Xlet xlet;
  private int state = NOT_LOADED;

  public XletProxy(Xlet xlet) {
    this.xlet = xlet;
  }

  public synchronized int getState() {
    return state;
  }

  Xlet xlet() {
    return xlet;
  }

  void initialized() {
    state = PAUSED;
  }

  /**
   * Calls startXlet at once and posts no AppStateChangeEvent, unlike DVB.
   */
  public synchronized void start() {
    if (state == STARTED) {
      return;
    }
    state = STARTED;
    Record.add("xlet " + xlet.getClass().getName() + " start");
    try {
      xlet.startXlet();
    } catch (Exception e) {
      state = DESTROYED;
      Record.add("xlet " + xlet.getClass().getName() + " failed to start: " + e);
    }
  }
}
