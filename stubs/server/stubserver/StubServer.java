/*
 * Stand-in for the two outside servers that the app calls (a weather service and the maker's list of
 * its other apps): one small HTTP server working from the data file stubs/server/data.tsv. Not the
 * real services.
 *
 *   GET /weather?lat=LAT&lon=LON   weather of the place in the data file nearest to the location
 *   GET /apps?package=PACKAGE      the apps of the data file without the requesting package
 *   GET /icons/PACKAGE.png         a plain icon for one of those apps
 *
 * Run: java stubs/server/stubserver/StubServer.java [port] [data file]   (port 8765 by default)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Reads one data file into place rows and app rows when it is built, and serves them through three
 * handlers that only read those lists.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String DEFAULT_DATA = "stubs/server/data.tsv";

    /**
     * Each row keeps its tab-split fields, with the row kind at index 0, and the handlers read the
     * other columns by fixed index.
     */
    private final List<String[]> places = new ArrayList<>();
    private final List<String[]> apps = new ArrayList<>();

    private StubServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            // Empty lines and lines starting with # are skipped, and a row whose first field is
            // neither place nor app is dropped without notice.
            if (line.isEmpty() || line.startsWith("#")) continue;
            // Split drops trailing empty fields, so a row with empty last columns gives a shorter
            // array, and a handler that reads those indexes throws.
            String[] fields = line.split("\t");
            if (fields[0].equals("place")) places.add(fields);
            else if (fields[0].equals("app")) apps.add(fields);
        }
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static HttpServer start(int port, Path data) throws IOException {
        StubServer stub = new StubServer(data);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", stub::weather);
        server.createContext("/apps", stub::apps);
        // Contexts match by path prefix, so /icons/ takes every path below it and icon works out
        // the package from the rest.
        server.createContext("/icons/", stub::icon);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA);
        start(port, data);
        System.out.println("Stub server on http://127.0.0.1:" + port);
    }

    /**
     * Splits the raw query on & and =, decoding only the values. Pairs without = or with an empty
     * name are skipped, and a repeated name keeps its last value.
     */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The exact byte count is passed, so a fixed Content-Length goes out before the body, and
        // closing the stream ends the exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Escapes backslashes before quotes, so the backslashes added for quotes are not doubled: a"b
     * becomes "a\"b".
     */
    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Great-circle distance in kilometres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine formula on a sphere of radius 6371 km. From (0,0) to (0,1) it gives about
        // 111.2 km.
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // place <tab> city <tab> country code <tab> latitude <tab> longitude <tab> temperature °C <tab> humidity % <tab> pressure hPa <tab> state
    private void weather(HttpExchange exchange) throws IOException {
        double lat, lon;
        try {
            Map<String, String> q = query(exchange);
            lat = Double.parseDouble(q.get("lat"));
            lon = Double.parseDouble(q.get("lon"));
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "lat and lon are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] place : places) {
            // Place coordinates are parsed on each request, so a bad number in the file throws
            // inside the handler and is not caught at startup.
            double d = distance(lat, lon, Double.parseDouble(place[3]), Double.parseDouble(place[4]));
            // The strict < keeps the first of equally near places in file order.
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        if (nearest == null) {
            send(exchange, 404, "text/plain", "no place".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // Temperature, humidity and pressure go in as the raw file text without quotes, so those
        // columns must hold JSON numbers. Only the text columns go through quote.
        String json = String.format(Locale.US,
                "{\"temperature\":%s,\"humidity\":%s,\"pressure\":%s,\"state\":%s,\"countryCode\":%s,\"city\":%s}",
                nearest[5], nearest[6], nearest[7], quote(nearest[8]), quote(nearest[2]), quote(nearest[1]));
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    // app <tab> package name <tab> name <tab> icon colour (RRGGBB)
    private void apps(HttpExchange exchange) throws IOException {
        String requester = query(exchange).getOrDefault("package", "");
        // Icon URLs reuse the request's Host header, so they point back at the address and port
        // the client used.
        String host = exchange.getRequestHeaders().getFirst("Host");
        StringBuilder json = new StringBuilder("[");
        for (String[] app : apps) {
            // Leaves out the requesting package, ignoring case. Without a package parameter the
            // requester is empty, so no row with a package is left out.
            if (app[1].equalsIgnoreCase(requester)) continue;
            if (json.length() > 1) json.append(',');
            json.append("{\"packageName\":").append(quote(app[1]))
                    .append(",\"name\":").append(quote(app[2]))
                    .append(",\"iconUrl\":").append(quote("http://" + host + "/icons/" + app[1] + ".png"))
                    .append('}');
        }
        json.append(']');
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        // Strips /icons/ and one trailing .png, so /icons/x.png looks up package x by an exact,
        // case-sensitive match.
        String name = exchange.getRequestURI().getPath().substring("/icons/".length()).replaceFirst("\\.png$", "");
        for (String[] app : apps) {
            if (!app[1].equals(name)) continue;
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            // The colour column is read as hex, so 336699 becomes 0x336699, and this Color
            // constructor sets full alpha.
            int rgb = new Color(Integer.parseInt(app[3], 16)).getRGB();
            for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
            return;
        }
        send(exchange, 404, "text/plain", "no icon".getBytes(StandardCharsets.UTF_8));
    }
}
