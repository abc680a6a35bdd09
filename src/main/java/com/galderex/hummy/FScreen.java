package com.galderex.hummy;

/**
 * Implemented by a screen that can be asked to redraw itself.
 */
public interface FScreen {
	/** 
	 * This function is used to repaint screen
	 */
	void repaint();

}
