/*
 * Immutable value pairing a font's name with its typeface and text size, as built from resources
 * by Fonts.
 */
package com.miletor.basketball.wilson.model;

import android.graphics.Typeface;

public class Font {

	public final String name;

	public final Typeface fontType;

	public final float fontSize;

	public Font(String fontNameIn, Typeface fontTypeIn, float fontSizeIn) {
		name = fontNameIn;
		fontType = fontTypeIn;
		fontSize = fontSizeIn;
	}
}
