package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender
        implements Runnable, MessageService
{
    private String port;

    protected String address;

    protected String message;

    protected GameContext listener;

    public SmsSender(GameContext listener)
    {
        this.listener = listener;

        port = "50000";

        address = "10086";

        message = "";
    }

    private SmsSender(GameContext listener, String address, String message)
    {
        this.listener = listener;

        port = "50000";

        this.address = address;

        this.message = message;
    }

    public void run()
    {
        try
        {
            MessageConnection conn;
            conn = (MessageConnection) Connector.open(address);

            TextMessage msg;
            msg = (TextMessage) conn.newMessage("text");

            msg.setAddress(address);
            msg.setPayloadText(message);

            conn.send(msg);

            if (conn != null)
            {
                conn.close();
            }

            // Success is reported once the message is sent and the connection closed; any exception
            // on the way reports -1 instead.
            listener.reportResult(1);

            return;
        }
        catch (Exception e)
        {
            listener.reportResult(-1);
        }
    }

    public void onSendResult(int status, String address, String message)
    {
    }

    public int configure(MIDlet app)
    {
        return 0;
    }

    public final void sendSms(String dest, String message)
    {
        char[] c;
        String address;
        address = "";

        c = dest.toCharArray();

        if ((c[0] == '1') && (c[1] == '0'))
        {
            address = "sms://" + dest;
        }
        else
        {
            if (c[0] != '+')
            {
                address = "sms://+" + dest;
            }

            if (c[0] == '+')
            {
                address = "sms://" + dest;
            }
        }

        SmsSender sender;
        sender = new SmsSender(listener, address, message);

        Thread sendThread;
        sendThread = new Thread(sender);

        // sendSms returns at once; the result arrives later through listener.reportResult on the
        // sending thread.
        sendThread.start();
    }
}
