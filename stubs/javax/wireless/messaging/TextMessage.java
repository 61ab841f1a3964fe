/*
 * Stand-in for the phone's SMS API (JSR-120): a text message, with only the members SmsSender
 * calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
	void setPayloadText(String text);
}
