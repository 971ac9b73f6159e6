package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub of the servers the Polertiek app talks to, on 127.0.0.1 (the app keeps only the host of
 * its push URL, so it has to be port 80 there). Test helper, not app code.
 *
 * <ul>
 * <li>/kk/... the Kieskompas API: user sessions, background questions, statements and the
 * answers to them, and the party scores computed from those answers (bare JSON arrays/objects).</li>
 * <li>/api/... the app's own API: collections, parties, mini parties and polls, wrapped in
 * {"data": ...}.</li>
 * <li>/api/notifications/registration: push registrations (form body, HTTP Basic auth).</li>
 * <li>/media/NAME: files from the media folder.</li>
 * </ul>
 * Every /kk and /api call needs the Authorization header equal to config.json's authorization.
 * All /kk calls except GET user-session, and the poll votes under /api, need an X-KK-Session
 * header holding a token that GET user-session handed out. The /api reads need no session: the
 * app fetches them at start-up, possibly before its first session exists; polls read without one
 * show no votes of the reader's own. Errors are {"errors": ["why"]} with a 4xx code. State (sessions, their
 * answers and votes, registrations) lives in memory, per instance.
 *
 * Folders: stubs/server/{data,media} relative to the working directory, or under the folder
 * named by the system property stubserver.root.
 */
public final class StubServer {

    static final String SESSION_HEADER = "X-KK-Session";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One user session: what it answered and voted, latest per statement / question wins. */
    static final class Session {
        final String token = UUID.randomUUID().toString();
        final String start = Instant.now().toString();
        final Map<Integer, String> background = new LinkedHashMap<>();
        final Map<Integer, Integer> statementAnswers = new LinkedHashMap<>();
        final Map<Integer, Integer> votes = new LinkedHashMap<>();
    }

    /** An error reply: its message goes into {"errors": [...]}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Reply {
        final int code;
        final JsonElement body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Data data;
    private final Path media;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Object lock = new Object();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> registrations = new LinkedHashMap<>();

    private StubServer(int port, Path root) throws IOException {
        data = new Data(root.resolve("data"));
        media = root.resolve("media");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving on daemon threads. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("stubserver.root", "stubs/server")));
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Whether this token was handed out by GET user-session. */
    public boolean hasSession(String token) {
        synchronized (lock) {
            return sessions.containsKey(token);
        }
    }

    /** What the session answered: "background" (question id to value) and "statements" (statement id to answer id). */
    public Map<String, Map<Integer, ?>> answers(String token) {
        synchronized (lock) {
            Session s = sessions.get(token);
            Map<String, Map<Integer, ?>> out = new LinkedHashMap<>();
            out.put("background", new LinkedHashMap<>(s.background));
            out.put("statements", new LinkedHashMap<>(s.statementAnswers));
            return out;
        }
    }

    /** The polls still open to a session that hasn't voted (enabled and not closed). */
    public long openPolls() {
        return data.polls.stream().filter(p -> p.enabled && !p.closed).count();
    }

