/*
 * Reports device location updates and proximity-alert entries and exits, passing them to the
 * shared event service. Injection, then registerReceivers, wires the event service and registers a
 * receiver for alert broadcasts. addLocationAlert registers a system proximity alert whose
 * PendingIntent carries the caller's extras; when it fires, the receiver converts the intent into
 * a location-entered or location-exited event and fires it. Location fixes received after
 * startLocationUpdates go to onLocationUpdate.
 */
package com.miletor.shared.services;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean(scope = EBean.Scope.Singleton)
public class AndroidLocationService extends AbstractLocationService implements LocationListener {

    private final String TAG = AndroidLocationService.class.getSimpleName();

    /**
     * Package.toString yields the word "package" followed by the package name, so this action
     * string carries that prefix; alerts and the receiver filter both use this field, so they
     * still match.
     */
    private final String PROXIMITY_ALERT_INTENT = AndroidLocationService.class.getPackage() + ".PROXIMITY_ALERT_INTENT";

    @RootContext
    protected Context ctx;
    @Bean
    protected AndroidEventService eventService;

    @SystemService
    protected LocationManager locationManager;

    // this receiver handles all android proximity alerts for this service
    protected BroadcastReceiver proximityAlertReceiver = new ProximityAlertReceiver();

    /**
     * Must run after injection because it needs ctx and eventService; the receiver is registered
     * on the context, since alert intents arrive through the system rather than the local
     * broadcast manager.
     */
    @AfterInject
    protected void registerReceivers(){
        this.setEventService(eventService);
        ctx.registerReceiver(proximityAlertReceiver, new IntentFilter(PROXIMITY_ALERT_INTENT));
    }

    /**
     * Provider and status changes are ignored; only location fixes are acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void startLocationUpdates() {
        Criteria crit = new Criteria();
        crit.setAccuracy(Criteria.ACCURACY_FINE);
        crit.setAltitudeRequired(false);
        crit.setBearingRequired(false);
        crit.setCostAllowed(false);
        crit.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        crit.setSpeedAccuracy(Criteria.NO_REQUIREMENT);
        // Requests updates at most every 5000 ms and 10 m of movement, using the best provider for
        // fine accuracy at no cost; a null Looper delivers callbacks on the calling thread's
        // looper.
        locationManager.requestLocationUpdates(5000, 10, crit, this, null);
    }

    @Override
    public void stopLocationUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        onLocationUpdate(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void addLocationAlert(double lat, double lon, float radi, Map extras){
        Intent i = new Intent(PROXIMITY_ALERT_INTENT);
        if(extras != null){
            eventService.populateIntent(i, extras);
        }

        // each alert id gets its own request code, so its extras are kept
        int requestCode = extras == null ? 0 : String.valueOf(extras.get(LocationService.EXTRA_ALERT_ID)).hashCode();
        locationManager.addProximityAlert(lat, lon, radi, -1 , PendingIntent.getBroadcast(ctx, requestCode, i, 0));
    }

    class ProximityAlertReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String enterKey = "entering";
            // The system proximity alert stores entry or exit under the boolean extra "entering";
            // a missing extra counts as exit.
            Boolean entering = intent.getBooleanExtra(enterKey, false);
            String action = entering?"com.miletor.shared.services.action.LOCATION_ENTERED":"com.miletor.shared.services.action.LOCATION_EXITED";
            // All extras, the caller's alert details included, go into the event through the
            // Bundle overload, and firing it broadcasts locally to matching listeners.
            Event e = eventService.createEvent("com.miletor.shared.services.category.LOCATION_EVENT", action, intent.getExtras());
            eventService.fireEvent(e);
        }
    }
}
