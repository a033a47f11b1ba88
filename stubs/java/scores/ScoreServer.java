/*
 * Routes each request by its path and method: token grants, password requests and sign-up need no
 * token, while every other route first maps the bearer token to a player through accessTokens,
 * which only token grants fill. Writes go through store, which merges into any earlier record and
 * stamps modified, the time that get compares with If-Modified-Since.
 */
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the app's score server (scores.example), which can't be had: a small working
 * replacement on the JDK's HTTP server, listening on loopback. It keeps what it is sent while it runs
 * and answers from that: OAuth 2 password and refresh-token grants, the player (sign-up, read, edit,
 * forgotten password) and the records that data sync sends (path /TYPE or /TYPE/ID, TYPE being the
 * entity's class name in lower case); a session is read back with its equipments, players and shots.
 */
public class ScoreServer {

    private static ScoreServer running;

    /** type -> identifier -> record; each record carries the identifier of the player who owns it. */
    final Map<String, Map<String, JSONObject>> records = new ConcurrentHashMap<>();
    final Map<String, Long> modified = new ConcurrentHashMap<>();
    /** access and refresh tokens -> player identifier */
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** e-mail addresses that asked for a new password */
    final Map<String, Date> passwordRequests = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port 80 of loopback once per process; later calls return the same one. */
    public static synchronized ScoreServer start() throws IOException {
        if (running == null) {
            running = new ScoreServer(80);
        }
        return running;
    }

    public Map<String, JSONObject> records(String type) {
        return records.computeIfAbsent(type, t -> new ConcurrentHashMap<>());
    }

    public Map<String, Date> passwordRequests() {
        return passwordRequests;
    }

    /** The access tokens issued so far have run out: requests bearing them are answered 401. */
    public void expireAccessTokens() {
        accessTokens.clear();
    }

    /** The refresh tokens issued so far are withdrawn: a refresh-token grant with one of them is refused. */
    public void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/|/$", "").split("/");
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (path[0].equals("oauth")) {
                token(exchange, form(body, exchange.getRequestHeaders().getFirst("Content-Type")));
            } else if (path[0].equals("player") && path.length == 2 && path[1].equals("password")) {
                String email = new JSONObject(body).getString("email");
                boolean known = playerByEmail(email) != null;
                if (known) {
                    passwordRequests.put(email, new Date());
                }
                answer(exchange, known ? 200 : 404, "{}");
            } else if (path[0].equals("player") && method.equals("POST")) {
                signUp(exchange, new JSONObject(body));
            } else {
                String player = accessTokens.get(bearer(exchange));
                if (player == null) {
                    answer(exchange, 401, "{\"error\":\"invalid_token\"}");
                } else if (path[0].equals("player")) {
                    if (method.equals("PUT")) {
                        store("player", player, new JSONObject(body), player);
                    }
                    answer(exchange, 200, playerWithRecords(player).toString());
                } else if (method.equals("GET")) {
                    get(exchange, path[0], URLDecoder.decode(path[1], "UTF-8"));
                } else {
                    JSONObject record = new JSONObject(body);
                    String id = path.length > 1 ? URLDecoder.decode(path[1], "UTF-8") : record.optString("identifier", "");
                    answer(exchange, 200, store(path[0], id.isEmpty() ? UUID.randomUUID().toString() : id, record, player).toString());
                }
            }
        } catch (JSONException | RuntimeException e) {
            answer(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException, JSONException {
        String player = null;
        if ("password".equals(form.get("grant_type"))) {
            JSONObject found = playerByEmail(form.get("username"));
            if (found != null && found.optString("password").equals(form.get("password"))) {
                player = found.getString("identifier");
            }
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            // a refresh token serves until it is withdrawn, so requests refused at the same time may each refresh
            player = refreshTokens.get(String.valueOf(form.get("refresh_token")));
        }
        if (player == null) {
            answer(exchange, 401, "{\"error\":\"invalid_grant\"}");
            return;
        }
        JSONObject token = new JSONObject();
        token.put("access_token", UUID.randomUUID().toString());
        token.put("refresh_token", UUID.randomUUID().toString());
        token.put("token_type", "bearer");
        token.put("expires_in", 3600);
        accessTokens.put(token.getString("access_token"), player);
        refreshTokens.put(token.getString("refresh_token"), player);
        answer(exchange, 200, token.toString());
    }

    private void signUp(HttpExchange exchange, JSONObject player) throws IOException, JSONException {
        if (playerByEmail(player.optString("email")) != null) {
            answer(exchange, 409, "{\"error\":\"email_taken\"}");
            return;
        }
        String id = UUID.randomUUID().toString();
        answer(exchange, 200, store("player", id, player, id).toString());
    }

    private void get(HttpExchange exchange, String type, String id) throws IOException {
        JSONObject record = records(type).get(id);
        if (record == null) {
            answer(exchange, 404, "{}");
            return;
        }
        long changed = modified.get(type + "/" + id);
        exchange.getResponseHeaders().set("Last-Modified", httpDate().format(new Date(changed)));
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (since != null && changed / 1000 <= httpDate().parse(since).getTime() / 1000) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
        } catch (java.text.ParseException e) {
            // an unreadable date asks for the record
        }
        answer(exchange, 200, type.equals("session") ? sessionWithReferences(record).toString() : record.toString());
    }

    /** A session as it is read: its equipments and players as {identifier} objects, and the shots sent for it. */
    private JSONObject sessionWithReferences(JSONObject session) {
        try {
            JSONObject read = new JSONObject(session.toString());
            read.remove("owner");
            for (String key : new String[]{"equipments", "players"}) {
                JSONArray refs = new JSONArray();
                JSONArray ids = session.optJSONArray(key);
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    refs.put(new JSONObject().put("identifier", ids.get(i)));
                }
                read.put(key, refs);
            }
            JSONArray shots = new JSONArray();
            for (JSONObject shot : records("shot").values()) {
                if (session.getString("identifier").equals(shot.optString("session"))) {
                    shots.put(new JSONObject().put("identifier", shot.get("identifier")));
                }
            }
            read.put("shots", shots);
            return read;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject store(String type, String id, JSONObject record, String owner) throws JSONException {
        JSONObject old = records(type).get(id);
        if (old != null) {
            for (java.util.Iterator<String> keys = record.keys(); keys.hasNext(); ) {
                String key = keys.next();
                old.put(key, record.get(key));
            }
            record = old;
        }
        record.put("identifier", id);
        record.put("owner", owner);
        records(type).put(id, record);
        modified.put(type + "/" + id, System.currentTimeMillis());
        return record;
    }

    private JSONObject playerWithRecords(String id) throws JSONException {
        JSONObject player = new JSONObject(records("player").get(id).toString());
        player.remove("password");
        player.remove("owner");
        for (String type : new String[]{"session", "servicetoken", "achievement"}) {
            JSONArray owned = new JSONArray();
            for (JSONObject record : records(type).values()) {
                if (id.equals(record.optString("owner"))) {
                    JSONObject ref = new JSONObject();
                    ref.put("identifier", record.get("identifier"));
                    for (String key : new String[]{"date", "achieved"}) {
                        if (record.has(key)) {
                            ref.put(key, record.get(key));
                        }
                    }
                    owned.put(ref);
                }
            }
            player.put(type + "s", owned);
        }
        return player;
    }

    private JSONObject playerByEmail(String email) {
        for (JSONObject player : records("player").values()) {
            if (player.optString("email").equalsIgnoreCase(String.valueOf(email))) {
                return player;
            }
        }
        return null;
    }

    private static String bearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    /** A token request's fields, sent as a form or as JSON. */
    private static Map<String, String> form(String body, String contentType) throws IOException, JSONException {
        Map<String, String> fields = new HashMap<>();
        if (contentType != null && contentType.contains("json")) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.getString(key));
            }
        } else {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static SimpleDateFormat httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
