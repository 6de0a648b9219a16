// Stand-in for the BD-J platform API class org.dvb.application.AppsDatabaseEventListener, written for this project's stand-in player.
package org.dvb.application;

import java.util.EventListener;

public interface AppsDatabaseEventListener extends EventListener {

  public void newDatabase(AppsDatabaseEvent evt);

  public void entryAdded(AppsDatabaseEvent evt);

  public void entryRemoved(AppsDatabaseEvent evt);

  public void entryChanged(AppsDatabaseEvent evt);
}
