package com.draratro.spe.bdj.net.protocol;

import com.draratro.spe.bdj.Logger;
import com.draratro.spe.bdj.net.ServerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

/**
 * Implements the client side of phase 2 of the client handshake protocol.
 * The connection communicates with the server and executes this phase.
 */

public class ClientHandshakePhase2
{
	private static final String XML_CONTENT_TYPE = "text/xml;charset=UTF-8";

	/**
	 * Performs the operations for phase 2 of the client handshake protocol and
	 * returns the error code. It opens a connection to the server, sets
	 * the request method, and writes the contents.  It then retrieves the
	 * response and parses it.
	 * @param request The request context for this BD-LIVE invocation
	 * @param paramsMap The post data to be sent to the server
 	 * @param holdResponse Receives the values taken from the server response
	 * @return errorCode The return code for phase 2.
	 */      		
	public static int clientHandshakeP2( BdLiveRequest request, String paramsMap, String[] holdResponse )
	{
		// Unlike phase 1, only the read step is wrapped in a try; exceptions from openConnection
		// or setRequestMethod leave this method.
		int errorCode = 0;
		
		ServerConnection client = new ServerConnection();
		
		try
		{
			client.setUrl( request.serverUrl );
			
		} catch( MalformedURLException e ) {
				return 3;
		}
		
		errorCode = client.openConnection();
		
		if( errorCode != 0 )
			return( errorCode );	
		
		errorCode = client.setRequestMethod( "POST" );

		if( errorCode != 0 )
			return( errorCode );	
		
		request.updateProgress();
		
		try
		{
			client.writeParameters( paramsMap );
			
		} catch( Exception e ) {
				return 5;
		}
		
		request.updateProgress();
		
		errorCode = readPhase2Response( request, client, holdResponse );

		if( errorCode != 0 )
			return( errorCode );

		// Phase 2 yields two values, so holdResponse needs at least two entries.
		if( ( holdResponse[0] == null ) || ( holdResponse[1] == null ) )
		{
			Logger.log("ClientHandshakeP2: Error in executing Client Handshake Phase 2");
			
			errorCode = client.closeConnection();
			
			if( errorCode != 0 )
				return( errorCode );
			
			return( 2 );
		}

		return( errorCode );
		
 	} // clientHandshakeP2


	/**
	 * Reads and parses the Handshake Phase 2 response sent by the server.
	 *
	 * @param request The request context for this BD-LIVE invocation
	 * @param client The open connection to the server
	 * @param holdResponse Receives the handshake information parsed 
	 */
	private static int readPhase2Response( BdLiveRequest request, ServerConnection client , String[] holdResponse )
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
					Logger.log(new StringBuffer().append("Exception in getResponse() in doClientHandshakeP2() ").append(e.toString()).toString());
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
					Logger.log(new StringBuffer().append("Exception in getContent() in doClientHandshakeP2() ").append(e.toString()).toString());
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
			
			String[] pStr = download.parseHandshake2( in );
			
			// As in phase 1, a parse error returns before in and the connection are closed.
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
						
						Logger.log(new StringBuffer().append("IOException in doClientHandshakeP2() ").append(e.toString()).toString());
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
				// Drops fixed prefixes of 10 and 12 characters; shorter fields throw, and the
				// outer catch returns 2.
				holdResponse[0] = pStr[0].substring( 10, pStr[0].length() );

				holdResponse[1] = pStr[1].substring( 12, pStr[1].length() );
			}
		} catch( Exception e ) {
				
				if( client != null )
					errorCode = client.closeConnection();
				
				if( errorCode != 0 )
					return( errorCode );
				
				Logger.log(new StringBuffer().append("Exception in doClientHandshakeP2() ").append(e.toString()).toString());
				
				return( 2 );
		}
		
		return( errorCode );
	} // readPhase2Response()
	
} // class ClientHandshakePhase2
