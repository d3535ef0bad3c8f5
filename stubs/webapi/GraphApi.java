// Stands in for the Facebook Graph API edge the app reads, /{version}/{page-id}/posts, answered by
// WebApiServer from the posts of its data file.
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static webapi.WebApiServer.*;

final class GraphApi {
    static void answer(HttpExchange exchange, List<String> path, Map<String, String> q, JsonObject data, String accessToken) throws IOException {
        String token = q.get("access_token");
        if (token == null || token.isEmpty()) {
            json(exchange, 400, error("An access token is required to request this resource.", "OAuthException", 104));
            return;
        }
        if (!token.equals(accessToken)) {
            json(exchange, 400, error("Invalid OAuth access token.", "OAuthException", 190));
            return;
        }
        String version = !path.isEmpty() && path.get(0).matches("v\\d+\\.\\d+") ? path.remove(0) + "/" : "";
        // Every other method or path, including single-object reads and other edges that the real
        // API serves, gets this error.
        if (!exchange.getRequestMethod().equals("GET") || path.size() != 2 || !path.get(1).equals("posts")) {
            json(exchange, 400, error("Unsupported " + exchange.getRequestMethod().toLowerCase()
                    + " request. Please read the Graph API documentation at https://developers.facebook.com/docs/graph-api",
                    "GraphMethodException", 100));
            return;
        }
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : list(data, "posts")) {
            if (str(p, "pageId").equals(path.get(0))) posts.add(p);
        }
        posts.sort(Comparator.comparingLong((JsonObject p) -> time(str(p, "created_time"))).reversed());
        int limit = Math.min(100, Integer.parseInt(q.getOrDefault("limit", "25")));
        int start = 0;
        // Only the after cursor is honoured; a before parameter, which the real API accepts for
        // paging backwards, is ignored, and an after cursor naming no listed post yields an empty
        // page with no paging.
        if (q.containsKey("after")) {
            String after = new String(Base64.getUrlDecoder().decode(q.get("after")), StandardCharsets.UTF_8);
            while (start < posts.size() && !str(posts.get(start++), "id").equals(after)) { }
        }
        List<String> fields = split(q.getOrDefault("fields", "created_time,message"));
        JsonArray rows = new JsonArray();
        for (JsonObject p : posts.subList(start, Math.min(start + limit, posts.size()))) rows.add(post(p, fields));
        JsonObject out = obj("data", rows);
        if (rows.size() > 0) {
            String first = str(rows.get(0).getAsJsonObject(), "id"), last = str(rows.get(rows.size() - 1).getAsJsonObject(), "id");
            JsonObject paging = obj("cursors", obj("before", cursor(first), "after", cursor(last)));
            // Only a next link is built, and only while posts remain past this page; the real API
            // also gives a previous link on pages after the first.
            if (start + limit < posts.size()) {
                Map<String, String> next = new LinkedHashMap<>();
                next.put("access_token", token);
                if (q.containsKey("fields")) next.put("fields", q.get("fields"));
                next.put("limit", String.valueOf(limit));
                next.put("after", cursor(last));
                StringBuilder url = new StringBuilder("https://graph.facebook.com/" + version + path.get(0) + "/posts");
                for (Map.Entry<String, String> e : next.entrySet()) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                }
                paging.addProperty("next", url.toString());
            }
            out.add("paging", paging);
        }
        json(exchange, 200, out);
    }

    /** Splits a fields list at the commas outside braces and parentheses. */
    private static List<String> split(String fields) {
        List<String> list = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '(' || c == '{') depth++;
            if (c == ')' || c == '}') depth--;
            if (c == ',' && depth == 0) {
                if (i > start) list.add(fields.substring(start, i).trim());
                start = i + 1;
            }
        }
        return list;
    }

    /** The post's id and each requested field it has; "likes" is the edge, with its summary built from the post's like count (no likers are kept). */
    private static JsonObject post(JsonObject p, List<String> fields) {
        JsonObject o = obj("id", str(p, "id"));
        for (String field : fields) {
            String name = field.split("[.{(]")[0];
            if (name.equals("likes")) {
                JsonObject likes = obj("data", new JsonArray());
                if (field.contains(".summary(true)")) {
                    likes.add("summary", obj("total_count", p.has("likes") ? p.get("likes").getAsInt() : 0, "can_like", true, "has_liked", false));
                }
                o.add("likes", likes);
            } else if (!name.equals("pageId") && !name.equals("id") && p.has(name)) {
                o.add(name, p.get(name));
            }
        }
        return o;
    }

    private static String cursor(String id) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(id.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject error(String message, String type, int code) {
        return obj("error", obj("message", message, "type", type, "code", code));
    }
}
