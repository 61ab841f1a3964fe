/*
 * Reads three application properties, checks and decodes each one, and stores them as the
 * destination, channel and service values used with the inherited SmsSender. configure must
 * succeed before these fields hold anything but empty strings. Its return code says which property
 * could not be read (-1 to -3) or failed its check or decode (-11 to -13), with 0 on success.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class AppPropertySmsSender
        extends SmsSender
{
    private String channelId = "";

    private String serviceId = "";

    private String destination = "";

    public AppPropertySmsSender(GameContext listener)
    {
        super(listener);
    }

    /**
     * The three fields are assigned only after every property has decoded, so any failure leaves
     * the earlier values in place.
     */
    public final int configure(MIDlet app)
    {
        String dest;
        String destData;

        try
        {
            destData = app.getAppProperty("DEST");
        }
        catch (Exception e)
        {
            return -1;
        }

        String channelID;
        String channelIDData;

        try
        {
            channelIDData = app.getAppProperty("CHID");
        }
        catch (Exception e)
        {
            return -2;
        }

        String fxnID;
        String fxnIDData;

        try
        {
            fxnIDData = app.getAppProperty("SID");
        }
        catch (Exception e)
        {
            return -3;
        }

        // parseProperty signals every failure with the string "-1", so a property whose decoded
        // text is itself "-1" is treated as a failure too.
        dest = parseProperty(destData);

        if (dest.equals("-1"))
        {
            return -11;
        }

        channelID = parseProperty(channelIDData);

        if (channelID.equals("-1"))
        {
            return -12;
        }

        fxnID = parseProperty(fxnIDData);

        if (fxnID.equals("-1"))
        {
            return -13;
        }

        destination = dest;

        channelId = channelID;

        serviceId = fxnID;

        return 0;
    }

    // the last two digits give the length of the encoded part; the text before it
    // must match the end of that part's hash
    private static String parseProperty(String encoded)
    {
        int postSize;

        // A null property or a two-character suffix that is not a number lands in this catch.
        // Example: with suffix "08" on a 20-character value, postSize is 8, preStr is the first 10
        // characters and encodedInt the next 8.
        try
        {
            postSize = Integer.parseInt(
                    encoded.substring(
                            encoded.length() - 2));
        }
        catch (Exception e)
        {
            return "-1";
        }

        String preStr;

        preStr = encoded.substring(
                0,
                encoded.length() - 2 - postSize);

        String encodedInt;

        encodedInt = encoded.substring(
                preStr.length(),
                preStr.length() + postSize);

        Md5 md5;
        md5 = new Md5();

        String hash;
        hash = md5.hash(encodedInt);

        // Only the last preStr.length() characters of the MD5 of the encoded part are compared
        // with the prefix.
        if (!hash.substring(hash.length() - preStr.length()).equals(preStr))
        {
            return "-1";
        }

        try
        {
            // The decoder is initialised before each decode; an exception during decoding falls
            // through to the "-1" result.
            Base64Decoder.init();

            return new String(Base64Decoder.decode(encodedInt));
        }
        catch (Exception e)
        {
        }

        return "-1";
    }
}
