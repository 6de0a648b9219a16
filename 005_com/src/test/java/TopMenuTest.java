import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import org.bluray.system.RegisterAccess;
import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

/**
 * Starts both xlets as the start command does (title 86), follows the title flow to the top menu and works its
 * buttons with the remote. The four root buttons sit at x 200, 600, 1000 and 1400 (200 x 60, y 920); the focused one is
 * drawn opaque, the others at the template's normal alpha. The language panel opens at (450, 700).
 */
public class TopMenuTest {
  private static final int[] BUTTON_X = {300, 700, 1100, 1500};

  @BeforeClass
  public static void start() throws Exception {
    BDPlayer.start(new String[] {"com.aldavik.sdac.template.fd.StandardMenuXlet:7fff7379:4601",
        "com.aldavik.sdac.TitleBoundXlet:7fff7379:4602"});
  }

  /** The index of the only fully bright root button, or -1. */
  private static int focused() {
    BufferedImage screen = BDPlayer.getScene().getScreenImage();
    int found = -1;
    for (int i = 0; i < BUTTON_X.length; i++) {
      int rgb = screen.getRGB(BUTTON_X[i], 950);
      int max = Math.max((rgb >> 16) & 0xff, Math.max((rgb >> 8) & 0xff, rgb & 0xff));
      if (max >= 190) {
        if (found >= 0) {
          return -1;
        }
        found = i;
      }
    }
    return found;
  }

  /** Waits up to 30 s for the given button (or any, for -1) to be the focused one; returns it, or -2. */
  private static int awaitFocus(int button) throws InterruptedException {
    for (int t = 0; t < 300; t++) {
      int f = focused();
      if (f >= 0 && (button < 0 || f == button)) {
        return f;
      }
      Thread.sleep(100);
    }
    return -2;
  }

  private static boolean languagePanelShown() {
    return (BDPlayer.getScene().getScreenImage().getRGB(460, 710) & 0xffffff) == 0x1e5a1e;
  }

  private static boolean awaitLanguagePanel() throws InterruptedException {
    for (int t = 0; t < 100; t++) {
      if (languagePanelShown()) {
        return true;
      }
      Thread.sleep(100);
    }
    return false;
  }

  @Test
  public void titleFlowRunsResumeCheckThenTrailersThenShowsTopMenu() throws Exception {
    assertTrue(awaitFocus(-1) >= 0);
    List events = Record.events();
    int trailers = events.indexOf("title 87 selected (bd://57)");
    int topMenu = events.indexOf("title 0 selected (bd://0)");
    assertTrue(events.toString(), trailers >= 0 && topMenu > trailers);
    assertTrue(events.toString(), events.lastIndexOf("playlist 00002") > topMenu);
  }

  @Test
  public void playbackStateStoresBits13To24OfPsr2InGpr575() throws Exception {
    assertTrue(awaitFocus(-1) >= 0);
    int from = DiscRun.size();
    RegisterAccess.getInstance().setPSR(2, RegisterAccess.getInstance().getPSR(2) | (5 << 13));
    assertTrue(DiscRun.await("GPR 575 = 5", from, 5000) > 0);
  }

  @Test
  public void startupStoresTheDefaultModeInGpr505() throws Exception {
    assertTrue(awaitFocus(-1) >= 0);
    assertTrue(Record.events().contains("GPR 505 = 8"));
  }

  @Test
  public void arrowKeysMoveTheFocusAndEnterOpensTheLanguageMenu() throws Exception {
    int f = awaitFocus(-1);
    assertTrue(f >= 0);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(awaitFocus((f + 1) % 4) >= 0);
    BDPlayer.key(KeyEvent.VK_RIGHT);
    assertTrue(awaitFocus((f + 2) % 4) >= 0);
    BDPlayer.key(KeyEvent.VK_LEFT);
    f = awaitFocus((f + 1) % 4);
    assertTrue(f >= 0);
    for (; f != 1; f = (f + 3) % 4) {
      BDPlayer.key(KeyEvent.VK_LEFT);
      assertTrue(awaitFocus((f + 3) % 4) >= 0);
    }
    assertTrue(!languagePanelShown());
    BDPlayer.key(KeyEvent.VK_ENTER);
    assertTrue(awaitLanguagePanel());
  }
}
