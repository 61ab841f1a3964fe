/*
 * Loads a one-bit-per-pixel font from a stream and draws strings glyph by glyph with
 * Graphics.drawRGB. load fills the sorted keys, the optional widths and the glyphBits rows, which
 * indexOf, charWidth and drawGlyph then share. A glyph's rows start at its key index times
 * fontSize, and pixelBuffer is reused for every glyph.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont
{
    // 已排序的字符表，用二分法查找字符，对应 glyphBits 中的字模
	public char[] keys;
	private int lastIndex;
	private char lastChar;

	public boolean fixedWidth;

	public byte[][] glyphBits;

	public short[] widths;

	public int[] pixelBuffer;
	public int fontSize;
	public byte defaultWidth;
	public boolean glyphsLoaded = false;

 	
	public final void load(InputStream in) throws IOException
	{
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		
		
		ByteReader r = null;
		try
		{
			r = new ByteReader(bytes);
			// 跳过首字节
			r.readUnsignedByte();
			// Only bit 0 of the flags byte is used. When it is set, every character is
			// defaultWidth wide and no width table is read.
			fixedWidth = (r.readUnsignedByte() & (1 << 0)) != 0;
			fontSize = r.readInt();
			defaultWidth = (byte) r.readUnsignedByte();
			int glyphCount = r.readInt();
			if (!fixedWidth)
			{
				widths = new short[glyphCount];
				// Widths take one byte each when fontSize is below 128, otherwise two.
				for (int i = 0; i < glyphCount; i++)
					widths[i] = (fontSize < 128) ? (short) (byte) r.readUnsignedByte() : (short) r.readChar();
			}
			keys = new char[glyphCount];
			for (int i = 0; i < glyphCount; i++)
			{
				keys[i] = r.readChar();
			}
			int rows = glyphCount * fontSize;
			// Bytes per glyph row, rounded up: fontSize 12 gives 2.
			int cols = (fontSize / 8) + ((fontSize % 8) > 0 ? 1 : 0);
			glyphBits = new byte[rows][cols];
			for (int y = 0; y < rows; y++)
			{
				for (int x = 0; x < cols; x++)
				{
					glyphBits[y][x] = (byte) r.readUnsignedByte();
				}
			}
			pixelBuffer = new int[fontSize * fontSize];
			// Set only after every table is read. A failing read leaves it false, and drawString
			// then draws nothing but still advances x.
			glyphsLoaded = true;
		}
		catch (Exception e)
		{
		}
		finally
		{
			r.data = null;
			r = null;
		}
	}

	public void drawGlyph(Graphics g, int vertOffset, int x, int y, int borderWidth, int outWidth)
	{
		int color = g.getColor() | 0xFF000000;
		int i = 0;
		for (int y0 = vertOffset, yr = vertOffset + fontSize; y0 < yr; y0++)
		{
			for (int x0 = 0; x0 < fontSize; x0++)
			{
				// Bits are read most significant first: x0 = 9 reads byte 1 with mask 1 << 6. Set
				// bits take the current color made fully opaque, and clear bits become
				// transparent.
				pixelBuffer[i + x0] = ((glyphBits[y0][x0 / 8] & (1 << (8 - (x0 % 8) - 1))) != 0) ? color : 0;
			}
			i += fontSize;
		}
		
		int[] drawData = pixelBuffer;
		int drawSize = fontSize;
		
		if (borderWidth > 0)
		{
			PixelUtils.drawBorder(pixelBuffer, fontSize, fontSize, color, borderWidth);
		}
		
		// A negative outWidth skips scaling and draws at fontSize.
		if (outWidth > -1)
		{
			ImageScaler.scale(pixelBuffer, fontSize, outWidth);
			drawData = ImageScaler.scaledPixels;
			drawSize = ImageScaler.scaledSize;
		}

		g.drawRGB(drawData, 0, drawSize, x, y, drawSize, drawSize, true);
	}

	public final int indexOf(char ch)
	{
		int result = 0;
		// A repeat of the last character, found or not, returns the cached result without
		// searching.
		if (ch != this.lastChar)
		{
			// 二分查找；未找到时返回 -(插入点 + 1)
			int low = 0;
			int high = this.keys.length - 1;
			while (low <= high)
			{
				int mid = (low + high) >> 1;
				char key = this.keys[mid];
				if (key < ch)
				{
					low = mid + 1;
				}
				else if (key > ch)
				{
					high = mid - 1;
				}
				else
				{
					this.lastChar = ch;
					this.lastIndex = mid;
					return mid;
				}
			}
			result = -(low + 1);
		}
		else
		{
			result = lastIndex;
		}
		this.lastChar = ch;

		this.lastIndex = result;
		return result;
	}

	public final int charWidth(char c)
	{
		if (fixedWidth)
			return defaultWidth;
		if (indexOf(c) < 0)
			return 0;
		return widths[indexOf(c)];
	}

	public final void drawString(Graphics g, String str, int x, int y, int anchor)
	{
		if (str == null)
			return;
		char[] text = str.toCharArray();
		int width = 0;
		for (int i = 0; i < text.length; i++)
			width += charWidth(text[i]);
		if ((anchor & Graphics.RIGHT) > 0)
			x -= width;
		else if ((anchor & Graphics.HCENTER) > 0)
			x -= width >> 1;
		if ((anchor & Graphics.BOTTOM) > 0)
			y -= fontSize;
		else if ((anchor & Graphics.VCENTER) > 0)
			y -= fontSize >> 1;
		for (int j = 0; j < text.length; j++)
		{
			char c = text[j];

			int glyph = 0;
			if (glyphsLoaded && (glyph = indexOf(c)) >= 0)
			{
				try
				{
					drawGlyph(g, glyph * fontSize, x, y, 0, -1);
				}
				catch (Exception e)
				{
				}
			}
			x += charWidth(text[j]);
		}
	}
}
