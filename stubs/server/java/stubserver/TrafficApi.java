/*
 * Part of the replacement server (stubs/server). The account sign-in (aaa/login) and the traffic
 * report API of the app's Ultima client: users and their locations, events with photos, thanks and
 * cancel, comments, notifications, Facebook friends, together mode, the welcome message, nearby
 * restaurants, the place search and its hit log, coin info and user pictures. Everything is kept in
 * memory and every answer is computed from it.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class TrafficApi {

    static final String MEMBERSHIP = "com.goyourlife.account.membership.restricted";
    static final String[] CATEGORIES = { "jam", "accident", "hazard", "police", "camera", "restaurant", "chat" };
    static final long ONLINE_MILLIS = 10 * 60 * 1000L;

    static final class User {
        String gid, account, password, name;
        String icon = "ultima_pa_icon_01", visible = "1", motd = "", fbid = "", speed = "0";
        long lx, ly, snaplx, snaply, created, updated;
        int thanksGiven, thanksReceived, reports, comments;
        double mileageKm;
        Object shareDest = "";
        final Set<String> fbFriends = new HashSet<String>();
        final List<Map<String, Object>> notifications = new ArrayList<Map<String, Object>>();
        int notificationsRead;
        String togetherCode = "";
    }

    static final class Event {
        long id, lx, ly, snaplx, snaply, created;
        String type, city, town, address, pathid, direction, heading, message, reporter;
        byte[] photo;
        final Set<String> thanks = new HashSet<String>();
        final Set<String> cancels = new HashSet<String>();
        final List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
    }

    static final class Place {
        final String name, addr, city, town, tel, category;
        final long lng, lat;
        int hits;

        Place(String name, String addr, String city, String town, String tel, String category, long lng, long lat) {
            this.name = name;
            this.addr = addr;
            this.city = city;
            this.town = town;
            this.tel = tel;
            this.category = category;
            this.lng = lng;
            this.lat = lat;
        }
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String> tokens = new LinkedHashMap<String, String>();
    final Map<Long, Event> events = new LinkedHashMap<Long, Event>();
    final List<Place> places = new ArrayList<Place>();
    final List<String> hitLog = new ArrayList<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextGid = 1001, nextEvent = 1, nextComment = 1;

    TrafficApi() {
        // The places the search and the nearby restaurants look through (coordinates x 1e6).
        places.add(new Place("Harbour Noodle House", "12 Riverside Rd.", "Taipei City", "Zhongzheng Dist.", "02-2311-0001", "restaurant", 121515000, 25042000));
        places.add(new Place("Green Leaf Dumplings", "88 Park Ave.", "Taipei City", "Da'an Dist.", "02-2700-0002", "restaurant", 121543000, 25033000));
        places.add(new Place("Night Market Grill", "5 Lantern St.", "Taipei City", "Shilin Dist.", "02-2881-0003", "restaurant", 121524000, 25088000));
        places.add(new Place("Morning Star Cafe", "201 Station Rd.", "Taipei City", "Xinyi Dist.", "02-2720-0004", "cafe", 121565000, 25036000));
        places.add(new Place("Riverside Gas Station", "300 River Blvd.", "New Taipei City", "Banqiao Dist.", "02-2960-0005", "gas", 121462000, 25013000));
        places.add(new Place("Central Parking Garage", "1 Central Sq.", "Taipei City", "Zhongshan Dist.", "02-2521-0006", "parking", 121520000, 25052000));
        places.add(new Place("Hillside Hot Pot", "45 Mountain Rd.", "Taipei City", "Beitou Dist.", "02-2891-0007", "restaurant", 121508000, 25137000));
        places.add(new Place("Harbour View Hotel", "9 Pier Rd.", "Keelung City", "Ren'ai Dist.", "02-2422-0008", "hotel", 121741000, 25129000));
        places.add(new Place("Lakeside Tea House", "77 Lake Rd.", "Taoyuan City", "Taoyuan Dist.", "03-3330-0009", "cafe", 121301000, 24993000));
        places.add(new Place("Old Town Rice Shop", "16 Temple St.", "Hsinchu City", "East Dist.", "03-5220-0010", "restaurant", 120968000, 24804000));
    }

    // ---- helpers ---------------------------------------------------------------------------

    static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /** Distance in km between two points given as lon/lat x 1e6. */
    static double km(long lx1, long ly1, long lx2, long ly2) {
        double la1 = Math.toRadians(ly1 / 1e6), la2 = Math.toRadians(ly2 / 1e6);
        double dla = la2 - la1, dlo = Math.toRadians((lx2 - lx1) / 1e6);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String newToken() {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The user a token or session cookie belongs to, or null. */
    User userOfToken(String token) {
        String gid = token == null ? null : tokens.get(token);
        return gid == null ? null : users.get(gid);
    }

    User caller(Call c) {
        User user = userOfToken(c.query.get("token"));
        if (user == null) {
            user = userOfToken(c.cookie("token"));
        }
        if (user == null) {
            throw new Call.Status(403, "unknown token");
        }
        return user;
    }

    private User user(String gid) {
        User user = users.get(gid);
        if (user == null) {
            throw new Call.Status(404, "no user " + gid);
        }
        return user;
    }

    private Event event(String id) {
        Event event = null;
        try {
            event = events.get(Long.valueOf(id));
        } catch (NumberFormatException e) {
            event = null;
        }
        if (event == null) {
            throw new Call.Status(404, "no event " + id);
        }
        return event;
    }

    static boolean online(User u, long now) {
        return now - u.updated < ONLINE_MILLIS;
    }

    static String category(String type) {
        String head = type == null ? "" : type.split("_")[0];
        for (String category : CATEGORIES) {
            if (category.equals(head)) {
                return category;
            }
        }
        return null;
    }

    private void notify(User to, User from, Event event, String text) {
        if (to != null && to != from) {
            to.notifications.add(Json.obj("msgstring", text, "paeventid", String.valueOf(event.id)));
        }
    }

    Map<String, Object> userJson(User u) {
        Object naviStatus = "";
        if (!u.togetherCode.isEmpty()) {
            naviStatus = Json.obj("togetherCode", u.togetherCode, "shareDest", u.shareDest);
        }
        return Json.obj("gid", u.gid, "name", u.name, "profile_icon_id", u.icon,
                "thankscount", u.thanksGiven, "getthankscount", u.thanksReceived, "speed", u.speed,
                "createtime", iso(u.created), "lastupdatetime", iso(Math.max(u.updated, u.created)), "visible", u.visible,
                "motd", u.motd, "lx", u.lx, "ly", u.ly, "snaplx", u.snaplx, "snaply", u.snaply,
                "mileage", String.format("%.1f", u.mileageKm), "fbid", u.fbid, "naviStatus", naviStatus);
    }

    Map<String, Object> eventJson(Event e, boolean primed, String base) {
        User reporter = users.get(e.reporter);
        Map<String, Object> json = new LinkedHashMap<String, Object>();
        json.put(primed ? "id" : "paeventid", String.valueOf(e.id));
        json.put("type", e.type);
        json.put("lx", e.lx);
        json.put("ly", e.ly);
        json.put("snaplx", e.snaplx);
        json.put("snaply", e.snaply);
        json.put("photo_url", e.photo == null ? "" : base + "/photos/" + e.id);
        json.put("city", e.city);
        json.put("town", e.town);
        json.put("address", e.address);
        json.put("pathid", e.pathid);
        json.put("direction", e.direction);
        json.put("heading", e.heading);
        json.put("getthankscount", e.thanks.size());
        json.put("message", e.message);
        json.put("reporterid", e.reporter);
        json.put("reportername", reporter == null ? "" : reporter.name);
        json.put(primed ? "createdAt" : "createtime", iso(e.created));
        json.put("commentscount", e.comments.size());
        return json;
    }

    private List<Object> eventsNear(long lx, long ly, double radiusKm, long count, String base) {
        List<Event> found = new ArrayList<Event>();
        for (Event e : events.values()) {
            if (km(lx, ly, e.lx, e.ly) <= radiusKm) {
                found.add(e);
            }
        }
        newestFirst(found);
        List<Object> list = new ArrayList<Object>();
        for (Event e : found) {
            if (list.size() >= count) {
                break;
            }
            list.add(eventJson(e, false, base));
        }
        return list;
    }

    private static void newestFirst(List<Event> list) {
        Collections.sort(list, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(b.id, a.id);
            }
        });
    }

    private List<Object> usersNear(User self, long lx, long ly, double radiusKm, long count, long now) {
        List<Object> list = new ArrayList<Object>();
        for (User u : users.values()) {
            if (list.size() >= count) {
                break;
            }
            if (u != self && online(u, now) && !"0".equals(u.visible) && km(lx, ly, u.lx, u.ly) <= radiusKm) {
                list.add(userJson(u));
            }
        }
        return list;
    }

    private List<Object> friendsOf(User self, boolean onlineOnly, long now) {
        List<Object> list = new ArrayList<Object>();
        for (User u : users.values()) {
            if (u != self && !u.fbid.isEmpty() && self.fbFriends.contains(u.fbid) && (!onlineOnly || online(u, now))) {
                list.add(userJson(u));
            }
        }
        return list;
    }

    private int togetherCount(String code) {
        int n = 0;
        for (User u : users.values()) {
            if (!code.isEmpty() && code.equals(u.togetherCode)) {
                n++;
            }
        }
        return n;
    }

    // ---- requests --------------------------------------------------------------------------

    synchronized boolean handle(Call c) throws IOException {
        long now = System.currentTimeMillis();
        String v = c.seg(0);
        if (c.is("aaa", "login") && c.method.equals("POST")) {
            signIn(c, now);
        } else if (c.is("ultima", "aaa", "getCoin", "*")) {
            User u = user(c.seg(3));
            c.json(200, Json.obj("coin", u.reports * 10 + u.thanksReceived * 5 + u.comments, "coinURL", c.base() + "/ultima/aaa/coins/" + u.gid));
        } else if (c.is("ultima", "aaa", "coins", "*")) {
            User u = user(c.seg(3));
            String page = "<html><body><h1>" + u.name + "</h1><p>Reports: " + u.reports + "</p><p>Thanks received: "
                    + u.thanksReceived + "</p><p>Comments: " + u.comments + "</p></body></html>";
            c.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        } else if (c.is("photos", "*")) {
            Event e = event(c.seg(1));
            if (e.photo == null) {
                throw new Call.Status(404, "no photo");
            }
            c.send(200, "image/jpeg", e.photo);
        } else if (!v.startsWith("v2013") && !v.startsWith("v2014")) {
            return false;
        } else if (c.is(v, "pausers", "*", "picture")) {
            c.send(200, "image/jpeg", picture(user(c.seg(2))));
        } else if (c.is(v, "pausers", "*", "locations") && c.method.equals("POST")) {
            uploadLocation(c, now);
        } else if (c.is(v, "pausers", "locations")) {
            long lx = c.longParam("lx", 0), ly = c.longParam("ly", 0);
            c.json(200, Json.obj("paevents", eventsNear(lx, ly, c.longParam("radius", 250), c.longParam("count", 100), c.base()),
                    "togetherCount", 0, "togetherCode", ""));
        } else if (c.is(v, "nearbydata")) {
            User self = caller(c);
            long lx = c.longParam("lx", 0), ly = c.longParam("ly", 0), radius = c.longParam("radius", 250), count = c.longParam("count", 100);
            c.json(200, Json.obj("pausers", usersNear(self, lx, ly, radius, count, now), "paevents", eventsNear(lx, ly, radius, count, c.base())));
        } else if (c.is(v, "pausers", "*") && c.method.equals("GET")) {
            caller(c);
            c.json(200, userJson(user(c.seg(2))));
        } else if (c.is(v, "pausers", "*") && (c.method.equals("PUT") || c.method.equals("POST"))) {
            User self = caller(c);
            if (!self.gid.equals(c.seg(2))) {
                throw new Call.Status(403, "not your profile");
            }
            Map<String, Object> body = c.json();
            self.icon = Json.str(body, "profile_icon_id", self.icon);
            self.visible = Json.str(body, "visible", self.visible);
            self.motd = Json.str(body, "motd", self.motd);
            c.json(200, userJson(self));
        } else if (c.is(v, "pausers", "*", "paevents")) {
            caller(c);
            List<Event> mine = new ArrayList<Event>();
            for (Event e : events.values()) {
                if (e.reporter.equals(c.seg(2))) {
                    mine.add(e);
                }
            }
            newestFirst(mine);
            List<Object> list = new ArrayList<Object>();
            for (Event e : mine) {
                list.add(eventJson(e, true, c.base()));
            }
            c.json(200, Json.obj("paevents", list));
        } else if (c.is(v, "paevents", "recently")) {
            if (v.compareTo("v20140310") < 0) {
                caller(c);
            }
            recently(c);
        } else if (c.is(v, "paevents") && c.method.equals("POST")) {
            report(c, now);
        } else if (c.is(v, "paevents", "*", "photo") && c.method.equals("POST")) {
            User self = caller(c);
            Event e = event(c.seg(2));
            if (!e.reporter.equals(self.gid)) {
                throw new Call.Status(403, "not your event");
            }
            e.photo = Multipart.file(c.header("Content-Type"), c.body());
            c.json(200, Json.obj("photo_url", c.base() + "/photos/" + e.id));
        } else if (c.is(v, "paevents", "*") && c.method.equals("GET")) {
            caller(c);
            c.json(200, Json.obj("data", eventJson(event(c.seg(2)), true, c.base())));
        } else if (c.is(v, "paevents", "*") && (c.method.equals("PUT") || c.method.equals("POST"))) {
            eventAction(c);
        } else if (c.is(v, "welcomeMessage")) {
            User self = caller(c);
            int recent = 0, online = 0;
            for (Event e : events.values()) {
                if (now - e.created < 24 * 3600 * 1000L) {
                    recent++;
                }
            }
            for (User u : users.values()) {
                if (u != self && online(u, now)) {
                    online++;
                }
            }
            c.json(200, Json.obj("data", Json.obj("msgstring", "Welcome, " + self.name + "! " + recent
                    + " reports in the last 24 hours, " + online + " other drivers online.")));
        } else if (c.is(v, "paevents", "*", "comments") && c.method.equals("GET")) {
            caller(c);
            Event e = event(c.seg(2));
            int start = (int) c.longParam("start", 0), rows = (int) c.longParam("rows", 20);
            List<Object> page = new ArrayList<Object>();
            for (int i = start; i >= 0 && i < e.comments.size() && page.size() < rows; i++) {
                page.add(e.comments.get(i));
            }
            c.json(200, Json.obj("data", Json.obj("comments", page)));
        } else if (c.is(v, "paevents", "*", "comments") && c.method.equals("POST")) {
            User self = caller(c);
            Event e = event(c.seg(2));
            String content = Json.str(Json.object(c.bodyText()), "content", "");
            Map<String, Object> comment = Json.obj("id", String.valueOf(nextComment++), "content", content, "postTime", iso(now),
                    "posterProfile", Json.obj("gid", self.gid, "goose", Json.obj("fullname", self.name)));
            e.comments.add(comment);
            self.comments++;
            notify(users.get(e.reporter), self, e, self.name + " commented on your report: " + content);
            c.json(200, Json.obj("data", comment));
        } else if (c.is(v, "paevents", "*", "comments", "*") && c.method.equals("DELETE")) {
            User self = caller(c);
            Event e = event(c.seg(2));
            for (Map<String, Object> comment : e.comments) {
                if (comment.get("id").equals(c.seg(4))) {
                    if (!((Map<?, ?>) comment.get("posterProfile")).get("gid").equals(self.gid)) {
                        throw new Call.Status(403, "not your comment");
                    }
                    e.comments.remove(comment);
                    self.comments--;
                    c.json(200, Json.obj("data", Json.obj("id", c.seg(4))));
                    return true;
                }
            }
            throw new Call.Status(404, "no comment " + c.seg(4));
        } else if (c.is(v, "pausers", "*", "notifications")) {
            User self = caller(c);
            List<Object> list = new ArrayList<Object>(self.notifications);
            Collections.reverse(list);
            self.notificationsRead = self.notifications.size();
            c.json(200, Json.obj("data", Json.obj("notifications", list)));
        } else if (c.is(v, "pausers", "*", "checkNewNotification")) {
            User self = caller(c);
            c.json(200, Json.obj("data", Json.obj("hasNewNotifications", String.valueOf(self.notifications.size() > self.notificationsRead))));
        } else if (c.is(v, "ultra", "search", "nearBy", "restaurants")) {
            caller(c);
            c.json(200, Json.obj("result", search(c, "restaurant", null)));
        } else if (c.is(v, "ultra", "search")) {
            caller(c);
            c.json(200, Json.obj("result", search(c, null, c.param("query"))));
        } else if (c.is(v, "ultra", "searchhit")) {
            caller(c);
            String query = c.param("query");
            hitLog.add(query + "\t" + c.longParam("resultindex", 0) + "\t" + c.query.get("action"));
            for (Place p : places) {
                if (matches(p, query)) {
                    p.hits++;
                }
            }
            c.json(200, Json.obj("hits", hitLog.size()));
        } else if (c.is(v, "pausers", "*", "fbfriends") && (c.method.equals("PUT") || c.method.equals("POST"))) {
            User self = caller(c);
            Map<String, Object> body = c.json();
            self.fbid = Json.str(body, "fbid", self.fbid);
            self.fbFriends.clear();
            Object friends = body.get("fbfriends");
            if (friends instanceof List) {
                for (Object id : (List<?>) friends) {
                    self.fbFriends.add(String.valueOf(id));
                }
            }
            c.json(200, Json.obj("fbfriends", self.fbFriends.size()));
        } else if (c.is(v, "pausers", "*", "fbfriends")) {
            c.json(200, Json.obj("fbfriendsstatus", friendsOf(caller(c), false, now)));
        } else if (c.is(v, "pausers", "*", "fbfriends", "online")) {
            c.json(200, Json.obj("fbfriendsstatus", friendsOf(caller(c), true, now)));
        } else if (c.is(v, "together", "withGID", "*") && c.method.equals("POST")) {
            User self = caller(c);
            User other = user(c.seg(3));
            if (other.togetherCode.isEmpty()) {
                other.togetherCode = newToken().substring(0, 8);
            }
            self.togetherCode = other.togetherCode;
            c.json(200, Json.obj("togetherCode", self.togetherCode, "togetherCount", togetherCount(self.togetherCode)));
        } else if (c.is(v, "together") && c.method.equals("DELETE")) {
            User self = caller(c);
            String code = self.togetherCode;
            self.togetherCode = "";
            c.json(200, Json.obj("togetherCode", code, "togetherCount", togetherCount(code)));
        } else {
            return false;
        }
        return true;
    }

    private void signIn(Call c, long now) throws IOException {
        Map<String, Object> body = c.json();
        String account = Json.str(body, "account", "");
        String password = Json.str(body, "password", "");
        if (account.isEmpty()) {
            throw new Call.Status(400, "no account");
        }
        User user = null;
        for (User u : users.values()) {
            if (account.equalsIgnoreCase(u.account)) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.gid = String.valueOf(nextGid++);
            user.account = account;
            user.password = password;
            user.name = account.contains("@") ? account.substring(0, account.indexOf('@')) : account;
            user.created = now;
            users.put(user.gid, user);
        } else if (!user.password.equals(password)) {
            throw new Call.Status(403, "wrong password");
        }
        String token = newToken();
        tokens.put(token, user.gid);
        c.exchange.getResponseHeaders().add("Set-Cookie", "token=" + token + "; Path=/");
        c.json(200, Json.obj("user", userJson(user), "fullname", user.name, "membership", MEMBERSHIP));
    }

    private void uploadLocation(Call c, long now) throws IOException {
        User self = caller(c);
        if (!self.gid.equals(c.seg(2))) {
            throw new Call.Status(403, "not your location");
        }
        Map<String, Object> body = c.json();
        Object track = body.get("track");
        if (track instanceof List) {
            for (Object item : (List<?>) track) {
                @SuppressWarnings("unchecked")
                Map<String, Object> point = (Map<String, Object>) item;
                long lx = Json.num(point, "lx", self.lx), ly = Json.num(point, "ly", self.ly);
                if (self.updated != 0 && (self.lx != 0 || self.ly != 0)) {
                    self.mileageKm += km(self.lx, self.ly, lx, ly);
                }
                self.lx = lx;
                self.ly = ly;
                self.snaplx = Json.num(point, "snaplx", lx);
                self.snaply = Json.num(point, "snaply", ly);
                self.speed = Json.str(point, "speed", self.speed);
                self.updated = now;
            }
        }
        Object session = body.get("navisession");
        self.shareDest = session instanceof Map && ((Map<?, ?>) session).get("shareDest") != null ? ((Map<?, ?>) session).get("shareDest") : "";
        self.updated = now;

        long radius = Json.num(body, "radius", 250), count = Json.num(body, "count", 100);
        Map<String, Object> reply = Json.obj("pausers", usersNear(self, self.lx, self.ly, radius, count, now),
                "fbfriendsstatus", friendsOf(self, true, now),
                "paevents", eventsNear(self.lx, self.ly, radius, count, c.base()),
                "togetherCount", togetherCount(self.togetherCode), "togetherCode", self.togetherCode);
        if (self.notifications.size() > self.notificationsRead) {
            Map<String, Object> last = self.notifications.get(self.notifications.size() - 1);
            reply.put("lastnotification", Json.obj("paeventid", last.get("paeventid"), "msgstring", last.get("msgstring")));
        }
        c.json(200, reply);
    }

    private void recently(Call c) throws IOException {
        long count = c.longParam("count", 100);
        Map<String, Object> classdata = new LinkedHashMap<String, Object>();
        for (String category : CATEGORIES) {
            classdata.put(category, new ArrayList<Object>());
        }
        List<Event> all = new ArrayList<Event>(events.values());
        newestFirst(all);
        int total = 0;
        for (Event e : all) {
            String category = category(e.type);
            if (category != null && total < count) {
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) classdata.get(category);
                list.add(eventJson(e, false, c.base()));
                total++;
            }
        }
        c.json(200, Json.obj("totalcount", total, "classdata", classdata));
    }

    private void report(Call c, long now) throws IOException {
        User self = caller(c);
        Map<String, Object> body = c.json();
        Event e = new Event();
        e.id = nextEvent++;
        e.type = Json.str(body, "type", "");
        if (e.type.isEmpty()) {
            throw new Call.Status(400, "no type");
        }
        e.lx = Json.num(body, "lx", self.lx);
        e.ly = Json.num(body, "ly", self.ly);
        e.snaplx = Json.num(body, "snaplx", e.lx);
        e.snaply = Json.num(body, "snaply", e.ly);
        e.address = Json.str(body, "address", "");
        e.direction = Json.str(body, "direction", "");
        e.city = Json.str(body, "city", "");
        e.town = Json.str(body, "town", "");
        e.pathid = Json.str(body, "pathid", "");
        e.heading = Json.str(body, "heading", "");
        e.message = Json.str(body, "message", "");
        e.reporter = self.gid;
        e.created = now;
        events.put(e.id, e);
        self.reports++;
        c.json(200, Json.obj("paeventid", String.valueOf(e.id)));
    }

    private void eventAction(Call c) throws IOException {
        User self = caller(c);
        Event e = event(c.seg(2));
        String action = Json.str(c.json(), "action", "");
        if (action.equals("thanks")) {
            if (e.reporter.equals(self.gid)) {
                throw new Call.Status(403, "own event");
            }
            if (e.thanks.add(self.gid)) {
                self.thanksGiven++;
                User reporter = users.get(e.reporter);
                if (reporter != null) {
                    reporter.thanksReceived++;
                }
                notify(reporter, self, e, self.name + " thanked you for your report.");
            }
        } else if (action.equals("cancel")) {
            // The reporter's cancel removes the event at once; others need three voices.
            e.cancels.add(self.gid);
            if (e.reporter.equals(self.gid) || e.cancels.size() >= 3) {
                events.remove(e.id);
            }
        } else {
            throw new Call.Status(400, "unknown action " + action);
        }
        c.json(200, Json.obj("paeventid", String.valueOf(e.id), "getthankscount", e.thanks.size(), "active", events.containsKey(e.id)));
    }

    private static boolean matches(Place p, String query) {
        String text = (p.name + " " + p.addr + " " + p.city + " " + p.town + " " + p.category).toLowerCase();
        for (String word : query.toLowerCase().split("\\s+")) {
            if (!word.isEmpty() && !text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private List<Object> search(Call c, String category, String query) {
        final long lx = c.longParam("lx", 0), ly = c.longParam("ly", 0);
        double maxKm = c.longParam("d", 350);
        List<Place> found = new ArrayList<Place>();
        for (Place p : places) {
            if ((category == null || category.equals(p.category)) && (query == null || matches(p, query))
                    && km(lx, ly, p.lng, p.lat) <= maxKm) {
                found.add(p);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(km(lx, ly, a.lng, a.lat), km(lx, ly, b.lng, b.lat));
            }
        });
        int start = (int) c.longParam("start", 0), rows = (int) c.longParam("rows", 20);
        List<Object> page = new ArrayList<Object>();
        for (int i = start; i >= 0 && i < found.size() && page.size() < rows; i++) {
            Place p = found.get(i);
            page.add(Json.obj("name", p.name, "addr", p.addr, "city", p.city, "town", p.town, "tel", p.tel,
                    "lng", String.valueOf(p.lng), "lat", String.valueOf(p.lat), "_dist_", km(lx, ly, p.lng, p.lat),
                    "hits", p.hits));
        }
        return page;
    }

    /** A 96x96 JPEG: a head and shoulders on a colour taken from the gid and the icon id. */
    static byte[] picture(User u) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor(((u.gid + "/" + u.icon).hashCode() & 0xff) / 255f, 0.5f, 0.75f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
