/*
 * A sprite sheet whose frames are separate resources named after the sheet plus a three-digit
 * frame number. Its stream begins with the highest frame index, followed by the BinaryResource
 * data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class NumberedSpriteSheet extends BinaryResource {
    public NumberedSpriteSheet() {
        hasData = false;
    }

    public final void load(DataInputStream stream) throws IOException {
        int maxIndex;
        maxIndex = stream.readUnsignedShort();
        // The leading unsigned short must be read before super.load consumes the rest. frameCount
        // becomes that index plus one, replacing any value set during loading.
        super.load(stream);

        frameCount = maxIndex + 1;
    }

    public final DataInputStream openFrameStream(int frameIndex) {
        try {
            StringBuffer pathBuf;
            // Example: a sheet named "hero" opens "/hero_007" for frame 7 and "/hero_123" for
            // frame 123. An exception prints its trace and returns null.
            pathBuf = new StringBuffer().append("/").append(resourceName).append("_");

            return new DataInputStream(("").getClass()
                    .getResourceAsStream(
                            pathBuf.append(
                                    (frameIndex < 10) ? ("00" + frameIndex)
                                            : ((frameIndex < 100) ? ("0" + frameIndex)
                                            : ("" + frameIndex))).toString()));
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }
}
