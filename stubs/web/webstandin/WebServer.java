// Stand-in for the web services the app calls by fixed URLs: the YouTube Data API v3
// (www.googleapis.com), Dailymotion (api.dailymotion.com) and Vimeo (api.vimeo.com) over https on
// 127.0.0.1:443, and Google's suggest service (suggestqueries.google.com) over http on 127.0.0.1:80.
// Every answer is computed from the data file (stubs/web/data.json). Run as its own JVM:
//   java -cp <test class path> webstandin.WebServer <keystore.p12> <data.json> [--exit-with-parent]
// One log line per request goes to stdout.
package webstandin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import webstandin.Json.Arr;
import webstandin.Json.Obj;


public class WebServer {

    static final String STOREPASS = "changeit";
    static final String ID_PATH = "/__standin";

    private static YouTube youtube;
    private static Dailymotion dailymotion;
    private static Vimeo vimeo;
    private static List<String> suggestions;
    private static String identity;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "web-standin");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: WebServer <keystore.p12> <data.json> [--exit-with-parent]");
            System.exit(1);
        }
        byte[] json = Files.readAllBytes(Paths.get(args[1]));
        Obj data = (Obj) Json.parse(new String(json, StandardCharsets.UTF_8));
        youtube = new YouTube(data.getObj("youtube"));
        dailymotion = new Dailymotion(data.getObj("dailymotion"));
        vimeo = new Vimeo(data.getObj("vimeo"));
        suggestions = suggestPhrases(data);
        identity = WebStandIn.identity(args[0], args[1]);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            ks.load(in, STOREPASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STOREPASS.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ServerSocket https, http;
        try {
            https = tls.getServerSocketFactory().createServerSocket(443, 100, loopback);
            http = new ServerSocket(80, 100, loopback);
        } catch (BindException e) {
            System.out.println("already listening (127.0.0.1:443 or :80 is taken): " + e.getMessage());
            System.exit(2);
            return;
        }
        accept(https, true);
        accept(http, false);
        System.out.println(stamp() + " web stand-in up: https 127.0.0.1:443, http 127.0.0.1:80, data " + args[1]);
        if (args.length > 2 && args[2].equals("--exit-with-parent")) {
            // The launcher keeps our stdin open; it closes when the launching JVM ends.
            while (System.in.read() != -1) {
                // nothing is ever written
            }
            System.out.println(stamp() + " parent gone, stopping");
            System.exit(0);
        }
    }

    private static void accept(final ServerSocket server, final boolean tls) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    final Socket s = server.accept();
                    POOL.execute(() -> serve(s, tls));
                } catch (IOException e) {
                    System.out.println(stamp() + " accept failed: " + e);
                }
            }
        }, tls ? "accept-443" : "accept-80");
        t.start();
    }

    /** One HTTP/1.1 connection with keep-alive; the request line is read leniently (raw spaces allowed). */
    private static void serve(Socket socket, boolean tls) {
        try (Socket s = socket) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty())
                    continue;
                Map<String, String> headers = new HashMap<>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0)
                        headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                // Unlike a full HTTP/1.1 server, this only skips a body whose size is given by
                // Content-Length; a chunked request body is not read at all.
                long skip = Long.parseLong(headers.getOrDefault("content-length", "0").trim());
                for (; skip > 0 && in.read() >= 0; skip--) {
                    // request bodies are not used by any call
                }
                int a = line.indexOf(' '), b = line.lastIndexOf(' ');
                String method = a > 0 ? line.substring(0, a) : line;
                String target = a < 0 ? "/" : b > a ? line.substring(a + 1, b) : line.substring(a + 1);
                String version = b > a ? line.substring(b + 1) : "HTTP/1.0";
                Res res;
                try {
                    if (!method.equals("GET") && !method.equals("HEAD"))
                        res = new Res(405, "text/plain; charset=UTF-8", "only GET is served\n");
                    else
                        res = route(new Req(headers, target), tls);
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    res = new Res(500, "text/plain; charset=UTF-8", "stand-in failure: " + e + "\n");
                }
                String conn = headers.getOrDefault("connection", "");
                boolean close = conn.equalsIgnoreCase("close")
                        || (version.equals("HTTP/1.0") && !conn.equalsIgnoreCase("keep-alive"));
                byte[] body = res.body.getBytes(StandardCharsets.UTF_8);
                String head = "HTTP/1.1 " + res.status + " " + reason(res.status) + "\r\n"
                        + "Content-Type: " + res.type + "\r\n"
                        + "Content-Length: " + body.length + "\r\n"
                        + "Connection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!method.equals("HEAD"))
                    out.write(body);
                out.flush();
                System.out.println(stamp() + " " + method + " " + (tls ? "https://" : "http://")
                        + headers.getOrDefault("host", "?") + target + " -> " + res.status + " (" + body.length + " B)");
                if (close)
                    break;
            }
        } catch (SocketTimeoutException e) {
            // idle keep-alive connection
        } catch (SSLException e) {
            System.out.println(stamp() + " tls failure: " + e.getMessage());
        } catch (IOException e) {
            // client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (buf.size() > 65536)
                throw new IOException("line too long");
            buf.write(c);
        }
        if (c == -1 && buf.size() == 0)
            return null;
        String s = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static Res route(Req r, boolean tls) {
        // Over plain http only the identity path and the suggest endpoint answer, so an https
        // request to suggestqueries.google.com gets 404 here, although the real suggest service
        // also serves https.
        if (!tls) {
            if (r.path.equals(ID_PATH))
                return new Res(200, "text/plain; charset=UTF-8", identity + "\n");
            if (r.host.equals("suggestqueries.google.com") && r.path.equals("/complete/search"))
                return suggest(r);
            return new Res(404, "text/plain; charset=UTF-8", "not served: http://" + r.host + r.path + "\n");
        }
        switch (r.host) {
            case "www.googleapis.com":
                return youtube.handle(r);
            case "api.dailymotion.com":
                return dailymotion.handle(r);
            case "api.vimeo.com":
                return vimeo.handle(r);
            default:
                return new Res(404, "text/plain; charset=UTF-8", "not served: https://" + r.host + r.path + "\n");
        }
    }

    // ---- suggest service: toolbar XML, phrases starting with q first, then phrases with a word starting with q

    private static List<String> suggestPhrases(Obj data) {
        Set<String> all = new LinkedHashSet<>();
        for (String p : strings(data.getArr("suggest")))
            all.add(p.toLowerCase(Locale.ROOT));
        for (String t : youtube.titles())
            all.add(t.toLowerCase(Locale.ROOT));
        for (String t : dailymotion.titles())
            all.add(t.toLowerCase(Locale.ROOT));
        for (String t : vimeo.titles())
            all.add(t.toLowerCase(Locale.ROOT));
        return new ArrayList<>(all);
    }

    private static Res suggest(Req r) {
        String q = r.param("q", "").trim().toLowerCase(Locale.ROOT);
        List<String> first = new ArrayList<>(), second = new ArrayList<>();
        if (!q.isEmpty()) {
            for (String p : suggestions) {
                if (p.startsWith(q))
                    first.add(p);
                else if (p.contains(" " + q))
                    second.add(p);
            }
        }
        first.addAll(second);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        for (String p : first.subList(0, Math.min(10, first.size())))
            xml.append("<CompleteSuggestion><suggestion data=\"").append(xmlEscape(p)).append("\"/></CompleteSuggestion>");
        xml.append("</toplevel>");
        return new Res(200, "text/xml; charset=UTF-8", xml.toString());
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- shared helpers for the three APIs

    static final class Req {
        final String host, path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers;

        Req(Map<String, String> headers, String target) {
            this.headers = headers;
            String host = headers.getOrDefault("host", "");
            int colon = host.indexOf(':');
            this.host = (colon >= 0 ? host.substring(0, colon) : host).toLowerCase(Locale.ROOT);
            int q = target.indexOf('?');
            this.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String kv : target.substring(q + 1).split("&")) {
                    if (kv.isEmpty())
                        continue;
                    int e = kv.indexOf('=');
                    params.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
                }
            }
        }

        /** The parameter's value, or def when it is absent or empty. */
        String param(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        int intParam(String name, int def) {
            try {
                return Integer.parseInt(param(name, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return Integer.MIN_VALUE;
            }
        }

        /** access_token parameter, else an "Authorization: Bearer" header. */
        String token() {
            String t = param("access_token", null);
            String auth = headers.get("authorization");
            if (t == null && auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7))
                t = auth.substring(7).trim();
            return t;
        }

        /** The query string again with name=value replaced (value null drops it), minus the token. */
        String queryWith(String name, String value) {
            StringBuilder sb = new StringBuilder();
            Map<String, String> p = new LinkedHashMap<>(params);
            p.remove("access_token");
            p.remove(name);
            if (value != null)
                p.put(name, value);
            for (Map.Entry<String, String> e : p.entrySet())
                sb.append(sb.length() == 0 ? "?" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            return path + sb;
        }
    }

    static final class Res {
        final int status;
        final String type, body;

        Res(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Res json(int status, Obj body) {
        return new Res(status, "application/json; charset=UTF-8", body + "\n");
    }

    /** Builds a JSON object from name/value pairs; a null value is written as JSON null. */
    static Obj obj(Object... kv) {
        Obj o = new Obj();
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static List<Obj> list(Arr a) {
        List<Obj> l = new ArrayList<>();
        for (Object o : a)
            l.add((Obj) o);
        return l;
    }

    static List<String> strings(Arr a) {
        List<String> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++)
            l.add((String) a.get(i));
        return l;
    }

    /** Lower-case search terms of a query ("a b" or "a+b" both arrive decoded as "a b"). */
    static List<String> terms(String q) {
        List<String> t = new ArrayList<>();
        if (q != null)
            for (String w : q.toLowerCase(Locale.ROOT).trim().split("\\s+"))
                if (!w.isEmpty())
                    t.add(w);
        return t;
    }

    /** Relevance of a record for the terms: 0 when a term is missing, title hits count thrice. */
    static int score(List<String> terms, String title, String rest) {
        String t = title.toLowerCase(Locale.ROOT), r = rest.toLowerCase(Locale.ROOT);
        int s = 1;
        for (String term : terms) {
            if (t.contains(term))
                s += 3;
            else if (r.contains(term))
                s += 1;
            else
                return 0;
        }
        return s;
    }

    /** 64-bit FNV-1a of the text: the seed of every generated id, date and count. */
    static long hash(String s) {
        long h = 0xcbf29ce484222325L;
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return h;
    }

    static long hash(String s, long range) {
        return Math.floorMod(hash(s), range);
    }

    static String base64url(long v, int bytes) {
        byte[] b = new byte[bytes];
        for (int i = 0; i < bytes; i++)
            b[i] = (byte) ((i < 8 ? v : hash(v + "/" + i / 8)) >>> (8 * (i % 8)));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** A generated date between 2019-01-01 and 2024-12-31, in seconds since the epoch. */
    static long date(String key) {
        return 1546300800L + hash(key + "#date", 6L * 365 * 86400);
    }

    static long parseDate(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.ROOT);
            return f.parse(iso).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("bad date in data: " + iso);
        }
    }

    static String iso(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000));
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Internal Server Error";
        }
    }

    private static String stamp() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }
}
