/*
 * Shows one text entry at a time as lines inside a 240 by 40 band from y 270. breaks, from
 * ScrollText.computeBreaks, tells how to cut the entry into lines. state 0 is idle, 1 to 99 moves
 * the text, and 100 and up counts frames to 107 before returning to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuPanel {
	 private byte[] breaks;
	   private int scrolledLines;
	   public int index;
	   private int scrollPos;
	   private int yPos;
	   private int state = 0;
	   private int color;
	   
	   
	   /**
	    * Does nothing while isActive is true, that is while index is 0 or more.
	    */
	   public final void update() {
	      if (isActive()) {
	         return;
	      }

	      // The increment always leaves state positive, so each key press moves the text up 2
	      // pixels for a single frame.
	      if (state > 0 && state < 100) {
	         yPos -= 2;
	         ++state;
	         if (state > 0) {
	            state = 0;
	         }
	      }

	      if (state >= 100) {
	         ++state;
	         if (state >= 103) {
	            color = ((int[]) null)[108 - state];
	            if (state > 107) {
	               state = 0;
	            }
	         }
	      }

	      // States 101 and 102 redraw the background only inside these rectangles and return
	      // before any text.
	      if (state == 101) {
	         KeyState.graphics.setClip( 105, 305, 60, 15 );
	      }

	      if (state == 102) {
	         KeyState.graphics.setClip( 60, 290, 120, 30 );
	      }

	      GameCanvas.drawBackground(KeyState.graphics);
	      KeyState.graphics.setClip( 0, 0, 240, 320 );

	      if (state == 101 || state == 102) {
	         return;
	      }

	      int offset = 0;
	      int strLength = ((ScrollText) null).getLine(index).length();

	      for (int i = 0; i < breaks[0]; ++i) {
	         // breaks[0] is the line count and breaks[i] is the char count of line i, as returned by
	         // computeBreaks.
	         offset = i == 0?0:offset + breaks[i];
	         // With breaks {3, 8, 8, 5}, the lines cover chars 0 to 8, 8 to 16 and 16 to the end,
	         // 20 pixels apart.
	         int endPos = i + 1 >= breaks[0]?strLength:offset + breaks[i + 1];
	         KeyState.graphics.setColor(color);
	         KeyState.graphics.setClip( 0, 270, 240, 40 );
	         
	         KeyState.graphics.drawString(((ScrollText) null).getLine(index).substring(offset, endPos), 15, yPos + i * 20, Graphics.TOP | Graphics.LEFT);
	         KeyState.graphics.setClip( 0, 0, 240, 320 );
	      }
	   }
	   
	   /**
	    * Keys -1 to -6 and 53 move on, but only when isActive is false and state is 0. Reaching
	    * the last line wraps the next entry to 210 pixels, at least 8 chars a line, from y 270.
	    */
	   public final void onKey(int key) {
	      switch(key) {
	      case -6:
	      case -5:
	      case -4:
	      case -3:
	      case -2:
	      case -1:
	      case 53:
	         if (this.isActive()) {
	            return;
	         }

	         if (state != 0) {
	            return;
	         }

	         ++scrolledLines;
	         if (scrolledLines + 1 >= breaks[0]) {
	            ++index;
	            if (this.isActive()) {
	               return;
	            }

	            scrolledLines = 0;
	            breaks = ScrollText.computeBreaks( ((ScrollText) null).getLine(index), 210, 8 );
	            scrollPos = 0;
	            yPos = 270;
	            state = 100;
	            return;
	         }

	         state = 1;
	         break;

	      default:
	         break;
	      }
	   }

	   public final boolean isActive() {
	      return index >= 0;
	   }
	  

	  
}
