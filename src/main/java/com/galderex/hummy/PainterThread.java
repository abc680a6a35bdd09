package com.galderex.hummy;

/**
 * Calls the screen's repaint() frame after frame until stopRendering(). A stopped thread cannot be
 * started again, so each start needs a new one.
 */
public class PainterThread extends Thread {

	/** 20 ms a frame: moves of 5 px a frame go at 250 px a second. */
	private static final long FRAME_MS = 20;
	private FScreen screen;
	private volatile boolean rendering = false;

	public void setScreen(FScreen screen) {
		this.screen = screen;
	}

	public void startRendering() {
		rendering = true;
		start();
	}

	public void stopRendering() {
		rendering = false;
	}

	@Override
	public void run() {
		while (rendering) {
			// A frame that throws, as when the sprites are rebuilt mid-frame, is skipped.
			try {
				screen.repaint();
			} catch (Throwable t) {
				BeeUtil.trace("Issue painting frame " + t);
			}
			try {
				sleep(FRAME_MS);
			} catch (InterruptedException e) {
			}
		}
	}
}
