package com.draratro.spe.bdj.parser;

import java.io.FileInputStream;
import java.io.IOException;

public class EncodingDetector
{
	public static final String UTF8_ENCODING = "UTF-8";
	public static final String UTF7_ENCODING = "UTF-7";
	public static final String UTF16BE_ENCODING = "UTF-16BE";
	public static final String UTF16LE_ENCODING = "UTF-16LE";
	public static final String UTF16_ENCODING = "UTF-16";
	public static final String ISO8859_1_ENCODING = "ISO-8859-1";

	/**
	 * Only the first three bytes are read; a shorter file leaves the rest as zero, which matches
	 * no marker and yields ISO-8859-1.
	 */
	public static String detectEncoding( String file ) throws IOException
	{
		byte[] bytes = new byte[3];
		FileInputStream fis = new FileInputStream( file );

		// The read count is ignored, and an exception here skips close, leaving the stream open.
		fis.read( bytes );

		fis.close();

		/* +-----------------------+
		 * | Detecting Encodings 	|
		 * +-----------------------+
		 */
		// If file's encoding starts with:
		// - FF FE : UTF-16LE
		// - FE FF : UTF-16BE
		// - EF BB BF : UTF-8
		// - 2B 2F 76 : UTF-7
		// otherwise : ISO-8859-1
		
		// [EF BB BF] UTF-8
		if( ( bytes[ 0 ] == (byte)0xEF ) && ( bytes[ 1 ] == (byte)0xBB ) && ( bytes[ 2 ] == (byte)0xBF ) ) {
			return UTF8_ENCODING;

	 	// [FE FF] UTF-16BE	
		} else if( ( bytes[ 0 ] == (byte)0xFE ) && ( bytes[ 1 ] == (byte)0xFF ) ) {   
			// Two-byte marks are tested after the UTF-8 mark; the order matters only because the
			// three-byte checks need all three bytes.
			return UTF16BE_ENCODING;
		
		// [FF FE] UTF-16LE
		} else if( ( bytes[ 0 ] == (byte)0xFF ) && ( bytes[ 1 ] == (byte)0xFE ) ) {   
			return UTF16LE_ENCODING;

	 	// [2B 2F 76] UTF-7
		} else if( ( bytes[ 0 ] == (byte)0x2B ) && ( bytes[ 1 ] == (byte)0x2F ) && ( bytes[ 2 ] == (byte)0x76 ) ) {
			return UTF7_ENCODING;

		// in this case we assume the encoding is ISO-8859-1
		} else {
			// Files without a byte order mark, including UTF-8 ones, are reported as ISO-8859-1.
			return ISO8859_1_ENCODING;
		}

	}
}
