// Replacement of the app's backend for local runs and tests: not the real service; a small in-memory HTTP server.
package sgserver;

/*
 * Endpoints. Base http://127.0.0.1:PORT/api/ ; "value" is the URL query parameter value (URL-encoded JSON or
 * a plain value). Every answer is {"Code":"CodeSuccess","Message":<payload>} with HTTP 200, or a refusal
 * {"Code":<code>,"Message":<text in the AcceptLanguage>} with 401 CodeInvalidToken (unknown token: every
 * call but Auth/Login), 422 CodeNeedProfile / CodeNeedConfirm / CodeInvalidParams, 403 CodeForbiddenAccess,
 * 404 CodeError (unknown id or path), 405 CodeError (wrong method). Dates: "yyyy-MM-dd'T'HH:mm:ss" (UTC).
 * Headers: "Authorization: Token <token>", "AcceptLanguage: ro-RO|ru-RU" (texts answered in that language).
 *
 * | method      | path                           | value                                    | Message on success                           |
 * |-------------|--------------------------------|------------------------------------------|----------------------------------------------|
 * | GET         | Auth/Login                     | {DeviceType,Phone,DeviceID,Key,Code}     | "token" (Code = hex SHA-1 "Phone;DeviceID;Key"; unknown phone = new member) |
 * | GET         | Dictionary/Get                 | GTags                                    | [Tag]                                        |
 * | POST        | PhotoUpload/Post               | multipart part "value" (the file)        | {"Image":url,"Avatar":url}                   |
 * | POST        | Profile/Context                | {OsVersion,AppBuild}                     | the stored context                           |
 * | GET         | Profile/Get                    | -                                        | own Contact; 422 CodeNeedProfile / CodeNeedConfirm |
 * | POST        | Profile/Edit                   | {Image,Avatar,Name,Surname,Gender,Company,Position,Email,Tags:[Tag]} | 422 CodeNeedConfirm (a confirmed member: own Contact) |
 * | POST        | Profile/EditShort              | {Name,Surname,Company} (invited guest)   | own Contact (Guest true); 403 if not invited |
 * | GET         | Contact/List                   | {"TimeMark":N} (0 = all)                 | {"Contacts":[Contact changed after N],"TimeMark":M} |
 * | GET         | Contact/Get                    | ID                                       | Contact                                      |
 * | GET         | Secretary/Get                  | -                                        | the secretary's Contact                      |
 * | POST        | Contact/Favorite               | ID                                       | true/false (toggled)                         |
 * | POST        | Contact/Block                  | ID                                       | true/false (toggled)                         |
 * | POST        | Contact/Share                  | ID                                       | true (VCardSent)                             |
 * | POST        | Contact/Recommend              | ID                                       | [ids of recommenders] (guest: 403)           |
 * | POST        | Contact/Unrecommend            | ID                                       | [ids of recommenders] (guest: 403)           |
 * | GET         | Contact/Recommendations        | ID                                       | [ids of recommenders]                        |
 * | GET         | Message/List                   | {"ID":lastId}                            | [Message with ID > lastId, to or from caller] |
 * | POST        | Message/Delete                 | {"ID":[ids]} or {"Correspondent":id,"MaxID":id} | [ids hidden from the caller]          |
 * | POST        | Message/CreateJson             | body {InnerId,Text,InnerTime,To}         | [Message] (its ID and Create)                |
 * | GET         | News/GroupList                 | {ID:-1,Page,PageSize,IgnoreLanguage}     | [News] newest first (ID>0: that group)       |
 * | GET         | NewsGroup/List                 | {"ID":lastId}                            | [News] with id > lastId, oldest first        |
 * | GET         | News/GroupNews                 | {ID,Page,PageSize,Type,IgnoreLanguage}   | [header NewsDetails of the group, NewsDetails...] |
 * | POST        | NewsGroup/MarkRead             | {"ID":[ids]}                             | [ids marked read]                            |
 * | GET         | NewsGroup/UpdateList           | {"time_mark":"N"}                        | {"time_mark":M,"ids":[groups read after N]}  |
 * | POST        | NewsCategory/Exclude           | [category ids]                           | [excluded category ids]                      |
 * | GET         | NewsCategory/Exclude           | -                                        | [excluded category ids]                      |
 * | GET         | Organization/List              | -                                        | [Organization] (LocalizedString translations, RealmInt lists) |
 * | POST/DELETE | /os/api/organization/recommendation?user_id=&org_id= | -                  | [recommender ids of the organization] (user_id must be the caller; guest: 403) |
 * | GET         | /uploads/NAME                  | -  (no token)                            | the uploaded bytes                           |
 * Admin (no token, full paths):
 * | POST        | /admin/confirm?phone=P         | -                                        | the member's Contact (now confirmed)         |
 * | POST        | /admin/publish                 | body: news group (seed form)             | the stored group with its new id             |
 * | POST        | /admin/message?from=ID&phone=P&text=T | -                                 | the Message (from contact ID to member P)    |
 * | GET         | /admin/state                   | -                                        | the whole state as JSON                      |
 * | POST        | /admin/reset                   | -                                        | re-seeded                                    |
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The server: {@link #start}, {@link #stop}, {@link #reset}; all requests run one at a time on the state. */
public final class Server {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static HttpServer http;
    private static ExecutorService pool;
    private static Store store;

