/*
 * Profile editor variant for creating a new profile. Once views are bound, it swaps the field
 * hints and save button text, inflates the terms and conditions stub and styles its two text
 * views. The start menu item runs the save button's click handler. The overridden doSuccess signs
 * in with the email and password held by the builder.
 */
package com.miletor.basketball.wilson.profileeditor;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_profile_editor)
@OptionsMenu({R.menu.start_button})
public class ProfileCreatorFragment extends ProfileEditorFragment {

	@ViewById(R.id.profileEditorSaveBtn)
	Button saveButton;
	@ViewById(R.id.termsAndConditionsStub)
	ViewStub termsAndConditions;

	@AfterViews
	void replaceHints() {
		getName().setHint(R.string.profileeditor_name_placeholder);
		getPassword().setHint(R.string.profileeditor_password_placeholder);
		getReTypePassword().setHint(R.string.profileeditor_retype_password_placeholder);
		getEmail().setHint(R.string.profileeditor_email_placeholder);
	}

	@AfterViews
	void replaceButtonText() {
		saveButton.setText(R.string.button_start);
	}

	@AfterViews
	void termsAndConditions() {
		// A ViewStub can be inflated only once because it replaces itself in the layout; the
		// returned view holds the terms and other text views.
		View v = termsAndConditions.inflate();
		WilsonApplication.getFonts().setFontToView(R.array.profileeditor_terms_others, (TextView) v.findViewById(R.id.terms));
		WilsonApplication.getFonts().setFontToView(R.array.profileeditor_terms_others, (TextView) v.findViewById(R.id.other));
	}
	
	@OptionsItem(R.id.start_button_action)
	void createProfile() {
		// Triggers the save button's own click handler, so the menu action and a tap run the same
		// code.
		saveButton.callOnClick();
	}

	@Override
	protected int getModalMessage() {
		return R.string.profileeditor_creating_profile;
	}
	
	@Override
	protected void doSuccess() {
		WilsonApplication.getAuthenticationModule().authenticateWithEmail(getBuilder().getEmail(), getBuilder().getPassword());
	}

}
