/*
 * Produces a lower-case hex SHA-1 digest over selected byte ranges of a file. getQuickChecksum
 * either uses overrideChecksum or builds a spec string of random chunk addresses and lengths.
 * computeChecksum then parses it with parseChunkSpecs, reads each range with readChunk and feeds
 * the bytes into one MessageDigest in spec order. Because generated chunks are random, repeated
 * calls on one file can give different digests unless the spec string is fixed.
 */
package com.draratro.spe.bdj.net;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Random;

import com.draratro.spe.bdj.DebugLog;

/**
 * Computes a SHA-1 checksum over sampled chunks of a file.
 */
public class QuickChecksum
{
	public QuickChecksum()
	{
	}
	
	/**
	 * Reads four address and length pairs from the first 96 hex characters: each 24-character
	 * group gives a 16-digit address and an 8-digit length, stored at even and odd indexes. For
	 * example, 0000000000001000 followed by 00000400 yields offset 4096 and length 1024. Shorter
	 * input throws StringIndexOutOfBoundsException and non-hex input throws NumberFormatException.
	 */
	public static long[] parseChunkSpecs(String chunkSpecs)
	{
		long[] chunkSpecArr = new long[8];
		
		for (int i = 0, j = 0; i < chunkSpecArr.length; i+=2, j++)
		{
			chunkSpecArr[i] = Long.parseLong(chunkSpecs.substring(j*24, 16+j*24), 16);
			chunkSpecArr[i+1] = Long.parseLong(chunkSpecs.substring(16+j*24, 24+j*24), 16);
		}		
		
		return chunkSpecArr;
	}
	
	/**
	 * Opens the file again for each chunk, seeks to offset and fills an array of exactly length
	 * bytes with single-byte reads served from a 64 KB buffer; length must fit in an int.
	 */
	private static byte[] readChunk(String srcFile, long offset, long length) throws Exception
	{
		byte[] chunkBuffer = (byte[]) null;
		long byteReadCnt2 = length;
		BufferedRandomAccessFile file = (BufferedRandomAccessFile) null;
		final int readbuffersize = 2048 * 32;
		
		try 
		{
			file = new BufferedRandomAccessFile(srcFile,"r", readbuffersize);
			chunkBuffer = new byte[(int)byteReadCnt2];
			file.seek(offset);
			int chunkBufferCnt = 0;
			try 
			{
				do 
				{
					chunkBuffer[chunkBufferCnt] = (byte) file.read();
					chunkBufferCnt++;
				} while (chunkBufferCnt < length);
			} 
			catch (EOFException e2) 
			{
				// The file is nulled after closing so the finally block does not close it a second
				// time.
				file.close();
				file = (BufferedRandomAccessFile) null;
			}
		} 
		catch (EOFException e1) 
		{
			file.close();
			file = (BufferedRandomAccessFile) null;
		}
		finally
		{
			if (file != null) {
				try {
					file.close();

				} catch (IOException ex) {

				} finally {
					file = null;
				}
			}

		}
		return chunkBuffer;
	}
	
	/**
	 * Returns the digest of the chunks named by the spec string, or null if parsing, reading or
	 * hashing throws anything.
	 */
	public static String computeChecksum(String fileName, String chunkSpecs)
	{
		String addrStr = null;
		
		try
		{
			// Parsing chunk address string
			long[] chunkSpecArr = parseChunkSpecs(chunkSpecs);
			
			if (chunkSpecArr == null)
			{
				DebugLog.log("Quick Checksum string exceeds repetitions limit of 16");
				return null;
			}
			
			long offset = 0;
			long length = 0;
			
			// Compute checksum for this file.
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.reset();
			
			// The chunks are hashed in spec order, so the same ranges listed in another order can
			// give a different digest.
			for (int i = 0; i < chunkSpecArr.length; i+=2)
			{
				messageDigest.update(readChunk(fileName, chunkSpecArr[i], chunkSpecArr[i+1]));
			}

			byte[] signature = messageDigest.digest();

			addrStr = XorCipher.toHex(signature).toLowerCase();
		}
		catch(Throwable e)
		{
			DebugLog.log("Exception: " + e.getMessage());
		}
		
		return addrStr;		
	}

	// substring(offset, offset+length)
	public static String readSubstring(String largeString, int offset, int length)
	{
		String subString = null;
		
		try
		{
			subString = largeString.substring(offset, offset+length);
		}
		catch(Throwable e)
		{
			DebugLog.log("Exception in readFromOffset(): " + e.getMessage());
		}
		
		return subString;
	}
	
	
	/**
	 * When it holds non-empty text, getQuickChecksum uses it as the spec string instead of
	 * generating random chunks.
	 */
	private static String overrideChecksum = null;
	
