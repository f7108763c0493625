package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionVariableInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.NewComingTaskEvent;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Syncs the local task store against the server's mission list, fetching only what changed and
 * counting every task as done or failed so that the next delayed sync is scheduled once all of
 * them have finished.
 */
public class MethodTaskInterface {

    private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    /**
     * Each record is 10 bytes. A task the store does not yet have goes through fixed info, then
     * variable info, then participants, each step started from the previous step's success. A
     * known task refetches only the parts whose version byte differs from the stored one.
     */
    private void dealWithMissionList(byte[] resp, boolean firstSync) {

        ArrayList<Long> taskIds = new ArrayList<>();

        // A length that is not a multiple of 10 cannot be split into records, so the whole
        // response is dropped. No delayed sync is scheduled on this path.
        if (resp.length % 10 != 0) {
            LogEx.e(TAG, "dealWithMissionList failed : server response invalid.");
            return;
        } else if (resp.length == 0) {
            LogEx.d(TAG, "sync mission list successfully1.");

            LogEx.d(TAG, "Store task phone flag false.");
            // The phone login flag is cleared only on a first sync, and only once that sync has
            // finished without a failure.
            if (firstSync) {
                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
            }
            sendSyncMissionDelay();
        }

        final ArrayList<Long> succeedIds = new ArrayList<>();
        final ArrayList<Long> failedIds = new ArrayList<>();
        // Number of records the completion checks wait for. For example, 30 bytes gives 3 tasks.
        final int totalSize = resp.length / 10;

        // each record: 8-byte task id (reversed byte order), task version, participant version
        for (int i = 0; i < resp.length; i += 10) {
            byte[] bytes = new byte[8];

            int n = 0;
            // Copies the 8 id bytes in reverse order. For i = 10, bytes[0] = resp[17] and bytes[7]
            // = resp[10].
            for (n = i; n < i + 8; n++) {
                bytes[n - i] = resp[7 + i - n];
            }
            final long tid = ByteUtils.bytesToLong(bytes);
            final byte tkversion = resp[n];
            final byte tkparver = resp[++n];
            taskIds.add(tid);

            LogEx.d(TAG, "getMissionList id : " + tid + " ,taskversion :" + tkversion + " , tkparver: " + tkparver);

            // Read before the existence check and used only for known tasks. Index 0 holds the
            // stored task version and index 1 the stored participant version.
            final ArrayList<Byte> versions = MfPersist.getInstance().getTaskVersion(tid);
            // Every task ends up in exactly one of succeedIds or failedIds. A failure at any step
            // stops the chain for that task, so the sums below reach totalSize once each task has
            // been settled.
            if (!MfPersist.getInstance().isExistTask(tid)) {//no mission local
                getMissionFixedInfo(tid, new ICallbackListener<ReplyInfo>() {
                    @Override
                    public void onRespSuccess(@NotNull ReplyInfo result) {

                        getMissionVariableInfo(tid, new ICallbackListener<MissionVariableInfo>() {
                            @Override
                            public void onRespSuccess(@NotNull MissionVariableInfo result) {
                                getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                                    @Override
                                    public void onRespSuccess(@NotNull byte[] result) {

                                        ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                        ArrayList<Integer> pIds = new ArrayList<>();
                                        // Each participant entry is 6 bytes: a 4-byte
                                        // little-endian user id, then a state byte, then a role
                                        // byte.
                                        for (int j = 0; j < result.length; j += 6) {
                                            byte[] id = new byte[4];
                                            int n = j;
                                            for (; n < j + 4; n++) {
                                                id[n - j] = result[n];
                                            }
                                            byte state = result[n];
                                            byte role = result[++n];
                                            int pid = ByteUtils.Bytes2Int_LE(id);//参与者用户id
                                            pIds.add(pid);

                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", pid);
                                            values.put("PartRole", role);
                                            values.put("PartState", state);
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                            // Drops the first local participant with this id.
                                            // Whatever is left after the loop exists locally but
                                            // is missing from the server's list.
                                            for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                                final Participator p = it.next();
                                                if (p.getMUserId() == pid) {
                                                    it.remove();
                                                    break;
                                                }
                                            }
                                            LogEx.d(TAG, "getMissionParticipator1 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);
                                        }
                                        // Local participants the server no longer lists are kept
                                        // as rows and marked HAS_DELETE.
                                        for (Participator p : participators) {
                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", p.getMUserId());
                                            values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                        }

                                        ContentValues values = new ContentValues();
                                        // The participant version is written only after all
                                        // participant rows are stored. A failure before this point
                                        // leaves the old version, so the mismatch is seen again on
                                        // a later sync.
                                        values.put("PartVersion", tkparver);
                                        MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                        TaskInfo info;
                                        // During a first sync the new task is posted for display
                                        // and is not marked unread. On later syncs it is announced
                                        // and marked unread.
                                        if (!firstSync) {
                                            info = getMissionFromTaskId(tid);
                                            NewComingTaskEvent event1 = new NewComingTaskEvent();
                                            event1.setTaskInfo(info);
                                            EventBus.getDefault().post(event1);
                                            LogEx.d(TAG, "Post mission event1 incoming.");

                                            setMissionUnRead(tid);
                                        } else {
                                            info = getMissionFromTaskId(tid);
                                            NewComingTaskEvent event1 = new NewComingTaskEvent();
                                            event1.setDisplay(true);
                                            event1.setTaskInfo(info);
                                            EventBus.getDefault().post(event1);
                                            LogEx.d(TAG, "Post mission event1 incoming first sync.");
                                        }
                                        // Sent only when at least one local participant was marked
                                        // deleted above.
                                        if (participators.size() > 0) {
                                            RemovePartiEvent event = new RemovePartiEvent();
                                            event.setInfo(info);
                                            EventBus.getDefault().post(event);
                                        }
                                        succeedIds.add(tid);
                                        // Every task succeeded. This is the only case that clears
                                        // the first-sync flag.
                                        if (succeedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully2.");

                                            LogEx.d(TAG, "Store task phone flag false.");
                                            if (firstSync) {
                                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                            }
                                            sendSyncMissionDelay();
                                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully3.");
                                            sendSyncMissionDelay();
                                        }
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String cause) {
                                        LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                        failedIds.add(tid);
                                        if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list failed4.");
                                            sendSyncMissionDelay();
                                        }
                                    }
                                });
                                // Stored as soon as variable info arrives, whether or not the
                                // participant fetch later succeeds.
                                ContentValues values = new ContentValues();
                                values.put("TaskVersion", tkversion);
                                MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                            }

                            @Override
                            public void onRespFailed(@NotNull String cause) {
                                LogEx.e(TAG, "getMissionVariableInfo failed : " + cause);
                                failedIds.add(tid);
                                if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list failed5.");
                                    sendSyncMissionDelay();
                                }
                            }
                        });
                    }

                    @Override
                    public void onRespFailed(@NotNull String cause) {
                        LogEx.e(TAG, "getMissionFixedInfo failed : " + cause);
                        failedIds.add(tid);
                        if (succeedIds.size() + failedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list failed6.");
                            sendSyncMissionDelay();
                        }
                    }
                });
            } else {
                // The task exists locally, so the stored versions decide which parts are
                // refetched.
                byte taskVersion = versions.get(0);
                // Version bytes are compared for equality only. Any difference, higher or lower,
                // triggers a refetch.
                if (tkversion != taskVersion) {
                    getMissionVariableInfo(tid, new ICallbackListener<MissionVariableInfo>() {
                        @Override
                        public void onRespSuccess(@NotNull MissionVariableInfo result) {

                            // Participants are refetched only when their own version also differs.
                            if (tkparver != versions.get(1)) {
                                getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                                    @Override
                                    public void onRespSuccess(@NotNull byte[] result) {

                                        // Same participant reconciliation as for a new task. Rows
                                        // not returned by the server are marked HAS_DELETE.
                                        ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                        ArrayList<Integer> pIds = new ArrayList<>();
                                        for (int j = 0; j < result.length; j += 6) {
                                            byte[] id = new byte[4];
                                            int n = j;
                                            for (; n < j + 4; n++) {
                                                id[n - j] = result[n];
                                            }
                                            byte state = result[n];
                                            byte role = result[++n];
                                            int pid = ByteUtils.Bytes2Int_LE(id);//参与者用户id
                                            pIds.add(pid);

                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", pid);
                                            values.put("PartRole", role);
                                            values.put("PartState", state);
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                            for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                                final Participator p = it.next();
                                                if (p.getMUserId() == pid) {
                                                    it.remove();
                                                    break;
                                                }
                                            }
                                            LogEx.d(TAG, "getMissionParticipator2 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);

                                        }
                                        for (Participator p : participators) {
                                            ContentValues values = new ContentValues();
                                            values.put("MId", tid);
                                            values.put("Participator", p.getMUserId());
                                            values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                            MfPersist.getInstance().updateOrInsertPart(values);
                                        }
                                        if (participators.size() > 0) {
                                            RemovePartiEvent event = new RemovePartiEvent();
                                            // Task info is loaded from the local store only when a
                                            // removal event is actually posted.
                                            TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(tid);
                                            event.setInfo(info);
                                            EventBus.getDefault().post(event);
                                        }
                                        ContentValues values = new ContentValues();
                                        values.put("PartVersion", tkparver);
                                        MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                        succeedIds.add(tid);
                                        if (succeedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully7.");

                                            LogEx.d(TAG, "Store task phone flag false.");
                                            if (firstSync) {
                                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                            }
                                            sendSyncMissionDelay();
                                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully8.");
                                            sendSyncMissionDelay();
                                        }
                                    }

                                    @Override
                                    public void onRespFailed(@NotNull String cause) {
                                        LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                        failedIds.add(tid);
                                        if (succeedIds.size() + failedIds.size() == totalSize) {
                                            LogEx.d(TAG, "sync mission list successfully9.");
                                            sendSyncMissionDelay();
                                        }
                                    }
                                });
                            } else {
                                // The task version changed but the participant version did not, so
                                // the variable info fetch alone completes this task.
                                succeedIds.add(tid);
                                if (succeedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully18.");

                                    LogEx.d(TAG, "Store task phone flag false.");
                                    if (firstSync) {
                                        MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                    }
                                    sendSyncMissionDelay();
                                } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully19.");
                                    sendSyncMissionDelay();
                                }
                            }
                            // The task version is updated after variable info succeeds, regardless
                            // of the participant branch taken above.
                            ContentValues values = new ContentValues();
                            values.put("TaskVersion", tkversion);
                            MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);

                        }


                        @Override
                        public void onRespFailed(@NotNull String cause) {
                            // A failure here leaves the stored task version unchanged, so the task
                            // is refetched on the next sync.
                            LogEx.e(TAG, "getMissionVariableInfo failed : " + cause);
                            failedIds.add(tid);
                            if (succeedIds.size() + failedIds.size() == totalSize) {
                                LogEx.d(TAG, "sync mission list successfully10.");
                                sendSyncMissionDelay();
                            }
                        }

                    });
                } else {
                    // The task version matches the stored one, so only the participant version is
                    // compared.
                    if (tkparver != versions.get(1)) {
                        getMissionParticipator(tid, new ICallbackListener<byte[]>() {
                            @Override
                            public void onRespSuccess(@NotNull byte[] result) {

                                // Participant reconciliation without touching variable info. The
                                // task version stays as stored.
                                ArrayList<Participator> participators = MfPersist.getInstance().getParticipatorFromTask(tid);
                                ArrayList<Integer> pIds = new ArrayList<>();
                                for (int j = 0; j < result.length; j += 6) {
                                    byte[] id = new byte[4];
                                    int n = j;
                                    for (; n < j + 4; n++) {
                                        id[n - j] = result[n];
                                    }
                                    byte state = result[n];
                                    byte role = result[++n];
                                    int pid = (id[0] & 0xFF) | ((id[1] >= 0 ? id[1] : id[1] + 256) & 0xFF) << 8;
                                    pIds.add(pid);

                                    ContentValues values = new ContentValues();
                                    values.put("MId", tid);
                                    values.put("Participator", pid);
                                    values.put("PartRole", role);
                                    values.put("PartState", state);
                                    MfPersist.getInstance().updateOrInsertPart(values);
                                    for (Iterator<Participator> it = participators.iterator(); it.hasNext(); ) {
                                        final Participator p = it.next();
                                        if (p.getMUserId() == pid) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                    LogEx.d(TAG, "getMissionParticipator3 tid : " + tid + " ,pid: " + pid + "|" + state + "|" + role + " , " + MFKJApplication.UserId);

                                }
                                // Local participants absent from the server's list are marked
                                // HAS_DELETE rather than removed.
                                for (Participator p : participators) {
                                    ContentValues values = new ContentValues();
                                    values.put("MId", tid);
                                    values.put("Participator", p.getMUserId());
                                    values.put("PartState", IDTConstants.TaskStatus.HAS_DELETE.ordinal());
                                    MfPersist.getInstance().updateOrInsertPart(values);
                                }
                                if (participators.size() > 0) {
                                    RemovePartiEvent event = new RemovePartiEvent();
                                    TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(tid);
                                    event.setInfo(info);
                                    EventBus.getDefault().post(event);
                                }

                                // The new participant version is stored only after the rows are
                                // reconciled, so an interrupted update is retried.
                                ContentValues values = new ContentValues();
                                values.put("PartVersion", tkparver);
                                MfPersist.getInstance().updateOrInsertTaskInfo(tid, values);
                                succeedIds.add(tid);
                                if (succeedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully11.");

                                    LogEx.d(TAG, "Store task phone flag false.");
                                    if (firstSync) {
                                        MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                                    }
                                    sendSyncMissionDelay();
                                } else if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully12.");
                                    sendSyncMissionDelay();
                                }
                            }

                            @Override
                            public void onRespFailed(@NotNull String cause) {
                                LogEx.e(TAG, "getMissionParticipator failed : " + cause);
                                failedIds.add(tid);
                                if (succeedIds.size() + failedIds.size() == totalSize) {
                                    LogEx.d(TAG, "sync mission list successfully13.");
                                    sendSyncMissionDelay();
                                }
                            }

                        });
                    } else {
                        // Both versions match the stored ones. Nothing is fetched and the task
                        // counts as succeeded straight away.
                        succeedIds.add(tid);
                        // As elsewhere, the flag is cleared only when every task succeeded.
                        // Otherwise the delayed sync is scheduled once all tasks have been
                        // settled.
                        if (succeedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list successfully14.");

                            LogEx.d(TAG, "Store task phone flag false.");
                            if (firstSync) {
                                MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, false);
                            }
                            sendSyncMissionDelay();
                        } else if (succeedIds.size() + failedIds.size() == totalSize) {
                            LogEx.d(TAG, "sync mission list successfully15.");
                            sendSyncMissionDelay();
                        }
                    }
                }
            }
        }
    }

}
