// Stand-in for the BD-J platform API class org.dvb.application.AppID, written for this project's stand-in player.
package org.dvb.application;

import java.io.Serializable;

public class AppID implements Serializable {

  private final int oid;
  private final int aid;

  public AppID(int oid, int aid) {
    this.oid = oid;
    this.aid = aid;
  }

  public boolean equals(Object obj) {
    return obj instanceof AppID && ((AppID) obj).oid == oid && ((AppID) obj).aid == aid;
  }

  public int hashCode() {
    return oid * 31 + aid;
  }

  public String toString() {
    return Integer.toHexString(oid) + "/" + Integer.toHexString(aid);
  }
}
