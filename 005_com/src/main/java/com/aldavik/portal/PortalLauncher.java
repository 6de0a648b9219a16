/*
 * One shared launcher creates a BDLiveServices object on first use and sends playback into the
 * live-extras portal. A launch clears main-feature state and records the live-extras title for
 * resume. It then writes a chosen item's content descriptor into registers and passes lower-case
 * three-letter menu, audio and subtitle codes to the services before showing the portal. In
 * emulated mode the portal is only logged and starred flags come from settings.
 */
package com.aldavik.portal;

import com.aldavik.dds.services.BDLiveServices;
import com.aldavik.dds.services.BasicBDLiveServices;
import com.aldavik.dds.services.LanguageCode;
import com.aldavik.dds.services.bootstrap.UpdaterCommunicator;
import com.aldavik.dds.services.liveextras.LiveExtrasItem;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.PlayerContext;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.PlaylistManager;
import com.draratro.spe.bdj.media.StreamSettings;
import com.draratro.spe.bdj.patching.fox.discstate.DiscStateManager;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.settings.Settings;

import javax.tv.xlet.XletContext;

public class PortalLauncher implements UpdaterCommunicator{

	private static PortalLauncher instance = null;
	/**
	 * Static and set once, by the first constructor run; it stays null if that run failed, so
	 * getServices and everything calling it then see null.
	 */
	private static BDLiveServices services = null;
	
	/**
	 * Filled by the first getLiveExtrasItems call and never refreshed; if the services return
	 * null, the next call asks again.
	 */
	private static LiveExtrasItem[] liveExtrasCache = null;
	
	private PortalLauncher()
	{
		if(services==null)
		{
			try
			{
				XletContext context = BDJApp.getInstance().getXletContext();
				// The menu xlet class is loaded by name only when menuXletClass is unset, then
				// cached; only the class name reaches BasicBDLiveServices.
				Class clazz = menuXletClass != null ? menuXletClass : (menuXletClass = Class.forName("com.aldavik.sdac.template.fd.StandardMenuXlet"));
				services = new BasicBDLiveServices(context, clazz.getName(), LanguageResolver.resolveLanguageName(ProjectSettings.getInstance().getMenuLanguage()), this);
			}
			catch (Throwable t)
			{
				// Any failure, such as the class being absent, is logged here and leaves services
				// null.
				DebugLog.logStackTrace(t);
			}
		}
	}
	
	public synchronized static PortalLauncher getInstance()
	{
		if(instance==null)
		{
			instance = new PortalLauncher();
		}
		
		return instance;
	}
	
	public BDLiveServices getServices()
	{
		return services;
	}
	
	public static LiveExtrasItem[] getLiveExtrasItems()
	{
		if(liveExtrasCache == null)
		{
			liveExtrasCache = PortalLauncher.getInstance().getServices().getLiveExtrasItems();
		}
		
	
		return liveExtrasCache;
	}

	public void updaterComplete(int status) {
		DebugLog.shout(new StringBuffer("updater complete called. arg: ").append(status).toString());
	}

	public void launchPortal()
	{
		goToPortal(null);
	}
	
	/**
	 * In emulated mode the index is only logged; otherwise it must lie within the cached items
	 * array, or indexing throws ArrayIndexOutOfBoundsException.
	 */
	public void launchPortalItem(int itemIndex)
	{
		if(ProjectSettings.isEmulated())
		{
			DebugLog.log(new StringBuffer("item index ").append(itemIndex).append("!!!!!!!!!!!").toString());
			goToPortal(null);
		}
		else
		{
			goToPortal(PortalLauncher.getLiveExtrasItems()[itemIndex]);
		}
	}
	
	/**
	 * Emulated mode reads a comma-separated boolean list from settings, so "false,true" gives true
	 * and a missing key gives false; otherwise any starred live-extras item gives true.
	 */
	public static boolean hasStarredItem()
	{
		if(ProjectSettings.isEmulated())
		{
			String skey = "template.live-extra.emulate.starred_flags";
			
			if(Settings.getInstance().hasNode(skey))
			{
				boolean[] starred = Settings.getInstance().getBooleanArray(skey, ',');
				
				for(int i=0;i<starred.length;i++)
					if(starred[i])
						return true;
				
				return false;
			}
			else
			{
				return false;
			}
		}
		else
		{
			LiveExtrasItem[] items = PortalLauncher.getLiveExtrasItems();
			
			if(items!=null && items.length > 0)
			{
				for(int i=0;i<items.length;i++)
				{
					if(items[i].isStarred())
					{
						return true;
					}
				}
			}
			else
				return false;
		}

		
		return false;
	}
	
