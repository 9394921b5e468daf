// Stand-in for the Vimeo API (https://api.vimeo.com/...): /videos (query, filter=trending,
// sort, direction, per_page, page), /videos/<id>, /videos/<id>/videos (related) and
// /videos/<id>/comments, computed from the "vimeo" part of the data file. Videos of users with
// "series" are generated as series x formats. An access token from "tokens" is required
// (access_token parameter or "Authorization: Bearer" header).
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

/**
 * Answers Vimeo-style requests from the data file, but only after the access token is found in the
 * "tokens" list; otherwise it answers 401. The constructor registers the users first, then expands
 * each user's series × formats into generated videos. A generated video's id, date, duration,
 * plays and likes come from WebServer.hash of "user/series/format". Listed videos and comments are
 * added next, and the constructor rejects duplicate ids, unknown users and comments on unknown
 * videos. list scores videos by query terms, filters trending ones, and sorts reversed unless
 * direction=asc. page builds the paging block, and from/to clamp the slice to total, so a page
 * past the end returns empty data.
 */
final class Vimeo {

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Obj> users = new LinkedHashMap<>();
    private final Map<String, Obj> videos = new LinkedHashMap<>();
    private final List<Obj> comments;

    Vimeo(Obj d) {
        tokens.addAll(WebServer.strings(d.getArr("tokens")));
        List<String> formats = WebServer.strings(d.getArr("formats"));
        for (Obj u : WebServer.list(d.getArr("users"))) {
            users.put(u.getString("id"), u);
            for (String series : WebServer.strings(u.getArr("series")))
                for (String format : formats)
                    add(generated(u, series, format));
        }
        for (Obj v : WebServer.list(d.getArr("videos"))) {
            v.put("created", WebServer.parseDate(v.getString("created")));
            add(v);
        }
        comments = WebServer.list(d.getArr("comments"));
        for (Obj c : comments) {
            c.put("at", WebServer.parseDate(c.getString("at")));
            if (!videos.containsKey(c.getString("video")))
                throw new IllegalArgumentException("vimeo comment on unknown video " + c.getString("video"));
        }
    }

    private void add(Obj v) {
        if (!users.containsKey(v.getString("user")) || videos.containsKey(v.getString("id")))
            throw new IllegalArgumentException("vimeo video " + v.getString("id") + ": unknown user or id used twice");
        videos.put(v.getString("id"), v);
    }

    /** One generated video: user x series x format, everything else from a hash of its name. */
    private static Obj generated(Obj u, String series, String format) {
        String key = u.getString("id") + "/" + series + "/" + format;
        long plays = 500 + WebServer.hash(key + "#plays", 400000);
        return obj("id", String.valueOf(100000000 + WebServer.hash(key, 800000000)), "user", u.getString("id"),
                "created", WebServer.date(key), "duration", 30 + WebServer.hash(key + "#len", 870),
                "plays", plays, "likes", plays / (15 + WebServer.hash(key + "#likes", 60)), "trending", true,
                "name", series + " | " + format,
                "description", format + " from the \"" + series + "\" series by " + u.getString("name") + ".",
                "tags", new Arr(Arrays.asList(series.toLowerCase(Locale.ROOT), format.toLowerCase(Locale.ROOT))));
    }

    List<String> titles() {
        List<String> t = new ArrayList<>();
        for (Obj v : videos.values())
            t.add(v.getString("name"));
        return t;
    }

    Res handle(Req r) {
        String token = r.token();
        if (token == null || !tokens.contains(token))
            return error(401, 8003, "You must provide a valid authenticated access token.");
        String[] p = r.path.split("/");
        if (r.path.equals("/videos"))
            return list(r, new ArrayList<>(videos.values()), "date");
        if (p.length >= 3 && p[1].equals("videos")) {
            Obj v = videos.get(p[2]);
            if (v == null)
                return error(404, 5000, "The requested video couldn't be found.");
            if (p.length == 3)
                return WebServer.json(200, video(v));
            if (p.length == 4 && p[3].equals("videos"))
                return list(r, related(v), "default");
            if (p.length == 4 && p[3].equals("comments"))
                return comments(r, v);
        }
        return error(404, 5000, "The requested resource couldn't be found.");
    }

