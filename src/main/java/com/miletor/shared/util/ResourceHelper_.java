package com.miletor.shared.util;

import android.content.Context;

public final class ResourceHelper_
        extends ResourceHelper
{

    private Context context_;

    /**
     * Not a singleton: each call returns a new helper bound to the given context.
     */
    public static ResourceHelper_ getInstance_(Context context) {
        return new ResourceHelper_(context);
    }

    private ResourceHelper_(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
        context = context_;
    }

}
