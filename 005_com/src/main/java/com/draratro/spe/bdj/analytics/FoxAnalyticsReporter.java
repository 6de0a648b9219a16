/*
 * Forwards playback events to a FoxAnalyticsController and turns every failure into a log line
 * instead of an exception. The single instance builds the controller once, and only when project
 * settings enable analytics. If analytics are off or construction fails, controller stays null and
 * each report method returns without sending. Video add-on reports read the description and type
 * from the BdjVideo and map the type through TrackTypeNames.toDisplayName. onTitleChanged maps a
 * title number to the matching stop report.
 */
package com.draratro.spe.bdj.analytics;

import com.aldavik.dds.analytics.FoxAnalyticsController;
import com.draratro.spe.bdj.BDJApp;
import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.media.BdjVideo;
import com.draratro.spe.bdj.media.VideoManager;
import com.draratro.spe.bdj.patching.fox.titles.FeaturePlaybackTitle;
import com.draratro.spe.bdj.patching.fox.titles.VamPlaybackTitle;
import com.draratro.spe.bdj.settings.ProjectSettings;
import com.draratro.spe.bdj.utility.TrackTypeNames;

public class FoxAnalyticsReporter 
{
	private FoxAnalyticsController controller;
	private static FoxAnalyticsReporter instance;
	
	/**
	 * Cached in a static field; its class name becomes the controller's id string.
	 */
	static Class reporterClass;
	
	private FoxAnalyticsReporter()
	{
		// Special case.  The disc has analytics turned off.  There is really
		// no reason to create the foxAnalyticsController.
		if (!ProjectSettings.getInstance().isAnalyticsEnabled())
		{
			DebugLog.log("analytics are not enabled on this disc. will not create the foxAnalyticsController obj");
		}
		else
		{
			try
			{
				if (reporterClass == null)
				{
					try
					{
						reporterClass = Class.forName("com.aldavik.sdac.template.fd.StandardMenuXlet");
					}
					catch (ClassNotFoundException e)
					{
						// Turns a failed load into an Error so the outer catch of Throwable
						// handles it, logging the text and leaving controller null.
						throw new NoClassDefFoundError(e.getMessage());
					}
				}
				
				String id = reporterClass.getName();
				// Anything thrown here is caught below, so controller stays null and analytics
				// stay off for the singleton's whole life.
				this.controller = new FoxAnalyticsController(id, BDJApp.getInstance().getXletContext());
			}
			catch (Throwable t)
			{
				DebugLog.log("could not initialize analytics controller: " + t.toString());
			}
		}
	}
	
	public static FoxAnalyticsReporter getInstance()
	{
		if (instance == null)
		{
			instance = new FoxAnalyticsReporter();
		}
		return instance;
	} 
	
	private FoxAnalyticsController getController()
	{
		return this.controller;
	}

	public void reportVamStopped(BdjVideo video)
	{
		if (getController() == null)
		{
			return;
		}

		try
		{
			// Videos without analytics data are skipped silently; any other failure is logged as a
			// stack trace.
			if (video.hasAnalytics()) 
			{
				DebugLog.log("Reporting Fox analytics : standaloneVAMStopped : type : " + video.getAnalyticsType() + " desc : " + video.getAnalyticsDesc());   					
				getController().standaloneVAMStopped(video.getAnalyticsDesc(), TrackTypeNames.toDisplayName(video.getAnalyticsType()));
			}
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}
	
	public void reportVamStarted(BdjVideo video)
	{
		if (getController() == null)
		{
			return;
		}


		try
		{
			if (video.hasAnalytics()) 
			{
				DebugLog.log("Reporting Fox analytics : standaloneVAMStarted : type : " + video.getAnalyticsType() + " desc : " + video.getAnalyticsDesc());   					
				getController().standaloneVAMStarted(video.getAnalyticsDesc(), TrackTypeNames.toDisplayName(video.getAnalyticsType()));
			}
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}
	
	public void reportMovieStarted()
	{
		if (getController() == null)
		{
			return;
		}

		try
		{
			DebugLog.log("FoxAnalytics.movieStarted() sent");
			getController().movieStarted();
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}

	public void reportMovieStopped()
	{
		if (getController() == null)
		{
			return;
		}

		try
		{
			DebugLog.log("FoxAnalytics.movieStopped() sent");
			getController().movieStopped();
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}

	public void reportStop()
	{
		if (getController() == null)
		{
			return;
		}

		try
		{
			DebugLog.log("FoxAnalytics.stop() sent");
			getController().stop();	
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}

	public void reportInMovieVam(String desc, String type)
	{
		if (getController() == null)
		{
			return;
		}

		// A missing description or type means nothing is sent; unlike the other reports, a failure
		// here logs only the exception text.
		if (desc == null || type == null)
		{
			return;
		}

		try
		{
			DebugLog.log("FoxAnalytics.inMovieVAMExecuted() sent w/ " + type + ", " + desc);
			getController().inMovieVAMExecuted(desc, TrackTypeNames.toDisplayName(type));
		}
		catch (Throwable t)
		{
			DebugLog.log("failed to send inMovieVAMAnalytics - " + t.toString());
		}		
	}

	public void reportRateChanged(float rate)
	{
		if (getController() == null)
		{
			return;
		}
		
		try
		{
			DebugLog.log("FoxAnalytics.onMovieRateChanged( " + rate + " ) sent");	
			getController().onMovieRateChanged(rate);
		}
		catch (Throwable t)
		{
			DebugLog.logStackTrace(t);
		}
	}

	public void onTitleChanged(int titleNumber)
	{
		// Title numbers come from the VAM and feature title singletons, and any other title sends
		// nothing. The VAM stop report uses whatever video VideoManager returns as current at the
		// time of the call.
		if (titleNumber == VamPlaybackTitle.getInstance().getTitleNumber())
		{
			FoxAnalyticsReporter.getInstance().reportVamStopped(VideoManager.getInstance().getCurrentVideo());
		}
		else if (titleNumber == FeaturePlaybackTitle.getInstance().getTitleNumber())
		{
			FoxAnalyticsReporter.getInstance().reportMovieStopped();
		}
	}
}
