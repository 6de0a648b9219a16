/* Stand-in: the outside BD-Live / analytics services library used by 005_com; only the members 005 calls. */
package com.aldavik.dds.services.bootstrap;

public interface UpdaterCommunicator {
  void updaterComplete(int status);
}
