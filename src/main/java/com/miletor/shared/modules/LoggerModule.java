/*
 * Writes a per-session text log of events to a new temporary file in the storage path. The file is
 * opened on a session-start action and closed on a session-ended action. onEvent routes any type
 * ending in SESSION_EVENT to start or stop and returns, so session events themselves are never
 * written; other events go through the reducer and are written only while logging is on. The
 * subscription map is static, and addEvents or the varargs constructor replace its equipment
 * SESSION action list.
 */
package com.miletor.shared.modules;

import com.miletor.shared.classifier.Classifier;
import com.miletor.shared.services.Event;
import com.miletor.shared.services.EventListener;
import com.miletor.shared.services.EventService;
import com.miletor.shared.services.StorageService;
import com.miletor.shared.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoggerModule implements EventListener {
    private static final String TAG = LoggerModule.class.getSimpleName();
    private static LoggerModule singleton = null;
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy_MM_dd'T'HH_mm_ss_SSS");

    private static final String ABIES_CLUB_SCORE_TIMESTAMP = "0000000000";

    /**
     * Static and mutable, so every instance reads and overwrites the same map; until an equipment
     * list is set, getActions returns null for that category.
     */
    private static Map<String, List<String>> ACTIONS;

    static {
        Map<String, List<String>> aMap = new HashMap<String, List<String>>();
        aMap.put("com.miletor.basketball.wilson.category.SESSION_EVENT", Arrays.asList("com.miletor.basketball.wilson.action.SESSION_START", "com.miletor.basketball.wilson.action.SESSION_ENDED"));
        ACTIONS = aMap;
    }

    private boolean isLogging = false;

    protected StorageService storageService;
    protected EventService eventService;

    /**
     * The default reducer writes each event's toString on its own line; a reducer that returns
     * null skips that event.
     */
    protected Reducer reducer = new Reducer() {
        @Override
        public String reduce(Event e) {
            return e.toString() + "\n";
        }
    };

    private String fileName;
    private File file;
    private PrintWriter writer;

    @Override
    public Priority getPriority() {
        return Priority.BACKGROUND;
    }

    @Override
    public List<String> getEventTypes() {
        return Arrays.asList(new String[]{
                "com.miletor.basketball.wilson.category.SESSION_EVENT",
                "com.miletor.shared.equipment.category.SESSION"});
    }

    public void addEvents(String... events) {
        ACTIONS.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList(events));
    }

    public void addEvents(Classifier.EventType... events) {
        String[] event_strings = new String[events.length];
        for (int i = 0; i < events.length; i++) {
            // Each enum constant becomes an action by prefixing its name with the equipment action
            // namespace.
            event_strings[i] = "com.miletor.shared.equipment.action." + events[i].name();
        }
        ACTIONS.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList(event_strings));
    }

    protected LoggerModule(String... events) {
        Log.d(TAG, "testing");
        ACTIONS.put("com.miletor.shared.equipment.category.SESSION", Arrays.asList(events));
    }

    protected LoggerModule() {
    }

    public static synchronized LoggerModule getInstance() {
        if (singleton == null) {
            singleton = new LoggerModule();
        }

        return singleton;
    }

    public void setReducer(Reducer reducer) {
        this.reducer = reducer;
    }

    @Override
    public List<String> getActions(String eventType) {
        return ACTIONS.get(eventType);
    }

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
        this.eventService.registerEventListener(this);
    }

    public void setStorageService(StorageService storageService) {
        this.storageService = storageService;
    }

    @Override
    public void onEvent(Event event) {
        Log.d(TAG, "got event: " + event.getType() + ", action: " + event.getAction());
        if (event.getType().endsWith("SESSION_EVENT")) {
            Log.d(TAG, "SessionEvent got with action: " + event.getAction());
            //file/logging lifecycle
            try {
                // Matching is by suffix; SESSION_STARTED does not end with SESSION_START, so it
                // does not restart the log.
                if (event.getAction().endsWith("SESSION_START")) {
                    Log.d(TAG, "Session start");
                    start(new Date());
                } else if (event.getAction().endsWith("SESSION_ENDED")) {
                    Log.d(TAG, "Session end");
                    stop(event);
                }

            } catch (IOException ioe) {
                Log.d(TAG, "ioe: " + ioe);
            }
            return;
        }

        if (isLogging) {
            if (reducer != null) {
                String loggerRow = reducer.reduce(event);
                if (loggerRow != null) {
                    writer.write(loggerRow);
                }
            }
        }
    }

    public interface Reducer {
        public String reduce(Event event);
    }

    public void start(Date startTime) throws IOException {
        Log.d(TAG, "storage path " + storageService.getStoragePath());
        // The name is the start time formatted with underscores in place of the usual separators,
        // followed by a fixed suffix.
        fileName = String.format("%s-%s", FORMATTER.format(startTime), ABIES_CLUB_SCORE_TIMESTAMP);
        // createTempFile inserts a random part before ".txt" and creates the file, so the
        // createNewFile call after it finds the file already there and returns false.
        file = File.createTempFile(fileName, ".txt", new File(storageService.getStoragePath()));
        Log.d(TAG, "Session start received, opening file " + file.getName() + " for logging");
        file.createNewFile();
        // Closing any previous writer first means a second start without a stop does not leave the
        // earlier file open.
        if (writer != null) {
            writer.close();
        }
        writer = new PrintWriter(file);
        isLogging = true;
        Log.d(TAG, "Logging started with writer " + writer);
    }

    public String stop(Event event) throws IOException {
        isLogging = false;
        // PrintWriter buffers, so rows reach the file when this close flushes them; stop requires
        // an earlier start, since writer is null until then.
        writer.close();
        return null;
    }
}
