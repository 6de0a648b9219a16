/* Stand-in for the BD-J platform API class of the same name, written for this project's stand-in player (stubs/). */
package org.havi.ui;

import bdstub.BDPlayer;
import bdstub.Record;

public class HSceneFactory {
  private static final HSceneFactory INSTANCE = new HSceneFactory();

  public static HSceneFactory getInstance() {
    return INSTANCE;
  }

  /** The player has one full-screen graphics plane, so every template gets the player's one scene. */
  public HScene getBestScene(HSceneTemplate template) {
    return BDPlayer.getScene();
  }

  public void dispose(HScene scene) {
    scene.setVisible(false);
    Record.add("scene disposed");
  }
}
