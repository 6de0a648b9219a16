import static org.junit.Assert.assertTrue;

import org.junit.Test;

import bdstub.Record;

public class MenuVideoLoopTest {

  @Test
  public void firstPlayMenuVideoLoopsUnderTheMainMenu() throws Exception {
    // A 4 s menu video, so its end and restart fall within the test.
    System.setProperty("bd.playlist.00003.duration", "4");
    Disc.startToMainMenu();

    assertTrue(Disc.waitFor("end of playlist 00003"));
    Thread.sleep(1500);
    int end = Disc.indexOf("end of playlist 00003");
    // A "start" line after that end shows the video began again.
    assertTrue(Record.events().toString(), Record.events().subList(end, Record.events().size()).contains("start"));
    assertTrue(Disc.mainMenuShown());
  }
}
