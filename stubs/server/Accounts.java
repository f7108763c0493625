/*
 * Part of the stand-in for the app's server (see Server.java): accounts (2-16), contacts and
 * friend requests (101-114), contact groups (201-205), the server time (901) and the speech
 * token (902), as utiils/MethodInterface sends them. It can't send an SMS: the login code is
 * printed on the console, where a user of the stand-in reads it.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Accounts {
    static class User {
        int id;
        String phone, password;
        String name = "", nick = "", birth = "", addr = "", constellation = "", sign = "", idCard = "";
        String nation = "", issue = "", startDate = "", endDate = "";
        int sex, state;
        byte[] head = new byte[0];
        final Map<Integer, byte[]> cardImages = new LinkedHashMap<>();
        /** Version counters that 101 reports: Info, Head, Other, IDCard, Friend, Group, Remark, Req. */
        int info = 1, headVer, other = 1, idCardVer = 1, friend = 1, group = 1, remark = 1, req = 1;
        /** contact user id -> relation {flag (0 friends, 1 deleted), remark, version (added to his info version in 102)} */
        final Map<Integer, Object[]> contacts = new LinkedHashMap<>();
        /** requester id -> {message, state (0 waiting, 1 accepted)} */
        final Map<Integer, Object[]> requests = new LinkedHashMap<>();
        /** QR tickets of this user. */
        final List<String> tickets = new ArrayList<>();
    }

    static class Group {
        long id;
        int owner;
        String name, createTime;
        final List<Integer> members = new ArrayList<>();
    }

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Integer> tickets = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    private int nextUserId = 1001;
    private long nextGroupId = 1;

    Accounts(Server server) {
        this.server = server;
    }

    Server.Reply handle(Server.Session session, int method, byte bodyType, byte[] body) {
        String s = Server.text(body);
        String[] p = s.split("\\|", -1);
        User me = users.get(session.userId);
        switch (method) {
            case 2: { // phone -> a 6-digit code, shown on the console
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(s, code);
                System.out.println("[server] SMS code for " + s + ": " + code);
                return Server.Reply.ofInt(1);
            }
            case 3: { // "phone|code" -> "userId|password|1 new / 2 existing", "0" on a wrong code
                String code = smsCodes.get(p[0]);
                if (p.length < 2 || code == null || !code.equals(p[1])) {
                    return Server.Reply.ofStrings("0");
                }
                smsCodes.remove(p[0]);
                User u = null;
                for (User each : users.values()) {
                    if (p[0].equals(each.phone)) {
                        u = each;
                    }
                }
                String flag = "2";
                if (u == null) {
                    u = new User();
                    u.id = nextUserId++;
                    u.phone = p[0];
                    u.password = Long.toHexString(random.nextLong());
                    users.put(u.id, u);
                    flag = "1";
                }
                session.userId = u.id;
                return Server.Reply.ofStrings(String.valueOf(u.id), u.password, flag);
            }
            case 6: { // "userId|password" -> 1 ok, 2 no such user
                User u = p.length > 1 && p[0].matches("\\d+") ? users.get(Integer.parseInt(p[0])) : null;
                if (u == null || !u.password.equals(p[1])) {
                    return Server.Reply.ofInt(2);
                }
                session.userId = u.id;
                return Server.Reply.ofInt(1);
            }
            case 7:
                session.userId = 0;
                return Server.Reply.ofInt(1);
            case 8:
                return Server.Reply.ofStrings(userJson(me, me).toString());
            case 9: { // the avatar: a JPEG, plain or as a complex body's last block
                List<Integer> types = new ArrayList<>();
                List<byte[]> blocks = Server.blocks(bodyType, body, types);
                me.head = blocks.get(blocks.size() - 1);
                me.headVer++;
                changed(me);
                return Server.Reply.ofInt(1);
            }
            case 10: { // identity card JSON
                JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                me.name = str(o, "Name", me.name);
                me.idCard = str(o, "IDCard", me.idCard);
                me.sex = o.has("Sex") && o.get("Sex").getAsInt() >= 0 ? o.get("Sex").getAsInt() : me.sex;
                me.nation = str(o, "Nation", me.nation);
                me.birth = str(o, "Birth", me.birth);
                me.addr = str(o, "Addr", me.addr);
                me.issue = str(o, "Issue", me.issue);
                me.startDate = str(o, "StartDate", me.startDate);
                me.endDate = str(o, "EndDate", me.endDate);
                me.idCardVer++;
                me.info++;
                changed(me);
                return Server.Reply.ofInt(1);
            }
            case 11: { // [card image type (1 front, 2 back, 3 face), JPEG]
                List<Integer> types = new ArrayList<>();
                List<byte[]> blocks = Server.blocks(bodyType, body, types);
                if (blocks.size() < 2) {
                    return Server.Reply.ofInt(0);
                }
                int type = Integer.parseInt(Server.text(blocks.get(0)).trim());
                me.cardImages.put(type, blocks.get(1));
                if (type == 3) {
                    me.state = 1;
                    me.idCardVer++;
                    me.info++;
                    changed(me);
                }
                return Server.Reply.ofInt(1);
            }
            case 12: { // "type|value" joined by '^': 1 nick, 2 name, 3 sex, 4 birth, 5 constellation, 6 zone, 7 sign
                for (String entry : s.split("\\^(?=\\d\\|)")) { // a '^' in a value stays in it
                    String[] kv = entry.split("\\|", 2);
                    String v = kv.length > 1 ? kv[1] : "";
                    switch (kv[0]) {
                        case "1": me.nick = v; break;
                        case "2": me.name = v; break;
                        case "3": me.sex = Integer.parseInt(v); break;
                        case "4": me.birth = v; break;
                        case "5": me.constellation = v; me.other++; break;
                        case "6": me.addr = v; break;
                        case "7": me.sign = v; me.other++; break;
                        default: return Server.Reply.ofInt(0);
                    }
                }
                me.info++;
                changed(me);
                return Server.Reply.ofInt(1);
            }
            case 13:
            case 14: { // "type|id": 0 a user's, 1 a company's head image
                if ("1".equals(p[0])) {
                    return Server.Reply.ofBytes(server.companies.head(Integer.parseInt(p[1])));
                }
                User u = p.length > 1 && p[1].matches("\\d+") ? users.get(Integer.parseInt(p[1])) : null;
                return Server.Reply.ofBytes(u == null ? new byte[0] : u.head);
            }
            case 15: {
                JsonObject o = new JsonObject();
                o.addProperty("Name", me.name);
                o.addProperty("Sex", me.sex);
                o.addProperty("Birth", me.birth);
                o.addProperty("State", me.state);
                o.addProperty("IDCard", me.idCard);
                o.addProperty("Addr", me.addr);
                return Server.Reply.ofStrings(o.toString());
            }
            case 16: {
                JsonObject o = new JsonObject();
                o.addProperty("Constellation", me.constellation);
                o.addProperty("Sign", me.sign);
                return Server.Reply.ofStrings(o.toString());
            }
            case 901:
                return Server.Reply.ofStrings(Server.now());
            case 902: { // a token made for this session, valid a day; no AppKey: the app takes its own setting
                JsonObject token = new JsonObject();
                token.addProperty("ExpireTime", System.currentTimeMillis() / 1000 + 86400);
                token.addProperty("Id", Long.toHexString(random.nextLong()));
                token.addProperty("UserId", String.valueOf(me.id));
                JsonObject o = new JsonObject();
                String request = Long.toHexString(random.nextLong());
                o.addProperty("NlsRequestId", request);
                o.addProperty("RequestId", request);
                o.add("Token", token);
                return Server.Reply.ofStrings(o.toString());
            }
            default:
                return handleContact(session, method, s, p, me);
        }
    }

    private Server.Reply handleContact(Server.Session session, int method, String s, String[] p, User me) {
        switch (method) {
            case 101: {
                JsonObject o = new JsonObject();
                o.addProperty("Info", me.info);
                o.addProperty("Head", me.headVer);
                o.addProperty("Other", me.other);
                o.addProperty("IDCard", me.idCardVer);
                o.addProperty("Friend", me.friend);
                o.addProperty("Group", me.group);
                o.addProperty("Remark", me.remark);
                o.addProperty("Req", me.req);
                return Server.Reply.ofStrings(o.toString());
            }
            case 102: { // userId:4 LE | info version:1 | relation:1 | head version:1
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Map.Entry<Integer, Object[]> e : me.contacts.entrySet()) {
                    User u = users.get(e.getKey());
                    Server.writeIntLE(out, u.id);
                    out.write(u.info + (Integer) e.getValue()[2]);
                    out.write((Integer) e.getValue()[0]);
                    out.write(u.headVer);
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 103: {
                User u = s.matches("\\d+") ? users.get(Integer.parseInt(s)) : null;
                return Server.Reply.ofStrings(u == null ? "" : userJson(me, u).toString());
            }
            case 104: {
                JsonArray list = new JsonArray();
                for (Group g : groups.values()) {
                    if (g.owner == me.id) {
                        JsonObject o = new JsonObject();
                        o.addProperty("Id", String.valueOf(g.id));
                        o.addProperty("Name", g.name);
                        o.addProperty("CreateTime", g.createTime);
                        JsonArray ids = new JsonArray();
                        for (int m : g.members) {
                            ids.add(String.valueOf(m));
                        }
                        o.add("Users", ids);
                        list.add(o);
                    }
                }
                return Server.Reply.ofStrings(list.toString());
            }
            case 105: { // "0|userId|ticket"
                String ticket = Long.toHexString(random.nextLong());
                tickets.put(ticket, me.id);
                return Server.Reply.ofStrings("0", String.valueOf(me.id), ticket);
            }
            case 106: { // ticket -> [ContactQRInfo JSON, head JPEG, ""]; Flag 1 found, 3 my own, 4 already added, 5 none
                Integer uid = tickets.get(s);
                User u = uid == null ? null : users.get(uid);
                JsonObject o = new JsonObject();
                int flag = u == null ? 5 : u.id == me.id ? 3 : isFriend(me, u.id) ? 4 : 1;
                o.addProperty("Flag", flag);
                o.addProperty("UserId", u == null ? 0 : u.id);
                o.addProperty("Name", u == null ? "" : display(u));
                o.addProperty("Sex", u == null ? 0 : u.sex);
                o.addProperty("Birth", u == null ? "" : u.birth);
                o.addProperty("Addr", u == null ? "" : u.addr);
                return Server.Reply.ofBlocks(new int[]{0, 2, 0}, Server.utf8(o.toString()),
                        u == null ? new byte[0] : u.head, new byte[0]);
            }
            case 108: { // delete a contact: both sides see the relation as deleted
                User u = users.get(Integer.parseInt(s));
                if (u == null || !me.contacts.containsKey(u.id)) {
                    return Server.Reply.ofInt(0);
                }
                me.contacts.get(u.id)[0] = 1;
                touch(me.contacts.get(u.id));
                if (u.contacts.containsKey(me.id)) {
                    u.contacts.get(me.id)[0] = 1;
                    touch(u.contacts.get(me.id));
                    u.friend++;
                }
                me.friend++;
                return Server.Reply.ofInt(1);
            }
            case 109: { // "userId|remark"
                Object[] rel = me.contacts.get(Integer.parseInt(p[0]));
                if (rel == null) {
                    return Server.Reply.ofInt(0);
                }
                rel[1] = s.substring(s.indexOf('|') + 1);
                touch(rel);
                me.remark++;
                return Server.Reply.ofInt(1);
            }
            case 110: { // "userId|message": 4 when we are friends again at once, 1 request sent
                User u = users.get(Integer.parseInt(p[0]));
                if (u == null || u.id == me.id) {
                    return Server.Reply.ofInt(0);
                }
                Object[] back = u.contacts.get(me.id);
                if (back != null && (Integer) back[0] == 0) {
                    befriend(me, u);
                    return Server.Reply.ofInt(4);
                }
                u.requests.put(me.id, new Object[]{p.length > 1 ? s.substring(s.indexOf('|') + 1) : "", 0});
                u.req++;
                return Server.Reply.ofInt(1);
            }
            case 111: { // accept the request of userId
                User u = users.get(Integer.parseInt(s));
                Object[] r = u == null ? null : me.requests.get(u.id);
                if (r == null) {
                    return Server.Reply.ofInt(0);
                }
                r[1] = 1;
                befriend(me, u);
                befriend(u, me);
                me.req++;
                return Server.Reply.ofInt(1);
            }
            case 112:
                if (me.requests.remove(Integer.parseInt(s)) == null) {
                    return Server.Reply.ofInt(0);
                }
                me.req++;
                return Server.Reply.ofInt(1);
            case 113: {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Object[]> e : me.requests.entrySet()) {
                    User u = users.get(e.getKey());
                    JsonObject o = new JsonObject();
                    o.addProperty("UserId", u.id);
                    o.addProperty("Name", display(u));
                    o.addProperty("Sex", u.sex);
                    o.addProperty("State", (Integer) e.getValue()[1]);
                    o.addProperty("Content", (String) e.getValue()[0]);
                    list.add(o);
                }
                return Server.Reply.ofStrings(list.toString());
            }
            case 114: {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Object[]> e : me.contacts.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("UserId", e.getKey());
                    o.addProperty("Remark", (String) e.getValue()[1]);
                    list.add(o);
                }
                return Server.Reply.ofStrings(list.toString());
            }
            case 201: { // "name|id,id,..." -> the new group's id
                int cut = s.lastIndexOf('|');
                Group g = new Group();
                g.id = nextGroupId++;
                g.owner = me.id;
                g.name = cut < 0 ? s : s.substring(0, cut);
                g.createTime = Server.now();
                addMembers(g, cut < 0 ? "" : s.substring(cut + 1));
                groups.put(g.id, g);
                me.group++;
                return Server.Reply.ofInt((int) g.id);
            }
            case 202:
            case 203:
            case 204:
            case 205: { // "groupId": delete; "groupId|id,id": add / remove members; "groupId|name": rename
                Group g = groups.get(Long.parseLong(p[0]));
                if (g == null || g.owner != me.id) {
                    return Server.Reply.ofInt(0);
                }
                String arg = p.length > 1 ? s.substring(s.indexOf('|') + 1) : "";
                if (method == 202) {
                    groups.remove(g.id);
                } else if (method == 203) {
                    addMembers(g, arg);
                } else if (method == 204) {
                    if (!arg.matches("\\d+(,\\d+)*")) {
                        return Server.Reply.ofInt(0);
                    }
                    for (String id : arg.split(",")) {
                        g.members.remove(Integer.valueOf(id.trim()));
                    }
                } else {
                    g.name = arg;
                }
                me.group++;
                return Server.Reply.ofInt(1);
            }
            default:
                return null;
        }
    }

    private void addMembers(Group g, String ids) {
        for (String id : ids.split(",")) {
            if (id.trim().matches("\\d+") && !g.members.contains(Integer.valueOf(id.trim()))) {
                g.members.add(Integer.valueOf(id.trim()));
            }
        }
    }

    private static void befriend(User a, User b) {
        Object[] rel = a.contacts.get(b.id);
        if (rel == null) {
            a.contacts.put(b.id, new Object[]{0, "", 0});
        } else {
            rel[0] = 0;
            touch(rel);
        }
        a.friend++;
    }

    /** A relation changed: its entry in the owner's 102 gets a new info version. */
    private static void touch(Object[] rel) {
        rel[2] = (Integer) rel[2] + 1;
    }

    /** His 103 data or picture changed: everyone who has him refetches 102. */
    private void changed(User u) {
        for (User other : users.values()) {
            if (other.contacts.containsKey(u.id)) {
                other.friend++;
            }
        }
    }

    boolean isFriend(User me, int other) {
        Object[] rel = me.contacts.get(other);
        return rel != null && (Integer) rel[0] == 0;
    }

    /** The relation the viewer sees: 0 friend, 1 deleted, 2 not a friend but in one company, 3 not a friend. */
    int flag(User viewer, int other) {
        Object[] rel = viewer.contacts.get(other);
        if (rel != null) {
            return (Integer) rel[0];
        }
        return server.companies.together(viewer.id, other) ? 2 : 3;
    }

    /** A user as the viewer sees him: with the viewer's remark and their relation. */
    JsonObject userJson(User viewer, User u) {
        JsonObject o = new JsonObject();
        Object[] rel = viewer.contacts.get(u.id);
        o.addProperty("UserId", u.id);
        o.addProperty("Name", u.name);
        o.addProperty("Nick", u.nick);
        o.addProperty("Sex", u.sex);
        o.addProperty("Birth", u.birth);
        o.addProperty("State", u.state);
        o.addProperty("Phone", u.phone);
        o.addProperty("IDCard", u.idCard);
        o.addProperty("Addr", u.addr);
        o.addProperty("Constellation", u.constellation);
        o.addProperty("SelfSign", u.sign);
        o.addProperty("Version", u.info);
        o.addProperty("Flag", flag(viewer, u.id));
        o.addProperty("Remark", rel == null ? "" : (String) rel[1]);
        return o;
    }

    static String display(User u) {
        return !u.nick.isEmpty() ? u.nick : !u.name.isEmpty() ? u.name : u.phone;
    }

    private static String str(JsonObject o, String key, String old) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : old;
    }
}
