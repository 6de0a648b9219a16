package com.draratro.spe.bdj.net;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The BufferedRandomAccessFile class is similar to its
 * superclass java.io.RandomAccessFile but reads are buffered.
 *
 * @see  java.io.RandomAccessFile
 */
public class BufferedRandomAccessFile extends RandomAccessFile
{
    /** The internal buffer array where the data is stored. */
    private byte[] buffer;

    /** The number of valid bytes in the buffer. */
    private int bufferLimit = 0;

    /** The current position in the buffer. */
    private int bufferPos = 0;

    /** The file position just past the end of the buffered data. */
    private long bufferStart = 0;
    
    /** The size of the buffer used to browse file. */
    private int bufferSize = 0;
    
    /**
     * Construct a BufferedRandomAccessFile for the named file with the
     * given mode and buffer size.
     */
    public BufferedRandomAccessFile(String name, String mode, int size) throws IOException
    {
        super(name, mode);
        // Records the starting file position before any read.
        invalidateBuffer();
        bufferSize = size;
        buffer = new byte[bufferSize];
    }

    /**
     * Construct a BufferedRandomAccessFile for the given file with the
     * given mode. No buffer is allocated.
     */
    public BufferedRandomAccessFile(File theFile, String mode) throws IOException
    {
        super(theFile, mode);

        invalidateBuffer();
    }

    /** Read a byte. */
    public final int read() throws IOException
    {
        if (buffer == null)
        {
            int c = super.read();
            if (c >= 0)
            {
                bufferStart++;
            }
            return c;
        }
        if (bufferPos >= bufferLimit)
        {
            if (fillBuffer() < 0)
            {
                return -1;
            }
        }
        // A fill that returned 0 bytes is treated as end of file.
        if (bufferLimit == 0)
        {
            return -1;
        }
        return (buffer[bufferPos++] & 0xFF);
    }

    /**
     * Refills the buffer from the file.
     */
    private int fillBuffer() throws IOException
    {
        int n = super.read(buffer, 0, bufferSize);
        if (n >= 0)
        {
            // bufferStart moves to the end of the new data, keeping it the file position just past
            // the buffer.
            bufferStart += n;
            bufferLimit = n;
            bufferPos = 0;
        }
        return n;
    }

    /** Empties the buffer and records the current file position. */
    private void invalidateBuffer() throws IOException
    {
        bufferLimit = 0;
        bufferPos = 0;
        bufferStart = super.getFilePointer();
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        // Longer requests fall back to byte-by-byte reads. At end of file, the count copied so far
        // is returned, or -1 if nothing was copied.
        if (len <= bufferLimit - bufferPos)
        {
            // read is within buffer
            System.arraycopy(buffer, bufferPos, b, off, len);
            bufferPos += len;
            return len;
        }
        else
        {
            // Have to read it 1 by 1
            for (int i = 0; i < len; i++)
            {
                int c = this.read();
                if (c != -1)
                {
                    b[off + i] = (byte) c;
                }
                else
                {
                    return i == 0 ? -1 : i;
                }
            }
            return len;
        }
    }

    /**
     * Return the current offset from the start of the file.
     */
    public long getFilePointer() throws IOException
    {
        // Logical position is bufferStart - (bufferLimit - bufferPos). After 100 bytes are filled
        // from offset 0, bufferStart is 100, so with bufferPos 30 this returns 30.
        long l = bufferStart + bufferPos;
        return (l - bufferLimit);
    }

    /**
     * Move the file pointer to a specified position.
     */
    public void seek(long pos) throws IOException
    {
        // A target inside the current buffer moves only bufferPos: seek(70) in that example gives
        // n = 30 and bufferPos 70. Any other target seeks the file and empties the buffer.
        int n = (int) (bufferStart - pos);
        if (n >= 0 && n <= bufferLimit)
        {
            bufferPos = bufferLimit - n;
        }
        else
        {
            super.seek(pos);
            invalidateBuffer();
        }
    }
}
