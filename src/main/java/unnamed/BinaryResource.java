/*
 * Reads a frame offset table from a resource stream and reopens the resource positioned at a
 * chosen frame's bytes. The image methods here return null, and the data accessors return 0 or
 * null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 二进制文件资源包读取处理。
 */
public class BinaryResource extends SpriteSheet
{

	protected boolean hasData = false;

	protected int[] offsets;
	protected byte[] data;

	public BinaryResource()
	{
		hasData = false;
	}

	public void load( DataInputStream in) throws IOException
	{
		columns = in.readUnsignedByte();

		// The stored count includes columns, which is subtracted, and each stored offset is
		// reduced by i * columns. Example: columns 2 and a stored offset of 100 for frame 3 gives
		// 94.
		frameCount = in.readUnsignedShort() - columns;

		offsets = new int[frameCount];

		for ( int i = 0; i < frameCount; i++ )
			offsets[i] = in.readInt() - ( i * columns );

		if ( hasData )
		{
			// The data block is read only when hasData is set, and its length is the last adjusted
			// offset.
			data = new byte[offsets[ frameCount - 1 ]];

			in.readFully( data );
		}
	}

	public final void setPaused( boolean value )
	{}

	public final void reset()
	{}

	public final Image getFrame( int frame, byte transform )
	{
		return null;
	}

	public final Image getFrameScaled( int frame, byte transform, int scale )
	{
		return null;
	}

	public final Image getFrameImage( int frame )
	{
		return null;
	}

	public int getDataOffset( int frame )
	{
		return 0;
	}

	public byte[] getData()
	{
		return null;
	}

	/**
	 * 以二进制文件方式打开资源，以便直接对数据流进行读取
	 */
	public DataInputStream openFrameStream( int index )
	{
		try
		{
			DataInputStream in = new DataInputStream(
					( ("".getClass()).getResourceAsStream( "/" + resourceName ) ) );
			// Skips the header and then the frame's offset. Any failure, including a missing
			// resource, returns null.
			in.skip( 1 + ( frameCount << 2 ) + 3 + offsets[index] );

			return in;
		}
		catch ( Exception e )
		{
		}

		return null;
	}
}
