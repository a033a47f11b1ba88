/*
 * Decodes messages from a paired wearable into location and orientation entries and hands them to
 * the HeatmapModule superclass. init() passes the injected persistence and event services to the
 * superclass and opens a Wearable API client. Once the client connects, this object listens for
 * messages, and each message on one of the two data paths is unpacked from its byte payload. The
 * listener is removed when the connection is suspended and added again on the next onConnected.
 */
package com.miletor.shared.modules;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.miletor.shared.services.AndroidEventService;
import com.miletor.shared.services.AndroidPersistenceService;

import java.nio.ByteBuffer;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidHeatmapModule extends HeatmapModule implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {
    /**
     * Both paths are matched exactly against MessageEvent.getPath(); a message on any other path
     * is only logged.
     */
    public static final String GPS_DATA_PATH = "/gps/location";
    private static final String ORIENTATION_DATA_PATH = "/compass/orientation";
    private static final String TAG = AndroidHeatmapModule.class.getSimpleName();

    @RootContext
    Context context;
    @Bean
    AndroidEventService eventService;
    @Bean
    AndroidPersistenceService persistenceService;

    /**
     * Built and connected in init(); the message listener is registered on it only after
     * onConnected reports success.
     */
    private GoogleApiClient mGoogleApiClient;

    @AfterInject
    public void init() {
        super.setPersistenceService(persistenceService);
        super.setEventService(eventService);
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect() returns at once; the outcome arrives later through onConnected or
        // onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Wear connected");
        Wearable.MessageApi.addListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "Wear connection suspended: " + i);
        // Removing the listener here pairs with the add in onConnected, so each reconnect adds it
        // back after a removal.
        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logged; nothing in this class reconnects the client after a failure, so no further
        // messages are delivered through it.
        Log.d(TAG, "Wear connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(TAG, "Received message from " + messageEvent.getSourceNodeId() + " in path " + messageEvent.getPath());
        if (GPS_DATA_PATH.equals(messageEvent.getPath())) {
            // The location payload is 28 bytes, read big-endian (ByteBuffer's default): bytes 0-7
            // are the time in epoch milliseconds as a long, 8-15 the latitude and 16-23 the
            // longitude as doubles, and 24-27 the accuracy as a float. Each wrap sets its position
            // to the given offset, so the get call reads from there; a payload shorter than offset
            // plus length makes wrap throw IndexOutOfBoundsException.
            long date = ByteBuffer.wrap(messageEvent.getData(), 0, 8).getLong();
            double lat = ByteBuffer.wrap(messageEvent.getData(), 8, 8).getDouble();
            double lon = ByteBuffer.wrap(messageEvent.getData(), 16, 8).getDouble();
            float acc = ByteBuffer.wrap(messageEvent.getData(), 24, 4).getFloat();
            Log.d(TAG, "Received location update from " + messageEvent.getSourceNodeId() + " " + date + ", " + lat + ", " + lon + ", " + acc);
            addLocationUpdate(new LocationEntry(new Date(date), lat, lon, acc));
        } else if (ORIENTATION_DATA_PATH.equals(messageEvent.getPath())) {
            // The orientation payload is 12 bytes: a long time in epoch milliseconds at bytes 0-7,
            // then a float at 8-11.
            long date = ByteBuffer.wrap(messageEvent.getData(), 0, 8).getLong();
            float orientation = ByteBuffer.wrap(messageEvent.getData(), 8, 4).getFloat();
            Log.d(TAG, "Received orientation update from " + messageEvent.getSourceNodeId() + " " + date + ", " + orientation);
            addOrientationUpdate(new OrientationEntry(new Date(date), orientation));
        }
    }
}
