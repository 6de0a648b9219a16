/*
 * Drives the main navigation by keys from the popup and checks which page each path opens, against
 * one player started once. The @After reset closes everything and reopens the popup, so each test
 * starts from a focused popup wherever the last one stopped. Scene events are opened by seeking
 * the feature into an event's span and waiting on openCount. The last test builds a texture table
 * directly and checks that an instance entry resolves inside the same id prefix.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.ui.DomResourceCreator;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.ui.TranslatedTexture;

/** The pages the main navigation opens: overview and links, trivia, NOW lists, timeline. */
public class PagesTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @After
    public void backToPopup() {
        Part.reset();
    }

    @Test
    public void castOverviewLinkOpensTheDetailPage() {
        // ENTER opens the navigation, and three RIGHT presses step to the fourth page, the cast
        // overview.
        Part.key(KeyEvent.VK_ENTER);
        Part.key(KeyEvent.VK_RIGHT);
        Part.key(KeyEvent.VK_RIGHT);
        Part.key(KeyEvent.VK_RIGHT);
        assertTrue(Part.isOpen("menuCastALL"));
        // DOWN keeps focus inside the cast page's own menu.
        Part.key(KeyEvent.VK_DOWN);
        assertEquals("menuCastALL", Part.focus());
        Part.key(KeyEvent.VK_ENTER);
        assertTrue(Part.isOpen("link_menu_p1"));
    }

    @Test
    public void menuOpensOnTheTriviaPage() {
        Part.key(KeyEvent.VK_ENTER);
        assertTrue(Part.isOpen("menuMoreALL"));
    }

    @Test
    public void nowSlotShowsTheTimelineWhileNoEventIsOpen() {
        // Two RIGHT presses reach the third slot; with no event open, it shows the timeline.
        Part.key(KeyEvent.VK_ENTER);
        Part.key(KeyEvent.VK_RIGHT);
        Part.key(KeyEvent.VK_RIGHT);
        assertTrue(Part.isOpen("menuNowTimeLine"));
    }

    @Test
    public void openEventShowsTheNowSceneAndTheCastNowList() throws Exception {
        VideoPlayer feature = (VideoPlayer) VideoManager.getVideo("Feature");
        // 120 s lies inside the disc's one event span.
        feature.seekTo(120 * 1000000000L);
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return CategoryEventManager.openCount == 1;
            }
        }));
        Part.key(KeyEvent.VK_ENTER);
        assertTrue(Part.isOpen("menuNowScene"));
        Part.key(KeyEvent.VK_RIGHT);
        assertTrue(Part.isOpen("menuCastNOW"));

        // Seeking back out closes the event, so later tests find the timeline in the NOW slot
        // again.
        feature.seekTo(0);
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return CategoryEventManager.openCount == 0;
            }
        }));
    }

    @Test
    public void textureInstanceNamesATextureOfTheSameMenuFile() throws Exception {
        String xml = "<resource><texture-table><texture id=\"tick\"><texture><ref>tick_n.png</ref></texture>"
            + "<texture><ref>tick_s.png</ref></texture></texture>"
            + "<texture id=\"tickCopy\"><instance>#tick</instance></texture></texture-table></resource>";
        // Ids are created with this prefix in front, so tickCopy is expected as
        // instanceMenutickCopy, with #tick naming the prefixed texture of the same file.
        DomResourceCreator.setIdPrefix("instanceMenu");
        DomResourceCreator.createResource(Part.parse(xml), null);
        assertTrue(Resource.getResource("instanceMenutickCopy") instanceof TranslatedTexture);
    }
}
