/*
 * Splits a pipe-separated string into entries whose comma-separated fields are label, url and
 * count. A part without exactly three fields leaves a null slot, and a split with no parts returns
 * null.
 */
package unnamed;

public final class ListEntry {
	String url = null;
	String label = null;
	public int count = 0;

	public static ListEntry[] parseList(String raw) {
		String[] parts;
		if ((parts = SysUtil.split(raw, "|")).length > 0) {
			ListEntry[] entries = new ListEntry[parts.length];

			for (int i = 0; i < parts.length; ++i) {
				entries[i] = null;
				String entryRaw;
				if ((entryRaw = parts[i]) != null && !entryRaw.equals("")) {
					String[] fields;
					if ((fields = SysUtil.split(entryRaw, ",")) != null && fields.length == 3) {
						ListEntry entry = new ListEntry();
						entry.label = fields[0];
						entry.url = fields[1];
						// A non-numeric third field throws NumberFormatException and aborts the
						// whole parse.
						entry.count = Integer.parseInt(fields[2]);
						entries[i] = entry;
					}
				}
			}

			return entries;
		} else {
			return null;
		}
	}
}
