package unnamed;

/** SMS channel 1 of FrameGroup.createEntity. */
public final class ButtonEntity extends SmsSender {
	public ButtonEntity(GameContext listener) {
		// Only passes the listener to SmsSender and adds nothing of its own.
		super(listener);
	}
}
