/*
 * Stand-in for the BellaDex ad server: not the real server, a plain replacement on the JDK's
 * HttpServer that lets the SDK run. It serves each app's config from <data>/apps/<appId>.json,
 * moves an app between sources 0 and 1, keeps every tracked body, and answers geo-IP lookups from
 * <data>/geoip.json.
 */
package com.belladex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    private final HttpServer http;
    private final File dataDir;
    private final Map<String, Integer> sources = new HashMap<>();
    private final Map<String, List<JSONObject>> tracked = new HashMap<>();

    private ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/getConfig", exchange -> handle(exchange, this::getConfig));
        http.createContext("/api/getNextSource", exchange -> handle(exchange, this::getNextSource));
        http.createContext("/api/trackAdAction", exchange -> handle(exchange, this::track));
        http.createContext("/api/trackRegister", exchange -> handle(exchange, this::track));
        http.createContext("/geoip", exchange -> handle(exchange, this::geoIp));
        http.start();
    }

    /**
     * Starts a server on a free loopback port that reads its data from dataDir.
     */
    public static ApiServer start(File dataDir) throws IOException {
        return new ApiServer(dataDir);
    }

    public String getApiUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String getGeoIpUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/geoip";
    }

    /**
     * The bodies posted to a server method ("trackAdAction" or "trackRegister"), oldest first.
     */
    public synchronized List<JSONObject> getTracked(String method) {
        return new ArrayList<>(tracked.getOrDefault(method, new ArrayList<>()));
    }

    public void stop() {
        http.stop(0);
    }

    private interface Method {
        /**
         * Returns the answer's body, or null for 404.
         */
        JSONObject answer(HttpExchange exchange, String body) throws IOException, JSONException;
    }

    private void handle(HttpExchange exchange, Method method) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] answer;
        int status = 200;
        try {
            JSONObject json;
            synchronized (this) {
                json = method.answer(exchange, body);
            }
            if (json == null) {
                status = 404;
                json = new JSONObject().put("error", "not found");
            }
            answer = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            status = 400;
            answer = ("{\"error\": \"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private File appFile(String appId) {
        return new File(new File(dataDir, "apps"), appId + ".json");
    }

    private JSONObject getConfig(HttpExchange exchange, String body) throws IOException, JSONException {
        String appId = null;
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("appId") && kv.length == 2) {
                appId = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        if (appId == null || !appFile(appId).isFile()) {
            return null;
        }
        JSONObject config = new JSONObject(new String(Files.readAllBytes(appFile(appId).toPath()), StandardCharsets.UTF_8));
        return config.put("source", sources.getOrDefault(appId, 0));
    }

    private JSONObject getNextSource(HttpExchange exchange, String body) throws JSONException {
        String appId = new JSONObject(body).getString("appId");
        if (!appFile(appId).isFile()) {
            return new JSONObject().put("succsess", false);
        }
        int source = (sources.getOrDefault(appId, 0) + 1) % 2;
        sources.put(appId, source);
        return new JSONObject().put("succsess", true).put("source", source);
    }

    /**
     * Keeps the body under the method's name. A body whose app is unknown is answered
     * unsuccessful.
     */
    private JSONObject track(HttpExchange exchange, String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        String method = exchange.getHttpContext().getPath().substring("/api/".length());
        tracked.computeIfAbsent(method, k -> new ArrayList<>()).add(json);
        return new JSONObject().put("succsess", appFile(json.optString("appId")).isFile());
    }

    private JSONObject geoIp(HttpExchange exchange, String body) throws IOException, JSONException {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        JSONObject table = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "geoip.json").toPath()), StandardCharsets.UTF_8));
        JSONObject place = table.optJSONObject(ip);
        JSONObject answer = new JSONObject().put("ip", ip);
        if (place != null) {
            answer.put("city", place.optString("city")).put("country", place.optString("country"));
        }
        return answer;
    }
}
