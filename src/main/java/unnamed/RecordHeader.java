/*
 * Holds a record's type, level, flags, offset and length.
 */
package unnamed;

public final class RecordHeader {
	byte type;
	byte level;
	short flags;
	int offset;
	int length;
}
