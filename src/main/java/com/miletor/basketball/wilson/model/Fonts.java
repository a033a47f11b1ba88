/*
 * Loads every font listed in the fonts array resource and applies a font's typeface and text size
 * to text views. loadFonts walks the outer array, where each entry is a nested array: the first
 * string is an asset file base name and the second is a size. Each Font is stored in a
 * per-instance map keyed by the entry's resource name and in a static map keyed by resource id,
 * which all instances share. setFontToView loads on first use when that static map is empty.
 */
package com.miletor.basketball.wilson.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.util.ResourceHelper;

import java.util.HashMap;
import java.util.Map;

public class Fonts {

	/**
	 * Static, so fonts loaded through any instance are visible to all; loadFonts overwrites
	 * entries by id but never clears this map.
	 */
	private static Map<Integer, Font> fontsById = new HashMap<>();
	
	ResourceHelper resourceHelper;

	private Map<String, Font> fonts;
	
	public Fonts() {
		resourceHelper = WilsonApplication.getResourceHelper();

		fonts = new HashMap<>();
	}

	public void loadFonts(Context context) {
		TypedArray fontsArray = context.getResources().obtainTypedArray(R.array.fonts);

		// Replaces the name map on each load, so only the latest load's names are kept.
		fonts = new HashMap<>(fontsArray.length());

		for (int i = 0; i < fontsArray.length(); i++) {
			int resourceId = fontsArray.getResourceId(i, -1);
			TypedArray rawFont = context.getResources().obtainTypedArray(resourceId);

			String fontName = ResourceHelper.getNameFromResourceId(resourceId, R.array.class);

			// A base name "abc" becomes the asset path "fonts/abc.otf".
			Typeface tf = getTypeface(context, "fonts/" + rawFont.getString(0) + ".otf");
			Log.d(getClass().getSimpleName(), String.format("Loaded font: %s, typeface: %s", fontName, tf));
			// The size string is parsed as a float, so a non-numeric entry throws
			// NumberFormatException and stops the load partway.
			Font font = new Font(fontName, tf, Float.valueOf(rawFont.getString(1)));
			fonts.put(fontName, font);
			fontsById.put(resourceId, font);

			// Each nested TypedArray is recycled before the next iteration, and the outer one is
			// recycled after the loop.
			rawFont.recycle();
		}

		fontsArray.recycle();
	}

	@Deprecated
	public void setFontToTextView(String id, TextView textView) {
		textView.setTextSize(fonts.get(id).fontSize);
		textView.setTypeface(fonts.get(id).fontType);
	}
	
	@Deprecated
	public void setFontToEditText(String id, EditText editText) {
		editText.setTextSize(fonts.get(id).fontSize);
		editText.setTypeface(fonts.get(id).fontType);
	}

	@Deprecated
	public void setFontToButton(String id, Button button) {
		button.setTextSize(fonts.get(id).fontSize);
		button.setTypeface(fonts.get(id).fontType);
	}
	
	@Deprecated
	public void setFontToRadioButton(String id, RadioButton button) {
		button.setTextSize(fonts.get(id).fontSize);
		button.setTypeface(fonts.get(id).fontType);
	}

	public void setFontToView(Integer resourseId, TextView view) {
		if (fontsById.isEmpty()) {
			loadFonts(view.getContext());
		}
		// An id absent from the map gives null here, and the next line then throws
		// NullPointerException.
		Font font = fontsById.get(resourseId);
		view.setTextSize(font.fontSize);
		view.setTypeface(font.fontType);
	}

	/**
	 * Any exception while creating the typeface is swallowed and null is returned, so the Font
	 * then carries a null typeface.
	 */
	private Typeface getTypeface(Context context, String fontPath) {
		Typeface tf = null;
		try {
			tf = Typeface.createFromAsset(context.getAssets(), fontPath);
		} catch (Exception e) {
		}
		return tf;
	}
}