    private Server() {
    }

    /** Starts on 127.0.0.1 (port 0 = any free port) with the seeded state; answers the port. */
    public static int start(int port) {
        synchronized (LOCK) {
            stop();
            store = Store.load(seedPath());
            try {
                http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
            http.createContext("/", Server::handle);
            pool = Executors.newFixedThreadPool(4);
            http.setExecutor(pool);
            http.start();
            return http.getAddress().getPort();
        }
    }

    public static void stop() {
        synchronized (LOCK) {
            if (http != null) {
                http.stop(0);
                pool.shutdownNow();
                http = null;
            }
        }
    }

    /** Re-seeds the state (tokens and uploads are dropped too). */
    public static void reset() {
        synchronized (LOCK) {
            store = Store.load(seedPath());
        }
    }

    public static void main(String[] args) {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("sgserver: http://127.0.0.1:" + port + "/api/ (seed " + seedPath() + ")");
    }

    private static String seedPath() {
        return System.getProperty("sg.seed", "stubs/server/seed.json");
    }

    // ---------------------------------------------------------------- request handling

    private static void handle(HttpExchange ex) {
        String lang = "ro";
        try {
            String accept = ex.getRequestHeaders().getFirst("AcceptLanguage");
            if (accept == null) {
                accept = ex.getRequestHeaders().getFirst("Accept-Language");
            }
            if (accept != null && accept.length() >= 2) {
                lang = accept.substring(0, 2).toLowerCase(Locale.ROOT);
            }
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = read(ex.getRequestBody());
            if (path.startsWith("/uploads/")) {
                Store.Upload u;
                synchronized (LOCK) {
                    u = store.uploads.get(path.substring("/uploads/".length()));
                }
                if (u == null) {
                    throw new Store.Failure(404, "CodeError", "no upload");
                }
                send(ex, 200, u.type, u.data);
                return;
            }
            JsonElement message;
            synchronized (LOCK) {
                message = route(ex, path, query, body, lang);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("Code", "CodeSuccess");
            answer.add("Message", message);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Store.Failure f) {
            refuse(ex, f.status, f.code, f.getMessage(), lang);
        } catch (RuntimeException | IOException e) {
            refuse(ex, 500, "CodeError", String.valueOf(e), lang);
        }
    }

    private static JsonElement route(HttpExchange ex, String path, Map<String, String> query, byte[] body, String lang) {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        if (path.startsWith("/admin/")) {
            return admin(method, path.substring("/admin/".length()), query, body, lang);
        }
        String name;
        if (path.equalsIgnoreCase("/os/api/organization/recommendation")) {
            name = "organization/recommendation";
        } else if (path.startsWith("/api/")) {
            name = path.substring("/api/".length()).toLowerCase(Locale.ROOT);
        } else {
            throw new Store.Failure(404, "CodeError", "no path " + path);
        }
        JsonElement value = query.containsKey("value") ? parse(query.get("value")) : null;
        if (name.equals("auth/login")) {
            need(method, "GET");
            return new JsonPrimitive(store.login(value));
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Token") ? auth.substring("Token".length()).trim() : null;
        Store.Member me = store.byToken(token);
        switch (name) {
            case "dictionary/get":
                need(method, "GET");
                return store.tagList(value, lang);
            case "photoupload/post":
                need(method, "POST");
                return upload(ex, body);
            case "profile/context":
                need(method, "POST");
                me.context = Store.obj(value);
                return me.context;
            case "profile/get":
                need(method, "GET");
                return store.profile(me, lang);
            case "profile/edit":
                need(method, "POST");
                return store.editProfile(me, value, lang);
            case "profile/editshort":
                need(method, "POST");
                return store.editShort(me, value, lang);
            case "contact/list":
                need(method, "GET");
                return store.contactList(me, value, lang);
            case "contact/get":
                need(method, "GET");
                return store.contact(store.other(me, value), me, lang);
            case "secretary/get":
                need(method, "GET");
                return store.secretary(me, lang);
            case "contact/favorite":
                need(method, "POST");
                return new JsonPrimitive(store.toggle(me, me.favorites, value));
            case "contact/block":
                need(method, "POST");
                return new JsonPrimitive(store.toggle(me, me.blocked, value));
            case "contact/share":
                need(method, "POST");
                return new JsonPrimitive(store.share(me, value));
            case "contact/recommend":
            case "contact/unrecommend":
                need(method, "POST");
                return store.recommend(me, value, name.equals("contact/recommend"));
            case "contact/recommendations":
                need(method, "GET");
                return store.recommendations(value);
            case "message/list":
                need(method, "GET");
                return store.messageList(me, value);
            case "message/delete":
                need(method, "POST");
                return store.deleteMessages(me, value);
            case "message/createjson":
                need(method, "POST");
                return store.createMessage(me, parse(new String(body, StandardCharsets.UTF_8)));
            case "news/grouplist":
                need(method, "GET");
                return store.groupList(me, value, lang);
            case "newsgroup/list":
                need(method, "GET");
                return store.publishedList(me, value, lang);
            case "news/groupnews":
                need(method, "GET");
                return store.groupNews(value, lang);
            case "newsgroup/markread":
                need(method, "POST");
                return store.markRead(me, value);
            case "newsgroup/updatelist":
                need(method, "GET");
                return store.readSince(me, value);
            case "newscategory/exclude":
                return store.exclude(me, method.equals("POST") ? value : null);
            case "organization/list":
                need(method, "GET");
                return store.organizationList();
            case "organization/recommendation":
                if (!method.equals("DELETE")) {
                    need(method, "POST");
                }
                return store.recommendOrganization(me, query.get("user_id"), query.get("org_id"), method.equals("POST"));
            default:
                throw new Store.Failure(404, "CodeError", "no endpoint " + name);
        }
    }

    private static JsonElement admin(String method, String action, Map<String, String> query, byte[] body, String lang) {
        switch (action) {
            case "confirm":
                need(method, "POST");
                return store.confirm(String.valueOf(query.get("phone")), lang);
            case "publish":
                need(method, "POST");
                return store.publish(parse(new String(body, StandardCharsets.UTF_8)));
            case "message": {
                need(method, "POST");
                Store.Member to = store.byPhone(String.valueOf(query.get("phone")));
                Store.Member from = store.members.get(Store.intOf(parse(query.get("from")), "from"));
                if (to == null || from == null || from == to) {
                    throw new Store.Failure(404, "CodeError", "from, phone");
                }
                return store.message(store.addMessage(from.id, to.id, String.valueOf(query.get("text"))));
            }
            case "state": {
                need(method, "GET");
                JsonObject state = GSON.toJsonTree(store).getAsJsonObject();
                JsonArray uploads = new JsonArray();
                for (String n : store.uploads.keySet()) {
                    uploads.add(n);
                }
                state.add("uploads", uploads);
                return state;
            }
            case "reset":
                need(method, "POST");
                store = Store.load(seedPath());
                return new JsonPrimitive(true);
            default:
                throw new Store.Failure(404, "CodeError", "no admin path " + action);
        }
    }

    /** The multipart part named "value" is the file. */
    private static JsonElement upload(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            throw new Store.Failure(422, "CodeInvalidParams", "multipart expected");
        }
        byte[] delim = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            if (Pattern.compile("[; ]name=\"value\"").matcher(head).find()) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                String fileName = f.find() ? f.group(1) : null;
                String partType = t.find() ? t.group(1).trim() : null;
                if (partType == null || partType.equals("application/octet-stream")) {
                    String guess = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
                    partType = guess != null ? guess : "image/jpeg";
                }
                byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
                String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/uploads/";
                return store.upload(fileName, partType, data, base);
            }
            pos = next;
        }
        throw new Store.Failure(422, "CodeInvalidParams", "no part named value");
    }

    // ---------------------------------------------------------------- plumbing

    private static void need(String method, String expected) {
        if (!method.equals(expected)) {
            throw new Store.Failure(405, "CodeError", method + " not allowed, use " + expected);
        }
    }

    /** JSON if it parses, else the plain text as a JSON string. */
    private static JsonElement parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException e) {
            return new JsonPrimitive(s);
        }
    }

    private static void refuse(HttpExchange ex, int status, String code, String detail, String lang) {
        String text;
        synchronized (LOCK) {
            text = store == null ? code : store.errorText(code, lang);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Code", code);
        answer.addProperty("Message", detail == null ? text : text + " (" + detail + ")");
        if (status == 401) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Token");
        }
        try {
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) {
                out.write(data);
            }
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
