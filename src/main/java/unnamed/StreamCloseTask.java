/*
 * Timer task that closes and clears NetworkState.stream when no connection is open, a stream
 * exists and fewer than 3 attempts have been counted.
 */
package unnamed;

import java.io.IOException;
import java.util.TimerTask;

public final class StreamCloseTask
        extends TimerTask
{
    public final void run()
    {
        if ((NetworkState.connection == null)
                && (NetworkState.stream != null)
                && (NetworkState.attempts < 3))
        {
            try
            {
                NetworkState.stream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // The stream is cleared even when close throws.
            NetworkState.stream = null;
        }
    }
}
