// Replacement of the app's backend for local runs and tests: not the real service; in-memory state seeded from seed.json.
package sgserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The server's state and rules. Not thread-safe: the caller serializes all calls.
 * Every change of a record takes a new value of {@link #clock} as that record's change mark.
 */
final class Store {

    /** A refusal: HTTP status and the answer's Code. */
    static final class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String detail) {
            super(detail);
            this.status = status;
            this.code = code;
        }
    }

    static final class Member {
        int id;
        String phone;
        /** Contact keys (Name, Surname, ...; Tags as tag ids); null while the member has no profile. */
        JsonObject profile;
        boolean confirmed, guest, secretary, mrOne, open, baned;
        long mark;
        String deviceId;
        JsonObject context;
        Set<Integer> favorites = new LinkedHashSet<>(), blocked = new LinkedHashSet<>(), vcards = new LinkedHashSet<>();
        Set<Integer> recommendedBy = new LinkedHashSet<>();
        List<Integer> excluded = new ArrayList<>();
        /** Change marks of this member's flags on other contacts, by contact id. */
        Map<Integer, Long> relMarks = new HashMap<>();
        /** Read news groups: group id to the mark of the read. */
        Map<Integer, Long> readNews = new LinkedHashMap<>();
    }

    static final class Msg {
        int id, from, to;
        String text, subject, attachment, innerId, innerTime, create;
        Set<Integer> deletedFor = new HashSet<>();
    }

    static final class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    static final String[] PROFILE_KEYS = {"Name", "Surname", "BirthDate", "Gender", "Education", "Company", "Position",
            "Email", "Avatar", "Image", "Bio"};
    private static final Set<String> LOCALES = new HashSet<>(java.util.Arrays.asList("ro", "ru", "en"));

    long clock;
    int nextMember, nextMessage, nextGroup, nextDetail, nextUpload;
    final Map<Integer, Member> members = new TreeMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    JsonArray tags, categories;
    final Map<Integer, JsonObject> groups = new TreeMap<>();
    final Map<Long, JsonObject> organizations = new TreeMap<>();
    JsonObject errorTexts;
    final transient Map<String, Upload> uploads = new LinkedHashMap<>();

    // ---------------------------------------------------------------- seed

    static Store load(String path) {
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + path, e);
        }
    }

    private Store(JsonObject seed) {
        tags = seed.getAsJsonArray("tags");
        categories = seed.getAsJsonArray("newsCategories");
        errorTexts = seed.getAsJsonObject("errorTexts");
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.id = o.get("ID").getAsInt();
            m.phone = o.get("Phone").getAsString();
            m.profile = o.has("Profile") ? o.getAsJsonObject("Profile").deepCopy() : null;
            m.confirmed = flag(o, "Confirmed");
            m.guest = flag(o, "Guest");
            m.secretary = flag(o, "Secretary");
            m.mrOne = flag(o, "MrOne");
            m.open = flag(o, "Open");
            m.baned = flag(o, "Baned");
            m.favorites.addAll(ints(o.get("Favorites")));
            m.blocked.addAll(ints(o.get("Blocked")));
            m.vcards.addAll(ints(o.get("VCards")));
            m.recommendedBy.addAll(ints(o.get("RecommendedBy")));
            m.excluded.addAll(ints(o.get("Excluded")));
            m.mark = ++clock;
            for (int g : ints(o.get("ReadNews"))) {
                m.readNews.put(g, ++clock);
            }
            members.put(m.id, m);
            nextMember = Math.max(nextMember, m.id);
        }
        for (JsonElement e : seed.getAsJsonArray("newsGroups")) {
            addGroup(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("organizations")) {
            organizations.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            Msg m = new Msg();
            m.id = o.get("ID").getAsInt();
            m.from = o.get("From").getAsInt();
            m.to = o.get("To").getAsInt();
            m.text = str(o, "Text");
            m.create = str(o, "Create");
            m.innerTime = m.create;
            m.innerId = UUID.randomUUID().toString(); // as the sender's app gave it
            messages.add(m);
            nextMessage = Math.max(nextMessage, m.id);
        }
    }

    private JsonObject addGroup(JsonObject g) {
        if (!g.has("id")) {
            g.addProperty("id", ++nextGroup);
        }
        if (!g.has("date")) {
            g.addProperty("date", now());
        }
        JsonArray details = g.has("details") ? g.getAsJsonArray("details") : new JsonArray();
        for (JsonElement d : details) {
            if (!d.getAsJsonObject().has("id")) {
                d.getAsJsonObject().addProperty("id", ++nextDetail);
            }
            nextDetail = Math.max(nextDetail, d.getAsJsonObject().get("id").getAsInt());
        }
        g.add("details", details);
        int id = g.get("id").getAsInt();
        nextGroup = Math.max(nextGroup, id);
        groups.put(id, g);
        return g;
    }

    // ---------------------------------------------------------------- auth and profile

    String login(JsonElement value) {
        JsonObject v = obj(value);
        String phone = need(v, "Phone"), device = need(v, "DeviceID"), key = need(v, "Key"), code = need(v, "Code");
        if (!sha1Hex(phone + ";" + device + ";" + key).equalsIgnoreCase(code)) {
            throw new Failure(422, "CodeInvalidParams", "Code");
        }
        if (!phone.matches("\\+?[0-9 ()-]{6,20}")) {
            throw new Failure(422, "CodeInvalidParams", "Phone");
        }
        Member m = byPhone(phone);
        if (m == null) {
            m = new Member();
            m.id = ++nextMember;
            m.phone = phone;
            m.mark = ++clock;
            members.put(m.id, m);
        }
        if (m.baned) {
            throw new Failure(403, "CodeForbiddenAccess", "banned");
        }
        m.deviceId = device;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.id);
        return token;
    }

    Member byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new Failure(401, "CodeInvalidToken", null);
        }
        return members.get(id);
    }

    /** The member with this phone, compared by digits only ("+373 60..." = "37360..."). */
    Member byPhone(String phone) {
        String digits = phone.replaceAll("\\D", "");
        for (Member m : members.values()) {
            if (m.phone.replaceAll("\\D", "").equals(digits)) {
                return m;
            }
        }
        return null;
    }

    JsonObject profile(Member me, String lang) {
        if (me.profile == null && !me.guest) {
            throw new Failure(422, "CodeNeedProfile", null);
        }
        if (!me.confirmed && !me.guest) {
            throw new Failure(422, "CodeNeedConfirm", null);
        }
        JsonObject contact = contact(me, me, lang);
        if (me.profile == null) { // an invited member is asked for the short profile
            contact.addProperty("Name", "");
            contact.addProperty("Surname", "");
        }
        return contact;
    }

    /** Full profile: a new member then waits for the secretary; a confirmed member's profile is updated. */
    JsonObject editProfile(Member me, JsonElement value, String lang) {
        JsonObject v = obj(value);
        JsonObject p = me.profile == null ? new JsonObject() : me.profile;
        need(v, "Name");
        need(v, "Surname");
        if (v.has("Gender") && !v.get("Gender").isJsonNull()
                && !v.get("Gender").getAsString().matches("male|female")) {
            throw new Failure(422, "CodeInvalidParams", "Gender");
        }
        for (String k : PROFILE_KEYS) {
            if (v.has(k)) {
                p.add(k, v.get(k));
            }
        }
        JsonArray tagIds = new JsonArray();
        for (JsonElement t : v.has("Tags") && v.get("Tags").isJsonArray() ? v.getAsJsonArray("Tags") : new JsonArray()) {
            String id = t.isJsonObject() ? str(t.getAsJsonObject(), "ID") : t.getAsString();
            if (tag(id) == null) {
                throw new Failure(422, "CodeInvalidParams", "Tags: " + id);
            }
            tagIds.add(id);
        }
        p.add("Tags", tagIds);
        me.profile = p;
        me.mark = ++clock;
        if (me.confirmed && !me.guest) {
            return contact(me, me, lang);
        }
        me.guest = false;
        me.confirmed = false;
        throw new Failure(422, "CodeNeedConfirm", null);
    }

    /** Short profile of an invited member (guest access). */
    JsonObject editShort(Member me, JsonElement value, String lang) {
        if (!me.guest) {
            throw new Failure(403, "CodeForbiddenAccess", "not invited");
        }
        JsonObject v = obj(value);
        JsonObject p = me.profile == null ? new JsonObject() : me.profile;
        p.addProperty("Name", need(v, "Name"));
        p.addProperty("Surname", need(v, "Surname"));
        p.addProperty("Company", str(v, "Company"));
        me.profile = p;
        me.mark = ++clock;
        return contact(me, me, lang);
    }

    /** The secretary confirms a member (admin path). */
    JsonObject confirm(String phone, String lang) {
        Member m = byPhone(phone);
        if (m == null) {
            throw new Failure(404, "CodeError", "no member " + phone);
        }
        if (m.profile == null) {
            throw new Failure(422, "CodeNeedProfile", phone);
        }
        m.confirmed = true;
        m.mark = ++clock;
        return contact(m, m, lang);
    }

    // ---------------------------------------------------------------- contacts

    JsonObject contact(Member c, Member viewer, String lang) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", c.id);
        for (String k : PROFILE_KEYS) {
            o.add(k, c.profile != null && c.profile.has(k) ? c.profile.get(k) : JsonNull.INSTANCE);
        }
        o.addProperty("Phone", c.phone);
        boolean other = viewer != c;
        o.addProperty("Favorite", other && viewer.favorites.contains(c.id));
        o.addProperty("Blocked", other && viewer.blocked.contains(c.id));
        o.addProperty("VCardSent", other && viewer.vcards.contains(c.id));
        o.addProperty("Guest", c.guest);
        o.addProperty("Deleted", false);
        o.addProperty("Baned", c.baned);
        o.addProperty("WaitForBlock", false);
        o.addProperty("Open", c.open);
        o.addProperty("Secretary", c.secretary);
        o.addProperty("MrOne", c.mrOne);
        o.addProperty("WaitForConfirmation", !c.confirmed && !c.guest);
        JsonArray t = new JsonArray();
        for (JsonElement id : c.profile != null && c.profile.has("Tags") ? c.profile.getAsJsonArray("Tags") : new JsonArray()) {
            JsonObject tag = tag(id.getAsString());
            if (tag != null) {
                t.add(localized(tag, lang));
            }
        }
        o.add("Tags", t);
        return o;
    }

    /** Members that others see: with a profile, and confirmed or a guest. */
    private static boolean visible(Member c) {
        return c.profile != null && (c.confirmed || c.guest);
    }

    Member other(Member me, JsonElement value) {
        int id = intOf(value, "ID");
        Member c = members.get(id);
        if (c == null || !visible(c)) {
            throw new Failure(404, "CodeError", "no contact " + id);
        }
        if (c == me) {
            throw new Failure(422, "CodeInvalidParams", "own id");
        }
        return c;
    }

    JsonObject contactList(Member me, JsonElement value, String lang) {
        long since = value == null || value.isJsonNull() ? 0 : (long) intOf(value, "TimeMark");
        JsonArray list = new JsonArray();
        for (Member c : members.values()) {
            Long rel = me.relMarks.get(c.id);
            if (c != me && visible(c) && Math.max(c.mark, rel == null ? 0 : rel) > since) {
                list.add(contact(c, me, lang));
            }
        }
        JsonObject o = new JsonObject();
        o.add("Contacts", list);
        o.addProperty("TimeMark", clock);
        return o;
    }

    JsonObject secretary(Member me, String lang) {
        for (Member c : members.values()) {
            if (c.secretary) {
                return contact(c, me, lang);
            }
        }
        throw new Failure(404, "CodeError", "no secretary");
    }

    /** Flips the caller's flag (favorites or blocked) on a contact; answers the new state. */
    boolean toggle(Member me, Set<Integer> flags, JsonElement value) {
        Member c = other(me, value);
        boolean on = !flags.remove(c.id);
        if (on) {
            flags.add(c.id);
        }
        me.relMarks.put(c.id, ++clock);
        return on;
    }

    boolean share(Member me, JsonElement value) {
        Member c = other(me, value);
        me.vcards.add(c.id);
        me.relMarks.put(c.id, ++clock);
        return true;
    }

    JsonArray recommend(Member me, JsonElement value, boolean on) {
        if (me.guest) {
            throw new Failure(403, "CodeForbiddenAccess", "guest");
        }
        Member c = other(me, value);
        if (on) {
            c.recommendedBy.add(me.id);
        } else {
            c.recommendedBy.remove(me.id);
        }
        return ids(c.recommendedBy);
    }

    JsonArray recommendations(JsonElement value) {
        int id = intOf(value, "ID");
        Member c = members.get(id);
        if (c == null || !visible(c)) {
            throw new Failure(404, "CodeError", "no contact " + id);
        }
        return ids(c.recommendedBy);
    }

    // ---------------------------------------------------------------- messages

    JsonObject message(Msg m) {
        JsonObject o = new JsonObject();
        o.addProperty("ID", m.id);
        o.addProperty("Create", m.create);
        o.addProperty("InnerTime", m.innerTime);
        o.addProperty("InnerId", m.innerId);
        o.addProperty("Attachment", m.attachment);
        o.addProperty("Text", m.text);
        o.addProperty("Subject", m.subject);
        o.addProperty("From", m.from);
        o.addProperty("FromName", fullName(members.get(m.from)));
        o.addProperty("fromImage", profileText(members.get(m.from), "Image"));
        o.addProperty("To", m.to);
        o.addProperty("ToName", fullName(members.get(m.to)));
        o.addProperty("toImage", profileText(members.get(m.to), "Image"));
        o.addProperty("Delete", false);
        return o;
    }

    JsonArray messageList(Member me, JsonElement value) {
        long after = value == null || value.isJsonNull() ? 0 : (long) intOf(value, "ID");
        List<JsonObject> found = new ArrayList<>();
        for (Msg m : messages) {
            if ((m.from == me.id || m.to == me.id) && m.id > after && !m.deletedFor.contains(me.id)) {
                found.add(message(m));
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            o.addProperty("RowNum", list.size() + 1);
            o.addProperty("Count", found.size());
            list.add(o);
        }
        return list;
    }

    /** value {"ID":[ids]} or {"Correspondent":id,"MaxID":id}: hides those messages from the caller. */
    JsonArray deleteMessages(Member me, JsonElement value) {
        JsonObject v = obj(value);
        Set<Integer> ids = new HashSet<>(ints(v.get("ID")));
        Integer peer = v.has("Correspondent") ? v.get("Correspondent").getAsInt() : null;
        long max = v.has("MaxID") ? v.get("MaxID").getAsLong() : -1;
        JsonArray deleted = new JsonArray();
        for (Msg m : messages) {
            boolean mine = m.from == me.id || m.to == me.id;
            int otherId = m.from == me.id ? m.to : m.from;
            if (mine && (ids.contains(m.id) || (peer != null && otherId == peer && m.id <= max))
                    && m.deletedFor.add(me.id)) {
                deleted.add(m.id);
            }
        }
        return deleted;
    }

    /** Stores a message from the caller (body {InnerId,Text,InnerTime,To}); a repeated InnerId gives the stored one. */
    JsonArray createMessage(Member me, JsonElement value) {
        JsonObject v = obj(value);
        String innerId = str(v, "InnerId");
        for (Msg m : messages) {
            if (innerId != null && innerId.equals(m.innerId) && m.from == me.id) {
                return one(message(m));
            }
        }
        Member to = members.get(intOf(v.get("To"), "To"));
        if (to == null || to == me || !(visible(to) || to.secretary)) {
            throw new Failure(404, "CodeError", "no recipient");
        }
        if (to.blocked.contains(me.id)) {
            throw new Failure(403, "CodeForbiddenAccess", "blocked");
        }
        Msg m = addMessage(me.id, to.id, need(v, "Text"));
        m.innerId = innerId;
        m.innerTime = str(v, "InnerTime");
        return one(message(m));
    }

    Msg addMessage(int from, int to, String text) {
        Msg m = new Msg();
        m.id = ++nextMessage;
        m.from = from;
        m.to = to;
        m.text = text;
        m.create = now();
        m.innerTime = m.create;
        m.innerId = UUID.randomUUID().toString();
        messages.add(m);
        return m;
    }

    // ---------------------------------------------------------------- news

    private JsonObject news(JsonObject g, Member me, String lang, int row, int count) {
        int id = g.get("id").getAsInt();
        int cat = g.get("category_id").getAsInt();
        boolean read = me.readNews.containsKey(id);
        JsonObject n = new JsonObject();
        n.addProperty("id", id);
        n.addProperty("date", str(g, "date"));
        n.addProperty("caption", tr(g.get("caption"), lang));
        n.addProperty("news", tr(g.get("news"), lang));
        n.addProperty("isRead", read);
        n.addProperty("read", read);
        n.addProperty("category_id", cat);
        n.addProperty("category_name", categoryName(cat, lang));
        n.addProperty("lang", "ru".equals(lang) ? 2 : 1);
        n.add("mdcontent", JsonNull.INSTANCE);
        n.addProperty("type", g.has("type") ? g.get("type").getAsInt() : 0);
        n.addProperty("typename", tr(g.get("typename"), lang));
        n.addProperty("RowNum", row);
        n.addProperty("\u0441ount", count);
        return n;
    }

    private String categoryName(int id, String lang) {
        for (JsonElement c : categories) {
            if (c.getAsJsonObject().get("id").getAsInt() == id) {
                return tr(c.getAsJsonObject().get("name"), lang);
            }
        }
        return null;
    }

    /** value {ID,Page,PageSize,IgnoreLanguage}: groups newest first, paged; ID > 0 picks one group. */
    JsonArray groupList(Member me, JsonElement value, String lang) {
        JsonObject v = obj(value);
        int id = v.has("ID") ? v.get("ID").getAsInt() : -1;
        boolean any = v.has("IgnoreLanguage") && v.get("IgnoreLanguage").getAsBoolean();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if ((id <= 0 || g.get("id").getAsInt() == id) && (any || hasLang(g.get("caption"), lang))) {
                found.add(0, g);
            }
        }
        return newsPage(found, v, me, lang);
    }

    /** value {ID}: published groups after that id, oldest first. */
    JsonArray publishedList(Member me, JsonElement value, String lang) {
        long after = value == null || value.isJsonNull() ? 0 : (long) intOf(value, "ID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : groups.values()) {
            if (g.get("id").getAsInt() > after) {
                found.add(g);
            }
        }
        return newsPage(found, new JsonObject(), me, lang);
    }

    private JsonArray newsPage(List<JsonObject> found, JsonObject v, Member me, String lang) {
        JsonArray list = new JsonArray();
        int[] range = page(v, found.size());
        for (int i = range[0]; i < range[1]; i++) {
            list.add(news(found.get(i), me, lang, i + 1, found.size()));
        }
        return list;
    }

    /** value {ID,Page,PageSize,Type,IgnoreLanguage}: the group as a header entry, then its details (paged). */
    JsonArray groupNews(JsonElement value, String lang) {
        JsonObject v = obj(value);
        int id = intOf(v, "ID");
        JsonObject g = groups.get(id);
        if (g == null) {
            throw new Failure(404, "CodeError", "no news group " + id);
        }
        JsonObject head = new JsonObject();
        head.addProperty("id", id);
        head.addProperty("groupID", id);
        head.addProperty("caption", tr(g.get("caption"), lang));
        head.addProperty("news", tr(g.get("news"), lang));
        head.addProperty("date", str(g, "date"));
        head.addProperty("type", g.has("type") ? g.get("type").getAsInt() : 0);
        JsonArray list = one(head);
        JsonArray details = g.getAsJsonArray("details");
        int[] range = page(v, details.size());
        for (int i = range[0]; i < range[1]; i++) {
            JsonObject d = details.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", d.get("id").getAsInt());
            o.addProperty("groupID", id);
            for (String k : new String[]{"picture", "requestmessage", "news", "caption", "url", "url_title"}) {
                o.addProperty(k, tr(d.get(k), lang));
            }
            o.addProperty("date", d.has("date") ? str(d, "date") : str(g, "date"));
            o.addProperty("type", d.has("type") ? d.get("type").getAsInt() : 0);
            list.add(o);
        }
        return list;
    }

    JsonArray markRead(Member me, JsonElement value) {
        JsonArray marked = new JsonArray();
        for (int id : ints(obj(value).get("ID"))) {
            if (groups.containsKey(id)) {
                if (!me.readNews.containsKey(id)) {
                    me.readNews.put(id, ++clock);
                }
                marked.add(id);
            }
        }
        return marked;
    }

    /** value {"time_mark":"N"}: {"time_mark":M,"ids":[groups the member read after N]}. */
    JsonObject readSince(Member me, JsonElement value) {
        JsonObject v = value == null || value.isJsonNull() ? new JsonObject() : obj(value);
        long since = 0;
        try {
            since = v.has("time_mark") ? Long.parseLong(v.get("time_mark").getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            throw new Failure(422, "CodeInvalidParams", "time_mark");
        }
        JsonArray ids = new JsonArray();
        for (Map.Entry<Integer, Long> e : me.readNews.entrySet()) {
            if (e.getValue() > since) {
                ids.add(e.getKey());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("time_mark", clock);
        o.add("ids", ids);
        return o;
    }

    /** POST with value [ids] sets the excluded categories; either way answers them. */
    JsonArray exclude(Member me, JsonElement value) {
        if (value != null && !value.isJsonNull()) {
            if (!value.isJsonArray()) {
                throw new Failure(422, "CodeInvalidParams", "value");
            }
            me.excluded = new ArrayList<>(ints(value));
        }
        return ids(me.excluded);
    }

    /** A news group published by the admin (seed form). */
    JsonObject publish(JsonElement body) {
        JsonObject g = obj(body);
        g.remove("id");
        if (!g.has("caption") || !g.has("category_id")) {
            throw new Failure(422, "CodeInvalidParams", "caption, category_id");
        }
        return addGroup(g);
    }

    // ---------------------------------------------------------------- organizations

    JsonArray organizationList() {
        JsonArray list = new JsonArray();
        for (JsonObject o : organizations.values()) {
            list.add(realmForm(o));
        }
        return list;
    }

    /** Seed form to the models' form: {"ro":..,"ru":..} becomes a LocalizedString, int lists RealmInt lists. */
    private static JsonElement realmForm(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject(), out = new JsonObject();
            if (o.size() > 0 && LOCALES.containsAll(o.keySet())) {
                JsonArray tr = new JsonArray();
                for (Map.Entry<String, JsonElement> t : o.entrySet()) {
                    JsonObject s = new JsonObject();
                    s.addProperty("locale", t.getKey());
                    s.add("value", t.getValue());
                    tr.add(s);
                }
                out.add("translations", tr);
                return out;
            }
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                if (f.getKey().equals("employees") || f.getKey().equals("recommendations")) {
                    JsonArray ints = new JsonArray();
                    for (int i : ints(f.getValue())) {
                        JsonObject r = new JsonObject();
                        r.addProperty("value", i);
                        ints.add(r);
                    }
                    out.add(f.getKey(), ints);
                } else {
                    out.add(f.getKey(), realmForm(f.getValue()));
                }
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(realmForm(x));
            }
            return out;
        }
        return e;
    }

    /** POST or DELETE organization/recommendation?user_id=&org_id=: answers the organization's recommenders. */
    JsonArray recommendOrganization(Member me, String userId, String orgId, boolean on) {
        long org, user;
        try {
            org = Long.parseLong(orgId);
            user = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            throw new Failure(422, "CodeInvalidParams", "user_id, org_id");
        }
        if (me.guest || user != me.id) {
            throw new Failure(403, "CodeForbiddenAccess", "user_id");
        }
        JsonObject o = organizations.get(org);
        if (o == null) {
            throw new Failure(404, "CodeError", "no organization " + org);
        }
        Set<Integer> recs = new LinkedHashSet<>(ints(o.get("recommendations")));
        if (on) {
            recs.add(me.id);
        } else {
            recs.remove(me.id);
        }
        o.add("recommendations", ids(recs));
        return ids(recs);
    }

    // ---------------------------------------------------------------- tags, uploads

    JsonArray tagList(JsonElement value, String lang) {
        if (value == null || !value.isJsonPrimitive() || !"GTags".equals(value.getAsString())) {
            throw new Failure(422, "CodeInvalidParams", "value");
        }
        JsonArray list = new JsonArray();
        for (JsonElement t : tags) {
            list.add(localized(t.getAsJsonObject(), lang));
        }
        return list;
    }

    private JsonObject tag(String id) {
        for (JsonElement t : tags) {
            if (t.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps an upload; answers {"Image": url, "Avatar": url} under base (".../uploads/"). */
    JsonObject upload(String fileName, String type, byte[] data, String base) {
        String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        int n = ++nextUpload;
        uploads.put(n + ext, new Upload(type, data));
        uploads.put(n + "-avatar" + ext, new Upload(type, data));
        JsonObject o = new JsonObject();
        o.addProperty("Image", base + n + ext);
        o.addProperty("Avatar", base + n + "-avatar" + ext);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    String errorText(String code, String lang) {
        return errorTexts != null && errorTexts.has(code) ? tr(errorTexts.get(code), lang) : code;
    }

    /** A text that is a plain string or a map locale to text, in lang (else Romanian, else any). */
    static String tr(JsonElement e, String lang) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonObject()) {
            return e.getAsString();
        }
        JsonObject o = e.getAsJsonObject();
        JsonElement t = o.has(lang) ? o.get(lang) : o.has("ro") ? o.get("ro") : o.entrySet().iterator().next().getValue();
        return t.isJsonNull() ? null : t.getAsString();
    }

    private static boolean hasLang(JsonElement e, String lang) {
        return e == null || !e.isJsonObject() || e.getAsJsonObject().has(lang);
    }

    /** A copy with every localized value resolved to lang. */
    private static JsonObject localized(JsonObject o, String lang) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            out.add(f.getKey(), f.getValue().isJsonObject() ? new JsonPrimitive(tr(f.getValue(), lang)) : f.getValue());
        }
        return out;
    }

    private static int[] page(JsonObject v, int total) {
        int page = v.has("Page") ? v.get("Page").getAsInt() : 0, size = v.has("PageSize") ? v.get("PageSize").getAsInt() : 0;
        if (size <= 0) {
            return new int[]{0, total};
        }
        int from = Math.min(total, Math.max(0, page) * size);
        return new int[]{from, Math.min(total, from + size)};
    }

    private static String fullName(Member m) {
        return m == null || m.profile == null ? null : profileText(m, "Name") + " " + profileText(m, "Surname");
    }

    private static String profileText(Member m, String key) {
        return m == null || m.profile == null ? null : str(m.profile, key);
    }

    static JsonObject obj(JsonElement value) {
        if (value == null || !value.isJsonObject()) {
            throw new Failure(422, "CodeInvalidParams", "value must be a JSON object");
        }
        return value.getAsJsonObject();
    }

    /** A plain number, or the number under key in an object. */
    static int intOf(JsonElement value, String key) {
        try {
            JsonElement e = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : value;
            return e.getAsInt();
        } catch (RuntimeException e) {
            throw new Failure(422, "CodeInvalidParams", key);
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) {
            throw new Failure(422, "CodeInvalidParams", key);
        }
        return s.trim();
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                try {
                    list.add(x.getAsInt());
                } catch (RuntimeException ex) {
                    throw new Failure(422, "CodeInvalidParams", "ids");
                }
            }
        }
        return list;
    }

    private static JsonArray ids(Iterable<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            a.add(id);
        }
        return a;
    }

    private static JsonArray one(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String sha1Hex(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
