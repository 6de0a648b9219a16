import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.BDPlayer;
import bdstub.Record;

/**
 * The card rules under a region A player in Japan (PSR 19 = "JP"): the top menu is preceded by the Japanese copyright
 * card (00008), and Play runs the anti-piracy card (00007) instead of the FBI and MPAA cards of region A / US. The
 * copyright card plays once: the top menu reached again goes straight to its loop.
 */
public class JapanCardsTest {
  @BeforeClass
  public static void start() throws Exception {
    // 0x4a50 is 'J' (0x4a) followed by 'P' (0x50), which gives "JP".
    System.setProperty("bd.psr.19", "0x4a50");
    System.setProperty("bd.playlist.00008.duration", "1");
    System.setProperty("bd.playlist.00007.duration", "1");
    PlayerRun.start(600);
  }

  @Test
  public void japanesePlayerGetsTheCopyrightAndAntiPiracyCards() throws Exception {
    assertTrue(PlayerRun.playFeature() > 0);
    List events = Record.events();
    int copyright = events.indexOf("playlist 00008");
    int loop = events.indexOf("playlist 00002");
    int title1 = events.indexOf("title 1 selected (bd://1)");
    int antiPiracy = events.indexOf("playlist 00007");
    int feature = events.indexOf("playlist 00001");
    assertTrue(events.toString(), copyright >= 0 && copyright < loop && loop < title1 && title1 < antiPiracy && antiPiracy < feature);
    assertTrue(!events.contains("playlist 00005") && !events.contains("playlist 00006"));
    int from = PlayerRun.mark();
    BDPlayer.key(BDPlayer.TOP_MENU_KEY);
    int again = PlayerRun.await("playlist 00002", from, 20);
    assertTrue(again > 0);
    assertTrue(!Record.events().subList(from, again).contains("playlist 00008"));
  }
}
