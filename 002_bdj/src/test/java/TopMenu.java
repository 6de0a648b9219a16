import java.awt.image.BufferedImage;

import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.ScrollArrow;

import bdstub.BDPlayer;
import bdstub.Record;

/** Waits on what the stand-in player recorded and on the top menu as the scene shows it. */
final class TopMenu {
  /** The highlight icon (menu/icon.png) sits at y 930 of MenuRoot.xml. */
  private static final int HIGHLIGHT_Y = 930;
  private static final int HIGHLIGHT_RGB = 0xFFC800;

  private TopMenu() {
  }

  static boolean await(String prefix) throws InterruptedException {
    for (int i = 0; i < 200 && !Record.has(prefix); i++) {
      Thread.sleep(100);
    }
    return Record.has(prefix);
  }

  /** True once the scene shows the highlight icon settled (its move animation done) at top-menu button i. */
  static boolean awaitHighlightOn(int button) throws InterruptedException {
    for (int i = 0; i < 200; i++) {
      if (highlightOn(button)) {
        Thread.sleep(800);
        if (highlightOn(button)) {
          return true;
        }
      }
      Thread.sleep(100);
    }
    return false;
  }

  private static boolean highlightOn(int button) {
    if (!Resource.exists("MenuAOMainButton" + button)) {
      return false;
    }
    int x = (int) ((ScrollArrow) Resource.get2("MenuAOMainButton" + button)).getX();
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    // The icon's animated position may end a fraction below the button's, one pixel to the left.
    return (screen.getRGB(x, HIGHLIGHT_Y) & 0xFFFFFF) == HIGHLIGHT_RGB
        || (screen.getRGB(x - 1, HIGHLIGHT_Y) & 0xFFFFFF) == HIGHLIGHT_RGB;
  }
}
