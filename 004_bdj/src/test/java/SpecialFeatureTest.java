import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class SpecialFeatureTest {

  @Test
  public void specialFeaturesRowPlaysItsVideoThenTheMenuAgain() throws Exception {
    // A 2 s video, so its end is reached within the wait.
    System.setProperty("bd.playlist.00007.duration", "2");
    Disc.startToMainMenu();

    // Right to Scene Selection, Right to Special Features, Enter opens its list, Enter plays the first video
    Disc.keys(VK_RIGHT, VK_RIGHT, VK_ENTER, VK_ENTER);
    assertTrue(Record.events().toString(), Disc.waitFor("playlist 00007"));
    assertTrue(Disc.waitFor("end of playlist 00007"));
    Thread.sleep(1000);
    // lastIndexOf finds the menu video started after the special feature, not the one before it.
    assertTrue(Record.events().toString(),
        Record.events().lastIndexOf("playlist 00002") > Disc.indexOf("end of playlist 00007"));
  }
}