    public static String getQuickChecksum(String path)
    {
    	String addrStr = "";
    	
    	if (overrideChecksum == null || overrideChecksum.equalsIgnoreCase("") )
    	{
	    	try
	        {
	            File file = new File(path);
	            
	            if (!file.exists())
	            {
	            	DebugLog.log("File " + path + " was not found!");
	            	return null;
	            }
	
	            int chunkListSizeMax = 16;
	            
	            // Making the chunk size constant at 64kb.
	            int maxChunkSize = 64*1024;
	            
	            
	            long[] chunkOffsets = new long[chunkListSizeMax];
	            int[] chunkLengths = new int[chunkListSizeMax];
	            long[] chunkAddresses = new long[chunkListSizeMax];
	            
	            // Random source whose nextOffset() picks a value between rangeLimit/2 and rangeLimit
	            class OffsetRandom extends Random
	            {
	            	Random rand = new Random();
	            	
					long nextOffset(long rangeLimit)
					{
						// nextLong can be negative, so the remainder can fall below zero; with
						// rangeLimit 100 the result lies from 1 to 99.
						return (rand.nextLong()%(rangeLimit/2))+rangeLimit/2;
					}
	            }
	            OffsetRandom randOS = new OffsetRandom();
	
	            // Get file size
	    		long fileSize = file.length();
	    		    		
	            DebugLog.log("Generating test chunks for " + file.toString() + " , file size = " + fileSize + " bytes");
	            
	            long fileSizeCopy = fileSize; 
	            
	            // Files smaller than 16 chunks of 64 KB (1,048,576 bytes) give null.
	            if (maxChunkSize*chunkListSizeMax > fileSize)
	            {
	            	DebugLog.log("chunk size x chunck length excedes file size. aborting!");
	            	return null;
	            }
	    		
	    		int halfMax = maxChunkSize/2;
	    		
	    		long totalOffsetLen = 0;
	    		long totalChunkLen = 0;
	    		
	    		// Each gap limit is twice the bytes still available after reserving half a maximum
	    		// chunk for every chunk left to place, divided by the chunks left plus one. For a
	    		// 2,000,000-byte file at i = 0 that is (2,000,000 - 32,768*16) / 17 = 86,806,
	    		// doubled to 173,612. Lengths run from 1 to 65,535.
	    		for (int i = 0; i < chunkListSizeMax; i++)
	    		{
	    			// Generate random offset
	    			chunkOffsets[i] = randOS.nextOffset(2*((fileSizeCopy-(halfMax*(chunkListSizeMax-i)))/(chunkListSizeMax-i+1)));	    			
	                // Generate random length
	                chunkLengths[i] = randOS.nextInt(maxChunkSize-1)+1;
	                
	                totalOffsetLen += chunkOffsets[i];
	                // Absolute start of chunk i is all gaps so far plus the lengths of earlier
	                // chunks: with gaps 100 and 200 and a first length of 50, the second chunk
	                // starts at 350.
	                chunkAddresses[i] = totalOffsetLen + totalChunkLen;
	    			totalChunkLen += chunkLengths[i];
	
	                // Shrinks the budget that later gap limits are based on by this gap and chunk.
	                fileSizeCopy -= (chunkOffsets[i] + chunkLengths[i]);
	    		}
	    		
	    		DebugLog.log(chunkListSizeMax + " test chuncks created; average chunk size = " + (totalChunkLen/chunkListSizeMax) + 
	                    " , " + "average gap between chuncks = " + (totalOffsetLen/chunkListSizeMax));
	    	
	   			// Generate address checkstring
	       		for (int i = 0; i < chunkAddresses.length; i++)
	       		{
	       			// Each chunk adds 24 hex characters: 16 of address, "0000", then 4 of length,
	       			// for 384 in all.
	       			addrStr += toHex8(chunkAddresses[i] >>> 32);
	       			// The low 32 bits follow the high 32 bits written above, so address
	       			// 0x100000010 becomes 00000001 then 00000010.
	       			addrStr += toHex8(chunkAddresses[i]);
	       			// Pads the length field to the eight digits that parseChunkSpecs reads.
	       			addrStr += "0000";
	       			addrStr += toHex4(chunkLengths[i]);
	       		}
		            		    				
	    		 DebugLog.log("Address string : " + addrStr);
	        }
	        catch (Exception e)
	        {
	        	DebugLog.log("Exception in getQuickChecksum16() " + e.toString());
	        }
    	}
    	else
    		addrStr = overrideChecksum;

    	DebugLog.log("Quick Checksum string = " + addrStr);
    	
	    // Both an override and a generated spec string go to computeChecksum.
	    return computeChecksum(path, addrStr);
    }
        
    /**
     * Keeps the low 16 bits and left-pads with zeros to four hex digits, so 255 becomes 00ff and
     * 65535 becomes ffff.
     */
    private static String toHex4(int i)
    {
    	String str = Integer.toString(i & 0xFFFF, 16);
    	while (str.length() < 4)
    		str = "0" + str;
    	return str;
    }

    /**
     * Keeps the low 32 bits and left-pads with zeros to eight hex digits, so 4096 becomes
     * 00001000.
     */
    static String toHex8(long i)
    {
    	String str = Long.toString(i & 0xFFFFFFFFL, 16);
    	while (str.length() < 8)
    		str = "0" + str;
    	return str;
    }

}
