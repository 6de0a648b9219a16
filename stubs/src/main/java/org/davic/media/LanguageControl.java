/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.davic.media;

import javax.media.Control;

public interface LanguageControl extends Control {
}
