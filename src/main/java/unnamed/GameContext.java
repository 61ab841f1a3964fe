package unnamed;

/** The purchase keeper behind GameCanvas.profile (filled in by issue 5). */
public class GameContext {
}
