import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import org.junit.Test;

/** A disc with Live Extras on (a fifth root button, LEFT from Play). With no BD-Live items only "what's new" is
 * there: ENTER opens the BD-Live portal with the menu, audio and subtitle languages as 3-letter codes, and the disc
 * notes the Live Extras title (3) as the title to come back to (GPR 557). */
public class LiveExtrasTest {
  static final String[] LIVE_EXTRAS_DISC = {
      "04001/settings.xml", "<live-extras-enabled>false<", "<live-extras-enabled>true<",
      "04001/template.xml", "search_n.png,sf_n.png<", "search_n.png,sf_n.png,trailer_n.png<",
      "04001/template.xml", "<button-y>920,920,920,920<", "<button-y>920,920,920,920,920<",
      "04001/template.xml", "</template>", "<live-extra><bg>panel_bg.png</bg><anchor-button-index>4</anchor-button-index>"
          + "<bg-x-offset>0</bg-x-offset><bg-y>700</bg-y><leftArrow_nor>arrow_l_n.png</leftArrow_nor>"
          + "<leftArrow_act>arrow_l_a.png</leftArrow_act><leftArrow-x>10</leftArrow-x><leftArrow-y>60</leftArrow-y>"
          + "<rightArrow_nor>arrow_r_n.png</rightArrow_nor><rightArrow_act>arrow_r_a.png</rightArrow_act>"
          + "<rightArrow-x>440</rightArrow-x><rightArrow-y>60</rightArrow-y><nostar-whats-new>trailer_n.png</nostar-whats-new>"
          + "<starred-whats-new>trailer_n.png</starred-whats-new><button-y-offset>0</button-y-offset></live-extra>\n</template>"};

  @Test
  public void liveExtrasButtonOpensThePortalWithTheLanguages() throws Exception {
    DiscRun.discWith("disc-live-extras", LIVE_EXTRAS_DISC);
    DiscRun.start();
    int menu = DiscRun.awaitTopMenu();
    DiscRun.keys(KeyEvent.VK_LEFT, KeyEvent.VK_ENTER);
    // "null" is the item descriptor, since the portal is opened from "what's new" with no item.
    // The languages follow as 3-letter codes.
    int portal = DiscRun.await("bdlive portal null menu eng audio eng subtitle eng", menu, 5000);
    assertTrue(portal > 0);
    assertTrue(DiscRun.find("GPR 557 = 3", menu) > 0);
  }
}
