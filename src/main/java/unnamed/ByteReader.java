/*
 * Reads big-endian values from a byte array through one cursor that every read advances; reading
 * past the end throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ByteReader {
    public byte[] data;

    private int pos;

    public ByteReader(byte[] dataBytes) {
        data = dataBytes;
        pos = 0;
    }

    public final int readUnsignedByte() {
        return data[pos++] & 0xFF;
    }

    public final int readInt() {
        // Bytes 01 02 03 04 give 0x01020304.
        return (readUnsignedByte() << 24)
                | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 8)
                | readUnsignedByte();
    }

    public final char readChar() {
        return (char) ((readUnsignedByte() << 8) | readUnsignedByte());
    }
}
