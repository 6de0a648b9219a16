package com.draratro.dadc.file.helpers.network;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.net.MalformedURLException;

/**
 * Requests application tokens from the token server, retrying while none is returned.
 */
public final class TokenClient {
	private int maxRetries, retryDelaySeconds;
	/**
	 * Shared by all instances: the first successful connect fixes the URL for the whole process.
	 */
	private static ServerConnection connection = null;
	private String serverUrl = SettingsLoader.serverToken;
	
	public TokenClient() {
		maxRetries = SettingsLoader.messageTimeoutSec;
		retryDelaySeconds = SettingsLoader.retryDelaySec;
	}
	
	//Creates the shared server connection once from the configured server URL
	public final boolean connect() {
		if (connection == null)	{
			if(SettingsLoader.emulatorMode && serverUrl.indexOf("https://") != -1){
				serverUrl = "http://" + serverUrl.substring("https://".length()); //emulator mode uses plain http
			}
			try {
				connection = new ServerConnection(serverUrl);
			}
			catch (MalformedURLException e)	{
				connection = null;
				DebugLog.log("Checkserver failed. " + serverUrl);
				DebugLog.logThrowable(e);
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Runs the handshake and requests the token for the given operator id.
	 * @param operatorid
	 * @return the token, the handshake error code as a string, or null
	 */
	public final String getToken(String operatorid)	{
		String token = null;
		int retries = 0;

		if (connect())	{
			int err = 0;
			// A failed handshake returns its code as text, such as "4", and is not retried.
			if ((err = connection.handshake(null, null)) != 0){
				DebugLog.log("ERROR: HANDSHAKE FAILED " + err);

				return String.valueOf(err);
			}
			token = connection.getToken(operatorid);
		}

		// retries grows by retryDelaySeconds per attempt, so maxRetries limits the total seconds
		// waited: 30 and 5 allow six retries.
		while ((token == null) && (connection != null) && (retries < maxRetries)) {
			try	{
				// Interrupts are ignored and the loop keeps retrying.
				Thread.sleep(retryDelaySeconds * 1000);
			}
			catch (InterruptedException e) {}

			token = connection.getToken(operatorid);
			DebugLog.log(retries + "* getToken::::: " + (token != null));
			
			retries += retryDelaySeconds;
		}
		
		return token;
	}
}
