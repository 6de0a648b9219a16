/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.dvb.application;

import java.util.EventObject;

public class AppsDatabaseEvent extends EventObject {
  public static final int NEW_DATABASE = 0;
  public static final int APP_CHANGED = 1;
  public static final int APP_ADDED = 2;
  public static final int APP_DELETED = 3;

  private final int id;
  private final AppID appId;

  public AppsDatabaseEvent(int id, AppID appId, Object source) {
    super(source);
    this.id = id;
    this.appId = appId;
  }

  public int getEventId() {
    return id;
  }

  public AppID getAppID() {
    return appId;
  }
}
