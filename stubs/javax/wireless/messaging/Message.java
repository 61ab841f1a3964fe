/*
 * Stand-in for the phone's SMS API (JSR-120): the message that MessageConnection.newMessage
 * makes, with only the member SmsSender calls.
 */
package javax.wireless.messaging;

public interface Message {
	void setAddress(String address);
}
