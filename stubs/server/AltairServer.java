// Stand-in for the app's server (the real backend can't be had here): a small working replacement
// that keeps users, their current Google token, device tokens and clips in memory. It listens on
// localhost only. Run alone: java stubs/server/AltairServer.java [port] (default 18765, the port
// that the URLs in src/main/res/values/strings.xml name). Every call but /about is a POST with
// form fields, and every reply is a JSON array.
package altairserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AltairServer {
    public static final int DEFAULT_PORT = 18765;

    private final Map<String, String> currentTokens = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final List<String[]> clips = new ArrayList<>();
    private int lastClipId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Altair server stub on http://127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        AltairServer server = new AltairServer();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", server::handle);
        http.start();
        return http;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/about")) {
            reply(exchange, "text/html", "<html><body><h1>Altair</h1><p>Altair keeps the history of the "
                    + "clips you share and sends them to your phone.</p><p>Rules: share only your own "
                    + "texts; the history can be cleared at any time in the settings.</p></body></html>");
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String uid = form.get("uid");
        boolean current = uid != null && form.get("googletoken") != null
                && form.get("googletoken").equals(currentTokens.get(uid));
        String answer;
        switch (path) {
            case "/userlogin":
                currentTokens.put(uid, form.get("googletoken"));
                devices.add(form.get("firebasetoken"));
                answer = json("Ok", uid);
                break;
            case "/usercheck":
                answer = json(current ? "Ok" : "Error", uid);
                break;
            case "/downloadhistory":
                StringBuilder rows = new StringBuilder("[");
                for (int i = clips.size() - 1; current && i >= 0; i--) {
                    String[] clip = clips.get(i);
                    if (clip[1].equals(uid)) {
                        String content = clip[2].length() > 100 ? clip[2].substring(0, 100) : clip[2];
                        rows.append(rows.length() > 1 ? "," : "").append(json(clip[0], clip[1], content, clip[3]));
                    }
                }
                answer = rows.append("]").toString();
                break;
            case "/downloadfullclipboard":
                answer = "[]";
                for (String[] clip : clips) {
                    if (current && clip[1].equals(uid) && clip[0].equals(form.get("clipboardid"))) {
                        answer = "[" + json(clip) + "]";
                    }
                }
                break;
            case "/deletehistory":
                if (current) {
                    clips.removeIf(clip -> clip[1].equals(uid));
                }
                answer = json(current ? "Ok" : "Error", uid);
                break;
            case "/revokefirebasetoken":
                devices.remove(form.get("firebasetoken"));
                answer = json("Ok");
                break;
            case "/sharing":
                if (current && form.get("clipboard") != null) {
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    clips.add(new String[]{String.valueOf(++lastClipId), uid, form.get("clipboard"), date});
                }
                answer = json(current ? "Ok" : "Error", uid);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        reply(exchange, "application/json", answer);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String json(String... values) {
        StringBuilder out = new StringBuilder("[");
        for (String value : values) {
            out.append(out.length() > 1 ? "," : "").append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    out.append('\\').append(c);
                } else if (c < 0x20) {
                    out.append(String.format("\\u%04x", (int) c));
                } else {
                    out.append(c);
                }
            }
            out.append('"');
        }
        return out.append("]").toString();
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
