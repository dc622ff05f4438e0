/*
 * A local stand-in for the social network's private HTTP API (https://i.instagram.com/api/v1/...),
 * used only by the tests and the start command. It is not the real service and talks to nothing
 * outside this machine: every answer is computed from an account data file, which is read again on
 * every request, so a test can rewrite the file between two refreshes.
 *
 * Data file (JSON object): session_id, page_size, user {pk, username, full_name, profile_pic_url},
 * users [user objects], followers [pk], following [pk], posts [{id, taken_at, media_type, image_url,
 * comments_disabled, likers [pk], comments [pk per comment]}], stories [{pk, viewers [pk]}],
 * blocked [pk], deleted [pk]. Lists may be left out (empty). A pk that a list names but that is
 * neither the account nor in "users" is a data file error (500).
 *
 * The path ids of the feed, reel, followers and following requests must be the account's pk;
 * other ids get 404, since the data file only describes the account itself.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiServer {

    private static final String COMMENTS_CURSOR = "cached_comments_cursor_";

    /** The request paths, without a trailing slash. Matched in this order. */
    private enum Route {
        USER_INFO("/api/v1/users/([^/]+)/info"),
        FEED("/api/v1/feed/user/([^/]+)"),
        REEL("/api/v1/feed/user/([^/]+)/reel_media"),
        SHOW("/api/v1/friendships/show/([^/]+)"),
        FRIENDS("/api/v1/friendships/([^/]+)/(followers|following)"),
        VIEWERS("/api/v1/media/([^/]+)/list_reel_media_viewer"),
        LIKERS("/api/v1/media/([^/]+)/likers"),
        COMMENTS("/api/v1/media/([^/]+)/comments");

        final Pattern pattern;

        Route(String regex) {
            pattern = Pattern.compile(regex);
        }
    }

    /** An error answer: status code plus the message put in the body. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final File dataFile;
    private HttpServer server;
    private ExecutorService executor;

    public ApiServer(File dataFile) {
        this.dataFile = dataFile;
    }

    /** Binds 127.0.0.1 on a free port and returns that port. */
    public synchronized int start() {
        if (server != null) {
            return port();
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return port();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException("ApiServer is not started");
        }
        return server.getAddress().getPort();
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            JSONObject data;
            try {
                data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read data file " + dataFile + ": " + e.getMessage(), e);
            }
            if (!hasSession(ex, data.getString("session_id"))) {
                throw new ApiError(403, "login_required");
            }
            if (!"GET".equals(ex.getRequestMethod())) {
                throw new ApiError(405, "method_not_allowed");
            }
            body = answer(ex, data).toString();
        } catch (ApiError e) {
            status = e.status;
            body = fail(e.getMessage());
        } catch (Exception e) {
            // Mostly a malformed data file (missing key, wrong type, dangling pk).
            status = 500;
            body = fail(String.valueOf(e.getMessage()));
            System.err.println("ApiServer: 500 for " + ex.getRequestURI() + ": " + e);
        }
        send(ex, status, body);
    }

    private JSONObject answer(HttpExchange ex, JSONObject data) throws JSONException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JSONObject me = data.getJSONObject("user");
        String myPk = me.getString("pk");

        for (Route route : Route.values()) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            String id = m.group(1);
            switch (route) {
                case USER_INFO: {
                    JSONObject user;
                    if (id.equals(myPk)) {
                        user = userObject(data, myPk)
                                .put("media_count", list(data, "posts").length())
                                .put("follower_count", list(data, "followers").length())
                                .put("following_count", list(data, "following").length());
                    } else if (contains(list(data, "blocked"), id) || contains(list(data, "deleted"), id)
                            || findUser(data, id) == null) {
                        throw new ApiError(404, "User not found");
                    } else {
                        // Any user other than the account gets media, follower and following
                        // counts of 0 here, whatever the data file's lists hold, while the real
                        // service reports that user's own counts.
                        user = userObject(data, id).put("media_count", 0).put("follower_count", 0)
                                .put("following_count", 0);
                    }
                    return new JSONObject().put("user", user);
                }
                case FEED: {
                    requireAccount(id, myPk);
                    JSONArray posts = list(data, "posts");
                    int from = cursor(query.get("max_id"), posts.length());
                    int to = pageEnd(data, from, posts.length());
                    JSONArray items = new JSONArray();
                    for (int i = from; i < to; i++) {
                        items.put(feedItem(posts.getJSONObject(i)));
                    }
                    JSONObject page = new JSONObject().put("items", items).put("more_available", to < posts.length());
                    return to < posts.length() ? page.put("next_max_id", String.valueOf(to)) : page;
                }
                case REEL: {
                    requireAccount(id, myPk);
                    JSONArray items = new JSONArray();
                    JSONArray stories = list(data, "stories");
                    for (int i = 0; i < stories.length(); i++) {
                        // Each reel item carries only its pk here, while the real service's story
                        // items also carry their media, such as image versions and the time they
                        // were taken.
                        items.put(new JSONObject().put("pk", stories.getJSONObject(i).getString("pk")));
                    }
                    return new JSONObject().put("items", items);
                }
                case SHOW:
                    if (contains(list(data, "deleted"), id)) {
                        throw new ApiError(404, "User not found");
                    }
                    // Blocking is always false here, even for a pk listed under "blocked", while
                    // the real service reports whether the account blocks that user.
                    return new JSONObject()
                            .put("following", contains(list(data, "following"), id))
                            .put("followed_by", contains(list(data, "followers"), id))
                            .put("blocking", false);
                case FRIENDS:
                    requireAccount(id, myPk);
                    return userPage(data, list(data, m.group(2)), query.get("max_id"));
                case VIEWERS:
                    return userPage(data, find(list(data, "stories"), "pk", id, "story").getJSONArray("viewers"),
                            query.get("max_id"));
                case LIKERS: {
                    JSONArray likers = find(list(data, "posts"), "id", id, "media").getJSONArray("likers");
                    JSONArray users = new JSONArray();
                    for (int i = 0; i < likers.length(); i++) {
                        users.put(userObject(data, likers.getString(i)));
                    }
                    return new JSONObject().put("users", users);
                }
                case COMMENTS: {
                    JSONArray commenters = find(list(data, "posts"), "id", id, "media").getJSONArray("comments");
                    String min = query.get("min_id");
                    if (min != null && !min.startsWith(COMMENTS_CURSOR)) {
                        throw new ApiError(400, "invalid min_id");
                    }
                    int from = cursor(min == null ? null : min.substring(COMMENTS_CURSOR.length()), commenters.length());
                    int to = pageEnd(data, from, commenters.length());
                    JSONArray comments = new JSONArray();
                    for (int i = from; i < to; i++) {
                        comments.put(new JSONObject().put("user", userObject(data, commenters.getString(i))));
                    }
                    JSONObject page = new JSONObject().put("comments", comments);
                    return to < commenters.length() ? page.put("next_min_id", COMMENTS_CURSOR + to) : page;
                }
            }
        }
        throw new ApiError(404, "not_found");
    }

    // ---- answer building ----

    /** One page of user objects for pks, with next_max_id a cursor; the last page has none. */
    private static JSONObject userPage(JSONObject data, JSONArray pks, String maxId) throws JSONException {
        int from = cursor(maxId, pks.length());
        int to = pageEnd(data, from, pks.length());
        JSONArray users = new JSONArray();
        for (int i = from; i < to; i++) {
            users.put(userObject(data, pks.getString(i)));
        }
        JSONObject page = new JSONObject().put("users", users);
        return to < pks.length() ? page.put("next_max_id", String.valueOf(to)) : page;
    }

    private static JSONObject feedItem(JSONObject post) throws JSONException {
        int mediaType = post.getInt("media_type");
        JSONObject item = new JSONObject()
                .put("id", post.getString("id"))
                .put("taken_at", post.getLong("taken_at"))
                .put("like_count", post.getJSONArray("likers").length())
                .put("comment_count", post.getJSONArray("comments").length())
                .put("comments_disabled", post.optBoolean("comments_disabled"))
                .put("media_type", mediaType);
        JSONObject image = new JSONObject().put("candidates",
                new JSONArray().put(new JSONObject().put("url", post.getString("image_url"))));
        if (mediaType == 1 || mediaType == 2) {
            item.put("image_versions2", image);
        } else if (mediaType == 8) {
            item.put("carousel_media", new JSONArray().put(new JSONObject().put("image_versions2", image)));
        }
        return item;
    }

    /** The user object for pk: the account itself or an entry of "users". */
    private static JSONObject userObject(JSONObject data, String pk) throws JSONException {
        JSONObject user = findUser(data, pk);
        if (user == null) {
            throw new IllegalStateException("data file names pk " + pk + ", which is not in \"users\"");
        }
        return new JSONObject()
                .put("pk", user.getString("pk"))
                .put("username", user.getString("username"))
                .put("full_name", user.optString("full_name"))
                .put("is_private", user.optBoolean("is_private"))
                .put("profile_pic_url", user.optString("profile_pic_url"));
    }

    private static JSONObject findUser(JSONObject data, String pk) throws JSONException {
        JSONObject me = data.getJSONObject("user");
        if (pk.equals(me.getString("pk"))) {
            return me;
        }
        JSONArray users = list(data, "users");
        for (int i = 0; i < users.length(); i++) {
            if (pk.equals(users.getJSONObject(i).getString("pk"))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The element of array whose key equals id, or 404 "<what> not found". */
    private static JSONObject find(JSONArray array, String key, String id, String what) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (id.equals(array.getJSONObject(i).getString(key))) {
                return array.getJSONObject(i);
            }
        }
        throw new ApiError(404, what + " not found");
    }

    // ---- small helpers ----

    /** Lists and feeds exist only for the account the data file describes. */
    private static void requireAccount(String id, String myPk) {
        if (!id.equals(myPk)) {
            throw new ApiError(404, "User not found");
        }
    }

    private static JSONArray list(JSONObject data, String key) throws JSONException {
        JSONArray array = data.optJSONArray(key);
        if (array == null && data.has(key) && !data.isNull(key)) {
            throw new IllegalStateException("\"" + key + "\" in the data file is not a list");
        }
        return array == null ? new JSONArray() : array;
    }

    private static boolean contains(JSONArray pks, String pk) throws JSONException {
        for (int i = 0; i < pks.length(); i++) {
            if (pk.equals(pks.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The end (exclusive) of the page that starts at from. */
    private static int pageEnd(JSONObject data, int from, int length) throws JSONException {
        int size = data.getInt("page_size");
        if (size < 1) {
            throw new IllegalStateException("page_size must be at least 1, is " + size);
        }
        return Math.min(from + size, length);
    }

    /** The start index a cursor stands for; a missing cursor is the first page. */
    private static int cursor(String cursor, int length) {
        if (cursor == null || cursor.isEmpty()) {
            return 0;
        }
        try {
            int index = Integer.parseInt(cursor);
            if (index >= 0 && index <= length) {
                return index;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new ApiError(400, "invalid cursor " + cursor);
    }

    private static boolean hasSession(HttpExchange ex, String sessionId) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    if (pair.trim().equals("sessionid=" + sessionId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String fail(String message) {
        return "{\"message\":" + JSONObject.quote(message) + ",\"status\":\"fail\"}";
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        List<String> accept = ex.getRequestHeaders().get("Accept-Encoding");
        if (accept != null && accept.toString().toLowerCase(Locale.ROOT).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
