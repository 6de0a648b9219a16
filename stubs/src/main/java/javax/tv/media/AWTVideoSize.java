/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package javax.tv.media;

import java.awt.Rectangle;

public class AWTVideoSize {
  private final Rectangle source;
  private final Rectangle destination;

  public AWTVideoSize(Rectangle source, Rectangle destination) {
    this.source = new Rectangle(source);
    this.destination = new Rectangle(destination);
  }

  public String toString() {
    return source.x + "," + source.y + " " + source.width + "x" + source.height + " -> " + destination.x + ","
        + destination.y + " " + destination.width + "x" + destination.height;
  }
}
