// Stand-in for the BD-J platform API class org.dvb.application.AppStateChangeEvent, written for this project's stand-in player.
package org.dvb.application;

import java.util.EventObject;

public class AppStateChangeEvent extends EventObject {

  public AppStateChangeEvent(Object source) {
    super(source);
  }
}
