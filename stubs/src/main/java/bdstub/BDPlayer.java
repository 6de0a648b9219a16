/* Stand-in: part of this project's stand-in Blu-ray player (stubs/), not of any real player. */
package bdstub;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.tv.xlet.Xlet;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.bluray.system.RegisterAccess;
import org.havi.ui.HScene;

import bdstub.media.Playback;
import bdstub.media.PlaylistPlayer;

/**
 * The stand-in player's start class: "BDPlayer xletClass[:orgIdHex:appIdHex] ..." creates each xlet's context, calls
 * initXlet on all of them and then startXlet. With a display it shows the scene in an undecorated 1920x1080 window and
 * hands the window's keys to the scene as remote keys.
 */
public final class BDPlayer {
  public static final String DEFAULT_ORG_ID = "7fff0001";
  public static final String DEFAULT_APP_ID = "4000";
  /** The remote's top-menu key (Home on a keyboard): the player selects title 0; the disc does not get the key. */
  public static final int TOP_MENU_KEY = KeyEvent.VK_HOME;

  private static HScene scene;

  private BDPlayer() {
  }

  public static void main(String[] args) throws Exception {
    if (args.length == 0) {
      System.err.println("usage: BDPlayer xletClass[:orgIdHex:appIdHex] ...");
      System.exit(2);
    }
    start(args);
    // Stopping the player (Ctrl-C, or the window closed) ejects the disc: the running xlets are destroyed.
    Runtime.getRuntime().addShutdownHook(new Thread("bd-eject") {
      public void run() {
        destroyAll();
      }
    });
    if (GraphicsEnvironment.isHeadless()) {
      // No window keeps the process alive: the player runs until it is stopped, as a disc plays on.
      Thread.currentThread().join();
    }
  }

  private static synchronized void destroyAll() {
    for (int i = 0; i < startedXlets.length; i++) {
      destroy(i);
    }
  }

  /** Destroys the i-th started xlet unconditionally, as an eject or a title change does. */
  private static void destroy(int i) {
    String name = startedSpecs[i].split(":")[0];
    try {
      startedXlets[i].destroyXlet(true);
    } catch (Exception e) {
      Record.add("xlet " + name + " failed to stop: " + e);
    }
    Record.add("xlet " + name + " destroyed");
  }

  public static synchronized HScene getScene() {
    if (scene == null) {
      scene = new HScene();
    }
    return scene;
  }

