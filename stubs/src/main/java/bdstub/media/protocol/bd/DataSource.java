/* Stand-in: the stand-in player's playback (stubs/), written for this project; not any real player's code. */
package bdstub.media.protocol.bd;

import javax.media.Time;

/** JMF data source for bd:// locators: no data, only the content type that picks the player. */
public class DataSource extends javax.media.protocol.DataSource {
  public String getContentType() {
    return getLocator().toExternalForm().indexOf("SOUND:") >= 0 ? "audio/x-bluray-sound" : "video/x-bluray-playlist";
  }

  public void connect() {
  }

  public void disconnect() {
  }

  public void start() {
  }

  public void stop() {
  }

  public Object getControl(String name) {
    return null;
  }

  public Object[] getControls() {
    return new Object[0];
  }

  public Time getDuration() {
    return DURATION_UNKNOWN;
  }
}
