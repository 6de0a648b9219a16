/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.xlet;

public interface Xlet {
  void initXlet(XletContext ctx) throws XletStateChangeException;

  void startXlet() throws XletStateChangeException;

  void pauseXlet();

  void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
