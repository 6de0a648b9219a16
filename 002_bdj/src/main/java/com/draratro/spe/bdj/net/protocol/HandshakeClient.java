/*
 * Runs the client side of handshake phase two: it POSTs a request to the session URL and returns
 * the session id and session salt through the caller's two-slot array. clientHandshake sets the
 * URL, connects, sets POST and writes the parameters. clientHandshakeP2 then checks the response
 * message, parses the XML body with DownloadClient.parseHandshake2Response and strips the name
 * prefixes. Both return 0 on success and otherwise the first non-zero code: 3 bad URL, 5 I/O
 * failure writing or reading, 2 bad or unparsable reply, 4 missing content, 7 failure status
 * reported by the server.
 */
package com.draratro.spe.bdj.net.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.HttpConnection;

public class HandshakeClient {    
    
    /**
     * Content type expected for the XML reply body.
     */
    private static final String XML_CONTENT_TYPE =  "text/xml;charset=UTF-8";

    /**
     * Posts the handshake request and stores the session id and session salt
     * from the reply in response[0] and response[1].
     */
    public static int clientHandshake(BDLiveClient session, String request, String[] response) {
      
        HttpConnection httpConnection = new HttpConnection();
        try {
        	httpConnection.setUrlFromString(session.url);
        } 
        catch (MalformedURLException e1) {
              return 3;
              
        }
              
        int status = 0;
        
        status = httpConnection.connect();
      
        if(status != 0) {
           return status;
        }
        
        status = httpConnection.setRequestMethod("POST");
      
        if(status != 0) {
           return status;
        }
        
        session.updateActivityTime();
        
        try {
     	   httpConnection.writeRequestParameters(request);
        } 
        catch (Exception e) {
     	   return 5;
        }
        
        session.updateActivityTime();
        
        status = clientHandshakeP2(session, httpConnection, response);
        
        if(status != 0) {
           return status;
        }
        // response must have at least two slots. A zero status with either slot still null counts
        // as failure: the connection is disconnected, and the result is 2 unless disconnect
        // returns its own code.
        if((null == response[0]) || (response[1] == null)){
           DebugLog.log("ClientHandshakeP2: Error in executing Client Handshake Phase 2" );
           status = httpConnection.disconnect();
           if(status!=0)
        	   return status;
           status = 2;
        }
      
        return status;        
  }
    
    /**
     * Reads and parses the server reply of handshake phase 2 into response.
     */
    private static int clientHandshakeP2(BDLiveClient session, HttpConnection httpConnection, String[] response) {
          int status = 0;
         
          try {
              session.updateActivityTime();
            
              String strStatus = null;
             
              try {
                  strStatus = httpConnection.getResponseMessage();
              }
              catch (Exception ie) {
                  DebugLog.log("Exception in getResponse() in doClientHandshakeP2() " + ie.toString());
                  status = 5;
                  return status;
              }

              // A null or non-"ok" message disconnects, then returns disconnect's code if it is
              // non-zero, otherwise 2.
              if (strStatus == null) {
            	  status = httpConnection.disconnect();
                  if(status!=0)
                  {
                	  return status;
                  }
                  else
                  {
                	  status = 2;
                      DebugLog.log("Error in getting the response from the server");
                      return status;
                  }
                }
              else if(!strStatus.equalsIgnoreCase("ok")) {
            	  status = httpConnection.disconnect();
                  if(status!=0)
                  {
                	  return status;
                  }
                  else
                  {
                      status = 2;
                      DebugLog.log("Error response from server " + strStatus);
                      return status;
                  }
              }
            
              session.updateActivityTime();
            
              InputStream in = null;
              DownloadClient downloadClient = null;
            
              // Failing to get the body returns 5 without disconnecting.
              try {
                  in = httpConnection.getContentStream(XML_CONTENT_TYPE);
              }
              catch (Exception e) {
                  DebugLog.log("Exception in getContent() in doClientHandshakeP2() " + e.toString());
                  status = 5;
                  return status;
              }

              if(in == null) {
            	  status = httpConnection.disconnect();
                  if(status!=0)
                  {
                	  return status;
                  }
                  else
                  {
                      status = 4;
                      DebugLog.log("Error in getting response content from server");
                      return status;
                  }
              }
           
              session.updateActivityTime();

              downloadClient = new DownloadClient();
            
              // parseHandshake2Response never throws. It returns null with status 7 for a failure
              // status, null with status 0 for a malformed reply, and two null slots when the root
              // is empty.
              String[] parsed = downloadClient.parseHandshake2Response(in);
                       
              status = downloadClient.getStatus();
            
              // A non-zero parser status, 7 for a failure the server reports, is returned as is.
              if (status != 0) {
                  return status;
              }                 

              if (in != null) {
                  try {
                      in.close();
                  }
                  catch (IOException ie) {
                	  status = httpConnection.disconnect();
                      if(status!=0)
                      {
                    	  return status;
                      }
                      else
                      {
                          status = 4;
                          DebugLog.log("IOException in doClientHandshakeP2() " + ie.toString());
                          return status;
                      }
                  }
              }
           
              session.updateActivityTime();
              
              status = httpConnection.disconnect();
              if(status!=0)
              {
            	  return status;
              }
              // After this point the catch block skips disconnect, as the connection is null.
              // That code is reached only through the substring lines below.
              httpConnection = null;
            
              // The prefixes "sessionid^" and "sessionsalt^" are 10 and 12 characters long, so
              // "sessionid^ab12" gives "ab12". When the parser returned two null slots, substring
              // throws and the catch yields 2.
              if (parsed != null) {
                  // strip the "sessionid^" and "sessionsalt^" prefixes
                  response[0] = parsed[0].substring(10, parsed[0].length());
                  response[1] = parsed[1].substring(12, parsed[1].length());
              }
              else {
                  status =  2;
                  DebugLog.log("Error in parsing the response from server");
                  return status;
              }
          }
          catch (Exception e) {        	  
        	  // Each exception ends in status 2 unless a still-open connection fails to
        	  // disconnect, in which case its code is returned.
        	  status = (httpConnection != null) ? httpConnection.disconnect() : 0;
              if(status!=0)
              {
            	  return status;
              }
              else
              {
            	  status = 2;
	              DebugLog.log("Exception in doClientHandshakeP2() " + e.toString());
	              return status;
              }
          }
          return status;
      }    

}
