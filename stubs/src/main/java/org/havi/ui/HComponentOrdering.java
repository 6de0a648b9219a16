// Stand-in for the BD-J platform API class org.havi.ui.HComponentOrdering, written for this project's stand-in player.
package org.havi.ui;

public interface HComponentOrdering {
}
