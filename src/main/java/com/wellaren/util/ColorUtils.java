/*
 * Sorts colours into dark and light by weighted luminance.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/** -1 for a dark colour, 1 for a light one, by perceived luminance. */
	public static int brightness(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
				+ 0.114 * Color.blue(color);
		// Pure red gives 0.299 × 255 ≈ 76, so -1; white gives 255, so 1.
		return luminance < 128 ? -1 : 1;
	}
}
