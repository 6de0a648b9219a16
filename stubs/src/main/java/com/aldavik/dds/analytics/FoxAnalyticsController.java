/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.analytics;

import bdstub.Record;
import javax.tv.xlet.XletContext;

/** No analytics server: each report is recorded. */
public class FoxAnalyticsController {
  public FoxAnalyticsController(String id, XletContext context) {
  }

  public void movieStarted() {
    Record.add("analytics movieStarted");
  }

  public void movieStopped() {
    Record.add("analytics movieStopped");
  }

  public void stop() {
    Record.add("analytics stop");
  }

  public void onMovieRateChanged(float rate) {
    Record.add("analytics rate " + rate);
  }

  public void standaloneVAMStarted(String id, String desc) {
    Record.add("analytics vamStarted " + id);
  }

  public void standaloneVAMStopped(String id, String desc) {
    Record.add("analytics vamStopped " + id);
  }

  public void inMovieVAMExecuted(String id, String desc) {
    Record.add("analytics inMovieVam " + id);
  }
}
