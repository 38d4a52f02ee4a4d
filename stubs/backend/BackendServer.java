/*
 * Stand-in for the app's REST backend (the server behind app.network.api.ApiService), which
 * can't be had here. A small HTTP server on this machine (JDK com.sun.net.httpserver) that serves
 * the ApiService paths with state kept in memory and seeded from stubs/backend/seed.json. This
 * file is the HTTP plumbing: routing, request parsing, JSON replies and errors in the shape
 * kr.co.priratra.neivee.models.response.Error reads. The work itself is in Backend and the
 * *Routes classes beside it.
 */
package backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;

import kr.co.priratra.neivee.models.response.Error;

public class BackendServer {
    /** The port of the api_base_url string resource. */
    public static final int DEFAULT_PORT = 8089;
    public static final String SEED = "stubs/backend/seed.json";

    static final Moshi moshi = new Moshi.Builder().build();
    private static BackendServer running;

    private final HttpServer http;
    private final ScheduledExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    final Backend backend;
    final int port;

    interface Handler {
        Object handle(Call call) throws IOException;
    }

    /** A JSON reply whose type Moshi can't take from the value alone (lists and pages). */
    static final class Reply {
        final Type type;
        final Object value;

        Reply(Type type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** An error answered in the shape response.Error reads: {"code": ..., "message": ...}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        /** 6-digit codes travel with their first three digits as the HTTP status. */
        int status() {
            int status = code >= 100000 ? code / 1000 : code;
            return status >= 400 && status < 600 ? status : 401;
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] segments) {
            if (!this.method.equals(method) || parts.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                else if (!parts[i].equals(segments[i])) return null;
            }
            return params;
        }
    }

    private BackendServer(int port, Context context) throws IOException {
        this.port = port;
        backend = new Backend(new File(System.getProperty("backend.seed", SEED)), "http://localhost:" + port + "/",
                new RealtimeFeed(context));
        AccountRoutes.register(this, backend);
        CarRoutes.register(this, backend);
        ReservationRoutes.register(this, backend);
        UserRoutes.register(this, backend);
        http = bind(port);
        http.createContext("/", this::serve);
        executor = Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        // Reservations move by the clock every second, and after each request.
        executor.scheduleWithFixedDelay(backend::clock, 0, 1, TimeUnit.SECONDS);
    }

    /** Another test run on this machine may hold the port for a while: wait for it (a minute at most). */
    private static HttpServer bind(int port) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("localhost", port), 0);
            } catch (java.net.BindException busy) {
                if (attempt >= 300) throw busy;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }

    /** Starts the server in this process; the Realtime Database is fed only when given a context. */
    public static synchronized BackendServer start(int port, Context context) throws IOException {
        if (running == null) running = new BackendServer(port, context);
        return running;
    }

    public static BackendServer start(int port) throws IOException {
        return start(port, null);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
        }
        running = null;
    }

    public Backend backend() {
        return backend;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object result;
            synchronized (backend) {
                result = dispatch(exchange);
                backend.clock();
            }
            if (result instanceof byte[]) {
                type = "application/octet-stream";
                body = (byte[]) result;
            } else if (result instanceof String) {
                type = "text/html; charset=utf-8";
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
            } else if (result == null) {
                status = 204;
                body = null;
            } else {
                body = json(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status();
            body = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = error(500, String.valueOf(e));
        }
        if (body != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The body of an error reply, as response.Error reads it. */
    private static byte[] error(int code, String message) {
        Error error = new Error();
        error.code = code;
        error.message = message;
        return moshi.adapter(Error.class).toJson(error).getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static String json(Object result) {
        if (result instanceof Reply) {
            Reply reply = (Reply) result;
            return ((JsonAdapter<Object>) moshi.adapter(reply.type)).toJson(reply.value);
        }
        return ((JsonAdapter<Object>) moshi.adapter(result.getClass())).toJson(result);
    }

    private Object dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        while (path.startsWith("/")) path = path.substring(1);
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) segments[i] = decode(segments[i]);
        String method = exchange.getRequestMethod();
        for (Route route : routes) {
            Map<String, String> params = route.match(method, segments);
            if (params != null) return route.handler.handle(new Call(exchange, params, backend));
        }
        throw new ApiError(404, "no such path: " + method + " " + path);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply list(Class<?> element, List<?> items) {
        return new Reply(Types.newParameterizedType(List.class, element), items);
    }

    /** A page with a heading and paragraphs, served as text/html. */
    static String html(String title, String... paragraphs) {
        StringBuilder page = new StringBuilder("<html><body><h3>").append(title).append("</h3>");
        for (String paragraph : paragraphs) page.append("<p>").append(paragraph).append("</p>");
        return page.append("</body></html>").toString();
    }

    /** One request: its path values, query, form or multipart fields, body and caller. */
    static final class Call {
        final HttpExchange exchange;
        final Map<String, String> params;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;
        private final Backend backend;

        Call(HttpExchange exchange, Map<String, String> params, Backend backend) throws IOException {
            this.exchange = exchange;
            this.params = params;
            this.backend = backend;
            parseFields(exchange.getRequestURI().getRawQuery(), query);
            body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8), form);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) parseMultipart(m.group(1));
            }
        }

        long id(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw new ApiError(404, "no such " + name);
            }
        }

        String string(String name) {
            String v = params.get(name);
            if (v == null) v = query.get(name);
            if (v == null) v = form.get(name);
            if (v == null && files.containsKey(name)) v = new String(files.get(name), StandardCharsets.UTF_8);
            return v == null || v.isEmpty() ? null : v;
        }

        String required(String name) {
            String v = string(name);
            if (v == null) throw new ApiError(400, name + ":required");
            return v;
        }

        int integer(String name, int fallback) {
            String v = string(name);
            try {
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, name + ":not a number");
            }
        }

        long number(String name) {
            String v = required(name);
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, name + ":not a number");
            }
        }

        /** One page of the items as the p, limit and order fields ask: 20 a page in the stored order by default. */
        <T> Reply page(Class<T> type, List<T> items) {
            return page(type, items, 20, string("order"));
        }

        /** One page of the items as the p and limit fields ask (limit 0 is all), sorted by the given order. */
        <T> Reply page(Class<T> type, List<T> items, int limit, String order) {
            return Backend.page(type, items, integer("p", 1), integer("limit", limit), order);
        }

        /** A time given as ISO-8601 text or epoch milliseconds; 0 when absent. */
        long time(String name) {
            return Backend.parseTime(string(name));
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        <T> T json(Class<T> type) throws IOException {
            T value = moshi.adapter(type).fromJson(new String(body, StandardCharsets.UTF_8));
            if (value == null) throw new ApiError(400, "body:required");
            return value;
        }

        /** The signed-in caller, from the access token in the Authorization header. */
        Backend.UserRec user() {
            return backend.authorize(header("Authorization"));
        }

        /** The caller, who must be the user named by the {id} path value. */
        Backend.UserRec self(String param) {
            Backend.UserRec user = user();
            if (user.user.id != id(param)) throw new ApiError(404, "no such user");
            return user;
        }

        private static void parseFields(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) into.put(decode(pair), "");
                else into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) break;
                int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                if (split > 0 && split < next) {
                    String headers = new String(body, headersStart, split - headersStart, StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                    int end = next - 2;
                    if (m.find() && end >= split + 4) {
                        byte[] content = new byte[end - split - 4];
                        System.arraycopy(body, split + 4, content, 0, content.length);
                        files.put(m.group(1), content);
                    }
                }
                start = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
