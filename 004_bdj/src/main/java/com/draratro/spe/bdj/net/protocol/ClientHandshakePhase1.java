package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.ServerConnection;
import com.draratro.spe.bdj.net.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * Implements the client side of phase 1 of the client handshake protocol.
 * The connection communicates with the server and executes this phase.
 */


public class ClientHandshakePhase1
{
	private static final String XML_CONTENT_TYPE = "text/xml;charset=UTF-8";

	/**
	 * Performs the operations for phase 1 of the client handshake protocol and
	 * returns the error code. It opens a connection to the server, sets
	 * the request method, and writes the contents.  It then retrieves the
	 * response and parses it.
	 * @param request The request context for this BD-LIVE invocation
	 * @param paramsMap The post data to be sent to the server
 	 * @param holdResponse Receives the values taken from the server response
	 * @return errorCode The return code for phase 1.
	 */      		
	public static int clientHandshakeP1( BdLiveRequest request, String paramsMap, String[] holdResponse )
	{
		// Return codes used here: 0 success, 2 bad or missing response, 3 bad URL, 4 no content or
		// close failure, 5 I/O error; codes from ServerConnection and DownloadProtocol are passed
		// through.
		int errorCode = 0;
		ServerConnection client = new ServerConnection();
		
		try
		{
			try
			{
				client.setUrl( request.serverUrl );
				
			} catch( MalformedURLException e ) {
					return 3;
			}
			
			errorCode = client.openConnection();
			
			if( errorCode != 0 )
				return( errorCode );	
			
			errorCode = client.setRequestMethod("POST");
			
			if( errorCode != 0 )
				return( errorCode );	
			
			request.updateProgress();
			
			try
			{
				client.writeParameters( paramsMap );
				
			} catch( Exception e ) {
				return( 5 );
			}

			request.updateProgress();
			
			errorCode = readPhase1Response( request, client, holdResponse );

			if( errorCode != 0 )
				return( errorCode );
			
			// All three slots must be filled, and holdResponse must hold at least three entries.
			if( ( holdResponse[0] == null ) || ( holdResponse[1] == null ) || ( holdResponse[2] == null ) )
			{
				Logger.log("ClientHandshakeP1: Error in executing Client Handshake Phase 1");
				
				errorCode = client.closeConnection();
				
				return( 2 );
			}
		} catch( Exception e ) {
				
			errorCode = client.closeConnection();
			
			if( errorCode != 0 )
				return( errorCode );
			
			Logger.log("ClientHandshakeP1: Error in executing Client Handshake Phase 1");
	    	
	    	return( 2 );
		}
		
		return( errorCode );

 	} // clientHandshakeP1


	/**
	 * Reads and parses the Handshake Phase 1 response sent by the server.
	 *
	 * @param request The request context for this BD-LIVE invocation
	 * @param client The open connection to the server
	 * @param holdResponse Receives the handshake information parsed 
	 */
	private static int readPhase1Response( BdLiveRequest request, ServerConnection client , String[] holdResponse )
	{
		int errorCode = 0;
		
		try
		{
			
			InputStream in = null;
			
			request.updateProgress();
			
			String responseStr;
			
			try
			{
				responseStr = client.getResponseMessage();
				
			} catch( Exception e ) {
					Logger.log(new StringBuffer().append("Exception in getResponse() in doClientHandshakeP1() ").append(e.toString()).toString());
					 	return 5;
			}
			
			if( responseStr == null )
			{
				errorCode = client.closeConnection();
				if( errorCode != 0 )
					return( errorCode );
				
				Logger.log("Error in getting the response from the server");
				   	
				return( 2 );
			}
			
			// The status message must be "ok", ignoring case; anything else closes the connection
			// and returns 2.
			if( !( responseStr.equalsIgnoreCase( "ok" ) ) )
			{
				errorCode = client.closeConnection();
				if( errorCode != 0 )
					return( errorCode );
				
				Logger.log(new StringBuffer().append("Error response from server ").append(responseStr).toString());
				   	
				return( 2 );
			}
			
			request.updateProgress();
			
			try
			{
				in = client.getContentStream( XML_CONTENT_TYPE );
				
			} catch( Exception e ) {
					Logger.log(new StringBuffer().append("Exception in getContent() in doClientHandshakeP1() ").append(e.toString()).toString());
					return 5;
			}
			
			if( in == null )
			{
				errorCode = client.closeConnection();
				
				if( errorCode != 0 )
					return( errorCode );
				
				Logger.log("Error in getting response content from server");
				   	
				return( 4 );
			}
			
			request.updateProgress();
			
			DownloadProtocol download = new DownloadProtocol();
			
			String[] pStr = download.parseHandshake1(in);
			
			// A parse error code is returned before the stream and connection are closed.
			if( download.getErrorCode() != 0 )
				return( download.getErrorCode() );
			
			if( in != null )
			{
				try
				{
					in.close();
					
				}	catch( IOException e ) {
						errorCode = client.closeConnection();
						
						if( errorCode != 0 )
							return( errorCode );
						
						Logger.log(new StringBuffer().append("IOException in doClientHandshakeP1() ").append(e.toString()).toString());
					 	return 4;
				}
			}
			
			request.updateProgress();
			
			errorCode = client.closeConnection();
			
			if( errorCode != 0 )
				return( errorCode );
			
			client = null;
			
			if( pStr == null )
			{
				Logger.log("Error in parsing the response from server");
				
				return( 2 );
			}
			else
			{
				// The counter field starts after a 5-character prefix and is parsed as decimal;
				// count+1 is sent as lower-case hex, so 41 gives "2a".
				int countInt = Integer.parseInt( pStr[2].substring( 5, pStr[2].length() ) );
				
				//Count++
				String count = Integer.toHexString( countInt + 1 ).toLowerCase();
				
				// The cookie value begins after a 7-character prefix and is parsed as decimal
				// before hex conversion.
				String cookie = HexUtil.toHex( Integer.parseInt( pStr[1].substring( 7, pStr[1].length() ) ) );
				
				//varification hash = 1st phase
				
				holdResponse[0] = HandshakeUtil.computeHandshakeHash( pStr[0].substring( 10, pStr[0].length() ), cookie, count ).toLowerCase();
				
				//server unique ID
				holdResponse[1] = pStr[3].substring( 10, pStr[3].length() );
				
				//current counter
				holdResponse[2] = pStr[2].substring( 5, pStr[2].length() );
			}
		} catch( Exception e ) {
				// client is already null when the failure comes after closeConnection.
				if( client != null )
					errorCode = client.closeConnection();
				
				if( errorCode != 0 )
					return( errorCode );
				
				Logger.log(new StringBuffer().append("Exception in doClientHandshakeP1() ").append(e.toString()).toString());
				
				return( 2 );
		}
		
		return( errorCode );
	} // readPhase1Response()

} // class ClientHandshakePhase1
