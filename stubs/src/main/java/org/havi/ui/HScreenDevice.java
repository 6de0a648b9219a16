// Stand-in for the BD-J platform API class org.havi.ui.HScreenDevice, written for this project's stand-in player.
package org.havi.ui;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceServer;

public class HScreenDevice implements ResourceProxy, ResourceServer {

  private ResourceClient client;

  HScreenDevice() {
  }

  /** The stand-in player has one application at a time, so the device is always free. */
  public boolean reserveDevice(ResourceClient client) {
    this.client = client;
    return true;
  }

  public void releaseDevice() {
    client = null;
  }
}
