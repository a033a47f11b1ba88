// Stand-in for com.google.android.gms.wearable.Wearable (Google Play services wearable), which no
// registry serves. No wearable node can connect on this host, so the listeners it keeps never hear
// a message.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Wearable {

    public static final Api API = new Api();

    public static final MessageApi MessageApi = new MessageApi() {
        private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

        @Override
        public void addListener(GoogleApiClient client, MessageListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(GoogleApiClient client, MessageListener listener) {
            listeners.remove(listener);
        }
    };
}
