/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services;

import bdstub.Record;
import com.aldavik.dds.services.bootstrap.UpdaterCommunicator;
import com.aldavik.dds.services.liveextras.LiveExtrasItem;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.tv.xlet.XletContext;

/**
 * No network: the Live Extras list comes from the stand-in server's catalogue, a properties file named by the system
 * property bd.bdlive.catalog (item.N.descriptor, item.N.starred, item.N.{normal,selected,activated}[-starred] image
 * URLs, N from 0); without it the list is empty. The portal request is recorded with the languages the disc gave.
 */
public class BasicBDLiveServices implements BDLiveServices {
  private String menuLanguage;
  private String audioLanguage;
  private String subtitleLanguage;

  public BasicBDLiveServices(XletContext context, String xletClassName, String languageName, UpdaterCommunicator updater) {
    Record.add("bdlive services " + xletClassName + " " + languageName);
  }

  public LiveExtrasItem[] getLiveExtrasItems() {
    List items = new ArrayList();
    String catalog = System.getProperty("bd.bdlive.catalog");
    if (catalog != null) {
      Properties p = new Properties();
      try {
        InputStream in = new FileInputStream(catalog);
        p.load(in);
        in.close();
      } catch (IOException e) {
        Record.add("bdlive catalog unreadable: " + e);
      }
      String[] states = {"normal", "selected", "activated", "normal-starred", "selected-starred", "activated-starred"};
      for (int i = 0; p.getProperty("item." + i + ".descriptor") != null; i++) {
        String[] urls = new String[states.length];
        for (int s = 0; s < states.length; s++) {
          urls[s] = p.getProperty("item." + i + "." + states[s]);
        }
        items.add(new LiveExtrasItem(p.getProperty("item." + i + ".descriptor"),
            "true".equals(p.getProperty("item." + i + ".starred")), urls));
      }
    }
    return (LiveExtrasItem[]) items.toArray(new LiveExtrasItem[items.size()]);
  }

  public void setMenuLanguage(String code) {
    menuLanguage = code;
  }

  public void setAudioLanguage(String code) {
    audioLanguage = code;
  }

  public void setSubtitleLanguage(String code) {
    subtitleLanguage = code;
  }

  public void showPortal(String contentDescriptor) {
    Record.add("bdlive portal " + contentDescriptor + " menu " + menuLanguage + " audio " + audioLanguage + " subtitle "
        + subtitleLanguage);
  }
}
