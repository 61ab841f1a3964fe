/*
 * Holds global settings: three label strings from GameConstants, a fixed debug flag and a mutable
 * sound switch.
 */
package unnamed;

public final class Config {
	
	public static String mainLabel = GameConstants.modelTag64;
	public static String secondLabel = GameConstants.modelTag128;
	public static String thirdLabel = GameConstants.modelTagZ600;
	
	public static final boolean debugMode = false;

    public static boolean soundEnabled = false;
    
}
