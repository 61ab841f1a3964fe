/*
 * The tests' own "sms" protocol: MicroEmulator looks a connection up as
 * org.microemu.cldc.<protocol>.Connection. Until a test hands it an outbox it refuses, as the
 * emulator does with no sms protocol; then each sent message goes there as "address text", and
 * a send throws while failing is set.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection {
	public static Vector outbox;

	public static boolean failing;

	public javax.microedition.io.Connection open(String name) throws IOException {
		if (outbox == null) {
			throw new ConnectionNotFoundException(name);
		}
		return new MessageConnection() {
			public Message newMessage(String type) {
				return new TextMessage() {
					String address;
					String text;

					public void setAddress(String address) {
						this.address = address;
					}

					public void setPayloadText(String text) {
						this.text = text;
					}

					public String toString() {
						return address + " " + text;
					}
				};
			}

			public void send(Message msg) throws IOException {
				if (failing) {
					throw new IOException("not sent");
				}
				outbox.addElement(msg.toString());
			}

			public void close() {
			}
		};
	}
}
