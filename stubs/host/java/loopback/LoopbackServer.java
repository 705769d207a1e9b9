// Stand-in for the event, time and rate servers (not rebuilt): one small HTTP server on this
// machine's loopback address. /log keeps every record posted to it (or, while logStatus is not 200,
// answers that status, keeps nothing and counts the refusal), /getTime?tz= answers the time
// now in that zone as yyyyMMddHHmmss, and /rate.info answers the lines of stubs/host/rate.info.
// Starting it points every URL the code names at it (the HttpUtils setting zenratra.http.base).
package loopback;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LoopbackServer {
    private static LoopbackServer running;
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    public volatile int logStatus = 200;
    public final AtomicInteger refusedPosts = new AtomicInteger();

    public static synchronized LoopbackServer start() throws IOException {
        if (running == null) {
            running = new LoopbackServer();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/log", running::log);
            server.createContext("/getTime", running::time);
            server.createContext("/rate.info", exchange ->
                    answer(exchange, 200, Files.readAllBytes(Paths.get("stubs/host/rate.info"))));
            server.start();
            System.setProperty("zenratra.http.base", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return running;
    }

    private void log(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (logStatus != 200) {
            refusedPosts.incrementAndGet();
            answer(exchange, logStatus, "refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (String record : body.split("_@_@_")) {
            Map<String, String> fields = new HashMap<>();
            for (String pair : record.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    fields.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
                }
            }
            records.add(fields);
            System.out.println("server /log <- " + fields.get("event_name") + " " + fields);
        }
        answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
    }

    private void time(HttpExchange exchange) throws IOException {
        String zone = exchange.getRequestURI().getQuery().replaceFirst("^tz=", "");
        String now = ZonedDateTime.now(ZoneId.of(zone)).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
        answer(exchange, 200, now.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The records posted so far with this event_name, oldest first. */
    public List<Map<String, String>> events(String eventName) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> record : records) {
            if (eventName.equals(record.get("event_name"))) {
                found.add(record);
            }
        }
        return found;
    }

    /** Waits up to ten seconds for the count of records with this event_name to reach count. */
    public List<Map<String, String>> awaitEvents(String eventName, int count) throws InterruptedException {
        for (int i = 0; i < 200 && events(eventName).size() < count; i++) {
            Thread.sleep(50);
        }
        return events(eventName);
    }
}
