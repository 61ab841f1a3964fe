package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** HTTP POST through the MIDP connector, tried up to three times; a stalled answer is closed after 10 s. */
public final class HttpClient {
	/** The response body as text; the last failure when every attempt fails. */
	public static String request(String url, String body) throws IOException {
		IOException failure = null;
		for (NetworkState.attempts = 0; NetworkState.attempts < 3; NetworkState.attempts++) {
			Timer timer = new Timer();
			// From 10 s on, each second: closes the stream if it is still being read.
			timer.schedule(new StreamCloseTask(), 10000, 1000);
			try {
				return post(url, body);
			} catch (IOException e) {
				failure = e;
			} finally {
				timer.cancel();
				NetworkState.stream = null;
			}
		}
		throw failure;
	}

	private static String post(String url, String body) throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(url);
		NetworkState.connection = c;
		try {
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.openOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = c.openInputStream();
			NetworkState.stream = in;
			// Connected: from here on the timer may close the stream.
			NetworkState.connection = null;
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				text.write(b);
			}
			in.close();
			return new String(text.toByteArray(), "UTF-8");
		} finally {
			NetworkState.connection = null;
			c.close();
		}
	}
}
