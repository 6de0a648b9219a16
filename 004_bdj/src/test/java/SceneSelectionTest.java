import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class SceneSelectionTest {

  @Test
  public void thirdThumbnailPlaysFeatureFromChapterThree() throws Exception {
    Disc.startToMainMenu();

    // Right to Scene Selection, Enter, two thumbnails right, Enter
    Disc.keys(VK_RIGHT, VK_ENTER, VK_RIGHT, VK_RIGHT, VK_ENTER);
    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00001 mark 2"));
  }
}
