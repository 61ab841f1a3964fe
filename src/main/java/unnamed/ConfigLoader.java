package unnamed;

/** Reads the charge config UpdateChecker saves through GroupStore. */
public final class ConfigLoader {
	/** The saved config, or null when none is saved or it does not parse. */
	public static UpdateInfo load() {
		String text = GroupStore.loadData();
		return text == null ? null : parse(text);
	}

	/** Parses "version|baseUrl|requestId|extra"; null unless there are four fields and a numeric version. */
	public static UpdateInfo parse(String text) {
		String[] fields = SysUtil.split(text, "|");
		// Any other field count, more or fewer, means no config.
		if (fields.length != 4) {
			return null;
		}
		UpdateInfo info = new UpdateInfo();
		try {
			// A non-numeric version rejects the whole config.
			info.version = Integer.parseInt(fields[0]);
		} catch (NumberFormatException e) {
			return null;
		}
		info.baseUrl = fields[1];
		info.requestId = fields[2];
		info.extra = fields[3];
		return info;
	}
}
