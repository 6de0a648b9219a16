package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bluray.system.RegisterAccess;

import bdstub.BDPlayer;
import bdstub.Record;

import com.draratro.spe.bdj.parser.BdjDocumentCreator;
import com.draratro.spe.bdj.parser.dom.ElementNode;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.Menu;
import com.draratro.spe.bdj.ui.Resource;
import com.draratro.spe.bdj.utility.MenuNavigation;

/** Starts 003 once per test JVM, as the player starts it, and waits until a menu (the popup, or an error box) has the focus. */
final class Part {
    private static boolean started;

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        // a resume time of 2 s, as an earlier exit leaves it (GPR 16 high word, GPR 18 low word)
        RegisterAccess.getInstance().setGPR(18, 2000000000);
        BDPlayer.start(new String[] {"unnamed.Main"});
        for (int i = 0; i < 150 && focus() == null; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * A copy of the disc under target/NAME whose settings take the cinefile from the network (settings replace
     * uselocaldata), with an empty storage folder for the xlet, for a boot in this test JVM.
     */
    static void networkDisc(String name, String settings) throws IOException {
        File root = new File("target/" + name);
        File jar = new File(root, "BDMV/JAR/05200");
        copy(new File("target/classes/BDMV/JAR/05200"), jar);
        File config = new File(jar, "cfconfig.xml");
        String text = new String(Files.readAllBytes(config.toPath()), "UTF-8");
        Files.write(config.toPath(), text.replace("<uselocaldata>true</uselocaldata>", settings).getBytes("UTF-8"));
        File storage = new File(root, "persistent");
        File dir = new File(storage, BDPlayer.DEFAULT_ORG_ID + "/" + BDPlayer.DEFAULT_APP_ID);
        dir.mkdirs();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        System.setProperty("bluray.vfs.root", root.getAbsolutePath());
        System.setProperty("dvb.persistent.root", storage.getAbsolutePath());
    }

    static String disc(String file) throws IOException {
        return new String(Files.readAllBytes(new File("target/classes/BDMV/JAR/05200/" + file).toPath()), "UTF-8");
    }

    /** The document element of an XML text, parsed as the part parses its files. */
    static ElementNode parse(String xml) throws IOException {
        return new BdjDocumentCreator(new InputStreamReader(new ByteArrayInputStream(xml.getBytes("UTF-8")), "UTF-8"), false).getDocument();
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String focus() {
        Menu m = EventManager.getInstance().getFocus();
        return m == null ? null : m.getId();
    }

    static void key(int code) {
        BDPlayer.key(code);
    }

    /** Closes what is open, as a title jump does, and puts the popup back, as the feature's start does. */
    static void reset() {
        MenuNavigation.returnToRootMenu();
        if (isOpen("menuPopupWindow")) {
            // the exit box stays open under the version box
            ((Menu) Resource.getResource("menuPopupWindow")).close(0);
        }
        ((Menu) Resource.getResource("menuPopUp")).open(0).activate(0);
    }

    /** How many recorded lines start with the prefix. */
    static int count(String prefix) {
        int n = 0;
        for (Object line : Record.events()) {
            if (((String) line).startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    static boolean isOpen(String menu) {
        return Resource.exists(menu) && ((Menu) Resource.getResource(menu)).isOpen();
    }

    /** Waits up to 5 s for the condition. */
    static boolean waitFor(Condition c) throws InterruptedException {
        for (int i = 0; i < 50 && !c.holds(); i++) {
            Thread.sleep(100);
        }
        return c.holds();
    }

    interface Condition {
        boolean holds();
    }
}
