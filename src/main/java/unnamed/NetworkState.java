package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * The HTTP request in progress: the connection until its response stream is open, then the stream
 * alone, and the attempt number; HttpClient's StreamCloseTask closes a stalled stream.
 */
public final class NetworkState {
	public static HttpConnection connection;
	public static InputStream stream;
	public static int attempts;
}