  /** Starts the xlets as the player does at disc start; returns them in the order given. */
  public static Xlet[] start(String[] specs) throws Exception {
    Class base = Class.forName(specs[0].split(":")[0]);
    setDefault("bluray.vfs.root", new File(base.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
    setDefault("dvb.persistent.root", storage("persistent"));
    setDefault("bluray.bindingunit.root", storage("bindingunit"));
    Playback.register();
    if (!GraphicsEnvironment.isHeadless()) {
      showWindow();
    }
    Xlet[] xlets = new Xlet[specs.length];
    XletProxy[] proxies = new XletProxy[specs.length];
    for (int i = 0; i < specs.length; i++) {
      proxies[i] = load(specs[i]);
      xlets[i] = proxies[i].xlet();
    }
    startedSpecs = specs;
    startedXlets = xlets;
    for (int i = 0; i < xlets.length; i++) {
      proxies[i].start();
    }
    return xlets;
  }

  /** Loads the xlet of "class[:orgIdHex:appIdHex]": its storage area, its apps-database entry, then initXlet. */
  private static XletProxy load(String specText) throws Exception {
    String[] spec = specText.split(":");
    Xlet xlet = (Xlet) Class.forName(spec[0]).newInstance();
    String org = spec.length > 2 ? spec[1] : DEFAULT_ORG_ID;
    String app = spec.length > 2 ? spec[2] : DEFAULT_APP_ID;
    Record.add("xlet " + spec[0] + " init (org " + org + ", app " + app + ")");
    new File(System.getProperty("dvb.persistent.root"), org + File.separator + app).mkdirs(); // the xlet's storage area
    new File(System.getProperty("bluray.bindingunit.root"), org).mkdirs(); // its organisation's binding-unit area
    XletProxy proxy = new XletProxy(xlet);
    AppsDatabase.getAppsDatabase().register(new AppID(Integer.parseInt(org, 16), Integer.parseInt(app, 16)), proxy);
    xlet.initXlet(new PlayerXletContext(spec[0], org, app));
    proxy.initialized();
    return proxy;
  }

  private static String[] startedSpecs = new String[0];
  private static Xlet[] startedXlets = new Xlet[0];

  /** Title selection: the title-bound xlets (class names listed in the system property bd.xlet.titlebound, comma
   * separated) are destroyed, PSR 4 takes the new title and they are started again for it, on the player's own thread. */
  static void titleSelected(final int title) {
    final String bound = System.getProperty("bd.xlet.titlebound");
    if (bound == null) {
      RegisterAccess.getInstance().setPSR(4, title);
      tellNewDatabase();
      return;
    }
    new Thread(new Runnable() {
      public void run() {
        restartTitleBound("," + bound.replaceAll("\\s", "") + ",", title);
      }
    }, "bd-title-select").start();
  }

  private static synchronized void restartTitleBound(String bound, int title) {
    boolean[] restart = new boolean[startedSpecs.length];
    for (int i = 0; i < startedSpecs.length; i++) {
      restart[i] = bound.indexOf("," + startedSpecs[i].split(":")[0] + ",") >= 0;
      if (restart[i]) {
        destroy(i);
      }
    }
    RegisterAccess.getInstance().setPSR(4, title);
    for (int i = 0; i < startedSpecs.length; i++) {
      if (!restart[i]) {
        continue;
      }
      try {
        XletProxy proxy = load(startedSpecs[i]);
        startedXlets[i] = proxy.xlet();
        proxy.start();
      } catch (Exception e) {
        Record.add("xlet " + startedSpecs[i] + " failed to restart: " + e);
      }
    }
    AppsDatabase.getAppsDatabase().newDatabase();
  }

  /** The new title's application database, told to the xlets' listeners on the player's own thread. */
  private static void tellNewDatabase() {
    new Thread(new Runnable() {
      public void run() {
        AppsDatabase.getAppsDatabase().newDatabase();
      }
    }, "bd-apps-database").start();
  }

  private static void setDefault(String key, String value) {
    if (System.getProperty(key) == null) {
      System.setProperty(key, value);
    }
  }

  private static String storage(String name) {
    File dir = new File("target/bdstorage/" + name);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  /** A remote key: press and release, with the current time, to the scene's key listeners. */
  public static void key(int keyCode) {
    deliver(KeyEvent.KEY_PRESSED, keyCode);
    deliver(KeyEvent.KEY_RELEASED, keyCode);
  }

  /** What the player itself does on a remote key: the top-menu key selects title 0; trick-play keys change the rate of
   * the playing playlist. */
  private static void userOperation(int keyCode) {
    if (keyCode == TOP_MENU_KEY) {
      PlayerServiceContext.INSTANCE.selectTitle(0, "bd://0");
    } else {
      PlaylistPlayer.trickPlay(keyCode);
    }
  }

  /** The player's own part of a key press comes first; the top-menu key goes no further. */
  private static void deliver(int id, int keyCode) {
    if (id == KeyEvent.KEY_PRESSED) {
      userOperation(keyCode);
    }
    if (keyCode == TOP_MENU_KEY) {
      return;
    }
    HScene s = getScene();
    KeyEvent e = new KeyEvent(s, id, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
    // Only the scene's own listeners get the key; components inside it, which on a BD-J player get
    // keys by AWT focus, get none.
    KeyListener[] listeners = s.getKeyListeners();
    for (int i = 0; i < listeners.length; i++) {
      if (id == KeyEvent.KEY_PRESSED) {
        listeners[i].keyPressed(e);
      } else {
        listeners[i].keyReleased(e);
      }
    }
  }

  /** A keyboard has no remote-only keys: F1-F4 are the coloured keys 403-406, Escape the pop-up menu key (461), F11 and F12
   * rewind (412) and fast forward (417), F9 play (415). Other keys pass as they are (Pause is the pause key, 19). */
  static int remoteKey(int keyCode) {
    if (keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F4) {
      return 403 + keyCode - KeyEvent.VK_F1;
    }
    switch (keyCode) {
      case KeyEvent.VK_ESCAPE:
        return 461;
      case KeyEvent.VK_F11:
        return 412;
      case KeyEvent.VK_F12:
        return 417;
      case KeyEvent.VK_F9:
        return 415;
      default:
        return keyCode;
    }
  }

  private static void showWindow() {
    final Frame frame = new Frame("BD-J stand-in player");
    frame.setUndecorated(true);
    frame.setLayout(null);
    frame.setSize(1920, 1080);
    frame.add(getScene());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    frame.setVisible(true);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher() {
      public boolean dispatchKeyEvent(KeyEvent e) {
        if (e.getID() != KeyEvent.KEY_TYPED) {
          deliver(e.getID(), remoteKey(e.getKeyCode()));
        }
        return true;
      }
    });
    Thread refresh = new Thread("screen refresh") {
      public void run() {
        while (true) {
          // Drawn from this thread, not the window's event thread: a disc's key handler there may hold it for seconds.
          Graphics g = frame.getGraphics();
          if (g != null) {
            scene.paint(g);
            g.dispose();
          }
          try {
            Thread.sleep(40);
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    };
    refresh.setDaemon(true);
    refresh.start();
  }
}
