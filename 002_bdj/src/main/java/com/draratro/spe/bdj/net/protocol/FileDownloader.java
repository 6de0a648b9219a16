/*
 * Fetches one file by POSTing a request to the session URL over HttpConnection and passing the
 * response stream to a DownloadClient, which writes it under destPath. doGetFile runs the steps in
 * a fixed order: set the URL, connect, set POST, write the parameters, check the response message,
 * open the content stream. It returns at the first non-zero status, and most failures call
 * cleanDestination, which deletes destPath's files and the directory itself. downloadFile depends
 * on the inputStream, client and httpConnection that doGetFile sets, and it stores the resulting
 * SHA-1 for getSha1Digest. Codes used: 3 bad URL, 5 write, read or connect failure, 2 bad reply or
 * other exception, 4 missing content, 13 I/O failure during the copy.
 */
package com.draratro.spe.bdj.net.protocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import com.draratro.spe.bdj.DebugLog;
import com.draratro.spe.bdj.net.HttpConnection;

public class FileDownloader {
    
    /**
     * Content type passed when requesting the response body.
     */
    private static final String OCTET_STREAM_TYPE = "application/octet-stream";
    
    /**
     * A static flag shared by all downloaders. doGetFile clears it, and downloadFile sets it to
     * the static DownloadClient.cancelled value.
     */
    private static boolean busy = false;
    private String fileId = null;
    private BDLiveClient session = null;
    private String destPath = null;
    /**
     * Kept as text; downloadFile parses it with Long.parseLong, so a non-numeric value ends in the
     * generic exception branch with status 2.
     */
    private String fileSize = null;
    /**
     * Null until a copy finishes. It is also null when DownloadClient's size check fails.
     */
    private String sha1Digest = null;
    private InputStream inputStream= null;
    private DownloadClient client = null;
    private HttpConnection httpConnection = null;
    
    public FileDownloader(String fileId, BDLiveClient session, String destPath, String fileSize) {
       this.fileId = fileId;
       this.session = session;
       this.destPath = destPath;
       this.fileSize = fileSize;
    } 
    
    
    /**
     * Returns 0 on success, otherwise the first non-zero code from a connection step or from
     * downloadFile. The caller's DownloadClient is adopted only after every response check passes.
     */
    public int doGetFile(String request, DownloadClient downloadClient, String fileType) {
       
       int status = 0;
       FileDownloader.setBusy(false);
       

       try {
           httpConnection = new HttpConnection();
           try {
        	   httpConnection.setUrlFromString(session.url);
           } 
           catch (MalformedURLException e1) {
        	   cleanDestination();
                 return 3;                 
           }
           
           status = httpConnection.connect();
         
           if(status != 0) {
              cleanDestination();
              return status;
           }
           
           status = httpConnection.setRequestMethod("POST");
         
           if(status != 0) {
              cleanDestination();
              return status;
           }
           
           session.updateActivityTime();
           
           try {
               httpConnection.writeRequestParameters(request);
           } 
           catch (Exception e) {
               cleanDestination();
        	   return 5;
           }
           
           session.updateActivityTime();
           
           /*
            * Check the response from the server.
            */
           String strStatus = null;
           
           try {
        	   strStatus = httpConnection.getResponseMessage();
           }
           catch (Exception ie) {
               DebugLog.log("Exception in getResponse() in doGetFile() " + ie.toString());
               cleanDestination();
               status = 5;
               return status;
           }
           // A null or non-"ok" response message disconnects first. If disconnect fails, its code
           // is returned and the destination is kept; otherwise the result is 2 and the
           // destination is deleted.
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
            	  cleanDestination();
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
                  cleanDestination();
            	  return status;
               }
           }
           
           session.updateActivityTime();
           
           // Get the file content response
           String contentType = OCTET_STREAM_TYPE;
           
           try {
               inputStream  = httpConnection.getContentStream(contentType);
           }
           catch (Exception e) {
               DebugLog.log("Exception in getContent() in doGetFile() " + e.toString());
               cleanDestination();
   	   status = 5;
   	   return status;
   	}
           
