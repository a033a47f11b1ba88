/*
 * Buffers GPS fixes delivered by the parent GPS module and writes them onto a Shot when an
 * equipment session reports a made shot. onLocationUpdated appends each fix to shotLocations. The
 * make handler turns every buffered fix into four Measurements (lat, hA, lon, vA) on that shot,
 * empties the buffer and stores the shot. Both paths lock shotLocations, so a fix cannot be added
 * while the buffer is being drained.
 */
package com.miletor.shared.modules;

import com.miletor.shared.model.Measurement;
import com.miletor.shared.model.Shot;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.PersistenceService;
import com.miletor.shared.shotclassifier.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ShotLocationModule
extends AbstractGpsModule {

  private static final String TAG = ShotLocationModule.class.getSimpleName();

  private static final Map<String,List<String>> ACTIONS;
  private static final String UNKNOWN_SHOT = "unknown_shot";

  static {
    Map<String, List<String>> actions = new HashMap<>();
    // Keeps every category the parent module subscribes to and adds the equipment session category
    // for made shots.
    actions.putAll(AbstractGpsModule.ACTIONS);
    actions.put("com.miletor.shared.equipment.category.SESSION",
        Arrays.asList("com.miletor.shared.equipment.action." + Type.MAKE));

    ACTIONS = Collections.unmodifiableMap(actions);
  }

  protected PersistenceService persistenceService;
  /**
   * Fixes collected since the last made shot; guarded by synchronizing on the list itself.
   */
  protected List<Location> shotLocations = new ArrayList<>();

  @Override
  public List<String> getEventTypes() {
    return new ArrayList<>(ACTIONS.keySet());
  }

  @Override
  public List<String> getActions(String type) {
    return ACTIONS.get(type);
  }

  public void setPersistenceService(PersistenceService persistenceService) {

    this.persistenceService = persistenceService;
  }

  @Override
  protected void onEquipmentSessionEvent(final Event event) {
    // Events without a shot UUID are ignored before any lookup.
    if (event.getValue("com.miletor.shared.equipment.extra.UUID") == null)
      return;

    final String shotUuid = event.getValue("com.miletor.shared.equipment.extra.UUID").toString();

    switch (event.getAction()) {
      case "com.miletor.shared.equipment.action.MAKE":
        // The made shot is loaded by the UUID from the event, and its equipment is copied onto
        // every measurement.
        Shot shot = persistenceService.get(shotUuid, Shot.class);

        synchronized (shotLocations) {
          // All four measurements from one fix share that fix's date, which lets them be regrouped
          // per fix later.
          for (Location location : shotLocations) {
            Measurement latitude = persistenceService.newInstance(Measurement.class, UUID.randomUUID().toString());
            latitude.setDate(location.date);
            latitude.setEquipment(shot.getEquipment());
            latitude.setType("lat");
            latitude.setValue(location.latitude);

            Measurement horizontalAccuracy = persistenceService.newInstance(Measurement.class, UUID.randomUUID().toString());
            horizontalAccuracy.setDate(location.date);
            horizontalAccuracy.setEquipment(shot.getEquipment());
            horizontalAccuracy.setType("hA");
            horizontalAccuracy.setValue(location.horizontalAccuracy);
            shot.addMeasurement(horizontalAccuracy);

            shot.addMeasurement(latitude);

            Measurement longitude = persistenceService.newInstance(Measurement.class, UUID.randomUUID().toString());
            longitude.setDate(location.date);
            longitude.setEquipment(shot.getEquipment());
            longitude.setType("lon");
            longitude.setValue(location.longitude);
            shot.addMeasurement(longitude);

            Measurement verticalAccuracy = persistenceService.newInstance(Measurement.class, UUID.randomUUID().toString());
            verticalAccuracy.setDate(location.date);
            verticalAccuracy.setEquipment(shot.getEquipment());
            verticalAccuracy.setType("vA");
            verticalAccuracy.setValue(location.verticalAccuracy);
            shot.addMeasurement(verticalAccuracy);
          }
          // Clearing here means fixes taken before a missed shot are not dropped but roll into the
          // next made shot, since only MAKE is handled.
          shotLocations.clear();
        }

        persistenceService.store(shot);
        break;
    }
  }

  @Override
  protected void onLocationUpdated(double lat, double lng, Map<String, Object> extras) {
    synchronized (shotLocations) {
      shotLocations.add(
          new Location(
              new Date(Long.parseLong(extras.get("com.miletor.shared.services.extra.TIME").toString())),
              lat,
              lng,
              Double.parseDouble(extras.get("horizontalAccuracy").toString()),
              Double.parseDouble(extras.get("verticalAccuracy").toString())));
    }
  }

  /**
   * Immutable-in-practice holder for one GPS fix: its time, position and the horizontal and
   * vertical accuracy reported with it.
   */
  class Location {

    Date date;

    double latitude;
    double longitude;
    double horizontalAccuracy;
    double verticalAccuracy;

    public Location(Date date, double latitude, double longitude, double horizontalAccuracy, double verticalAccuracy) {
      this.date = date;
      this.latitude = latitude;
      this.longitude = longitude;
      this.horizontalAccuracy = horizontalAccuracy;
      this.verticalAccuracy = verticalAccuracy;
    }
  }
}
