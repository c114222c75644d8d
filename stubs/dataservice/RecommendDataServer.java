package dataservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Replacement of the recommend data service, which can't be had here. It answers
 * GET /recommend?packageName=&amp;icc=&amp;language=&amp;deviceBaseInfo= (RecommendDataService) with the
 * themes of a catalogue file (JSON, as RecommendData), each icon's file name turned into a URL of
 * this server, which serves it from the icons/ folder beside the catalogue. A request without a
 * package name is refused with 400. It listens on 127.0.0.1 only.
 * <p>
 * Run: java -cp CLASSPATH dataservice.RecommendDataServer CATALOGUE PORT, and point the app's
 * setting data.service.url at the URL it prints.
 */
public class RecommendDataServer {
    private final HttpServer mServer;

    public RecommendDataServer(final File catalogue, int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final File iconDir = new File(catalogue.getAbsoluteFile().getParentFile(), "icons");
        mServer.createContext("/recommend", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String packageName = queryValue(exchange.getRequestURI().getRawQuery(), "packageName");
                if (packageName == null || packageName.isEmpty()) {
                    send(exchange, 400, "text/plain", "packageName is required".getBytes("UTF-8"));
                    return;
                }
                JsonObject data;
                try (Reader reader = new InputStreamReader(Files.newInputStream(catalogue.toPath()), "UTF-8")) {
                    data = JsonParser.parseReader(reader).getAsJsonObject();
                }
                for (JsonElement theme : data.getAsJsonArray("themes")) {
                    JsonObject item = theme.getAsJsonObject();
                    item.addProperty("icon", getUrl() + "icons/" + item.get("icon").getAsString());
                }
                send(exchange, 200, "application/json", data.toString().getBytes("UTF-8"));
            }
        });
        mServer.createContext("/icons/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File icon = new File(iconDir, new File(exchange.getRequestURI().getPath()).getName());
                if (icon.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such icon".getBytes("UTF-8"));
                }
            }
        });
    }

    /**
     * The base URL, e.g. "http://127.0.0.1:8090/".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static String queryValue(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        RecommendDataServer server = new RecommendDataServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("data service replacement at " + server.getUrl());
    }
}
