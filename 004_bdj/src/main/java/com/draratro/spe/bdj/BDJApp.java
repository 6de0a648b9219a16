package com.draratro.spe.bdj;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.utility.PlaybackController;

import java.awt.Container;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;

/**
 * Base of the xlet: builds the full-screen scene, hands it to the Display and the key handling,
 * and starts the title through startApp().
 */
public abstract class BDJApp implements Xlet
{
    /**
     * Set by initXlet; null until then.
     */
    private static BDJApp instance = null;

    private XletContext xletContext;
    private HScene scene;

    /** The title's playback controller (set by startApp). */
    protected PlaybackController playbackController = null;

    public static BDJApp getInstance()
    {
        return instance;
    }

    protected abstract void startApp();

    protected abstract void stopApp();

    public void initXlet(XletContext context) throws XletStateChangeException
    {
        try
        {
            // Set first, so getInstance works even when the scene setup below throws.
            instance = this;
            xletContext = context;
            HSceneTemplate template = new HSceneTemplate();
            template.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(1.0f, 1.0f), HSceneTemplate.REQUIRED);
            template.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.0f, 0.0f), HSceneTemplate.REQUIRED);
            // If no scene meets the required full-screen preferences, getBestScene returns null,
            // and the next line throws into the catch below.
            scene = HSceneFactory.getInstance().getBestScene(template);
            scene.setVisible(true);
            Display.setScene(scene);
            // Keys reach the EventManager only while the scene has the focus.
            scene.addKeyListener(EventManager.getInstance());
            scene.requestFocus();
        }
        catch (Throwable t)
        {
            // Failures are only logged; the xlet still reports itself initialized.
            Logger.log("BDJApp.initXlet: " + t);
        }
    }

    public void startXlet() throws XletStateChangeException
    {
        try
        {
            startApp();
        }
        catch (Throwable t)
        {
            Logger.log("BDJApp.startXlet: " + t);
        }
    }

    public void pauseXlet()
    {
    }

    /**
     * stopApp runs while the scene still exists. The scene is nulled so a second destroy skips the
     * disposal.
     */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException
    {
        stopApp();
        if (scene != null)
        {
            scene.setVisible(false);
            HSceneFactory.getInstance().dispose(scene);
            scene = null;
        }
    }

    public XletContext getXletContext()
    {
        return xletContext;
    }

    /** The scene that holds the title's graphics. */
    public Container getRootContainer()
    {
        return scene;
    }

    public PlaybackController getController()
    {
        return playbackController;
    }

    public PlaybackController getTitleNavigator()
    {
        // The same object as getController.
        return playbackController;
    }
}
