// A stand-in for Instagram's servers: a small local HTTP server that the app's tests use,
// and that lets the app run here without the real service. Every answer is built from
// data.txt (format described at its top); media URLs point back at this server
// (http://HOST/media/FILE, where HOST is the Host header of the request).
// Run from the project root: java stubs/server/instagram/InstagramServer.java 8080
package instagram;

import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class InstagramServer implements HttpHandler {
    public static String dataDir = "stubs/server/instagram";

    record User(String pk, String name, String full, String pic, String hd) {}

    record Item(int type, String file, String cover) {
        String image() { return type == 2 ? cover : file; }
    }

    final Map<String, User> byName = new LinkedHashMap<>(), byPk = new HashMap<>();
    final Map<String, List<Item>> stories = new LinkedHashMap<>(), posts = new HashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>(); // sessionid -> pk
    final Path media = Paths.get(dataDir, "media");

    /** Starts the server on 127.0.0.1:port (0 = any free port); its threads are daemons. */
    public static HttpServer start(int port) throws IOException {
        InstagramServer h = new InstagramServer();
        h.load();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", h);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        Thread t = new Thread(s::start); // the dispatcher thread inherits daemon from here
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { throw new IOException(e); }
        return s;
    }

    public static void main(String[] args) throws Exception {
        HttpServer s = start(Integer.parseInt(args[0]));
        System.out.println("Instagram stand-in at http://127.0.0.1:" + s.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    void load() throws IOException {
        for (String l : Files.readAllLines(Paths.get(dataDir, "data.txt"), UTF_8)) {
            if (l.isBlank() || l.startsWith("#")) continue;
            String[] f = l.split("\\|", -1);
            switch (f[0]) {
                case "U" -> {
                    User u = new User(f[1], f[2], f[3], f[4], f[5]);
                    byName.put(u.name(), u);
                    byPk.put(u.pk(), u);
                }
                case "S" -> stories.computeIfAbsent(f[1], k -> new ArrayList<>()).add(item(f));
                case "P" -> posts.computeIfAbsent(f[1], k -> new ArrayList<>()).add(item(f));
            }
        }
    }

    static Item item(String[] f) {
        return new Item(Integer.parseInt(f[2]), f[3], f.length > 4 ? f[4] : f[3]);
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            route(x);
        } catch (Exception e) {
            if (x.getResponseCode() == -1)
                json(x, e instanceof IllegalArgumentException ? 400 : 500, error(e.toString()));
        } finally {
            x.close();
        }
    }

    void route(HttpExchange x) throws IOException {
        String p = x.getRequestURI().toString().replaceAll("^\\w+://[^/]*|[?#].*", "").replaceAll("/{2,}", "/"), g;
        Map<String, String> qs = form(x.getRequestURI().getRawQuery());
        String host = x.getRequestHeaders().getFirst("Host");
        String h = "http://" + (host != null ? host : "127.0.0.1:" + x.getLocalAddress().getPort()) + "/media/";
        if ((g = match("/media/([\\w-]+\\.(png|jpe?g|mp4))", p)) != null && Files.isRegularFile(media.resolve(g))) {
            send(x, 200, g.endsWith(".png") ? "image/png" : g.endsWith(".mp4") ? "video/mp4" : "image/jpeg",
                    Files.readAllBytes(media.resolve(g)));
        } else if (p.matches("/accounts/login/?")) {
            login(x, qs);
        } else if ((g = match("/api/v1/users/(\\d+)/info/?", p)) != null && byPk.containsKey(g)) {
            User u = byPk.get(g);
            // Only these profile fields are sent, far fewer than the real service's user info
            // answer carries.
            json(x, 200, "{\"user\":{" + fields(u, h) + ",\"hd_profile_pic_url_info\":{\"url\":" + q(h + u.hd()) + "}}}");
        } else if ((g = match("/p/([\\w-]+)/?", p)) != null && posts.containsKey(g)) {
            List<Item> items = posts.get(g);
            StringJoiner l = new StringJoiner(",", ",\"edge_sidecar_to_children\":{\"edges\":[", "]}");
            for (Item i : items) l.add("{\"node\":{" + node(i, h) + "}}");
            json(x, 200, "{\"graphql\":{\"shortcode_media\":{\"shortcode\":" + q(g) + "," + node(items.get(0), h)
                    + (items.size() > 1 ? l : "") + "}}}");
        } else if (p.matches("/api/v1/(feed/reels_tray|users/search|feed/user/\\d+/reel_media)/?")) {
            if (session(x) == null) {
                json(x, 403, error("login_required"));
            } else if (p.contains("reels_tray")) {
                StringJoiner l = new StringJoiner(",", "{\"tray\":[", "]}");
                for (String n : stories.keySet()) l.add("{\"user\":{" + fields(byName.get(n), h) + "}}");
                json(x, 200, l.toString());
            } else if (p.contains("search")) {
                String t = qs.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                StringJoiner l = new StringJoiner(",", "{\"users\":[", "]}");
                for (User u : byName.values())
                    if ((u.name() + "\n" + u.full()).toLowerCase(Locale.ROOT).contains(t)) l.add("{" + fields(u, h) + "}");
                json(x, 200, l.toString());
            } else if (byPk.containsKey(g = match("/api/v1/feed/user/(\\d+)/.*", p))) {
                StringJoiner l = new StringJoiner(",", "{\"items\":[", "]}");
                for (Item i : stories.getOrDefault(byPk.get(g).name(), List.of())) {
                    String img = q(h + i.image()), v = q(h + i.file());
                    l.add("{\"media_type\":" + i.type() + ",\"image_versions2\":{\"candidates\":["
                            + "{\"width\":1080,\"height\":1920,\"url\":" + img + "},"
                            + "{\"width\":320,\"height\":568,\"url\":" + img + "}]}"
                            + (i.type() != 2 ? "" : ",\"video_versions\":["
                            + "{\"width\":720,\"height\":1280,\"url\":" + v + "},"
                            + "{\"width\":480,\"height\":854,\"url\":" + v + "}]") + "}");
                }
                json(x, 200, l.toString());
            } else {
                json(x, 404, error("not found"));
            }
        } else if ((g = match("/([\\w.]+)/?", p)) != null && byName.containsKey(g)) {
            User u = byName.get(g);
            html(x, 200, u.name(), "<script type=\"text/javascript\">window._sharedData = "
                    + "{\"entry_data\":{\"ProfilePage\":[{\"logging_page_id\":\"profilePage_" + u.pk()
                    + "\",\"show_suggested_profiles\":false,\"graphql\":{}}]}};</script>");
        } else {
            json(x, 404, error("not found"));
        }
    }

    void login(HttpExchange x, Map<String, String> qs) throws IOException {
        boolean post = x.getRequestMethod().equals("POST");
        if (post) qs = form(new String(x.getRequestBody().readAllBytes(), UTF_8));
        // The password is never read, and a GET with a username in the query signs in too, unlike
        // the real service, which checks the password before signing in.
        String n = qs.get("username");
        User u = n == null ? null : byName.get(n);
        if (u == null) {
            html(x, post || n != null ? 403 : 200, "Login", "<form method=\"post\" action=\"/accounts/login/\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Log in</button></form>");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.pk());
        x.getResponseHeaders().put("Set-Cookie", List.of("sessionid=" + token + "; Path=/", "ds_user_id=" + u.pk() + "; Path=/"));
        html(x, 200, "Signed in", "<p>Signed in as " + u.name() + "</p>");
    }

    String session(HttpExchange x) {
        String c = String.join(";", x.getRequestHeaders().getOrDefault("Cookie", List.of()));
        return sessions.get("" + match("(?:.*[; ])?sessionid=(\\w+)(?:[; ].*)?", c));
    }

    static String fields(User u, String h) {
        return "\"pk\":" + u.pk() + ",\"username\":" + q(u.name()) + ",\"full_name\":" + q(u.full())
                + ",\"profile_pic_url\":" + q(h + u.pic());
    }

    static String node(Item i, String h) {
        String s = "\"display_url\":" + q(h + i.image()) + ",\"is_video\":" + (i.type() == 2);
        return i.type() == 2 ? s + ",\"video_url\":" + q(h + i.file()) : s;
    }

    static String match(String re, String s) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.matches() ? m.group(1) : null;
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null)
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
        return m;
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '<') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static String error(String msg) {
        return "{\"message\":" + q(msg) + ",\"status\":\"fail\"}";
    }

    static void json(HttpExchange x, int code, String s) throws IOException {
        send(x, code, "application/json; charset=utf-8", s.getBytes(UTF_8));
    }

    static void html(HttpExchange x, int code, String title, String body) throws IOException {
        send(x, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) x.getResponseBody().write(b);
    }
}
