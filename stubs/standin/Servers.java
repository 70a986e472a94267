/*
 * Stand-ins for the two servers Magus talks to, which cannot be had here; not their makers' code.
 * One process serves both on this machine:
 *  - the score server (a game's server), at /cep/servlet/ScoreHandler?r=<request>:
 *    keeps names with their phone numbers and best scores in memory;
 *  - the "Zemra" purchase-lock server (a licence server), at /u2.aspx?KEY=U&ID=<lock code>:
 *    it always refuses.
 * Start: java -cp target/classes standin.Servers [port], 8642 by default (magus.jad points there).
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Servers {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8642);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        final ScoreServer scores = new ScoreServer();
        server.createContext("/cep/servlet/ScoreHandler", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String request = query == null || !query.startsWith("r=") ? "" : URLDecoder.decode(query.substring(2), "UTF-8");
            answer(exchange, scores.handle(request));
        });
        // the licence server's stand-in: "false" to every lock code, never "true"
        server.createContext("/u2.aspx", exchange -> answer(exchange, "false"));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The score server's protocol: top10;game, login;game;name;phone;score, update;game;name;phone;score. */
    static class ScoreServer {
        private final Map<String, String> phones = new HashMap<String, String>();
        private final Map<String, Long> best = new HashMap<String, Long>();

        synchronized String handle(String request) {
            String[] part = request.split(";", -1);
            if (part.length == 2 && part[0].equals("top10")) {
                List<String> names = new ArrayList<String>(best.keySet());
                Collections.sort(names, (a, b) -> best.get(b).compareTo(best.get(a)));
                StringBuffer reply = new StringBuffer();
                for (int i = 0; i < names.size() && i < 10; i++) {
                    reply.append(i == 0 ? "" : ";").append(names.get(i)).append(':').append(best.get(names.get(i)));
                }
                return reply.toString();
            }
            if (part.length == 5 && (part[0].equals("login") || part[0].equals("update"))) {
                String name = part[2];
                long score;
                try {
                    score = Long.parseLong(part[4]);
                } catch (NumberFormatException e) {
                    return "false";
                }
                if (part[0].equals("login")) {
                    if (phones.containsKey(name) && !phones.get(name).equals(part[3])) {
                        return "ERROR";
                    }
                    phones.put(name, part[3]);
                }
                if (!best.containsKey(name) || best.get(name) < score) {
                    best.put(name, score);
                }
                return "OK";
            }
            return "false";
        }
    }
}
