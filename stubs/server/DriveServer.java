package stubs.server;

// Stands in for Google Drive's REST API v3 (https://www.googleapis.com/), for the calls google/DriveService makes
// through google-api-services-drive: files.create (a folder, or a file with its parents and its bytes by resumable
// upload), files.list with q (mimeType='…', '…' in parents, name='…'), files.get with alt=media, files.delete.
// Keeps files in memory by id (name, MIME type, parent folders, bytes); wants a Bearer token (the app's
// GoogleAccountCredential stand-in sends one). HTTPS on 127.0.0.2, which the hosts file gives www.googleapis.com.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class DriveServer {

    private static final String FOLDER = "application/vnd.google-apps.folder", UPLOAD = "https://www.googleapis.com/upload/drive/v3/files";
    private static final Pattern EQUALS = Pattern.compile("(\\w+)\\s*=\\s*'(.*)'"), IN_PARENTS = Pattern.compile("'(.*)'\\s+in\\s+parents");

    private record Item(String id, String name, String mimeType, List<String> parents, byte[] content) {}

    private record Upload(Map<String, Object> metadata, ByteArrayOutputStream bytes) {}

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private final Map<String, Item> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new LinkedHashMap<>();
    private int next = 1;
    private HttpsServer server;
    private ExecutorService pool;

    public static DriveServer start() {
        DriveServer d = new DriveServer();
        d.pool = Executors.newCachedThreadPool();
        d.server = BackendServer.serve(2, d::handle, d.pool, "Drive");
        return d;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The bytes of the file with that name in the folder with that name, or null. */
    public synchronized byte[] file(String folder, String name) {
        for (Item f : files.values()) {
            if (f.name.equals(name) && f.parents.stream().anyMatch(p -> files.containsKey(p) && files.get(p).name.equals(folder))) return f.content;
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        try {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Any text after "Bearer " passes as a token here, while Drive checks the token and
            // answers 401 to one it does not know.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() < 8) throw new Refusal(401, "Login Required.");
            byte[] body = ex.getRequestBody().readAllBytes();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            synchronized (this) {
                if (path.equals("/drive/v3/files") && method.equals("GET")) {
                    out = Json.write(list(q.getOrDefault("q", ""))).getBytes(UTF_8);
                } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                    out = Json.write(meta(create(obj(body), new byte[0]))).getBytes(UTF_8);
                } else if (path.equals("/upload/drive/v3/files") && method.equals("POST") && "resumable".equals(q.get("uploadType"))) {
                    String id = "u" + next++;
                    uploads.put(id, new Upload(obj(body), new ByteArrayOutputStream()));
                    ex.getResponseHeaders().set("Location", UPLOAD + "?uploadType=resumable&upload_id=" + id);
                    out = new byte[0];
                } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT") && uploads.containsKey(q.get("upload_id"))) {
                    Upload u = uploads.get(q.get("upload_id"));
                    u.bytes.write(body);
                    Matcher range = Pattern.compile("bytes (?:\\d+-\\d+|\\*)/(\\d+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
                    if (range.matches() && u.bytes.size() < Long.parseLong(range.group(1))) {
                        ex.getResponseHeaders().set("Range", "bytes=0-" + (u.bytes.size() - 1));
                        code = 308;
                        out = new byte[0];
                    } else {
                        uploads.remove(q.get("upload_id"));
                        out = Json.write(meta(create(u.metadata, u.bytes.toByteArray()))).getBytes(UTF_8);
                    }
                } else if (path.startsWith("/drive/v3/files/")) {
                    Item f = files.get(path.substring("/drive/v3/files/".length()));
                    if (f == null) throw new Refusal(404, "File not found: " + path.substring(16) + ".");
                    if (method.equals("DELETE")) {
                        delete(f.id);
                        code = 204;
                        out = new byte[0];
                    } else if (method.equals("GET") && "media".equals(q.get("alt"))) {
                        out = f.content;
                        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                        if (range.matches() && out.length > 0) {
                            int from = Integer.parseInt(range.group(1));
                            int to = (int) Math.min(out.length - 1, range.group(2).isEmpty() ? Long.MAX_VALUE : Long.parseLong(range.group(2)));
                            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                            out = Arrays.copyOfRange(out, from, to + 1);
                            code = 206;
                        }
                        ex.getResponseHeaders().set("Content-Type", f.mimeType);
                    } else if (method.equals("GET")) {
                        out = Json.write(meta(f)).getBytes(UTF_8);
                    } else {
                        throw new Refusal(405, "Method not allowed: " + method);
                    }
                } else {
                    throw new Refusal(404, "Not found: " + path);
                }
            }
        } catch (Refusal r) {
            code = r.code;
            out = error(code, r.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(code, String.valueOf(e));
        }
        if (!ex.getResponseHeaders().containsKey("Content-Type")) ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, code == 204 || code == 308 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Item create(Map<String, Object> m, byte[] content) {
        List<String> parents = new ArrayList<>();
        for (Object p : m.get("parents") instanceof List<?> l ? l : List.of()) {
            String id = "root".equals(p) ? "root" : String.valueOf(p);
            if (!id.equals("root") && !(files.containsKey(id) && files.get(id).mimeType.equals(FOLDER))) throw new Refusal(404, "File not found: " + id + ".");
            parents.add(id);
        }
        if (parents.isEmpty()) parents.add("root");
        Object name = m.get("name");
        Object type = m.get("mimeType");
        Item f = new Item("file" + next++, name == null ? "Untitled" : String.valueOf(name),
                type == null ? "application/octet-stream" : String.valueOf(type), parents, content);
        files.put(f.id, f);
        return f;
    }

    private void delete(String id) {
        files.remove(id);
        for (Item child : List.copyOf(files.values())) if (child.parents.contains(id)) delete(child.id);
    }

    private Map<String, Object> list(String q) {
        List<Object> found = new ArrayList<>();
        List<String> terms = q.isBlank() ? List.of() : List.of(q.split("(?i)\\s+and\\s+"));
        for (Item f : files.values()) {
            boolean all = true;
            for (String t : terms) {
                Matcher eq = EQUALS.matcher(t.trim()), in = IN_PARENTS.matcher(t.trim());
                // Only 'x' in parents, mimeType = and name = are read, with no escaped quotes; any
                // other term, such as trashed = false, which Drive accepts, fails the whole list
                // with 400 here.
                if (in.matches()) all &= f.parents.contains(in.group(1));
                else if (eq.matches() && eq.group(1).equals("mimeType")) all &= f.mimeType.equals(eq.group(2));
                else if (eq.matches() && eq.group(1).equals("name")) all &= f.name.equals(eq.group(2));
                else throw new Refusal(400, "Invalid Value");
            }
            if (all) found.add(meta(f));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", "drive#fileList");
        r.put("incompleteSearch", false);
        // Every match comes back at once: pageSize is ignored and no nextPageToken is ever given,
        // unlike Drive, which pages long results.
        r.put("files", found);
        return r;
    }

    /**
     * The fields parameter is ignored, so these four keys come back whatever is asked for, where
     * Drive returns the fields requested, such as parents or size.
     */
    private static Map<String, Object> meta(Item f) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", "drive#file");
        r.put("id", f.id);
        r.put("name", f.name);
        r.put("mimeType", f.mimeType);
        return r;
    }

    private static byte[] error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("message", message);
        return Json.write(Map.of("error", e)).getBytes(UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(byte[] body) {
        String text = new String(body, UTF_8);
        Object v = text.isBlank() ? null : Json.parse(text);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return q;
    }
}
