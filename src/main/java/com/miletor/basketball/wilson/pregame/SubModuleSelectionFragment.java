/*
 * Fragment showing the title and description of one game sub-module, selected by a module short
 * name and a sub-module id passed as fragment arguments. The constructor fetches the shared module
 * registry. After injection, retrieveModule resolves the module and its sub-module, and after the
 * views are bound, setTitleAndDescription applies fonts and fills both text views from string
 * resources.
 */
package com.miletor.basketball.wilson.pregame;

import android.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.shared.model.android.GameModule2;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.model.android.GameSubModule2;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_submodule_selection)
public class SubModuleSelectionFragment extends Fragment {
	private static final String TAG= SubModuleSelectionFragment.class.getSimpleName();
	@FragmentArg
	String moduleShortName;
	@FragmentArg
	int subModuleId;

    GameModules2 gameModules;
    
	private GameSubModule2 subModule;
	private GameModule2 module;
	@ViewById(R.id.mode_description)
	TextView description;
	@ViewById(R.id.mode_title)
	TextView title;
	
	public SubModuleSelectionFragment() {
		gameModules = WilsonApplication.getGameModules();
	}
	
	@AfterInject
	void retrieveModule() {
		// Runs after the fragment arguments are injected, so both moduleShortName and subModuleId
		// are set here.
		module = gameModules.getModule(moduleShortName);
		subModule = module.subModuleById(subModuleId);
	}
	
	@AfterViews
	public void setTitleAndDescription() {
		WilsonApplication.getFonts().setFontToView(R.array.pregame_howtoplay, title);
		WilsonApplication.getFonts().setFontToView(R.array.pregame_instructions, description);
		
		// Resources are found by the sub-module abbreviation plus a suffix, e.g. abbreviation
		// "abc" reads "abc_name", shown upper-cased, and "abc_description".
		title.setText(WilsonApplication.getResourceHelper().getStringResource(subModule.getAbbr() + "_name").toUpperCase());
		description.setText(WilsonApplication.getResourceHelper().getStringResource(subModule.getAbbr() + "_description"));
		// Makes a description longer than the view scrollable inside the TextView itself.
		description.setMovementMethod(new ScrollingMovementMethod());
	}

}
