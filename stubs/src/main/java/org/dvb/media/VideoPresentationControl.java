/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.dvb.media;

import javax.media.Control;

public interface VideoPresentationControl extends Control {
}
