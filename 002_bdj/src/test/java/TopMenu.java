import java.awt.image.BufferedImage;

import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.Widget;

import bdstub.BDPlayer;
import bdstub.Record;

/** Waits on what the stand-in player recorded and on the menus as the scene shows them. */
final class TopMenu {
  /** The highlight icon (menu/icon.png) sits at y 930 of MenuRoot.xml. */
  private static final int HIGHLIGHT_Y = 930;
  /**
   * Compared with the alpha byte masked off, so only the 24 colour bits must match.
   */
  private static final int HIGHLIGHT_RGB = 0xFFC800;
  /** The labels of a list opened from the top menu (MenuTier2/3.xml) sit at y 860, 40 high. */
  private static final int LIST_Y = 860;
  private static final int LIST_HEIGHT = 40;
  /** The colour of a focused label ($FontTable_Body_Select). */
  private static final int FOCUS_RGB = 0xFFCC00;

  private TopMenu() {
  }

  /**
   * Polls every 100 ms for at most about 20 s; the last check counts a match that lands during the
   * final sleep.
   */
  static boolean await(String prefix) throws InterruptedException {
    for (int i = 0; i < 200 && !Record.has(prefix); i++) {
      Thread.sleep(100);
    }
    return Record.has(prefix);
  }

  /** True once the scene shows the highlight icon settled (its move animation done) at top-menu button i. */
  static boolean awaitHighlightOn(int button) throws InterruptedException {
    // A second look 800 ms later keeps a highlight passing over the button mid-move from counting.
    // 200 rounds, about 20 s when never seen.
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
    // False while the button resource does not exist yet, so callers keep polling.
    if (!Resource.exists("MenuAOMainButton" + button)) {
      return false;
    }
    int x = (int) ((Widget) Resource.get("MenuAOMainButton" + button)).getX();
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    // The icon's animated position may end a fraction below the button's, one pixel to the left.
    return (screen.getRGB(x, HIGHLIGHT_Y) & 0xFFFFFF) == HIGHLIGHT_RGB
        || (screen.getRGB(x - 1, HIGHLIGHT_Y) & 0xFFFFFF) == HIGHLIGHT_RGB;
  }

  /**
   * Left edge of the first focused label from x on in the list row as the scene shows it, waiting up
   * to 10 s for one; -1 if none.
   */
  static int focusedLabelX(int from) throws InterruptedException {
    // x runs outside y, so the leftmost focused column wins; 100 rounds of 100 ms.
    for (int i = 0; i < 100; i++) {
      BufferedImage screen = BDPlayer.getScene().getScreenImage();
      for (int x = from; x < screen.getWidth(); x++) {
        for (int y = LIST_Y; y < LIST_Y + LIST_HEIGHT; y++) {
          if ((screen.getRGB(x, y) & 0xFFFFFF) == FOCUS_RGB) {
            return x;
          }
        }
      }
      Thread.sleep(100);
    }
    return -1;
  }

  /** How many pixels of the list row between x0 and x1 show a label (grey or focused, as bright). */
  static int labelPixels(int x0, int x1) {
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    int count = 0;
    for (int x = x0; x < x1; x++) {
      for (int y = LIST_Y; y < LIST_Y + LIST_HEIGHT; y++) {
        int rgb = screen.getRGB(x, y);
        // Channel sum above 230, so grey 0x4D4D4D at 77 times 3, sum 231, counts.
        if (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) > 230) {
          count++;
        }
      }
    }
    return count;
  }
}
