package unnamed;

import javax.microedition.midlet.MIDlet;

/** A payment channel: reads its settings from the MIDlet, then sends one text message. */
public interface MessageService {
	int configure(MIDlet app);

	void sendSms(String dest, String message);
}
