package com.draratro.spe.bdj;

import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.utility.MenuVideoPlayer;

import java.awt.Color;
import java.awt.Component;

import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;

/**
 * Base Xlet holding the singleton, the scene, and the title-jump service context.
 */
public abstract class BdjApp implements Xlet, AppsDatabaseEventListener {

	protected MenuVideoPlayer helper = null;
	/*
	 * Xlet fields
	 */
	private XletContext xletContext;

	/*
	 * The HScene for the Xlet's display
	 */
	private HScene scene;

	private static BdjApp instance = null;

	public final void setHelper(MenuVideoPlayer helper) {
		this.helper = helper;
	}

	public static BdjApp getInstance() {
		return instance;
	}

	public final MenuVideoPlayer getHelper() {
		return this.helper;
	}

	/*
	 * Called when the Xlet is started.
	 */
	protected abstract void onStart();

	/*
	 * Destroy the Xlet
	 */
	public void destroyXlet(boolean unconditional)
	throws XletStateChangeException {
		DebugLog.log("BDJApp, Destroy Xlet called");
		Display.fill(Color.black);

		// Assumes initXlet made a scene; if init failed, scene is null here.
		scene.setVisible(false);
		HSceneFactory.getInstance().dispose(scene);
		scene = null;

		Display.disposeBuffer();
		DebugLog.log("BDJApp, Destroy Xlet Complete");
	}

	/*
	 * Initialize the Xlet
	 */
	public void initXlet(XletContext context) throws XletStateChangeException {
		try {
			// Set first so getInstance works while init runs; init failures are only logged.
			instance = this;
			xletContext = context;

			HSceneFactory factory = HSceneFactory.getInstance();
			HSceneTemplate template = new HSceneTemplate();
			// full screen, placed at the top-left corner
			template.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION,
					new HScreenDimension(1, 1), HSceneTemplate.REQUIRED);
			template.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION,
					new HScreenPoint(0, 0), HSceneTemplate.REQUIRED);
			scene = factory.getBestScene(template);
			scene.setBackgroundMode(HScene.NO_BACKGROUND_FILL);
			scene.setVisible(true);

			Display.setScene(scene);
			// Allow the extended component to receive events
			((Component) scene).addKeyListener(EventManager.getInstance());
			// Debug Log is capable of removing itself dynamically but requires listening to
			// key events to work.
			((Component) scene).addKeyListener(DebugLog.getInstance());
			// Title changes (the top menu among them) reach newDatabase only through this listener.
			AppsDatabase.getAppsDatabase().addListener(this);
			((Component) scene).requestFocus();
			DebugLog.log("end of initXlet");
		} catch (Throwable e) {
			DebugLog.log("BDJApp.initXlet: " + e);
		}
	}

	/*
	 * Pause the Xlet, by making the scene not visible.
	 */
	public void pauseXlet() {
		// Pausing only hides the scene; it keeps all resources.
		scene.setVisible(false);
	}

	/*
	 * Start the Xlet, by calling onStart().
	 */
	public void startXlet() throws XletStateChangeException {
		try {
			DebugLog.log("startXlet");
			onStart();
		} catch (Throwable t) {
			DebugLog.logThrowable(t);
		}
	}	

	/**
	 * Provide subclasses access to the scene.
	 * @return
	 */
	protected final HScene getScene() {
		return scene;
	}

	/**
	 * Get this Xlet's XletContext
	 * @return The XletContext
	 */
	public final XletContext getXletContext() {
		return xletContext;
	}

	/*
	 * callback routines for database 
	 */

	private int lastTitle = -1;

	public void newDatabase(AppsDatabaseEvent adbe) {
		DebugLog.log("BDJApp.newDatabase AppID:" + adbe.getAppID());
		try {
			RegisterAccess ra = RegisterAccess.getInstance();

			// get PSR4
			int titleNumber = ra.getPSR(4);
			DebugLog.log("Title Number :" + titleNumber);

			// PSR4 0 means top menu, which jumps straight to title 1; lastTitle becomes 0 so the
			// next new title is noted.
			if (titleNumber == 0) {
				//top menu
				lastTitle = titleNumber;
				jumpToTitle(1);
			} else if (titleNumber != 0 && lastTitle == 0) {
				lastTitle = titleNumber;
			} else {
				return;
			}

		} catch (Throwable t) {
			DebugLog.log("BDJApp.newDatabase " + t);
		}
	}
	
	/**
	 * Helper routine to allow title jumps, without worry about exceptions
	 */
	public final void jumpToTitle(int title) {
		DebugLog.log("BDJApp.doJump "+title);
		try {
			String url = "bd://"+Integer.toHexString(title);
			BDLocator[] locs = new BDLocator[1];
			locs[0] = new BDLocator(url);
			getServiceContext().select(locs);
		} catch (Exception e) {
			DebugLog.log("BDJApp.doJump "+title+": "+e);
		}
	}

	/*
	 * this callback is not used
	 */

	public void entryAdded(AppsDatabaseEvent adbe) {
	}

	public void entryChanged(AppsDatabaseEvent adbe) {
	}

	public void entryRemoved(AppsDatabaseEvent adbe) {
	}

	private ServiceContext serviceContext;

	/**
	 * Get the (service-less) ServiceContext for this Xlet.
	 */
	public final ServiceContext getServiceContext()
	throws ServiceContextException
	{
		// Created lazily and cached, so every jump uses the same context.
		if (serviceContext == null) {
			serviceContext =
				ServiceContextFactory.getInstance().getServiceContext(
						getXletContext());
		}
		return serviceContext;
	}
}
