// Stand-in for the BD-J platform API class org.davic.resources.ResourceClient, written for this project's stand-in player.
package org.davic.resources;

public interface ResourceClient {

  public boolean requestRelease(ResourceProxy proxy, Object requestData);

  public void release(ResourceProxy proxy);

  public void notifyRelease(ResourceProxy proxy);
}
