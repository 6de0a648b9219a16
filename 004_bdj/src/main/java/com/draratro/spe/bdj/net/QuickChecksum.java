/*
 * Computes a SHA-1 fingerprint of a large file from a sample of byte ranges instead of the whole
 * file. quickChecksum picks sixteen random chunk positions and lengths once, encodes them as a hex
 * string and keeps it in a static cache. It then passes the string to computeChecksum, which
 * decodes the ranges with parseOffsets, reads each one with readRange and hashes them in order.
 * Later calls reuse the cached string, so the sample stays fixed while the class is loaded.
 */
package com.draratro.spe.bdj.net;

import com.draratro.spe.bdj.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;

public class QuickChecksum
{
	/**
	 * Null or empty means no sample has been generated yet; once set, it is reused for any
	 * filePath.
	 */
	private static String cachedChecksumString = null;

	/**
	 * Returns offset and length pairs at even and odd indexes; a string shorter than 96 characters
	 * or holding non-hex text throws, and computeChecksum catches that.
	 */
	public static long[] parseOffsets(String qcsString)
	{
		int arrayIndex, arraySize = 8;
		long[] offsetsList;

		offsetsList = new long[ arraySize ];

		// each entry is 24 hex characters: a 16 digit offset followed by an 8 digit length
		for(arrayIndex = 0; arrayIndex < arraySize; arrayIndex += 2 )
		{
			offsetsList[ arrayIndex ] = Long.parseLong( qcsString.substring( (arrayIndex/2) * 24, 16 + (arrayIndex/2) * 24 ), 16 );
			offsetsList[ arrayIndex+1 ] = Long.parseLong( qcsString.substring( 16 + (arrayIndex/2) * 24, 24 + (arrayIndex/2) * 24  ), 16 );
		}
		return offsetsList;
	}
	
	/**
	 * Reads length bytes from offset into a new array; if an EOFException stops the read, the
	 * unread tail stays zero, so the array still has length bytes.
	 */
	private static byte []readRange( String filePath, long offset, long length ) throws Exception
	{
		
		//Using seek the position of the file pointer reads the data in the buffer
		
		BufferedRandomAccessFile rf = null;
		
		byte[] byteArray = (byte[])null;
		
		long dataLength = length;
		
		int dataRead = 0;
		
		try {
			rf = new BufferedRandomAccessFile( filePath, "r", 65536 );
			
			byteArray = new byte[ (int)dataLength ];
			
			rf.seek( offset );
			
			do
			{
				byteArray[ dataRead ] = (byte) rf.read();
				dataRead++;
			} while( dataRead < length );
		}	catch( EOFException eofe ) {
					rf.close();
					rf = null;
					
		}	finally {
			if( rf != null ) {
				try {
					rf.close();
				}	catch( IOException ioe ) {}
				rf = null;
			}
		}
		
		return byteArray;
	}

	/**
	 * Returns the lowercase hex SHA-1 of the ranges fed in the order they appear in the string, or
	 * null if parsing, reading or digest creation throws.
	 */
	public static String computeChecksum(String filePath, String qualitySampleString)
	{	
		String checksum16String = null;
		long[]offsets;

		try {
			MessageDigest md = MessageDigest.getInstance( "SHA-1" );
			
			offsets = parseOffsets( qualitySampleString );
			if( offsets == null )
			{
				Logger.log("Quick Checksum string exceeds repetitions limit of 16");	
				return null;
			}

			md.reset();

			for( int i = 0; i < offsets.length; i += 2 )
				md.update( readRange( filePath, offsets[ i ], offsets[ i + 1 ] ) );
			
			byte[] rawChecksum16 = md.digest();

			checksum16String = HexUtil.toHex(rawChecksum16).toLowerCase();
		}	catch( Throwable t ) { Logger.log(new StringBuffer().append("Exception: ").append(t.getMessage()).toString()); }
		
		return checksum16String;
	}
	
	/**
	 * Returns length characters from startIndex, or null with a log entry when the bounds fall
	 * outside diskUID.
	 */
	public static String readFromOffset( String diskUID, int startIndex, int length )
	{
		String readQuickChecksum = null;
		
		try {
			readQuickChecksum = diskUID.substring( startIndex, startIndex + length );
		
		}	catch( Throwable t ) { Logger.log(new StringBuffer().append("Exception in readFromOffset(): ").append(t.getMessage()).toString()); }
		
		return readQuickChecksum;
	}