    /** query (all terms), filter=trending, sort (relevant, date, likes; relevant when there is a query), direction, per_page, page. */
    private Res list(Req r, List<Obj> all, String defaultSort) {
        List<String> terms = WebServer.terms(r.param("query", null));
        String filter = r.param("filter", "");
        final Map<Obj, Integer> scores = new LinkedHashMap<>();
        List<Obj> found = new ArrayList<>();
        for (Obj v : all) {
            String rest = (v.isNull("description") ? "" : v.getString("description")) + " " + String.join(" ", WebServer.strings(v.getArr("tags"))) + " "
                    + users.get(v.getString("user")).getString("name");
            int s = terms.isEmpty() ? 1 : WebServer.score(terms, v.getString("name"), rest);
            if (s > 0 && (!filter.equals("trending") || v.getBoolean("trending"))) {
                found.add(v);
                scores.put(v, s);
            }
        }
        String sort = r.param("sort", terms.isEmpty() ? defaultSort : "relevant");
        Comparator<Obj> c;
        switch (sort) {
            case "relevant":
                c = Comparator.comparingInt((Obj v) -> scores.get(v)).thenComparingLong(v -> v.optLong("plays"));
                break;
            case "date":
                c = Comparator.comparingLong((Obj v) -> v.getLong("created"));
                break;
            case "likes":
                c = Comparator.comparingLong((Obj v) -> v.getLong("likes"));
                break;
            case "default":
                c = null;
                break;
            default:
                return error(400, 2204, "The parameters passed to this API endpoint didn't pass Vimeo's validation checks: sort");
        }
        String direction = r.param("direction", "desc");
        if (c != null)
            found.sort(direction.equals("asc") ? c : c.reversed());
        Obj o = page(r, found.size());
        if (o == null)
            return badPage();
        Arr data = new Arr();
        for (int i = from(o); i < to(o); i++)
            data.add(video(found.get(i)));
        o.put("data", data);
        return WebServer.json(200, o);
    }

    /** Other videos of the same user or sharing a tag, the most shared first, then by plays. */
    private List<Obj> related(Obj of) {
        final List<String> tags = WebServer.strings(of.getArr("tags"));
        final Map<Obj, Integer> shared = new LinkedHashMap<>();
        List<Obj> l = new ArrayList<>();
        for (Obj v : videos.values()) {
            int n = v.getString("user").equals(of.getString("user")) ? 1 : 0;
            for (String t : WebServer.strings(v.getArr("tags")))
                if (tags.contains(t))
                    n += 2;
            if (v != of && n > 0) {
                l.add(v);
                shared.put(v, n);
            }
        }
        l.sort(Comparator.comparingInt((Obj v) -> -shared.get(v)).thenComparingLong(v -> -v.optLong("plays")));
        return l;
    }

    private Res comments(Req r, Obj v) {
        List<Obj> found = new ArrayList<>();
        for (Obj c : comments)
            if (c.getString("video").equals(v.getString("id")))
                found.add(c);
        Comparator<Obj> byDate = Comparator.comparingLong((Obj c) -> c.getLong("at"));
        found.sort(r.param("direction", "desc").equals("asc") ? byDate : byDate.reversed());
        Obj o = page(r, found.size());
        if (o == null)
            return badPage();
        Arr data = new Arr();
        for (int i = from(o); i < to(o); i++) {
            Obj c = found.get(i);
            // A comment's uri comes from a hash of the whole comment, so two identical comments
            // share a uri, whereas Vimeo gives each comment its own id.
            String uri = "/videos/" + v.getString("id") + "/comments/" + (10000000 + WebServer.hash(c.toString(), 9000000));
            data.add(obj("uri", uri, "type", "video", "text", c.getString("text"),
                    "created_on", WebServer.iso(c.getLong("at"), "yyyy-MM-dd'T'HH:mm:ss'+00:00'"),
                    "user", user(c.getString("by")), "metadata", obj("connections", obj("replies",
                            obj("uri", uri + "/replies", "options", new Arr().with("GET"), "total", 0)))));
        }
        o.put("data", data);
        return WebServer.json(200, o);
    }

