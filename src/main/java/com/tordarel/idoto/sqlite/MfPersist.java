package com.tordarel.idoto.sqlite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.CompanyBaseInfo;
import com.tordarel.idoto.info.CompanyCertInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.InvoiceInfo;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.MissionFixedInfo;
import com.tordarel.idoto.info.MissionRepeatInfo;
import com.tordarel.idoto.info.MissionVariableInfo;
import com.tordarel.idoto.info.NewFirendInfo;
import com.tordarel.idoto.info.OutContact;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Local copy of tasks, participants, replies, repeat rules, contacts, heads and companies, kept in
 * mf.db through MfDataProvider (MfContract URIs). Rows of tables with a UserOwner column belong to
 * the logged-in user (MFKJApplication.UserId): reads see only that owner's rows and writes stamp
 * it. Participator and Resource rows have no owner; they are reached through the owner's tasks.
 * Tables keyed by a primary key (user, company, Repeat) keep one row per key, so a write moves
 * the row to the current owner. Every value goes into the SQL as a parameter.
 */
public class MfPersist {
    private static String TAG = IDTConstants.PRE_TAG + "MfPersist";

    /**
     * Selection of the rows whose MId belongs to one of the owner's tasks; takes the owner id.
     */
    private static final String OWNER_TASKS = "MId IN (SELECT MId FROM Task WHERE UserOwner = ?)";

    private static MfPersist mfPersist = null;

    public static synchronized MfPersist getInstance() {
        if (mfPersist == null) {
            mfPersist = new MfPersist();
        }
        return mfPersist;
    }

    private MfPersist() {
    }

    /////////////////////////////////////////////////////////////////////////
    // Tasks

    /**
     * Stores a task created on this device: texts, voice path, creator = me, create time = now.
     * The participants get the roles the client records on creation (me CREAT_ROLE/NOW_DOING,
     * the others PART_ROLE/NEW_TASK); I am stored as creator even when the list leaves me out.
     * The repeat rule is not stored here, its id comes from the server's repeat list.
     */
    public void updateOrInsertTask(long mid, MissionAddParam param) {
        LogEx.d(TAG, "updateOrInsertTask add param: " + mid);
        ContentValues values = new ContentValues();
        values.put("FinishEndTime", nz(param.getMFinishEndTime()));
        values.put("Title", nz(param.getMTitle()));
        values.put("TextContent", nz(param.getMTextContent()));
        values.put("VoiceContent", nz(param.getMVoiceContent()));
        values.put("VoicePath", nz(param.getMAudioPath()));
        values.put("Creator", owner());
        values.put("CreateTime", Util.getCurrentFormatTime());
        upsertTask(mid, values);

        ArrayList<String> parts = new ArrayList<>();
        for (Integer id : param.getMParticipator()) {
            parts.add(String.valueOf(id));
        }
        if (!parts.contains(owner())) {
            parts.add(owner());
        }
        for (String id : parts) {
            ContentValues part = new ContentValues();
            part.put("MId", mid);
            part.put("Participator", id);
            if (id.equals(owner())) {
                part.put("PartRole", IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal());
                part.put("PartState", IDTConstants.TaskStatus.NOW_DOING.ordinal());
            } else {
                part.put("PartRole", IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                part.put("PartState", IDTConstants.TaskStatus.NEW_TASK.ordinal());
            }
            updateOrInsertPart(part);
        }
    }

    /**
     * Fixed part of a task fetched from the server (306): creator, create time, the voice file
     * and its text. The fixed TextContent is the recognised voice text, so it goes to VoiceContent;
     * the editable TextContent comes with the variable part.
     */
    public void updateOrInsertTask(long mid, MissionFixedInfo info) {
        LogEx.d(TAG, "updateOrInsertTask fixed info: " + mid);
        ContentValues values = new ContentValues();
        values.put("Creator", info.getMCreater());
        values.put("CreateTime", nz(info.getMCreateTime()));
        values.put("VoiceContent", nz(info.getMTextContent()));
        values.put("VoicePath", nz(info.getMPath()));
        upsertTask(mid, values);
    }

    /**
     * Variable part of a task fetched from the server (308): finish time, text and title; the
     * one-to-one conversation's finish time marks the task ONE_TO_ONE.
     */
    public void updateOrInsertTask(long mid, MissionVariableInfo info) {
        LogEx.d(TAG, "updateOrInsertTask variable info: " + mid);
        ContentValues values = new ContentValues();
        values.put("FinishEndTime", nz(info.getMFinishEndTime()));
        if ("9999-12-12T12:59:59".equals(info.getMFinishEndTime())) {
            values.put("ChatType", IDTConstants.ChatType.ONE_TO_ONE.ordinal());
        }
        values.put("TextContent", nz(info.getMTextContent()));
        values.put("Title", nz(info.getMTitle()));
        upsertTask(mid, values);
    }

    /**
     * Writes the given Task columns of one task; the row is created when missing. The caller's
     * values are left as they are.
     */
    public void updateOrInsertTaskInfo(long mid, ContentValues values) {
        LogEx.d(TAG, "updateOrInsertTaskInfo " + mid + " : " + values);
        upsertTask(mid, new ContentValues(values));
    }

    /**
     * Sets the quadrant kind of a task and stamps KindTime with the current time.
     */
    public void updateTaskKind(long mid, IDTConstants.TaskKind kind) {
        ContentValues values = new ContentValues();
        values.put("KindType", kind.ordinal());
        values.put("KindTime", Util.getCurrentFormatTime());
        upsertTask(mid, values);
    }

    public void deleteTask(long mid) {
        LogEx.d(TAG, "deleteTask " + mid);
        resolver().delete(MfContract.TASK_URI, "MId = ? AND UserOwner = ?",
                new String[]{String.valueOf(mid), owner()});
    }

    public boolean isExistTask(long mid) {
        return count(MfContract.TASK_URI, "MId = ? AND UserOwner = ?",
                new String[]{String.valueOf(mid), owner()}) > 0;
    }

    public boolean isExistTaskType(long mid, IDTConstants.ChatType type) {
        return count(MfContract.TASK_URI, "MId = ? AND UserOwner = ? AND ChatType = ?",
                new String[]{String.valueOf(mid), owner(), String.valueOf(type.ordinal())}) > 0;
    }

    /**
     * Stored task version at index 0 and participant version at index 1; -1 for both when the
     * task is not stored.
     */
    public ArrayList<Byte> getTaskVersion(long mid) {
        ArrayList<Byte> versions = new ArrayList<>(2);
        byte taskVersion = -1;
        byte partVersion = -1;
        Cursor c = resolver().query(MfContract.TASK_URI, new String[]{"TaskVersion", "PartVersion"},
                "MId = ? AND UserOwner = ?", new String[]{String.valueOf(mid), owner()}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                taskVersion = (byte) c.getInt(0);
                partVersion = (byte) c.getInt(1);
            }
            c.close();
        }
        versions.add(taskVersion);
        versions.add(partVersion);
        return versions;
    }

