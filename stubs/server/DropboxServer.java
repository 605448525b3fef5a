package stubs.server;

// Stands in for Dropbox's API v2 (api.dropboxapi.com, content.dropboxapi.com), for the calls dropbox/DropboxV2 makes
// through dropbox-core-sdk: files/upload (add or overwrite), files/list_folder, files/download, files/get_metadata,
// files/delete_v2, users/get_current_account. Keeps files in memory by path (looked up without case, as Dropbox
// does; folders follow from the paths). The sign-in is not rebuilt: signIn(email) hands out the token the app then
// gets from the sign-in screen's answer. HTTPS on 127.0.0.3, which the hosts file gives both Dropbox API host names.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class DropboxServer {

    private record Entry(String path, byte[] content, String rev, String id, String modified) {}

    private static final class Refusal extends RuntimeException {
        final int code;
        final Object error;

        Refusal(int code, String summary, Object error) { super(summary); this.code = code; this.error = error; }
    }

    private final Map<String, Entry> files = new TreeMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private int next = 1;
    private HttpsServer server;
    private ExecutorService pool;

    public static DropboxServer start() {
        DropboxServer d = new DropboxServer();
        d.pool = Executors.newCachedThreadPool();
        d.server = BackendServer.serve(3, d::handle, d.pool, "Dropbox");
        return d;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** What the sign-in would end with: a new access token for the account with that e-mail. */
    public synchronized String signIn(String email) {
        String token = "sl." + UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, email);
        return token;
    }

    /** The bytes stored at that path, or null. */
    public synchronized byte[] file(String path) {
        Entry e = files.get(path.toLowerCase(Locale.ROOT));
        return e == null ? null : e.content;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        try {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            String email = tokens.get(auth.startsWith("Bearer ") ? auth.substring(7) : "");
            if (email == null) throw new Refusal(401, "invalid_access_token/", tag("invalid_access_token"));
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")), route = ex.getRequestURI().getPath();
            String arg = ex.getRequestHeaders().getFirst("Dropbox-API-Arg");
            synchronized (this) {
                if (host.startsWith("content.")) {
                    Map<String, Object> a = obj(arg == null ? null : Json.parse(arg));
                    if (route.equals("/2/files/upload")) {
                        out = Json.write(upload(s(a.get("path")), body, mode(a.get("mode")))).getBytes(UTF_8);
                    } else if (route.equals("/2/files/download")) {
                        Entry e = files.get(key(s(a.get("path"))));
                        if (e == null) throw notFound("path");
                        ex.getResponseHeaders().set("Dropbox-API-Result", ascii(Json.write(meta(e))));
                        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                        out = e.content;
                    } else {
                        throw new Refusal(404, "Unknown route " + route, null);
                    }
                } else {
                    Map<String, Object> a = obj(body.length == 0 ? null : Json.parse(new String(body, UTF_8)));
                    out = Json.write(switch (route) {
                        case "/2/users/get_current_account" -> account(email);
                        case "/2/files/list_folder" -> listFolder(s(a.get("path")));
                        case "/2/files/get_metadata" -> metadata(s(a.get("path")));
                        case "/2/files/delete_v2" -> delete(s(a.get("path")));
                        default -> throw new Refusal(404, "Unknown route " + route, null);
                    }).getBytes(UTF_8);
                }
            }
        } catch (Refusal r) {
            code = r.code;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("error_summary", r.getMessage());
            if (r.error != null) e.put("error", r.error);
            out = Json.write(e).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Map<String, Object> upload(String path, byte[] content, String mode) {
        String k = key(path);
        // Only mode overwrite replaces a file; update, which Dropbox accepts when the rev matches,
        // is refused here as add is, autorename is ignored, and the 409 carries no error object.
        if (k.isEmpty() || isFolder(k) || files.containsKey(k) && !mode.equals("overwrite")) throw new Refusal(409, "path/conflict/", null);
        Entry old = files.get(k);
        // A client_modified in the argument is ignored and both times are the upload's, where
        // Dropbox keeps the client_modified it is given.
        Entry e = new Entry(old == null ? path : old.path, content, String.format("%015x", next++), old == null ? "id:" + UUID.randomUUID() : old.id,
                Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        files.put(k, e);
        return meta(e);
    }

    private Map<String, Object> listFolder(String path) {
        String k = key(path);
        if (!k.isEmpty() && !isFolder(k)) throw files.containsKey(k) ? new Refusal(409, "path/not_folder/", Map.of(".tag", "path", "path", tag("not_folder"))) : notFound("path");
        Map<String, Object> entries = new TreeMap<>();
        for (Entry e : files.values()) {
            if (!e.path.toLowerCase(Locale.ROOT).startsWith(k + "/")) continue;
            String rest = e.path.substring(k.length() + 1);
            int slash = rest.indexOf('/');
            if (slash < 0) entries.put(rest.toLowerCase(Locale.ROOT), meta(e));
            else entries.putIfAbsent(rest.substring(0, slash).toLowerCase(Locale.ROOT), folder(e.path.substring(0, k.length() + 1 + slash)));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("entries", new ArrayList<>(entries.values()));
        // This cursor leads nowhere, as list_folder/continue is not a route here; recursive and
        // limit are ignored too, so only direct children come back, all at once.
        r.put("cursor", "c" + next++);
        r.put("has_more", false);
        return r;
    }

    private Map<String, Object> metadata(String path) {
        String k = key(path);
        if (files.containsKey(k)) return meta(files.get(k));
        if (isFolder(k)) return folder(display(k));
        throw notFound("path");
    }

    private Map<String, Object> delete(String path) {
        Map<String, Object> m;
        try {
            m = metadata(path);
        } catch (Refusal r) {
            throw notFound("path_lookup");
        }
        String k = key(path);
        files.keySet().removeIf(f -> f.equals(k) || f.startsWith(k + "/"));
        return Map.of("metadata", m);
    }

    private boolean isFolder(String k) {
        return files.keySet().stream().anyMatch(f -> f.startsWith(k + "/"));
    }

    /** The folder's path as first written (Dropbox keeps the case a folder was made with). */
    private String display(String k) {
        for (Entry e : files.values()) if (e.path.toLowerCase(Locale.ROOT).startsWith(k + "/")) return e.path.substring(0, k.length());
        return k;
    }

    private static Map<String, Object> meta(Entry e) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(".tag", "file");
        m.put("name", e.path.substring(e.path.lastIndexOf('/') + 1));
        m.put("path_lower", e.path.toLowerCase(Locale.ROOT));
        m.put("path_display", e.path);
        m.put("id", e.id);
        m.put("client_modified", e.modified);
        m.put("server_modified", e.modified);
        m.put("rev", e.rev);
        m.put("size", e.content.length);
        m.put("is_downloadable", true);
        return m;
    }

    private static Map<String, Object> folder(String path) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(".tag", "folder");
        m.put("name", path.substring(path.lastIndexOf('/') + 1));
        m.put("path_lower", path.toLowerCase(Locale.ROOT));
        m.put("path_display", path);
        m.put("id", "id:" + UUID.nameUUIDFromBytes(path.toLowerCase(Locale.ROOT).getBytes(UTF_8)));
        return m;
    }

    private static Map<String, Object> account(String email) {
        String local = email.substring(0, Math.max(0, email.indexOf('@')));
        Map<String, Object> name = new LinkedHashMap<>();
        name.put("given_name", local);
        name.put("surname", "");
        name.put("familiar_name", local);
        name.put("display_name", local);
        name.put("abbreviated_name", local.isEmpty() ? "" : local.substring(0, 1).toUpperCase(Locale.ROOT));
        Map<String, Object> root = new LinkedHashMap<>();
        root.put(".tag", "user");
        root.put("root_namespace_id", "1");
        root.put("home_namespace_id", "1");
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("account_id", "dbid:" + UUID.nameUUIDFromBytes(email.getBytes(UTF_8)).toString().replace("-", "") + "AAA"); // 40 characters
        a.put("name", name);
        a.put("email", email);
        a.put("email_verified", true);
        a.put("disabled", false);
        a.put("locale", "en");
        a.put("referral_link", "https://db.tt/stand-in");
        a.put("is_paired", false);
        a.put("account_type", tag("basic"));
        a.put("root_info", root);
        return a;
    }

    /** Paths compare without case and without a trailing slash; "" is the root. */
    private static String key(String path) {
        String k = path.toLowerCase(Locale.ROOT);
        while (k.endsWith("/")) k = k.substring(0, k.length() - 1);
        return k;
    }

    private static String mode(Object mode) {
        return mode instanceof Map<?, ?> m ? s(m.get(".tag")) : mode == null ? "add" : s(mode);
    }

    private static Refusal notFound(String where) {
        return new Refusal(409, where + "/not_found/", Map.of(".tag", where, where, tag("not_found")));
    }

    private static Map<String, Object> tag(String tag) { return Map.of(".tag", tag); }

    private static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    /** Header values are ASCII: Dropbox writes other characters as \\uXXXX escapes. */
    private static String ascii(String json) {
        StringBuilder b = new StringBuilder();
        for (char c : json.toCharArray()) b.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        return b.toString();
    }
}
