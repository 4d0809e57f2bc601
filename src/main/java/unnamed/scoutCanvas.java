/*
 * A small game canvas: a black screen with a centred title and a red square. The arrow game
 * actions move the square in 8-pixel steps, and it always stays inside the screen. run loops every
 * 100 ms and repaints unless the game is paused. hideNotify sets paused, which also blocks moves,
 * and only gameResume clears it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: the title and a marker that the direction keys move. Its thread repaints
 * while the game runs.
 */
public class scoutCanvas extends Canvas implements Runnable {
	private static final int MARKER_SIZE = 16;
	private static final int STEP = 8;
	private static final int FRAME_TIME = 100;

	/**
	 * volatile because the repaint thread and the key and display callbacks read and write these
	 * fields from different threads.
	 */
	volatile boolean paused = false;
	volatile int markerX;
	volatile int markerY;

	public scoutCanvas(scout midlet) {
		// The square starts centred: on a 240-wide screen, x is (240 - 16) / 2 = 112.
		markerX = (getWidth() - MARKER_SIZE) / 2;
		markerY = (getHeight() - MARKER_SIZE) / 2;
	}

	public void run() {
		while (true) {
			if (!paused) {
				repaint();
			}
			try {
				Thread.sleep(FRAME_TIME);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Lets a paused game go on. */
	public void gameResume() {
		paused = false;
		repaint();
	}

	protected void hideNotify() {
		paused = true;
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString("スカウト", getWidth() / 2, 8, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xff3030);
		g.fillRect(markerX, markerY, MARKER_SIZE, MARKER_SIZE);
	}

	protected void keyPressed(int keyCode) {
		move(getGameAction(keyCode));
	}

	protected void keyRepeated(int keyCode) {
		move(getGameAction(keyCode));
	}

	private void move(int action) {
		if (paused) {
			return;
		}
		switch (action) {
		case UP:
			markerY = Math.max(0, markerY - STEP);
			break;
		case DOWN:
			// Clamped so the whole square stays on screen. At y 220 on a 240-high screen, DOWN
			// gives min(224, 228) = 224.
			markerY = Math.min(getHeight() - MARKER_SIZE, markerY + STEP);
			break;
		case LEFT:
			markerX = Math.max(0, markerX - STEP);
			break;
		case RIGHT:
			markerX = Math.min(getWidth() - MARKER_SIZE, markerX + STEP);
			break;
		default:
			return;
		}
		repaint();
	}
}
