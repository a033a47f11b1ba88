package com.miletor.basketball.wilson;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;

import scores.ScoreServer;

/** Drives the app as its host does: launches the launcher activity and follows the activities it starts. */
public class AppDriver {
    private Activity current;
    /** Sensor readings sent so far: their timestamps go on from one shake to the next. */
    private static long readings;
    /** The activities under the current one, which get its result when it finishes. */
    private final Deque<Activity> under = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** Launches the manifest's launcher activity, with the score server up, and lets the app run until the
     *  foreground activity settles. */
    public Activity launch() throws Exception {
        ScoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return settle(() -> false, 3000);
    }

    /** Runs the main looper and the app's background work, starting each activity the app asks for and
     *  closing each finished one, until the condition holds or nothing has happened for timeoutMillis. */
    public Activity settle(BooleanSupplier until, long timeoutMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long quietSince = System.currentTimeMillis();
        while (!until.getAsBoolean() && System.currentTimeMillis() - quietSince < timeoutMillis) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                allow(next);
                quietSince = System.currentTimeMillis();
            } else if (next != null) {
                start(next);
                quietSince = System.currentTimeMillis();
            } else if (current.isFinishing() && !under.isEmpty()) {
                Activity finished = current;
                current = under.pop();
                controllers.remove(finished).pause().stop().destroy();
                shadowOf(current).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return current;
    }

    /** The user allows the permissions the app asks for. */
    private void allow(Intent request) {
        String[] permissions = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));
    }

    private void start(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            return; // a screen of the system: the app stays in front
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (current != null && !current.isFinishing()) {
            under.push(current);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        controllers.put(current, controller);
    }

    /** The phone turns: the current activity is made again from the state it saved, then the app runs. */
    public Activity recreate() throws Exception {
        ActivityController<? extends Activity> controller = controllers.remove(current);
        current = controller.recreate().get();
        controllers.put(current, controller);
        return settle(() -> false, 500);
    }

    public Activity current() {
        return current;
    }

    /** Presses back; an activity that finishes hands its result to the one under it. */
    public Activity back() throws Exception {
        current.onBackPressed();
        return settle(() -> false, 500);
    }

    /** Clicks the view with this id in the current activity, then lets the app run. */
    public Activity click(int id) throws Exception {
        current.findViewById(id).performClick();
        return settle(() -> false, 500);
    }

    /** From the welcome page: start, "log in", then the e-mail and password, until the main screen shows. */
    public Activity logIn(String email, String password) throws Exception {
        click(R.id.welcome_start_btn);
        click(R.id.signup_login);
        ((TextView) current.findViewById(R.id.log_in_email_field_value)).setText(email);
        ((TextView) current.findViewById(R.id.log_in_password_value)).setText(password);
        current.findViewById(R.id.logInPlayBtn).performClick();
        return settle(() -> current instanceof MainActivity, 10000);
    }

    /** A player that signed up earlier, on another device: sent to the score server as the app sends it. */
    public static void signedUpPlayer(String email, String password) throws IOException {
        ScoreServer.start();
        HttpURLConnection http = (HttpURLConnection) new URL("http://scores.example/player").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"email\":\"" + email + "\",\"password\":\"" + password + "\",\"name\":\"Sam\",\"jerseyNumber\":\"23\",\"height\":180}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new IOException("sign-up refused: " + http.getResponseCode());
        }
    }

    /** The phone lies still for 8 s (a reading each 200 ms), then is shaken; the app is then let run.
     *  The phone needs an accelerometer: {@link #withAccelerometer()} before the app looks for a ball. */
    public Activity shake() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (int i = 1; i <= 42; i++) {
            float[] reading = i <= 40 ? new float[]{0, 0, 9.81f} : new float[]{15, 10, 25};
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(reading).setTimestamp(200_000_000L * ++readings).build());
        }
        return settle(() -> false, 1000);
    }

    /** The phone has an accelerometer, and the player allowed the location the ball search asks for. */
    public static void withAccelerometer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** The texts of the TextViews that are shown, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        if (!root.isShown()) {
            return texts;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Keeps the UI events with these actions that the app fires from now on. */
    public static List<Event> record(String... actions) {
        List<Event> events = new CopyOnWriteArrayList<>();
        WilsonApplication.getEventService().registerEventListener(new EventListener() {
            public List<String> getEventTypes() { return Arrays.asList("com.miletor.basketball.wilson.category.UI_EVENT"); }
            public Priority getPriority() { return Priority.LOW; }
            public List<String> getActions(String eventType) { return Arrays.asList(actions); }
            public void onEvent(Event event) { events.add(event); }
        });
        return events;
    }
}