    /** total, page, per_page (default 25, at most 100) and paging links; null for bad values. */
    private static Obj page(Req r, int total) {
        int perPage = r.intParam("per_page", 25), page = r.intParam("page", 1);
        if (perPage < 1 || perPage > 100 || page < 1)
            return null;
        int last = Math.max(1, (total + perPage - 1) / perPage);
        return obj("total", total, "page", page, "per_page", perPage,
                "paging", obj("next", page < last ? r.queryWith("page", String.valueOf(page + 1)) : null,
                        "previous", page > 1 ? r.queryWith("page", String.valueOf(page - 1)) : null,
                        "first", r.queryWith("page", "1"), "last", r.queryWith("page", String.valueOf(last))));
    }

    private static int from(Obj page) {
        return Math.min(page.getInt("total"), (page.getInt("page") - 1) * page.getInt("per_page"));
    }

    private static int to(Obj page) {
        return Math.min(page.getInt("total"), from(page) + page.getInt("per_page"));
    }

    private static Res badPage() {
        return error(400, 2204, "The parameters passed to this API endpoint didn't pass Vimeo's validation checks: page, per_page");
    }

    private Obj video(Obj v) {
        String id = v.getString("id");
        String uri = "/videos/" + id;
        long pictureId = 1000000000L + WebServer.hash(id + "#pic", 900000000);
        Arr sizes = new Arr();
        for (int[] wh : new int[][] {{100, 75}, {200, 150}, {295, 166}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}}) {
            String link = "https://i.vimeocdn.com/video/" + pictureId + "-d_" + wh[0] + "x" + wh[1];
            sizes.add(obj("width", wh[0], "height", wh[1], "link", link, "link_with_play_button", link + "?r=pad&play=1"));
        }
        Arr tags = new Arr();
        for (String t : WebServer.strings(v.getArr("tags")))
            tags.add(obj("uri", "/tags/" + t.replace(" ", ""), "name", t, "tag", t, "canonical", t.replace(" ", "")));
        int commentCount = 0;
        for (Obj c : comments)
            if (c.getString("video").equals(id))
                commentCount++;
        String created = WebServer.iso(v.getLong("created"), "yyyy-MM-dd'T'HH:mm:ss'+00:00'");
        // Width 1920, height 1080 and language "en" are fixed here, and modified and release times
        // equal the creation time, whereas Vimeo reports each video's own values.
        return obj("uri", uri, "name", v.getString("name"), "description", v.opt("description"), "type", "video",
                "link", "https://vimeo.com/" + id, "duration", v.getLong("duration"), "width", 1920, "height", 1080,
                "language", "en", "created_time", created, "modified_time", created, "release_time", created,
                "privacy", obj("view", "anybody", "embed", "public"),
                "pictures", obj("uri", uri + "/pictures/" + pictureId, "active", true, "type", "custom",
                        "base_link", "https://i.vimeocdn.com/video/" + pictureId, "sizes", sizes),
                "tags", tags, "stats", obj("plays", v.opt("plays")),
                "metadata", obj("connections", obj(
                        "comments", obj("uri", uri + "/comments", "options", new Arr().with("GET").with("POST"), "total", commentCount),
                        "likes", obj("uri", uri + "/likes", "options", new Arr().with("GET"), "total", v.getLong("likes")),
                        "related", obj("uri", uri + "/videos?filter=related", "options", new Arr().with("GET")))),
                "user", user(users.get(v.getString("user")).getString("name")));
    }

    /** A user by name: the listed user of that name, else one whose id comes from the name. */
    private Obj user(String name) {
        // A name not in the user list gets an id hashed from the name, so any commenter becomes a
        // stable invented user rather than a real account.
        String id = String.valueOf(100000000 + WebServer.hash(name, 800000000));
        for (Obj u : users.values())
            if (u.getString("name").equals(name))
                id = u.getString("id");
        Arr sizes = new Arr();
        for (int w : new int[] {30, 72, 75, 100, 144, 216, 288, 300, 360})
            sizes.add(obj("width", w, "height", w, "link", "https://i.vimeocdn.com/portrait/" + id + "_" + w + "x" + w));
        return obj("uri", "/users/" + id, "name", name, "link", "https://vimeo.com/user" + id,
                "pictures", obj("uri", "/users/" + id + "/pictures/" + id, "active", true, "type", "custom", "sizes", sizes));
    }

    private static Res error(int status, int code, String message) {
        return WebServer.json(status, obj("error", message, "link", null, "developer_message", message, "error_code", code));
    }
}
