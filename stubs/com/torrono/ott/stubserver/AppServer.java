// A stand-in for the app's server (its API and its files), for running and testing the app on this machine.
// It answers from a settings file (see stubs/appserver/settings.properties) and serves a folder of files.
package com.torrono.ott.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    private static final String JSON_TYPE = "application/json;charset=UTF-8";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Properties settings;
    private final Path filesRoot;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private AppServer(HttpServer server, ExecutorService executor, Properties settings, File filesDir) {
        this.server = server;
        this.executor = executor;
        this.settings = settings;
        this.filesRoot = filesDir.toPath().toAbsolutePath().normalize();
    }

    /** Starts with the settings file and files folder shipped in stubs/appserver/ (working directory: project root). */
    public static AppServer start(int port) {
        return start(port, new File("stubs/appserver/settings.properties"), new File("stubs/appserver/files"));
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static AppServer start(int port, File settingsFile, File filesDir) {
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
            settings.load(reader);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool();
            AppServer appServer = new AppServer(server, executor, settings, filesDir);
            server.createContext("/", appServer::handle);
            server.setExecutor(executor);
            server.start();
            return appServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Collapses slashes in the raw target first: a parsed "//isg/token" would have host "isg" and path "/token".
            String target = exchange.getRequestURI().toString().split("[?#]", 2)[0].replaceAll("/+", "/");
            String path = URI.create(target).getPath();
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();

            if (path.equals("isg/token") && (method.equals("GET") || method.equals("POST"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                JsonObject result = code(0);
                result.addProperty("data", token);
                sendJson(exchange, 200, result);
            } else if (method.equals("POST")) {
                JsonObject request = parse(body);
                String token = exchange.getRequestHeaders().getFirst("Authorization");
                if (path.startsWith("gsg/") && (token == null || !tokens.contains(token))) {
                    sendJson(exchange, 401, code(401, "missing or unknown token"));
                } else if (path.equals("gsg/app/valid-startup")) {
                    sendJson(exchange, 200, validStartup(request));
                } else if (path.equals("gsg/app/check-apk-upgrade")) {
                    sendJson(exchange, 200, checkApkUpgrade(request));
                } else if (path.equals("gsg/app/launch")) {
                    sendJson(exchange, 200, launch(request));
                } else if (path.equals("apk-version/change-start-image")) {
                    sendJson(exchange, 200, changeStartImage(request));
                } else if (path.equals("apk-version/check")) {
                    sendJson(exchange, 200, apkVersionCheck(request));
                } else {
                    sendNotFound(exchange);
                }
            } else if (method.equals("GET")) {
                sendFile(exchange, path);
            } else {
                sendNotFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    // gsg/app/valid-startup: the start-up image (relative path) and video (absolute URL) with their time windows.
    private JsonObject validStartup(JsonObject request) {
        if (!isApp(text(request, "appCode"))) {
            return code(10000, "app not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("imageStartTime", setting("startup.imageStartTime"));
        data.addProperty("imageEndTime", setting("startup.imageEndTime"));
        data.addProperty("imageUrl", setting("startup.image"));
        data.addProperty("startVideoUrl", fileUrl(setting("startup.video")));
        data.addProperty("startVideoStartTime", setting("startup.videoStartTime"));
        data.addProperty("startVideoEndTime", setting("startup.videoEndTime"));
        data.addProperty("startVideoSwitch", setting("startup.videoSwitch").equalsIgnoreCase("Y") ? "Y" : "N");
        JsonObject result = code(0);
        result.add("data", data);
        return result;
    }

    // gsg/app/check-apk-upgrade: 10000 unknown app, 10001 app offline, 10004 unknown update type,
    // 0 when the app's version for that update type is not higher than apkVersion;
    // else 10002 for a "plugin" update and 10003 for any other update type (e.g. "apk"), with the new version.
    private JsonObject checkApkUpgrade(JsonObject request) {
        String appCode = text(request, "appCode");
        if (!isApp(appCode)) {
            return code(10000, "app not found");
        }
        if (Boolean.parseBoolean(setting("app." + appCode + ".offline"))) {
            return code(10001, "app is offline");
        }
        String updateType = text(request, "updateType");
        String prefix = "app." + appCode + ".update." + updateType + ".";
        if (updateType == null || settings.getProperty(prefix + "version") == null) {
            return code(10004, "unknown update type");
        }
        String version = setting(prefix + "version");
        if (compareVersions(version, text(request, "apkVersion")) <= 0) {
            return code(0);
        }
        JsonObject data = new JsonObject();
        data.addProperty("apkUrl", fileUrl(setting(prefix + "apkFile")));
        data.addProperty("apkVersion", version);
        data.addProperty("description", setting(prefix + "description"));
        data.addProperty("updateStrategy", setting(prefix + "strategy"));
        data.addProperty("updateType", updateType);
        JsonObject result = code(updateType.equals("plugin") ? 10002 : 10003, "new version available");
        result.add("data", data);
        return result;
    }

    // gsg/app/launch: the start-up page image as a relative path.
    private JsonObject launch(JsonObject request) {
        if (!isApp(text(request, "appCode"))) {
            return code(10000, "app not found");
        }
        JsonObject data = new JsonObject();
        data.addProperty("startupPageUrl", setting("startup.image"));
        JsonObject result = code(0);
        result.add("data", data);
        return result;
    }

    // apk-version/change-start-image: the channel's start image (relative path) and video (absolute URL).
    private JsonObject changeStartImage(JsonObject request) {
        String channelCode = text(request, "channelCode");
        String prefix = "channel." + channelCode + ".";
        if (channelCode == null || settings.getProperty(prefix + "startImage") == null) {
            return code(10000, "channel not found");
        }
        JsonObject result = code(0);
        result.addProperty("startTime", setting(prefix + "startTime"));
        result.addProperty("endTime", setting(prefix + "endTime"));
        result.addProperty("startImage", setting(prefix + "startImage"));
        result.addProperty("videoUrl", fileUrl(setting(prefix + "video")));
        return result;
    }

    // apk-version/check: takes the first app (by appCode) of the channel and its newest version over all
    // its update types; flag 0 when the channel has no app or that version is not higher than "code",
    // else flag 2 when its strategy is "force" and 1 otherwise.
    private JsonObject apkVersionCheck(JsonObject request) {
        String channelCode = text(request, "channelCode");
        String newestPrefix = null;
        for (String appCode : appCodes()) {
            if (setting("app." + appCode + ".channelCode").equals(channelCode)) {
                for (String updateType : updateTypes(appCode)) {
                    String prefix = "app." + appCode + ".update." + updateType + ".";
                    if (newestPrefix == null
                            || compareVersions(setting(prefix + "version"), setting(newestPrefix + "version")) > 0) {
                        newestPrefix = prefix;
                    }
                }
                break;
            }
        }
        JsonObject result = new JsonObject();
        if (newestPrefix == null || compareVersions(setting(newestPrefix + "version"), text(request, "code")) <= 0) {
            result.addProperty("flag", 0);
            return result;
        }
        result.addProperty("flag", setting(newestPrefix + "strategy").equals("force") ? 2 : 1);
        result.addProperty("newVersionDescription", setting(newestPrefix + "description"));
        result.addProperty("newVersionCode", setting(newestPrefix + "version"));
        result.addProperty("newVersionApkUrl", fileUrl(setting(newestPrefix + "apkFile")));
        return result;
    }

    // An app is listed by its line app.<appCode>.channelCode.
    private boolean isApp(String appCode) {
        return appCode != null && settings.getProperty("app." + appCode + ".channelCode") != null;
    }

    private List<String> appCodes() {
        List<String> appCodes = new ArrayList<>();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("app.") && name.endsWith(".channelCode")) {
                appCodes.add(name.substring("app.".length(), name.length() - ".channelCode".length()));
            }
        }
        Collections.sort(appCodes);
        return appCodes;
    }

    private List<String> updateTypes(String appCode) {
        String prefix = "app." + appCode + ".update.";
        List<String> updateTypes = new ArrayList<>();
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith(prefix) && name.endsWith(".version")) {
                updateTypes.add(name.substring(prefix.length(), name.length() - ".version".length()));
            }
        }
        Collections.sort(updateTypes);
        return updateTypes;
    }

    private String setting(String name) {
        return settings.getProperty(name, "").trim();
    }

    private String fileUrl(String path) {
        return path.isEmpty() ? "" : getBaseUrl() + path;
    }

    // Compares dotted versions numerically, part by part; a missing or non-numeric part counts as 0.
    private static int compareVersions(String left, String right) {
        String[] leftParts = left == null ? new String[0] : left.trim().split("\\.");
        String[] rightParts = right == null ? new String[0] : right.trim().split("\\.");
        for (int i = 0; i < Math.max(leftParts.length, rightParts.length); i++) {
            int diff = Integer.compare(versionPart(leftParts, i), versionPart(rightParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject parse(byte[] body) {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static JsonObject code(int code) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        return result;
    }

    private static JsonObject code(int code, String msg) {
        JsonObject result = code(code);
        result.addProperty("msg", msg);
        return result;
    }

    private void sendFile(HttpExchange exchange, String path) throws IOException {
        Path file = filesRoot.resolve(path).normalize();
        if (path.isEmpty() || !file.startsWith(filesRoot) || !Files.isRegularFile(file)) {
            sendNotFound(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject result) throws IOException {
        send(exchange, status, JSON_TYPE, result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain;charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
