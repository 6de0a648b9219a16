// Stand-in for the BD-J platform API class org.davic.resources.ResourceProxy, written for this project's stand-in player.
package org.davic.resources;

public interface ResourceProxy {
}
