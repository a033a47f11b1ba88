/*
 * Builds an AndroidBallManager wired as the app wires it, with no ball stored, and shows that a
 * shake of the phone alone makes it report a ball, which then connects. A simulated accelerometer
 * is added, the manager starts looking, and 42 readings are sent: 40 at rest, then two hard jolts.
 * Found and connected events are collected through the event service; after the main looper runs,
 * found must be the first event and connected the last.
 */
package com.miletor.shared.equipment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.miletor.basketball.wilson.BuildConfig;
import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.equipment.hw.ble.BluetoothDevice;
import com.miletor.shared.equipment.model.Ball;
import com.miletor.shared.equipment.model.android.AndroidBallFactory;
import com.miletor.shared.equipment.model.android.AndroidBallManager;
import com.miletor.shared.equipment.model.android.AndroidBallManager_;
import com.miletor.shared.equipment.model.impl.SportIQTagResolver;
import com.miletor.shared.services.AndroidEventService_;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.shotclassifier.ShotRecognizerJni;
import com.miletor.shared.shotclassifier.Type;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BallManagerShakeTest {

    @Test
    public void shakeFindsTheSimulationBallWhichThenConnects() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow SensorManager so the readings below have a
        // sensor to come from.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        // as WilsonApplication.initServices sets it up
        AndroidBallManager ballManager = AndroidBallManager_.getInstance_(app);
        ballManager.setBallFactory(new AndroidBallFactory(app) {
            @Override
            public Ball getBall(BluetoothDevice device) {
                return null; // the app looks for a stored ball here; none is stored
            }
        });
        ballManager.setRecognizer(new ShotRecognizerJni());
        // BallManager.events is a static field, so this list holds for every manager in the test
        // run.
        BallManager.events = Arrays.asList(new Classifier.EventType[]{Type.SHOT, Type.SHOT_CANCELLED, Type.SHOT_TAKEN, Type.MAKE});
        ballManager.addEquipmentType(new SportIQTagResolver());
        // The shake service follows the build flag, and the found event checked below needs it to
        // be on.
        ballManager.getShakeService().setEnabled(BuildConfig.SHAKE_SERIVCE_ENABLED);

        List<Event> received = new ArrayList<>();
        AndroidEventService_.getInstance_(app).registerEventListener(new EventListener() {
            public List<String> getEventTypes() { return Arrays.asList(BallManager.DISCOVERY_EVENT, BallManager.SESSION_EVENT); }
            public Priority getPriority() { return Priority.DEFAULT; }
            public List<String> getActions(String type) { return Arrays.asList(BallManager.EQUIPMENT_FOUND_ACTION, BallManager.EQUIPMENT_CONNECTED_ACTION); }
            public void onEvent(Event event) { received.add(event); }
        });

        ballManager.startLookingForEquipment();
        // the phone lies still for 8 s (a reading each 200 ms), then is shaken
        for (int i = 1; i <= 42; i++) {
            // (0, 0, 9.81) is gravity alone, about 9.81 m/s², for readings 1 to 40; readings 41
            // and 42 have a magnitude of √(15²+10²+25²) = √950 ≈ 30.8 m/s².
            float[] reading = i <= 40 ? new float[]{0, 0, 9.81f} : new float[]{15, 10, 25};
            // Sensor timestamps are in nanoseconds, so 200,000,000 × i puts reading i at i × 200
            // ms: the still phase ends at 8 s and the jolts land at 8.2 s and 8.4 s.
            SensorEvent event = SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(reading).setTimestamp(200_000_000L * i).build();
            shadowOf(sensors).sendSensorEventToListeners(event);
        }
        // Queued main-thread work is run here, before received is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Discovery must be the first event received; index 0 fails if nothing arrived.
        Event found = received.get(0);
        assertEquals(BallManager.EQUIPMENT_FOUND_ACTION, found.getAction());
        String id = (String) found.getValue(BallManager.EQUIPMENT_EXTRA);
        assertEquals("FC:FF:AA:E9:9E:1A", id);

        // Looking stops before the ball is connected, and the ball is fetched by the identifier
        // that the found event carried.
        ballManager.stopLookingForEquipment();
        ballManager.findEquipment(id).connect();
        // idleFor advances the clock 2 s, so work posted with a delay of up to 2 s also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Only the last event is checked, so other events between found and connected are allowed.
        assertEquals(BallManager.EQUIPMENT_CONNECTED_ACTION, received.get(received.size() - 1).getAction());
    }
}
