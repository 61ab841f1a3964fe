/*
 * Requests a remote configuration based on the locally loaded UpdateInfo and stores it only when
 * its version is newer. checkUpdate returns false if there is no local config, the request fails,
 * or nothing newer arrives. countMatches sums list-entry counts.
 */
package unnamed;

public final class UpdateChecker {

	public static boolean checkUpdate() {

		UpdateInfo info = ConfigLoader.load();
		boolean updated = false;
		if (info == null) {
			return false;
		}
		String url = new StringBuffer().append(info.baseUrl).append("portal/m/kmchargecfg.aspx").toString();

		String postBody = new StringBuffer().append("?r=").append(info.requestId).append("&i=").append(SysUtil.getDeviceId()).append("&imei=").append(SysUtil.getImei()).append("&cv=").append(info.version).append("&ext=").append(info.extra).toString();
		String response = null;
		try {
			// Any exception leaves response null, so the method returns false.
			response = HttpClient.request(url, postBody);

		} catch (Exception e) {
		}
		UpdateInfo latest;
		// 服务器配置版本更新时才保存
		if (response != null && response.startsWith("1|") && (latest = ConfigLoader.parse(response.substring(2))) != null && latest.version > info.version) {
			updated = GroupStore.saveData(response.substring(2));
		}
		return updated;
	}

	/**
	 * Each entry's url, plus keyword when it is non-empty, is the pattern matched against its
	 * label; matching entries add their count. entries must contain no null slots.
	 */
	public static int countMatches(ListEntry[] entries, String keyword) {
		int count = 0;
		PatternMatcher matcher = new PatternMatcher();

		for (int i = 0; i < entries.length; ++i) {
			String text = entries[i].label;
			String pattern = entries[i].url;
			if (keyword != null && !keyword.equals("")) {
				pattern = new StringBuffer().append(pattern).append(keyword).toString();
			}
			if (matcher.matches(text, pattern)) {
				count += entries[i].count;
			}
		}

		return count;
	}

}
