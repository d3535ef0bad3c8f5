// Stands in for the YouTube Data API v3 resources the app reads (search, playlistItems, videos,
// playlists), answered by WebApiServer from its data file.
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static webapi.WebApiServer.*;

/**
 * Builds each YouTube response from the data file, first rejecting a wrong key, then gathering
 * rows for the named resource. Those rows are then paged with Base64 offset tokens, and the result
 * is trimmed by the optional fields selector.
 */
final class YouTubeApi {

    static void answer(HttpExchange exchange, String path, Map<String, String> q, JsonObject data, String apiKey) throws IOException {
        if (!apiKey.equals(q.get("key"))) {
            json(exchange, 400, error(400, "API key not valid. Please pass a valid API key.", "usageLimits", "keyInvalid"));
            return;
        }
        List<String> parts = Arrays.asList(q.getOrDefault("part", "").split(","));
        Map<String, JsonObject> videos = new LinkedHashMap<>();
        for (JsonObject v : list(data, "videos")) videos.put(str(v, "id"), v);
        List<JsonObject> rows = new ArrayList<>();
        List<JsonObject> items = new ArrayList<>();
        String resource = path.replaceFirst("^/youtube/v3/", "");
        switch (resource) {
            case "search":
                for (JsonObject v : videos.values()) {
                    if (q.containsKey("channelId") && !q.get("channelId").equals(str(v, "channelId"))) continue;
                    // A video matches only when every query word appears in its title, ignoring
                    // case and accents, unlike YouTube's ranked search over more than titles.
                    if (matches(str(v, "title"), q.getOrDefault("q", ""))) rows.add(v);
                }
                Comparator<JsonObject> order = order(q.getOrDefault("order", "relevance"));
                if (order != null) rows.sort(order);
                break;
            case "playlistItems":
                JsonObject playlist = null;
                for (JsonObject p : list(data, "playlists")) {
                    if (str(p, "id").equals(q.get("playlistId"))) playlist = p;
                }
                if (playlist == null) {
                    json(exchange, 404, error(404, "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.",
                            "youtube.playlistItem", "playlistNotFound"));
                    return;
                }
                for (JsonElement id : playlist.getAsJsonArray("videos")) {
                    JsonObject v = videos.get(id.getAsString());
                    if (v != null) rows.add(obj("video", v, "playlistId", str(playlist, "id"), "position", rows.size()));
                }
                break;
            case "videos":
                for (String id : q.getOrDefault("id", "").split(",")) {
                    if (videos.containsKey(id)) items.add(video(videos.get(id), parts));
                }
                break;
            case "playlists":
                // Only the channelId filter is honoured, so a request that filters by id or mine
                // gets no rows here, unlike YouTube, which supports those filters.
                for (JsonObject p : list(data, "playlists")) {
                    if (str(p, "channelId").equals(q.get("channelId"))) rows.add(p);
                }
                break;
            default:
                json(exchange, 404, error(404, "Not Found", "global", "notFound"));
                return;
        }
        JsonObject out = obj("kind", "youtube#" + (resource.equals("search") ? "search" : resource.substring(0, resource.length() - 1)) + "ListResponse");
        if (!resource.equals("videos")) {
            // Any maxResults is accepted, with no 0 to 50 range check as YouTube applies, and a
            // non-numeric value throws, which the server turns into a 500.
            int start, max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
            try {
                String token = q.getOrDefault("pageToken", "");
                start = token.isEmpty() ? 0 : Integer.parseInt(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8).substring(1));
            } catch (RuntimeException e) {
                json(exchange, 400, error(400, "The request specified an invalid page token.", "youtube.parameter", "invalidPageToken"));
                return;
            }
            for (int i = start; i < Math.min(start + max, rows.size()); i++) {
                JsonObject row = rows.get(i);
                items.add(resource.equals("search") ? searchResult(row, parts)
                        : resource.equals("playlists") ? playlist(row, videos, parts) : playlistItem(row, parts));
            }
            if (start + max < rows.size()) out.addProperty("nextPageToken", token(start + max));
            if (start > 0) out.addProperty("prevPageToken", token(Math.max(0, start - max)));
            out.add("pageInfo", obj("totalResults", rows.size(), "resultsPerPage", max));
        } else {
            out.add("pageInfo", obj("totalResults", items.size(), "resultsPerPage", items.size()));
        }
        out.add("items", arr(items.toArray(new JsonElement[0])));
        json(exchange, 200, q.containsKey("fields") ? select(out, fields(q.get("fields"), new int[1])) : out);
    }

    private static boolean matches(String title, String query) {
        String t = plain(title);
        for (String word : plain(query).split("\\s+")) {
            if (!t.contains(word)) return false;
        }
        return true;
    }

    private static String plain(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    /** Search order; relevance keeps the data file's order. */
    private static Comparator<JsonObject> order(String order) {
        switch (order) {
            case "date": return Comparator.comparingLong((JsonObject v) -> time(str(v, "publishedAt"))).reversed();
            case "title": return Comparator.comparing((JsonObject v) -> str(v, "title"));
            case "viewCount": return Comparator.comparingLong((JsonObject v) -> count(v, "viewCount")).reversed();
            case "rating": return Comparator.comparingLong((JsonObject v) -> count(v, "likeCount")).reversed();
            default: return null;
        }
    }

    private static long count(JsonObject v, String name) {
        return v.has(name) ? v.get(name).getAsLong() : 0;
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("P" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject snippet(JsonObject v) {
        return obj("publishedAt", str(v, "publishedAt"), "channelId", str(v, "channelId"), "title", str(v, "title"),
                "description", str(v, "description"), "thumbnails", thumbnails(str(v, "thumbnail")), "channelTitle", str(v, "channelTitle"));
    }

    private static JsonObject thumbnails(String url) {
        // All three sizes point at the one stored URL, while YouTube gives a separate image for
        // each size.
        return obj("default", obj("url", url, "width", 120, "height", 90), "medium", obj("url", url, "width", 320, "height", 180),
                "high", obj("url", url, "width", 480, "height", 360));
    }

    private static JsonObject searchResult(JsonObject v, List<String> parts) {
        return obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", str(v, "id")),
                "snippet", parts.contains("snippet") ? snippet(v) : null);
    }

    private static JsonObject playlistItem(JsonObject row, List<String> parts) {
        JsonObject v = row.getAsJsonObject("video");
        JsonObject snippet = null;
        if (parts.contains("snippet")) {
            snippet = snippet(v);
            snippet.addProperty("playlistId", str(row, "playlistId"));
            snippet.add("position", row.get("position"));
            snippet.add("resourceId", obj("kind", "youtube#video", "videoId", str(v, "id")));
        }
        return obj("kind", "youtube#playlistItem", "id", str(row, "playlistId") + "." + str(v, "id"), "snippet", snippet,
                "contentDetails", parts.contains("contentDetails") ? obj("videoId", str(v, "id"), "videoPublishedAt", str(v, "publishedAt")) : null);
    }

    private static JsonObject video(JsonObject v, List<String> parts) {
        JsonObject statistics = new JsonObject();
        for (String name : new String[] {"viewCount", "likeCount", "favoriteCount", "commentCount"}) {
            statistics.addProperty(name, String.valueOf(count(v, name)));
        }
        // Every video reports the same dimension, definition and caption, whereas YouTube gives
        // each video its own values.
        return obj("kind", "youtube#video", "id", str(v, "id"), "snippet", parts.contains("snippet") ? snippet(v) : null,
                "contentDetails", parts.contains("contentDetails")
                        ? obj("duration", str(v, "duration"), "dimension", "2d", "definition", "hd", "caption", "false") : null,
                "statistics", parts.contains("statistics") ? statistics : null);
    }

    private static JsonObject playlist(JsonObject p, Map<String, JsonObject> videos, List<String> parts) {
        JsonArray ids = p.getAsJsonArray("videos");
        String thumbnail = str(p, "thumbnail");
        if (thumbnail.isEmpty() && ids.size() > 0 && videos.containsKey(ids.get(0).getAsString())) {
            thumbnail = str(videos.get(ids.get(0).getAsString()), "thumbnail");
        }
        JsonObject snippet = obj("publishedAt", str(p, "publishedAt"), "channelId", str(p, "channelId"), "title", str(p, "title"),
                "description", str(p, "description"), "thumbnails", thumbnails(thumbnail), "channelTitle", str(p, "channelTitle"));
        return obj("kind", "youtube#playlist", "id", str(p, "id"), "snippet", parts.contains("snippet") ? snippet : null,
                "contentDetails", parts.contains("contentDetails") ? obj("itemCount", ids.size()) : null);
    }

    /** Parses a partial-response selector such as "nextPageToken,items(id(videoId),snippet/title)". */
    private static Map<String, Object> fields(String s, int[] at) {
        Map<String, Object> fields = new LinkedHashMap<>();
        do {
            field(s, at, fields);
        } while (at[0] < s.length() && s.charAt(at[0]) == ',' && ++at[0] > 0);
        return fields;
    }

    private static void field(String s, int[] at, Map<String, Object> into) {
        int start = at[0];
        while (at[0] < s.length() && ",()/".indexOf(s.charAt(at[0])) < 0) at[0]++;
        String name = s.substring(start, at[0]).trim();
        Map<String, Object> sub = null;
        if (at[0] < s.length() && s.charAt(at[0]) == '/') {
            at[0]++;
            sub = new LinkedHashMap<>();
            field(s, at, sub);
        } else if (at[0] < s.length() && s.charAt(at[0]) == '(') {
            at[0]++;
            sub = fields(s, at);
            at[0]++;
        }
        into.put(name, sub);
    }

    @SuppressWarnings("unchecked")
    private static JsonElement select(JsonElement e, Map<String, Object> fields) {
        if (fields == null) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) a.add(select(item, fields));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            if (e.getAsJsonObject().has(f.getKey())) o.add(f.getKey(), select(e.getAsJsonObject().get(f.getKey()), (Map<String, Object>) f.getValue()));
        }
        return o;
    }

    private static JsonObject error(int code, String message, String domain, String reason) {
        return obj("error", obj("code", code, "message", message, "errors", arr(obj("message", message, "domain", domain, "reason", reason))));
    }
}
