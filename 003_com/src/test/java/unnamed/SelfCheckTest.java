package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.draratro.dadc.file.helpers.SelfTestPopup;
import com.draratro.spe.bdj.ui.Resource;

/** The self test: the hidden code with "No" selected in the exit box replays keys through the menus. */
public class SelfCheckTest {

    @BeforeClass
    public static void startPlayer() throws Exception {
        Part.start();
    }

    @Test
    public void hiddenCodeOnNoRunsTheSelfTestAndShowsItsLog() throws Exception {
        // The popup key as in PopupsTest. There is no LEFT, so "No" stays selected.
        Part.key(461);
        Part.key(KeyEvent.VK_7);
        Part.key(KeyEvent.VK_6);
        Part.key(KeyEvent.VK_6);
        // blocks while the self test replays its keys
        Part.key(KeyEvent.VK_9);
        assertEquals("menuTestSuiteMenu", Part.focus());
        // the log the result box shows: every step OK, no exception
        Field log = SelfTestPopup.class.getDeclaredField("resultLog");
        log.setAccessible(true);
        String result = (String) log.get(Resource.getResource("menuTestSuiteMenu"));
        assertFalse(result, result.contains("Exception"));
        // Both asserts carry the whole log as their message, so a failure prints it.
        assertTrue(result, result.endsWith("OK"));
    }
}
