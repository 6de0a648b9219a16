import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import org.junit.Test;

import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;

import bdstub.BDPlayer;
import bdstub.Record;

public class InfoPageTest {

  @Test
  public void infoPageEntryPlaysItsVideoWithItsPopUpThenReturnsToTheMenu() throws Exception {
    // Set before start; 3 s leaves time to see the pop-up open before the end.
    System.setProperty("bd.playlist.00070.duration", "3");
    BDPlayer.start(new String[] {"Main"});
    assertTrue(TopMenu.awaitHighlightOn(0));
    for (int i = 1; i <= 3; i++) {
      BDPlayer.key(KeyEvent.VK_RIGHT);
      assertTrue(TopMenu.awaitHighlightOn(i));
    }
    Record.clear();

    BDPlayer.key(KeyEvent.VK_ENTER); // special features: "COMMENTARY_1", "#av1", "~5", "AV_1", "#info1" (Info), ...
    // Four presses from index 0 reach "#info1" at index 4.
    for (int i = 0; i < 4; i++) {
      Thread.sleep(1000);
      BDPlayer.key(KeyEvent.VK_RIGHT);
    }
    Thread.sleep(1000);
    BDPlayer.key(KeyEvent.VK_ENTER);

    assertTrue(Record.events().toString(), TopMenu.await("playlist 00070"));
    Thread.sleep(500);
    assertTrue(((Menu) Resource.get("MenuInfoPage")).isOpen()); // its pop-up is open
    assertTrue(Record.events().toString(), TopMenu.await("end of playlist 00070"));
    Thread.sleep(1500);
    List events = Record.events();
    // The menu video must start after this playlist ended, not only at startup.
    assertTrue(events.toString(), events.lastIndexOf("playlist 00020") > events.indexOf("end of playlist 00070"));
    assertTrue(!((Menu) Resource.get("MenuInfoPage")).isOpen());
  }
}
