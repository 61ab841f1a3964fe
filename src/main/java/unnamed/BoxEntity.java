package unnamed;

/** SMS channel 6 of FrameGroup.createEntity. */
public final class BoxEntity extends SmsSender {
	public BoxEntity(GameContext listener) {
		// Only passes the listener to SmsSender and adds nothing of its own.
		super(listener);
	}
}
