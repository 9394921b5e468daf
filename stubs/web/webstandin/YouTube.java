// Stand-in for the YouTube Data API v3 (https://www.googleapis.com/youtube/v3/...): videos, search,
// channels, playlists, playlistItems and subscriptions, computed from the "youtube" part of the data
// file. A key from "apiKeys" or a token "stub-token:<account e-mail>" (parameter access_token or an
// "Authorization: Bearer" header) is required; list paging uses maxResults (default 5, at most 50)
// and pageToken/nextPageToken.
package webstandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


import webstandin.Json.Arr;
import webstandin.Json.Obj;

import static webstandin.WebServer.Req;
import static webstandin.WebServer.Res;
import static webstandin.WebServer.obj;

final class YouTube {

    private final Set<String> apiKeys = new HashSet<>();
    private final int chartSize;
    private final Map<String, Obj> channels = new LinkedHashMap<>();
    private final Map<String, Obj> videos = new LinkedHashMap<>();
    private final Map<String, Obj> playlists = new LinkedHashMap<>();
    private final Map<String, Obj> accounts = new LinkedHashMap<>();

    YouTube(Obj d) {
        apiKeys.addAll(WebServer.strings(d.getArr("apiKeys")));
        chartSize = d.getInt("chartSize");
        List<String> takes = WebServer.strings(d.getArr("musicTakes"));
        for (Obj c : WebServer.list(d.getArr("channels"))) {
            channels.put(c.getString("id"), c);
            List<String> songs = WebServer.strings(c.optArr("songs"));
            for (String song : songs) {
                for (int t = 0; t < takes.size(); t++)
                    add(music(c, song, takes.get(t), t));
            }
        }
        for (Obj v : WebServer.list(d.getArr("videos"))) {
            v.put("published", WebServer.parseDate(v.getString("published")));
            add(v);
        }
        for (Obj a : WebServer.list(d.getArr("accounts"))) {
            accounts.put(a.getString("email"), a);
            for (Obj p : WebServer.list(a.getArr("playlists"))) {
                p.put("channelId", a.getString("channelId"));
                for (String id : WebServer.strings(p.getArr("items")))
                    if (!videos.containsKey(id))
                        throw new IllegalArgumentException("playlist " + p.getString("id") + " names unknown video " + id);
                playlists.put(p.getString("id"), p);
            }
        }
    }

    private void add(Obj v) {
        if (!channels.containsKey(v.getString("channelId")) || videos.containsKey(v.getString("id")))
            throw new IllegalArgumentException("video " + v.getString("id") + ": unknown channel or id used twice");
        videos.put(v.getString("id"), v);
    }