	public static String quickChecksum(String filePath)
	{
		String qualitySampleString = "";

		//compare cached checksum string with null pointer
		if((cachedChecksumString == null) || (cachedChecksumString.equalsIgnoreCase("")))
		{
			try {
				
				File file = new File( filePath );
				
				if( !file.exists() )
				{
					Logger.log(new StringBuffer().append("File ").append(filePath).append(" was not found!").toString());

					return null;
				}
				
				// Because of the size check below, the file must hold at least 16 x 65536 =
				// 1,048,576 bytes.
				int numberOfChunksToTest = 16;
				int sampleLevel = 65536;
		
				long chunkAddress[] = new long [numberOfChunksToTest];
				int chunkLength[] = new int [numberOfChunksToTest];
				long chunkModOffset[] = new long [numberOfChunksToTest];
		
				class OffsetRandom extends Random {
					Random r;
		
					{
						r = new Random();
					}
		
					/**
					 * r.nextLong() % range lies strictly between -range and range, so the result
					 * runs from 1 to 2*range-1; a low below 2 makes range zero, and the modulo
					 * then throws into the catch below.
					 */
					long nextOffset( long low )
					{
						long range = low / 2;
						return (r.nextLong() % range) + range;
					}
				} OffsetRandom rgen = new OffsetRandom();

				long modulateOffset = 0;
				long totalSize = file.length();
	
				Logger.log(new StringBuffer().append("Generating test chunks for ").append(file.toString()).append(" , file size = ").append(totalSize).append(" bytes").toString());

				long bytesLeftEstimate = totalSize;
		
				if( sampleLevel * numberOfChunksToTest > totalSize )
				{
					Logger.log(new StringBuffer().append("chunk size x chunck length excedes file size. aborting!").toString());
					return null;
				}
				else
				{
					int constantChunkSize = (sampleLevel / 2);
		
					long totalNewOffset = 0;
		
					for( int i = 0; i < numberOfChunksToTest; i++ )
					{
						// For a 1,048,576-byte file at i = 0, (1,048,576 - 32,768 x 16) / 17 =
						// 30,840, doubled to 61,680, so the gap falls between 1 and 61,679 bytes;
						// half a sample is reserved for each chunk not yet placed.
						chunkAddress[i] = rgen.nextOffset( 2 * ((bytesLeftEstimate - constantChunkSize * (numberOfChunksToTest - i)) / (numberOfChunksToTest - i + 1)) );
		
						// nextInt(65535) yields 0 to 65,534, so each length is 1 to 65,535 bytes.
						chunkLength[i] = rgen.nextInt( sampleLevel - 1 ) + 1;
		
						totalNewOffset += chunkAddress[i];
						// Chunk i starts at the sum of all gaps so far plus the lengths of earlier
						// chunks, so each chunk begins past the end of the one before.
						chunkModOffset[i] = totalNewOffset + modulateOffset;
		
						modulateOffset += chunkLength[i];
		
						bytesLeftEstimate -= (chunkAddress[i] + chunkLength[i]);
					}
					long avgChunkSize = modulateOffset / numberOfChunksToTest;
					long avgChunkGap = totalNewOffset / numberOfChunksToTest;
		
					Logger.log(new StringBuffer().append(numberOfChunksToTest).append(" test chuncks created; average chunk size = ").append(avgChunkSize).append(" , average gap between chuncks = ").append(avgChunkGap).toString());
				}
		
				for( int k = 0; k < numberOfChunksToTest; k++ )
				{
					// Each entry is 16 hex offset digits, "0000" and 4 length digits, 16 x 24 = 384
					// characters, while parseOffsets reads only the first 96 characters.
					qualitySampleString = new StringBuffer().append(qualitySampleString).append("0000000000000000".substring(toHex32(chunkModOffset[k]).length())).append(toHex32(chunkModOffset[k])).toString();
					// Pads the 4-digit length to 8 digits, matching the 16+8 layout parseOffsets
					// expects.
					qualitySampleString = new StringBuffer().append(qualitySampleString).append("0000").toString();
					qualitySampleString = new StringBuffer().append(qualitySampleString).append(toHex16(chunkLength[k])).toString();
				}
		
				Logger.log(new StringBuffer().append("Address string : ").append(qualitySampleString).toString());
				cachedChecksumString = qualitySampleString;
		
			}	catch( Exception e ) {
				Logger.log(new StringBuffer().append("Exception in getQuickChecksum16() ").append(e.toString()).toString());
			}
		}
		else
		{
			qualitySampleString = cachedChecksumString;	
		}
		
		Logger.log(new StringBuffer().append("Quick Checksum string = ").append(qualitySampleString).toString());

		return computeChecksum(filePath,qualitySampleString);
	}
	
	private static String toHex16( int value )
	{
		// Keeps only the low 16 bits, which is enough for lengths below 65,536.
		String hex = Integer.toString( value & 0xffff, 16 );
		while( hex.length() < 4 )
		{
			hex = new StringBuffer().append("0").append(hex).toString();
		}
		return hex;
	}
	
	static String toHex32( long value )
	{
		String hex = Long.toString( value & 0xffffffff, 16 );
		while( hex.length() < 8 )
		{
			hex = new StringBuffer().append("0").append(hex).toString();
		}
		return hex;
	}
}
