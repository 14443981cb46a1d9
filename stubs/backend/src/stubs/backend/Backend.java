/*
 * Stands in for the app's REST API server: the backend behind R.string.base_api_url and the
 * R.string.api_* templates (src/main/res/values/api.xml), plus the product web site the app opens in
 * its WebView (plain pages and the off-peak booking page), the ad deep-link redirect AdsActivity
 * follows, the images the app loads and the sign-in service's accounts the Gigya stand-in signs in at.
 * State lives in memory, seeded from backend-seed.json (classpath). Endpoints and JSON keys:
 * stubs/backend/README.md. Jetty serves the JDK HttpServer API here, so that every status line carries
 * its standard reason phrase (the JDK's own server sends none for 422), as the app reads it.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.eclipse.jetty.http.spi.JettyHttpServerProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Backend implements HttpHandler {
    public static final int PORT = 18089;
    static final int PAGE_SIZE = 3;
    static final Gson GSON = new Gson();
    static final List<String> MEDIA_TYPES = Arrays.asList("", "food", "menu", "videos");
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern DATE = Pattern.compile("(\\d{4})[/-](\\d{1,2})[/-](\\d{1,2})(?:[ T]+(\\d{1,2}):(\\d{1,2}))?");

    private final HttpServer server;
    private final String site;
    private JsonObject db;
    private int seq;

    /** An answer the app reads as an error: HTTP status plus {"error": code}. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String code) { super(code); this.status = status; }
    }

    /** One API call: method, path segments, query and form values, the caller (null without a valid token). */
    static final class Req {
        String method, body, authHeader;
        String[] seg;
        final Map<String, String> q = new HashMap<>();
        JsonObject user;
        boolean tokenSent;

        String p(String k) { String v = q.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
        int n(String k) { try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return 0; } }
        double d(String k) { try { return Double.parseDouble(p(k)); } catch (NumberFormatException e) { return 0; } }
        int id(int i) { return Integer.parseInt(seg[i]); }
        int page() { return Math.max(1, n("page")); }
        /** Token-only endpoints refuse with 400 Bad Request, which the app reads as "token_not_provided". */
        JsonObject need() {
            if (user == null) throw new Fail(400, tokenSent ? "token_invalid" : "token_not_provided");
            return user;
        }
    }

    private Backend(int port) throws IOException {
        server = new JettyHttpServerProvider().createHttpServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        site = "http://127.0.0.1:" + port + "/";
        server.createContext("/", this);
        reset();
    }

    /** Starts the stand-in on 127.0.0.1:port (in-process, for the tests). */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every change (users, tokens, likes, favourites, comments, bookings, uploads) and reloads the seed. */
    public synchronized void reset() {
        try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the classpath");
            db = absolute(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String k : new String[]{"accounts", "tokens", "likes", "favourites", "activity", "reports", "suggestions"}) db.add(k, new JsonArray());
        seq = 1000;
    }

    /** A copy of one stored list (e.g. "reports"), for tests to check what the app sent. */
    public synchronized JsonArray stored(String list) { return db.getAsJsonArray(list).deepCopy(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/api/ (Ctrl-C stops it)");
    }

    /** Seed image paths ("images/x.png") become absolute URLs of this server. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(m -> m.setValue(absolute(m.getValue())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, absolute(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("images/")) return new JsonPrimitive(site + e.getAsString());
        return e;
    }

    // ------------------------------------------------------------------ HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q, false);
            if (path.startsWith("/api/")) api(ex, path.substring(5), q);
            else if (path.startsWith("/images/")) image(ex, path.substring(8));
            else if (path.startsWith("/ads/")) ads(ex, path.substring(5).split("/"));
            else if (path.equals("/accounts/login")) send(ex, 200, "application/json; charset=utf-8", account(q.getOrDefault("email", "")).toString());
            else if (path.equals("/booking")) send(ex, 200, "text/html; charset=utf-8", bookingPage(q));
            else if (path.equals("/booking/submit")) redirect(ex, bookingSubmit(q));
            else send(ex, 200, "text/html; charset=utf-8", html(title(path), q.entrySet().stream()
                    .map(m -> "<p>" + esc(m.getKey()) + ": " + esc(m.getValue()) + "</p>").collect(Collectors.joining())));
        } catch (Fail f) {
            send(ex, f.status, "application/json; charset=utf-8", obj("error", f.getMessage()).toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json", "{\"error\":\"server_error\"}");
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException { send(ex, status, type, body.getBytes(StandardCharsets.UTF_8)); }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/html; charset=utf-8", new byte[0]);
    }

    /** Query values: percent-decoded, a '+' stays a '+' (the app's clients encode spaces as %20). Form bodies: form-decoded. */
    private static void parse(String raw, Map<String, String> into, boolean form) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(dec(k, form), dec(v, form));
        }
    }

    private static String dec(String s, boolean form) { return URLDecoder.decode(form ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20"); }

    private void api(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.seg = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).map(s -> dec(s, false)).toArray(String[]::new);
        r.q.putAll(query);
        r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(r.body, r.q, true);
        int status = 200;
        String out;
        synchronized (this) {
            r.tokenSent = !r.p("token").isEmpty();
            r.user = r.tokenSent ? userOfToken(r.p("token")) : null;
            try {
                out = route(r).toString();
            } catch (Fail f) {
                status = f.status;
                out = obj("error", f.getMessage()).toString();
            }
        }
        if (r.authHeader != null) ex.getResponseHeaders().set("Authorization", r.authHeader);
        send(ex, status, "application/json; charset=utf-8", out);
    }

    private void image(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9_.-]+") ? Backend.class.getResourceAsStream("/images/" + name) : null;
        if (in == null) { send(ex, 404, "text/plain", "no such image"); return; }
        try (in) { send(ex, 200, "image/png", in.readAllBytes()); }
    }

    /** GET /ads/<feature|ourpick|restaurant>/<id>: 302 to the app's own link "https://jjcm://<category>?id=<id>". */
    private void ads(HttpExchange ex, String[] s) throws IOException {
        String list = s.length == 2 ? Map.of("feature", "featured", "ourpick", "our_picks", "restaurant", "restaurants").get(s[0]) : null;
        boolean known;
        synchronized (this) { known = list != null && s[1].matches("\\d+") && find(list, Integer.parseInt(s[1])) != null; }
        if (known) redirect(ex, "https://jjcm://" + s[0] + "?id=" + s[1]);
        else send(ex, 404, "text/html; charset=utf-8", html("Not found", ""));
    }

    private static String title(String path) {
        String t = Arrays.stream(dec(path, false).split("[/_.\\-]+")).filter(w -> !w.isEmpty() && !w.equals("html"))
                .map(w -> Character.toUpperCase(w.charAt(0)) + w.substring(1)).collect(Collectors.joining(" "));
        return t.isEmpty() ? "Home" : t;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    // ------------------------------------------------------------------ off-peak booking site (offpeak_webview_url)

    /** GET /booking?off_peak_id&name&mobile&email: a form listing the free slots of the next 7 days. */
    private synchronized String bookingPage(Map<String, String> q) {
        JsonObject rest = offPeak(q.getOrDefault("off_peak_id", ""));
        if (rest == null) return html("Booking", "<p>No off-peak offer here.</p>");
        StringBuilder b = new StringBuilder("<p>" + esc(s(rest, "title")) + " for " + esc(q.getOrDefault("name", "")) + "</p><form action=\"/booking/submit\">"
                + "<input type=\"hidden\" name=\"off_peak_id\" value=\"" + esc(q.get("off_peak_id")) + "\"><select name=\"slot\">");
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().plusDays(i);
            for (JsonObject slot : freeSlots(rest, day))
                b.append("<option value=\"").append(day).append(' ').append(s(slot, "time")).append("\">").append(day).append(' ')
                        .append(s(slot, "time")).append(", ").append(s(slot, "discount")).append("% off</option>");
        }
        return html("Booking", b.append("</select> Pax <input name=\"pax\" value=\"2\"><button>Book</button></form>").toString());
    }

    /** The booking form's target: /booking/done?booking_id&date&pax&discount_rate or /booking/error?msg (the app reads both). */
    private synchronized String bookingSubmit(Map<String, String> q) {
        JsonObject rest = offPeak(q.getOrDefault("off_peak_id", ""));
        LocalDateTime at = when(q.getOrDefault("slot", ""));
        int pax = q.getOrDefault("pax", "").matches("\\d{1,3}") ? Integer.parseInt(q.get("pax")) : 0;
        JsonObject slot = rest == null || at == null ? null : slotAt(rest, at);
        String problem = slotProblem(rest, slot, pax);
        if (problem != null) return site + "booking/error?msg=" + enc(problem);
        return site + "booking/done?booking_id=OP-" + next() + "&date=" + enc(at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                + "&pax=" + pax + "&discount_rate=" + s(slot, "discount");
    }

    // ------------------------------------------------------------------ routes

    private JsonElement route(Req r) {
        String key = r.method + " " + Arrays.stream(r.seg).map(s -> s.matches("\\d+") ? "#" : s).collect(Collectors.joining("/"));
        switch (key) {
            case "GET featured": return page(articles("featured", r), r.page(), f -> featured(f, r.user));
            case "GET featured/#": return one(featured(get("featured", r.id(1)), r.user));
            case "GET our-picks": return page(articles("our_picks", r), r.page(), o -> ourPick(o, r.user));
            case "GET our-picks/#": return one(ourPick(get("our_picks", r.id(1)), r.user));
            case "GET nearby": return nearby(r);
            case "GET restaurants/#": return one(restaurant(get("restaurants", r.id(1)), r.user));
            case "GET cuisine-list": return names("cuisines");
            case "GET location-list": return names("locations");
            case "GET occasion-list": return names("occasions");
            case "POST search": return search(r, false);
            case "POST search/keyword": return search(r, true);
            case "GET search/top": return searchTop(r.p("prefix"));
            case "POST advanced-search": return advancedSearch(r);
            case "GET restaurants/#/gallery": return gallery(r);
            case "POST time-slots/#": return timeSlots(r);
            case "POST gigya-login": return gigyaLogin(r);
            case "GET check-token": return checkToken(r);
            case "GET profile": return profile(r.need());
            case "POST profile/edit": return editProfile(r);
            case "GET restaurants/#/like": case "GET restaurants/#/unlike": return like(r, "restaurant", "restaurants");
            case "GET our-picks/#/like": case "GET our-picks/#/unlike": return like(r, "our_pick", "our_picks");
            case "GET featured/#/like": case "GET featured/#/unlike": return like(r, "featured", "featured");
            case "POST favourites/restaurants/#/add": return one(favAdd(r, "restaurant", "restaurants"));
            case "POST favourites/food/#/add": return one(favAdd(r, "food", "foods"));
            case "POST favourites/restaurants/#/delete": return favDelete(r, "restaurant");
            case "POST favourites/food/#/delete": return favDelete(r, "food");
            case "GET favourites/restaurants": return favList(r, "restaurant");
            case "GET favourites/food": return favList(r, "food");
            case "POST restaurants/#/comments/add": return addComment(r, "restaurants");
            case "POST featured/#/comments/add": return addComment(r, "featured");
            case "POST our-picks/#/comments/add": return addComment(r, "our_picks");
            case "POST food/#/comments/add": return addComment(r, "foods");
            case "POST reservations/reserve": return one(reserve(r));
            case "POST reservations/make": return reserve(r);
            case "GET reservations/upcoming": return reservations(r, true);
            case "GET reservations/history": return reservations(r, false);
            case "POST reservations/cancel": return cancel(r);
            case "POST restaurants/#/media/food": return upload(r, 1);
            case "POST restaurants/#/media/menu": return upload(r, 2);
            case "POST restaurants/#/report": return report(r);
            case "POST suggest": return suggest(r);
            default: throw new Fail(404, "not_found");
        }
    }

    // ------------------------------------------------------------------ data helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k).deepCopy());
        return o;
    }

    private static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }

    private static int i(JsonObject o, String k) { return o.get(k).getAsInt(); }

    private List<JsonObject> all(String list) {
        List<JsonObject> out = new ArrayList<>();
        db.getAsJsonArray(list).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private List<JsonObject> filter(String list, Predicate<JsonObject> p) { return all(list).stream().filter(p).collect(Collectors.toList()); }

    private static List<JsonObject> sorted(List<JsonObject> l, Comparator<JsonObject> c) { l.sort(c); return l; }

    /** Newest created_at first; of equal times the later added first. */
    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        Collections.reverse(l);
        l.sort(Comparator.comparing((JsonObject c) -> s(c, "created_at")).reversed());
        return l;
    }

    private JsonObject find(String list, int id) { return all(list).stream().filter(o -> i(o, "id") == id).findFirst().orElse(null); }

    private JsonObject findBy(String list, String key, String value) {
        return value.isEmpty() ? null : all(list).stream().filter(o -> s(o, key).equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    private JsonObject get(String list, int id) {
        JsonObject o = find(list, id);
        if (o == null) throw new Fail(404, "not_found");
        return o;
    }

    private static JsonArray one(JsonObject o) { JsonArray a = new JsonArray(); a.add(o); return a; }

    private static JsonArray page(List<JsonObject> l, int page, Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(l.size(), page * PAGE_SIZE); i++) a.add(f.apply(l.get(i)));
        return a;
    }

    private JsonArray names(String list) {
        JsonArray a = new JsonArray();
        all(list).forEach(o -> a.add(copy(o, "name")));
        return a;
    }

    private int next() { return ++seq; }

    private static String now() { return LocalDateTime.now().format(TS); }

    private JsonObject add(String list, JsonObject row) { db.getAsJsonArray(list).add(row); return row; }

    private static boolean any(String filter) { return filter.isEmpty() || filter.equalsIgnoreCase("All") || filter.equalsIgnoreCase("Semua"); }

    private static List<String> csv(String s) {
        return Arrays.stream(s.toLowerCase(Locale.ROOT).split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    private static boolean matches(JsonObject rest, String state, String cuisine) {
        return (any(state) || s(rest, "state").equalsIgnoreCase(state)) && (any(cuisine) || s(rest, "cuisine").equalsIgnoreCase(cuisine));
    }

    /** Featured articles / our picks with a listed restaurant (directly or through a food) in the state and cuisine asked. */
    private List<JsonObject> articles(String list, Req r) {
        return filter(list, a -> {
            for (JsonElement e : a.getAsJsonArray("items")) {
                JsonObject rest = itemRestaurant(e.getAsJsonObject());
                if (rest != null && matches(rest, r.p("state"), r.p("cuisine"))) return true;
            }
            return false;
        });
    }

    private JsonObject itemRestaurant(JsonObject item) {
        if (i(item, "type") == 1) return find("restaurants", i(item, "ref_id"));
        JsonObject food = find("foods", i(item, "ref_id"));
        return food == null ? null : find("restaurants", i(food, "restaurant_id"));
    }

    private static Comparator<JsonObject> byDistance(double lat, double lng) {
        return Comparator.comparingDouble(x -> km(lat, lng, x.get("lat").getAsDouble(), x.get("lng").getAsDouble()));
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static LocalDateTime when(String s) {
        Matcher m = DATE.matcher(s);
        if (!m.find()) return null;
        LocalDate d = LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        return d.atTime(m.group(4) == null ? LocalTime.MIDNIGHT : LocalTime.of(Integer.parseInt(m.group(4)) % 24, Integer.parseInt(m.group(5))));
    }

    // ------------------------------------------------------------------ users, tokens, likes, favourites

    private JsonObject userOfToken(String token) {
        JsonObject t = findBy("tokens", "token", token);
        return t == null ? null : find("users", i(t, "user_id"));
    }

    private String issueToken(JsonObject user) {
        return s(add("tokens", obj("token", UUID.randomUUID().toString().replace("-", ""), "user_id", i(user, "id"))), "token");
    }

    /** The user's like / favourite row on a target, or null. */
    private JsonObject mark(String list, JsonObject user, String kind, int target) {
        if (user == null) return null;
        return all(list).stream().filter(o -> i(o, "user_id") == i(user, "id") && s(o, "kind").equals(kind) && i(o, "target_id") == target)
                .findFirst().orElse(null);
    }

    /** UserLiked (user_liked / user_favourite): null when not marked. */
    private static JsonElement userLiked(JsonObject mark) {
        if (mark == null) return null;
        JsonObject o = copy(mark, "id", "user_id", "created_at");
        o.add(s(mark, "kind").equals("food") ? "fooditem_id" : s(mark, "kind") + "_id", mark.get("target_id"));
        return o;
    }

    private int likeCount(String kind, JsonObject target) {
        return (target.has("like") ? i(target, "like") : 0)
                + (int) all("likes").stream().filter(o -> s(o, "kind").equals(kind) && i(o, "target_id") == i(target, "id")).count();
    }

    /** Profile history, activity_type: 1 joined, 2 liked a restaurant, 3 commented, 4 added a favourite, 5 liked an our pick,
     *  6 liked a featured article, 7 booked, 8 uploaded photos, 9 suggested a place. */
    private void activity(JsonObject user, int type, JsonObject about) {
        add("activity", obj("user_id", i(user, "id"), "activity_type", type, "additional_detail", about == null ? "" : s(about, "title"),
                "image_url", about == null ? s(user, "image_url") : s(about, "image_url_link"), "created_at", now()));
    }

    // ------------------------------------------------------------------ JSON shapes

    private JsonArray comments(JsonObject owner) {
        List<JsonObject> l = new ArrayList<>();
        owner.getAsJsonArray("comments").forEach(e -> l.add(e.getAsJsonObject()));
        JsonArray a = new JsonArray();
        newestFirst(l).forEach(c -> a.add(comment(c)));
        return a;
    }

    /** Comment with its author (a UsersProfile with id, name, image_url). */
    private JsonObject comment(JsonObject c) {
        JsonObject o = copy(c, "id", "user_id", "comment", "created_at");
        JsonObject u = find("users", i(c, "user_id"));
        if (u != null) o.add("user", copy(u, "id", "name", "image_url"));
        return o;
    }

    /** MediaManagement of one type (1 food, 2 menu, 3 video). */
    private JsonArray media(JsonObject rest, int type) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rest.getAsJsonArray("media")) {
            JsonObject m = e.getAsJsonObject();
            if (i(m, "type") != type) continue;
            JsonObject o = copy(m, "id", "user_id", "url_link", "caption", "type", "thumbnail_link", "youtube_video_id", "created_at");
            o.add("restaurant_id", rest.get("id"));
            o.addProperty("is_approved", 1);
            a.add(o);
        }
        return a;
    }

    /** ArticleListItem. */
    private JsonObject restaurant(JsonObject r, JsonObject user) {
        JsonObject o = copy(r, "id", "title", "image_url_link", "address", "lat", "lng", "off_peak_id", "featured", "price_range_type", "price",
                "contact_details", "facebook_link", "instagram_id", "operating_hours", "translations", "recommendation",
                "youtube_video_id", "ooyala_short_video_id", "ooyala_video_id", "restaurant_promotion");
        JsonObject cuisine = findBy("cuisines", "name", s(r, "cuisine"));
        o.addProperty("type", cuisine == null ? "" : s(cuisine, "id"));
        o.addProperty("like", likeCount("restaurant", r));
        o.add("user_liked", userLiked(mark("likes", user, "restaurant", i(r, "id"))));
        o.add("user_favourite", userLiked(mark("favourites", user, "restaurant", i(r, "id"))));
        JsonArray kw = new JsonArray();
        r.getAsJsonArray("keywords").forEach(k -> kw.add(obj("keyword", obj("keyword", k))));
        o.add("restaurant_keywords", kw);
        o.add("comments", comments(r));
        o.add("food_comments", new JsonArray());
        o.add("food_images", media(r, 1));
        o.add("menu_images", media(r, 2));
        o.add("videos", media(r, 3));
        return o;
    }

    /** FeaturedFeaturedItem / OurPickFeaturedItem: one listed restaurant (type 1) or food (type 2). */
    private JsonObject item(JsonObject item, String prefix, String parentKey, int parentId, JsonObject user) {
        int ref = i(item, "ref_id"), type = i(item, "type");
        JsonObject target = get(type == 1 ? "restaurants" : "foods", ref);
        JsonObject o = obj("id", item.get("id"), parentKey, parentId, prefix + "_id", ref, prefix + "_title", target.get("title"),
                prefix + "_image_url", target.get("image_url_link"), "type", type);
        o.add("user_favourite", userLiked(mark("favourites", user, type == 1 ? "restaurant" : "food", ref)));
        if (type == 1) o.add("user_liked", userLiked(mark("likes", user, "restaurant", ref)));
        return o;
    }

    /** FeaturedListItem. */
    private JsonObject featured(JsonObject f, JsonObject user) {
        JsonObject o = copy(f, "id", "title", "image_url_link");
        o.addProperty("like", likeCount("featured", f));
        o.add("user_liked", userLiked(mark("likes", user, "featured", i(f, "id"))));
        o.add("comments", comments(f));
        JsonArray items = new JsonArray();
        for (JsonElement e : f.getAsJsonArray("items")) {
            JsonObject it = item(e.getAsJsonObject(), "feature_featured", "featured_id", i(f, "id"), user);
            it.add("restaurant_feature", restaurant(itemRestaurant(e.getAsJsonObject()), user));
            items.add(it);
        }
        o.add("feature_featured", items);
        return o;
    }

    /** OurPickListItem. */
    private JsonObject ourPick(JsonObject p, JsonObject user) {
        JsonObject o = copy(p, "id", "title", "image_url_link", "description", "translations");
        o.addProperty("like", likeCount("our_pick", p));
        o.add("user_liked", userLiked(mark("likes", user, "our_pick", i(p, "id"))));
        o.add("comments", comments(p));
        JsonArray items = new JsonArray();
        p.getAsJsonArray("items").forEach(e -> items.add(item(e.getAsJsonObject(), "our_pick_featured", "our_pick_id", i(p, "id"), user)));
        o.add("our_pick_featured", items);
        return o;
    }

    /** SearchHits: the restaurant flattened as a search index holds it (keywords as comma text), plus the full record. */
    private JsonObject hit(JsonObject r, JsonObject user) {
        JsonObject full = restaurant(r, user);
        JsonObject o = copy(full, "id", "title", "image_url_link", "address", "lat", "lng", "price", "price_range_type", "contact_details",
                "facebook_link", "instagram_id", "like", "user_liked", "user_favourite", "operating_hours", "featured", "restaurant_promotion");
        o.addProperty("restaurant_keywords", String.join(",", GSON.fromJson(r.get("keywords"), String[].class)));
        for (JsonElement t : r.getAsJsonArray("translations")) {
            boolean malay = i(t.getAsJsonObject(), "language_id") == 2;
            o.add(malay ? "BM_description" : "EN_description", t.getAsJsonObject().get("description"));
            if (!malay) o.add("description", t.getAsJsonObject().get("description"));
        }
        o.add("restaurant", full);
        return o;
    }

    // ------------------------------------------------------------------ search

    private static boolean textMatches(JsonObject r, String kw) {
        String hay = (s(r, "title") + " " + s(r, "address") + " " + s(r, "cuisine") + " " + s(r, "state") + " " + r.get("keywords")).toLowerCase(Locale.ROOT);
        return hay.contains(kw.toLowerCase(Locale.ROOT));
    }

    /** Search {page, hitsPerPage, nbHits, hits}: text search, or (tag) restaurants carrying that keyword. Counts the keyword as searched. */
    private JsonObject search(Req r, boolean tag) {
        String kw = r.p("keyword");
        List<JsonObject> hits = filter("restaurants", x -> tag ? csv(String.join(",", GSON.fromJson(x.get("keywords"), String[].class))).contains(kw.toLowerCase(Locale.ROOT))
                : textMatches(x, kw));
        if (!kw.isEmpty()) {
            JsonObject row = findBy("popular_keywords", "keyword", kw.toLowerCase(Locale.ROOT));
            if (row == null) row = add("popular_keywords", obj("keyword", kw.toLowerCase(Locale.ROOT), "count", 0));
            row.addProperty("count", i(row, "count") + 1);
        }
        JsonArray a = new JsonArray();
        hits.forEach(h -> a.add(hit(h, r.user)));
        return obj("page", 0, "hitsPerPage", 20, "nbHits", hits.size(), "hits", a);
    }

    /** SearchTop[]: the most searched keywords (starting with prefix), top 10. */
    private JsonArray searchTop(String prefix) {
        JsonArray a = new JsonArray();
        filter("popular_keywords", k -> s(k, "keyword").startsWith(prefix.toLowerCase(Locale.ROOT))).stream()
                .sorted(Comparator.comparingInt((JsonObject k) -> -i(k, "count"))).limit(10).forEach(k -> a.add(copy(k, "keyword")));
        return a;
    }

    /** Open at that day and time by operating_hours (days 1-7, Monday = 1; times "HHmm", may run past midnight). */
    static boolean openAt(JsonObject r, LocalDateTime at) {
        int day = at.getDayOfWeek().getValue(), t = at.getHour() * 100 + at.getMinute();
        for (JsonElement e : r.getAsJsonArray("operating_hours")) {
            JsonObject h = e.getAsJsonObject();
            int d0 = i(h, "opening_day_start"), d1 = i(h, "opening_day_end"), t0 = i(h, "opening_time_start"), t1 = i(h, "opening_time_end");
            if ((d0 <= d1 ? day >= d0 && day <= d1 : day >= d0 || day <= d1) && (t0 <= t1 ? t >= t0 && t < t1 : t >= t0 || t < t1)) return true;
        }
        return false;
    }

    /** ArticleListItem[]: keyword, cuisines / occasions / locations (comma lists), price range, halal 'y' = halal only, open at time;
     *  sort type 1 recommended (featured, then likes), 2 most liked, 3 cheapest, 4 priciest, 5 nearest to lat/lng. */
    private JsonArray advancedSearch(Req r) {
        List<String> cuisines = csv(r.p("cuisine")), occasions = csv(r.p("occasion")), locations = csv(r.p("location"));
        LocalDateTime at = when(r.p("time"));
        List<JsonObject> l = filter("restaurants", x -> textMatches(x, r.p("keyword"))
                && (cuisines.isEmpty() || cuisines.contains(s(x, "cuisine").toLowerCase(Locale.ROOT)))
                && (occasions.isEmpty() || csv(String.join(",", GSON.fromJson(x.get("occasions"), String[].class))).stream().anyMatch(occasions::contains))
                && (locations.isEmpty() || locations.contains(s(x, "state").toLowerCase(Locale.ROOT)))
                && (r.p("price_range").isEmpty() || s(x, "price_range_type").equalsIgnoreCase(r.p("price_range")))
                && (!r.p("halal").equalsIgnoreCase("y") || x.get("halal").getAsBoolean())
                && (at == null || openAt(x, at)));
        Comparator<JsonObject> likes = Comparator.comparingInt((JsonObject x) -> -likeCount("restaurant", x));
        switch (r.n("type")) {
            case 2: l.sort(likes); break;
            case 3: l.sort(Comparator.comparingInt((JsonObject x) -> i(x, "price"))); break;
            case 4: l.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "price"))); break;
            case 5: if (!r.p("lat").isEmpty() && !r.p("lng").isEmpty()) l.sort(byDistance(r.d("lat"), r.d("lng"))); break;
            default: l.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "featured")).thenComparing(likes));
        }
        JsonArray a = new JsonArray();
        l.forEach(x -> a.add(restaurant(x, r.user)));
        return a;
    }

    /** ArticleListItem[] nearest first: the featured restaurants lead every page (the app keeps them from page 1 only), then 3 others a page. */
    private JsonArray nearby(Req r) {
        Comparator<JsonObject> near = byDistance(r.d("lat"), r.d("lng"));
        JsonArray a = new JsonArray();
        sorted(filter("restaurants", x -> i(x, "featured") == 1), near).forEach(x -> a.add(restaurant(x, r.user)));
        a.addAll(page(sorted(filter("restaurants", x -> i(x, "featured") != 1), near), r.page(), x -> restaurant(x, r.user)));
        return a;
    }

    // ------------------------------------------------------------------ gallery, time slots

    /** GalleryData: one page of a restaurant's food / menu / videos media and the absolute URL of the next page (null on the last). */
    private JsonObject gallery(Req r) {
        int type = MEDIA_TYPES.indexOf(r.p("type").toLowerCase(Locale.ROOT));
        if (type < 1) throw new Fail(404, "unknown_media_type");
        List<JsonObject> l = new ArrayList<>();
        media(get("restaurants", r.id(1)), type).forEach(e -> l.add(e.getAsJsonObject()));
        int page = r.page();
        String next = page * PAGE_SIZE < l.size() ? site + "api/restaurants/" + r.id(1) + "/gallery?type=" + MEDIA_TYPES.get(type) + "&page=" + (page + 1) : null;
        return obj("data", page(l, page, x -> x), "current_page", page, "total", l.size(), "next_page_url", next);
    }

    private JsonObject offPeak(String offPeakId) {
        return offPeakId.matches("[1-9]\\d*") ? findBy("restaurants", "off_peak_id", offPeakId) : null;
    }

    /** The slots of that date (by date "yyyy-MM-dd", else weekday 1-7, else "default") left after the bookings (pax_available 0 = no limit). */
    private List<JsonObject> freeSlots(JsonObject rest, LocalDate date) {
        JsonObject slots = rest.getAsJsonObject("slots");
        String key = Arrays.asList(date.toString(), String.valueOf(date.getDayOfWeek().getValue()), "default").stream().filter(slots::has).findFirst().orElse(null);
        List<JsonObject> l = new ArrayList<>();
        if (key == null) return l;
        for (JsonElement e : slots.getAsJsonArray(key)) {
            JsonObject slot = e.getAsJsonObject().deepCopy();
            LocalDateTime at = date.atTime(LocalTime.parse(s(slot, "time")));
            int booked = all("reservations").stream().filter(b -> i(b, "restaurant_id") == i(rest, "id") && s(b, "status").equals("booked")
                    && at.equals(when(s(b, "booking_at")))).mapToInt(b -> i(b, "pax")).sum();
            if (i(slot, "pax_available") > 0 && i(slot, "pax_available") <= booked) continue;
            if (i(slot, "pax_available") > 0) slot.addProperty("pax_available", i(slot, "pax_available") - booked);
            l.add(slot);
        }
        return l;
    }

    private JsonObject slotAt(JsonObject rest, LocalDateTime at) {
        return freeSlots(rest, at.toLocalDate()).stream().filter(x -> LocalTime.parse(s(x, "time")).equals(at.toLocalTime())).findFirst().orElse(null);
    }

    private static String slotProblem(JsonObject rest, JsonObject slot, int pax) {
        if (rest == null) return "There is no such off-peak offer.";
        if (slot == null) return "This time slot is not available.";
        if (pax <= 0) return "Please choose the number of people.";
        if (i(slot, "pax_available") > 0 && pax > i(slot, "pax_available")) return "Only " + i(slot, "pax_available") + " seats are left at " + s(slot, "time") + ".";
        return null;
    }

    /** TimeSlot {time_slots}: the off-peak slots of the restaurant with that off_peak_id on the date asked. */
    private JsonObject timeSlots(Req r) {
        JsonObject rest = offPeak(r.seg[1]);
        LocalDateTime at = when(r.p("date"));
        if (rest == null) throw new Fail(404, "no_off_peak_offer");
        if (at == null) throw new Fail(422, "date_required");
        JsonArray a = new JsonArray();
        freeSlots(rest, at.toLocalDate()).forEach(a::add);
        return obj("time_slots", a);
    }

    // ------------------------------------------------------------------ account

    /**
     * POST /accounts/login?email, the sign-in service's accounts (the Gigya stand-in signs in here): finds or creates the account
     * of that e-mail, {"UID", "email"}; the UID is the SHA-1 hex of the lower-cased e-mail.
     */
    private synchronized JsonObject account(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw new Fail(422, "email_required");
        try {
            String uid = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8))));
            JsonObject a = findBy("accounts", "UID", uid);
            return a != null ? a : add("accounts", obj("UID", uid, "email", email));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sign-in with the identity provider's UID (JSON body {"uid","image_url"}): finds the user, or creates one with the e-mail of
     *  the sign-in service's account of that UID; answers {"token"}. */
    private JsonObject gigyaLogin(Req r) {
        JsonObject body = r.body.trim().startsWith("{") ? JsonParser.parseString(r.body).getAsJsonObject() : new JsonObject();
        String uid = body.has("uid") ? s(body, "uid") : r.p("uid"), image = body.has("image_url") ? s(body, "image_url") : r.p("image_url");
        if (uid.isEmpty() || uid.equals("null")) throw new Fail(422, "uid_required");
        if (image.equals("null")) image = "";
        JsonObject u = findBy("users", "uid", uid);
        if (u == null) {
            int id = next();
            JsonObject account = findBy("accounts", "UID", uid);
            u = add("users", obj("id", id, "uid", uid, "name", "User " + id, "email", account == null ? "" : s(account, "email"), "image_url", image, "description", "", "location", "",
                    "facebook_uid", "", "google_uid", "", "created_at", now()));
            activity(u, 1, null);
        } else if (!image.isEmpty()) u.addProperty("image_url", image);
        return obj("token", issueToken(u));
    }

    /** 200 with a fresh token in "Authorization: Bearer ..." for a known token (the old one stays valid); 401 {"error":"token_invalid"} otherwise. */
    private JsonObject checkToken(Req r) {
        if (!r.tokenSent) throw new Fail(400, "token_not_provided");
        if (r.user == null) throw new Fail(401, "token_invalid");
        r.authHeader = "Bearer " + issueToken(r.user);
        return obj("message", "token_valid");
    }

    /** Users: like_count, comment_count, profile [UsersProfile], recent_activity [UsersRecent]. */
    private JsonObject profile(JsonObject u) {
        int id = i(u, "id"), comments = 0;
        for (String list : new String[]{"restaurants", "featured", "our_picks", "foods"})
            for (JsonObject x : all(list)) for (JsonElement c : x.getAsJsonArray("comments")) if (i(c.getAsJsonObject(), "user_id") == id) comments++;
        JsonArray recent = new JsonArray();
        newestFirst(filter("activity", a -> i(a, "user_id") == id)).forEach(a -> recent.add(copy(a, "activity_type", "additional_detail", "created_at", "image_url")));
        return obj("like_count", filter("likes", l -> i(l, "user_id") == id).size(), "comment_count", comments,
                "profile", one(copy(u, "id", "name", "email", "description", "location", "image_url", "facebook_uid", "google_uid")), "recent_activity", recent);
    }

    private JsonObject editProfile(Req r) {
        JsonObject u = r.need();
        for (String k : new String[]{"name", "location", "description"}) if (r.q.containsKey(k)) u.addProperty(k, r.p(k));
        return profile(u);
    }

    // ------------------------------------------------------------------ likes, favourites, comments

    /** Like[]: the like after a like (kept if already there), [] after an unlike. */
    private JsonArray like(Req r, String kind, String list) {
        JsonObject u = r.need(), target = get(list, r.id(1));
        JsonObject m = mark("likes", u, kind, i(target, "id"));
        if (!r.seg[2].equals("like")) {
            if (m != null) db.getAsJsonArray("likes").remove(m);
            return new JsonArray();
        }
        if (m == null) {
            m = add("likes", obj("id", next(), "user_id", i(u, "id"), "kind", kind, "target_id", i(target, "id"), "created_at", now()));
            activity(u, Map.of("restaurant", 2, "our_pick", 5, "featured", 6).get(kind), target);
        }
        return one(userLiked(m).getAsJsonObject());
    }

    /** FavouriteRestaurant {id, user_id, restaurant_id, restaurant} / FavouriteFood {id, user_id, fooditem_id, food}. */
    private JsonObject favOut(JsonObject f, JsonObject user) {
        JsonObject o = copy(f, "id", "user_id", "created_at");
        if (s(f, "kind").equals("restaurant")) {
            o.add("restaurant_id", f.get("target_id"));
            o.add("restaurant", restaurant(get("restaurants", i(f, "target_id")), user));
        } else {
            o.add("fooditem_id", f.get("target_id"));
            o.add("food", copy(get("foods", i(f, "target_id")), "id", "title", "image_url_link", "restaurant_id"));
        }
        return o;
    }

    private JsonObject favAdd(Req r, String kind, String list) {
        JsonObject u = r.need(), target = get(list, r.id(2));
        JsonObject f = mark("favourites", u, kind, i(target, "id"));
        if (f == null) {
            f = add("favourites", obj("id", next(), "user_id", i(u, "id"), "kind", kind, "target_id", i(target, "id"), "created_at", now()));
            activity(u, 4, target);
        }
        return favOut(f, u);
    }

    /** Removes the favourite and answers the removed row (just the id when it was not a favourite). */
    private JsonObject favDelete(Req r, String kind) {
        JsonObject u = r.need(), f = mark("favourites", u, kind, r.id(2));
        if (f == null) return obj(kind.equals("food") ? "fooditem_id" : "restaurant_id", r.id(2));
        db.getAsJsonArray("favourites").remove(f);
        return favOut(f, u);
    }

    private JsonArray favList(Req r, String kind) {
        JsonObject u = r.need();
        JsonArray a = new JsonArray();
        filter("favourites", f -> i(f, "user_id") == i(u, "id") && s(f, "kind").equals(kind)).forEach(f -> a.add(favOut(f, u)));
        return a;
    }

    /** Comment: stores the text as sent (query or form field "comment") and answers it with its author. */
    private JsonObject addComment(Req r, String list) {
        JsonObject u = r.need(), target = get(list, r.id(1));
        String text = r.q.getOrDefault("comment", "");
        if (text.trim().isEmpty()) throw new Fail(422, "comment_required");
        JsonObject c = obj("id", next(), "user_id", i(u, "id"), "comment", text, "created_at", now());
        target.getAsJsonArray("comments").add(c);
        activity(u, 3, target);
        return comment(c);
    }

    // ------------------------------------------------------------------ reservations

    /** ReservationItem. */
    private JsonObject booking(JsonObject b, JsonObject user) {
        JsonObject o = copy(b, "booking_no", "pax", "discount", "mobile_no", "restaurant_id");
        o.addProperty("booking_at", when(s(b, "booking_at")).minusHours(8).format(TS)); // kept in the restaurants' time (UTC+8), sent in UTC
        o.add("restaurant", restaurant(get("restaurants", i(b, "restaurant_id")), user));
        return o;
    }

    /**
     * Books an off-peak slot: api_restaurant_reserve (query values; the request reads [ReservationItem]) and api_make_reservation
     * (form fields from the booking site, with booking_id and discount_rate; one ReservationItem). A full or unknown slot: {"message"}.
     */
    private JsonObject reserve(Req r) {
        JsonObject u = r.need(), rest = get("restaurants", r.n("restaurant_id"));
        LocalDateTime at = when(r.p("date"));
        JsonObject slot = at == null || i(rest, "off_peak_id") != r.n("off_peak_id") ? null : slotAt(rest, at);
        String problem = slotProblem(rest, slot, r.n("pax"));
        if (problem != null) return obj("message", problem);
        int id = next();
        JsonObject b = add("reservations", obj("id", id, "user_id", i(u, "id"), "booking_no", r.p("booking_id").isEmpty() ? "JJ-" + id : r.p("booking_id"),
                "restaurant_id", i(rest, "id"), "off_peak_id", i(rest, "off_peak_id"), "booking_at", at.format(TS), "pax", r.n("pax"),
                "discount", r.p("discount_rate").isEmpty() ? s(slot, "discount") : r.p("discount_rate"), "mobile_no", r.p("mobile_no"),
                "email", r.q.containsKey("email") ? r.p("email") : s(u, "email"), "name", r.q.containsKey("name") ? r.p("name") : s(u, "name"), "status", "booked"));
        activity(u, 7, rest);
        return booking(b, u);
    }

    /** ReservationModel {data, next_page_url}: upcoming = booked and not past (soonest first); history = the rest (latest first). */
    private JsonObject reservations(Req r, boolean upcoming) {
        JsonObject u = r.need();
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> l = filter("reservations", b -> i(b, "user_id") == i(u, "id")
                && upcoming == (s(b, "status").equals("booked") && !when(s(b, "booking_at")).isBefore(now)));
        Comparator<JsonObject> byTime = Comparator.comparing((JsonObject b) -> s(b, "booking_at"));
        l.sort(upcoming ? byTime : byTime.reversed());
        JsonArray a = new JsonArray();
        l.forEach(b -> a.add(booking(b, u)));
        return obj("data", a, "next_page_url", null);
    }

    /** Body {"booking_no"}: cancels the caller's booking; RequestMessage {"message"}. */
    private JsonObject cancel(Req r) {
        JsonObject u = r.need();
        String no = r.body.trim().startsWith("{") ? s(JsonParser.parseString(r.body).getAsJsonObject(), "booking_no") : r.p("booking_no");
        JsonObject b = filter("reservations", x -> s(x, "booking_no").equals(no) && i(x, "user_id") == i(u, "id") && s(x, "status").equals("booked"))
                .stream().findFirst().orElseThrow(() -> new Fail(404, "booking_not_found"));
        b.addProperty("status", "cancelled");
        return obj("message", "Booking " + no + " cancelled");
    }

    // ------------------------------------------------------------------ uploads, reports, suggestions

    /** Adds the given image URLs (comma separated) to the restaurant's food (1) or menu (2) media; RequestMessage {"message"}. */
    private JsonObject upload(Req r, int type) {
        JsonObject u = r.need(), rest = get("restaurants", r.id(1));
        List<String> urls = Arrays.stream(r.p("image_url").split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        if (urls.isEmpty()) throw new Fail(422, "image_url_required");
        urls.forEach(url -> rest.getAsJsonArray("media").add(obj("id", next(), "type", type, "url_link", url, "caption", "", "user_id", i(u, "id"), "created_at", now())));
        activity(u, 8, rest);
        return obj("message", urls.size() + " " + MEDIA_TYPES.get(type) + " photo(s) added to " + s(rest, "title"));
    }

    /** Stores a report on a restaurant's details; ResponseMessage {"message"}. */
    private JsonObject report(Req r) {
        JsonObject u = r.need(), rest = get("restaurants", r.id(1));
        JsonObject rep = add("reports", obj("id", next(), "user_id", i(u, "id"), "restaurant_id", i(rest, "id"), "created_at", now()));
        for (String k : new String[]{"name", "contact", "facebook", "instagram", "lat", "lng", "address", "is_wrong", "is_tba"}) rep.addProperty(k, r.p(k));
        return obj("message", "Report " + i(rep, "id") + " on " + s(rest, "title") + " received");
    }

    /** Stores a suggested place; ResponseMessage {"message"}. */
    private JsonObject suggest(Req r) {
        JsonObject u = r.need();
        if (r.p("name").isEmpty()) throw new Fail(422, "name_required");
        JsonObject sg = add("suggestions", obj("id", next(), "user_id", i(u, "id"), "name", r.p("name"), "description", r.p("description"),
                "address", r.p("address"), "created_at", now()));
        activity(u, 9, obj("title", r.p("name")));
        return obj("message", "Suggestion " + i(sg, "id") + " received");
    }
}
