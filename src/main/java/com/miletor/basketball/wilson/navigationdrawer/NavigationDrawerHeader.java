/*
 * Drawer header card showing the current player's name, jersey number and photo, with fonts from
 * the shared font set. Once views are bound, setContent reads the current player from the
 * persistence service and fills the views, and setFonts styles the name and number. With no
 * current player, the views keep their layout defaults.
 */
package com.miletor.basketball.wilson.navigationdrawer;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.model.Fonts;
import com.miletor.shared.model.Player;
import com.miletor.shared.services.AndroidPersistenceService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.navigation_drawer_player_card)
public class NavigationDrawerHeader extends RelativeLayout {

	/**
	 * Prefixes the jersey number with a hash, e.g. 23 is shown as "#23".
	 */
	private static final String NUMBER_FORMAT = "#%s";

	private static final String TAG = NavigationDrawerHeader.class.getSimpleName();

	@ViewById
	ImageView image;
	@ViewById
	TextView name;
	@ViewById
	TextView number;
	
	@Bean
	AndroidPersistenceService persistenceService;

	public NavigationDrawerHeader(Context context) {
		super(context);
	}

	@AfterViews
	void setContent() {
		Player current = persistenceService.getCurrentPlayer();
		if (current != null) {
			name.setText(current.getName());
			number.setText(String.format(NUMBER_FORMAT, current.getJerseyNumber()));
			setImage(current);
		}
	}

	private void setImage(Player current) {
		// The player must have a player card; the photo value is a file name opened from the app's
		// private files directory via openFileInput.
		String photo = current.getPlayerCard().getPhoto();
		if (photo == null) {
			Log.i(TAG, "No photo found");
			return;
		}
		BitmapDrawable d;
		FileInputStream in = null;
		try {
			in = getContext().openFileInput(photo);
			d = new BitmapDrawable(getResources(), in);
			image.setImageDrawable(d);
		} catch (FileNotFoundException e) {
			Log.w(TAG, String.format("Unable to find image with path %s", photo));
		} finally {
			// The stream is closed whether or not decoding succeeded; a failure to close is only
			// logged.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.w(TAG, "Unable to close image stream");
				}
			}
		}
	}
	
	@AfterViews
	void setFonts() {
		Fonts fonts = WilsonApplication.getFonts();
		fonts.setFontToView(R.array.altmenu_option_player_name, name);
		fonts.setFontToView(R.array.altmenu_option_player_jersey_number, number);
	}

}
