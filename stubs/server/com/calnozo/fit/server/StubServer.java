package com.calnozo.fit.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's own servers (not the real service): the content API at
 * https://fitness-core.example/ and the feedback endpoint at https://feedback.example/, one HTTPS
 * server on port 443 of the address the JVM's hosts file gives fitness-core.example.
 *
 * Content comes from data/content.json (modules, camps, courses and actions by id). The server
 * expands the ids into the JSON the app parses, builds each camp's and course's resource zip from
 * its actions' placeholder video and image files, and gives the zip's size and MD5 as the item's
 * resourceSize and versionCode (the package URL carries the hash, so a new zip is a new URL).
 * Feedback posts are decrypted (DES, key "YOUR_KEY", as CryptoUtils) and kept for feedback().
 *
 * System properties: stubs.keystore, stubs.password (PKCS12 server key), stubs.data (data folder).
 * The running server and its state live in the JVM's system properties, so every Robolectric
 * sandbox shares one server. Start it from @Before, not @BeforeClass: Robolectric installs
 * Conscrypt per test, and the server's TLS must come from it when it is there.
 */
public class StubServer {
    private static final String BASE = "https://fitness-core.example/";
    private static final String STATE = "calnozo.stubserver";
    private static final long ZIP_TIME = 315532800000L;

    private static File dataDir;
    private static AtomicBoolean down;
    private static List<Map<String, String>> feedback;

    /** Starts the server once per JVM; later calls only join the running one. */
    @SuppressWarnings("unchecked")
    public static synchronized void start() {
        synchronized (System.getProperties()) {
            Object[] state = (Object[]) System.getProperties().get(STATE);
            if (state == null) {
                state = new Object[]{new AtomicBoolean(), Collections.synchronizedList(new ArrayList<Map<String, String>>())};
                dataDir = new File(System.getProperty("stubs.data", "stubs/server/data"));
                down = (AtomicBoolean) state[0];
                feedback = (List<Map<String, String>>) state[1];
                try {
                    bind();
                } catch (Exception e) {
                    throw new IllegalStateException("stub server cannot start", e);
                }
                System.getProperties().put(STATE, state);
            }
            down = (AtomicBoolean) state[0];
            feedback = (List<Map<String, String>>) state[1];
        }
    }

    /** While down, every request is answered with 503. */
    public static void setDown(boolean isDown) {
        start();
        down.set(isDown);
    }

    /** The feedback posts received so far, oldest first, each field decrypted. */
    public static List<Map<String, String>> feedback() {
        start();
        synchronized (feedback) {
            return new ArrayList<>(feedback);
        }
    }

