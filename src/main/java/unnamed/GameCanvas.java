package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The game: its screens, sheets and dialogs, painted by GameCanvas2's frame loop. */
public abstract class GameCanvas extends Canvas {
	/** The purchases. */
	public static GameContext profile;

	/** The image sheets FrameGroup draws from, loaded by kind on first use. */
	public static SpriteSheet[] imageLoaders;
	public static String[] imageNames;

	public static void drawBackground(Graphics g) {
	}
}
