/*
 * Fills the string, drawable and context fields by hand from a given context, then runs the
 * after-injection hook to build the inflater. Instances come from getInstance_, and rebind repeats
 * the whole setup with a new context.
 */
package com.miletor.basketball.wilson.list;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.miletor.basketball.wilson.R;

public final class ExpandableGameListAdapter_
    extends ExpandableGameListAdapter
{

    private Context context_;

    private ExpandableGameListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ExpandableGameListAdapter_ getInstance_(Context context) {
        return new ExpandableGameListAdapter_(context);
    }

    private void init_() {
        newGameText = context_.getResources().getString(R.string.start_new_game);
        background = ContextCompat.getDrawable(context_, R.drawable.courttexture_background);
        context = context_;
        // Must come last, because createInflator reads the context assigned just above.
        createInflator();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
