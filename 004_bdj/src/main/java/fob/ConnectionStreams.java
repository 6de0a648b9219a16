package fob;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Streams of a network connection.
 */
public class ConnectionStreams
{
    /** The request body stream of the connection. */
    public static OutputStream gos(HttpURLConnection connection) throws IOException
    {
        return connection.getOutputStream();
    }
}
