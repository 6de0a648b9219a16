/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.xlet;

public interface XletContext {
  String ARGS = "javax.tv.xlet.args";

  Object getXletProperty(String key);

  void notifyDestroyed();

  void notifyPaused();

  void resumeRequest();
}
