package com.galderex.hummy;

import android.graphics.Color;

/**
 * The levels, each harder than the one before. Entry 0 is the cactus count, entry 1 the leaf
 * count, then rows of 'C' (cactus), 'S' (a cactus-wide space) and 'F' (flower leaf, two cactus
 * widths), laid out from the last row upward. A row is at most nine cactus widths, so it fits
 * the screen. Past the last level they cycle.
 */
public class Map {

	private static final String[][] LEVELS = {
			{ "2", "3", "FSSSSSF", "CSSSSSSSC", "SSSFSSS" },
			{ "4", "3", "CSSFSSSC", "SFSSSCSS", "CSSSSFSS" },
			{ "7", "3", "CSSCSFSC", "SCSSFSSC", "CSFSSCSS" } };

	private static final int[] COLORS = { Color.rgb(21, 101, 192), Color.rgb(74, 20, 140),
			Color.rgb(62, 39, 35) };

	public static int getLevelBackgroundColor(int level) {
		return COLORS[level % COLORS.length];
	}

	public static String[] getLevel(int level) {
		return LEVELS[level % LEVELS.length];
	}
}
