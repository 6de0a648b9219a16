/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

import org.davic.net.Locator;

public class MediaLocator extends javax.media.MediaLocator {
  public MediaLocator(Locator locator) {
    super(locator.toExternalForm());
  }
}
