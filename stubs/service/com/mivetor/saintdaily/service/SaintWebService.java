// Stand-in for the app's web service (saint JSON API and images), for tests and for starting the app.
package com.mivetor.saintdaily.service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Serves /api/AppMedia/... from a JSON data file, re-read on every request, and /Images/... from a folder. */
public class SaintWebService {
    private static final String API = "/api/AppMedia/";

    /** Binds 127.0.0.1:80 and serves on a daemon thread; does nothing if the port is already bound. */
    public static void start() {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", SaintWebService::handle);
        // The dispatcher thread takes the daemon flag of the thread that starts the server.
        Thread t = new Thread(server::start);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        if (path.startsWith("/Images/")) {
            Path file = Path.of(System.getProperty("saintservice.images", "stubs/service/data/Images"), path.substring(8));
            if (Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = "image/png";
            }
        } else if (path.startsWith(API)) {
            try {
                JSONArray answer = answer(path.substring(API.length()).split("/"));
                body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Answers the method in p[0] with the parameters after it, or null for an unknown path. */
    private static JSONArray answer(String[] p) throws IOException, JSONException {
        String file = System.getProperty("saintservice.data", "stubs/service/data/saints.json");
        JSONObject data = new JSONObject(Files.readString(Path.of(file)));
        JSONArray out = new JSONArray();
        String method = p[0] + "/" + (p.length - 1);
        String a = p.length > 1 ? p[1].toLowerCase(Locale.ROOT) : "";
        if (method.equals("GetChristianWallpaperCategories/0")
                || method.equals("GetChristianWallpaperData/2") && p[1].equals("Normal")) {
            JSONArray categories = data.getJSONArray("wallpapers");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                JSONArray paths = c.getJSONArray("strPaths");
                if (p.length == 1) {
                    out.put(new JSONObject().put("strName", c.getString("strName"))
                            .put("strPath", paths.getString(0)).put("iCount", paths.length()));
                } else if (c.getString("strName").replace(" ", "").equals(p[2])) {
                    for (int j = 0; j < paths.length(); j++) {
                        out.put(new JSONObject().put("strPath", paths.getString(j)));
                    }
                }
            }
            return out;
        }
        Predicate<JSONObject> hit = switch (method) {
            case "GetTodaysSaint/2" -> s -> p[1].equals(s.optString("day")) && p[2].equals(s.optString("month"));
            case "GetSaintsfromPatron/1" -> s -> lower(s, "strPatronOf").contains(a);
            case "GetSaintsbySpeech/1" -> s -> lower(s, "strSaintName").contains(a);
            case "GetSaintsfromAlphabet/1" -> s -> lower(s, "strSaintName").replaceFirst("^st\\. ", "").startsWith(a);
            case "GetSaintsbyFavourites/2" -> s -> ("," + p[1] + "," + p[2] + ",").contains("," + s.optString("iSaintID") + ",");
            case "GetSaintPrayers/2" -> s -> p[2].equals(s.optString("iSaintID"));
            default -> null;
        };
        if (hit == null) {
            return null;
        }
        JSONArray records = data.getJSONArray(p[0].equals("GetSaintPrayers") ? "prayers" : "saints");
        for (int i = 0; i < records.length(); i++) {
            if (hit.test(records.getJSONObject(i))) {
                out.put(records.getJSONObject(i));
            }
        }
        return out;
    }

    private static String lower(JSONObject o, String key) {
        return o.optString(key).toLowerCase(Locale.ROOT);
    }
}
