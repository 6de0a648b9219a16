package com.draratro.spe.bdj.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Read-side buffering over RandomAccessFile; bufferStart is the underlying file position after the
 * buffered bytes, so the logical position is bufferStart - limit + pos.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
    // buffer the source file
    private byte[] buffer;
    // the number of valid bytes in the buffer
    private int limit = 0;  
    // the current position in the buffer
    private int pos = 0;    
    // the file position just after the buffered data
    private long bufferStart = 0;
    // the buffer size
    private int bufferSize = 0;

    /** 
   * Instantiates a new buffered random access file with the specified path and mode. 
   * 
   * @param path The path of the file to work on
   * @param mode The mode which specifies the permissions for this file 
   * @param size The size of the buffer 
   * @throws IOException When there is an issue initializing or reading the file
   */
    public BufferedRandomAccessFile(String path, String mode, int size) 
    throws IOException {
    	super(path, mode);
    	resetBuffer();
	bufferSize = size;
	buffer = new byte[bufferSize];
    }

    /** Initializes the file */
    public BufferedRandomAccessFile(File file, String mode) 
            throws IOException {
    	super(file, mode);
        resetBuffer();
        bufferSize = 8192;
        buffer = new byte[bufferSize];
    }
    
    
    // buffer methods  
    
    /**
     * Reads a byte of data from the buffer
     */
    public final int read() throws IOException {
    	if (pos >= limit) {
	    if (fillBuffer() < 0)
		return -1;
	}
	if (limit == 0)
	    return -1;
	else
	    return buffer[pos++] & 0xFF;
    }

    /**
     * Fills the buffer with more data
     */
    private int fillBuffer() throws IOException {
	int n = super.read(buffer, 0, bufferSize);
	if (n >= 0) {
	    bufferStart += n;
	    limit = n;
	    pos = 0;
	}
	return n;
    }

    /**
     * Resets the buffer
     */
    private void resetBuffer() throws IOException {
        limit = 0;
	pos = 0;
	bufferStart = super.getFilePointer();
    }

    /** 
     * Reads bytes of data from the buffer, and places them into an array
     */
    public int read(byte[] b, int off, int len) throws IOException {
        // Fast path only when the whole request is already buffered; otherwise bytes are read one
        // at a time and a short count is returned at end of file.
        if (len <= limit - pos) {
	    /* Smaller than remaining buffer, do quick arraycopy */
	    System.arraycopy(buffer, pos, b, off, len);
	    pos += len;
            return len;
	} else {
	    /* Either exceeds the buffer, or reach end of buffer, do it the slow way */
	    for (int i = 0; i < len; i++) {
		int c = read();
		if (c == -1) {
		    return i == 0 ? -1 : i;
		} 
		b[off + i] = (byte)c;
            }
            return len;
        }
    }
    

    /**
     * Gets the file pointer
     */
    public long getFilePointer() throws IOException {
	long l = bufferStart;
        // Example: bufferStart 8192, limit 4096, pos 100 gives position 4196.
        return l - limit + pos; 
    }

    /**
     * Seeks the file to a specific position
     */
    public void seek(long pos) throws IOException {
	// If the target lies inside the buffered range only pos moves; otherwise the underlying file
	// seeks and the buffer is emptied.
	int n = (int)(bufferStart - pos);
	if (n >= 0 && n <= limit) {
	    this.pos = limit - n;
	} else {
	    super.seek(pos);
	    resetBuffer();
	}
    }

    /** Reads in the next line, delimited by line feed characters */
    public final String readBufferedLine() throws IOException {

        String name = null;

	if (limit-pos <= 0) {
	    if (fillBuffer() < 0) {
		throw new IOException("error in filling buffer!");
            }
        }

	int lineEnd = -1;
	// The loop variable shadows the field, so the scan leaves this.pos untouched.
	for (int pos = this.pos; pos < limit; pos++) {
	    if (buffer[pos] == '\n') {
	        lineEnd =  pos;
		break;
            }
        }

	// No line feed in the current buffer: the line is assembled byte by byte across refills, each
	// byte widened to a char.
	if (lineEnd < 0) {
	    StringBuffer input = new StringBuffer(256);
	    int c = -1;

	    while (((c = read()) != -1) && (c != '\n')) {
	        input.append((char)c);
            }

	    if ((c == -1) && (input.length() == 0)) {
	        return null;
            }

	    return input.toString();
        }

	// A carriage return before the line feed is dropped. Bytes are decoded with the deprecated
	// high-byte constructor, so each byte maps to one char.
	if (lineEnd > 0 && buffer[lineEnd-1] == '\r') {
            name = new String(buffer, 0, pos, lineEnd - pos - 1);
        } else {
            name = new String(buffer, 0, pos, lineEnd - pos);
        }

	// Skips past the line feed so the next read starts on the following line.
	pos = lineEnd + 1;

	return name;
    }

}
