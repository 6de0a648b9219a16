/*
 * Sends one form-encoded POST of the settings query string to a given URL and returns the response
 * body as a single string, or "-1" on failure. Failures record a code in ErrorHandler.errorCode.
 * postRequest stores the parsed URL in a static field that openPostStream then opens, so the two
 * must run in that order.
 */
package com.draratro.dadc.file.helpers;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.utility.SettingsLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpRequester {
	
    private static URL serverUrl;
	
    /**
     * Returns "-1" for a malformed URL, which records code 103, and for any I/O or HTTP failure,
     * where the code set by openPostStream is kept.
     */
    public static String postRequest(String location){
    	String response = "-1";
    	
    	try {
    		DebugLog.log("trying to connect: " + location);
    		serverUrl = new URL(location);   
    	
    	} catch (MalformedURLException exception) {
    		DebugLog.log("ERROR URL " + exception.toString());
    		ErrorHandler.errorCode = 103;
    		return response;
    	}
    	
    	StringBuffer queryString = new StringBuffer("");
    	queryString.append(SettingsLoader.buildQueryString());

    	DebugLog.log("connecting: " + serverUrl + "?" + queryString);
    	
    	try{    		
    		InputStream stream;
    		
    	    if ((stream = openPostStream(queryString.toString())) != null ) {
    	    	response = readAll(stream);
    		}

    	    DebugLog.log("Return value: " + response);

    	} catch (IOException exception){
	        response = "-1";
	        DebugLog.log("error building String from Stream or server error " + exception.toString());
    	}
    	
    	return response;
    }

    /**
     * Writes the query as the request body and returns the response stream only for HTTP 200. A
     * failed write records 104, status 400 records 107 and 500 records 105. Any other status is
     * stored as itself: 404 becomes errorCode 404, which showError handles with the server-down
     * popup.
     */
    private static InputStream openPostStream(String query) throws IOException{
    	    	    	    
    	PrintWriter streamOut = null;
    	int status;
    	int queryLength = query.length();
    	
		HttpURLConnection connection = (HttpURLConnection) serverUrl.openConnection();
		
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Content-Length", Integer.toString(queryLength));
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setAllowUserInteraction(false);

        try{
        	streamOut = new PrintWriter(connection.getOutputStream());
        	streamOut.print(query);
        	streamOut.flush();
        } catch (Exception exception){
        	ErrorHandler.errorCode = 104;
        	throw new IOException("Connection exception " + exception.toString() + " " + 104);
        } finally {
        	if (streamOut != null) {
        		streamOut.close();
        	}
        }

        if ((status = connection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
            return connection.getInputStream();
        }

        DebugLog.log("ERROR connect Server::: " + connection.getResponseCode());
        
        if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
        	DebugLog.log("HTTP_BAD_REQUEST!");
        	ErrorHandler.errorCode = 107;
        	throw new IOException("HTTP_BAD_REQUEST " + status);
        }
        
        if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) {
        	ErrorHandler.errorCode = 105;
        	DebugLog.log("HTTP_INTERNAL ERROR!");
        	throw new IOException("HTTP_INTERNAL ERROR " + status);
        }
        
        ErrorHandler.errorCode = status;
        throw new IOException("unexpected HTTP Status-Code " + status);
    }

    /**
     * Joins the lines with their line breaks dropped, so a body of "a\nb" returns "ab". A null
     * stream gives an empty string.
     */
    private static String readAll(InputStream responseStream) throws IOException{
    	BufferedReader reader;
    	StringBuffer response = null;
     
    	response = new StringBuffer();

    	if (responseStream != null) {
    		reader = new BufferedReader(new InputStreamReader(responseStream));
    		String line;
    		while ((line = reader.readLine()) != null) {
    			response.append(line);
    		}
    	}
    	return response.toString();
    }
}
