/*
 * Part of the stand-in for the app's server (see Server.java): the task commands 301-317 as
 * utiils/MethodTaskInterface builds and parses them. Tasks, participants (state, role),
 * versions, replies with their media and repeat rules live in memory.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Tasks {
    /** Participant states and roles, as the client's IDTConstants.TaskStatus / ParticipatorRole ordinals. */
    static final int NEW_TASK = 1, NOT_START = 2, NOW_DOING = 3, HAS_DONE = 4, HAS_REJECT = 5, HAS_FINED = 8;
    static final int PART_ROLE = 0, RESP_ROLE = 1, CREAT_ROLE = 2;

    static class Task {
        long id;
        int creator;
        String createTime, title, textContent, voiceContent, finishEndTime;
        byte[] audio = new byte[0];
        /** user id -> {state, role}, in the order they joined. */
        final Map<Integer, int[]> parts = new LinkedHashMap<>();
        int version = 1, partVersion = 1;
    }

    static class Reply {
        long id, taskId;
        int infoType, creator, mediaType, major;
        String createTime, text;
        byte[] media = new byte[0];
    }

    static class Repeat {
        int id;
        long taskId;
        int mode;
        String date, endTime;
        boolean stopped;
    }

    private final Server server;
    private long nextId = 1;
    /** Ids handed out by 301 and not yet used by a task or a reply. */
    private final List<Long> issued = new ArrayList<>();
    final Map<Long, Task> tasks = new LinkedHashMap<>();
    final Map<Long, Reply> replies = new LinkedHashMap<>();
    final Map<Integer, Repeat> repeats = new LinkedHashMap<>();
    private int nextRepeatId = 1;

    Tasks(Server server) {
        this.server = server;
    }

    Server.Reply handle(Server.Session session, int method, byte bodyType, byte[] body) {
        int me = session.userId;
        switch (method) {
            case 301: { // ids: count (4 bytes) -> count x 8 bytes LE
                int count = Server.readIntLE(body, 0);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int i = 0; i < count; i++) {
                    issued.add(nextId);
                    Server.writeLongLE(out, nextId++);
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 302:
                return Server.Reply.ofInt(addMission(me, bodyType, body));
            case 303:
                return Server.Reply.ofInt(addReply(me, bodyType, body));
            case 304: { // reply list: RId:8 LE | ResMajor:1 for every reply of my tasks
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Reply r : replies.values()) {
                    Task t = tasks.get(r.taskId);
                    if (t != null && t.parts.containsKey(me)) {
                        Server.writeLongLE(out, r.id);
                        out.write(r.major);
                    }
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 305: { // task list: MId:8 LE | version:1 | participant version:1
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Task t : tasks.values()) {
                    if (t.parts.containsKey(me)) {
                        Server.writeLongLE(out, t.id);
                        out.write(t.version);
                        out.write(t.partVersion);
                    }
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 306:
                return fixedInfo(me, Server.readLongLE(body, 0));
            case 308: {
                Task t = visible(me, Server.readLongLE(body, 0));
                if (t == null) {
                    return Server.Reply.ofStrings("");
                }
                JsonObject o = new JsonObject();
                o.addProperty("FinishEndTime", t.finishEndTime);
                o.addProperty("TextContent", t.textContent);
                o.addProperty("Title", t.title);
                return Server.Reply.ofStrings(o.toString());
            }
            case 309: { // participants: userId:4 LE | state:1 | role:1
                Task t = visible(me, Server.readLongLE(body, 0));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (t != null) {
                    for (Map.Entry<Integer, int[]> e : t.parts.entrySet()) {
                        Server.writeIntLE(out, e.getKey());
                        out.write(e.getValue()[0]);
                        out.write(e.getValue()[1]);
                    }
                }
                return Server.Reply.ofBytes(out.toByteArray());
            }
            case 310:
                return Server.Reply.ofInt(changeMission(me, Server.text(body)));
            case 311:
                return Server.Reply.ofStrings(changeState(me, Server.text(body)));
            case 312:
            case 313:
                return changeParts(me, method == 313, body);
            case 314: { // MId:8 | RId:8 | ResMajor:1 records
                for (int pos = 0; pos + 17 <= body.length; pos += 17) {
                    Reply r = replies.get(Server.readLongLE(body, pos + 8));
                    if (r != null && tasks.get(r.taskId).parts.containsKey(me)) {
                        r.major = body[pos + 16];
                    }
                }
                return Server.Reply.ofBytes(new byte[]{1});
            }
            case 315: {
                JsonArray list = new JsonArray();
                for (Repeat r : repeats.values()) {
                    Task t = tasks.get(r.taskId);
                    if (!r.stopped && t != null && t.parts.containsKey(me)) {
                        list.add(repeatJson(r));
                    }
                }
                return Server.Reply.ofStrings(list.toString());
            }
            case 316: { // repeat ids, 4 bytes LE each; answers the ids that could not be stopped
                StringBuilder failed = new StringBuilder();
                for (int pos = 0; pos + 4 <= body.length; pos += 4) {
                    int id = Server.readIntLE(body, pos);
                    Repeat r = repeats.get(id);
                    if (r != null && tasks.get(r.taskId).parts.containsKey(me)) {
                        r.stopped = true;
                    } else {
                        failed.append(failed.length() > 0 ? "," : "").append(id);
                    }
                }
                return failed.length() == 0 ? new Server.Reply(Server.TYPE_RSP, Server.BODY_STRING, new byte[0])
                        : Server.Reply.ofStrings(failed.toString());
            }
            case 317: {
                JsonObject o = JsonParser.parseString(Server.text(body)).getAsJsonObject();
                Repeat r = repeats.get(o.get("Id").getAsInt());
                if (r == null || visible(me, r.taskId) == null) {
                    return Server.Reply.ofInt(0);
                }
                r.mode = o.get("RepeatMode").getAsInt();
                if (o.has("RepeatDate")) {
                    r.date = o.get("RepeatDate").getAsString();
                }
                r.endTime = o.get("EndTime").getAsString();
                r.stopped = false;
                tasks.get(r.taskId).version++;
                return Server.Reply.ofInt(1);
            }
            default:
                return null;
        }
    }

    /** 302: [participants 4 LE each, mission JSON, AMR audio, optional repeat JSON]; 1 ok, 2 unknown id. */
    private int addMission(int me, byte bodyType, byte[] body) {
        List<Integer> types = new ArrayList<>();
        List<byte[]> blocks = Server.blocks(bodyType, body, types);
        if (blocks.size() < 2) {
            return 0;
        }
        JsonObject o = JsonParser.parseString(Server.text(blocks.get(1))).getAsJsonObject();
        long id = o.get("MId").getAsLong();
        if (!issued.remove(id)) {
            return 2;
        }
        Task t = new Task();
        t.id = id;
        t.creator = me;
        t.createTime = Server.now();
        t.title = str(o, "Title");
        t.textContent = str(o, "TextContent");
        t.voiceContent = str(o, "VoiceContent");
        t.finishEndTime = str(o, "FinishEndTime");
        if (blocks.size() > 2) {
            t.audio = blocks.get(2);
        }
        t.parts.put(me, new int[]{NOW_DOING, CREAT_ROLE});
        byte[] ids = blocks.get(0);
        for (int pos = 0; pos + 4 <= ids.length; pos += 4) {
            int uid = Server.readIntLE(ids, pos);
            if (uid != me) {
                t.parts.put(uid, new int[]{NEW_TASK, PART_ROLE});
            }
        }
        tasks.put(id, t);
        if (blocks.size() > 3) {
            JsonObject rj = JsonParser.parseString(Server.text(blocks.get(3))).getAsJsonObject();
            Repeat r = new Repeat();
            r.id = nextRepeatId++;
            r.taskId = id;
            r.mode = rj.get("RepeatMode").getAsInt();
            r.date = str(rj, "RepeatDate");
            r.endTime = str(rj, "EndTime");
            repeats.put(r.id, r);
        }
        return 1;
    }

    /** 303: [reply JSON, optional media block of type 1 audio / 2 jpeg]; 1 ok, 2 unknown id or task. */
    private int addReply(int me, byte bodyType, byte[] body) {
        List<Integer> types = new ArrayList<>();
        List<byte[]> blocks = Server.blocks(bodyType, body, types);
        JsonObject o = JsonParser.parseString(Server.text(blocks.get(0))).getAsJsonObject();
        long rid = o.get("RId").getAsLong();
        Task t = visible(me, o.get("MId").getAsLong());
        if (t == null || !issued.remove(rid)) {
            return 2;
        }
        Reply r = new Reply();
        r.id = rid;
        r.taskId = t.id;
        r.infoType = o.get("InfoType").getAsInt();
        r.creator = me;
        r.createTime = Server.now();
        r.text = str(o, "TextContent");
        if (blocks.size() > 1) {
            r.mediaType = types.get(1);
            r.media = blocks.get(1);
        }
        replies.put(rid, r);
        return 1;
    }

    /** 306: a task (MId 0: creator, time, voice text, audio) or a reply (its task, kind, text, media). */
    private Server.Reply fixedInfo(int me, long id) {
        JsonObject o = new JsonObject();
        Task t = visible(me, id);
        Reply r = replies.get(id);
        if (t != null) {
            o.addProperty("MId", 0);
            o.addProperty("InfoType", 0);
            o.addProperty("Creater", t.creator);
            o.addProperty("CreateTime", t.createTime);
            o.addProperty("TextContent", t.voiceContent);
            return Server.Reply.ofBlocks(new int[]{0, t.audio.length > 0 ? 1 : 3}, Server.utf8(o.toString()), t.audio);
        }
        if (r != null && visible(me, r.taskId) != null) {
            o.addProperty("MId", r.taskId);
            o.addProperty("InfoType", r.infoType);
            o.addProperty("Creater", r.creator);
            o.addProperty("CreateTime", r.createTime);
            o.addProperty("TextContent", r.text);
            return Server.Reply.ofBlocks(new int[]{0, r.media.length > 0 ? r.mediaType : 3}, Server.utf8(o.toString()), r.media);
        }
        // nothing to show: an empty first block is the client's "invalid response"
        return Server.Reply.ofBlocks(new int[]{0, 3}, new byte[0], new byte[0]);
    }

    /** 310 "MId|type|value": 0 title, 1 finish time. 1 ok, 2 no such task, 3 not in the task. */
    private int changeMission(int me, String s) {
        String[] p = s.split("\\|", 3);
        Task t = tasks.get(Long.parseLong(p[0]));
        if (t == null) {
            return 2;
        }
        if (!t.parts.containsKey(me)) {
            return 3;
        }
        if ("0".equals(p[1])) {
            t.title = p.length > 2 ? p[2] : "";
        } else {
            t.finishEndTime = p.length > 2 ? p[2] : "";
        }
        t.version++;
        return 1;
    }

    /**
     * 311 "MId|state" joined by '^': accept 2, start 3, finish 4, refuse 5 for the caller. Answers
     * the change time, or "0" failure, "1" ended by its creator, "2" caller not in the task.
     */
    private String changeState(int me, String s) {
        List<Object[]> changes = new ArrayList<>();
        for (String entry : s.split("\\^")) {
            String[] p = entry.split("\\|");
            if (p.length < 2) {
                return "0";
            }
            Task t = tasks.get(Long.parseLong(p[0]));
            int change = Integer.parseInt(p[1]);
            if (t == null || change < 2 || change > 5) {
                return "0";
            }
            int[] part = t.parts.get(me);
            if (part == null) {
                return "2";
            }
            if (t.creator != me && t.parts.get(t.creator)[0] == HAS_DONE) {
                return "1";
            }
            changes.add(new Object[]{t, part, change});
        }
        for (Object[] c : changes) {
            Task t = (Task) c[0];
            ((int[]) c[1])[0] = (Integer) c[2];
            if (t.creator == me && (Integer) c[2] == HAS_DONE) {
                // the creator ends the task for everybody who has not finished it
                for (int[] other : t.parts.values()) {
                    if (other[0] != HAS_DONE && other[0] != HAS_REJECT && other != c[1]) {
                        other[0] = HAS_FINED;
                    }
                }
            }
            t.partVersion++;
        }
        return Server.now();
    }

    /**
     * 312 participants / 313 admins: flag (0 add, 1 delete) | MId:8 LE | user ids 4 LE. An empty
     * answer is success, "CANNOT" an unknown task, other items the ids that failed.
     */
    private Server.Reply changeParts(int me, boolean admins, byte[] body) {
        Task t = body.length >= 9 ? tasks.get(Server.readLongLE(body, 1)) : null;
        if (t == null || !t.parts.containsKey(me)) {
            return Server.Reply.ofStrings("CANNOT");
        }
        boolean add = body[0] == 0;
        List<String> failed = new ArrayList<>();
        for (int pos = 9; pos + 4 <= body.length; pos += 4) {
            int uid = Server.readIntLE(body, pos);
            int[] part = t.parts.get(uid);
            if (uid == t.creator) {
                failed.add(String.valueOf(uid));
            } else if (admins) {
                if (part == null) {
                    failed.add(String.valueOf(uid));
                } else {
                    part[1] = add ? RESP_ROLE : PART_ROLE;
                }
            } else if (add) {
                if (part == null) {
                    t.parts.put(uid, new int[]{NEW_TASK, PART_ROLE});
                }
            } else if (t.parts.remove(uid) == null) {
                failed.add(String.valueOf(uid));
            }
        }
        t.partVersion++;
        if (failed.isEmpty()) {
            return new Server.Reply(Server.TYPE_RSP, Server.BODY_STRING, new byte[0]);
        }
        return Server.Reply.ofStrings(failed.toArray(new String[0]));
    }

    private Task visible(int me, long id) {
        Task t = tasks.get(id);
        return t != null && t.parts.containsKey(me) ? t : null;
    }

    private static JsonObject repeatJson(Repeat r) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", r.id);
        o.addProperty("MId", r.taskId);
        o.addProperty("RepeatMode", r.mode);
        o.addProperty("RepeatDate", r.date);
        o.addProperty("EndTime", r.endTime);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
