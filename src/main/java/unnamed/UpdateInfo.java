package unnamed;

/** The saved charge config: "version|baseUrl|requestId|extra". */
public final class UpdateInfo {
	public int version;
	public String baseUrl;
	public String requestId;
	public String extra;
}
