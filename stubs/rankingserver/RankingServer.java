/*
 * Stand-in for the game's ranking server (a game's server, not rebuilt): a small HTTP server that
 * keeps the scores of each ranking kind in memory.
 *   GET /regist?kind=K&score=S&name=N       adds a score, answers "OK"
 *   GET /scores?kind=K&rank=N&reverse=B      answers the best N of kind K, highest first (lowest
 *                                            first when B is true), one "score name" a line, the
 *                                            name form-encoded (UTF-8)
 * Run: java stubs/rankingserver/RankingServer.java [port]   (port 8765 by default)
 */
package rankingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RankingServer {
    private record Entry(int score, String name) {
    }

    private final Map<Integer, List<Entry>> scores = new HashMap<Integer, List<Entry>>();
    private final HttpServer server;

    public RankingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String reply;
                int status = 200;
                try {
                    reply = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
                } catch (RuntimeException e) {
                    status = 400;
                    reply = "Bad request";
                }
                if (reply == null) {
                    status = 404;
                    reply = "Not found";
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String answer(String path, Map<String, String> params) {
        Integer kind = Integer.valueOf(params.get("kind"));
        if (path.equals("/regist")) {
            Entry entry = new Entry(Integer.parseInt(params.get("score")), Objects.requireNonNull(params.get("name")));
            scores.computeIfAbsent(kind, k -> new ArrayList<Entry>()).add(entry);
            return "OK";
        }
        if (!path.equals("/scores")) {
            return null;
        }
        List<Entry> list = new ArrayList<Entry>(scores.getOrDefault(kind, new ArrayList<Entry>()));
        Comparator<Entry> order = Comparator.comparingInt(Entry::score);
        list.sort(Boolean.parseBoolean(params.get("reverse")) ? order : order.reversed());
        StringBuilder reply = new StringBuilder();
        for (Entry entry : list.subList(0, Math.min(Integer.parseInt(params.get("rank")), list.size()))) {
            reply.append(entry.score()).append(' ').append(URLEncoder.encode(entry.name(), StandardCharsets.UTF_8)).append('\n');
        }
        return reply.toString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        RankingServer server = new RankingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Ranking server on http://localhost:" + server.getPort() + "/");
    }
}
