/*
 * Tests the feature against one player started once through Part: resuming from the time held in
 * the registers, scene events opening and closing as the feature is sought into and out of an
 * event's span, and an event whose timecode is not a whole number being left out when loaded. The
 * tests share the running player and the static openCount, so the seek test waits for the count to
 * return to 0 before it ends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import bdstub.Record;

import com.draratro.dadc.file.scenebased.CategoryEventManager;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.utility.SettingsLoader;

/** The feature and the scene-based events it drives. */
public class FeatureTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void featurePlaysFromTheTimeSavedInTheRegisters() {
        // Part.start sets GPR 18 to 2 000 000 000 ns before the boot, which the record shows as
        // mediatime 2.0.
        assertTrue(Record.has("playlist 00001"));
        assertTrue(Record.has("mediatime 2.0"));
        assertTrue(Record.has("start"));
    }

    @Test
    public void sceneEventOpensWhilePlaybackIsInsideIt() throws Exception {
        VideoPlayer feature = (VideoPlayer) VideoManager.getVideo("Feature");
        // the disc's one event runs from 100 s to 160 s and shows cast entry 0
        feature.seekTo(120 * 1000000000L);
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return CategoryEventManager.openCount == 1;
            }
        }));
        assertEquals(1, CategoryEventManager.getCastEvents().size());

        // Seeking to 0 leaves the span; the wait checks that the event closes and the cast list
        // empties.
        feature.seekTo(0);
        assertTrue(Part.waitFor(new Part.Condition() {
            public boolean holds() {
                return CategoryEventManager.openCount == 0;
            }
        }));
        assertTrue(CategoryEventManager.getCastEvents().isEmpty());
    }

    @Test
    public void eventWhoseTimecodeIsNoWholeNumberIsSkipped() throws Exception {
        CategoryEventManager events = SettingsLoader.scenebasedPlayer;
        int loaded = events.getEvents().size();
        // the fields of one configured event, added as loading the cinefile adds them
        events.clearTimecodeFields();
        // 1:40 holds a colon and is not a whole number, so adding these fields must leave the
        // event count where loading left it.
        events.addTimecodeField("1:40");
        events.addTimecodeField("160");
        events.addTimecodeField("cast_0");
        events.addEventFromFields();
        assertEquals(loaded, events.getEvents().size());
        events.seek(0);
    }
}
