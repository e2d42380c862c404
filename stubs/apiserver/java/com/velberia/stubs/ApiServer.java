/*
 * STAND-IN, not the product: a small HTTP server on loopback that takes the place of the maker's
 * API for tests and the start command. Written from the requests the app's callers send and the
 * replies they parse (KingsoftHttpUtils, KSODataUtil, SignatureSyncService, KingsoftUpgrade,
 * DataPushSwitch, AutoSendAccountConfig, AutoGetDomainSetupData, LoginServiceErrProm,
 * ProxyServerConfig, ContactSyncCloudService, FeedbackProtocol, ImportantDataUploader). It keeps
 * in memory what it is sent (events, crashes, signatures, server configs, contacts, feedback
 * messages and images, error reports, uploaded data) and answers fetches from that; the few
 * things only the maker's staff would enter (releases, switches, error rules, proxy and ad lists,
 * feedback replies) are entered through its methods.
 */
package com.velberia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    /** The app's API host setting (KingsoftHttpUtils.API_HOST_PROPERTY). */
    public static final String API_HOST_PROPERTY = "velberia.api.host";
    private static final String API = "/wpsmail-api/";

    private final HttpServer mServer;

    // what the app sent
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> sessions = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> crashes = Collections.synchronizedList(new ArrayList<>());
    public final List<String> loginFeedback = Collections.synchronizedList(new ArrayList<>());
    public final List<String> proxyReports = Collections.synchronizedList(new ArrayList<>());
    public final List<JSONObject> uploads = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> signatures = new HashMap<>();
    public final Map<String, List<JSONObject>> configs = new HashMap<>();
    public final Map<String, Map<String, JSONObject>> contacts = new HashMap<>();
    public final Map<String, List<JSONObject>> feedback = new HashMap<>();
    public final Map<String, byte[]> images = new HashMap<>();
    // what the maker's staff enter
    private final List<JSONObject> mReleases = new ArrayList<>();
    private final Map<String, byte[]> mDownloads = new HashMap<>();
    private final JSONObject mSwitches = new JSONObject();
    private final List<JSONObject> mErrorRules = new ArrayList<>();
    private final Map<String, JSONArray> mProxies = new HashMap<>();
    private final List<JSONObject> mAds = new ArrayList<>();
    private int mNextId = 1;

    private ApiServer(HttpServer server) {
        mServer = server;
    }

    /** Starts on a free loopback port and points the app's API host setting at it. */
    public static ApiServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ApiServer api = new ApiServer(server);
        server.createContext("/", api::handle);
        server.start();
        System.setProperty(API_HOST_PROPERTY, api.baseUrl());
        return api;
    }

    /**
     * ImportantDataUploader's collector: https on port 443 (needs root) of the name
     * "collector.example", which the test JVM maps to loopback (jdk.net.hosts.file, see pom.xml).
     * Its certificate is made with keytool in dir and becomes the JVM's trust store.
     */
    public static ApiServer startCollector(File dir) throws Exception {
        char[] password = "stand-in".toCharArray();
        File keystore = new File(dir, "collector.p12");
        if (!keystore.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "collector", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=collector.example", "-ext", "SAN=dns:collector.example", "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", "stand-in", "-keypass", "stand-in")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        ApiServer api = new ApiServer(server);
        server.createContext("/", api::handle);
        server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
        System.clearProperty(API_HOST_PROPERTY);
    }

    /** A release: the version check offers the newest one, the APK is served under download/. */
    public synchronized void publishRelease(int versionCode, String versionName, String description, byte[] apk)
            throws JSONException {
        String file = "app-" + versionCode + ".apk";
        mDownloads.put(file, apk);
        mReleases.add(new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
                .put("description", description).put("url", baseUrl() + "download/" + file));
    }

    public synchronized void setSwitch(String type, boolean on) throws JSONException {
        mSwitches.put(type, on);
    }

    /** Login errors whose text contains infoPart (for the domain and protocol) map to value and url. */
    public synchronized void addErrorRule(String domain, String protocol, String infoPart, int value, String url)
            throws JSONException {
        mErrorRules.add(new JSONObject().put("domain", domain).put("protocol", protocol).put("info", infoPart)
                .put("value", value).put("url", url));
    }

    public synchronized void addProxy(String email, JSONObject config) {
        mProxies.computeIfAbsent(email.toLowerCase(Locale.US), k -> new JSONArray()).put(config);
    }

    public synchronized void addAd(JSONObject ad) {
        mAds.add(ad);
    }

    /** A reply of the support staff to the user with this feedback uuid. */
    public synchronized void replyFeedback(String uuid, String content) throws JSONException {
        storeFeedback(uuid, content, "0", "0");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int status = 200;
        byte[] reply;
        try {
            synchronized (this) {
                if (path.startsWith("/download/")) {
                    reply = mDownloads.get(path.substring("/download/".length()));
                    status = reply == null ? 404 : 200;
                    reply = reply == null ? new byte[0] : reply;
                } else {
                    Object answer = answer(path, type, body);
                    status = answer == null ? 404 : 200;
                    reply = String.valueOf(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private Object answer(String path, String type, byte[] body) throws Exception {
        if ("/reporter".equals(path)) {                       // ImportantDataUploader
            uploads.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
            return new JSONObject().put("msg", "SUCCESS");
        }
        if (!path.startsWith(API)) {
            return null;
        }
        String call = path.substring(API.length());
        if ("proxy/feedback".equals(call)) {                  // raw JSON array
            proxyReports.add(new String(body, StandardCharsets.UTF_8));
            return ok();
        }
        Map<String, Object> form = type != null && type.startsWith("multipart/form-data")
                ? multipart(body, type.substring(type.indexOf("boundary=") + 9)) : urlEncoded(body);
        switch (call) {
            case "report/event": {
                JSONObject data = new JSONObject(text(form, "data"));
                append(events, data.getJSONArray("events"), text(form, "uuid"));
                append(sessions, data.getJSONArray("sessions"), text(form, "uuid"));
                return ok().put("stored", data.getJSONArray("events").length());
            }
            case "report/exception":
                append(crashes, new JSONArray(text(form, "crashes")), text(form, "uuid"));
                return ok();
            case "sign/push":
                signatures.put(text(form, "email"), text(form, "sign"));
                return ok();
            case "sign/fetch":
                return new JSONObject().put("sign", signatures.getOrDefault(text(form, "email"), ""));
            case "upgrade/check":
            case "upgrade/exp/check":
                JSONObject newest = new JSONObject().put("versionCode", 0);
                for (JSONObject release : mReleases) {
                    if (release.getInt("versionCode") > newest.getInt("versionCode")) {
                        newest = release;
                    }
                }
                return newest;
            case "switch/check":
                return new JSONObject().put("switches", mSwitches);
            case "config/push":
            case "config/collect": {
                JSONObject config = new JSONObject();
                for (Map.Entry<String, Object> field : form.entrySet()) {
                    config.put(field.getKey(), field.getValue());
                }
                config.put("id", String.valueOf(mNextId));
                configs.computeIfAbsent(text(form, "domain").toLowerCase(Locale.US), k -> new ArrayList<>())
                        .add(config);
                return new JSONObject().put("status", mNextId++);
            }
            case "config/fetch": {
                String domain = text(form, "domain").toLowerCase(Locale.US);
                return new JSONObject().put("domain", domain)
                        .put("configs", new JSONArray(configs.getOrDefault(domain, new ArrayList<>())));
            }
            case "config/feedback":
                loginFeedback.add(text(form, "content"));
                return ok();
            case "lg/errorMap":
                for (JSONObject rule : mErrorRules) {
                    if (rule.getString("domain").equalsIgnoreCase(text(form, "domain"))
                            && rule.getString("protocol").equalsIgnoreCase(text(form, "protocol"))
                            && text(form, "info").contains(rule.getString("info"))) {
                        return new JSONObject().put("value", rule.getInt("value")).put("url", rule.getString("url"));
                    }
                }
                return new JSONObject().put("value", -1).put("url", "");
            case "proxy/gmail": {
                JSONArray all = mProxies.getOrDefault(text(form, "email").toLowerCase(Locale.US), new JSONArray());
                JSONArray found = new JSONArray();
                int limit = Integer.parseInt(text(form, "limit"));
                for (int i = 0; i < all.length() && found.length() < limit; i++) {
                    if (all.getJSONObject(i).getString("recvProtocol").equalsIgnoreCase(text(form, "protocol"))) {
                        found.put(all.getJSONObject(i));
                    }
                }
                return new JSONObject().put("vip", found.length() > 0 ? 1 : 0).put("configs", found);
            }
            case "contacts/push": {
                JSONArray groups = new JSONArray(text(form, "contacts"));
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    Map<String, JSONObject> book = contacts.computeIfAbsent(
                            group.getString("email").toLowerCase(Locale.US), k -> new LinkedHashMap<>());
                    JSONArray list = group.getJSONArray("contact");
                    for (int j = 0; j < list.length(); j++) {
                        book.put(list.getJSONObject(j).getString("email").toLowerCase(Locale.US), list.getJSONObject(j));
                    }
                }
                return ok();
            }
            case "contacts/fetch": {
                List<JSONObject> book = new ArrayList<>(contacts.getOrDefault(
                        text(form, "email").toLowerCase(Locale.US), new HashMap<>()).values());
                book.sort((a, b) -> a.optString("email").compareTo(b.optString("email")));
                return new JSONObject().put("totalCount", book.size()).put("contactsList", page(book, form));
            }
            case "ad/fetch": {
                List<JSONObject> newer = new ArrayList<>();
                for (JSONObject ad : mAds) {
                    if (ad.optLong("timestamp") > Long.parseLong(text(form, "timestamp"))) {
                        newer.add(ad);
                    }
                }
                return new JSONObject().put("total", newer.size()).put("adEmailList", page(newer, form));
            }
            case "aliasrule/fetch":
                return new JSONObject().put("total", 0).put("aliasRules", new JSONArray());
            case "feedback/getmessage": {
                JSONArray data = new JSONArray();
                long lastId = text(form, "lastid").isEmpty() ? 0 : Long.parseLong(text(form, "lastid"));
                for (JSONObject message : feedback.getOrDefault(text(form, "uuid"), new ArrayList<>())) {
                    // The replies of the staff, newer than the last one the app holds
                    if ("0".equals(message.getString("role")) && message.getLong("messageid") > lastId
                            && data.length() < Integer.parseInt(text(form, "num"))) {
                        data.put(message);
                    }
                }
                return new JSONObject().put("errno", 0).put("data", data);
            }
            case "feedback/sendmessage":
            case "feedback/upload": {
                String messageId;
                if (form.get("file") instanceof byte[]) {
                    messageId = storeFeedback(text(form, "uuid"), "", "1", "1");
                    images.put(messageId, (byte[]) form.get("file"));
                } else {
                    messageId = storeFeedback(text(form, "uuid"), text(form, "content"), "1", "0");
                }
                JSONObject message = feedback.get(text(form, "uuid")).get(feedback.get(text(form, "uuid")).size() - 1);
                return new JSONObject().put("errno", 0).put("messageid", messageId)
                        .put("res", new JSONObject().put("dateline", message.getString("dateline")));
            }
            default:
                return null;
        }
    }

    private String storeFeedback(String uuid, String content, String role, String messageType) throws JSONException {
        String id = String.valueOf(mNextId++);
        String dateline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        feedback.computeIfAbsent(uuid, k -> new ArrayList<>()).add(new JSONObject().put("messageid", id)
                .put("content", content).put("dateline", dateline).put("role", role).put("messagetype", messageType));
        return id;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", 0);
    }

    private static void append(List<JSONObject> store, JSONArray items, String uuid) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            store.add(items.getJSONObject(i).put("uuid", uuid));
        }
    }

    private static JSONArray page(List<JSONObject> items, Map<String, Object> form) {
        int page = Integer.parseInt(text(form, "page"));
        int size = Integer.parseInt(text(form, "pageSize"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    private static String text(Map<String, Object> form, String name) {
        Object value = form.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing field " + name);
        }
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
    }

    private static Map<String, Object> urlEncoded(byte[] body) throws IOException {
        Map<String, Object> form = new LinkedHashMap<>();
        for (String pair : new String(body, StandardCharsets.US_ASCII).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Text parts as String, file parts (with a filename) as byte[]. */
    private static Map<String, Object> multipart(byte[] body, String boundary) {
        Map<String, Object> form = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.US_ASCII);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.US_ASCII), headStart);
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            int nameAt = head.indexOf("name=\"") + 6;
            String name = head.substring(nameAt, head.indexOf('"', nameAt));
            form.put(name, head.contains("filename=") ? content : new String(content, StandardCharsets.UTF_8));
            start = next;
        }
        return form;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
