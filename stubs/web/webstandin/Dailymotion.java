// Stand-in for the Dailymotion API (https://api.dailymotion.com/...): /videos (search, owners, sort,
// limit, page), /video/<id> and /video/<id>/related, computed from the "dailymotion"
// part of the data file. The fields parameter picks the keys of each object; dotted fields such as
// owner.username and channel.name come back as flat keys, as Dailymotion writes them.
package webstandin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import webstandin.Json.Arr;
import webstandin.Json.Obj;

import static webstandin.WebServer.Req;
import static webstandin.WebServer.Res;
import static webstandin.WebServer.obj;

/**
 * Serves Dailymotion-style JSON built from the data file's users, channels and videos rather than
 * from the live service. The constructor rejects a video with an unknown owner or channel and
 * turns its created date into a number through WebServer.parseDate. handle parses the fields list
 * (default id,title,channel,owner), checks each field against the first video, then routes
 * /videos, /video/<id> and /video/<id>/related. list filters by search terms and owners, then
 * sorts and pages. related scores the other videos by a shared channel (1) and shared tags (2
 * each), so the same channel plus one common tag gives 3. Unlike Dailymotion, only a small set of
 * fields is known, and thumbnail and page URLs are built from the id. Every list answer reports
 * explicit as false.
 */
final class Dailymotion {

    private final Obj channels;
    private final Map<String, Obj> users = new LinkedHashMap<>();
    private final Map<String, Obj> videos = new LinkedHashMap<>();

    Dailymotion(Obj d) {
        channels = d.getObj("channels");
        for (Obj u : WebServer.list(d.getArr("users")))
            users.put(u.getString("id"), u);
        for (Obj v : WebServer.list(d.getArr("videos"))) {
            if (!users.containsKey(v.getString("owner")) || !channels.has(v.getString("channel")))
                throw new IllegalArgumentException("dailymotion video " + v.getString("id") + " names an unknown owner or channel");
            v.put("created", WebServer.parseDate(v.getString("created")));
            videos.put(v.getString("id"), v);
        }
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Obj v : videos.values())
            t.add(v.getString("title"));
        return t;
    }

    Res handle(Req r) {
        List<String> fields = new ArrayList<>();
        for (String f : r.param("fields", "id,title,channel,owner").split(","))
            if (!f.trim().isEmpty())
                fields.add(f.trim());
        for (String f : fields)
            if (field(videos.values().iterator().next(), f) == null)
                return error(400, "invalid_parameter", "Unrecognized field: `" + f + "'");
        String[] p = r.path.split("/");
        if (r.path.equals("/videos"))
            return list(r, new ArrayList<>(videos.values()), fields, "recent");
        if (p.length >= 3 && p[1].equals("video")) {
            Obj v = videos.get(p[2]);
            if (v == null)
                return error(404, "not_found", "This video does not exist or has been deleted.");
            if (p.length == 3)
                return WebServer.json(200, pick(v, fields));
            if (p.length == 4 && p[3].equals("related"))
                return list(r, related(v), fields, "related");
        }
        return error(404, "not_found", "The requested object was not found.");
    }

    /** Filters (search, owners), sorts (recent, relevance; related keeps the order) and pages (limit default 10, at most 100; page). */
    private Res list(Req r, List<Obj> all, List<String> fields, String defaultSort) {
        final List<String> terms = WebServer.terms(r.param("search", null));
        List<String> owners = r.param("owners", null) == null ? null : Arrays.asList(r.param("owners", null).split(","));
        List<Obj> found = new ArrayList<>();
        final Map<Obj, Integer> scores = new LinkedHashMap<>();
        for (Obj v : all) {
            Obj u = users.get(v.getString("owner"));
            int s = terms.isEmpty() ? 1 : WebServer.score(terms, v.getString("title"),
                    v.getString("description") + " " + String.join(" ", WebServer.strings(v.getArr("tags"))) + " " + u.getString("screenname"));
            boolean owned = owners == null || owners.contains(u.getString("id")) || owners.contains(u.getString("username"));
            if (s > 0 && owned) {
                found.add(v);
                scores.put(v, s);
            }
        }
        String sort = r.param("sort", terms.isEmpty() ? defaultSort : "relevance");
        if (sort.equals("recent"))
            found.sort(Comparator.comparingLong((Obj v) -> -v.getLong("created")));
        else if (sort.equals("relevance"))
            found.sort(Comparator.comparingInt((Obj v) -> -scores.get(v)).thenComparingLong(v -> -v.getLong("views")));
        else if (!sort.equals("related"))
            return error(400, "invalid_parameter", "Invalid value for `sort' parameter: " + sort);
        int limit = r.intParam("limit", 10), page = r.intParam("page", 1);
        if (limit < 1 || limit > 100 || page < 1)
            return error(400, "invalid_parameter", "Invalid value for `limit' or `page' parameter.");
        Arr list = new Arr();
        int start = (page - 1) * limit;
        for (int i = start; i < Math.min(found.size(), start + limit); i++)
            list.add(pick(found.get(i), fields));
        return WebServer.json(200, obj("page", page, "limit", limit, "explicit", false, "total", found.size(),
                "has_more", found.size() > start + limit, "list", list));
    }

    /** Other videos sharing the channel or a tag, the most shared tags first, then by views. */
    private List<Obj> related(final Obj of) {
        final List<String> tags = WebServer.strings(of.getArr("tags"));
        List<Obj> l = new ArrayList<>();
        final Map<Obj, Integer> shared = new LinkedHashMap<>();
        for (Obj v : videos.values()) {
            int n = v.getString("channel").equals(of.getString("channel")) ? 1 : 0;
            for (String t : WebServer.strings(v.getArr("tags")))
                if (tags.contains(t))
                    n += 2;
            if (v != of && n > 0) {
                l.add(v);
                shared.put(v, n);
            }
        }
        l.sort(Comparator.comparingInt((Obj v) -> -shared.get(v)).thenComparingLong(v -> -v.getLong("views")));
        return l;
    }

    private Obj pick(Obj v, List<String> fields) {
        Obj o = new Obj();
        for (String f : fields)
            o.put(f, field(v, f));
        return o;
    }

    /** The value of one Dailymotion field of a video, null for a field it does not know. */
    private Object field(Obj v, String f) {
        String id = v.getString("id");
        Obj owner = users.get(v.getString("owner"));
        if (f.matches("thumbnail_(60|120|180|240|360|480|720|1080)_url"))
            return "https://s2.dmcdn.net/v/" + id + "/x" + f.split("_")[1];
        switch (f) {
            case "id":
                return id;
            case "title":
            case "description":
                return v.getString(f);
            case "duration":
                return v.getInt("duration");
            case "views_total":
                return v.getLong("views");
            case "likes_total":
                return v.getLong("likes");
            case "created_time":
                return v.getLong("created");
            case "url":
                return "https://www.dailymotion.com/video/" + id;
            case "channel":
            case "channel.id":
                return v.getString("channel");
            case "channel.name":
                return channels.getString(v.getString("channel"));
            case "owner":
            case "owner.id":
                return owner.getString("id");
            case "owner.username":
                return owner.getString("username");
            default:
                return null;
        }
    }

    private static Res error(int code, String type, String message) {
        return WebServer.json(code, obj("error", obj("code", code, "message", message, "type", type)));
    }
}
