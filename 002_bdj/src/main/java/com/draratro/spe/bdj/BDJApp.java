package com.draratro.spe.bdj;

import com.draratro.spe.bdj.patching.PlaybackPatch;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;

import java.awt.Color;

import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.bluray.net.BDLocator;
import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;

import org.bluray.system.RegisterAccess;

/**
 * Base application for all Blu-ray Java Titles.
 * Extend this class to create a Title.
 * Provides initiation of the Scene.
 */
public abstract class BDJApp implements Xlet, AppsDatabaseEventListener {
    
	/**
	 * Null until a subclass assigns it; TitleJumper.jumpToTitle calls flush on it, so a title that
	 * jumps with flushing must set a patcher first.
	 */
	protected PlaybackPatch patcher = null;
    
	public PlaybackPatch getPatcher() {
		return patcher;
	}

	
	/**
	 * Contains instance of the Xlet.  
	 */
	private static BDJApp instance = null;
	
	/**
	 * Return ref to the real Xlet, as there is only one
	 * 
	 * @return real xlet object
	 */
	public static BDJApp getInstance() {
		// Null until initXlet has run, since the constructor does not assign it.
		return instance;
	}
	
	/**
	 * Start and release hooks implemented by subclasses
	 */
	protected abstract void startApp();
	protected abstract void releaseApp();
	
	/**
	 * Releases the application and disposes the scene
	 */
    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
       
    	DebugLog.log("BDJApp, Destroy Xlet called"); 

        Display.fillScreen( Color.black );	

        // hide the scene
		scene.setVisible(false);

		// Runs after the scene is hidden but before it is disposed, so subclass release code can
		// still reach getScene().
		releaseApp();
    	
    	// call code to release scene
        HSceneFactory.getInstance().dispose(scene);
        // Cleared after disposal, so pauseXlet or a second destroyXlet after this point would
        // throw on the null scene.
        scene = null;
        
        Display.release();
		
		DebugLog.log("BDJApp, Destroy Xlet Complete"); 
    }

    
    /**
     * Any failure is only logged, so startXlet can still run with a null scene when scene creation
     * failed.
     */
    public void initXlet(XletContext context) throws XletStateChangeException {
    	
        try {
            // assign the instance to this object.
            instance = this;

            // Store the context for future usage		
        	xletContext = context;
        	
    	    // Initialise scene before startXlet is called
            HSceneFactory factory = HSceneFactory.getInstance();
            HSceneTemplate template = new HSceneTemplate();
            // Full-screen size at the top-left corner, both marked REQUIRED, so getBestScene
            // returns null rather than a smaller scene; the null then surfaces as a logged
            // exception.
            template.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(1.0f,1.0f), HSceneTemplate.REQUIRED);
            template.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.0f, 0.0f), HSceneTemplate.REQUIRED);
            scene = factory.getBestScene(template);
            scene.setBackgroundMode(HScene.NO_BACKGROUND_FILL);
            scene.setVisible(true);
            
            // Set the scene as the current scene.
            Display.setScene(scene);
            
            // EventManager is added before DebugLog, so it receives each key first.
            scene.addKeyListener(EventManager.getInstance());
            scene.addKeyListener(DebugLog.getInstance());
            // Title changes reach newDatabase only through this listener.
            AppsDatabase.getAppsDatabase().addListener(this);
            
            // Without focus the scene gets no key events, so neither listener would see input.
            scene.requestFocus();

            DebugLog.log("end of initXlet");
        }
        catch (Throwable t) {
            DebugLog.log("BDJApp.initXlet: " + t);
        }
        
    }
    
   public void pauseXlet() {
    	
    	scene.setVisible(false);
    }    
    
   public void startXlet() throws XletStateChangeException {
    	
        try {
            DebugLog.log("startXlet");
            
            startApp();
            
        }
        catch (Throwable t) {
            DebugLog.log("BDJApp.startXlet: " + t);
        }
            
    }     

   /**
	* Contains instance of base scene.  
	*/
    private HScene scene;

    /**
     * Return ref to the real scene, as there is one for whole title
     * 
     * @return real HScene object
     */
    protected HScene getScene() {
    	return scene; 	
    }
    
    /**
	* Contains instance of XletContext.  
	*/
    private XletContext xletContext;
    public XletContext getXletContext() {
    	return xletContext;
    }
    
    public BDJApp() {
    }
    
	private ServiceContext serviceContext;
	
	public ServiceContext getServiceContext() throws ServiceContextException {
		// Be sure we have a service context
		if (serviceContext == null) {
			// Created once from the Xlet context and reused by every title jump; a failure throws
			// and leaves the field null, so the next call tries again.
			serviceContext = ServiceContextFactory.getInstance().getServiceContext(getXletContext());
		}
		
		return serviceContext;
	}

	/**
	 * PSR 4 of 0 means no title is selected yet, so the app jumps to title 1. The first nonzero
	 * title seen while previousTitle is 0 counts as a jump, and onTitleChanged runs once.
	 * previousTitle starts at -1, so a first start on a nonzero title does not trigger it.
	 */
	public void newDatabase(AppsDatabaseEvent arg0) {
		DebugLog.log("BDJApp.newDatabase AppID:" + arg0.getAppID());
		try {
			// PSR 4 holds the current title number
			int titleNumber = RegisterAccess.getInstance().getPSR(4);
			DebugLog.log("Title Number :" + titleNumber);
			if (titleNumber==0) { 
				previousTitle = titleNumber;
				jumpToTitle(0x1);
			} else {
				// The titleNumber check is always true in this branch; only previousTitle decides.
				if ((titleNumber!=0) && (previousTitle==0)) {
					previousTitle = titleNumber;
					onTitleChanged();
				}
			}
		} catch (Throwable e){
			DebugLog.log("BDJApp.newDatabase " + e);

		}
	}
    
	/**
	 * Called when the title changes after a jump rather than a normal start up.
	 */
    public abstract void onTitleChanged();

    /**
	 * Store startup title
	 */
    private int previousTitle = -1;
    
    private void jumpToTitle(int titleid) {
		DebugLog.log("BDJApp.doJump " + titleid);
		try {
			final String bdlocator = "bd://" + Integer.toHexString(titleid);
			getServiceContext().select(new Locator[] { new BDLocator(bdlocator) });
		} catch (Exception e) {
			DebugLog.log("BDJApp.doJump " + titleid + ": " + e);
		}
	}

    
	public void entryAdded(AppsDatabaseEvent arg0) {
	}

	public void entryChanged(AppsDatabaseEvent arg0) {
	}



	public void entryRemoved(AppsDatabaseEvent arg0) {
	}
 
}
