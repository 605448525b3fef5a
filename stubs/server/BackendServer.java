/*
 * Answers the app's backend requests from in-memory tables. handle reads each HTTPS request and
 * dispatches it by path; for API paths, api picks a handler by method and route. Routes outside
 * api's first switch need a token issued at login and mapped to a Session. Handlers change rows in
 * place and stamp server_date, which syncAll and syncChanges later filter on. Dispatch runs under
 * the instance monitor, as do mails() and rows(), so tests can read state while requests arrive.
 */
package stubs.server;

// Stands in for the app's own backend, which can't be had: the Node API under
// https://backend.example/nodejs-api/api-1.0/v1.0.0/ (server/RequestManager.kt, server/apiV2/*), the backups
// endpoint json_backup.php (json/BackupsServer.java) and the mail endpoints requestMail.php / dbAPI.php
// (server/ServerApi.java). Keeps everything in memory, serves HTTPS on 127.0.0.1 only, sends no e-mail
// (mails() lists them). Properties: stubs.server.port (443), stubs.server.keystore (target/backend-stub/server.p12).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {

    /** An e-mail the real server would have sent. */
    public record Mail(String to, String subject, String message, Map<String, String> fields, String fileName, byte[] file) {}

    private static final String API = "/nodejs-api/api-1.0/v1.0.0/", PASS = "changeit";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneId.systemDefault());
    private static final List<String> USER_EDIT = List.of("email", "apple_id", "name", "license", "country_code", "city",
            "date_disabled", "fk_currency", "session_finish");
    private static final List<String> PREFERENCE = List.of("symbol_side", "show_symbol", "show_isocode", "decimal_format",
            "decimal_number", "time_format", "date_format");
    private static final List<String> SUB_USER = List.of("email", "apple_id", "password", "name", "deleted", "column_add",
            "column_update", "column_delete", "fk_currency");
    private static final List<String> SUB_USER_SELF = List.of("email", "apple_id", "name", "fk_currency");
    private static final List<String> CATEGORY = List.of("category_name", "sign", "deleted");
    private static final List<String> PROJECT = List.of("project_name", "initial_balance", "deleted");
    private static final List<String> MOVEMENT = List.of("amount", "sign", "detail", "date_idx", "date", "hour", "day",
            "week", "fortnight", "month", "year");
    private static final List<String> DEVICE = List.of("name", "model", "phone_version", "app_version", "session_finish");

    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private record Session(int acct, int sub) {}

    /**
     * Rows are kept in insertion order, keyed by primary key. next starts at 1001 and only grows,
     * so a removed key is never handed out again, and a missing key read as 0 matches no row.
     */
    private static final class Table {
        final String pk;
        final Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
        int next = 1001;

        Table(String pk) { this.pk = pk; }

        Map<String, Object> add(Map<String, Object> fields) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put(pk, next);
            r.putAll(fields);
            rows.put(next++, r);
            return r;
        }

        Map<String, Object> first(Predicate<Map<String, Object>> p) { return rows.values().stream().filter(p).findFirst().orElse(null); }

        List<Map<String, Object>> all(Predicate<Map<String, Object>> p) { return rows.values().stream().filter(p).toList(); }
    }

    private final Table users = new Table("pk_user"), subscriptions = new Table("pk_subscription"),
            subUsers = new Table("pk_sub_user"), preferences = new Table("pk_preference"), projects = new Table("pk_project"),
            categories = new Table("pk_category"), movements = new Table("pk_movement"), devices = new Table("pk_device");
    private final List<Map<String, Object>> history = new ArrayList<>(), backups = new ArrayList<>();
    private final List<Mail> mails = new ArrayList<>();
    private final Map<String, Session> tokens = new LinkedHashMap<>();
    private long lastStamp;
    private HttpsServer server;
    private ExecutorService pool;

    // ---------------------------------------------------------------- start / stop / what tests read

    public static BackendServer start() {
        BackendServer b = new BackendServer();
        b.pool = Executors.newCachedThreadPool();
        b.server = serve(1, b::handle, b.pool, "Backend");
        return b;
    }

    /** Serves handler over HTTPS on 127.0.0.host (port stubs.server.port, 443) with the stand-ins' certificate; DriveServer and DropboxServer use it too. */
    static HttpsServer serve(int host, HttpHandler handler, ExecutorService pool, String name) {
        int port = Integer.getInteger("stubs.server.port", 443);
        Path keystore = Path.of(System.getProperty("stubs.server.keystore", "target/backend-stub/server.p12")).toAbsolutePath();
        try {
            // Files are created only when missing, so restarts reuse one certificate. The keystore
            // must open with PASS, or loading fails and the failure surfaces as
            // IllegalStateException.
            makeCert(keystore);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) { ks.load(in, PASS.toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            // Null trust managers and random source select the JSSE defaults; only the server key
            // matters here.
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) host}), port), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", handler);
            server.setExecutor(pool);
            server.start();
            return server;
        } catch (IOException | GeneralSecurityException | InterruptedException e) {
            throw new IllegalStateException(name + " stand-in could not start: " + e, e);
        }
    }

    public void stop() {
        if (server == null) return;
        // A delay of 0 closes at once without waiting for open exchanges. The pool is shut down
        // after that, and clearing server makes a second stop do nothing.
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** E-mails kept instead of sent, oldest first. */
    public synchronized List<Mail> mails() { return List.copyOf(mails); }

    /** Copy of a stored table: users, subscriptions, sub_users, preferences, projects, categories, movements, devices. */
    public synchronized List<Map<String, Object>> rows(String table) {
        Table t = switch (table) {
            case "users" -> users;
            case "subscriptions" -> subscriptions;
            case "sub_users" -> subUsers;
            case "preferences" -> preferences;
            case "projects" -> projects;
            case "categories" -> categories;
            case "movements" -> movements;
            case "devices" -> devices;
            default -> throw new IllegalArgumentException(table);
        };
        // Rows are copied one level deep, so a test editing the result cannot change stored rows,
        // though nested maps and lists stay shared.
        return t.rows.values().stream().map(r -> (Map<String, Object>) new LinkedHashMap<>(r)).toList();
    }

    public static void main(String[] args) {
        BackendServer b = start();
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        System.out.println("Backend stand-in on https://127.0.0.1:" + b.server.getAddress().getPort());
    }

    /** Makes server.p12 (self-signed, SAN = the stand-ins' host names), trust.p12 and a hosts file next to the keystore. */
    static void makeCert(Path keystore) throws IOException, InterruptedException {
        Path dir = keystore.getParent(), trust = dir.resolve("trust.p12"), crt = dir.resolve("backend.crt");
        Files.createDirectories(dir);
        if (!Files.exists(keystore)) {
            // A new keystore holds a new key, so any old trust.p12 is dropped and rebuilt from it
            // below.
            Files.deleteIfExists(trust);
            keytool("-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend.example", "-ext", "SAN=dns:backend.example,dns:api.example,dns:www.server.example,ip:127.0.0.1"
                            + ",dns:www.googleapis.com,dns:api.dropboxapi.com,dns:content.dropboxapi.com",
                    "-storetype", "PKCS12", "-keystore", keystore.toString(), "-storepass", PASS, "-keypass", PASS);
        }
        if (!Files.exists(trust)) {
            keytool("-exportcert", "-rfc", "-alias", "backend", "-keystore", keystore.toString(), "-storepass", PASS, "-file", crt.toString());
            keytool("-importcert", "-noprompt", "-alias", "backend", "-file", crt.toString(), "-storetype", "PKCS12",
                    "-keystore", trust.toString(), "-storepass", PASS);
        }
        Path hosts = dir.resolve("hosts");
        if (!Files.exists(hosts)) Files.writeString(hosts, "127.0.0.1 localhost backend.example api.example www.server.example\n"
                + "127.0.0.2 www.googleapis.com\n127.0.0.3 api.dropboxapi.com content.dropboxapi.com\n");
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is drained before waitFor so keytool cannot stall on a full pipe, and the output
        // becomes the error text on failure.
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // Body and query are read outside the lock; only dispatch, which touches shared
            // tables, runs under it.
            synchronized (this) {
                if (path.startsWith(API)) {
                    // Trailing slashes are cut so that sync/syncAll/ matches sync/syncAll. A blank
                    // or non-object body reaches handlers as an empty map through obj.
                    reply = api(ex.getRequestMethod(), path.substring(API.length()).replaceAll("/+$", ""), q,
                            ex.getRequestHeaders().getFirst("token"), obj(parse(body)));
                } else if (path.endsWith("/json_backup.php")) {
                    reply = backups(obj(parse(body)));
                } else if (path.endsWith("/requestMail.php")) {
                    reply = mailFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if (path.endsWith("/dbAPI.php")) {
                    reply = mailPassword(obj(parse(body)));
                } else {
                    throw new Refusal(404, "Not found: " + path);
                }
            }
        } catch (Refusal r) {
            // A Refusal keeps its own HTTP code. Any other runtime failure becomes 500, and both
            // kinds reply with status 0 and the message.
            code = r.code;
            reply = status(0, r.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            reply = status(0, String.valueOf(e));
        }
        byte[] out = Json.write(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Object parse(byte[] body) {
        String text = new String(body, UTF_8);
        return text.isBlank() ? null : Json.parse(text);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try { q.put(k, URLDecoder.decode(v, UTF_8)); } catch (IllegalArgumentException e) { q.put(k, v); }
        }
        return q;
    }

    private Object api(String method, String route, Map<String, String> q, String token, Map<String, Object> body) {
        // Bodies wrapped as auth_params plus data are unwrapped, so handlers see only the inner
        // data.
        Map<String, Object> p = body.containsKey("auth_params") ? obj(body.get("data")) : body;
        switch (method + " " + route) {
            case "POST utils-user/login": return login(p);
            case "POST utils-user/create": return register(obj(p.get("data")));
            case "POST utils-user/sendEmail": return sendCode(p);
            case "POST utils-user/sendEmailPasswordApp": return sendLockPassword(p);
            case "PUT users/changePasswordLogin": return changePasswordLogin(users, q);
            // With a token present, this case falls out of the switch, passes the token check and
            // reaches the session variant below.
            case "PUT sub-users/changePassword": if (token == null) return changePasswordLogin(subUsers, q);
        }
        Session s = tokens.get(token);
        if (s == null) throw new Refusal(403, "Invalid or missing token");
        return switch (method + " " + route) {
            case "GET sync/syncAll" -> ok("", account(s, "", "users"));
            case "POST sync/syncChanges" -> syncChanges(s, p);
            case "POST utils-user/create/sub_user" -> createSubUser(s, p);
            case "GET utils-user/verifyPassword" -> verifyPassword(s, q);
            case "DELETE utils-user/resetDb" -> resetDb(s);
            case "PUT users/update" -> updateUser(s, p);
            case "PUT users/changePassword" -> changePassword(s, q);
            case "DELETE users/disable" -> disableUser(s);
            case "PUT sub-users/update" -> updateSubUser(s, p);
            case "DELETE sub-users/disabled" -> disableSubUser(s, q);
            case "PUT sub-users/changePassword" -> changeSubUserPassword(s, q);
            case "POST movements/create", "PUT movements/update" -> saveMovement(s, p, method.equals("PUT"));
            case "DELETE movements/delete" -> deleteMovement(s, q);
            case "POST projects/create", "PUT projects/update" -> saveRow(projects, s, p, method.equals("PUT"));
            case "POST categories/create", "PUT categories/update" -> saveRow(categories, s, p, method.equals("PUT"));
            case "DELETE projects/disabled" -> disable(projects, s, q.get("pk_project"));
            case "DELETE categories/disable" -> disable(categories, s, q.get("pk_category"));
            case "PUT preferences/update" -> updatePreference(s, p);
            case "POST device/create" -> createDevice(s, p);
            case "DELETE device/delete" -> deleteDevice(s, q);
            case "GET subscriptions" -> getSubscription(s, q);
            case "POST subscriptions/create", "PUT subscriptions/update" -> saveSubscription(s, p);
            default -> throw new Refusal(404, "Unknown route " + method + " " + route);
        };
    }

    // ---------------------------------------------------------------- account

    private Map<String, Object> login(Map<String, Object> p) {
        String email = s(p.get("email"));
        Map<String, Object> u = byEmail(users, email), su = byEmail(subUsers, email);
        if (u != null && su != null && !active(u) && active(su)) u = null;
        if (u == null && su == null) return status(0, "User not found");
        Map<String, Object> row = u != null ? u : su;
        if (i(p.get("service")) != 1 && !s(row.get("password")).equals(s(p.get("password")))) throw new Refusal(403, "Wrong password");
        int acct = u != null ? i(u.get("pk_user")) : i(obj(subscriptions.rows.get(i(su.get("fk_subscription")))).get("fk_user"));
        Session s = new Session(acct, u != null ? 0 : i(su.get("pk_sub_user")));
        Map<String, Object> owner = users.rows.get(acct);
        boolean disabled = !active(row) || !active(owner);
        String token = disabled ? "" : UUID.randomUUID().toString();
        if (!disabled) tokens.put(token, s);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("owner", u != null ? 1 : 0);
        d.put("user", out(owner));
        d.put("sub_user", u != null ? null : su);
        d.put("subscription", orEmpty(subscriptionOf(acct)));
        d.put("preference", orEmpty(preferenceOf(s)));
        Map<String, Object> r = status(1, disabled ? "This account is disabled" : "");
        r.put("subscription_finish", finish(acct));
        r.put("data", d);
        return r;
    }

    private Map<String, Object> register(Map<String, Object> d) {
        Map<String, Object> in = obj(d.get("user"));
        String email = s(in.get("email"));
        if (email.isBlank() || s(in.get("password")).isEmpty()) throw new Refusal(400, "Email and password are required");
        if (inUse(email, null)) throw new Refusal(409, "This email is already registered");
        Map<String, Object> u = users.add(copy(in, List.of("email", "apple_id", "password", "name", "license", "country_code",
                "city", "fk_currency", "session_finish")));
        u.put("deleted", 0);
        if (i(u.get("fk_currency")) <= 0) u.put("fk_currency", 68);
        stamp(u);
        Map<String, Object> sub = subscriptions.add(new LinkedHashMap<>());
        sub.put("fk_user", u.get("pk_user"));
        purchase(sub, obj(d.get("subscription")), true);
        Map<String, Object> pref = preferences.add(copy(obj(d.get("preference")), PREFERENCE));
        pref.put("fk_user", u.get("pk_user"));
        stamp(pref);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", out(u));
        data.put("subscription_finish", finish(i(u.get("pk_user"))));
        data.put("subscription", sub);
        data.put("preference", pref);
        return ok("User registered", data);
    }

    private Map<String, Object> sendCode(Map<String, Object> p) {
        String email = s(p.get("user"));
        boolean owner = active(byEmail(users, email));
        if (!owner && !active(byEmail(subUsers, email))) throw new Refusal(404, "User not found");
        mails.add(new Mail(email, s(p.get("subject")), s(p.get("message")), strings(p), null, null));
        return ok("Email sent", Map.of("isOwner", owner ? 1 : 0));
    }

    private Map<String, Object> sendLockPassword(Map<String, Object> p) {
        String email = s(p.get("email"));
        if (email.isBlank()) throw new Refusal(400, "Email is required");
        mails.add(new Mail(email, s(p.get("subject")), s(p.get("message")), strings(p), null, null));
        return ok("Email sent", Map.of());
    }

    private Map<String, Object> changePasswordLogin(Table t, Map<String, String> q) {
        Map<String, Object> row = byEmail(t, q.get("email"));
        if (!active(row)) throw new Refusal(404, "User not found");
        setPassword(row, q);
        return status(1, "Password updated");
    }

    private Map<String, Object> verifyPassword(Session s, Map<String, String> q) {
        Map<String, Object> row = s.sub() > 0 ? subUsers.rows.get(s.sub()) : users.rows.get(s.acct());
        if (!s(row.get("password")).equals(s(q.get("password")))) throw new Refusal(403, "Wrong password");
        return ok("Password verified", Map.of());
    }

    private Map<String, Object> changePassword(Session s, Map<String, String> q) {
        requireOwner(s);
        Map<String, Object> u = users.rows.get(s.acct());
        setPassword(u, q);
        return flat(out(u), "Password updated");
    }

    private Map<String, Object> updateUser(Session s, Map<String, Object> p) {
        requireOwner(s);
        Map<String, Object> u = users.rows.get(s.acct());
        if (inUse(s(p.get("email")), u)) throw new Refusal(409, "This email is already registered");
        copyInto(u, p, USER_EDIT);
        return ok("User updated", out(stamp(u)));
    }

    private Map<String, Object> disableUser(Session s) {
        requireOwner(s);
        Map<String, Object> u = users.rows.get(s.acct());
        u.put("deleted", 1);
        u.put("date_disabled", LocalDate.now().toString());
        stamp(u);
        tokens.values().removeIf(t -> t.acct() == s.acct());
        return ok("Account disabled", Map.of());
    }

    private Map<String, Object> resetDb(Session s) {
        requireOwner(s);
        int sp = subPk(s);
        categories.rows.values().removeIf(r -> i(r.get("fk_subscription")) == sp);
        projects.rows.values().removeIf(r -> i(r.get("fk_subscription")) == sp);
        for (Map<String, Object> m : movements.all(r -> i(r.get("fk_user")) == s.acct())) removeMovement(m, 1);
        return ok("Database reset", Map.of());
    }

    // ---------------------------------------------------------------- sub-users

    private Map<String, Object> createSubUser(Session s, Map<String, Object> p) {
        requireOwner(s);
        Map<String, Object> in = obj(p.get("sub_user"));
        String email = s(in.get("email"));
        if (email.isBlank() || s(in.get("password")).isEmpty()) throw new Refusal(400, "Email and password are required");
        if (inUse(email, null)) throw new Refusal(409, "This email is already registered");
        Map<String, Object> su = subUsers.add(copy(in, SUB_USER));
        su.putIfAbsent("deleted", 0);
        su.put("fk_subscription", subPk(s));
        if (i(su.get("fk_currency")) <= 0) su.put("fk_currency", users.rows.get(s.acct()).get("fk_currency"));
        stamp(su);
        Map<String, Object> pref = preferences.add(copy(obj(p.get("preference")), PREFERENCE));
        pref.put("fk_sub_user", su.get("pk_sub_user"));
        stamp(pref);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("sub_user", su);
        data.put("preference", pref);
        return ok("Sub user registered", data);
    }

    private Map<String, Object> ownSubUser(Session s, Object pk) {
        int sp = subPk(s);
        return own(subUsers, pk, r -> i(r.get("fk_subscription")) == sp && (s.sub() == 0 || i(r.get("pk_sub_user")) == s.sub()), "Sub user");
    }

    private Map<String, Object> updateSubUser(Session s, Map<String, Object> p) {
        Map<String, Object> su = ownSubUser(s, p.get("pk_sub_user"));
        if (inUse(s(p.get("email")), su)) throw new Refusal(409, "This email is already registered");
        copyInto(su, p, s.sub() == 0 ? SUB_USER : SUB_USER_SELF);
        return ok("Sub user updated", stamp(su));
    }

    private Map<String, Object> disableSubUser(Session s, Map<String, String> q) {
        Map<String, Object> su = ownSubUser(s, q.get("pk_sub_user"));
        su.put("deleted", 1);
        stamp(su);
        tokens.values().removeIf(t -> t.sub() == i(su.get("pk_sub_user")));
        return ok("Sub user disabled", Map.of());
    }

    private Map<String, Object> changeSubUserPassword(Session s, Map<String, String> q) {
        int sp = subPk(s);
        Map<String, Object> su = s.sub() > 0 ? subUsers.rows.get(s.sub())
                : subUsers.first(r -> i(r.get("fk_subscription")) == sp && s(r.get("email")).equals(q.get("email")));
        if (su == null) throw new Refusal(404, "Sub user not found");
        setPassword(su, q);
        return flat(su, "Password updated");
    }

    // ---------------------------------------------------------------- records

    private Map<String, Object> saveMovement(Session s, Map<String, Object> p, boolean update) {
        int sp = subPk(s);
        own(categories, p.get("fk_category"), r -> i(r.get("fk_subscription")) == sp, "Category");
        own(projects, p.get("fk_project"), r -> i(r.get("fk_subscription")) == sp, "Project");
        Map<String, Object> row;
        if (update) {
            row = own(movements, p.get("pk_movement"), r -> i(r.get("fk_user")) == s.acct(), "Movement");
        } else {
            row = movements.add(new LinkedHashMap<>());
            row.put("fk_user", s.acct());
            if (s.sub() > 0) row.put("fk_sub_user", s.sub());
        }
        copyInto(row, p, MOVEMENT);
        row.put("fk_project", i(p.get("fk_project")));
        row.put("fk_category", i(p.get("fk_category")));
        return ok("Movement saved", stamp(row));
    }

    private Map<String, Object> deleteMovement(Session s, Map<String, String> q) {
        removeMovement(own(movements, q.get("pk_movement"), r -> i(r.get("fk_user")) == s.acct(), "Movement"), 0);
        return ok("Movement deleted", Map.of());
    }

    private void removeMovement(Map<String, Object> m, int isReset) {
        movements.rows.remove(i(m.get("pk_movement")));
        Map<String, Object> h = new LinkedHashMap<>();
        h.put("is_reset", isReset);
        h.put("record", m.get("pk_movement"));
        h.put("fk_user", m.get("fk_user"));
        h.put("server_date", now());
        history.add(h);
    }

    private Map<String, Object> saveRow(Table t, Session s, Map<String, Object> p, boolean update) {
        int sp = subPk(s);
        Map<String, Object> row;
        if (update) {
            row = own(t, p.get(t.pk), r -> i(r.get("fk_subscription")) == sp, "Record");
            copyInto(row, p, t == projects ? PROJECT : CATEGORY);
        } else {
            if (s(p.get(t == projects ? "project_name" : "category_name")).isBlank()) throw new Refusal(400, "Name is required");
            row = t.add(copy(p, t == projects ? PROJECT : CATEGORY));
            row.put("fk_subscription", sp);
        }
        return ok("Saved", stamp(row));
    }

    private Map<String, Object> disable(Table t, Session s, Object pk) {
        int sp = subPk(s);
        Map<String, Object> row = own(t, pk, r -> i(r.get("fk_subscription")) == sp, "Record");
        row.put("deleted", 1);
        return ok("Deleted", stamp(row));
    }

    private Map<String, Object> updatePreference(Session s, Map<String, Object> p) {
        Map<String, Object> pref = preferenceOf(s);
        if (pref == null) throw new Refusal(404, "Preference not found");
        copyInto(pref, p, PREFERENCE);
        return ok("Preference updated", stamp(pref));
    }

    private Map<String, Object> createDevice(Session s, Map<String, Object> p) {
        Map<String, Object> d = devices.add(copy(p, DEVICE));
        d.put("fk_user", s.acct());
        if (s.sub() > 0) d.put("fk_sub_user", s.sub());
        return ok("Device registered", d);
    }

    private Map<String, Object> deleteDevice(Session s, Map<String, String> q) {
        Map<String, Object> d = own(devices, q.get("pk_device"), r -> i(r.get("fk_user")) == s.acct(), "Device");
        devices.rows.remove(i(d.get("pk_device")));
        return ok("Device deleted", Map.of());
    }

    // ---------------------------------------------------------------- subscriptions

    private Map<String, Object> getSubscription(Session s, Map<String, String> q) {
        Map<String, Object> row = own(subscriptions, q.get("pk_subscription"), r -> i(r.get("fk_user")) == s.acct(), "Subscription");
        Map<String, Object> r = flat(row, "");
        r.put("data", row);
        return r;
    }

    private Map<String, Object> saveSubscription(Session s, Map<String, Object> p) {
        Map<String, Object> row = subscriptionOf(s.acct());
        boolean created = row == null;
        if (created) {
            row = subscriptions.add(new LinkedHashMap<>());
            row.put("fk_user", s.acct());
        }
        purchase(row, p, created);
        return ok("Subscription saved", row);
    }

    /** Records the purchase the app sent; a new order id starts a month from today. */
    private static void purchase(Map<String, Object> row, Map<String, Object> p, boolean isNew) {
        String order = s(p.get("order_id"));
        boolean newOrder = !order.equals(s(row.get("order_id")));
        row.put("type", i(p.get("type")));
        row.put("order_id", order);
        row.put("token", s(p.get("token")));
        if (!order.isEmpty() && (isNew || newOrder)) {
            row.put("subscription_start", LocalDate.now().toString());
            row.put("subscription_finish", LocalDate.now().plusMonths(1).toString());
        }
    }

    /** 0 while the stored subscription's finish date is today or later, else 1 (also without one). */
    private int finish(int acct) {
        String f = s(obj(subscriptionOf(acct)).get("subscription_finish"));
        try {
            return f.length() >= 10 && !LocalDate.parse(f.substring(0, 10).replace('/', '-')).isBefore(LocalDate.now()) ? 0 : 1;
        } catch (RuntimeException e) {
            return 1;
        }
    }

    // ---------------------------------------------------------------- sync

    private Map<String, Object> account(Session s, String since, String userKey) {
        int sp = subPk(s);
        Predicate<Map<String, Object>> fresh = r -> since.isBlank() || s(r.get("server_date")).compareTo(since) > 0;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("server_date", now());
        d.put("subscription_finish", finish(s.acct()));
        d.put(userKey, out(users.rows.get(s.acct())));
        d.put("subscriptions", orEmpty(subscriptionOf(s.acct())));
        d.put("preferences", orEmpty(preferenceOf(s)));
        d.put("sub_users", subUsers.all(r -> i(r.get("fk_subscription")) == sp && (s.sub() == 0 || i(r.get("pk_sub_user")) == s.sub()) && fresh.test(r)));
        d.put("categories", categories.all(r -> i(r.get("fk_subscription")) == sp && fresh.test(r)));
        d.put("projects", projects.all(r -> i(r.get("fk_subscription")) == sp && fresh.test(r)));
        d.put("movements", movements.all(r -> i(r.get("fk_user")) == s.acct() && fresh.test(r)));
        d.put("history_delete", history.stream().filter(h -> i(h.get("fk_user")) == s.acct() && fresh.test(h))
                .map(h -> Map.of("is_reset", h.get("is_reset"), "record", h.get("record"))).toList());
        return d;
    }

    private Map<String, Object> syncChanges(Session s, Map<String, Object> p) {
        int sp = subPk(s);
        Map<String, Object> ins = obj(p.get("insert")), upd = obj(p.get("update"));
        Set<String> inserted = new HashSet<>();
        for (Object o : list(ins.get("categories"))) {
            inserted.add(s(obj(o).get("category_name")) + "\n" + s(obj(o).get("sign")));
            upsert(categories, sp, obj(o), true);
        }
        for (Object o : list(ins.get("projects"))) upsert(projects, sp, obj(o), true);
        for (Object o : list(ins.get("movements"))) putMovement(s, sp, obj(o), null);
        for (Object o : list(upd.get("categories"))) {
            if (!inserted.contains(s(obj(o).get("category_name")) + "\n" + s(obj(o).get("sign")))) updateRow(categories, sp, obj(o));
        }
        for (Object o : list(upd.get("projects"))) updateRow(projects, sp, obj(o));
        for (Object o : list(upd.get("movements"))) {
            Map<String, Object> m = obj(obj(o).get("movement")), row = movements.rows.get(i(m.get("pk_movement")));
            boolean known = row != null && i(row.get("fk_user")) == s.acct() && !s(m.get("server_date")).isBlank();
            putMovement(s, sp, obj(o), known ? row : null);
        }
        Map<String, Object> pref = preferenceOf(s);
        if (upd.get("preference") instanceof Map && pref != null) {
            copyInto(pref, obj(upd.get("preference")), PREFERENCE);
            stamp(pref);
        }
        Map<String, Object> user = obj(upd.get("user")), self = obj(upd.get("sub_users"));
        if (s.sub() == 0 && !user.isEmpty()) {
            Map<String, Object> u = users.rows.get(s.acct());
            if (inUse(s(user.get("email")), u)) user.remove("email");
            copyInto(u, user, USER_EDIT);
            stamp(u);
        }
        Map<String, Object> su = subUsers.rows.get(s.sub());
        if (s.sub() > 0 && su != null && i(self.get("pk_sub_user")) == s.sub() && s(self.get("server_date")).equals(s(su.get("server_date")))) {
            if (inUse(s(self.get("email")), su)) self.remove("email");
            if (copyInto(su, self, SUB_USER_SELF)) stamp(su);
        }
        for (Object o : list(p.get("delete"))) {
            String table = s(obj(o).get("table"));
            for (Object v : list(obj(o).get("values"))) {
                if (table.equals("movements")) {
                    Map<String, Object> m = movements.rows.get(i(v));
                    if (m != null && i(m.get("fk_user")) == s.acct()) removeMovement(m, 0);
                } else if (table.equals("categories") || table.equals("projects")) {
                    Map<String, Object> r = (table.equals("projects") ? projects : categories).rows.get(i(v));
                    if (r != null && i(r.get("fk_subscription")) == sp) { r.put("deleted", 1); stamp(r); }
                }
            }
        }
        return ok("", account(s, s(p.get("server_date")), "user"));
    }

    /** Finds a category by name and sign (a project by name) in the subscription, or makes it. */
    private Map<String, Object> upsert(Table t, int sp, Map<String, Object> c, boolean write) {
        boolean cat = t == categories;
        String name = cat ? "category_name" : "project_name";
        Map<String, Object> row = t.first(r -> i(r.get("fk_subscription")) == sp && s(r.get(name)).equals(s(c.get(name)))
                && (!cat || s(r.get("sign")).equals(s(c.get("sign")))));
        if (row == null) {
            row = t.add(copy(c, cat ? CATEGORY : PROJECT));
            row.put("fk_subscription", sp);
            return stamp(row);
        }
        if (write) {
            copyInto(row, c, cat ? CATEGORY : PROJECT);
            stamp(row);
        }
        return row;
    }

    private void updateRow(Table t, int sp, Map<String, Object> c) {
        Map<String, Object> row = t.rows.get(i(c.get(t.pk)));
        if (row == null || i(row.get("fk_subscription")) != sp || (c.containsKey("server_date") && s(c.get("server_date")).isBlank())) {
            upsert(t, sp, c, true);
        } else {
            copyInto(row, c, t == categories ? CATEGORY : PROJECT);
            stamp(row);
        }
    }

    /** A synced movement comes with its category and project (by name), which are found or made first. */
    private void putMovement(Session s, int sp, Map<String, Object> e, Map<String, Object> row) {
        Map<String, Object> m = obj(e.get("movement"));
        Map<String, Object> cat = upsert(categories, sp, obj(e.get("category")), false);
        Map<String, Object> pro = upsert(projects, sp, obj(e.get("project")), false);
        if (row == null) {
            row = movements.first(r -> i(r.get("fk_user")) == s.acct() && s(r.get("date_idx")).equals(s(m.get("date_idx")))
                    && s(r.get("sign")).equals(s(m.get("sign"))) && d(r.get("amount")) == d(m.get("amount")));
        }
        if (row == null) {
            row = movements.add(new LinkedHashMap<>());
            row.put("fk_user", s.acct());
            if (s.sub() > 0) row.put("fk_sub_user", s.sub());
        }
        copyInto(row, m, MOVEMENT);
        row.put("fk_project", pro.get("pk_project"));
        row.put("fk_category", cat.get("pk_category"));
        stamp(row);
    }

    // ---------------------------------------------------------------- legacy PHP: backups and mail

    private Map<String, Object> backups(Map<String, Object> p) {
        String email = s(p.get("email"));
        switch (s(p.get("get"))) {
            case "save_all_tables": {
                List<Object> tables = list(p.get("data"));
                for (Object t : tables) {
                    List<Object> recs = list(obj(t).get("records"));
                    if ("users".equals(obj(t).get("table")) && !recs.isEmpty()) email = s(obj(recs.get(0)).get("email"));
                }
                if (!active(byEmail(users, email)) && !active(byEmail(subUsers, email))) return status(0, "User not found");
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id_backup", String.valueOf(backups.size() + 1));
                b.put("date_creation", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                b.put("email", email);
                b.put("tables", tables);
                backups.add(b);
                return status(1, "Backup saved");
            }
            case "get_list_backups": {
                String e = email;
                return ok("", backups.stream().filter(b -> e.equals(b.get("email")))
                        .map(b -> Map.of("id_backup", b.get("id_backup"), "date_creation", b.get("date_creation"))).toList());
            }
            case "get_all_tables": {
                String e = email, id = s(p.get("id_backup"));
                Map<String, Object> b = backups.stream().filter(x -> e.equals(x.get("email")) && id.equals(x.get("id_backup"))).findFirst().orElse(null);
                if (b == null) return status(0, "Backup not found");
                List<Object> tables = new ArrayList<>();
                for (Object t : list(b.get("tables"))) {
                    String name = s(obj(t).get("table"));
                    if (name.equals("users")) continue;
                    List<Object> recs = new ArrayList<>();
                    for (Object r : list(obj(t).get("records"))) {
                        Map<String, Object> c = new LinkedHashMap<>(obj(r));
                        if (name.equals("old_projects") && c.containsKey("saldo_incial")) c.put("saldo_inicial", c.remove("saldo_incial"));
                        recs.add(c);
                    }
                    tables.add(Map.of("table", name, "records", recs));
                }
                return ok("", tables);
            }
            default:
                return status(0, "Unknown request");
        }
    }

    private Map<String, Object> mailFile(String type, byte[] body) {
        Map<String, String> f = new LinkedHashMap<>();
        String fileName = null;
        byte[] file = null;
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at >= 0) {
            String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h), content = part.substring(h + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!n.find()) continue;
                if (fn.find()) {
                    fileName = fn.group(1);
                    file = content.getBytes(ISO_8859_1);
                } else {
                    f.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
        String to = f.getOrDefault("email", "");
        if (to.isBlank() || file == null) return Map.of("success", false, "message", "Email and file are required");
        mails.add(new Mail(to, f.getOrDefault("subjects", fileName), f.getOrDefault("message", ""), f, fileName, file));
        return Map.of("success", true, "message", "Email sent");
    }

    private Map<String, Object> mailPassword(Map<String, Object> p) {
        String to = s(p.get("email"));
        if (to.isBlank()) return Map.of("success", false, "message", "Email is required");
        mails.add(new Mail(to, s(p.get("subject")), s(p.get("message")), strings(p), null, null));
        return Map.of("success", true, "message", "Email sent");
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> subscriptionOf(int acct) {
        Map<String, Object> r = null;
        for (Map<String, Object> row : subscriptions.rows.values()) if (i(row.get("fk_user")) == acct) r = row;
        return r;
    }

    private int subPk(Session s) { return i(obj(subscriptionOf(s.acct())).get("pk_subscription")); }

    private Map<String, Object> preferenceOf(Session s) {
        return preferences.first(r -> s.sub() > 0 ? i(r.get("fk_sub_user")) == s.sub()
                : i(r.get("fk_user")) == s.acct() && i(r.get("fk_sub_user")) == 0);
    }

    /** The row with this e-mail (or Apple id), an active one first. */
    private static Map<String, Object> byEmail(Table t, String email) {
        if (email == null || email.isBlank()) return null;
        Predicate<Map<String, Object>> match = r -> email.equals(r.get("email")) || email.equals(r.get("apple_id"));
        Map<String, Object> r = t.first(match.and(BackendServer::active));
        return r != null ? r : t.first(match);
    }

    private boolean inUse(String email, Map<String, Object> except) {
        Map<String, Object> u = byEmail(users, email), su = byEmail(subUsers, email);
        return active(u) && u != except || active(su) && su != except;
    }

    private static boolean active(Map<String, Object> r) { return r != null && i(r.get("deleted")) != 1; }

    private static void requireOwner(Session s) { if (s.sub() > 0) throw new Refusal(403, "Only the account owner can do this"); }

    private static Map<String, Object> own(Table t, Object pk, Predicate<Map<String, Object>> belongs, String what) {
        Map<String, Object> r = t.rows.get(i(pk));
        if (r == null || !belongs.test(r)) throw new Refusal(404, what + " not found");
        return r;
    }

    private void setPassword(Map<String, Object> row, Map<String, String> q) {
        String pw = s(q.get("password"));
        if (pw.isEmpty()) throw new Refusal(400, "Password is required");
        row.put("password", pw);
        stamp(row);
    }

    private Map<String, Object> stamp(Map<String, Object> row) {
        row.put("server_date", now());
        return row;
    }

    private String now() {
        // Stamps strictly increase even within one millisecond: two calls at ms 5 give 5 and 6.
        // Because the fixed-width pattern sorts as text, the since comparison in account never
        // misses a row stamped in the same millisecond.
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return STAMP.format(Instant.ofEpochMilli(lastStamp));
    }

    private static Map<String, Object> status(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = status(1, message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> flat(Map<String, Object> row, String message) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.putAll(status(1, message));
        return m;
    }

    private static Map<String, Object> out(Map<String, Object> user) {
        Map<String, Object> r = new LinkedHashMap<>(obj(user));
        r.remove("password");
        return r;
    }

    private static Map<String, Object> orEmpty(Map<String, Object> r) { return r == null ? new LinkedHashMap<>() : r; }

    private static Map<String, Object> copy(Map<String, Object> src, List<String> fields) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String f : fields) if (src.containsKey(f)) r.put(f, src.get(f));
        return r;
    }

    private static boolean copyInto(Map<String, Object> dst, Map<String, Object> src, List<String> fields) {
        boolean changed = false;
        for (String f : fields) {
            if (src.containsKey(f) && !Objects.equals(dst.get(f), src.get(f))) { dst.put(f, src.get(f)); changed = true; }
        }
        return changed;
    }

    private static Map<String, String> strings(Map<String, Object> p) {
        Map<String, String> r = new LinkedHashMap<>();
        p.forEach((k, v) -> r.put(k, s(v)));
        return r;
    }

    private static int i(Object o) {
        if (o instanceof Number n) return n.intValue();
        // Text is read as a double and truncated, so "12.7" gives 12, while null or unparsable
        // text gives 0, which is no valid key.
        try { return (int) Double.parseDouble(s(o).trim()); } catch (RuntimeException e) { return 0; }
    }

    private static double d(Object o) {
        if (o instanceof Number n) return n.doubleValue();
        try { return Double.parseDouble(s(o).trim()); } catch (RuntimeException e) { return 0; }
    }

    private static String s(Object o) { return o == null ? "" : String.valueOf(o); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : List.of(); }
}
