// Stand-in for com.google.android.gms.gcm.GcmPubSub (Google Play services GCM), which no registry
// serves: keeps the topics each token subscribed to on this device; nothing leaves the device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GcmPubSub {

    private static GcmPubSub instance;

    private final Map<String, Set<String>> topics = new HashMap<String, Set<String>>();

    private GcmPubSub() {
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public synchronized void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        Set<String> subscribed = topics.get(registrationToken);
        if (subscribed == null) {
            subscribed = new HashSet<String>();
            topics.put(registrationToken, subscribed);
        }
        subscribed.add(topic);
    }
}