           if(inputStream == null) {
   	   status = httpConnection.disconnect();
               if(status!=0)
               {
            	   return status;
               }
               else
               {
            	   status = 4;
                    DebugLog.log("Error in getting response content from server");
                    cleanDestination();
                    return status;
               }
              
           }
           
           // Only a content length of exactly 0 is refused, with status 5. Any other value goes on
           // to the copy.
           if(httpConnection.getContentLength() == 0) {
              DebugLog.log("Error in parsing the response from server");
              status =  5;
              cleanDestination();
              return status;
           }
           
           client = downloadClient;
           status = downloadFile(fileType);
      }
      catch (Exception e) {
          cleanDestination();
    	  status = httpConnection.disconnect();
          if(status!=0)
          {
        	  return status;
          }
          else
          {
        	  DebugLog.log("Exception in retrieveFile() " + e.toString());
        	  status = 2;
          }
      }
        
   return status;
   
  }
    
    public static void setBusy(boolean busy1) { 
        busy = busy1;
    }
    
    public static boolean isBusy() {
        return busy;
    }
    
  /**
   * Writes the content stream to the destination and keeps its SHA-1 digest.
   */
  public int downloadFile(String fileType) { 
  
      int status = 0;
      
      try {          
             
          session.updateActivityTime();
             
          // A non-numeric fileSize throws NumberFormatException here, which the last catch turns
          // into status 2.
          long file_size = Long.parseLong(fileSize);
             
          DebugLog.log("strFileID  ="+fileId+" destPath = "+destPath+" file_size = "+file_size);
          sha1Digest = client.downloadFile(inputStream, fileId, 
                 destPath, session, file_size, fileType);
             
          if (inputStream != null) {
              try {
                  inputStream.close();
              }
              catch (IOException ie) {
            	  httpConnection.disconnect();
            	  throw new IOException("BDLiveFile: Exception occured " +
                          "while downloading the file.");
              }
          }
           
          session.updateActivityTime();
           
          // On success the method's result is the disconnect status. The connection is dropped
          // afterwards.
          status = httpConnection.disconnect();
          httpConnection = null;
             
          // busy takes the value of the shared cancelled flag as it stands after the copy;
          // DownloadClient.downloadFile cleared it at the start.
          setBusy(DownloadClient.cancelled);
             
      }
      catch (java.net.ConnectException ce) {
          DebugLog.log("ConnectException");
          status = httpConnection.disconnect();
          if(status!=0)
          {
        	  return status;
          }
          else
          {
              DebugLog.log("BDLiveFile: " + ce.toString());
              cleanDestination();
              status = 5;
          }
      } 
      catch (IOException ioe) {
          DebugLog.log("IOException");
          status = httpConnection.disconnect();
          if(status!=0)
          {
        	  return status;
          }
          else
          {
              DebugLog.log("BDLiveFile: " + "IOException " +
                     "occured while downloading the file: " + ioe.toString());
              cleanDestination();
              status = 13;
          }
      } 
      catch (Exception e) {
          DebugLog.log("Exception");
    	  status = httpConnection.disconnect();
          if(status!=0)
          {
        	  return status;
          }
          else
          {
        	  DebugLog.log("BDLiveFile: " + "Exception " +
                      "occured while downloading the file: " + e.toString());
        	  status = 2;
          }
      }
   return status;
         
   }
    

   /**
    * Deletes each entry directly inside destPath, then destPath itself, and only logs the results.
    * A non-empty subdirectory fails to delete. Nothing happens when destPath is not a directory.
    */
   private void cleanDestination() {
      File f = new File(destPath);
      
      if(f.isDirectory()) {
         File[] files = f.listFiles();
         if(files.length != 0) {
            for(int i=0; i< files.length; i++) {
               boolean ret = files[i].delete();
               DebugLog.log("Deleted the file "+ret);
            }
         }
         DebugLog.log("Deleting "+f.getName()+" "+f.delete());
      }
   }
   
   public String getSha1Digest() {
       return sha1Digest;
   }
}
