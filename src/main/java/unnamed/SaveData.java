/*
 * Keeps game variables packed in a shared static byte buffer, read and written through readVar and
 * writeVar. saveToStore persists the buffer as record 1 of a record store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

public final class SaveData
{
	static byte[]	buffer;

	public static void saveToStore()
	{
		try
		{
			// setRecord replaces an existing record, so record 1 must already exist. Otherwise the
			// exception is printed and nothing is saved.
			RecordStore rms = RecordStore.openRecordStore( "ChessII_v21QQ", true );
			if( rms == null )	return;
			rms.setRecord( 1, buffer, 0, buffer.length );
			if ( rms != null )
				rms.closeRecordStore();
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}

	// type: 低 4 位为字节数，其余为起始偏移；只使用前 14 个字节
	public static int readVar(int type, int varIndex)
	{
		int byteCount = type & 0xF, offset = type >> 4;
		int start = offset + varIndex * byteCount;
		if (start >= 14)
			return 0;
		int value = 0, byteValue;
		for (int i = 0, pos = start; pos < 14 && i < byteCount; i++, pos++)
		{
			byteValue = buffer[pos] & 0xFF;
			// Bytes are little-endian: type 0x22 with varIndex 3 gives 2 bytes from offset 8, with
			// buffer[8] as the low byte.
			value |= (byteValue << (i << 3));
		}
		return (byteCount <= 1) ? (byte) value : // In the case of explict conversion, the bytes that are omitted are simply ignored. E.g.
																		// (byte)65535 returns -1.
				(byteCount <= 2) ? (short) value : value;
	}

	public static void writeVar(int value, int type, int varIndex)
	{
		int byteCount = type & 0xF, offset = type >> 4;
		int start = offset + varIndex * byteCount;
		if (start >= 14)
			return;
		// Bytes beyond index 13 are dropped, so a value that crosses the limit is stored
		// truncated.
		for (int i = 0, pos = start; pos < 14 && i < byteCount; i++, pos++)
		{
			buffer[pos] = (byte) (value & 0xFF);
			value >>= 8;
		}
	}
}
