package unnamed;

import java.util.Vector;

/** Text splitting (CLDC has no String.split) and the phone's identity for the config request. */
public final class SysUtil {
	private static final String UNKNOWN = "000000000000000";

	/** The parts of text between separators, empty ones included. */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static String getDeviceId() {
		return property(new String[] { "microedition.platform" });
	}

	public static String getImei() {
		return property(new String[] { "com.nokia.IMEI", "com.sonyericsson.imei", "phone.imei" });
	}

	/** The first of keys the phone answers, or a fixed text. */
	private static String property(String[] keys) {
		for (int i = 0; i < keys.length; i++) {
			String value = System.getProperty(keys[i]);
			if (value != null && value.length() > 0) {
				return value;
			}
		}
		return UNKNOWN;
	}
}
