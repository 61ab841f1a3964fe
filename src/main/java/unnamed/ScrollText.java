/*
 * Holds an array of text lines and draws a window of them, with optional inline color tags, a
 * scroll bar and key scrolling. Lines come from a data stream or from the caller filling lines and
 * lineCount. wrapText and splitText break a string into lines within a pixel width, while
 * computeBreaks returns per-line char counts for MenuPanel. All drawing and measuring goes through
 * the shared KeyState.graphics and KeyState.font.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

// 带滚动条的文本框
public final class ScrollText {

   public int lineCount;

   public String lines[];

   /**
    * itemHeight shifts the scroll bar sideways; viewHeight is the window height in pixels.
    */
   int itemHeight;
   int viewHeight;

   /**
    * Index of the first visible line; key handling in drawLines keeps it between 0 and lineCount -
    * visibleLines.
    */
   int scrollOffset;

   int lineLimit;

   private int scrollBarWidth;

   String colorTag;

   /**
    * True means a tag is followed by 2 decimal digits indexing MenuData.colors; false means 6 hex
    * digits of RGB.
    */
   boolean indexedColors;

   private int currentColor;

   private int previousColor;

   // 从数据流构造文本框：2 字节行数，每行 1 字节长度，4 字节文本字节数，随后为 UTF-8 文本
   public ScrollText(DataInputStream r) throws IOException {
      scrollBarWidth = 10;

      // S0 = 0
      lineCount = r.readUnsignedShort();
      // Running sums of the per-line lengths, used as char offsets into the decoded string:
      // lengths 3 and 5 give {0, 3, 8}, so lines are s[0,3) and s[3,8). Sums must stay within
      // 32767 to fit a short.
      short[] lineLengths = new short[lineCount + 1];
      for (int i = 1; i <= lineCount; i++) {
         lineLengths[i] = (short) (r.readUnsignedByte() + lineLengths[i-1]);
      }

      byte buf[];
      int length;
      buf = new byte[length = r.readInt()];
      r.readFully(buf, 0, length);
      String s = new String(buf, 0, length, "UTF-8");
      lines = new String[lineCount];
      for (int i = 0; i < lineCount; i++) {
         lines[i] = s.substring(lineLengths[i], lineLengths[i + 1]);
      }

      System.gc();
   }

   public ScrollText() {
      scrollBarWidth = 10;
   }

   /**
    * Resets the color to black and draws only rows scrollOffset to scrollOffset + visibleLines - 1
    * with anchor 20 (TOP | LEFT), shifting x itself for align 17 (HCENTER | TOP) and 24 (RIGHT |
    * TOP). It then reads one key and scrolls.
    */
   public final void drawLines( int x, int y, int align, boolean useCustomFont, int lineSpacing, boolean dynamic, boolean clipEnabled, int paddingPixels, GameContext c )
   {
       int advance = lineAdvance( useCustomFont,  lineSpacing );
       int visibleLines = viewHeight / advance;

       
         currentColor = 0;
       	 KeyState.graphics.setColor( currentColor );

         for ( int i = 0; i < lineCount; ++i )
         {
            int lineOffsetX;
            int totalWidth = stringWidth( lines[i], useCustomFont );			
				
            if( align == 17 )
    		{
    			lineOffsetX = -(totalWidth >>1);
    		}
    		else if( align == 24 )
    		{
    			lineOffsetX = -totalWidth;
    		}
    		else
    		{
    			lineOffsetX = 0;
    		}

            if ( colorTag != null )
            {
                
               // Each line is split at tags: the text before a tag is drawn, x moves on by its
               // width, and the tag itself is skipped.
               int segmentStart = 0, segmentEnd = 0, textLength = lines[i].length(), tagLen = tagLength();
               while ( segmentEnd < textLength )
               {
                  if ( (segmentEnd = lines[i].indexOf(colorTag, segmentStart)) == -1 )
                  {
                         segmentEnd = textLength;
                  }

                  // Tags are still parsed on hidden rows, so a color set above the window carries
                  // into the visible ones.
                  if ( i >= scrollOffset && i < scrollOffset + visibleLines )
                  {
                	 // Row i lands at y + advance * (i - scrollOffset); with scrollOffset 2, row 3
                	 // and advance 20 that is y + 20.
                	 int lineOffsetY = 0 - advance * scrollOffset; 
                     drawTextAt( lines[i].substring(segmentStart, segmentEnd), x + lineOffsetX, y + lineOffsetY + advance * i,20, useCustomFont );
                  }
                  
                  if ( segmentEnd < textLength )
                  {
                     lineOffsetX += stringWidth(lines[i].substring(segmentStart, segmentEnd), useCustomFont);
                     segmentStart = segmentEnd + tagLen;
                     
                     // With colorTag "#" in hex mode, "#FF0000" leaves "FF0000", which parses to
                     // 0xFF0000; in indexed mode "#01" selects MenuData.colors[1].
                     String tag = lines[i].substring(segmentEnd, segmentStart);
                     tag = tag.substring(colorTag.length());
                     
                     int newColor;
                     if ( !indexedColors )
                     {
                        newColor = Integer.parseInt(tag, 16);
                     }
                     else
                     {
                         int colorIndex = Integer.parseInt(tag);
                        if ( colorIndex >= 0 && colorIndex < MenuData.colors.length )
                        {
                            newColor = MenuData.colors[colorIndex];
                        }
                        else
                        {
                           // An out-of-range index keeps the current color, which the check below
                           // then treats as a repeat and reverts to previousColor.
                           newColor = currentColor;
                        }
                     }                   
                                                
                     // A tag naming the color already in use acts as a closing tag and restores
                     // the color saved before it.
                     if ( currentColor == newColor )
                     {
                       currentColor = previousColor;
                     }
                     else
                     {
                       previousColor = currentColor;
                       currentColor = newColor;
                     }
                     
                     KeyState.graphics.setColor( currentColor );
                  }

               }

            }
            else if ( i >= scrollOffset && i < scrollOffset + visibleLines )
            {
            	 int lineOffsetY = 0 - advance * scrollOffset; 
                 drawTextAt( lines[i], x + lineOffsetX, y + lineOffsetY + advance * i,20, useCustomFont );
                 
            }
         }

         if ( lineCount > visibleLines )
         {
        	 int offX;

        	 // The bar is drawn only when c is null, but the key handling below runs either way.
        	 if( c == null )
           {
        		 if( align == 17 )
        		 {
        			 offX = -(itemHeight>>1);
        		 }
        		 else if( align == 24 )
        		 {
        			 offX = -itemHeight;
        		 }
        		 else
        		 {
        			 offX = 0;
        		 }
        		 offX += itemHeight;
				
				// 绘制滚动条区域
        		 int ox = x + offX;
				
					// 绘制滚动条所在矩形边框，
				    int arrowHeight = scrollBarWidth / 2;
				    // Rounds half the bar width up: width 10 gives 5, width 11 gives 6.
				    arrowHeight  = arrowHeight + scrollBarWidth % 2;
				    
					// With viewHeight 100 and arrows of 5, the track is 88 high; for 10 lines with
					// 5 visible the thumb is 84 * 5 / 10 = 42, and at scrollOffset 5 it sits 42
					// down.
					int trackHeight = viewHeight - (arrowHeight << 1) - 2;
					int thumbHeight = (trackHeight - 4) * visibleLines / lineCount;
					// lineCount > visibleLines holds inside this branch, so the divisor is never zero.
					int thumbY = (trackHeight - 4 - thumbHeight) * scrollOffset /(lineCount - visibleLines);
					
					KeyState.graphics.setColor(0);
					// 上下两端的箭头
					for( int ii = 0; ii < arrowHeight; ii++ )
					{
					    // Each row is 2 pixels shorter than the last, giving an upward triangle at
					    // the top and a downward one at the bottom.
					    KeyState.graphics.drawLine(ox + ii, y + arrowHeight - 1 - ii, ox + scrollBarWidth - 1 - ii, y + arrowHeight - 1 - ii);								    
						KeyState.graphics.drawLine(ox + ii, y + viewHeight - arrowHeight + ii, ox + scrollBarWidth - 1 - ii, y + viewHeight - arrowHeight + ii);
					}
					KeyState.graphics.drawRect(ox, y + arrowHeight + 1, scrollBarWidth - 1, trackHeight -1 );
				// 滑块
				KeyState.graphics.fillRect(ox + 2, y + arrowHeight + 1 + 2 + thumbY, scrollBarWidth - 4, thumbHeight);
           }

            // When KeyState.holdFrames is above 5 the held key is read instead.
            switch ( KeyState.holdFrames > 5? KeyState.heldKey : KeyState.keyCode )
            {
                // -2 and 56 (KEY_NUM8) scroll down one line; -1 and 50 (KEY_NUM2) scroll up one.
                case -2:
                case 56:
                  // Going past the end clamps to the last full window and returns at once.
                  if ( (scrollOffset += 1) + visibleLines >= lineCount )
                  {
                        scrollOffset = lineCount - visibleLines;
                     return;
                  }
                     break;
   
                case -1:
                case 50:
                   scrollOffset -= 1;
                  if ( scrollOffset < 0 )
                  {
                     scrollOffset = 0;
                  }
               break;

            }
         }
      }
   

   private int tagLength() {
      return colorTag.length() + (indexedColors ? 2 : 6);
   }

   /**
    * Splits at each sep, then fills lines greedily up to maxWidth, giving tags no width and
    * skipping them whole; empty text yields one empty line. At 8 pixels a char and maxWidth 30,
    * widths run 8, 16, 24, 32, so sl steps back and the line keeps 3 chars.
    */
   String[] wrapText( String text, String sep, int maxWidth, boolean dynamic )
   {
      Vector<String> v = new Vector<String>();

      int n, l, tl;
      int st = 0, el = 0, sl;
      int tt = 0;    // 下一个颜色标记的位置

      if ( (n = text.length()) == 0 )
      {
         v.addElement( text );
      }

      l = sep.length();

      tl = tagLength();

      while ( el < n )
      {
         if ( (el = text.indexOf(sep, st)) == -1 )
         {
            el = n;
         }

         if ( (tt = text.indexOf(colorTag, st)) == -1 )
         {
            tt = n;
         }

         boolean eol = false;

         while ( !eol )
         {
            sl = st;
            int w = 0;

            while ( w < maxWidth && sl < el )
            {
               if ( sl < tt )
               {
                  w += charWidth( text.charAt(sl), dynamic );

                  ++sl;
               }
               else
               {
                  sl += tl;

                  if ( (tt = text.indexOf(colorTag, sl)) == -1 )
                  {
                     tt = n;
                  }
               }
            }

            if ( sl == el && w <= maxWidth )
            {
               eol = true;
            }
            else if ( w > maxWidth )
            {
               --sl;
            }

            v.addElement( text.substring(st, sl) );

            // The separator is stepped over only when a piece ends before the end of the text.
            if ( eol && sl < n )
            {
               sl += l;
            }

            st = sl;
         }
      }

      String arr[] = new String[v.size()];
      for ( int i = 0; i < arr.length; ++i )
      {
         arr[i] = (String) v.elementAt( i );
      }

      return arr;
   }

   /**
    * Same greedy wrap as wrapText without tags; the delimiter string is matched whole, not as a
    * set of chars, and null means a newline.
    */
   public static String[] splitText( String text, String delimiters, int maxWidth, boolean dynamic )
   {
      Vector<String> v = new Vector<String>();

      if ( delimiters == null )
      {
         delimiters = "\n";
      }

      int n, l;
      int st = 0, el = 0, sl;

      if ( (n = text.length()) == 0 )
      {
         v.addElement( text );
      }

      l = delimiters.length();

      while ( el < n )
      {
         if ( (el = text.indexOf(delimiters, st)) == -1 )
         {
            el = n;
         }

         boolean eol = false;

         while ( !eol )
         {
            sl = st;
            int w = 0;

            while ( w < maxWidth && sl < el )
            {
               w += charWidth( text.charAt(sl), dynamic );

               ++sl;
            }

            if ( sl == el && w <= maxWidth )
            {
               eol = true;
            }
            else if ( w > maxWidth )
            {
               --sl;
            }

            v.addElement( text.substring(st, sl) );

            if ( eol && sl < n )
            {
               sl += l;
            }

            st = sl;
         }
      }

      String arr[] = new String[v.size()];
      for ( int i = 0; i < arr.length; ++i )
      {
         arr[i] = (String) v.elementAt( i );
      }

      return arr;
   }
   

   public static void drawText( String text, int x, int y, int anchor )
   {
	      drawTextAt( text, x, y, anchor, false);
   }

   private static void drawTextAt( String text, int x, int y, int anchor, boolean useCustomFont )
   {
      if ( useCustomFont )
      {
      	((BitmapFont) null).drawString( KeyState.graphics, text, x , y, anchor );

      }
      else
      {
         KeyState.graphics.drawString( text, x , y, anchor );
      }
   }
   
   public final String getLine( int index )
   {
      if ( index >= 0 && index < lineCount )
      {
         return lines[index];
      }

      return "";
   }
   
   private static int charWidth(char ch, boolean useCustomFont) {
	      if (useCustomFont) {
	         return ((BitmapFont) null).charWidth(ch);
	      }
	      return KeyState.font.charWidth(ch);
   }
	   
	private static int stringWidth(String text, boolean useCustomFont) {
	      if (useCustomFont) {
	         int width = 0;
	         for (int idx = 0; idx < text.length(); ++idx) {
	        	 width += charWidth(text.charAt(idx), useCustomFont);
	         }
	         return width;
	      }
	      return KeyState.font.stringWidth(text);
	   }
	   
   /**
    * System font rows are 18 pixels, so extraGap 2 gives an advance of 20.
    */
   public static int lineAdvance( boolean useCustomFont, int extraGap) {
	      int height;
	      if (useCustomFont) {
	         height = ((BitmapFont) null).fontSize;
	      } else {
	         height = 18;
	      }

	      return height + extraGap;
	   }
   
	// 按像素宽度计算断行，结果第 0 项为行数，其后为每行字符数
	public static byte[] computeBreaks(String text, int maxWidth, int minChars) {
		// Grows each line from minChars one char at a time while count + 1 chars fit maxWidth,
		// then cuts at count. With 20 chars of 10 pixels, minChars 8 and maxWidth 105, 11 chars
		// measure 110, so the result is {2, 10, 10}.
		int length = text.length();
	    int count = minChars;
	    int start = 0;
	    int lineNo = 0;
	    // Every line but the last has at least minChars chars, so length / minChars + 1 lines fit
	    // after slot 0; counts are bytes and must stay within 127.
	    byte[] breaks = new byte[length / minChars + 2];
	    while (true) {
	      // Tested first so the width check below runs only when start + count + 1 <= length.
	      if (length <= start + count) {
	         lineNo += 1;
	         breaks[lineNo] = (byte) (length - start);
	         breaks[0] = (byte) lineNo;
	         return breaks;
	      }
	      if (KeyState.font.substringWidth(text, start, count + 1) > maxWidth) {
	         lineNo += 1;
	         breaks[lineNo] = (byte) count;
	         start += count;
	         count = minChars;
	      } else {
	         count += 1;
	      }
	   }
	}
}
