/* Stand-in: part of this project's stand-in Blu-ray player (stubs/), not of any real player. */
package bdstub;

import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

/** The context the player hands each xlet: its org and app ids (hex strings) and its state requests. */
public class PlayerXletContext implements XletContext {
  private final Map properties = new HashMap();
  private final String name;

  public PlayerXletContext(String name, String orgId, String appId) {
    this.name = name;
    properties.put("dvb.org.id", orgId);
    properties.put("dvb.app.id", appId);
    properties.put(ARGS, new String[0]);
  }

  public Object getXletProperty(String key) {
    return properties.get(key);
  }

  public void notifyDestroyed() {
    Record.add("xlet " + name + " destroyed");
  }

  public void notifyPaused() {
    Record.add("xlet " + name + " paused");
  }

  /**
   * Only recorded; never calls startXlet, as a JavaTV manager may.
   */
  public void resumeRequest() {
    Record.add("xlet " + name + " resume requested");
  }
}
