/*
 * Drives the xlet lifecycle of the disc application. initXlet builds a full-screen HScene, hands
 * it to Display and creates the player layer. startXlet creates the PlayerContext and EventManager
 * singletons, starts the player and begins playback, and destroyXlet tears everything down again.
 * The static instance is set in initXlet, so getInstance returns null before then, and
 * PlayerContext depends on it to reach the xlet context. Teardown saves resume and bookmark data
 * and reports analytics, then disposes the video player, scene, player layer, display buffer and
 * images, with most steps in their own try so one failure does not stop the rest.
 */
package com.draratro.spe.bdj;

import com.draratro.spe.bdj.analytics.FoxAnalyticsReporter;
import com.draratro.spe.bdj.media.BookmarkStore;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.media.VideoPlayer;
import com.draratro.spe.bdj.media.player.DefaultPlayerLayer;
import com.draratro.spe.bdj.media.player.PlayerLayer;
import com.draratro.spe.bdj.media.player.PlayerLayerFactory;
import com.draratro.spe.bdj.patching.FlowController;
import com.draratro.spe.bdj.patching.PatchManager;
import com.draratro.spe.bdj.patching.PlaybackPolicy;
import com.draratro.spe.bdj.patching.fox.resume.ResumeFile;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.SettingsListener;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.ui.EventManager;
import com.draratro.spe.bdj.ui.IdentifiedResource;
import com.draratro.spe.bdj.ui.menus.BaseMenu;
import com.draratro.spe.bdj.utility.concurrency.MainLoop;

import java.awt.Color;

import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;

