/*
 * Stand-in for the phone's SMS API (JSR-120), which no registry serves: only the members
 * SmsSender calls. MicroEmulator has no "sms" protocol, so Connector.open("sms://...") fails
 * before a MessageConnection is ever made, and every purchase ends unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	Message newMessage(String type);

	void send(Message msg) throws IOException;
}
