// Stand-in for the BD-J platform API class org.dvb.application.AppProxy, written for this project's stand-in player.
package org.dvb.application;

public interface AppProxy {

  public static final int STARTED = 0;
  public static final int DESTROYED = 1;
  public static final int NOT_LOADED = 2;
  public static final int PAUSED = 3;

  public int getState();

  public void start();
}
