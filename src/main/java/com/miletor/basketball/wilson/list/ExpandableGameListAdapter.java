/*
 * Adapter for an expandable list with one group per game module and two fixed children, a
 * high-score line and a start-new-game line. Group rows show the module's localized name and logo,
 * both looked up by the module's abbreviation. An expanded group has a red background and a
 * collapsed one the court texture. The inflater is created in the after-injection hook, so no view
 * can be built before that hook has run.
 */
package com.miletor.basketball.wilson.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miletor.basketball.wilson.R;
import com.miletor.basketball.wilson.WilsonApplication;
import com.miletor.basketball.wilson.model.Fonts;
import com.miletor.shared.model.android.GameModule2;
import com.miletor.shared.model.android.GameModules2;
import com.miletor.shared.model.android.Player;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.DrawableRes;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class ExpandableGameListAdapter extends BaseExpandableListAdapter {

    /**
     * Group positions are passed straight to getModule as module indexes.
     */
    GameModules2 gameModules = WilsonApplication.getGameModules();

    Fonts fonts = WilsonApplication.getFonts();

    LayoutInflater inflater;

    @RootContext
    Context context;

    @StringRes(R.string.start_new_game)
    String newGameText;

    @DrawableRes(R.drawable.courttexture_background)
    Drawable background;

    /**
     * Runs after the context is injected; getChildView and getGroupView depend on the inflater it
     * creates.
     */
    @AfterInject
    void createInflator() {
        inflater = LayoutInflater.from(context);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expand_listrow_detalis, null);
        }
        // A recycled row may still carry the slide animation from a start-game child, so it is
        // cleared before reuse as either child.
        convertView.clearAnimation();
        convertView.setBackgroundColor(Color.WHITE);
        // Position 0 is the high-score row and any other position the start-game row, matching the
        // fixed child count of 2.
        return childPosition == 0 ? handleHighScore(groupPosition, convertView) : handleStartNewGame(convertView);
    }

    private View handleHighScore(int moduleId, View convertView) {
        TextView label = (TextView) convertView.findViewById(R.id.game_list_child_text);
        fonts.setFontToTextView("menu_topscore", label);
        label.setTextColor(Color.BLACK);
        label.setText(resolveHighScoreText(moduleId));
        return convertView;
    }

    /**
     * Example: if the current player's highscores map has the module's abbreviation mapped to
     * "120", the text is the localized title, a space, then "120"; with no player or no entry, it
     * is the no-score string.
     */
    private String resolveHighScoreText(int moduleId) {
        GameModule2 module = gameModules.getModule(moduleId);
        Player player = (Player) WilsonApplication.getPersistenceService().getCurrentPlayer();
        String labelText;
        if (player == null) {
            labelText = context.getResources().getString(R.string.menu_no_score);
        } else {
            Map<String, String> highscores = player.highscores();
            if (!highscores.containsKey(module.getAbbr())) {
                labelText = context.getResources().getString(R.string.menu_no_score);
            } else {
                String title = WilsonApplication.getResourceHelper().getStringResource(module.getHighScoreTitle());
                labelText = String.format("%s %s", title, highscores.get(module.getAbbr()));
            }
        }
        return labelText;
    }

    private View handleStartNewGame(View convertView) {
        TextView childTextView = (TextView) convertView.findViewById(R.id.game_list_child_text);
        fonts.setFontToTextView("menu_startgame", childTextView);
        childTextView.setTextColor(Color.RED);
        childTextView.setText(R.string.menu_start_game);
        animateRow(convertView);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return gameModules.getModule(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // One less than the module count, so the last module in the list gets no row; with 5
        // modules, groups 0 to 3 are shown.
        return gameModules.size() - 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Using the position as id keeps hasStableIds true only as long as the module order does
        // not change.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_expandable_list_view_group_row, null);
        }
        TextView gameModuleTextView = (TextView) convertView.findViewById(R.id.game_list_group_text);
        fonts.setFontToTextView("menu_game", gameModuleTextView);
        GameModule2 module = gameModules.getModule(groupPosition);
        bind(module, gameModuleTextView);
        bind(module, (ImageView) convertView.findViewById(R.id.gameLogoImageView));
        // The background is set on every bind because a convert view can be reused for either
        // state.
        if (isExpanded) {
            convertView.setBackgroundColor(Color.RED);
        } else {
            convertView.setBackground(background);
        }
        return convertView;
    }

    private void bind(GameModule2 module, TextView textView) {
        // The string resource name is the abbreviation plus "_name", e.g. "ABC" looks up
        // "ABC_name".
        textView.setText(WilsonApplication.getResourceHelper().getStringResource(module.getAbbr() + "_name"));
    }

    private void bind(GameModule2 module, ImageView logo) {
        // The drawable name is the lowercased abbreviation, e.g. "ABC" looks up "abc".
        logo.setImageResource(WilsonApplication.getResourceHelper().getDrawableResource(module.getAbbr().toLowerCase()));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Only the start-game child is clickable, in line with the child-click handling in
        // GameListFragment.
        return childPosition == 1;
    }

    /**
     * Loads a new slide animation on each call and starts it on the row.
     */
    private View animateRow(View view) {
        Animation downToUp = AnimationUtils.loadAnimation(
                context,
                R.anim.slide);
        view.startAnimation(downToUp);
        return view;
    }

}