    /** The latest form received by the push registration endpoint for each device id. */
    public List<Map<String, String>> registrations() {
        synchronized (lock) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> form : registrations.values()) {
                out.add(new LinkedHashMap<>(form));
            }
            return out;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("StubServer listening on http://127.0.0.1:" + s.port() + "/ (kk, api, media)");
        Thread.currentThread().join();
    }

    // HTTP plumbing ==============================================================================

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/media/")) {
                serveMedia(ex, method, path.substring("/media/".length()));
                return;
            }
            Reply reply;
            try {
                synchronized (lock) {
                    reply = route(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
                }
            } catch (Fail f) {
                reply = error(f.code, f.getMessage());
            } catch (RuntimeException e) {
                reply = error(500, "stub server error: " + e);
            }
            send(ex, reply);
        } finally {
            ex.close();
        }
    }

    private static Reply error(int code, String message) {
        return new Reply(code, obj("errors", Collections.singletonList(message)));
    }

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        send(ex, reply.code, "application/json; charset=utf-8", GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void serveMedia(HttpExchange ex, String method, String name) throws IOException {
        Path file = media.resolve(name);
        if (!name.matches("[A-Za-z0-9_][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            send(ex, error(404, "no media " + name));
            return;
        } else if (!method.equals("GET")) {
            send(ex, error(405, method + " not allowed on media"));
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String[][] types = {{"png", "image/png"}, {"gif", "image/gif"}, {"wav", "audio/wav"}, {"mp4", "video/mp4"}};
        String type = "application/octet-stream";
        for (String[] t : types) {
            if (t[0].equals(ext)) {
                type = t[1];
            }
        }
        send(ex, 200, type, bytes);
    }

    // Routing ===================================================================================

    private Reply route(String method, String path, String query, Headers h, byte[] body) {
        // Trailing slashes are optional ("statements/" and "statements" are the same path).
        String p = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
        if (p.equals("api/notifications/registration")) {
            return registration(method, h, body);
        }
        String[] parts = p.split("/", 2);
        if (!parts[0].equals("kk") && !parts[0].equals("api")) {
            throw new Fail(404, "unknown path " + path);
        }
        if (!data.config.authorization.equals(h.getFirst("Authorization"))) {
            throw new Fail(401, "missing or wrong Authorization token");
        }
        String rest = parts.length > 1 ? parts[1] : "";
        if (parts[0].equals("api")) {
            return new Reply(200, obj("data", api(method, rest, h, body)));
        }
        if (!rest.equals("user-session")) {
            return new Reply(200, kieskompas(method, rest, query, h, body));
        }
        method(method, "GET", rest);
        Session s = new Session();
        sessions.put(s.token, s);
        Reply r = new Reply(200, obj("token", s.token, "session_start", s.start));
        r.headers.put(SESSION_HEADER, s.token);
        return r;
    }

    private Session session(Headers h) {
        String token = h.getFirst(SESSION_HEADER);
        if (token == null || token.isEmpty()) {
            throw new Fail(401, "missing " + SESSION_HEADER + " header; GET user-session first");
        } else if (!sessions.containsKey(token)) {
            throw new Fail(401, "unknown or expired session");
        }
        return sessions.get(token);
    }

    private static void method(String method, String wanted, String path) {
        if (!method.equals(wanted)) {
            throw new Fail(405, method + " not allowed on " + path + " (use " + wanted + ")");
        }
    }

    /** A JSON object from name, value pairs (values through Gson, null as JSON null). */
    static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            o.add((String) nameValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    // Kieskompas API ============================================================================

    private JsonElement kieskompas(String method, String path, String query, Headers h, byte[] body) {
        List<String> known = Arrays.asList("user-session/position", "background-questions", "popup-questions",
                "background-question-answers", "statements", "statement-user-answer", "parties/agreement_scores",
                "parties/answers", "parties/distances", "parties/positions");
        if (!known.contains(path)) {
            throw new Fail(404, "unknown Kieskompas path " + path);
        }
        Session s = session(h);
        method(method, path.equals("background-question-answers") || path.equals("statement-user-answer") ? "POST" : "GET", path);
        Map<Integer, Integer> user = userValues(s);
        JsonArray out = new JsonArray();
        switch (path) {
            case "user-session/position":
                return position(Calc.position(data, user));
            case "background-questions":
                return GSON.toJsonTree(data.background);
            case "popup-questions":
                return GSON.toJsonTree(data.popup);
            case "background-question-answers":
                return backgroundAnswers(s, body);
            case "statements":
                boolean metadata = query != null && query.matches("(.*&)?include_metadata=(true|1)(&.*)?");
                for (Data.Statement st : data.statements) {
                    JsonObject o = GSON.toJsonTree(st).getAsJsonObject();
                    o.add("answer_type", GSON.toJsonTree(data.answerType));
                    if (!metadata) {
                        o.remove("metadata_type");
                        o.remove("metadata_url");
                    }
                    out.add(o);
                }
                return out;
            case "statement-user-answer":
                return statementAnswer(s, form(h, body));
            default:
                // parties/...: one entry per party, in data order, keyed by its identifier.
                double[] userPosition = Calc.position(data, user);
                for (Data.Party p : data.parties) {
                    if (path.equals("parties/agreement_scores")) {
                        int[] score = Calc.agreement(data, user, p);
                        out.add(obj("agreement", score[0], "disagreement", score[1], "party", p.identifier));
                    } else if (path.equals("parties/distances")) {
                        out.add(obj("distance", Calc.distance(userPosition, Calc.position(data, p.answers)), "party", p.identifier));
                    } else if (path.equals("parties/positions")) {
                        JsonArray list = new JsonArray();
                        list.add(position(Calc.position(data, p.answers)));
                        out.add(obj("short_name", p.identifier, "positions", list));
                    } else {
                        out.add(party(p, true));
                    }
                }
                return out;
        }
    }

    /** POST background-question-answers: [{"question": id, "value": "option"}] in, all stored answers out. */
    private JsonArray backgroundAnswers(Session s, byte[] body) {
        Map<Integer, String> answers = new LinkedHashMap<>();
        for (JsonElement e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            int id = o.get("question").getAsInt();
            String value = o.get("value").getAsString().trim();
            Data.Question q = data.question(id);
            if (q == null) {
                throw new Fail(400, "unknown question " + id);
            } else if (q.answers != null && !q.options().contains(value)) {
                throw new Fail(400, "\"" + value + "\" is not an option of question " + id);
            }
            if (answers.put(id, value) != null) {
                throw new Fail(400, "question " + id + " answered twice");
            }
        }
        s.background.putAll(answers);
        JsonArray out = new JsonArray();
        s.background.forEach((id, value) -> out.add(obj("question", id, "value", value)));
        return out;
    }

    /** POST statement-user-answer: form fields statement and answer (an answer id of the answer type). */
    private JsonObject statementAnswer(Session s, Map<String, String> form) {
        Data.Statement st = data.statement(intField(form, "statement"));
        Data.Answer a = data.answer(intField(form, "answer"));
        if (st == null) {
            throw new Fail(400, "unknown statement " + form.get("statement"));
        } else if (a == null) {
            throw new Fail(400, "unknown answer " + form.get("answer"));
        }
        s.statementAnswers.put(st.id, a.id);
        return obj("statement", st.id, "answer", a.id, "value", a.value, "is_skip", a.is_skip,
                "answered", s.statementAnswers.size(), "total", data.statements.size());
    }

    /** The session's answers as statement id to value, skips left out. */
    private Map<Integer, Integer> userValues(Session s) {
        Map<Integer, Integer> out = new LinkedHashMap<>();
        s.statementAnswers.forEach((statement, answer) -> {
            if (!data.answer(answer).is_skip) {
                out.put(statement, data.answer(answer).value);
            }
        });
        return out;
    }

    private static JsonObject position(double[] xy) {
        return obj("x_pos", xy[0], "y_pos", xy[1], "calculated_on", Instant.now().toString(), "shared_on", null);
    }

    /** A party as the app's PartyImpl reads it; answers only when asked for. */
    private JsonObject party(Data.Party p, boolean withAnswers) {
        JsonArray stands = new JsonArray();
        for (String stand : p.stands == null ? new ArrayList<String>() : p.stands) {
            stands.add(obj("stand", stand));
        }
        JsonObject o = obj("id", p.id, "name", p.name, "identifier", p.identifier, "logo", p.logo, "leader", p.leader,
                "leaderName", p.leaderName, "description", p.description, "stands", stands);
        if (withAnswers && p.answers != null) {
            JsonArray answers = new JsonArray();
            for (Data.Statement st : data.statements) {
                answers.add(obj("answer", data.answerByValue(p.answers.get(st.id)), "statement", st.id));
            }
            o.add("answers", answers);
        }
        return o;
    }

    // App API ===================================================================================

    /** The payload that goes under "data". */
    private JsonElement api(String method, String path, Headers h, byte[] body) {
        String[] seg = path.split("/");
        if (seg[0].equals("polls") && seg.length <= 3 && (seg.length < 3 || seg[2].equals("result"))) {
            return polls(method, seg, h, body);
        } else if (!path.equals("collections") && !seg[0].equals("parties") || seg.length > 2) {
            throw new Fail(404, "unknown API path " + path);
        }
        method(method, "GET", path);
        JsonArray list = new JsonArray();
        if (path.equals("collections")) {
            return data.collections;
        } else if (path.equals("parties")) {
            for (Data.Party p : data.parties) { // BasicParty: id, name, identifier, logo, leader
                JsonObject o = party(p, false);
                Arrays.asList("leaderName", "description", "stands").forEach(o::remove);
                list.add(o);
            }
            return list;
        } else if (path.equals("parties/mini")) {
            data.miniParties.forEach(p -> list.add(party(p, false)));
            JsonArray holder = new JsonArray();
            holder.add(obj("miniParties", list));
            return holder;
        }
        Data.Party p = data.party(seg[1]);
        if (p == null) {
            throw new Fail(404, "unknown party " + seg[1]);
        }
        return party(p, true);
    }

    private JsonElement polls(String method, String[] seg, Headers h, byte[] body) {
        String token = h.getFirst(SESSION_HEADER);
        Session s = method.equals("GET") && (token == null || token.isEmpty()) ? new Session() : session(h);
        if (seg.length == 1 && method.equals("POST")) {
            return vote(s, form(h, body));
        }
        method(method, "GET", String.join("/", seg));
        if (seg.length == 1) {
            JsonArray list = new JsonArray();
            data.polls.forEach(p -> list.add(poll(p, s, false)));
            return list;
        }
        Data.Poll p = seg[1].matches("\\d{1,9}") ? data.poll(Integer.parseInt(seg[1])) : null;
        if (p == null) {
            throw new Fail(404, "unknown poll " + seg[1]);
        }
        return poll(p, s, seg.length == 3);
    }

    /** POST polls: form fields questionId and pollAnswers (one answer id of that question). */
    private JsonObject vote(Session s, Map<String, String> form) {
        int questionId = intField(form, "questionId");
        int answerId = intField(form, "pollAnswers");
        Data.Poll p = data.pollOf(questionId);
        if (p == null) {
            throw new Fail(400, "unknown poll question " + questionId);
        } else if (!p.enabled || p.closed) {
            throw new Fail(403, "poll " + p.id + " is closed");
        } else if (p.questions.stream().noneMatch(q -> q.id == questionId && q.answers.stream().anyMatch(a -> a.id == answerId))) {
            throw new Fail(400, "answer " + answerId + " does not belong to question " + questionId);
        }
        s.votes.put(questionId, answerId);
        return obj("poll", p.id, "questionId", questionId, "pollAnswers", answerId, "finished", finished(p, s));
    }

    /** Finished for a session: the poll is disabled or closed, or the session voted on all its questions. */
    private static boolean finished(Data.Poll p, Session s) {
        return !p.enabled || p.closed || p.questions.stream().allMatch(q -> s.votes.containsKey(q.id));
    }

    /**
     * A poll as PollImpl reads it, for this session. Per answer: total = the data's earlier votes
     * plus the votes of all sessions; totalPercent = total / all votes on the question * 100 (one
     * decimal, 0 without votes); userVote = this session chose it. The totals are left out of
     * the poll list and GET polls/{id} while the poll is still open for this session, and are
     * always in polls/{id}/result. participated (and started) = the session voted in it.
     */
    private JsonObject poll(Data.Poll p, Session s, boolean result) {
        boolean finished = finished(p, s);
        JsonArray questions = new JsonArray();
        for (Data.PollQuestion q : p.questions) {
            Map<Integer, Integer> totals = new LinkedHashMap<>();
            q.answers.forEach(a -> totals.put(a.id, a.votes));
            for (Session other : sessions.values()) {
                totals.computeIfPresent(other.votes.getOrDefault(q.id, -1), (id, n) -> n + 1);
            }
            int sum = totals.values().stream().mapToInt(Integer::intValue).sum();
            JsonArray answers = new JsonArray();
            for (Data.PollAnswer a : q.answers) {
                JsonObject ao = obj("id", a.id, "description", a.description, "orderNumber", a.orderNumber);
                if (result || finished) {
                    ao.addProperty("total", totals.get(a.id));
                    ao.addProperty("totalPercent", sum == 0 ? 0f : Math.round(totals.get(a.id) * 1000f / sum) / 10f);
                }
                ao.addProperty("userVote", Integer.valueOf(a.id).equals(s.votes.get(q.id)));
                answers.add(ao);
            }
            questions.add(obj("id", q.id, "question", q.question, "description", q.description, "media", q.media,
                    "mediaType", q.media == null ? 0 : q.mediaType, "orderNumber", q.orderNumber, "answers", answers));
        }
        boolean participated = p.questions.stream().anyMatch(q -> s.votes.containsKey(q.id));
        return obj("id", p.id, "enabled", p.enabled, "title", p.title, "description", p.description,
                "participated", participated, "started", participated, "finished", finished, "questions", questions);
    }

    // Push registration =========================================================================

    /**
     * POST /api/notifications/registration, x-www-form-urlencoded: id, type, state (ACTIVE or
     * INACTIVE), optional alias and tags (";"-separated). 201 for a new device id, 200 for an update.
     */
    private Reply registration(String method, Headers h, byte[] body) {
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (data.config.pushUser + ":" + data.config.pushPassword).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(h.getFirst("Authorization"))) {
            throw new Fail(401, "missing or wrong Basic credentials");
        }
        method(method, "POST", "notifications/registration");
        Map<String, String> form = form(h, body);
        boolean created = registrations.put(form.get("id"), form) == null;
        return new Reply(created ? 201 : 200, obj("id", form.get("id"), "state", form.get("state"), "created", created));
    }

    // Form bodies ===============================================================================

    private static int intField(Map<String, String> form, String name) {
        try {
            return Integer.parseInt(form.get(name).trim());
        } catch (RuntimeException e) {
            throw new Fail(400, "field " + name + " must be a number, got " + form.get(name));
        }
    }

    /** Decodes a multipart/form-data (plain fields) or an x-www-form-urlencoded body. */
    static Map<String, String> form(Headers h, byte[] body) {
        String type = String.valueOf(h.getFirst("Content-Type"));
        Map<String, String> out = new LinkedHashMap<>();
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!b.find()) {
                throw new Fail(400, "multipart body without boundary");
            }
            // ISO-8859-1 keeps every byte as one char, so the parts can be cut as text.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*[; ]name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
                if (name.find()) {
                    String value = part.substring(split + 4).replaceAll("\r\n$", "");
                    out.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        } else {
            throw new Fail(415, "expected a form body, got Content-Type " + type);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new Fail(400, "bad form encoding");
        }
    }
}
