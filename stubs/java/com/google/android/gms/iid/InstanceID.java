// Stand-in for com.google.android.gms.iid.InstanceID (Google Play services instance id), which no
// registry serves: the app instance id and its tokens are random values made on this device and kept
// in its shared preferences, so they stay the same across calls and launches.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static InstanceID instance;

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context.getApplicationContext());
        }
        return instance;
    }

    public String getId() {
        return value("id");
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return getId() + ":" + value("token|" + authorizedEntity + "|" + scope);
    }

    private synchronized String value(String key) {
        String value = preferences.getString(key, null);
        if (value == null) {
            value = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, value).apply();
        }
        return value;
    }
}
