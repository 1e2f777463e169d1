/*
 * Stands in for the Glass Notes app's server, which cannot be had: a small working replacement
 * answering every call and host of /work/shared/API.md from an in-memory store (users, tokens,
 * pads, likes, collects), on 127.0.0.1 only, HTTPS on 443 and HTTP on 80 with one handler.
 *
 * Start (as root, for the ports), from the project root:
 *   java -cp CLASSES server.StubServer --files DIR --keystore target/stub-server.p12 [--exit-with-parent]
 * (--keystore: PKCS12, password changeit, alias server; --exit-with-parent: stop when the parent ends.)
 *
 * Answers: HTTP 200, a JSON object {"kind":..,"outcome":..,"data":..} (kinds 01 login, 02 register,
 * 05 now liked, 06 now unliked, 10 the rest; outcomes 00 ok, 01 wrong / exists / not found,
 * 98 invalid token, 99 error).
 *
 * Extra calls for the missing screens (POST, form-urlencoded, https://www.notes-api.example):
 *   /auto_login        access_token                         -> kind 01; 00 + data = user object
 *   /seen_initial_info access_token                         -> 00; seen_glass_notes_initial_info = 1
 *   /forgot_password   email                                -> 00 when an account has it, else 01
 *   /change_password   access_token, password, new_password -> 00; 01 when the password is wrong
 *   /set_password      access_token, new_password           -> 00 (Facebook accounts)
 *   /update_profile    access_token, name, profile_image (optional base64) -> 00 + data {name, profile_image_dir}
 *
 * Served files: uploads and audio clips at http://cdn.example/files/NAME (kept in --files), the
 * default avatar http://cdn.example/avatar/default.png, the cover presets, the stika cover and the
 * static map (solid-colour PNGs), any *.html path (and the cdn / vendor hosts' pages) as a plain page.
 * Translation stand-in: "[" + the user's base_language + "] " + sentence.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Solid colours of the placeholder images, by path. */
    private static final Map<String, Color> IMAGES = Map.of(
            "/glass/photo/cover/1-1.png", new Color(0x3C3C3C),
            "/glass/photo/cover/2-1.png", new Color(0x67FFDD),
            "/glass/photo/cover/3-1.png", new Color(0xFF4141),
            "/glass/photo/cover/4-1.png", new Color(0xF7B500),
            "/glass/photo/cover/5-1.png", new Color(0xE37474),
            "/glass/photo/cover/stika.png", new Color(0x06ACEE),
            "/avatar/default.png", new Color(0xB0B0B0),
            "/maps/api/staticmap", new Color(0xCDE8C0));
    private static final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

    private final Api api;
    private final Path files;
    private final Path settings;

    private StubServer(Api api, Path files, Path settings) {
        this.api = api;
        this.files = files;
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path files = Path.of("stub-files");
        String keystore = null;
        Path settings = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--files"))
                files = Path.of(args[++i]);
            else if (args[i].equals("--keystore"))
                keystore = args[++i];
            else if (args[i].equals("--settings"))
                settings = Path.of(args[++i]);
            else if (args[i].equals("--exit-with-parent"))
                ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
        }
        Files.createDirectories(files);
        HttpHandler handler = new StubServer(new Api(files.toAbsolutePath(), loadWords()), files.toAbsolutePath(), settings)::handle;

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        if (keystore != null) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(keystore))) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", handler);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
        System.out.println("stub server on 127.0.0.1:80" + (keystore != null ? " and :443" : "") + ", files in " + files);
    }

    /** The word list of the obscene filter: stubs/server/obscene-words.txt, or next to the classes. */
    private static Set<String> loadWords() throws Exception {
        Path p = Path.of("stubs/server/obscene-words.txt");
        Set<String> words = new HashSet<>();
        try (InputStream in = Files.exists(p) ? Files.newInputStream(p) : StubServer.class.getResourceAsStream("obscene-words.txt")) {
            if (in == null)
                return words;
            for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n"))
                if (!line.trim().isEmpty())
                    words.add(line.trim().toLowerCase(Locale.ROOT));
        }
        return words;
    }

    private void handle(HttpExchange ex) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        int status = 200;
        String type = "application/json";
        String note = "";
        byte[] body;
        try {
            if (host.startsWith("cdn.") || host.equals("maps.google.com") || host.equals("notesvendor.example")
                    || host.equals("www.notes-vendor.example") || path.endsWith(".html")) {
                body = file(path);
                type = contentType(path);
                if (body == null) {
                    status = 404;
                    body = new byte[0];
                }
            } else {
                Map<String, String> params = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), params);
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                Map<String, Object> answer;
                try {
                    answer = retired() ? Api.res("00", "00") : api.call(method, path, params);
                } catch (Exception e) {
                    e.printStackTrace();
                    answer = Api.res("10", "99");
                }
                note = " " + answer.get("kind") + "/" + answer.get("outcome");
                body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
        System.out.println(method + " " + host + path + " " + status + note);
    }

    /**
     * The settings file (--settings), read on every call so that it can change while the server
     * runs: retired=true says this app version is retired, and every call is answered with the
     * update pair 00/00.
     */
    private boolean retired() throws Exception {
        Properties p = new Properties();
        if (settings != null && Files.exists(settings))
            try (InputStream in = Files.newInputStream(settings)) {
                p.load(in);
            }
        return Boolean.parseBoolean(p.getProperty("retired"));
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A served file's bytes, or null when there is none. */
    private byte[] file(String path) throws Exception {
        if (path.endsWith(".html")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5).replaceAll("[^\\w.-]", "");
            return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1><p>Placeholder page of the Glass Notes stand-in server.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/files/")) {
            Path f = files.resolve(path.substring(7)).normalize();
            return f.startsWith(files) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        }
        Color color = IMAGES.get(path);
        if (color == null)
            return null;
        return pngs.computeIfAbsent(path, k -> {
            BufferedImage image = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, 320, 320);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private static String contentType(String path) {
        if (path.endsWith(".html"))
            return "text/html; charset=utf-8";
        if (path.endsWith(".jpg"))
            return "image/jpeg";
        if (path.endsWith(".wav"))
            return "audio/wav";
        if (path.endsWith(".m4a"))
            return "audio/mp4";
        if (path.endsWith(".bin"))
            return "application/octet-stream";
        return "image/png";
    }
}
