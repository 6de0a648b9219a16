// Stand-in for the BD-J platform API class org.bluray.ti.DiscManager, written for this project's stand-in player.
package org.bluray.ti;

/** The disc in the stand-in player has the id in bluray.disc.id, or a fixed made-up one. */
public class DiscManager {

  private static final DiscManager instance = new DiscManager();

  private DiscManager() {
  }

  public static DiscManager getDiscManager() {
    return instance;
  }

  public Disc getCurrentDisc() {
    return new Disc() {
      public String getId() {
        return System.getProperty("bluray.disc.id", "00112233445566778899AABBCCDDEEFF");
      }
    };
  }
}
