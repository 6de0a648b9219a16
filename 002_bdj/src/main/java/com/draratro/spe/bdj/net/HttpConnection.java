/*
 * Wraps one HttpURLConnection for a single request. The URL is set first, connect creates the
 * connection object, then the request method and form body may be set, and finally the response
 * message, content stream and length are read before disconnect. Most steps report failure as an
 * int code (0 for success, 3, 5 or 6 otherwise); the body and response steps throw a plain
 * Exception instead.
 */
package com.draratro.spe.bdj.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import com.draratro.spe.bdj.DebugLog;

/**
 * Class implementing HTTP connections for the BD-LIVE player
 */
public class HttpConnection 
{
    private URL url = null;
    /**
     * Set only by getContentStream when the content type matches; 0 before that.
     */
    private int contentLength = 0;
    /**
     * Null until connect succeeds; setRequestMethod and writeRequestParameters use it without
     * checking.
     */
    private HttpURLConnection urlConnection = null;

    /**
     * Constructor
     */
    public HttpConnection(){}

    /**
     * Set the URL for this connection
     * @param url URL for this connection
     */
    public void setUrl(URL url) throws MalformedURLException
    {
        this.url = url;    
    }
    
    /**
     * Set the URL for this connection
     * @param url String URL for this connection
     */
    public void setUrlFromString(String url) throws MalformedURLException
    {
        // new URL throws MalformedURLException for an unparsable string or unknown protocol, and
        // it passes straight to the caller.
        setUrl(new URL(url));    
    }

    /**
     * @return URL	
     */
    public URL getUrl()
    {
        return url;    
    }

    /**
     * Initializes the connection
     * @return a non-zero value on error.
     */
    public int connect()
    {
        int errorCode = 0;

        try
        {
            // Only creates the connection object; the cast fails for a URL whose connection is not
            // HTTP-based, which ends as error code 5 below.
            urlConnection = (HttpURLConnection) url.openConnection();
            
            // Output is enabled so writeRequestParameters can later obtain the request body
            // stream.
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setAllowUserInteraction(false);
            
            // Set the request method as GET if it is a HTTPS URL
            if(url.getProtocol().equalsIgnoreCase("https"))
            {
                // Only HTTPS URLs get these settings; plain HTTP keeps the connection's defaults
                // for caching, method and redirects.
                urlConnection.setUseCaches(false);
                urlConnection.setRequestMethod(METHOD_GET);
                urlConnection.setInstanceFollowRedirects(true);
            }
        }
        catch(MalformedURLException e)
        {
            DebugLog.log("MalformedURLException was thrown: " + e.getMessage());
            errorCode = 3;
        }
        catch(IOException e)
        {
            DebugLog.log("IOException was thrown: " + e.getMessage());
            errorCode = 5;
        }
        catch(Throwable e)
        {
            DebugLog.log(e.getClass().getName() + " was thrown: " + e.getMessage());
            errorCode = 5;
        }
        
        return errorCode;
    }

    /**
     * Call connect first, since a null urlConnection raises a NullPointerException that is not
     * caught; returns 0, or 6 when the method name is rejected or can no longer be reset.
     */
    public int setRequestMethod(String method)
    {
        int retval = 0;
        
        try
        {
            urlConnection.setRequestMethod(method);
        }
        catch(ProtocolException e)
        {
        	DebugLog.log("ProtocolException " + e.getMessage());
        	retval = 6;
        }
        
        return retval;
    }

    public void writeRequestParameters(String info) throws Exception
    {
        OutputStreamWriter outputWriter = null;
        
        try
        {
            int content_length = info.length();
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty( "Content-Length", Integer.toString( content_length ));
            
            
            // Getting the output stream opens the connection, so the request properties above must
            // be set before this line.
            outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());   
            outputWriter.write(info);
            outputWriter.flush();
        }
        catch(Throwable e)
        {
            DebugLog.log("HTTPClient: Exception in setRequestParameter() "+e.toString());
            // Any failure, including a null urlConnection, is rethrown as a plain Exception
            // carrying the original text.
            throw new Exception("HTTPClient:Exception in setRequestParameter() "+e.toString());
        }
        finally
        {
            try
            {
                if(outputWriter!=null)
                {
                    outputWriter.close();
                    outputWriter=null;
                }
            }
            catch(IOException e)
            {
                DebugLog.log("HTTPClient: Exception in setRequestParameter() "+e.toString());
                throw new Exception("HTTPClient:Exception in setRequestParameter() "+e.toString());
            }
        }
    }
    
    /**
     * @return String HTTP Response message
     */
    public String getResponseMessage() throws Exception
    {
        if(urlConnection==null)
        {
            DebugLog.log("HTTPClient:Connection is closed");
            return null;
        }
            
        String msg=null;
        
        try
        {
            // getResponseCode sends the request if needed and reads the status line; the code is
            // only logged, and the caller gets the reason phrase, such as OK for 200.
            int httpResponse=urlConnection.getResponseCode();
            DebugLog.log("HTTPClient:getResponseCode = "+httpResponse);
            
            msg=urlConnection.getResponseMessage();
        }
        catch(Throwable e)
        {
            DebugLog.log("HTTPClient:Exception in getResponse()"+e.toString());
            throw new Exception("HTTPClient:Exception in getResponse() "+e.toString());
        }
        return msg;
    }

    /**
     * @param content_type String with the expected content type.
     * @return InputStream provides the connection content.
     */
    public InputStream getContentStream(String content_type) throws Exception
    {
        InputStream contentStream = null;

        try
        {
        	if(urlConnection==null)
            {   
        		DebugLog.log("Connection is closed");
                return null;
            }
	        
            // The match ignores only case, so text/html; charset=utf-8 does not equal text/html; a
            // missing header makes getContentType return null, and that exception is rethrown
            // below.
            if(!urlConnection.getContentType().equalsIgnoreCase(content_type))
            {
                DebugLog.log("HTTPClient:getContent - content type mismatch " + urlConnection.getContentType());
                return null; 
            }
            else
            	contentStream = (InputStream) urlConnection.getContent();
            
            // getContentLength gives -1 when the server sends no length.
            contentLength = urlConnection.getContentLength();
        }
        catch(Exception e)
        {
            DebugLog.log("HTTPClient:Exception in getContent() "+e.toString());
            throw new Exception("HTTPClient:Exception in getContent() "+e.toString());
        }
        return contentStream;
    }

    public int getContentLength()
    {
        return contentLength;
    }
    
    /**
     * Closes the connection to the URL.
     * @return int Returns zero on success and non-zero otherwise.
     */
    public int disconnect()
    {
        int errorStatus=0;
        
        try
        {
            // Without a prior connect there is nothing to close and 0 is returned.
            if(urlConnection != null)
                urlConnection.disconnect();
        }
        catch(Exception e)
        {
            DebugLog.log("HTTPClient:Exception in closeConnection() "+e.toString());
            errorStatus=5;
        }
        return errorStatus;
    }    
    
    //REQUEST METHODS
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_OPTIONS = "OPTIONS";
    public static final String METHOD_TRACE = "TRACE";
    public static final String METHOD_DELETE = "DELETE";
}
