/*
 * Static UI settings: a two-colour palette, scale factor, debug flag.
 */
package unnamed;

public final class UiConfig {
	public static final String emptyText = null;
	public static final int[] palette = new int[] { 0xFF0000, 0x00FF00 };
	public static int scale = 2;
	public static boolean debugMode = false;
}
