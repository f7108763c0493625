/*
 * Part of the stand-in for the app's server (see Server.java): companies (211-236) as
 * utiils/MethodInterface sends them: members with their type (2 employee, 8 admin, 9 creator),
 * remarks, certification data and images, head images, QR tickets, outer contacts and invoices.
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

class Companies {
    static final int EMPLOYEE = 2, ADMIN = 8, CREATOR = 9;
    /** Days between a dismissal (212) and the company's end. */
    static final int DISMISS_DAYS = 7;
    static final long DAY = 24L * 3600 * 1000;

    static class Company {
        int id;
        String name = "", shortName = "", exp = "", createDate = "", workCity = "", workAddr = "", phone = "";
        /** When a dismissal ends the company (millis), 0 when none is running. */
        long deleteAt;
        final Map<Integer, Integer> members = new LinkedHashMap<>();
        final Map<Integer, String> remarks = new LinkedHashMap<>();
        JsonObject cert = new JsonObject();
        int certState;
        final Map<Integer, byte[]> certImages = new LinkedHashMap<>();
        byte[] head = new byte[0];
        final List<JsonObject> outer = new ArrayList<>();
        final List<JsonObject> invoices = new ArrayList<>();
        /** "Version" of 217, raised on every change; headVer the picture version of 216. */
        int version = 1, headVer;
    }

    private final Server server;
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, Company> companies = new LinkedHashMap<>();
    private final Map<String, Integer> tickets = new LinkedHashMap<>();
    private int nextId = 1;
    private int nextOuterId = 1;

    Companies(Server server) {
        this.server = server;
    }

    byte[] head(int companyId) {
        Company c = companies.get(companyId);
        return c == null ? new byte[0] : c.head;
    }

    /** Whether two users are members of one company. */
    boolean together(int a, int b) {
        for (Company c : companies.values()) {
            if (c.members.containsKey(a) && c.members.containsKey(b)) {
                return true;
            }
        }
        return false;
    }

    Server.Reply handle(Server.Session session, int method, byte bodyType, byte[] body) {
        int me = session.userId;
        long now = System.currentTimeMillis();
        companies.values().removeIf(each -> each.deleteAt != 0 && each.deleteAt <= now);
        String s = Server.text(body);
        String[] p = s.split("\\|", -1);
        if (method == 211) { // "name|location" (the name is all before the last '|') -> the new company's id
            int cut = s.lastIndexOf('|');
            Company c = new Company();
            c.id = nextId++;
            c.name = cut < 0 ? s : s.substring(0, cut);
            c.workCity = cut < 0 ? "" : s.substring(cut + 1);
            c.createDate = String.valueOf(now); // the app reads it as milliseconds
            c.members.put(me, CREATOR);
            companies.put(c.id, c);
            return Server.Reply.ofInt(c.id);
        }
        if (method == 220) {
            return checkQR(me, s);
        }
        if (method == 216) { // companyId:4 LE | head version:1, for every company I am in
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Company c : companies.values()) {
                if (c.members.containsKey(me)) {
                    Server.writeIntLE(out, c.id);
                    out.write(c.headVer);
                }
            }
            return Server.Reply.ofBytes(out.toByteArray());
        }
        if (method == 213 || method == 232 || method == 233 || method == 234 || method == 235) {
            JsonObject o = JsonParser.parseString(s).getAsJsonObject();
            String key = o.has("CompID") ? "CompID" : "ID";
            p = new String[]{o.has(key) ? o.get(key).getAsString() : "0", s};
        }
        List<Integer> types = new ArrayList<>();
        List<byte[]> blocks = null;
        if (method == 214 || method == 215) { // [ "companyId|type" or "companyId", JPEG ]
            blocks = Server.blocks(bodyType, body, types);
            p = Server.text(blocks.get(0)).split("\\|");
        }
        Company c = p[0].trim().matches("\\d+") ? companies.get(Integer.parseInt(p[0].trim())) : null;
        if (c == null) {
            return method == 232 ? Server.Reply.ofStrings("0") : method == 217 || method == 218 || method == 219 || method == 224
                    ? Server.Reply.ofStrings() : method == 223 ? Server.Reply.ofBytes(new byte[0]) : Server.Reply.ofInt(0);
        }
        Integer myType = c.members.get(me);
        boolean admin = myType != null && myType >= ADMIN;
        switch (method) {
            case 212: { // "companyId|1|a|b" dismiss, "companyId|0" cancel: 1 ok, 2 no right, 3 not now / not being dismissed
                if (myType == null || myType != CREATOR) {
                    return Server.Reply.ofInt(2);
                }
                boolean dismiss = !"0".equals(p.length > 1 ? p[1] : "");
                if (dismiss == (c.deleteAt != 0)) {
                    return Server.Reply.ofInt(3);
                }
                c.deleteAt = dismiss ? now + DISMISS_DAYS * DAY : 0;
                c.version++;
                return Server.Reply.ofInt(1);
            }
            case 213: // certification JSON
                if (!admin) {
                    return Server.Reply.ofInt(0);
                }
                c.cert = JsonParser.parseString(s).getAsJsonObject();
                c.cert.addProperty("StartDate", Server.now());
                c.certState = 1;
                c.version++;
                return Server.Reply.ofInt(1);
            case 214:
            case 215:
                if (!admin || blocks.size() < 2) {
                    return Server.Reply.ofInt(0);
                }
                if (method == 214) {
                    c.certImages.put(p.length > 1 ? Integer.parseInt(p[1].trim()) : 0, blocks.get(1));
                } else {
                    c.head = blocks.get(1);
                    c.headVer++;
                }
                c.version++;
                return Server.Reply.ofInt(1);
            case 217: {
                if (myType == null) {
                    return Server.Reply.ofStrings();
                }
                JsonObject o = new JsonObject();
                o.addProperty("ID", c.id);
                o.addProperty("Name", c.name);
                o.addProperty("Short", c.shortName);
                o.addProperty("Exp", c.exp);
                o.addProperty("CreateDate", c.createDate);
                o.addProperty("WorkCity", c.workCity);
                o.addProperty("WorkAddr", c.workAddr);
                o.addProperty("Phone", c.phone);
                o.addProperty("BankAccount", "");
                o.addProperty("BankName", "");
                o.addProperty("State", admin ? 1 : 2); // 1 I lead it (admin or creator), 2 a member
                boolean complete = !c.shortName.isEmpty() && !c.exp.isEmpty() && !c.workCity.isEmpty()
                        && !c.workAddr.isEmpty() && !c.phone.isEmpty();
                o.addProperty("Complete", complete ? 1 : 0);
                o.addProperty("Deleting", c.deleteAt != 0 ? 1 : 0);
                o.addProperty("RemainDay", c.deleteAt != 0 ? (int) ((c.deleteAt - now + DAY - 1) / DAY) : 0);
                o.addProperty("Version", c.version);
                JsonArray outer = new JsonArray();
                for (JsonObject each : c.outer) {
                    JsonObject item = each.deepCopy();
                    if (item.get("Type").getAsInt() == 1) { // a user of the app: the relation I have with him
                        item.addProperty("Flag", server.accounts.flag(server.accounts.users.get(me), item.get("ID").getAsInt()));
                    }
                    outer.add(item);
                }
                o.add("Outer", outer);
                JsonArray invoices = new JsonArray();
                for (JsonObject each : c.invoices) {
                    invoices.add(each);
                }
                o.add("Invoice", invoices);
                return Server.Reply.ofStrings(o.toString());
            }
            case 218: {
                JsonObject o = c.cert.deepCopy();
                o.addProperty("State", c.certState);
                return Server.Reply.ofStrings(o.toString());
            }
            case 219: { // "operator|createTime|ticket"
                if (myType == null) {
                    return Server.Reply.ofStrings();
                }
                String ticket = Long.toHexString(random.nextLong());
                tickets.put(ticket, c.id);
                return Server.Reply.ofStrings(String.valueOf(me), Server.now(), ticket);
            }
            case 221: // join: 2 already a member
                if (myType != null) {
                    return Server.Reply.ofInt(2);
                }
                c.members.put(me, EMPLOYEE);
                c.version++;
                return Server.Reply.ofInt(1);
            case 222: { // leave, or "companyId|userId": an admin removes someone; 2 not a member
                int who = p.length > 1 && p[1].trim().matches("\\d+") ? Integer.parseInt(p[1].trim()) : me;
                Integer type = c.members.get(who);
                if (type == null || (who != me && !admin) || type == CREATOR) {
                    return Server.Reply.ofInt(2);
                }
                c.members.remove(who);
                c.remarks.remove(who);
                c.version++;
                return Server.Reply.ofInt(1);
            }
            case 223: { // userId:4 LE | type:1 for every member
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (myType != null) {
                    for (Map.Entry<Integer, Integer> e : c.members.entrySet()) {
                        Server.writeIntLE(out, e.getKey());
                        out.write(e.getValue());
                    }
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 224: {
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> e : c.remarks.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("UserId", e.getKey());
                    o.addProperty("Remark", e.getValue());
                    list.add(o);
                }
                return Server.Reply.ofStrings(list.toString());
            }
            case 225: { // "companyId|type|text": 1 name, 2 short, 3 city, 4 address, 5 phone, 6 description
                if (!admin || p.length < 3) {
                    return Server.Reply.ofInt(0);
                }
                String text = s.substring(s.indexOf('|', s.indexOf('|') + 1) + 1);
                switch (p[1]) {
                    case "1": c.name = text; break;
                    case "2": c.shortName = text; break;
                    case "3": c.workCity = text; break;
                    case "4": c.workAddr = text; break;
                    case "5": c.phone = text; break;
                    case "6": c.exp = text; break;
                    default: return Server.Reply.ofInt(0);
                }
                c.version++;
                return Server.Reply.ofInt(1);
            }
            case 226:
                return Server.Reply.ofInt(admin ? 1 : 0);
            case 227: // "companyId|userId|remark" (the remark is all after the second '|')
                if (myType == null || p.length < 3 || !c.members.containsKey(Integer.parseInt(p[1]))) {
                    return Server.Reply.ofInt(0);
                }
                c.remarks.put(Integer.parseInt(p[1]), s.substring(s.indexOf('|', s.indexOf('|') + 1) + 1));
                c.version++;
                return Server.Reply.ofInt(1);
            case 229: { // "companyId|1 add / 2 delete|id,id"
                if (myType == null || myType != CREATOR || p.length < 3) {
                    return Server.Reply.ofInt(0);
                }
                for (String id : p[2].split(",")) {
                    Integer uid = id.trim().matches("\\d+") ? Integer.valueOf(id.trim()) : null;
                    if (uid != null && c.members.containsKey(uid) && c.members.get(uid) != CREATOR) {
                        c.members.put(uid, "1".equals(p[1]) ? ADMIN : EMPLOYEE);
                    }
                }
                c.version++;
                return Server.Reply.ofInt(1);
            }
            case 230:
                return Server.Reply.ofInt(myType != null && myType == CREATOR ? 1 : 0);
            case 231: { // "companyId|id,id": users of the app become outer contacts of Type 1, ID their user id
                if (!admin || p.length < 2) {
                    return Server.Reply.ofInt(0);
                }
                for (String id : p[1].split(",")) {
                    Accounts.User u = id.trim().matches("\\d+") ? server.accounts.users.get(Integer.parseInt(id.trim())) : null;
                    if (u != null && c.outer.stream().noneMatch(each -> each.get("Type").getAsInt() == 1
                            && each.get("ID").getAsString().equals(String.valueOf(u.id)))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("Type", 1);
                        o.addProperty("ID", String.valueOf(u.id));
                        o.addProperty("Name", u.name.isEmpty() ? u.nick : u.name); // as the app shows a person (screenName)
                        o.addProperty("Nick", u.nick);
                        o.addProperty("Remark", "");
                        o.addProperty("Phone", u.phone);
                        o.addProperty("Mail", "");
                        o.addProperty("Other", "");
                        o.addProperty("Flag", 3);
                        c.outer.add(o);
                    }
                }
                c.version++;
                return Server.Reply.ofInt(1);
            }
            case 232: { // outer contact JSON -> "1|new id"
                if (!admin) {
                    return Server.Reply.ofStrings("0");
                }
                JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                o.remove("CompID");
                if (!o.has("Type")) {
                    o.addProperty("Type", 2);
                }
                o.addProperty("ID", String.valueOf(nextOuterId++));
                c.outer.add(o);
                c.version++;
                return Server.Reply.ofStrings("1", o.get("ID").getAsString());
            }
            case 233:
            case 235: { // change an outer contact / invoice by its "ID"
                JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                List<JsonObject> list = method == 233 ? c.outer : c.invoices;
                for (int i = 0; i < list.size(); i++) {
                    if (admin && list.get(i).get("ID").equals(o.get("ID"))) {
                        list.set(i, o);
                        return Server.Reply.ofInt(1);
                    }
                }
                return Server.Reply.ofInt(0);
            }
            case 234: {
                if (!admin) {
                    return Server.Reply.ofInt(0);
                }
                JsonObject o = JsonParser.parseString(s).getAsJsonObject();
                o.addProperty("ID", nextOuterId++);
                c.invoices.add(o);
                return Server.Reply.ofInt(1);
            }
            case 236: // "companyId|invoiceId"
                String invoiceId = p[1];
                return Server.Reply.ofInt(admin && c.invoices.removeIf(o -> o.get("ID").getAsString().equals(invoiceId)) ? 1 : 0);
            default:
                return null;
        }
    }

    /** 220: ticket -> [CompanyQRInfo JSON, head JPEG, ""]; Flag 1 found, 3 no such company, 4 member. */
    private Server.Reply checkQR(int me, String ticket) {
        Integer id = tickets.get(ticket);
        Company c = id == null ? null : companies.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("Flag", c == null ? 3 : c.members.containsKey(me) ? 4 : 1);
        o.addProperty("CpId", c == null ? 0 : c.id);
        o.addProperty("Name", c == null ? "" : c.name);
        o.addProperty("City", c == null ? "" : c.workCity);
        o.addProperty("Addr", c == null ? "" : c.workAddr);
        o.addProperty("Short", c == null ? "" : c.shortName);
        return Server.Reply.ofBlocks(new int[]{0, 2, 0}, Server.utf8(o.toString()), c == null ? new byte[0] : c.head, new byte[0]);
    }
}
