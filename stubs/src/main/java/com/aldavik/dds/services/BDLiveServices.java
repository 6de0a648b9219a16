/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services;

import com.aldavik.dds.services.liveextras.LiveExtrasItem;

public interface BDLiveServices {
  LiveExtrasItem[] getLiveExtrasItems();

  void setMenuLanguage(String code);

  void setAudioLanguage(String code);

  void setSubtitleLanguage(String code);

  void showPortal(String contentDescriptor);
}
