// Stand-in for com.google.android.gms.wearable.MessageEvent (Google Play services wearable), which
// no registry serves: a message from a node, on a path, with a payload.
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getSourceNodeId();

    String getPath();

    byte[] getData();
}
