package venues;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the venue search server the app asks (https://api.foursquare.com, FourSquareModule),
 * which can't be had: a small working replacement on the JDK's HTTPS server, listening on loopback
 * port 443. GET /v2/venues/search?ll=LAT,LNG&radius=METRES&limit=N answers, in the server's shape
 * ({"response":{"venues":[{"id","name","location":{"lat","lng","distance"}}]}}), the venues it holds
 * within the radius, nearest first. Its key pair is made at build time (pom.xml, keytool) and found
 * through the system property venues.keyStore; runs and tests trust it through javax.net.ssl.trustStore.
 * TLS comes from the first provider that offers it (under Robolectric, Conscrypt: the JDK's own TLS
 * can't start while Conscrypt stands first).
 */
public class VenueServer {

    private static final double EARTH_RADIUS = 6371000;

    private static VenueServer running;

    private final List<JSONObject> venues = new CopyOnWriteArrayList<>();
    private final HttpsServer server;

    private VenueServer(int port) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("venues.keyStore"))) {
            keys.load(in, "venues".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "venues".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/v2/venues/search", this::search);
        server.start();
    }

    /** Starts the server on port 443 of loopback once per process; later calls return the same one. */
    public static synchronized VenueServer start() throws IOException, GeneralSecurityException {
        if (running == null) {
            running = new VenueServer(443);
        }
        return running;
    }

    /** A venue the server knows from now on. */
    public void add(String id, String name, double lat, double lng) throws JSONException {
        JSONObject location = new JSONObject();
        location.put("lat", lat);
        location.put("lng", lng);
        JSONObject venue = new JSONObject();
        venue.put("id", id);
        venue.put("name", name);
        venue.put("location", location);
        venues.add(venue);
    }

    private void search(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String[] ll = query.get("ll").split(",");
            double lat = Double.parseDouble(ll[0]);
            double lng = Double.parseDouble(ll[1]);
            double radius = Double.parseDouble(query.getOrDefault("radius", "100000"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "30"));

            List<JSONObject> found = new ArrayList<>();
            for (JSONObject venue : venues) {
                JSONObject location = venue.getJSONObject("location");
                double distance = distance(lat, lng, location.getDouble("lat"), location.getDouble("lng"));
                if (distance <= radius) {
                    JSONObject hit = new JSONObject(venue.toString());
                    hit.getJSONObject("location").put("distance", Math.round(distance));
                    found.add(hit);
                }
            }
            found.sort(Comparator.comparingLong(v -> v.optJSONObject("location").optLong("distance")));
            JSONObject response = new JSONObject();
            response.put("venues", new JSONArray(found.subList(0, Math.min(limit, found.size()))));
            JSONObject answer = new JSONObject();
            answer.put("meta", new JSONObject().put("code", 200));
            answer.put("response", response);
            answer(exchange, 200, answer.toString());
        } catch (JSONException | RuntimeException e) {
            answer(exchange, 400, "{\"meta\":{\"code\":400,\"errorType\":\"param_error\"}}");
        }
    }

    /** Metres between two points on the earth (haversine). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
