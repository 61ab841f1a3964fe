package unnamed;

/** SMS channel 3 of FrameGroup.createEntity. */
public final class ImageEntity extends SmsSender {
	public ImageEntity(GameContext listener) {
		super(listener);
	}
}
