package unnamed;

import javax.microedition.lcdui.Graphics;

import st.STA;

/** The frame loop (12 frames a second), keys and pointer into KeyState, sound paused while hidden. */
public final class GameCanvas2 extends GameCanvas implements Runnable {
	public void run() {
		while (STA.canvas == this) {
			long start = System.currentTimeMillis();
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(Math.max(10, 83 - (System.currentTimeMillis() - start)));
			} catch (InterruptedException e) {
			}
		}
	}

	/** A frame uses up the key that arrived for it. */
	public void paint(Graphics g) {
		super.paint(g);
		KeyState.keyCode = KeyState.NO_KEY;
		if (KeyState.heldKey != KeyState.NO_KEY) {
			KeyState.holdFrames++;
		}
	}

	protected void keyPressed(int key) {
		KeyState.keyCode = key;
		KeyState.heldKey = key;
		KeyState.holdFrames = 0;
		if (key >= -4 && key <= -1 || key == 50 || key == 52 || key == 54 || key == 56) {
			KeyState.directionKey = key;
		}
	}

	protected void keyReleased(int key) {
		KeyState.heldKey = KeyState.NO_KEY;
		KeyState.directionKey = KeyState.NO_KEY;
		KeyState.holdFrames = 0;
	}

	/** A tap on the board of a match picks that point (4096 + row * 9 + column); elsewhere it selects. */
	protected void pointerPressed(int x, int y) {
		KeyState.keyCode = -5;
		if (screen == 6) {
			int span = board.cellSpan;
			// The inverse of ChessBoard.cellToScreen; one cell more before dividing keeps left of the board negative.
			int col = (x - board.boardLeft - 15 + span * 3 / 2) / span - 1, row = (y - board.boardTopPx - 30 + span * 3 / 2) / span - 1;
			if (col >= 0 && col < 9 && row >= 0 && row < 10) {
				KeyState.keyCode = 4096 + row * 9 + col;
			}
		}
	}

	public void showNotify() {
		SoundManager.showNotify();
	}

	public void hideNotify() {
		SoundManager.hideNotify();
	}
}
