package unnamed;

/** SMS channel 4 and 5 of FrameGroup.createEntity. */
public final class ShapeEntity extends SmsSender {
	public ShapeEntity(GameContext listener) {
		super(listener);
	}
}
