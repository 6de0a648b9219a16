import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class SceneSelectionTest {
  /** Inside the middle thumbnail of the scene strip (menu/MenuSceneSelection.xml). */
  private static final int THUMB_X = 1060, THUMB_Y = 645;

  @Test
  public void thirdThumbnailPlaysFeatureFromChapterThree() throws Exception {
    Disc.startToMainMenu();

    // Right to Scene Selection, Enter: the menu's thumbnails are drawn
    Disc.keys(VK_RIGHT, VK_ENTER);
    // The keys call has already waited a second, so the menu is drawn by now.
    assertTrue("scene selection not drawn", Disc.pixel(THUMB_X, THUMB_Y) != 0);
    // two thumbnails right (the strip scrolls and stays in place), Enter
    Disc.keys(VK_RIGHT, VK_RIGHT);
    assertTrue("scene strip gone after scrolling", Disc.pixel(THUMB_X, THUMB_Y) != 0);
    Disc.keys(VK_ENTER);
    // Chapter three is recorded as mark 2.
    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00001 mark 2"));
  }
}