    /**
     * The stored task with its participants (names and heads from the user and head tables), its
     * replies, its task pictures and its repeat rule. mState is my own PartState, -1 when I am not
     * a participant. Null when the owner has no such task.
     */
    public TaskInfo getLocalTaskInfo(long mid) {
        Cursor c = resolver().query(MfContract.TASK_URI, null, "MId = ? AND UserOwner = ?",
                new String[]{String.valueOf(mid), owner()}, null);
        if (c == null) {
            return null;
        }
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }
        int creator = getInt(c, "Creator");
        String createTime = getStr(c, "CreateTime");
        String textContent = getStr(c, "TextContent");
        String voiceContent = getStr(c, "VoiceContent");
        String finishEndTime = getStr(c, "FinishEndTime");
        String title = getStr(c, "Title");
        String voicePath = getStr(c, "VoicePath");
        String kindTime = getStr(c, "KindTime");
        int kindType = getInt(c, "KindType");
        int chatType = getInt(c, "ChatType");
        int communicateType = getInt(c, "CommunicateType");
        c.close();

        ArrayList<Participator> participators = getParticipatorFromTask(mid);
        int state = -1;
        for (Participator participator : participators) {
            if (String.valueOf(participator.getMUserId()).equals(owner())) {
                state = participator.getMState();
                break;
            }
        }

