package com.draratro.spe.bdj;

import com.draratro.spe.bdj.patching.fox.titles.DiscFlowEmulator;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.ui.Display;
import com.draratro.spe.bdj.utility.MenuUtility;
import com.draratro.spe.bdj.utility.RegisterStore;
import com.draratro.spe.bdj.utility.concurrency.ActionManager;

import java.rmi.AlreadyBoundException;

import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.dvb.io.ixc.IxcRegistry;

/**
 * single control point for title playback and title start/stop events.
 *
 */
public  class PlayerContext 
								implements TitleServer {


	/**
	 * Starts at 1; outside emulation, getCurrentTitle overwrites it from PSR 4 on every call.
	 */
	private volatile int currentTitle=1;
	private static PlayerContext instance=null;
	private static final String SERVER_NAME="titleserver";

	/**
	 * True only while ActionManager is handling titleStopped.
	 */
	boolean stopping=false;
	
	private int lastStoppedTitle=-1;
	
	/**
	 * whether title jumps are enabled
	 */
	private boolean jumpEnabled=true;
	
	
	/**
	 * GPR that holds the target title when jumping via an hdmv title
	 */
	public final static int JUMP_KEY=599;

	
	/**
	 * 
	 */
	protected PlayerContext(XletContext xc){ 
		// Binding happens in the constructor, so the first call to getInstance publishes the
		// server name.
		exportRmiInterface(xc);
		listServers();
	}
	
	private void listServers(){
		XletContext bdj=BDJApp.getInstance().getXletContext();
		String[] servers=IxcRegistry.list(bdj);
		if(servers==null){
			DebugLog.log("No Servers found");
		}else{
			DebugLog.log("Discovered "+servers.length+" servers");
			for(int i=0; i<servers.length; i++){
				DebugLog.log((new Integer(i)).toString()+":"+servers[i]);
			}
		}
	}
	
	
	/**
	 * singleton method.
	 * 
	 * @return singleton instance of PlayerContext.
	 */
	public synchronized static PlayerContext getInstance(){
		if(instance==null){
			// BDJApp.initXlet must already have run, or BDJApp.getInstance returns null and this
			// line throws.
			instance=new PlayerContext(BDJApp.getInstance().getXletContext());
		}
		return instance;
	}
	
	
	
	/**
	 * jumps to a different title.
	 * 
	 */
	public synchronized static boolean jumpTitle(int title, boolean doAnalytics){
		
			
		DebugLog.log("jumpTitle "+title);
		
		if(instance!=null && !instance.jumpEnabled){
			DebugLog.log("jumpTitle: title jumps are disabled");
			return false;
		}
		
		Display.pause();
		
		MenuUtility.closeAllMenusImmediately();

		try{ 
			DebugLog.log(" do new title jump v4.0"); 
			// doJump passes a failed lookup or start on, so it ends here and reports failure.
			// doAnalytics is not used here.
			doJump(title,true);
			
			}
		catch(Throwable thx){
			DebugLog.log("jumpTitle: Jump Title failed."); 
			DebugLog.logStackTrace(thx); 
			return false;
			}
		
		/*
		 * jump has completed successfully
		 */

		DebugLog.log("jumpTitle success");
		return true;
	
		}
	
	
	
	/**
	 * Jumps directly to a title space. In emulate mode the
	 * emulator's title space is set instead.
	 * 
	 * */
	public synchronized static boolean changeTitleSpace(int title){
		if(ProjectSettings.isEmulated()){
			DebugLog.log("changeTitleSpace: "+title+" called in emulate mode");
			DiscFlowEmulator.getInstance().setTitleSpace(title);
			return true;
		}else {
			DebugLog.log("TitleManager.changeTitleSpace "+title);
			try{
				String bdition="bd://"+Integer.toHexString(title);
				final TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(BDJApp.getInstance().getXletContext());
				final SIManager sm = SIManager.createInstance();
				Service s = sm.getService(new BDLocator(bdition));
				tc.start((Title)s,true);
			}catch(Throwable thx){
				DebugLog.log("changeTitleSpace: Jump Title failed."); 
				DebugLog.logStackTrace(thx);
				return false;
			}
		return true;
		}
	}
	
	

	/**
	 * Reached through IXC as well as locally; the title is stored before the actions run so that
	 * they see the new value.
	 */
	public void titleStarted(int title) {
		DebugLog.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> TITLE START ["+title+"] ");
		this.currentTitle=title;
		try
		{
			ActionManager.getInstance().titleStarted(title);
		}
		catch (Throwable ex)
		{
			DebugLog.logStackTrace(ex);
		}
	}	

	/** enables or disables title jumping
	 * @param jumpEnabled
	 */
	public void setJumpEnabled(boolean jumpEnabled)
	{
		this.jumpEnabled = jumpEnabled;
	}
	
	public void titleStopped(int title) {
		DebugLog.log("TITLE STOP ["+title+"] <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		// If an Error escapes ActionManager, stopping stays true because only Exceptions are
		// caught there? No: Throwable is caught, so the flag is always reset.
		this.stopping=true;
		try
		{
			ActionManager.getInstance().titleStopped(title);
		}
		catch (Throwable ex)
		{
			DebugLog.logStackTrace(ex);
		}
		this.stopping=false;
		lastStoppedTitle=title;
	}
		
	public boolean isStopping(){
		return stopping; 
	}
	
	/**
	 * gets the current title space state
	 */
	public synchronized int getCurrentTitle() {
		if(ProjectSettings.isEmulated()){
			return DiscFlowEmulator.getInstance().getTitleSpace();
		}else{
		// PSR 4 holds the title number the player is currently in.
		currentTitle=RegisterStore.getInstance().getPsr(4);
		return currentTitle;
		}
	}
	
	
	/**
	 * ensures this class is exported as an IXC interface
	 * 
	 */
	private void exportRmiInterface(XletContext xc) {
    	DebugLog.log("Exporting RMI interface..");
        try
        {
        	IxcRegistry.bind(xc, SERVER_NAME, this);
        }
        catch(AlreadyBoundException e)
        {
        	DebugLog.log("RMI interface could not be exported.."+e);
        }	
	}
	
    
    
	
	
	/**
     * Finds a title from the service provider and starts it.
     * @param title The target title.
     * @param multipoint passed on to TitleContext.start
     */
    private static void doJump(int title, boolean multipoint) 
    {
    	 	
        try 
        {
			String bdition="bd://"+Integer.toHexString(title);
			final TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(BDJApp.getInstance().getXletContext());
			final SIManager sm = SIManager.createInstance();
			Service s = sm.getService(new BDLocator(bdition));
			tc.start((Title) s, multipoint);
        }
        catch(Exception e)
        {
        	DebugLog.log(" doJump "+e.toString());
        	throw new RuntimeException(e.toString());
        }
    }



	/**
	 * the last title stopped
	 */
	public int getStoppedTitle(){
		return lastStoppedTitle;
		
	}
	

	/** jumps to a title via the hdmv shutdown title from the project settings
	 */
	public static void jumpViaHdmvSettings(int title){
		/*
		 * store the target title in GPR 599 for the hdmv title
		 */
		RegisterStore.getInstance().setGpr(JUMP_KEY, title);
		int hdmv=ProjectSettings.getInstance().getHdmvShutdownTitle();
		DebugLog.log("jumping to title "+title+" via hdmv title "+hdmv);
		try {
			String bdition="bd://"+Integer.toHexString(hdmv);
			final TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(BDJApp.getInstance().getXletContext());
			final SIManager sm = SIManager.createInstance();
			Service s = sm.getService(new BDLocator(bdition));
			tc.start((Title) s, true);
		} catch (Exception e) {
			DebugLog.log(" ~~~~~jump title faled "+e.toString());
		}

	}
	
	/**
	 * jumps to the movie title via the given hdmv title
	 * @param hdmv
	 * @param movie
	 */
	public static void jumpViaHdmvTitle(int hdmv, int movie)
	{
		RegisterStore.getInstance().setGpr(JUMP_KEY, movie);
		DebugLog.log("jumping to title "+movie+" via hdmv title "+hdmv);
		try {
			String bdition="bd://"+Integer.toHexString(hdmv);
			final TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(BDJApp.getInstance().getXletContext());
			final SIManager sm = SIManager.createInstance();
			Service s = sm.getService(new BDLocator(bdition));
			tc.start((Title) s, true);
		} catch (Exception e) {
			DebugLog.log(" ~~~~~jump title faled "+e.toString());
		}
	}
	
	/** 
	 * jumps back into the NOP hdmv title (title 91)
	 *
	 */
	public static void jumpToNopTitle(){
		DebugLog.log("jumping to title NOP");
		try {
			String bdition="bd://"+Integer.toHexString(91);
			final TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(BDJApp.getInstance().getXletContext());
			final SIManager sm = SIManager.createInstance();
			Service s = sm.getService(new BDLocator(bdition));
			tc.start((Title) s, true);
		} catch (Exception e) {
			DebugLog.log(" ~~~~~jump title faled "+e.toString());
		}
	}
	
}
