package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubservers.CinefileStandIn;

import com.draratro.spe.bdj.ui.Resource;

/** Fetching the cinefile and font styles from addresses set without the token service (usetoken false). */
public class NetworkFetchTest {
    private static CinefileStandIn server;

    @BeforeClass
    public static void startPlayer() throws Exception {
        server = CinefileStandIn.start(0, Part.disc("cinefile.xml"), Part.disc("fontstyle.xml"));
        String url = "http://127.0.0.1:" + server.getPort();
        Part.networkDisc("netdisc-fetch", "<uselocaldata>false</uselocaldata><usetoken>false</usetoken>"
            + "<serverMetadata>" + url + "/meta</serverMetadata><serverFontstyle>" + url + "/style</serverFontstyle>");
        // The network disc is written before start, so the boot reads these settings.
        Part.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void cinefileIsFetchedStoredAndTheMenusAreBuilt() {
        // One request each: the cinefile first, then the font styles.
        assertEquals(2, server.requests().size());
        assertTrue(server.requests().get(0).startsWith("/meta disc="));
        assertTrue(server.requests().get(1).startsWith("/style disc="));
        // The fetched cinefile is stored under the disc's persistent storage in target.
        assertTrue(new File("target/netdisc-fetch/persistent/7fff0001/4000/cf_eng.xml").isFile());
        assertTrue(Resource.exists("menuMainNavigation"));
        assertEquals("menuPopUp", Part.focus());
    }
}
