/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services;

import bdstub.Record;
import com.aldavik.dds.services.bootstrap.UpdaterCommunicator;
import com.aldavik.dds.services.liveextras.LiveExtrasItem;
import javax.tv.xlet.XletContext;

/** No server: no live extras items; the portal request is recorded. */
public class BasicBDLiveServices implements BDLiveServices {
  public BasicBDLiveServices(XletContext context, String xletClassName, String languageName, UpdaterCommunicator updater) {
    Record.add("bdlive services " + xletClassName + " " + languageName);
  }

  public LiveExtrasItem[] getLiveExtrasItems() {
    return new LiveExtrasItem[0];
  }

  public void setMenuLanguage(String code) {
  }

  public void setAudioLanguage(String code) {
  }

  public void setSubtitleLanguage(String code) {
  }

  public void showPortal(String contentDescriptor) {
    Record.add("bdlive portal " + contentDescriptor);
  }
}