    /** One generated music video: channel x song x take, everything else from a hash of its name. */
    private static Obj music(Obj channel, String song, String take, int takeIndex) {
        String artist = channel.getString("title");
        String key = channel.getString("id") + "/" + song + "/" + take;
        int duration = 150 + (int) WebServer.hash(key + "#len", 300);
        long views = (50000 + WebServer.hash(key + "#views", 9000000)) / (takeIndex + 1);
        long likes = views / (20 + WebServer.hash(key + "#likes", 30));
        return obj("id", WebServer.base64url(WebServer.hash(key), 8), "channelId", channel.getString("id"),
                "categoryId", "10", "published", WebServer.date(key), "duration", duration,
                "views", views, "likes", likes, "dislikes", likes / (25 + WebServer.hash(key + "#dis", 40)),
                "comments", likes / 12, "title", artist + " - " + song + " (" + take + ")",
                "description", take + " of \"" + song + "\" by " + artist + ". " + channel.getString("description"),
                "tags", new Arr(Arrays.asList(artist.toLowerCase(Locale.ROOT), song.toLowerCase(Locale.ROOT), "music")));
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Obj v : videos.values())
            t.add(v.getString("title"));
        return t;
    }

    Res handle(Req r) {
        if (!r.path.startsWith("/youtube/v3/"))
            return error(404, "notFound", "global", "Not Found");
        String token = r.token();
        Obj account = null;
        if (token != null) {
            // Only a stub-token naming an account in the data signs in, in place of the OAuth 2
            // access tokens the real API checks; any other token gives 401, even when a valid key
            // is also sent.
            account = token.startsWith("stub-token:") ? accounts.get(token.substring(11)) : null;
            if (account == null)
                return error(401, "authError", "global", "Request had invalid authentication credentials. Expected OAuth 2 access token, login cookie or other valid authentication credential.");
        } else if (r.param("key", null) == null) {
            return error(403, "forbidden", "global", "The request is missing a valid API key.");
        } else if (!apiKeys.contains(r.param("key", null))) {
            return error(400, "keyInvalid", "global", "API key not valid. Please pass a valid API key.");
        }
        if ("true".equals(r.param("mine", null)) && account == null)
            return error(401, "required", "global", "Login Required.");
        String part = r.param("part", null);
        if (part == null)
            return error(400, "required", "global", "Required parameter: part");
        Set<String> parts = new HashSet<>(Arrays.asList(part.replace(" ", "").split(",")));
        String resource = r.path.substring("/youtube/v3/".length());
        // Only these four parts are known; parts the real API also offers, such as status, player
        // or topicDetails, are rejected here with unknownPart.
        Set<String> known = new HashSet<>(Arrays.asList("id", "snippet", "contentDetails", "statistics"));
        for (String p : parts)
            if (!known.contains(p))
                return error(400, "unknownPart", "youtube.part", "'" + p + "'");
        switch (resource) {
            case "videos":
                return videos(r, parts);
            case "search":
                return search(r, parts);
            case "channels":
                return channels(r, parts, account);
            case "playlists":
                return playlists(r, parts, account);
            case "playlistItems":
                return playlistItems(r, parts);
            case "subscriptions":
                return subscriptions(r, parts, account);
            default:
                return error(404, "notFound", "global", "Not Found");
        }
    }

    // ---- videos: by id (in the order asked, unknown ids left out) or the mostPopular chart of a region

    private Res videos(Req r, Set<String> parts) {
        String ids = r.param("id", null);
        if (ids != null) {
            Arr items = new Arr();
            for (String id : ids.split(","))
                if (videos.containsKey(id.trim()))
                    items.add(video(videos.get(id.trim()), parts));
            return WebServer.json(200, obj("kind", "youtube#videoListResponse", "etag", etag("videos" + ids),
                    "items", items, "pageInfo", obj("totalResults", items.size(), "resultsPerPage", items.size())));
        }
        // The real videos.list also filters by myRating, which this message names, but here only
        // id and chart=mostPopular are read, so myRating alone gives 400.
        if (!"mostPopular".equals(r.param("chart", null)))
            return error(400, "missingRequiredParameter", "youtube.parameter", "No filter selected. Expected one of: id, chart, myRating");
        final String region = r.param("regionCode", "US").toUpperCase(Locale.ROOT);
        if (!region.matches("[A-Z]{2}"))
            return error(400, "invalidRegionCode", "youtube.parameter", "The <code>regionCode</code> parameter specifies an invalid region code.");
        String category = r.param("videoCategoryId", null);
        List<Obj> chart = new ArrayList<>();
        for (Obj v : videos.values())
            if (available(v, region) && (category == null || category.equals(v.getString("categoryId"))))
                chart.add(v);
        chart.sort(Comparator.comparingDouble((Obj v) -> -regionalScore(v, region)));
        if (chart.size() > chartSize)
            chart = chart.subList(0, chartSize);
        List<Obj> items = new ArrayList<>();
        for (Obj v : chart)
            items.add(video(v, parts));
        return page(r, "youtube#videoListResponse", items, null);
    }

    /** Views weighted per region: a hash of region and id, tripled in the channel's home regions. */
    private double regionalScore(Obj v, String region) {
        double weight = 1 + WebServer.hash(region + "/" + v.getString("id"), 1000) / 1000.0;
        if (WebServer.strings(channels.get(v.getString("channelId")).optArr("home")).contains(region))
            weight *= 3;
        return v.getLong("views") * weight;
    }

    private static boolean available(Obj v, String region) {
        return region == null || !v.has("regions") || WebServer.strings(v.getArr("regions")).contains(region);
    }

    private Obj video(Obj v, Set<String> parts) {
        String id = v.getString("id");
        Obj o = obj("kind", "youtube#video", "etag", etag(id), "id", id);
        if (parts.contains("snippet")) {
            Obj c = channels.get(v.getString("channelId"));
            o.put("snippet", obj("publishedAt", time(v.getLong("published")), "channelId", c.getString("id"),
                    "title", v.getString("title"), "description", v.getString("description"),
                    "thumbnails", videoThumbnails(id), "channelTitle", c.getString("title"),
                    "tags", v.getArr("tags"), "categoryId", v.getString("categoryId"), "liveBroadcastContent", "none",
                    "localized", obj("title", v.getString("title"), "description", v.getString("description"))));
        }
        if (parts.contains("contentDetails"))
            o.put("contentDetails", obj("duration", duration(v.getInt("duration")), "dimension", "2d",
                    "definition", "hd", "caption", "false", "licensedContent", v.getString("categoryId").equals("10"),
                    "contentRating", new Obj(), "projection", "rectangular"));
        if (parts.contains("statistics"))
            o.put("statistics", obj("viewCount", String.valueOf(v.getLong("views")), "likeCount", String.valueOf(v.getLong("likes")),
                    "dislikeCount", String.valueOf(v.getLong("dislikes")), "favoriteCount", "0",
                    "commentCount", String.valueOf(v.getLong("comments"))));
        return o;
    }

    // ---- search: q (all terms), channelId, regionCode, order (relevance or date); channels that match q come first

    private Res search(Req r, Set<String> parts) {
        List<String> terms = WebServer.terms(r.param("q", null));
        String channelId = r.param("channelId", null);
        String region = r.param("regionCode", null);
        if (region != null && !region.toUpperCase(Locale.ROOT).matches("[A-Z]{2}"))
            return error(400, "invalidRegionCode", "youtube.parameter", "The <code>regionCode</code> parameter specifies an invalid region code.");
        final String reg = region == null ? null : region.toUpperCase(Locale.ROOT);
        List<Obj> items = new ArrayList<>();
        // The type parameter is not read: when q matches a channel, that channel always comes
        // ahead of the videos, and playlists never appear, while the real search can be limited
        // with type to videos, channels or playlists.
        if (!terms.isEmpty() && channelId == null) {
            for (Obj c : channels.values())
                if (WebServer.score(terms, c.getString("title"), c.getString("description")) > 0)
                    items.add(searchResult(c, null, parts));
        }
        List<Obj> found = new ArrayList<>();
        final Map<Obj, Integer> scores = new LinkedHashMap<>();
        for (Obj v : videos.values()) {
            Obj c = channels.get(v.getString("channelId"));
            int s = terms.isEmpty() ? 1 : WebServer.score(terms, v.getString("title"),
                    v.getString("description") + " " + c.getString("title") + " " + String.join(" ", WebServer.strings(v.getArr("tags"))));
            if (s > 0 && (channelId == null || channelId.equals(c.getString("id"))) && available(v, reg)) {
                found.add(v);
                scores.put(v, s);
            }
        }
        // Only date and relevance are told apart; other orders the real API takes, such as
        // viewCount, rating or title, fall back to relevance here.
        if (r.param("order", "relevance").equals("date"))
            found.sort(Comparator.comparingLong((Obj v) -> -v.getLong("published")));
        else
            found.sort(Comparator.comparingInt((Obj v) -> -scores.get(v)).thenComparingLong(v -> -v.getLong("views")));
        for (Obj v : found)
            items.add(searchResult(channels.get(v.getString("channelId")), v, parts));
        return page(r, "youtube#searchListResponse", items, reg);
    }

    private Obj searchResult(Obj c, Obj v, Set<String> parts) {
        String key = v == null ? c.getString("id") : v.getString("id");
        Obj o = obj("kind", "youtube#searchResult", "etag", etag("search" + key), "id", v == null
                ? obj("kind", "youtube#channel", "channelId", c.getString("id"))
                : obj("kind", "youtube#video", "videoId", v.getString("id")));
        if (parts.contains("snippet")) {
            String published = v == null ? c.getString("published") : time(v.getLong("published"));
            o.put("snippet", obj("publishedAt", published, "channelId", c.getString("id"),
                    "title", v == null ? c.getString("title") : v.getString("title"),
                    "description", v == null ? c.getString("description") : v.getString("description"),
                    "thumbnails", v == null ? channelThumbnails(c) : videoThumbnails(v.getString("id")),
                    "channelTitle", c.getString("title"), "liveBroadcastContent", "none", "publishTime", published));
        }
        return o;
    }

    // ---- channels, playlists, playlistItems, subscriptions

    /** The signed-in account's own channel (mine=true). */
    private Res channels(Req r, Set<String> parts, Obj account) {
        // Any signed-in call gets the account's own channel, with or without mine=true; the id,
        // forHandle and forUsername filters of the real channels.list are not read.
        if (account == null)
            return error(400, "missingRequiredParameter", "youtube.parameter", "No filter selected. Expected one of: mine");
        String id = account.getString("channelId");
        Obj c = channels.get(id);
        Obj o = obj("kind", "youtube#channel", "etag", etag(id), "id", id);
        if (parts.contains("snippet"))
            o.put("snippet", obj("title", c.getString("title"), "description", c.getString("description"),
                    "customUrl", "@" + c.getString("title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""),
                    "publishedAt", c.getString("published"), "thumbnails", channelThumbnails(c),
                    "localized", obj("title", c.getString("title"), "description", c.getString("description"))));
        if (parts.contains("contentDetails"))
            o.put("contentDetails", obj("relatedPlaylists", obj("likes", "", "uploads", "UU" + id.substring(2))));
        return page(r, "youtube#channelListResponse", Arrays.asList(o), null);
    }

    /** The signed-in account's playlists (mine=true). */
    private Res playlists(Req r, Set<String> parts, Obj account) {
        // Only the signed-in account's playlists are listed; the channelId and id filters of the
        // real playlists.list are not read.
        if (account == null)
            return error(400, "missingRequiredParameter", "youtube.parameter", "No filter selected. Expected one of: mine");
        List<Obj> items = new ArrayList<>();
        for (Obj p : playlists.values()) {
            if (!account.getString("channelId").equals(p.getString("channelId")))
                continue;
            Obj c = channels.get(p.getString("channelId"));
            List<String> entries = WebServer.strings(p.getArr("items"));
            Obj o = obj("kind", "youtube#playlist", "etag", etag(p.getString("id")), "id", p.getString("id"));
            if (parts.contains("snippet"))
                o.put("snippet", obj("publishedAt", p.getString("published"), "channelId", c.getString("id"),
                        "title", p.getString("title"), "description", p.getString("description"),
                        "thumbnails", entries.isEmpty() ? channelThumbnails(c) : videoThumbnails(entries.get(0)),
                        "channelTitle", c.getString("title"),
                        "localized", obj("title", p.getString("title"), "description", p.getString("description"))));
            if (parts.contains("contentDetails"))
                o.put("contentDetails", obj("itemCount", entries.size()));
            items.add(o);
        }
        return page(r, "youtube#playlistListResponse", items, null);
    }

    private Res playlistItems(Req r, Set<String> parts) {
        String playlistId = r.param("playlistId", null);
        // Items are found only by playlistId, although the real playlistItems.list, as this
        // message says, also takes id.
        if (playlistId == null)
            return error(400, "missingRequiredParameter", "youtube.parameter", "No filter selected. Expected one of: id, playlistId");
        Obj p = playlists.get(playlistId);
        if (p == null)
            return error(404, "playlistNotFound", "youtube.playlistItem",
                    "The playlist identified with the request's <code>playlistId</code> parameter cannot be found.");
        List<Obj> entries = new ArrayList<>();
        for (String id : WebServer.strings(p.getArr("items")))
            entries.add(videos.get(id));
        String ownerId = p.getString("channelId");
        long added = WebServer.parseDate(p.getString("published"));
        Obj owner = channels.get(ownerId);
        List<Obj> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Obj v = entries.get(i);
            Obj c = channels.get(v.getString("channelId"));
            String id = v.getString("id");
            Obj o = obj("kind", "youtube#playlistItem", "etag", etag(playlistId + i),
                    "id", WebServer.base64url(WebServer.hash(playlistId + "/" + i), 24));
            if (parts.contains("snippet"))
                o.put("snippet", obj("publishedAt", time(added + i * 86400L),
                        "channelId", ownerId, "title", v.getString("title"), "description", v.getString("description"),
                        "thumbnails", videoThumbnails(id), "channelTitle", owner.getString("title"), "playlistId", playlistId,
                        "position", i, "resourceId", obj("kind", "youtube#video", "videoId", id),
                        "videoOwnerChannelTitle", c.getString("title"), "videoOwnerChannelId", c.getString("id")));
            if (parts.contains("contentDetails"))
                o.put("contentDetails", obj("videoId", id, "videoPublishedAt", time(v.getLong("published"))));
            items.add(o);
        }
        return page(r, "youtube#playlistItemListResponse", items, null);
    }

    private Res subscriptions(Req r, Set<String> parts, Obj account) {
        // Only the signed-in account's subscriptions are listed; the channelId, id and
        // mySubscribers filters of the real subscriptions.list are not read.
        if (account == null)
            return error(400, "missingRequiredParameter", "youtube.parameter", "No filter selected. Expected one of: mine");
        List<Obj> items = new ArrayList<>();
        for (String id : WebServer.strings(account.getArr("subscriptions"))) {
            Obj c = channels.get(id);
            Obj o = obj("kind", "youtube#subscription", "etag", etag("sub" + id),
                    "id", WebServer.base64url(WebServer.hash(account.getString("email") + "/" + id), 30));
            if (parts.contains("snippet"))
                o.put("snippet", obj("publishedAt", time(WebServer.date(account.getString("email") + id)),
                        "title", c.getString("title"), "description", c.getString("description"),
                        "resourceId", obj("kind", "youtube#channel", "channelId", id),
                        "channelId", account.getString("channelId"), "thumbnails", channelThumbnails(c)));
            items.add(o);
        }
        return page(r, "youtube#subscriptionListResponse", items, null);
    }

    // ---- paging and shared shapes

    /** One page of items: maxResults (default 5, 0..50) from the offset in pageToken. */
    private Res page(Req r, String kind, List<Obj> all, String regionCode) {
        int max = r.intParam("maxResults", 5);
        if (max < 0 || max > 50)
            return error(400, "invalidParameter", "youtube.parameter", "Invalid value for parameter maxResults");
        String token = r.param("pageToken", null);
        int start = token == null ? 0 : offset(token);
        if (start < 0 || (token != null && start >= Math.max(all.size(), 1)))
            return error(400, "invalidPageToken", "youtube.parameter", "The request specifies an invalid page token.");
        int end = Math.min(all.size(), start + max);
        Obj o = obj("kind", kind, "etag", etag(kind + start + all.size()));
        if (end < all.size())
            o.put("nextPageToken", token(end));
        if (start > 0)
            o.put("prevPageToken", token(Math.max(0, start - max)));
        if (regionCode != null)
            o.put("regionCode", regionCode);
        o.put("pageInfo", obj("totalResults", all.size(), "resultsPerPage", max));
        o.put("items", new Arr(all.subList(start, end)));
        return WebServer.json(200, o);
    }

    /** Page tokens carry the offset the way YouTube's do: 0x08 varint(offset) 0x10 0x00, base64url. */
    private static String token(int offset) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        b.write(0x08);
        for (int v = offset; ; v >>>= 7) {
            if (v < 0x80) {
                b.write(v);
                break;
            }
            b.write((v & 0x7f) | 0x80);
        }
        b.write(0x10);
        b.write(0x00);
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b.toByteArray());
    }

    private static int offset(String token) {
        try {
            byte[] b = java.util.Base64.getUrlDecoder().decode(token);
            int v = 0, i = 1, shift = 0;
            if (b[0] != 0x08)
                return -1;
            for (; (b[i] & 0x80) != 0; i++, shift += 7)
                v |= (b[i] & 0x7f) << shift;
            v |= b[i] << shift;
            return b.length == i + 3 && b[i + 1] == 0x10 && b[i + 2] == 0x00 ? v : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Obj videoThumbnails(String id) {
        String base = "https://i.ytimg.com/vi/" + id + "/";
        return obj("default", obj("url", base + "default.jpg", "width", 120, "height", 90),
                "medium", obj("url", base + "mqdefault.jpg", "width", 320, "height", 180),
                "high", obj("url", base + "hqdefault.jpg", "width", 480, "height", 360));
    }

    private static Obj channelThumbnails(Obj c) {
        String base = "https://yt3.ggpht.com/" + WebServer.base64url(WebServer.hash(c.getString("id")), 16) + "=s";
        return obj("default", obj("url", base + "88-c-k-c0x00ffffff-no-rj", "width", 88, "height", 88),
                "medium", obj("url", base + "240-c-k-c0x00ffffff-no-rj", "width", 240, "height", 240),
                "high", obj("url", base + "800-c-k-c0x00ffffff-no-rj", "width", 800, "height", 800));
    }

    /** ISO 8601 duration as YouTube writes it: PT1H2M3S, zero parts left out. */
    static String duration(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        String d = "PT" + (h > 0 ? h + "H" : "") + (m > 0 ? m + "M" : "") + (s > 0 ? s + "S" : "");
        return d.equals("PT") ? "PT0S" : d;
    }

    private static String time(long seconds) {
        return WebServer.iso(seconds, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    private static String etag(String key) {
        return WebServer.base64url(WebServer.hash("etag/" + key), 20);
    }

    private static Res error(int code, String reason, String domain, String message) {
        String status = code == 401 ? "UNAUTHENTICATED" : code == 403 ? "PERMISSION_DENIED" : code == 404 ? "NOT_FOUND" : "INVALID_ARGUMENT";
        return WebServer.json(code, obj("error", obj("code", code, "message", message,
                "errors", new Arr().with(obj("message", message, "domain", domain, "reason", reason)), "status", status)));
    }
}
