// Stand-in for the BD-J platform API class org.dvb.application.AppsDatabase, written for this project's stand-in player.
package org.dvb.application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds a proxy for each xlet the stand-in player started; the player registers them. */
public class AppsDatabase {

  private static final AppsDatabase database = new AppsDatabase();

  private final Map proxies = new HashMap();
  private final List listeners = new ArrayList();

  private AppsDatabase() {
  }

  public static AppsDatabase getAppsDatabase() {
    return database;
  }

  public synchronized AppProxy getAppProxy(AppID key) {
    return (AppProxy) proxies.get(key);
  }

  /** Called by the stand-in player for each xlet it starts. */
  public synchronized void register(AppID id, AppProxy proxy) {
    proxies.put(id, proxy);
  }

  public synchronized void addListener(AppsDatabaseEventListener listener) {
    listeners.add(listener);
  }

  /** Called by the stand-in player after a title selection: the new title's database is told to each listener. */
  public void newDatabase() {
    Object[] current;
    synchronized (this) {
      current = listeners.toArray();
    }
    AppsDatabaseEvent event = new AppsDatabaseEvent(AppsDatabaseEvent.NEW_DATABASE, null, this);
    for (int i = 0; i < current.length; i++) {
      ((AppsDatabaseEventListener) current[i]).newDatabase(event);
    }
  }
}