    private static void bind() throws Exception {
        char[] password = System.getProperty("stubs.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("fitness-core.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private static void serve(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        if (down.get()) {
            reply(exchange, 503, "text/plain", new byte[0]);
        } else if (path.equals("/userfeedback/interface/clientfeedbackdes.jsp")) {
            feedback.add(readFeedback(exchange.getRequestBody()));
            json(exchange, "{\"result\":1}");
        } else if (path.equals("/api/main_list")) {
            json(exchange, "{\"data\":" + mainList() + "}");
        } else if (path.startsWith("/api/course/") && content().getAsJsonObject("courses").has(tail(path))) {
            json(exchange, "{\"data\":" + course(tail(path), true) + "}");
        } else if (path.startsWith("/api/camp/") && content().getAsJsonObject("camps").has(tail(path))) {
            json(exchange, "{\"data\":" + camp(tail(path), true) + "}");
        } else if (path.startsWith("/files/res/") && path.endsWith(".zip")) {
            String id = tail(path).replace(".zip", "");
            byte[] zip = resourceZip(id);
            reply(exchange, zip == null ? 404 : 200, "application/zip", zip == null ? new byte[0] : zip);
        } else if (path.startsWith("/files/") && !path.contains("..") && new File(dataDir, path).isFile()) {
            reply(exchange, 200, "application/octet-stream", Files.readAllBytes(new File(dataDir, path).toPath()));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static JsonObject content() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dataDir, "content.json")), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private static JsonArray mainList() throws Exception {
        JsonArray modules = new JsonArray();
        for (JsonElement e : content().getAsJsonArray("modules")) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            expand(module, "trainingCamps", false);
            expand(module, "classes", false);
            modules.add(module);
        }
        return modules;
    }

    /** Replaces a list of camp or course ids by the items themselves. */
    private static void expand(JsonObject parent, String key, boolean full) throws Exception {
        if (!parent.has(key)) {
            return;
        }
        JsonArray items = new JsonArray();
        for (JsonElement id : parent.getAsJsonArray(key)) {
            items.add(key.equals("trainingCamps") ? camp(id.getAsString(), full) : course(id.getAsString(), full));
        }
        parent.add(key, items);
    }

    private static JsonObject course(String id, boolean withActions) throws Exception {
        JsonObject course = content().getAsJsonObject("courses").getAsJsonObject(id).deepCopy();
        course.addProperty("code", id);
        course.addProperty("classBg", BASE + "files/image/" + id + ".png");
        addResource(course, id);
        if (withActions) {
            JsonArray actions = new JsonArray();
            for (JsonElement actionId : course.getAsJsonArray("actions")) {
                actions.add(action(actionId.getAsString()));
            }
            course.add("actions", actions);
        } else {
            course.remove("actions");
        }
        return course;
    }

    private static JsonObject action(String id) throws Exception {
        JsonObject action = content().getAsJsonObject("actions").getAsJsonObject(id).deepCopy();
        action.addProperty("code", id);
        action.addProperty("videoUrl", BASE + "files/video/" + id + ".mp4");
        action.addProperty("previewUrl", BASE + "files/image/" + id + ".png");
        return action;
    }

    private static JsonObject camp(String id, boolean withDays) throws Exception {
        JsonObject camp = content().getAsJsonObject("camps").getAsJsonObject(id).deepCopy();
        camp.addProperty("code", id);
        camp.addProperty("traincampBg", BASE + "files/image/" + id + ".png");
        addResource(camp, id);
        if (withDays) {
            for (JsonElement day : camp.getAsJsonArray("days")) {
                expand(day.getAsJsonObject(), "classes", false);
            }
        } else {
            camp.remove("days");
        }
        return camp;
    }

    private static void addResource(JsonObject item, String id) throws Exception {
        byte[] zip = resourceZip(id);
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(zip)) {
            hash.append(String.format("%02x", b));
        }
        item.addProperty("versionCode", hash.toString());
        item.addProperty("resourceSize", zip.length);
        item.addProperty("resourceUrl", BASE + "files/res/" + id + ".zip?v=" + hash.substring(0, 8));
    }

    /**
     * The package of a course (its actions) or a camp (the actions of all its days' courses):
     * video/&lt;actionId&gt;.mp4 and image/&lt;actionId&gt;.png, with fixed entry times so the bytes
     * and the hash stay the same until a file changes. Null for an unknown id.
     */
    private static byte[] resourceZip(String id) throws Exception {
        JsonObject data = content();
        List<String> courseIds = new ArrayList<>();
        if (data.getAsJsonObject("courses").has(id)) {
            courseIds.add(id);
        } else if (data.getAsJsonObject("camps").has(id)) {
            for (JsonElement day : data.getAsJsonObject("camps").getAsJsonObject(id).getAsJsonArray("days")) {
                for (JsonElement c : day.getAsJsonObject().getAsJsonArray("classes")) {
                    courseIds.add(c.getAsString());
                }
            }
        } else {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<String> names = new ArrayList<>();
            for (String courseId : courseIds) {
                for (JsonElement actionId : data.getAsJsonObject("courses").getAsJsonObject(courseId).getAsJsonArray("actions")) {
                    for (String name : Arrays.asList("video/" + actionId.getAsString() + ".mp4", "image/" + actionId.getAsString() + ".png")) {
                        if (names.contains(name)) {
                            continue;
                        }
                        names.add(name);
                        ZipEntry entry = new ZipEntry(name);
                        entry.setTime(ZIP_TIME);
                        zip.putNextEntry(entry);
                        zip.write(Files.readAllBytes(new File(dataDir, "files/" + name).toPath()));
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> readFeedback(InputStream body) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
                fields.put(name, (name.equals("opinion") || name.equals("osinfo")) ? decrypt(value) : value);
            }
        }
        return fields;
    }

    /** CryptoUtils' cipher in reverse; a value that is not its output (e.g. empty) stays as sent. */
    private static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf("YOUR_KEY".getBytes(StandardCharsets.UTF_8), 8), "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private static String tail(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
