/*
 * Wraps one HttpURLConnection for a single request and response, reporting failures as integer
 * codes or as a plain Exception carrying the cause's text. The order of calls is setUrl,
 * openConnection, optionally setRequestMethod, writeParameters to send a form-encoded body,
 * getResponseMessage and getContentStream to read the reply, and closeConnection to disconnect.
 * The connection field is shared state: openConnection creates it and every later call works on
 * it.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

/**
 * Handle HTTP connections
 */
public class ServerConnection {
    // public constants
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_OPTIONS = "OPTIONS";
    public static final String METHOD_TRACE = "TRACE";
    public static final String METHOD_DELETE = "DELETE";

    // private member var
    private URL url = null;
    /**
     * Stays zero until getContentStream succeeds, then holds the server's Content-Length, which
     * HttpURLConnection reports as -1 when unknown.
     */
    private int contentLength = 0;
    private HttpURLConnection connection = null;

    /**
     * Set the url (for connection)
     */
    public void setUrl(URL url) throws MalformedURLException {
        this.url = url;
    }

    /**
     * Set the url (for connection)
     */
    public void setUrl(String url) throws MalformedURLException {
        // The URL constructor throws MalformedURLException for an unparseable string, and it
        // passes straight to the caller.
        URL urlObj = new URL(url);

        setUrl(urlObj);
    }

    public URL getUrl() {
        return this.url;
    }

    /**
     * Open an http connection
     * 
     * @note Call this function before setting any request method
     */
    public int openConnection() {
        int errorCode = 0;

        try {
            connection = (HttpURLConnection) url.openConnection();

            // Output is enabled up front because writeParameters sends the request body through
            // getOutputStream.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setAllowUserInteraction(false);

            // Only https URLs get caches off, GET set explicitly and redirects followed; plain
            // http keeps the connection's defaults.
            if (url.getProtocol().equalsIgnoreCase("https")) {
                connection.setUseCaches(false);
                connection.setRequestMethod(METHOD_GET);
                connection.setInstanceFollowRedirects(true);
            }

        } catch (MalformedURLException mue) {
            Logger.log("MalformedURLException was thrown: "
                    + mue.getMessage());
            // Returns 3 for a malformed URL, 5 for an I/O or any other failure, and 0 on success.
            errorCode = 3;
        } catch (IOException ioe) {
            Logger.log("IOException was thrown: " + ioe.getMessage());
            errorCode = 5;
        } catch (Throwable t) {
            Logger.log(t.getClass().getName() + " was thrown: " + t.getMessage());
            errorCode = 5;
        }

        return errorCode;
    }

    /**
     * Sets the request method for this connection
     */
    public int setRequestMethod(String method) {
        int errorCode = 0;

        try {
            // Needs openConnection first, since connection is null until then; the method must
            // also be set before the body is written.
            connection.setRequestMethod(method);
        } catch (ProtocolException pe) {
            Logger.log("ProtocolException " + pe.getMessage());
            // Returns 6 when HttpURLConnection rejects the method name or the connection is
            // already made.
            errorCode = 6;
        }

        return errorCode;
    }

    /**
     * Write the parameters into the http connection
     */
    public void writeParameters(String param) throws Exception {
        int paramLength = 0;
        OutputStreamWriter wr = null;

        try {
            paramLength = param.length();
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Content-Length is the string's char count, e.g. "a=1&b=2" gives 7.
            connection.setRequestProperty("Content-Length", Integer
                    .toString(paramLength));
            // Calling getOutputStream makes the connection; any failure here or in the headers
            // above is logged and rethrown as a plain Exception.
            wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(param);
            wr.flush();
        } catch (Throwable t) {
            Logger.log("HTTPClient: Exception in setRequestParameter() "
                    + t.toString());
            throw new Exception("HTTPClient:Exception in setRequestParameter() "
                    + t.toString());
        } finally {
            // Closing the writer also closes the request body stream; a failed close is rethrown
            // the same way.
            if (wr != null) {
                try {
                    wr.close();
                    wr = null;
                } catch (IOException ioe) {
                    Logger.log("HTTPClient: Exception in setRequestParameter() "
                            + ioe.toString());
                    throw new Exception(
                            "HTTPClient:Exception in setRequestParameter() "
                                    + ioe.toString());
                }
            }
        }
    }

    /**
     * After a successful write parameters call, use this method to get the
     * response message from the server
     */
    public String getResponseMessage() throws Exception {
        String respMsg = null;

        if (connection == null) {
            // Null is returned when openConnection never created a connection.
            Logger.log("HTTPClient:Connection is closed");
        } else {
            try {
                // getResponseCode sends the request if it has not been sent yet and reads the
                // status line; getResponseMessage then returns its text, e.g. "OK" for 200.
                Logger.log("HTTPClient:getResponseCode = "
                        + connection.getResponseCode());
                respMsg = connection.getResponseMessage();
            } catch (Throwable t) {
                Logger.log("HTTPClient:Exception in getResponse()"
                        + t.toString());
                throw new Exception("HTTPClient:Exception in getResponse() "
                        + t.toString());
            }
        }

        return respMsg;
    }

    /**
     * Get the content (data response) from the server
     */
    public InputStream getContentStream(String contentType) throws Exception {
        InputStream ins = null;

        try {
            if (connection == null) {
                Logger.log("Connection is closed");
            } else if (connection.getContentType().equalsIgnoreCase(
                    contentType)) {
                // Check if the content type matches or not
                ins = (InputStream) connection.getContent();
                contentLength = connection.getContentLength();
            } else {
                Logger
                        .log("HTTPClient:getContent - content type mismatch "
                                + connection.getContentType());
            }
        } catch (Exception ex) {
            Logger.log("HTTPClient:Exception in getContent() " + ex.toString());
            throw new Exception("HTTPClient:Exception in getContent() "
                    + ex.toString());
        }

        return ins;
    }

    public int getContentLength() {
        return this.contentLength;
    }

    /**
     * Close the connection with the http server
     */
    public int closeConnection() {
        int errorCode = 0;

        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception e) {
            Logger.log("HTTPClient:Exception in closeConnection() "
                    + e.toString());
            // Returns 0 when disconnect succeeds or there was no connection, and 5 if disconnect
            // throws.
            errorCode = 5;
        }

        return errorCode;
    }
}
