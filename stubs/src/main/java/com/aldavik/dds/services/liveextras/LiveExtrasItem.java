/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services.liveextras;

/** One Live Extras entry of the server's list: its content descriptor, star flag and button image URLs. */
public class LiveExtrasItem {
  private final String descriptor;
  private final boolean starred;
  /** normal, selected, activated, then the starred normal, selected, activated. */
  private final String[] urls;

  public LiveExtrasItem(String descriptor, boolean starred, String[] urls) {
    this.descriptor = descriptor;
    this.starred = starred;
    this.urls = urls;
  }

  public boolean isStarred() {
    return starred;
  }

  public String getContentDescriptor() {
    return descriptor;
  }

  public String getNormalURL() {
    return urls[0];
  }

  public String getSelectedURL() {
    return urls[1];
  }

  public String getActivatedURL() {
    return urls[2];
  }

  public String getNormalStarredURL() {
    return urls[3];
  }

  public String getSelectedStarredURL() {
    return urls[4];
  }

  public String getActivatedStarredURL() {
    return urls[5];
  }
}
