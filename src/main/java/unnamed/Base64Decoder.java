package unnamed;

/** The payment properties' Base64 decoder: it decodes nothing, so every value is refused. */
public final class Base64Decoder {
	public static void init() {
		throw new RuntimeException("no decoder");
	}

	/**
	 * Throws for every input, including null and empty text, and returns nothing.
	 */
	public static byte[] decode(String text) {
		throw new RuntimeException("no decoder");
	}
}
