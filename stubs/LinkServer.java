// Stand-in for the link server that ServerApi posts to (its BASE), which can't be had here: a small
// working replacement on the JDK's own HTTP server, listening on 127.0.0.1. It takes the POST of
// /api/link/user with the JSON body that JsonBuilder makes and answers, as text, the link that it
// makes from the body's clickId (and the install referrer, when there is one); a body that is not
// such a JSON object gets 400, which ServerApi turns into its empty failure value.
// Start: java stubs/LinkServer.java [port, 8080 by default]
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/link/user", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            String clickId = field(body, "clickId");
            String referrer = field(body, "referrer");
            boolean valid = "POST".equals(exchange.getRequestMethod()) && body.startsWith("{") && body.endsWith("}")
                && clickId != null && !clickId.isEmpty();
            String answer = valid
                ? "https://memori.example/play?click_id=" + encode(clickId)
                    + (referrer == null || referrer.isEmpty() ? "" : "&referrer=" + encode(referrer))
                : "expected a JSON object with a clickId";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(valid ? 200 : 400, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            System.out.println(exchange.getResponseCode() + " " + body + " -> " + answer);
        });
        server.start();
        System.out.println("link server on http://127.0.0.1:" + port + "/api/link/user");
    }

    // The string value of a top-level field of a flat JSON object, or null
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