public class BDJApp 
implements Xlet, SettingsListener
{
	/*
	 * Xlet entry point: sets up the scene and the player layer,
	 * and tears them down again when the xlet is destroyed.
	 */
	
	
	protected PlayerLayer player;
	private XletContext xletContext;
	private HScene scene;
	/**
	 * Set by initXlet; other singletons reach the xlet context and scene through it.
	 */
	private static BDJApp instance=null; 
	private ServiceContext serviceContext;

	/**
	 * starts playback through the flow controller
	 */
	protected void applyPatches(){
		// Runs last in startXlet, after the player layer has started; subclasses can override it
		// to change what begins playback.
		com.draratro.spe.bdj.patching.FlowController.getInstance().startPlayback();
	}
	
	
	public void onTitleStart(int title){
	}
	
	public void onStateChange(){
		
	}
	
	/**
	 * Empty hook that cleanup calls after the scene is hidden and before the video player and
	 * scene are disposed; subclasses override it to release their own resources.
	 */
	protected void disposeHook(){}
	
	/**
	 * gets the singleton instance of this
	 * @return
	 */
	public static BDJApp getInstance(){
		return instance;
	}
	
	
	/**
	 * @return
	 */
	public PatchManager getPatchManager() {
		return com.draratro.spe.bdj.patching.PatchManager.getInstance();
	}

	
	/**
	 * @return
	 */
	public PlayerLayer getPlayer() {
		return player;
	}

	

	
	/**
	 * Protected accessor used by requestSceneFocus, so a subclass can change which scene takes
	 * focus.
	 */
	protected HScene getSceneInternal() {
		return scene;
	}

	/**
	 * @return
	 */
	public HScene getScene() {
		return scene;
	}

	/**
	 * set focus
	 */
	public void requestSceneFocus() {
		DebugLog.log("setting scene focus");
		getSceneInternal().requestFocus();
	}

	/**
	 * @return
	 */
	public XletContext getXletContext() {
		return xletContext;
	}

	/**
	 * @return
	 */
	public FlowController getPatchCore() {
		return FlowController.getInstance();
	}

	
	
	
	/**
	 * @return
	 * @throws ServiceContextException
	 */
	public ServiceContext getServiceContext()
		throws ServiceContextException {
		// Looked up once from the xlet context and then cached; a lookup that throws leaves the
		// field null, so the next call tries again.
		if (serviceContext == null) {
			serviceContext =
				ServiceContextFactory
					.getInstance()
					.getServiceContext(getXletContext());
		}
		return serviceContext;
	}



	/**
	 * utility method to show the main Scene
	 */
	public void showScene(){
	    	scene.setBackgroundMode(HScene.NO_BACKGROUND_FILL);
	    	if (!scene.isVisible())
	        {
	            scene.setVisible(true);
	        }
	    	
	    	// Display is only given the scene and shown when it has none yet, so repeated calls do
	    	// not reset it.
	    	if (Display.getScene() == null)
	    	{
	            Display.setScene(scene);
	            Display.show();
	    	}
	    }

	
	
	
	/** 
	 * jumps back into the NOP hdmv title
	 */
	public void jumpToNopTitle(){
		PlayerContext.jumpToNopTitle();
	}
	
	public void initXlet(XletContext context)
		throws XletStateChangeException {
		
			try {	
			    // Set before anything else, so code reached from here can call getInstance.
			    instance=this;
			    this.xletContext = context;
				
			    HSceneFactory hs = HSceneFactory.getInstance();
		        HSceneTemplate template = new HSceneTemplate();
		        template.setPreference(4, new HScreenDimension(1, 1), HSceneTemplate.REQUIRED);
		        template.setPreference(8, new HScreenPoint(0, 0), HSceneTemplate.REQUIRED);
		        scene = hs.getBestScene(template);

		        // The scene is made visible and registered with Display here, so AssetLoader's
		        // MediaTracker has a component before any image is loaded.
		        scene.setBackgroundMode(HScene.NO_BACKGROUND_FILL);
		        scene.setVisible(true);
		        Display.setScene(scene);

		        // ActionManager queues the scene's key events for its key listeners (trick play in
		        // the forced trailers); EventManager adds itself to the scene in getInstance.
		        scene.addKeyListener(com.draratro.spe.bdj.utility.concurrency.ActionManager.getInstance());
				
				try
				{
					// A factory that returns null falls back to DefaultPlayerLayer; if the factory
					// throws, player stays null, which pauseXlet, startXlet and cleanup each check
					// for.
					player=PlayerLayerFactory.createPlayerLayer(this, context);
					if(player==null){
						player=new DefaultPlayerLayer();
					}
				}
				catch (Throwable ex)
				{
					DebugLog.logStackTrace(ex);
				}	
				
				DebugLog.log("end of initXlet");
			}catch (Throwable thx){
				// Errors are logged and swallowed, so initialisation never reports failure through
				// XletStateChangeException.
				DebugLog.log("BDJApp.initXlet: "+thx);
				DebugLog.logStackTrace(thx);
			}
		}
	

	public void pauseXlet() {
		if(player!=null){
			player.pauseXlet();
		}
	}
	
	public void startXlet() throws XletStateChangeException {
	    
		try{
			
		    // PlayerContext is created first, which binds its title server in the IXC registry; it
		    // and EventManager both exist before the player starts.
		    PlayerContext.getInstance();
			DebugLog.log("title manager created");
			EventManager.getInstance();
			DebugLog.log("event manager created");
			
			DebugLog.log("startXlet");
			
			if(player!=null) {
				player.startXlet();
			}
			
			
			applyPatches();
				
		}catch (Throwable thx){
			DebugLog.log("BDJApp.startXlet: "+thx);
			DebugLog.logStackTrace(thx);
		}
	}	
	
		
	public void destroyXlet(boolean unconditional) throws XletStateChangeException {
			cleanup(unconditional);
	}

	
	
	private void cleanup(boolean unconditional){
		
		
		DebugLog.log("BDJApp, Destroy Xlet called");
		// Holds the xlet context lock while state is saved and the current title is reported to
		// the video player and analytics.
		synchronized (getXletContext())
		{
			DebugLog.log("destoryXlet() ********** destroyXlet synchronized block");
			
			//stop the main loop
			try{
				// The main loop is stopped first so it does not keep running while state is saved
				// and objects are disposed.
				MainLoop.getInstance().stop();
			}catch(Throwable thx){
				DebugLog.logStackTrace(thx);
			}
			
			// resume information is only written when the disc is not locked
			if(PatchManager.getInstance().isSpecialTitle())
			{
				try
				{
					// Resume data is written only for a special title, and only when both the
					// parental level and region checks pass.
					if(PlaybackPolicy.getInstance().isParentalLevelOk() &&
							PlaybackPolicy.getInstance().isRegionAllowed())
					{
						DebugLog.log("writing resume info, disc is NOT locked");
						ResumeFile.getInstance().writeResumeFile();
					}
					else
					{
						DebugLog.log("not writing resume info, disc is locked");
					}
				}
				catch (Throwable ex)
				{
					DebugLog.logStackTrace(ex);
				}
			}

			/*
			 * save bookmarks
			 */
			try
			{
				BookmarkStore.getInstance().save();
			}
			catch (Throwable ex)
			{
				DebugLog.logStackTrace(ex);
			}
			
			/* notify the video player that the title stopped before the player is disposed
			 */
			try
			{
				// Must come before disposePlayer further down, while the player still exists.
				VideoPlayer.getInstance().titleStopped(PlayerContext.getInstance().getCurrentTitle());
			}
			catch (Throwable ex)
			{
				DebugLog.logStackTrace(ex);
			}
		    
			// Not inside its own try, so an exception here ends cleanup and skips every later
			// step.
			FoxAnalyticsReporter.getInstance().onTitleChanged(PlayerContext.getInstance().getCurrentTitle()); 
			    
		}
		
		
	    DebugLog.log("Reporting Contoso analytics : destroyXlet cleanup");
	    try
	    {
	    	FoxAnalyticsReporter.getInstance().reportStop();
	    }
	    catch (Throwable exx)
	    {
	    	DebugLog.logStackTrace(exx);
	    }
				
		
		// The screen is cleared to black and the scene hidden before anything is disposed.
		Display.fill(Color.black);
		scene.setVisible(false);
	
		try
		{
			DebugLog.log("destoryXlet() ********** dispose();");
			disposeHook();
		}catch (Throwable ex){
			DebugLog.log("dxt 2");
			DebugLog.logStackTrace(ex);
		}
		
		try
		{
			DebugLog.log("destoryXlet() ********** VideoPlayer.GetInstance().disposePlayer();");
			VideoPlayer.getInstance().disposePlayer();
		}catch (Throwable ex){
			DebugLog.log("dxt 3");
			DebugLog.logStackTrace(ex);
		}
		
		try{
			DebugLog.log("destoryXlet() ********** HSceneFactory.getInstance().dispose(scene);");
			HSceneFactory.getInstance().dispose(scene);
		}catch (Throwable ex){
			DebugLog.log("dxt 4");
			DebugLog.logStackTrace(ex);
		}
		
	            
			
		// From here getScene returns null, so methods that use the scene, such as showScene, can
		// no longer run.
		scene = null;
		
		if(player!=null){
			try
			{
				DebugLog.log("destoryXlet() ********** playerFactory.destroyXlet(arg0);");
				// The player layer is destroyed after the scene is disposed, with the flag passed
				// through from destroyXlet.
				player.destroyXlet(unconditional);
			}catch (Throwable ex){
				DebugLog.log("dxt 5");
				DebugLog.logStackTrace(ex);
			}
		}
		
	        	
		try
		{
			DebugLog.log("destoryXlet() ********** Display.destroyBuffer();");
			Display.release();
		}catch (Throwable ex){
			DebugLog.log("dxt 6");
			DebugLog.logStackTrace(ex);
		}
		
		try
		{
			DebugLog.log("destoryXlet() ********** AssetLoader.unloadImages();");
			// Images are flushed last, after Display has been released.
			AssetLoader.releaseImages();
		}catch (Throwable ex){
			DebugLog.log("dxt 7");
			DebugLog.logStackTrace(ex);
		}
		
		DebugLog.log("BDJApp, Destroy Xlet Complete");
	}
	

	/**
	 * In emulated mode opens the main menu found under the id MenuAOMain; otherwise plays the
	 * video registered as MenuFirstPlay.
	 */
	private void emulateStart(){
		System.out.println("emulate start");
		Display.show();
		if(ProjectSettings.isEmulated()){
			BaseMenu menuMain=(BaseMenu)IdentifiedResource.findById("MenuAOMain");
			menuMain.openMenu(0).activateMenu(0);
		}
		if(!ProjectSettings.isEmulated()){
			VideoManager.getInstance().getVideo("MenuFirstPlay").play();
		}
	}
	

	public void taskCompleted(int id)
	{
	}

	public void notifyLoadingCompleted()
	{
	}
}
