/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services.liveextras;

public class LiveExtrasItem {
  public boolean isStarred() {
    return false;
  }

  public String getContentDescriptor() {
    return "";
  }

  public String getNormalURL() {
    return null;
  }

  public String getSelectedURL() {
    return null;
  }

  public String getActivatedURL() {
    return null;
  }

  public String getNormalStarredURL() {
    return null;
  }

  public String getSelectedStarredURL() {
    return null;
  }

  public String getActivatedStarredURL() {
    return null;
  }
}
