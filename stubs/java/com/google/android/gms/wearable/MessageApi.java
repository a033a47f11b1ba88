// Stand-in for com.google.android.gms.wearable.MessageApi (Google Play services wearable), which no
// registry serves: where listeners for messages from wearable nodes are added and removed.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface MessageApi {

    interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    void addListener(GoogleApiClient client, MessageListener listener);

    void removeListener(GoogleApiClient client, MessageListener listener);
}
