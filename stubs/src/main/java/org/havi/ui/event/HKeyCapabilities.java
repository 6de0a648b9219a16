// Stand-in for the BD-J platform API class org.havi.ui.event.HKeyCapabilities, written for this project's stand-in player.
package org.havi.ui.event;

public class HKeyCapabilities {
}
