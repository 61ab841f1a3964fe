package unnamed;

/** Nearest-neighbour scaling of ARGB pixels; the result is left in scaledPixels. */
public final class ImageScaler {
    public static int[] scaledPixels;

    public static int scaledSize;

    /** Scales a size x size square to outSize x outSize. */
    public static void scale(int[] pixels, int size, int outSize) {
        scale(pixels, size, size, outSize, outSize);
        scaledSize = outSize;
    }

    static void scale(int[] pixels, int width, int height, int outWidth, int outHeight) {
        scaledPixels = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                scaledPixels[y * outWidth + x] = pixels[y * height / outHeight * width + x * width / outWidth];
            }
        }
    }
}
