/*
 * Renders navigation drawer entries as text rows styled by position. The first row uses the
 * altmenu_option_shoot_now font; the last uses ingame_instructions with top padding and grey text;
 * every other row uses altmenu_option.
 */
package com.miletor.basketball.wilson.navigationdrawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.model.Fonts;

public class NavigationDrawerCustomAdapter extends ArrayAdapter<String> {
	
	private final Context context;
	private final int layoutResourceId;
	private String data[] = null;
	Fonts fonts = WilsonApplication.getFonts();
	Activity activity;

	public NavigationDrawerCustomAdapter(Context context, int layoutResourceId, String[] data, Activity activity) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is ignored, so no padding or
		// colour from an earlier row carries over.
		View v = inflater.inflate(layoutResourceId, parent, false);
		TextView textView = (TextView) v.findViewById(R.id.itemTextView);

		// With a single item, position 0 matches this branch first, so the last-row style never
		// applies.
		if (position == 0) {
			fonts.setFontToView(R.array.altmenu_option_shoot_now, textView);
		} else if (position == data.length-1) {
			fonts.setFontToView(R.array.ingame_instructions, textView);
			// setPadding takes raw pixels, so this gap does not scale with screen density.
			textView.setPadding(0, 10, 0, 0);
			textView.setTextColor(activity.getResources().getColor(R.color.button_circle_grey));
		} else {
			fonts.setFontToView(R.array.altmenu_option, textView);
		}

		textView.setText(data[position]);

		return v;
	}

}
