package unnamed;

/** Helpers on ARGB pixel buffers. */
public final class PixelUtils {
    /** Thickens the set (non-zero) pixels by borderWidth on every side, in color. */
    public static void drawBorder(int[] pixels, int width, int height, int color, int borderWidth) {
        int[] source = new int[pixels.length];
        System.arraycopy(pixels, 0, source, 0, pixels.length);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (source[y * width + x] == 0) {
                    continue;
                }
                for (int j = Math.max(0, y - borderWidth); j <= Math.min(height - 1, y + borderWidth); j++) {
                    for (int i = Math.max(0, x - borderWidth); i <= Math.min(width - 1, x + borderWidth); i++) {
                        pixels[j * width + i] = color;
                    }
                }
            }
        }
    }
}
