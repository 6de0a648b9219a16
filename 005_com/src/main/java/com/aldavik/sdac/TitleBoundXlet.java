/*
 * Looks up another application in the DVB application database, starts it when its reported state
 * is non-zero, then binds to its remote TitleServer through the IXC registry and reports the
 * current title from PSR 4. initXlet must run first, because it stores the context that bindServer
 * uses. On destroy, it binds again if needed and reports that the title stopped. Every failure is
 * only logged through TitleLog and never rethrown.
 */
package com.aldavik.sdac;

import com.draratro.spe.bdj.TitleServer;
import com.draratro.spe.bdj.utility.RegisterStore;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppsDatabase;

public class TitleBoundXlet implements Xlet {
	static final long titleCode = 7669;
	XletContext xletContext;
	TitleServer titleServer;
	/**
	 * Read as hexadecimal for the AppID ("4601" gives 0x4601) and used as written in the IXC
	 * lookup name.
	 */
	public static String appId = "4601";
	private static AppsDatabase appsDatabase = null;

	public void initXlet(XletContext ctx) {
		xletContext = ctx;
	}

	public void startXlet() {
		TitleLog.log("Title Client startXlet ~~~~~~~~~~~~");
		try {
			AppID AppId = null;
			TitleLog.log("appID = " + appId);

			appsDatabase = AppsDatabase.getAppsDatabase();

			AppId = new AppID(0x7fff7379, Integer.parseInt(appId, 16));
			AppProxy proxy = appsDatabase.getAppProxy(AppId);

			// The raw state is compared with 0, so start is requested only for a non-zero state.
			if (proxy.getState() != 0)
				proxy.start();
			// If the lookup fails, titleServer is not set and the title notification below is
			// skipped.
			bindServer(xletContext);
			// PSR 4: current title number
			if (titleServer != null)
				titleServer.titleStarted(RegisterStore.getInstance().getPsr(4));
		} catch (Throwable t) {
			TitleLog.log("Throwable (startXlet)" + t.toString());
		}

	}

	public void destroyXlet(boolean arg0) {
		TitleLog.log("destroyXlet");
		try {
			// Binds here only when startXlet never obtained a server, so the stop notification can
			// still be sent.
			if (titleServer == null)
				bindServer(xletContext);
			if (titleServer != null)
				titleServer.titleStopped(RegisterStore.getInstance().getPsr(4));
		} catch (Throwable t) {
			TitleLog.log("Throwable (destroyXlet)" + t.toString());
		}
		TitleLog.log("destroyXlet done");
	}

	public void pauseXlet() {
		TitleLog.log("pauseXlet");

	}

	/*
	 * The client calls the lookup method and gets a client stub (proxy)
	 * implementing TitleServer interface.
	 */
	public void bindServer(XletContext ctx) {
		try {
			String orgId = (String) ctx.getXletProperty("dvb.org.id");
			TitleLog.log("orgId = " + orgId);

			// With orgId "1" this gives "/1/4601/titleserver".
			String resourceName = "/" + orgId + "/" + appId + "/titleserver";
			java.rmi.Remote obj = org.dvb.io.ixc.IxcRegistry.lookup(ctx,
					resourceName);
			TitleLog.log("is obj null?" + (obj == null));
			// A null lookup result sets titleServer to null; an object of the wrong type throws,
			// which is caught below and leaves the previous value.
			titleServer = (TitleServer) obj;
		} catch (Throwable t) {
			TitleLog.log("ImportRMI:Throwable" + t.toString());
		}
	}

	private void listServers() {
		String[] results = org.dvb.io.ixc.IxcRegistry.list(xletContext);
		if (results == null) {
			TitleLog.log("No Servers found");
		} else {
			TitleLog.log("Discovered " + results.length + " servers");
			for (int i = 0; i < results.length; i++)
				TitleLog.log(i + ":" + results[i]);
		}
	}

	public void onAppStateChange(AppStateChangeEvent arg0) {
	}
}
