// Stand-in for the BD-J platform API class org.dvb.test.DVBTest, written for this project's stand-in player.
package org.dvb.test;

import java.io.IOException;

public class DVBTest {

  private DVBTest() {
  }

  public static void log(String id, String message) throws IOException {
    System.out.println("[DVBTest] " + id + " " + message);
  }
}
