package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;

/** The end of the feature: the menus close and the player goes to the main menu title. */
public class EndOfFeatureTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void endOfFeatureJumpsToTheMainMenuTitle() throws Exception {
        // the stand-in's playlists last 600 s
        ((VideoPlayer) VideoManager.getVideo("Feature")).seekTo(599500000000L);
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return Part.count("title 1 selected") == 1;
            }
        }));
        // No menu holds the focus once the menus close.
        assertTrue(Part.focus() == null);
    }
}
