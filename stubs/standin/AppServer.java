/*
 * Stand-in for the app's server (Url.https + the paths in com.norrolin.httpUtil.Url): a small working
 * replacement on the JDK's com.sun.net.httpserver, bound to the loopback address on a port the caller picks.
 * It answers every endpoint from /standin/server-data.json (accounts, organisation tree, vehicles with their
 * GPS points, hot spots and usual routes, alarms; times are offsets in seconds before now, and those under an
 * hour never fall before today's 00:00) and the request, and keeps tokens, fences, report intervals and
 * password changes in that data while it runs.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppServer {
    private static final String[] CAR_FIELDS = {"vehicle_id", "agency_id", "number_plate", "call_letter", "area",
            "telecom", "unittype", "plate_color", "sim_type", "unit_id", "mode_name", "vehicle_type", "is_online"};
    private static final List<String> CALLS = Arrays.asList("count/indexCount", "agency/queryRootNode",
            "agency/queryNodeListInfo", "count/queryVehicleInfo", "gps/queryAlarmCount", "gps/queryAlarmInfo",
            "user/updatePassword", "user/logout");
    private static final List<String> VEHICLE_CALLS = Arrays.asList("gps/queryNowGpsInfo", "gps/queryHistoryInfo",
            "count/queryVehicleHotPoint", "count/queryVehicleUsualRunRoad", "count/bindingFence",
            "count/unbindFence", "gps/setTimeReport");
    private static final long DAY = 86400000L;

    private final HttpServer server;
    private final JsonObject data;
    private long now, today, month; // set at the start of each request

    private AppServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on the loopback address; port 0 picks a free port. */
    public static AppServer start(int port) throws IOException {
        JsonObject data;
        try (Reader r = new InputStreamReader(AppServer.class.getResourceAsStream("/standin/server-data.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        AppServer app = new AppServer(http, data);
        http.createContext("/", app::handle);
        http.start();
        return app;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The live data: what the file holds plus the server's state (accounts[].token, .deviceToken and .password
     * as MD5; vehicles[].fence and .reportInterval). Requests change it under its own lock.
     */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("sag.server.port", "8005"));
        AppServer app = start(port);
        System.out.println("App server stand-in on http://"
                + app.server.getAddress().getAddress().getHostAddress() + ":" + app.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject out;
        try {
            JsonObject req = parse(body);
            synchronized (data) {
                out = answer(path, req);
            }
        } catch (RuntimeException e) {
            out = reply(false, "800001", "请求参数不正确", null);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    /** Reads the body leniently: single-quoted JSON, or the same URL-encoded. */
    private static JsonObject parse(String body) {
        if (!body.startsWith("{")) {
            body = URLDecoder.decode(body, StandardCharsets.UTF_8);
        }
        int i = body.indexOf('{');
        if (i < 0) {
            return new JsonObject();
        }
        JsonReader reader = new JsonReader(new StringReader(body.substring(i)));
        reader.setLenient(true);
        return JsonParser.parseReader(reader).getAsJsonObject();
    }

    private JsonObject answer(String path, JsonObject req) {
        Calendar c = Calendar.getInstance();
        now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        today = c.getTimeInMillis();
        c.set(Calendar.DAY_OF_MONTH, 1);
        month = c.getTimeInMillis();
        String call = path.startsWith("rzzlapp/") ? path.substring("rzzlapp/".length()) : "";
        if (call.equals("user/login")) {
            return login(req);
        }
        if (!CALLS.contains(call) && !VEHICLE_CALLS.contains(call)) {
            return null;
        }
        String token = str(req, "token");
        if (!md5(token + str(req, "timestamp")).equals(str(req, "sign"))) {
            return reply(false, "800002", "签名验证失败", null);
        }
        JsonObject account = null;
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (!token.isEmpty() && token.equals(str(a.getAsJsonObject(), "token"))) {
                account = a.getAsJsonObject();
            }
        }
        if (account == null) {
            return reply(false, "800003", "您的账号在别处登录或已退出，请重新登录", null);
        }
        switch (call) {
            case "count/indexCount":
                return indexCount(orgPath(req, account));
            case "agency/queryRootNode": {
                JsonObject agency = agency(nodeId(req, account));
                if (agency == null) {
                    return reply(false, "800001", "机构不存在", null);
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", num(agency, "id"));
                d.addProperty("text", str(agency, "name"));
                d.addProperty("parentnodeid", num(agency, "parentId"));
                return reply(true, "800000", "操作成功", d);
            }
            case "agency/queryNodeListInfo":
                return nodeList(nodeId(req, account));
            case "count/queryVehicleInfo":
                return vehicleList(req, account);
            case "gps/queryAlarmCount":
                return alarmCount(req, account);
            case "gps/queryAlarmInfo":
                return alarmList(req, account);
            case "user/updatePassword":
                if (!str(req, "oldPassword").equalsIgnoreCase(str(account, "password"))) {
                    return reply(false, "800004", "原密码不正确", null);
                }
                account.addProperty("password", str(req, "newPassword").toLowerCase());
                return reply(true, "800000", "密码修改成功", null);
            case "user/logout":
                account.remove("token");
                return reply(true, "800000", "退出成功", null);
            default: {
                JsonObject v = vehicle(str(req, "callLetter"));
                return v == null ? reply(false, "800001", "车辆不存在", null) : vehicleCall(call, req, v);
            }
        }
    }

    private JsonObject vehicleCall(String call, JsonObject req, JsonObject v) {
        JsonArray points = v.getAsJsonArray("points");
        switch (call) {
            case "gps/queryNowGpsInfo": {
                if (points.size() == 0) {
                    return reply(true, "800000", "此辆车没数据", null);
                }
                JsonArray p = points.get(points.size() - 1).getAsJsonArray();
                JsonObject d = new JsonObject();
                d.addProperty("locstate", str(v, "locstate"));
                d.addProperty("status", str(v, "status"));
                d.addProperty("course", p.get(4).getAsString());
                d.addProperty("gpstime", format(at(p.get(0).getAsLong())));
                d.addProperty("refAddress", str(v, "address"));
                d.add("lon", p.get(2));
                d.add("lat", p.get(1));
                return reply(true, "800000", "操作成功", d);
            }
            case "gps/queryHistoryInfo": {
                long start = time(req, "startTime", today);
                long end = time(req, "endTime", now);
                JsonArray list = new JsonArray();
                for (JsonElement e : points) {
                    JsonArray p = e.getAsJsonArray();
                    long t = at(p.get(0).getAsLong());
                    if (t >= start && t <= end) {
                        JsonObject d = new JsonObject();
                        d.add("lat", p.get(1));
                        d.add("lon", p.get(2));
                        d.addProperty("gpstime", format(t));
                        list.add(d);
                    }
                }
                return list.size() == 0 ? reply(false, "800001", "没有数据", null) : reply(true, "800000", "操作成功", list);
            }
            case "count/queryVehicleHotPoint":
                return listOf(v.getAsJsonArray("hotSpots").deepCopy());
            case "count/queryVehicleUsualRunRoad": {
                JsonArray list = new JsonArray();
                for (JsonElement e : v.getAsJsonArray("routes")) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    d.addProperty("callLetter", str(v, "call_letter"));
                    d.addProperty("numberPlate", str(v, "number_plate"));
                    list.add(d);
                }
                return listOf(list);
            }
            case "count/bindingFence": {
                if (v.has("fence")) {
                    return reply(false, "800005", "该车辆已绑定围栏", null);
                }
                JsonObject fence = new JsonObject();
                for (String k : new String[]{"lon", "lat", "pointRefer", "semiChannel", "telephone"}) {
                    fence.addProperty(k, str(req, k));
                }
                v.add("fence", fence);
                return reply(true, "800000", "围栏设置成功", null);
            }
            case "count/unbindFence":
                if (v.remove("fence") == null) {
                    return reply(false, "800006", "该车辆未绑定围栏", null);
                }
                return reply(true, "800000", "解绑成功", null);
            default: { // gps/setTimeReport
                int seconds = Integer.parseInt(str(req, "time"));
                if (seconds <= 0) {
                    return reply(false, "800001", "上报频率必须大于0", null);
                }
                v.addProperty("reportInterval", seconds);
                return reply(true, "800000", "修改成功", null);
            }
        }
    }

    private JsonObject login(JsonObject req) {
        String user = str(req, "userName");
        String password = str(req, "password");
        if (!md5(user + password + str(req, "timestamp")).equals(str(req, "sign"))) {
            return reply(false, "800002", "签名验证失败", null);
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (user.equals(str(a, "userName")) && password.equalsIgnoreCase(str(a, "password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                a.addProperty("token", token);
                a.addProperty("deviceToken", str(req, "deviceToken"));
                JsonObject agency = agency(num(a, "agencyId"));
                JsonObject d = new JsonObject();
                d.addProperty("userId", num(a, "userId"));
                d.addProperty("agencyId", num(a, "agencyId"));
                d.addProperty("agencyName", str(agency, "name"));
                d.addProperty("attributesPath", str(agency, "attributesPath"));
                d.addProperty("token", token);
                return reply(true, "800000", "登录成功", d);
            }
        }
        return reply(false, "800004", "用户名或密码错误", null);
    }

    private JsonObject indexCount(String path) {
        List<JsonObject> vs = vehicles(path);
        int online = 0, newThisMonth = 0, risk = 0, expired = 0, noGps = 0, settled = 0, hot = 0, routes = 0;
        for (JsonObject v : vs) {
            online += num(v, "is_online");
            newThisMonth += at(v.get("installAgo").getAsLong()) >= month ? 1 : 0;
            risk += num(v, "highRisk");
            expired += num(v, "expired");
            JsonArray points = v.getAsJsonArray("points");
            noGps += points.size() == 0 || at(points.get(points.size() - 1).getAsJsonArray().get(0).getAsLong())
                    < now - 5 * DAY ? 1 : 0;
            settled += v.has("settleAgo") && at(v.get("settleAgo").getAsLong()) >= month ? 1 : 0;
            hot += v.getAsJsonArray("hotSpots").size();
            routes += v.getAsJsonArray("routes").size();
        }
        JsonObject d = new JsonObject();
        StringBuilder names = new StringBuilder();
        for (JsonElement e : data.getAsJsonArray("agencies")) {
            JsonObject a = e.getAsJsonObject();
            if (path.startsWith(str(a, "attributesPath"))) {
                names.append(names.length() == 0 ? "" : "/").append(str(a, "name"));
                if (path.equals(str(a, "attributesPath"))) {
                    d.addProperty("agencyId", str(a, "id"));
                }
            }
        }
        d.addProperty("attributesPath", path);
        d.addProperty("treeNodePath", names.toString());
        d.addProperty("p_all_count", "" + vs.size());
        d.addProperty("p_online_count", "" + online);
        d.addProperty("p_offline_count", "" + (vs.size() - online));
        d.addProperty("p_curr_month_inc_online_count", "" + newThisMonth);
        d.addProperty("p_high_risk_count", "" + risk);
        d.addProperty("p_expired_time_count", "" + expired);
        d.addProperty("p_no_gps_last_5_day_count", "" + noGps);
        d.addProperty("p_curr_month_settle_count", "" + settled);
        d.addProperty("p_vehicle_hot_point_count", "" + hot);
        d.addProperty("p_vehicle_usual_runroda_count", "" + routes);
        return reply(true, "800000", "操作成功", d);
    }

    private JsonObject nodeList(int nodeId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("agencies")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "parentId") == nodeId) {
                boolean leaf = true;
                for (JsonElement child : data.getAsJsonArray("agencies")) {
                    leaf &= num(child.getAsJsonObject(), "parentId") != num(a, "id");
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", num(a, "id"));
                d.addProperty("text", str(a, "name"));
                d.addProperty("ischecked", false);
                d.addProperty("parentnodeid", nodeId);
                d.addProperty("isroot", "false");
                d.addProperty("attributespath", str(a, "attributesPath"));
                d.addProperty("isleaf", leaf);
                list.add(d);
            }
        }
        return listOf(list);
    }

    private JsonObject vehicleList(JsonObject req, JsonObject account) {
        List<JsonObject> online = new ArrayList<>(), offline = new ArrayList<>();
        for (JsonObject v : vehicles(orgPath(req, account))) {
            if (matches(v, str(req, "param"), true)) {
                (num(v, "is_online") == 1 ? online : offline).add(v);
            }
        }
        online.addAll(offline);
        JsonArray rows = new JsonArray();
        for (JsonObject v : page(online, req)) {
            JsonObject row = new JsonObject();
            for (String k : CAR_FIELDS) {
                row.add(k, v.get(k));
            }
            row.addProperty("agencyName", str(agency(num(v, "agency_id")), "name"));
            row.addProperty("fix_time", format(at(v.get("installAgo").getAsLong())));
            rows.add(row);
        }
        return reply(true, "800000", "操作成功", rows);
    }

    /** Alarms under the organisation path, of the vehicle (call letter or plate) and in the time window. */
    private List<JsonObject> alarms(JsonObject req, JsonObject account) {
        String path = orgPath(req, account);
        long start = time(req, "startTime", now - 3600000L);
        long end = time(req, "endTime", now);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            JsonObject v = vehicle(str(alarm, "call_letter"));
            long t = at(alarm.get("ago").getAsLong());
            if (v != null && str(agency(num(v, "agency_id")), "attributesPath").startsWith(path)
                    && matches(v, str(req, "callLetter"), false) && matches(v, str(req, "param"), true)
                    && t >= start && t <= end) {
                out.add(alarm);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("ago").getAsLong(), b.get("ago").getAsLong()));
        return out;
    }

    private JsonObject alarmCount(JsonObject req, JsonObject account) {
        List<JsonObject> alarms = alarms(req, account);
        JsonObject d = new JsonObject();
        d.addProperty("p_query_para", str(req, "callLetter"));
        d.addProperty("p_agency_path", orgPath(req, account));
        d.addProperty("startTime", str(req, "startTime"));
        d.addProperty("endTime", str(req, "endTime"));
        for (String field : data.getAsJsonObject("alarmTypes").keySet()) {
            JsonArray types = data.getAsJsonObject("alarmTypes").getAsJsonArray(field);
            int n = 0;
            for (JsonObject alarm : alarms) {
                n += types.contains(alarm.get("type")) ? 1 : 0;
            }
            d.addProperty(field, n);
        }
        return reply(true, "800000", "操作成功", d);
    }

    private JsonObject alarmList(JsonObject req, JsonObject account) {
        List<String> types = Arrays.asList(str(req, "alarmType").replace(" ", "").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject alarm : alarms(req, account)) {
            if (types.contains(str(alarm, "type"))) {
                found.add(alarm);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject alarm : page(found, req)) {
            JsonObject v = vehicle(str(alarm, "call_letter"));
            JsonObject row = new JsonObject();
            row.addProperty("agencyName", str(agency(num(v, "agency_id")), "name"));
            row.addProperty("plateNo", str(v, "number_plate"));
            row.addProperty("callLetter", str(v, "call_letter"));
            row.addProperty("gpstime2", format(at(alarm.get("ago").getAsLong())));
            row.addProperty("refer2", str(alarm, "address"));
            row.add("alarmType", alarm.get("type"));
            rows.add(row);
        }
        // a page past the end carries no datas, which the list reads as "all loaded"
        return reply(true, "800000", "操作成功", rows.size() == 0 ? null : rows);
    }

    // ---- helpers ----

    private static JsonObject reply(boolean success, String code, String message, JsonElement datas) {
        JsonObject o = new JsonObject();
        o.addProperty("success", String.valueOf(success));
        o.addProperty("returnCode", code); // the beans read either spelling
        o.addProperty("returncode", code);
        o.addProperty("message", message);
        if (datas != null) {
            o.add("datas", datas);
        }
        return o;
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        return reply(true, "800000", "操作成功", d);
    }

    /** Rows (page-1)*pageSize on, pageSize of them; page is 1-based. */
    private static <T> List<T> page(List<T> rows, JsonObject req) {
        int size = Integer.parseInt(str(req, "pageSize"));
        int from = Math.max(0, (Integer.parseInt(str(req, "page")) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** Empty text matches all; else the call letter or plate equals it (or contains it, when partial). */
    private static boolean matches(JsonObject v, String text, boolean partial) {
        String call = str(v, "call_letter").toUpperCase(), plate = str(v, "number_plate").toUpperCase();
        text = text.trim().toUpperCase();
        return text.isEmpty() || (partial ? call.contains(text) || plate.contains(text)
                : call.equals(text) || plate.equals(text));
    }

    private String orgPath(JsonObject req, JsonObject account) {
        String path = str(req, "attributesPath");
        return path.isEmpty() || path.equals("null") ? str(agency(num(account, "agencyId")), "attributesPath") : path;
    }

    private static int nodeId(JsonObject req, JsonObject account) {
        String id = str(req, "nodeId");
        return id.isEmpty() || id.equals("null") ? num(account, "agencyId") : Integer.parseInt(id);
    }

    private List<JsonObject> vehicles(String path) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (str(agency(num(v, "agency_id")), "attributesPath").startsWith(path)) {
                out.add(v);
            }
        }
        return out;
    }

    private JsonObject vehicle(String callLetter) {
        for (JsonElement e : data.getAsJsonArray("vehicles")) {
            if (str(e.getAsJsonObject(), "call_letter").equals(callLetter)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject agency(int id) {
        for (JsonElement e : data.getAsJsonArray("agencies")) {
            if (num(e.getAsJsonObject(), "id") == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The time of an offset; offsets under an hour are meant as today too, so they never fall before 00:00. */
    private long at(long secondsAgo) {
        long t = now - secondsAgo * 1000;
        return secondsAgo < 3600 ? Math.max(t, today) : t;
    }

    private static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    private static long time(JsonObject req, String key, long otherwise) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(req, key)).getTime();
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