        ArrayList<String> pics = new ArrayList<>();
        c = resolver().query(MfContract.RES_URI, new String[]{"ResPath"},
                "MId = ? AND InfoType = ? AND ResAudioPic = ?",
                new String[]{String.valueOf(mid), String.valueOf(IDTConstants.InfoType.REPLY_TASK_SELF.ordinal()), "2"},
                null);
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && path.length() > 0) {
                    pics.add(path);
                }
            }
            c.close();
        }

        IDTConstants.ChatType[] chatTypes = IDTConstants.ChatType.values();
        IDTConstants.CommunicateType[] communicateTypes = IDTConstants.CommunicateType.values();
        return new TaskInfo(mid, creator, createTime, state, textContent, voiceContent, finishEndTime,
                participators, title, voicePath, pics, getResourceFromTask(mid), kindTime, kindType,
                chatType >= 0 && chatType < chatTypes.length ? chatTypes[chatType] : IDTConstants.ChatType.NONE,
                getRepeatInfo(mid),
                communicateType >= 0 && communicateType < communicateTypes.length
                        ? communicateTypes[communicateType] : IDTConstants.CommunicateType.NONE);
    }

    /**
     * My PartState in the task, -1 when I am not a participant.
     */
    public int getLocalTaskState(long mid) {
        int state = -1;
        Cursor c = resolver().query(MfContract.PART_URI, new String[]{"PartState"},
                "MId = ? AND Participator = ?", new String[]{String.valueOf(mid), owner()}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                state = c.getInt(0);
            }
            c.close();
        }
        return state;
    }

    /**
     * The main page: tasks without a quadrant kind that I have not deleted locally, newest first,
     * leaving out tasks I finished or rejected, ended tasks, communications, one-to-one chats and
     * tasks without a title. An empty page is one placeholder task with id -1.
     */
    public ArrayList<TaskInfo> getMainTaskList() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        for (long mid : getMainTaskListIds()) {
            TaskInfo info = getLocalTaskInfo(mid);
            if (info != null && info.getMTitle().length() > 0
                    && info.getMState() != IDTConstants.TaskStatus.HAS_DONE.ordinal()
                    && info.getMState() != IDTConstants.TaskStatus.HAS_REJECT.ordinal()
                    && info.getMState() != IDTConstants.TaskStatus.HAS_FINED.ordinal()
                    && !IDTConstants.CommunicateType.COMMUNICATE.equals(info.getMCommunicateType())
                    && !IDTConstants.ChatType.ONE_TO_ONE.equals(info.getMChatType())) {
                list.add(info);
            }
        }
        if (list.size() == 0) {
            list.add(new TaskInfo(-1L, -1, "", -1, "", "", "", new ArrayList<Participator>(1), "", "",
                    new ArrayList<String>(), new HashMap<Long, ReplyInfo>(), "", -1,
                    IDTConstants.ChatType.NONE, null, IDTConstants.CommunicateType.NONE));
        }
        return list;
    }

    /**
     * Ids of the owner's tasks of kind NONE in which I am a participant not in LOCAL_DELETE,
     * newest first.
     */
    public ArrayList<Long> getMainTaskListIds() {
        return queryTaskIds("KindType = ? AND UserOwner = ? AND MId IN (SELECT MId FROM Participator"
                        + " WHERE Participator = ? AND PartState != ?)",
                new String[]{String.valueOf(IDTConstants.TaskKind.NONE.ordinal()), owner(), owner(),
                        String.valueOf(IDTConstants.TaskStatus.LOCAL_DELETE.ordinal())},
                "datetime(CreateTime) desc");
    }

    /**
     * Ids of the tasks I created; the caller keeps the ones that are notes.
     */
    public ArrayList<Long> getNotebookIds() {
        return queryTaskIds("Creator = ? AND UserOwner = ?", new String[]{owner(), owner()},
                "datetime(CreateTime) desc");
    }

    /**
     * Tasks matching the caller's selection on the Task table, in the caller's order.
     */
    public ArrayList<TaskInfo> getTaskFromSelection(String selection, String[] selectionArgs, String orderBy) {
        return toTaskInfos(queryTaskIds(selection, selectionArgs, orderBy));
    }

    public ArrayList<Long> getTaskIdsFromSelection(String selection, String[] selectionArgs, String orderBy) {
        return queryTaskIds(selection, selectionArgs, orderBy);
    }

    /**
     * Ids of the owner's tasks in which the user is a participant.
     */
    public ArrayList<Long> getTaskFromUserId(long userId) {
        return queryTaskIds("UserOwner = ? AND MId IN (SELECT MId FROM Participator WHERE Participator = ?)",
                new String[]{owner(), String.valueOf(userId)}, null);
    }

    public ArrayList<Long> getTaskFromIdAndRole(int userId, IDTConstants.ParticipatorRole role) {
        return queryTaskIds("UserOwner = ? AND MId IN (SELECT MId FROM Participator"
                        + " WHERE Participator = ? AND PartRole = ?)",
                new String[]{owner(), String.valueOf(userId), String.valueOf(role.ordinal())}, null);
    }

    public ArrayList<Long> getTaskFromIdAndState(int userId, IDTConstants.TaskStatus state) {
        return queryTaskIds("UserOwner = ? AND MId IN (SELECT MId FROM Participator"
                        + " WHERE Participator = ? AND PartState = ?)",
                new String[]{owner(), String.valueOf(userId), String.valueOf(state.ordinal())}, null);
    }

    public ArrayList<TaskInfo> getTalkTask(IDTConstants.ChatType type) {
        return toTaskInfos(queryTaskIds("ChatType = ? AND UserOwner = ?",
                new String[]{String.valueOf(type.ordinal()), owner()}, null));
    }

    /**
     * Tasks of that chat type shared with the user.
     */
    public ArrayList<TaskInfo> getTalkTask(IDTConstants.ChatType type, int userId) {
        return toTaskInfos(queryTaskIds("ChatType = ? AND UserOwner = ? AND MId IN (SELECT MId FROM Participator"
                        + " WHERE Participator = ?)",
                new String[]{String.valueOf(type.ordinal()), owner(), String.valueOf(userId)}, null));
    }

    /**
     * Tasks marked NEWCOMING (new from the server and not opened yet).
     */
    public ArrayList<TaskInfo> getUnreadNewcomingTask() {
        return toTaskInfos(queryTaskIds("TaskUploaded = ? AND UserOwner = ?",
                new String[]{String.valueOf(IDTConstants.ResStatus.NEWCOMING.ordinal()), owner()}, null));
    }

    /////////////////////////////////////////////////////////////////////////
    // Participants

    /**
     * Writes a participant row keyed by (MId, Participator); only the given columns change.
     */
    public void updateOrInsertPart(ContentValues values) {
        LogEx.d(TAG, "updateOrInsertPart " + values);
        upsert(MfContract.PART_URI, new ContentValues(values), "MId = ? AND Participator = ?",
                new String[]{values.getAsString("MId"), values.getAsString("Participator")});
    }

    public void deleteParticitor(long mid, int userId) {
        resolver().delete(MfContract.PART_URI, "MId = ? AND Participator = ?",
                new String[]{String.valueOf(mid), String.valueOf(userId)});
    }

    public void deleteParticitorFromTaskId(long mid) {
        resolver().delete(MfContract.PART_URI, "MId = ?", new String[]{String.valueOf(mid)});
    }

    public boolean isExistParticitor(long mid, long userId) {
        return count(MfContract.PART_URI, "MId = ? AND Participator = ?",
                new String[]{String.valueOf(mid), String.valueOf(userId)}) > 0;
    }

    /**
     * Every participant row of the task, HAS_DELETE ones included, with the contact name and the
     * head path.
     */
    public ArrayList<Participator> getParticipatorFromTask(long mid) {
        ArrayList<Participator> list = new ArrayList<>();
        Cursor c = resolver().query(MfContract.PART_URI, null, "MId = ?",
                new String[]{String.valueOf(mid)}, null);
        if (c != null) {
            while (c.moveToNext()) {
                int userId = getInt(c, "Participator");
                list.add(new Participator(userId, getLocalContactName(String.valueOf(userId)),
                        getInt(c, "PartRole"), getInt(c, "PartState"),
                        isExistHead(String.valueOf(userId), IDTConstants.HeadInfo.TYPE_CONTACT)));
            }
            c.close();
        }
        return list;
    }

    /////////////////////////////////////////////////////////////////////////
    // Replies and resources

    /**
     * Writes a resource row keyed by RId; only the given columns change. A major flag still
     * waiting for its upload (314) is kept as the user set it against a ResMajor that comes
     * without ResUploaded (the reply sync's copy of the server's older flag).
     */
    public void updateOrInsertResourceInfo(ContentValues values) {
        LogEx.d(TAG, "updateOrInsertResourceInfo " + values);
        ContentValues row = new ContentValues(values);
        if (row.containsKey("ResMajor") && !row.containsKey("ResUploaded") && isUploadingResource(
                row.getAsLong("RId")).get(0) == IDTConstants.ResStatus.UPLOADING.ordinal()) {
            row.remove("ResMajor");
        }
        upsert(MfContract.RES_URI, row, "RId = ?", new String[]{values.getAsString("RId")});
    }

    /**
     * Stores a reply fetched from the server under its task. The text is kept as sent, with any
     * "@id@id|#|" prefix.
     */
    public void updateOrInsertResource(long mid, ReplyInfo info) {
        ContentValues values = new ContentValues();
        values.put("RId", info.getMResId());
        values.put("MId", mid);
        values.put("InfoType", info.getMResType());
        values.put("Creater", info.getMCreater());
        values.put("CreateTime", nz(info.getMCreateTime()));
        values.put("TextContent", nz(info.getMTextContent()));
        values.put("ResPath", nz(info.getMResPath()));
        values.put("ResAudioPic", info.getMIsAudioOrPic());
        updateOrInsertResourceInfo(values);
    }

    public void deleteResourceFromResId(long rid) {
        resolver().delete(MfContract.RES_URI, "RId = ?", new String[]{String.valueOf(rid)});
    }

    public boolean isExistResource(long rid) {
        return count(MfContract.RES_URI, "RId = ?", new String[]{String.valueOf(rid)}) > 0;
    }

    /**
     * ResUploaded at index 0 and ResMajor at index 1; -1 for both when the resource is not stored.
     */
    public ArrayList<Integer> isUploadingResource(long rid) {
        ArrayList<Integer> list = new ArrayList<>(2);
        int uploaded = -1;
        int major = -1;
        Cursor c = resolver().query(MfContract.RES_URI, new String[]{"ResUploaded", "ResMajor"},
                "RId = ?", new String[]{String.valueOf(rid)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                uploaded = c.getInt(0);
                major = c.getInt(1);
            }
            c.close();
        }
        list.add(uploaded);
        list.add(major);
        return list;
    }

    /**
     * Major flags waiting for upload (314): one 17-byte record per reply marked UPLOADING that has
     * a major flag, task id (8 bytes LE), reply id (8 bytes LE) and the flag (1 byte). Null when
     * there is nothing to send.
     */
    public byte[] getUploadingResource() {
        Cursor c = resolver().query(MfContract.RES_URI, new String[]{"MId", "RId", "ResMajor"},
                "ResUploaded = ? AND ResMajor >= 0 AND " + OWNER_TASKS,
                new String[]{String.valueOf(IDTConstants.ResStatus.UPLOADING.ordinal()), owner()}, null);
        if (c == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocate(c.getCount() * 17).order(ByteOrder.LITTLE_ENDIAN);
        while (c.moveToNext()) {
            buffer.putLong(c.getLong(0));
            buffer.putLong(c.getLong(1));
            buffer.put((byte) c.getInt(2));
        }
        c.close();
        return buffer.position() == 0 ? null : buffer.array();
    }

    /**
     * Every reply of the task keyed by RId. The text is shown without its "@id@id|#|" prefix; the
     * ids of the prefix are in mAtPartList.
     */
    public HashMap<Long, ReplyInfo> getResourceFromTask(long mid) {
        HashMap<Long, ReplyInfo> map = new HashMap<>();
        for (ReplyInfo info : queryReplies("MId = ?", new String[]{String.valueOf(mid)})) {
            map.put(info.getMResId(), info);
        }
        return map;
    }

    public int getResNumber(long mid) {
        return count(MfContract.RES_URI, "MId = ?", new String[]{String.valueOf(mid)});
    }

    public int getResUnreadNumber(long mid) {
        return count(MfContract.RES_URI, "MId = ? AND ReadStatus = ?",
                new String[]{String.valueOf(mid), String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal())});
    }

    public void setAllReplyRead(long mid) {
        ContentValues values = new ContentValues();
        values.put("ReadStatus", IDTConstants.ReadStatus.READ.ordinal());
        resolver().update(MfContract.RES_URI, values, "MId = ? AND ReadStatus = ?",
                new String[]{String.valueOf(mid), String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal())});
    }

    /**
     * Task id to the number of its unread replies, over the owner's tasks.
     */
    public HashMap<Long, Integer> getAllUnReadRes() {
        HashMap<Long, Integer> map = new HashMap<>();
        for (ReplyInfo info : queryReplies("ReadStatus = ? AND " + OWNER_TASKS, unreadArgs())) {
            Integer n = map.get(info.getMMissionId());
            map.put(info.getMMissionId(), n == null ? 1 : n + 1);
        }
        return map;
    }

    /**
     * Task id to the number of its unread replies that mention me, over the owner's tasks.
     */
    public HashMap<Long, Integer> getAllUnReadAtmeRes() {
        HashMap<Long, Integer> map = new HashMap<>();
        for (ReplyInfo info : getUnreadAtmeReplyInfo()) {
            Integer n = map.get(info.getMMissionId());
            map.put(info.getMMissionId(), n == null ? 1 : n + 1);
        }
        return map;
    }

    public int getAllAtmeNumber() {
        return getUnreadAtmeReplyInfo().size();
    }

    /**
     * Unread replies of the task that mention me.
     */
    public int getAtmeNumber(long mid) {
        int n = 0;
        for (ReplyInfo info : queryReplies("MId = ? AND ReadStatus = ?",
                new String[]{String.valueOf(mid), String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal())})) {
            if (isAtMe(info)) {
                ++n;
            }
        }
        return n;
    }

    public boolean isReplyInfoAtMe(long mid, long rid) {
        for (ReplyInfo info : queryReplies("MId = ? AND RId = ?",
                new String[]{String.valueOf(mid), String.valueOf(rid)})) {
            if (isAtMe(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unread log-text replies (notifications) of the owner's tasks.
     */
    public ArrayList<ReplyInfo> getUnreadNotifyReplyInfo() {
        return queryReplies("ReadStatus = ? AND InfoType = ? AND " + OWNER_TASKS,
                new String[]{String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal()),
                        String.valueOf(IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()), owner()});
    }

    /**
     * Unread replies of the owner's tasks that mention me.
     */
    public ArrayList<ReplyInfo> getUnreadAtmeReplyInfo() {
        ArrayList<ReplyInfo> list = new ArrayList<>();
        for (ReplyInfo info : queryReplies("ReadStatus = ? AND " + OWNER_TASKS, unreadArgs())) {
            if (isAtMe(info)) {
                list.add(info);
            }
        }
        return list;
    }

    /////////////////////////////////////////////////////////////////////////
    // Repeat rules

    /**
     * Writes a repeat rule keyed by its Id, RepeatSet included.
     */
    public void updateOrInsertRepeatInfo(MissionRepeatInfo info) {
        LogEx.d(TAG, "updateOrInsertRepeatInfo " + info);
        ContentValues values = new ContentValues();
        values.put("Id", info.getMRepeatId());
        values.put("MId", info.getMMissioId());
        values.put("RepeatMode", info.getMRepeatMode());
        values.put("RepeatDate", nz(info.getMRepeatDate()));
        values.put("EndTime", nz(info.getMEndTime()));
        values.put("RepeatSet", info.getMSetting().ordinal());
        values.put("UserOwner", owner());
        upsert(MfContract.REPEAT_URI, values, "Id = ?", new String[]{String.valueOf(info.getMRepeatId())});
    }

    /**
     * Changes only the setting (NONE, SETTING, CANCEL_SET) of a stored repeat rule.
     */
    public void updateRepeatSetting(MissionRepeatInfo info) {
        ContentValues values = new ContentValues();
        values.put("RepeatSet", info.getMSetting().ordinal());
        resolver().update(MfContract.REPEAT_URI, values, "Id = ? AND UserOwner = ?",
                new String[]{String.valueOf(info.getMRepeatId()), owner()});
    }

    public void deleteRepeatInfo(int repeatId) {
        resolver().delete(MfContract.REPEAT_URI, "Id = ? AND UserOwner = ?",
                new String[]{String.valueOf(repeatId), owner()});
    }

    /**
     * One stored task per repeat rule of the owner, with that rule in mRepeatInfo. Rules whose
     * task is not stored are left out.
     */
    public ArrayList<TaskInfo> getLocalRepeatList() {
        ArrayList<TaskInfo> list = new ArrayList<>();
        for (MissionRepeatInfo repeat : queryRepeats("UserOwner = ?", new String[]{owner()})) {
            TaskInfo info = getLocalTaskInfo(repeat.getMMissioId());
            if (info != null) {
                info.setMRepeatInfo(repeat);
                list.add(info);
            }
        }
        return list;
    }

    /////////////////////////////////////////////////////////////////////////
    // Contacts

    /**
     * Writes a contact keyed by UserId, for the logged-in owner. A head path it carries goes to
     * the head table. The info version is left to updateContactVersion.
     */
    public void updateOrInsertContact(Contact contact) {
        LogEx.d(TAG, "updateOrInsertContact " + contact.getMUserId());
        ContentValues values = new ContentValues();
        values.put("UserId", contact.getMUserId());
        values.put("Name", nz(contact.getMUserName()));
        values.put("Nick", nz(contact.getMNickName()));
        values.put("Sex", contact.getMGender());
        values.put("Birth", nz(contact.getMBirth()));
        values.put("State", contact.getMState());
        values.put("Phone", nz(contact.getMPhone()));
        values.put("IDCard", nz(contact.getMIdCard()));
        values.put("Addr", nz(contact.getMAddr()));
        values.put("SelfSign", nz(contact.getMSigned()));
        values.put("IsFriend", contact.getMIsFriend());
        values.put("Remark", nz(contact.getMRemark()));
        values.put("Constellation", nz(contact.getMConstellation()));
        values.put("UserOwner", owner());
        upsert(MfContract.USER_URI, values, "UserId = ?", new String[]{String.valueOf(contact.getMUserId())});
        if (contact.getMHeadPath() != null && contact.getMHeadPath().length() > 0) {
            updateHead(String.valueOf(contact.getMUserId()), contact.getMHeadPath(), IDTConstants.HeadInfo.TYPE_CONTACT);
        }
    }

    /**
     * As updateOrInsertContact, but my own row is left alone.
     */
    public void updateOrInsertContactWithoutMe(Contact contact) {
        if (String.valueOf(contact.getMUserId()).equals(owner())) {
            return;
        }
        updateOrInsertContact(contact);
    }

    /**
     * Stores the info version of a contact of the contact list (user.Version), creating the row
     * when the contact is not stored yet.
     */
    public void updateContactVersion(int infoVersion, int userId) {
        ContentValues values = new ContentValues();
        values.put("UserId", userId);
        values.put("Version", infoVersion);
        values.put("UserOwner", owner());
        upsert(MfContract.USER_URI, values, "UserId = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * User id to stored info version of the contacts of my contact list, compared with the
     * versions of the server's list (102).
     */
    public HashMap<Integer, Integer> getLocalContactVersion() {
        HashMap<Integer, Integer> map = new HashMap<>();
        Cursor c = resolver().query(MfContract.USER_URI, new String[]{"UserId", "Version"},
                "UserOwner = ? AND Version != -1", new String[]{owner()}, null);
        if (c != null) {
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.getInt(1));
            }
            c.close();
        }
        return map;
    }

    /**
     * Updates the given user columns of the stored contact named by the UserId value.
     */
    public void updateLocalContactInfo(ContentValues values) {
        resolver().update(MfContract.USER_URI, values, "UserId = ? AND UserOwner = ?",
                new String[]{values.getAsString("UserId"), owner()});
    }

    public void updateUserNickName(String userId, String nick) {
        ContentValues values = new ContentValues();
        values.put("Nick", nz(nick));
        resolver().update(MfContract.USER_URI, values, "UserId = ? AND UserOwner = ?",
                new String[]{userId, owner()});
    }

    public boolean isExistUserInfo(String userId) {
        return count(MfContract.USER_URI, "UserId = ? AND UserOwner = ?", new String[]{userId, owner()}) > 0;
    }

    /**
     * The stored contact with its head path, or null when it is not stored.
     */
    public Contact getLocalContactInfo(String userId) {
        ArrayList<Contact> list = queryContacts("UserId = ? AND UserOwner = ?", new String[]{userId, owner()});
        return list.size() > 0 ? list.get(0) : null;
    }

    public Contact queryLocalContactInfo(String userId) {
        return getLocalContactInfo(userId);
    }

    /**
     * As getLocalContactInfo, but a missing contact gives a placeholder with user id -1.
     */
    public Contact getLocalContactInfoWithoutMe(String userId) {
        Contact contact = getLocalContactInfo(userId);
        if (contact == null) {
            contact = new Contact(-1, "", "", (byte) -1, "", -1, "", "", "", "", "",
                    new ArrayList<CompInfo>(), -1, "", "", "");
        }
        return contact;
    }

    /**
     * My own stored contact, or null.
     */
    public Contact queryLocalUserInfo() {
        return getLocalContactInfo(owner());
    }

    /**
     * The contacts of my contact list (the rows with an info version from the list), me excluded.
     */
    public ArrayList<Contact> getLocalContactList() {
        return queryContacts("UserOwner = ? AND UserId != ? AND Version != -1", new String[]{owner(), owner()});
    }

    /**
     * Appends the stored contacts with these ids to the list; ids not stored are skipped.
     */
    public void queryContactListByDb(ArrayList<Contact> contactList, ArrayList<String> ids) {
        for (String id : ids) {
            Contact contact = getLocalContactInfo(id);
            if (contact != null) {
                contactList.add(contact);
            }
        }
    }

    /**
     * The name to show for a user: remark, else name, else nick; "" when not stored.
     */
    public String getLocalContactName(String userId) {
        String name = "";
        Cursor c = resolver().query(MfContract.USER_URI, new String[]{"Remark", "Name", "Nick"},
                "UserId = ? AND UserOwner = ?", new String[]{userId, owner()}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                for (int i = 0; i < 3; i++) {
                    String s = c.getString(i);
                    if (s != null && s.length() > 0) {
                        name = s;
                        break;
                    }
                }
            }
            c.close();
        }
        return name;
    }

    /////////////////////////////////////////////////////////////////////////
    // Friend requests

    /**
     * Writes a friend request keyed by the requester's id. A request not stored yet, or one that
     * is waiting again (State NEED_ACCEPT after another state), is marked unread; otherwise its
     * read status is kept.
     */
    public void updateOrInsertNewFriend(NewFirendInfo info) {
        int state = -2;
        Cursor c = resolver().query(MfContract.NEW_FRIEND_URI, new String[]{"State"}, "UserId = ? AND UserOwner = ?",
                new String[]{String.valueOf(info.getId()), owner()}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                state = c.getInt(0);
            }
            c.close();
        }
        ContentValues values = new ContentValues();
        values.put("UserId", info.getId());
        values.put("Name", nz(info.getName()));
        values.put("Sex", info.getSex());
        values.put("State", info.getState());
        values.put("Content", nz(info.getContent()));
        values.put("UserOwner", owner());
        if (state == -2 || (state != info.getState() && info.getState() == IDTConstants.NEED_ACCEPT)) {
            values.put("ReadStatus", IDTConstants.ReadStatus.UNREAD.ordinal());
        }
        upsert(MfContract.NEW_FRIEND_URI, values, "UserId = ?", new String[]{String.valueOf(info.getId())});
    }

    /**
     * The number of friend requests not seen yet.
     */
    public int getUnReadFriend() {
        return count(MfContract.NEW_FRIEND_URI, "UserOwner = ? AND ReadStatus = ?",
                new String[]{owner(), String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal())});
    }

    public void setAllFriendRead() {
        ContentValues values = new ContentValues();
        values.put("ReadStatus", IDTConstants.ReadStatus.READ.ordinal());
        resolver().update(MfContract.NEW_FRIEND_URI, values, "UserOwner = ? AND ReadStatus = ?",
                new String[]{owner(), String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal())});
    }

    /////////////////////////////////////////////////////////////////////////
    // Heads (type 0 user, 1 company)

    /**
     * The stored head file path, "" when there is none.
     */
    public String isExistHead(String id, int type) {
        String path = "";
        Cursor c = resolver().query(MfContract.HEAD_URI, new String[]{"Path"}, "Id = ? AND type = ?",
                new String[]{id, String.valueOf(type)}, null);
        if (c != null) {
            if (c.moveToFirst() && c.getString(0) != null) {
                path = c.getString(0);
            }
            c.close();
        }
        return path;
    }

    public void updateHead(String id, String path, int type) {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("type", type);
        values.put("Path", nz(path));
        upsert(MfContract.HEAD_URI, values, "Id = ? AND type = ?", new String[]{id, String.valueOf(type)});
    }

    /**
     * The stored head version (a server byte, kept signed), -1 when there is no head row.
     */
    public int getHeadVersion(String id, int type) {
        int ver = -1;
        Cursor c = resolver().query(MfContract.HEAD_URI, new String[]{"ver"}, "Id = ? AND type = ?",
                new String[]{id, String.valueOf(type)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                ver = c.getInt(0);
            }
            c.close();
        }
        return ver;
    }

    public void updateHeadVersion(String id, byte ver, int type) {
        ContentValues values = new ContentValues();
        values.put("Id", id);
        values.put("type", type);
        values.put("ver", ver);
        upsert(MfContract.HEAD_URI, values, "Id = ? AND type = ?", new String[]{id, String.valueOf(type)});
    }

    /////////////////////////////////////////////////////////////////////////
    // Companies

    /**
     * The stored company with its head path and members (types 2 employee, 8 admin, 9 creator,
     * with their remarks). Never null: a company not stored has only its id and head path.
     */
    public CompInfo getLocalCompanyInfo(String companyId) {
        int id = -1;
        String name = "";
        CompanyBaseInfo baseInfo = new CompanyBaseInfo(-1, "", "", "", "", "", "", "", "", -1, -1);
        CompanyCertInfo certInfo = new CompanyCertInfo(-1, "", -1, "", "", "", "", "", "");
        byte deleting = -1;
        byte remainDay = -1;
        int version = -1;
        Cursor c = resolver().query(MfContract.COMPANY_URI, null, "CompanyId = ? AND UserOwner = ?",
                new String[]{companyId, owner()}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                id = getInt(c, "CompanyId");
                name = getStr(c, "CompanyName");
                baseInfo = new CompanyBaseInfo(id, getStr(c, "ShortName"), getStr(c, "Exp"),
                        getStr(c, "CreateDate"), getStr(c, "WorkCity"), getStr(c, "WorkAddr"),
                        getStr(c, "Phone"), getStr(c, "BankAccount"), getStr(c, "BankName"),
                        getInt(c, "IsAdmin"), getInt(c, "Complete"));
                certInfo = new CompanyCertInfo(id, name, getInt(c, "State"), getStr(c, "StartDate"),
                        getStr(c, "City"), getStr(c, "Addr"), getStr(c, "LegalName"),
                        getStr(c, "LegalCard"), getStr(c, "Code"));
                deleting = (byte) getInt(c, "Deleting");
                remainDay = (byte) getInt(c, "RemainDay");
                version = getInt(c, "Version");
            }
            c.close();
        }

        ArrayList<String> employees = new ArrayList<>();
        ArrayList<String> admins = new ArrayList<>();
        ArrayList<String> creators = new ArrayList<>();
        HashMap<Integer, String> remarks = new HashMap<>();
        c = resolver().query(MfContract.COMPANY_USER_URI, null, "CompanyId = ?", new String[]{companyId}, null);
        if (c != null) {
            while (c.moveToNext()) {
                int userId = getInt(c, "UserId");
                int type = getInt(c, "Type");
                if (type == IDTConstants.COMPANY_TYPE_EMPLOYEE) {
                    employees.add(String.valueOf(userId));
                } else if (type == IDTConstants.COMPANY_TYPE_ADMIN) {
                    admins.add(String.valueOf(userId));
                } else if (type == IDTConstants.COMPANY_TYPE_CREATOR) {
                    creators.add(String.valueOf(userId));
                }
                remarks.put(userId, getStr(c, "Remark"));
            }
            c.close();
        }

        return new CompInfo(companyId, name, baseInfo, certInfo, deleting, remainDay,
                new ArrayList<InvoiceInfo>(), new ArrayList<OutContact>(), employees, admins, creators,
                isExistHead(companyId, IDTConstants.HeadInfo.TYPE_COMPANY), version, remarks);
    }

    /////////////////////////////////////////////////////////////////////////
    // Helpers

    private static ContentResolver resolver() {
        return MFKJApplication.mContentResolver;
    }

    /**
     * The logged-in user id, the value of every UserOwner column.
     */
    private static String owner() {
        return MFKJApplication.UserId == null ? "" : MFKJApplication.UserId;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String getStr(Cursor c, String column) {
        return nz(c.getString(c.getColumnIndexOrThrow(column)));
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static String[] unreadArgs() {
        return new String[]{String.valueOf(IDTConstants.ReadStatus.UNREAD.ordinal()), owner()};
    }

    /**
     * Updates the rows the selection finds, or inserts the values when it finds none. Synchronized
     * so that two threads writing the same key cannot both insert.
     */
    private synchronized void upsert(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = resolver().update(uri, values, selection, selectionArgs);
        if (count <= 0) {
            resolver().insert(uri, values);
        }
    }

    private void upsertTask(long mid, ContentValues values) {
        values.put("MId", mid);
        values.put("UserOwner", owner());
        upsert(MfContract.TASK_URI, values, "MId = ? AND UserOwner = ?",
                new String[]{String.valueOf(mid), owner()});
    }

    private int count(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        Cursor c = resolver().query(uri, new String[]{"count(*)"}, selection, selectionArgs, null);
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    private ArrayList<Long> queryTaskIds(String selection, String[] selectionArgs, String orderBy) {
        ArrayList<Long> ids = new ArrayList<>();
        Cursor c = resolver().query(MfContract.TASK_URI, new String[]{"MId"}, selection, selectionArgs, orderBy);
        if (c != null) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
            c.close();
        }
        return ids;
    }

    private ArrayList<TaskInfo> toTaskInfos(ArrayList<Long> ids) {
        ArrayList<TaskInfo> list = new ArrayList<>();
        for (long mid : ids) {
            TaskInfo info = getLocalTaskInfo(mid);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    private ArrayList<ReplyInfo> queryReplies(String selection, String[] selectionArgs) {
        ArrayList<ReplyInfo> list = new ArrayList<>();
        Cursor c = resolver().query(MfContract.RES_URI, null, selection, selectionArgs, null);
        if (c != null) {
            while (c.moveToNext()) {
                // "@12@34|#|text": the ids before the separator are the mentioned users.
                String text = getStr(c, "TextContent");
                ArrayList<Integer> atParts = new ArrayList<>();
                int sep = text.indexOf(IDTConstants.REPLY_PART);
                if (sep >= 0) {
                    for (String id : text.substring(0, sep).split(IDTConstants.REPLY_AT)) {
                        if (id.matches("-?\\d+")) {
                            atParts.add(Integer.valueOf(id));
                        }
                    }
                    text = text.substring(sep + IDTConstants.REPLY_PART.length());
                }
                list.add(new ReplyInfo(c.getLong(c.getColumnIndexOrThrow("MId")),
                        c.getLong(c.getColumnIndexOrThrow("RId")), getInt(c, "InfoType"),
                        getStr(c, "ResPath"), getInt(c, "Creater"), getStr(c, "CreateTime"), text,
                        getInt(c, "ResAudioPic"), getInt(c, "ReadStatus"), getInt(c, "ResMajor"), atParts));
            }
            c.close();
        }
        return list;
    }

    /**
     * A reply mentions me when my id is among its mentioned users or its text names everyone.
     */
    private static boolean isAtMe(ReplyInfo info) {
        for (Integer id : info.getMAtPartList()) {
            if (String.valueOf(id).equals(owner())) {
                return true;
            }
        }
        return info.getMTextContent().contains(MFKJApplication.getStringTxt(R.string.all_person));
    }

    private MissionRepeatInfo getRepeatInfo(long mid) {
        ArrayList<MissionRepeatInfo> list = queryRepeats("MId = ? AND UserOwner = ?",
                new String[]{String.valueOf(mid), owner()});
        return list.size() > 0 ? list.get(0) : null;
    }

    private ArrayList<MissionRepeatInfo> queryRepeats(String selection, String[] selectionArgs) {
        ArrayList<MissionRepeatInfo> list = new ArrayList<>();
        IDTConstants.RepeatSetting[] settings = IDTConstants.RepeatSetting.values();
        Cursor c = resolver().query(MfContract.REPEAT_URI, null, selection, selectionArgs, null);
        if (c != null) {
            while (c.moveToNext()) {
                int set = getInt(c, "RepeatSet");
                list.add(new MissionRepeatInfo(getInt(c, "Id"), c.getLong(c.getColumnIndexOrThrow("MId")),
                        getInt(c, "RepeatMode"), getStr(c, "RepeatDate"), getStr(c, "EndTime"),
                        set >= 0 && set < settings.length ? settings[set] : IDTConstants.RepeatSetting.NONE,
                        0, 18, 0));
            }
            c.close();
        }
        return list;
    }

    private ArrayList<Contact> queryContacts(String selection, String[] selectionArgs) {
        ArrayList<Contact> list = new ArrayList<>();
        Cursor c = resolver().query(MfContract.USER_URI, null, selection, selectionArgs, null);
        if (c != null) {
            while (c.moveToNext()) {
                int userId = getInt(c, "UserId");
                list.add(new Contact(userId, getStr(c, "Name"), getStr(c, "Nick"), (byte) getInt(c, "Sex"),
                        getStr(c, "Birth"), getInt(c, "State"), getStr(c, "Phone"), getStr(c, "IDCard"),
                        getStr(c, "Addr"), "", getStr(c, "SelfSign"), new ArrayList<CompInfo>(),
                        getInt(c, "IsFriend"), isExistHead(String.valueOf(userId), IDTConstants.HeadInfo.TYPE_CONTACT),
                        getStr(c, "Remark"), getStr(c, "Constellation")));
            }
            c.close();
        }
        return list;
    }
}
