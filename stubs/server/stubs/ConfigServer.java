// Stand-in for the app's config server behind SMM.API and for the VPN servers its share links name:
// a local HTTP server (JDK only) plus TCP listeners that accept and close.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ConfigServer {
    public static final String DEFAULT_FILE = "stubs/server/config.json";
    /** Rule: every 127.0.0.1:PORT after an "@" in the JSON gets a listener, except ports 47900-47999 (dead servers). */
    public static final int DEAD_FROM = 47900, DEAD_TO = 47999;
    private static final Pattern LOCAL_PORT = Pattern.compile("@127\\.0\\.0\\.1:(\\d{1,5})");
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final HttpServer http;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    private ConfigServer(String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", exchange -> {
            try {
                if (!"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                requests.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } finally {
                exchange.close();
            }
        });
        http.start();
        for (int port : linkPorts(json)) {
            if (port >= DEAD_FROM && port <= DEAD_TO) continue;
            try {
                listen(port);
            } catch (IOException e) {
                System.err.println("ConfigServer: port " + port + " not opened: " + e.getMessage());
            }
        }
    }

    /** Serves [json] for every GET path, and opens the listeners its links name. */
    public static ConfigServer start(String json) throws IOException {
        return new ConfigServer(json);
    }

    /** The ports that the share links in [json] name on 127.0.0.1, dead ones included. */
    private static TreeSet<Integer> linkPorts(String json) {
        TreeSet<Integer> ports = new TreeSet<>();
        Matcher m = LOCAL_PORT.matcher(json);
        while (m.find()) ports.add(Integer.parseInt(m.group(1)));
        return ports;
    }

    private void listen(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(LOOPBACK, port));
        listeners.add(socket);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    client.shutdownOutput(); // a plain close (FIN): a reset could fail the client's connect
                } catch (IOException e) {
                    // closed by stop(), or a client that went away
                }
            }
        }, "ConfigServer-" + port);
        accept.setDaemon(true);
        accept.start();
    }

    /** The address to point the app at, e.g. http://127.0.0.1:PORT/config.json */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/config.json";
    }

    /** How many GETs were served. */
    public int requests() {
        return requests.get();
    }

    public void stop() {
        http.stop(0);
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        listeners.clear();
    }
}