	/**
	 * Unlike goToPortal, this leaves main-feature values and registers untouched, and it sets the
	 * resume flag and title only after showing the portal, before jumping to that title.
	 */
	public void resumePortal()
	{
		DebugLog.log("FoxPortal#resumePortal() called");
		
		showPortal(null);
		
		DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(true);
		DiscStateManager.getInstance().getDisplayFeature().setResumeTitle(ProjectSettings.getInstance().getLiveExtrasTitle());
		
		PlayerContext.jumpViaHdmvSettings(ProjectSettings.getInstance().getLiveExtrasTitle());
	}
	
	static Class menuXletClass;

	private void goToPortal(LiveExtrasItem item)
	{
		DebugLog.log("FoxPortal#goToPortal() called");

		// Main-feature values are cleared and the live-extras title is recorded as the resume
		// title before the portal is shown.
		DiscStateManager.getInstance().getMainFeature().clearValues();
		DiscStateManager.getInstance().getDisplayFeature().setResumeFlag(true);
		DiscStateManager.getInstance().getDisplayFeature().setResumeTitle(ProjectSettings.getInstance().getLiveExtrasTitle());
		
		// Only a real item writes registers: sixteen bytes from its descriptor go to the four
		// registers from portalRegister, 1105 through 1108.
		if(item!=null)
			HexRegisterLoader.writeHexKey(item.getContentDescriptor(), HexRegisterLoader.portalRegister);
		
		showPortal(item);
	}

	private void showPortal(LiveExtrasItem item)
	{
		BdjVideo bdjvideo = (BdjVideo)PlaylistManager.getInstance().getCurrentFeature();
		StreamSettings streamsettings = bdjvideo.getMediaState();
		
		String menuLanguageName = ProjectSettings.getInstance().getMenuLanguage();
		String audioLanguageName = streamsettings.getCurrentAudioStream().getLanguageCode();
		String subtitleLanguageName = streamsettings.getCurrentSubtitleStream().getLanguage();
	
		// Each language goes through LanguageResolver to a name and back through LanguageCode to a
		// three-letter code, then is lowered; unknown codes become ENGLISH first.
		String menuLanguageCode = LanguageCode.getThreeLetterCode(LanguageResolver.resolveLanguageName(menuLanguageName)).toLowerCase();
		String audioLanguageCode = LanguageCode.getThreeLetterCode(LanguageResolver.resolveLanguageName(audioLanguageName)).toLowerCase();
		String subtitleLanguageCode = LanguageCode.getThreeLetterCode(LanguageResolver.resolveLanguageName(subtitleLanguageName)).toLowerCase();
		
		BDLiveServices servicesCache = getInstance().getServices();
		servicesCache.setMenuLanguage(menuLanguageCode);
		servicesCache.setAudioLanguage(audioLanguageCode);
		servicesCache.setSubtitleLanguage(subtitleLanguageCode);
		
		DebugLog.log("prepared to launch the portal with the following info: ");
		DebugLog.log(new StringBuffer("menuLanguageCode: ").append(menuLanguageCode).toString());
		DebugLog.log(new StringBuffer("audioLanguageCode: ").append(audioLanguageCode).toString());
		DebugLog.log(new StringBuffer("subtitleLanguageCode: ").append(subtitleLanguageCode).toString());
		// These calls throw IllegalArgumentException if any code is shorter than three characters,
		// which stops the launch before the portal is shown.
		DebugLog.log(new StringBuffer("menuLanguageCode intcode: ").append(languageIntCode(menuLanguageCode)).toString());
		DebugLog.log(new StringBuffer("audioLanguageCode intcode: ").append(languageIntCode(audioLanguageCode)).toString());
		DebugLog.log(new StringBuffer("subtitleLanguageCode intcode: ").append(languageIntCode(subtitleLanguageCode)).toString());
	
		if(ProjectSettings.isEmulated())
		{
			DebugLog.log("goToPortal called: ***********************************************");
			DebugLog.log("******************************************************************");
			DebugLog.log("********************  portal launching... ************************");
			DebugLog.log("******************************************************************");
			DebugLog.log("******************************************************************");
		}
		else
		{
			DebugLog.log("launching...");
			// A launch without an item passes a null descriptor.
			servicesCache.showPortal(item == null ? null : item.getContentDescriptor());
		}
	}
	
	// packs the first three characters into one int
	static int languageIntCode(String languageCode) throws IllegalArgumentException
	{
		if(languageCode == null || languageCode.length() < 3)
			throw new IllegalArgumentException(new StringBuffer("languageCode needs 3 characters. Code: ").append(languageCode).toString());
	
		// Addition binds tighter than shift, giving c0<<16 + c1<<8 + c2; "eng" is 101*65536 +
		// 110*256 + 103 = 6647399.
		return (((int)languageCode.charAt(0) << 8) + (int)languageCode.charAt(1) << 8) + (int)languageCode.charAt(2);
	}

}
