package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.InfoHead;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.Admin;
import com.tordarel.idoto.info.CertificationInfo;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.CompanyBaseInfo;
import com.tordarel.idoto.info.CompanyCertInfo;
import com.tordarel.idoto.info.CompanyQRInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroup;
import com.tordarel.idoto.info.ContactQRInfo;
import com.tordarel.idoto.info.IDInfo;
import com.tordarel.idoto.info.InvoiceInfo;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.info.NewFirendInfo;
import com.tordarel.idoto.info.OutContact;
import com.tordarel.idoto.info.VersionInfo;
import com.tordarel.idoto.info.VoiceToken;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.ILoadProgress;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.ContactUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.NewContactHeadEvent;
import com.tordarel.idoto.utiils.eventbus.NewFriendsReqEvent;
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request to the server that is not a task request (those are in MethodTaskInterface) goes
 * through here, with the same pattern: build a message with a command code through MsgFactory,
 * queue it on MFKJApplication.msgPriorityQueue (or msgNormalQueue), then signal MinaService with
 * 1001 to send. Results arrive asynchronously through the listener: status 2 is a reply, 0 a send
 * failure, -1 a timeout and 3 a refusal; status 1 (sent) is ignored.
 *
 * Request formats, for whoever answers them. Each frame is the 9-byte header of MessageHandler
 * (pack id, message type 0x02, body type, method id, body length as 4 bytes little endian) and
 * then the body; the whole stream is shifted by +3 per byte. Bodies used here:
 * - empty: body type 0x00, no body;
 * - text: body type 0x08, UTF-8; several fields are joined by "|", lists of ids by ",";
 * - complex: body type 0x10, [count:1] then [type:1, length:4 LE] per block, then the blocks;
 *   block type 0 is text, 2 a JPEG picture.
 * The reply parser is picked by MessageHandler from the method id, so a reply is either an int
 * (4 bytes LE), a text split on "|" into items (a JSON item must not hold a raw "|", write it as
 * \u007c), raw bytes, or complex (106/220: block 0 JSON, block 1 picture). Numbers inside binary
 * replies are little endian. Each method below says its command, body and reply.
 *
 * The reply listener of getContactListSingle is a class of its own, ContactListSingleListener.
 * Other callbacks are lambdas and the named classes at the end.
 */
public class MethodInterface {
    static String TAG = IDTConstants.PRE_TAG + "MethodInterface";

    /**
     * True while initSync runs. After a login MinaService starts the sync cycle only when it is
     * false.
     */
    public static boolean isProgress = false;

    private static MethodInterface methodInterface = null;

    /**
     * The account versions (101) already synced. They start at -1, so the first initSync after
     * the start of the app or a login fetches everything.
     */
    private static VersionInfo mVersionInfo = new VersionInfo();

    private static Handler mServerTimeHandler;
    private final Runnable mServerTimeRunnable = this::getServerTime;

    /**
     * The instance is created lazily on the first call and reused afterwards.
     */
    public static MethodInterface getInstance() {
        if (methodInterface == null) {
            methodInterface = new MethodInterface();
        }
        return methodInterface;
    }

    // ---------------------------------------------------------------------------------------
    // User

    /**
     * Login with the stored user id and password.
     * Request 6 (U_PWD_LOGIN), text "userId|password".
     * Reply int: 1 logged in (IDTConstants.LOGIN_SUCCESSFULLY); 0 five failures, 2 no such user,
     * 3 user disabled, 4 already logged in, 5 expired are failures.
     */
    public void pwdLogin(String userId, String password, final ICallbackListener<Integer> callbackListener) {
        LogEx.i(TAG, "pwdLogin : " + userId);
        MsgInfo msg = MsgFactory.createMsg(userId + "|" + password, IDTConstants.INDEX_U_PWD_LOGIN);
        msg.addListener(resp -> {
            if (!isReply("pwdLogin", resp, callbackListener)) {
                return;
            }
            LogEx.d(TAG, "pwdLogin result: " + resp.mIntResult);
            if (resp.mIntResult == IDTConstants.LOGIN_SUCCESSFULLY) {
                loginSuccess();
                success(callbackListener, resp.mIntResult);
            } else {
                failed(callbackListener, R.string.resp_failed);
            }
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /**
     * Login by phone and SMS code.
     * Request 3 (U_PHONE_LOGIN), text "phone|code".
     * Reply items: [userId, password, "1" new user / "2" existing user]. The password is the one
     * pwdLogin sends later. Fewer than 3 items means a wrong code.
     */
    public void phoneLogin(final String phone, String code, final ICallbackListener<ArrayList<String>> callbackListener) {
        LogEx.i(TAG, "phoneLogin : " + phone);
        MsgInfo msg = MsgFactory.createMsg(phone + "|" + code, IDTConstants.INDEX_U_PHONE_LOGIN);
        msg.addListener(resp -> {
            if (!isReply("phoneLogin", resp, callbackListener)) {
                return;
            }
            if (resp.mArrayList == null || resp.mArrayList.size() < 3) {
                LogEx.e(TAG, "phoneLogin failed : " + resp.mArrayList);
                failed(callbackListener, R.string.check_tips_valid_number_error);
                return;
            }
            // The id goes first: the per-user preferences below live in a file named after it.
            MFKJApplication.storeUsrID(resp.mArrayList.get(0));
            MFKJApplication.storeUsrPassword(resp.mArrayList.get(1));
            MFKJApplication.storeUsrPhone(phone);
            // After a phone login the tasks and replies are fetched as full lists.
            MFKJApplication.storePhoneLoginFlag(IDTConstants.TASK_PHONE_LOGIN_FLAG, true);
            MFKJApplication.storePhoneLoginFlag(IDTConstants.REPLY_PHONE_LOGIN_FLAG, true);
            mVersionInfo = new VersionInfo();
            loginSuccess();
            success(callbackListener, resp.mArrayList);
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    private void loginSuccess() {
        MFKJApplication.is_login.set(true);
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_LOGIN_SUCCESS);
        }
    }

    /**
     * Request 2 (U_GET_SMS), text "phone": the server sends a 6-digit code to the phone.
     * Reply int: 1 sent.
     */
    public void getLoginSMS(String phone, ICallbackListener<Integer> callbackListener) {
        requestInt("getLoginSMS", MsgFactory.createMsg(phone, IDTConstants.INDEX_U_GET_SMS), callbackListener, v -> v == 1);
    }

    /**
     * Request 7 (U_LOGOUT), empty. Reply int: 1 logged out. The stored password is dropped, so
     * no automatic login follows, and the sync cycle stops (3003).
     */
    public void logout(final ICallbackListener<Integer> callbackListener) {
        LogEx.i(TAG, "logout.");
        MsgInfo msg = MsgFactory.createMsg(IDTConstants.INDEX_U_LOGOUT);
        msg.addListener(resp -> {
            if (!isReply("logout", resp, callbackListener)) {
                return;
            }
            if (resp.mIntResult != 1) {
                failed(callbackListener, R.string.resp_failed);
                return;
            }
            MFKJApplication.is_login.set(false);
            MFKJApplication.storeUsrPassword(null);
            mVersionInfo = new VersionInfo();
            if (MinaService.sendMsgHandler != null) {
                MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_LOGIN_OUT);
            }
            success(callbackListener, resp.mIntResult);
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /**
     * The own profile, from three requests, all empty, each answered by one JSON item:
     * 8 (U_GET_BASE_INFO) {"Phone","Nick"}; 15 (U_GET_CARD_INFO) {"Name","Sex","Birth","State",
     * "IDCard","Addr"} (State: 1 verified); 16 (U_GET_OTHER_INFO) {"Constellation","Sign"}.
     * The result is stored as the own row of the contact table.
     */
    public void getUserInfo(final ICallbackListener<Contact> callbackListener) {
        Failed failed = error -> failed(callbackListener, error);
        request("getBaseInfo", MsgFactory.createMsg(IDTConstants.INDEX_U_GET_BASE_INFO), IDTConstants.MSG_PRIOR_QUEUE,
                new Listener<>(base ->
                        request("getCardInfo", MsgFactory.createMsg(IDTConstants.INDEX_U_GET_CARD_INFO), IDTConstants.MSG_PRIOR_QUEUE,
                                new Listener<>(card ->
                                        request("getOtherInfo", MsgFactory.createMsg(IDTConstants.INDEX_U_GET_OTHER_INFO), IDTConstants.MSG_PRIOR_QUEUE,
                                                new Listener<>(other -> {
                                                    String userId = MFKJApplication.getUsrId();
                                                    Contact contact = new Contact(Integer.parseInt(userId), card.optString("Name"),
                                                            base.optString("Nick"), (byte) card.optInt("Sex"), card.optString("Birth"),
                                                            card.optInt("State"), base.optString("Phone"), card.optString("IDCard"),
                                                            card.optString("Addr"), "", other.optString("Sign"), new ArrayList<>(), -1,
                                                            MfPersist.getInstance().isExistHead(userId, IDTConstants.HeadInfo.TYPE_CONTACT),
                                                            "", other.optString("Constellation"));
                                                    MfPersist.getInstance().updateOrInsertContact(contact);
                                                    success(callbackListener, contact);
                                                }, failed), MethodInterface::firstJson),
                                        failed), MethodInterface::firstJson),
                        failed), MethodInterface::firstJson);
    }

    /**
     * Request 9 (U_CHANGE_USR_IMG), complex: one block type 2 with the JPEG file.
     * Reply int: 1 changed (the server then raises the own head version); the picture is then
     * stored as the own head, as getHeadImg stores it.
     */
    public void changeUserImg(String imagePath, ICallbackListener<Integer> callbackListener) {
        byte[] image = FileUtils.readByteFile(imagePath);
        if (image == null) {
            failed(callbackListener, R.string.path_empty);
            return;
        }
        Map<InfoHead, Object> params = new LinkedHashMap<>();
        params.put(new InfoHead(image.length, IDTConstants.COMPLEX_TYPE_JPEG), image);
        requestInt("changeUserImg", MsgFactory.createMsg(params, IDTConstants.INDEX_U_CHANGE_USR_IMG), new Listener<Integer>(result -> {
            String userId = MFKJApplication.getUsrId();
            MfPersist.getInstance().updateHead(userId, FileUtils.storeByte2Jpeg(userId + "_" + IDTConstants.HeadInfo.TYPE_CONTACT, image),
                    IDTConstants.HeadInfo.TYPE_CONTACT);
            success(callbackListener, result);
        }, error -> failed(callbackListener, error)), v -> v == 1);
    }

    /** The column of the own row that each CHG_INFO_TYPE changes, by ordinal. */
    private static final String[] CHG_COLUMNS = {null, IDTConstants.UserInfo.NICK, IDTConstants.UserInfo.NAME,
            IDTConstants.UserInfo.SEX, IDTConstants.UserInfo.BIRTHDAY, IDTConstants.UserInfo.CONSTELLATION,
            IDTConstants.UserInfo.ADDRESS, IDTConstants.UserInfo.SIGNED};

    /**
     * Request 12 (U_CHANGE_INFO), text "type|value" with the CHG_INFO_TYPE ordinal: 1 nick,
     * 2 name, 3 sex ("0" male, "1" female), 4 birth, 5 constellation, 6 zone, 7 signature. The
     * value is everything after the first "|". Reply int: 1 changed; the own row then holds it.
     */
    public void changeUserInfo(IDTConstants.CHG_INFO_TYPE type, String value, ICallbackListener<Integer> callbackListener) {
        ContentValues row = new ContentValues();
        row.put(CHG_COLUMNS[type.ordinal()], value);
        requestInt("changeUserInfo", MsgFactory.createMsg(type.ordinal() + "|" + value, IDTConstants.INDEX_U_CHANGE_INFO),
                storeOwn(row, callbackListener), v -> v == 1);
    }

    /**
     * Several changes in one request 12: the "type|value" pairs of changeUserInfo joined by "^",
     * e.g. "1|nick^3|0^6|zone". Reply int: 1 all changed; the own row then holds them.
     * When a value holds "^", each change goes as its own request 12, one after the other.
     */
    public void changeUserInfoOneTime(ArrayList<IDTConstants.CHG_INFO_TYPE> types, ArrayList<String> values,
                                      ICallbackListener<Integer> callbackListener) {
        for (String value : values) {
            if (value != null && value.contains("^")) {
                changeUserInfoEach(types, values, 0, callbackListener);
                return;
            }
        }
        StringBuilder body = new StringBuilder();
        ContentValues row = new ContentValues();
        for (int i = 0; i < types.size(); i++) {
            if (i > 0) {
                body.append("^");
            }
            body.append(types.get(i).ordinal()).append("|").append(values.get(i));
            row.put(CHG_COLUMNS[types.get(i).ordinal()], values.get(i));
        }
        requestInt("changeUserInfoOneTime", MsgFactory.createMsg(body.toString(), IDTConstants.INDEX_U_CHANGE_INFO),
                storeOwn(row, callbackListener), v -> v == 1);
    }

    /** Sends the changes from index i on one at a time, answering after the last or the first failure. */
    private void changeUserInfoEach(ArrayList<IDTConstants.CHG_INFO_TYPE> types, ArrayList<String> values, int i,
                                    ICallbackListener<Integer> callbackListener) {
        changeUserInfo(types.get(i), values.get(i), i + 1 == types.size() ? callbackListener
                : new Listener<Integer>(result -> changeUserInfoEach(types, values, i + 1, callbackListener),
                error -> failed(callbackListener, error)));
    }

    /**
     * Once the server has made a change of the own profile, stores it in the own row of the
     * contact table (as the sync does), so that UpdateUsrInfoEvent shows it, then answers.
     */
    private static ICallbackListener<Integer> storeOwn(ContentValues row, ICallbackListener<Integer> callbackListener) {
        return new Listener<Integer>(result -> {
            row.put(IDTConstants.UserInfo.USERID, MFKJApplication.getUsrId());
            MfPersist.getInstance().updateLocalContactInfo(row);
            success(callbackListener, result);
        }, error -> failed(callbackListener, error));
    }

    /**
     * Request 10 (U_UP_CARD_INFO), text: JSON with the IDTConstants.CardInfo keys {"Name",
     * "IDCard","Sex","Nation","Birth","Addr","Issue","StartDate","EndDate"}. Reply int: 1 stored.
     */
    public void upCardInfo(IDInfo info, ICallbackListener<Integer> callbackListener) {
        JSONObject json = new JSONObject();
        try {
            json.put(IDTConstants.CardInfo.NAME, info.getUserName());
            json.put(IDTConstants.CardInfo.IDCARD, info.getIDCard());
            json.put(IDTConstants.CardInfo.SEX, info.getSex());
            json.put(IDTConstants.CardInfo.NATION, info.getNation());
            json.put(IDTConstants.CardInfo.BIRTHDAY, info.getBirthday());
            json.put(IDTConstants.CardInfo.ADDRESS, info.getAddress());
            json.put(IDTConstants.CardInfo.ISSUE, info.getIssue());
            json.put(IDTConstants.CardInfo.STARTDATE, info.getStartDate());
            json.put(IDTConstants.CardInfo.ENDDATE, info.getEndDate());
        } catch (JSONException e) {
            LogEx.e(TAG, "upCardInfo json exception: " + e.toString());
            return;
        }
        requestInt("upCardInfo", MsgFactory.createMsg(json.toString(), IDTConstants.INDEX_U_UP_CARD_INFO), callbackListener, v -> v == 1);
    }

    /**
     * Request 11 (U_UP_CARD_IMG), complex: block type 0 the CardImgType ordinal as text (1 card
     * front, 2 card back, 3 face photo), block type 2 the JPEG file. Reply int: 1 stored.
     */
    public void upCardImg(IDTConstants.CardImgType type, String path, ICallbackListener<Integer> callbackListener) {
        Map<InfoHead, Object> params = textAndImage(String.valueOf(type.ordinal()), path);
        if (params == null) {
            failed(callbackListener, R.string.path_empty);
            return;
        }
        requestInt("upCardImg", MsgFactory.createMsg(params, IDTConstants.INDEX_U_UP_CARD_IMG), callbackListener, v -> v == 1);
    }

    /**
     * Request 13 (U_GET_HEAD_IMG), text "type|id" (type 0 a user, 1 a company).
     * Reply bytes: the JPEG picture, empty when there is none. A picture is stored and recorded
     * in the head table; the listener gets its path ("" for none).
     */
    public void getHeadImg(int id, int type, ICallbackListener<String> callbackListener) {
        getHeadImg("getHeadImg", IDTConstants.INDEX_U_GET_HEAD_IMG, id, type, callbackListener);
    }

    /**
     * Request 14 (U_GET_BIG_HEAD_IMG), the full-size picture, same body and reply as 13. The
     * listener may be null.
     */
    public void getBigHeadImg(int id, int type, ICallbackListener<String> callbackListener) {
        getHeadImg("getBigHeadImg", IDTConstants.INDEX_U_GET_BIG_HEAD_IMG, id, type, callbackListener);
    }

    private void getHeadImg(String name, short method, final int id, final int type, ICallbackListener<String> callbackListener) {
        request(name, MsgFactory.createMsg(type + "|" + id, method), IDTConstants.MSG_PRIOR_QUEUE, callbackListener, resp -> {
            if (resp.mBytes == null) {
                return null;
            }
            if (resp.mBytes.length == 0) {
                return "";
            }
            String path = FileUtils.storeByte2Jpeg(id + "_" + type, resp.mBytes);
            MfPersist.getInstance().updateHead(String.valueOf(id), path, type);
            if (type == IDTConstants.HeadInfo.TYPE_CONTACT) {
                UpdateContactItemHeadEvent event = new UpdateContactItemHeadEvent();
                event.setmUserId(String.valueOf(id));
                EventBus.getDefault().post(event);
            }
            return path;
        });
    }

    /**
     * Request 902 (O_GET_VOICE_TOKEN), empty. Reply item 0: JSON {"NlsRequestId","RequestId",
     * "Token":{"ExpireTime","Id","UserId"}} for the speech service; its app key comes from the
     * app's resources unless the JSON has "mAppKey".
     */
    public void getVoiceToken(ICallbackListener<VoiceToken> callbackListener) {
        request("getVoiceToken", MsgFactory.createMsg(IDTConstants.INDEX_O_GET_VOICE_TOKEN), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> {
                    JSONObject json = firstJson(resp);
                    if (json == null) {
                        return null;
                    }
                    VoiceToken token = new Gson().fromJson(json.toString(), VoiceToken.class);
                    if (TextUtils.isEmpty(token.getMAppKey())) {
                        token.setMAppKey(MFKJApplication.getAliAppKey());
                    }
                    return token;
                });
    }

    /**
     * Starts asking the server time now and then every HEART_BEAT_TIME (the login screen keeps
     * the connection busy with it). Request 901 (O_GET_SERVER_TIME), empty; reply item 0: the
     * server time "yyyy-MM-dd'T'HH:mm:ss", only logged. Works before login.
     */
    public void sendServerTime() {
        if (mServerTimeHandler == null) {
            mServerTimeHandler = new Handler(Looper.getMainLooper());
        }
        mServerTimeHandler.removeCallbacks(mServerTimeRunnable);
        mServerTimeHandler.post(mServerTimeRunnable);
    }

    /**
     * Stops the requests of sendServerTime.
     */
    public void removeServerTime() {
        if (mServerTimeHandler != null) {
            mServerTimeHandler.removeCallbacks(mServerTimeRunnable);
        }
    }

    private void getServerTime() {
        request("getServerTime", MsgFactory.createMsg(IDTConstants.INDEX_O_GET_SERVER_TIME), IDTConstants.MSG_PRIOR_QUEUE,
                new Listener<String>(time -> LogEx.d(TAG, "server time: " + time), error -> LogEx.e(TAG, "getServerTime failed.")),
                resp -> resp.mArrayList != null && resp.mArrayList.size() > 0 ? resp.mArrayList.get(0) : null);
        mServerTimeHandler.postDelayed(mServerTimeRunnable, MFKJApplication.HEART_BEAT_TIME);
    }

    // ---------------------------------------------------------------------------------------
    // Sync

    /**
     * The account sync, run after a login and then by MinaService's cycle.
     * Request 101 (C_GET_VERSION), empty; reply item 0: JSON {"Info","Head","Other","IDCard",
     * "Friend","Group","Remark","Req"}, version counters of the account, each raised by the server
     * when that part changes. Each counter that differs from the last sync refetches its part:
     * Info/IDCard/Other the own profile (8, 15, 16), Head the own picture (13), Friend the contact
     * list (102, 103 and 13 for changed contacts), Remark the remarks (114), Req the friend
     * requests (113). Group is not kept locally: groups are fetched when shown.
     * Request 114 (C_GET_CONTACT_REMARK_LIST), empty; reply item 0: JSON array
     * [{"UserId":int,"Remark":"..."}], the remarks given to my contacts.
     * progress (may be null) gets 0-99 while it runs and 100 at the end, or onFailed. At the end
     * MinaService is told (3004) to go on with the task and reply sync.
     */
    public void initSync(ILoadProgress progress) {
        LogEx.i(TAG, "initSync.");
        isProgress = true;
        new SyncJob(progress).start();
    }

    private class SyncJob {
        private final ILoadProgress progress;
        private VersionInfo version;
        private String error = null;
        private int step = 0;

        SyncJob(ILoadProgress progress) {
            this.progress = progress;
        }

        void start() {
            if (progress != null) {
                progress.onProgress(0);
            }
            request("getVersion", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_VERSION), IDTConstants.MSG_PRIOR_QUEUE,
                    new Listener<VersionInfo>(v -> {
                        version = v;
                        next();
                    }, e -> {
                        error = e;
                        step = 5;
                        next();
                    }), resp -> {
                        JSONObject json = firstJson(resp);
                        return json == null ? null : new Gson().fromJson(json.toString(), VersionInfo.class);
                    });
        }

        private Failed stepFailed() {
            return e -> {
                error = e;
                next();
            };
        }

        /** Runs the next part that changed, one at a time. */
        void next() {
            step++;
            if (progress != null && step < 6) {
                progress.onProgress(step * 100 / 6);
            }
            if (step == 1) {
                if (changed(version.getMInfo(), mVersionInfo.getMInfo()) || changed(version.getMIdCard(), mVersionInfo.getMIdCard())
                        || changed(version.getMOther(), mVersionInfo.getMOther())) {
                    getUserInfo(new Listener<>(contact -> {
                        mVersionInfo.setMInfo(version.getMInfo());
                        mVersionInfo.setMIdCard(version.getMIdCard());
                        mVersionInfo.setMOther(version.getMOther());
                        next();
                    }, stepFailed()));
                } else {
                    next();
                }
            } else if (step == 2) {
                if (changed(version.getMHead(), mVersionInfo.getMHead())) {
                    getHeadImg(Integer.parseInt(MFKJApplication.getUsrId()), IDTConstants.HeadInfo.TYPE_CONTACT, new Listener<>(path -> {
                        mVersionInfo.setMHead(version.getMHead());
                        next();
                    }, stepFailed()));
                } else {
                    next();
                }
            } else if (step == 3) {
                if (changed(version.getMFirend(), mVersionInfo.getMFirend())) {
                    getContactList(new Listener<>(list -> {
                        mVersionInfo.setMFirend(version.getMFirend());
                        EventBus.getDefault().post(new ContactUpdateEvent());
                        next();
                    }, stepFailed()));
                } else {
                    next();
                }
            } else if (step == 4) {
                if (changed(version.getMRemark(), mVersionInfo.getMRemark())) {
                    request("getContactRemarkList", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_CONTACT_REMARK_LIST),
                            IDTConstants.MSG_PRIOR_QUEUE, new Listener<HashMap<Integer, String>>(remarks -> {
                                for (Map.Entry<Integer, String> entry : remarks.entrySet()) {
                                    ContentValues values = new ContentValues();
                                    values.put(IDTConstants.UserInfo.USERID, entry.getKey());
                                    values.put(IDTConstants.UserInfo.REMARK, entry.getValue());
                                    MfPersist.getInstance().updateLocalContactInfo(values);
                                }
                                mVersionInfo.setMRemark(version.getMRemark());
                                next();
                            }, stepFailed()), MethodInterface::parseRemarks);
                } else {
                    next();
                }
            } else if (step == 5) {
                if (changed(version.getMReq(), mVersionInfo.getMReq())) {
                    getContactMessage(new Listener<>(list -> {
                        mVersionInfo.setMReq(version.getMReq());
                        if (getUnReadFriend() > 0) {
                            EventBus.getDefault().post(new NewFriendsReqEvent());
                        }
                        next();
                    }, stepFailed()));
                } else {
                    next();
                }
            } else {
                LogEx.i(TAG, "initSync end, error: " + error);
                isProgress = false;
                if (progress != null) {
                    if (error == null) {
                        progress.onProgress(100);
                    } else {
                        progress.onFailed(error);
                    }
                }
                if (MinaService.sendMsgHandler != null) {
                    MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SYNC_SUCCESS);
                }
            }
        }
    }

    private static boolean changed(Integer server, Integer local) {
        return server == null ? local != null : !server.equals(local);
    }

    // ---------------------------------------------------------------------------------------
    // Contacts

    /**
     * Request 102 (C_GET_CONTACT_LIST), empty. Reply bytes: one 7-byte record per contact:
     * user id (4 bytes LE), info version, relation flag (0 friend, 1 deleted, 2 same company,
     * 3 not a friend; not used here), head picture version. The server raises a contact's info
     * version when his 103 data (or my remark of him) changes, and the head version when his
     * picture changes.
     */
    private void getContactList0(ICallbackListener<byte[]> callbackListener) {
        request("getContactList0", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_CONTACT_LIST), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> resp.mBytes);
    }

    /**
     * The contact list one contact at a time (see ContactListSingleListener): 102, then 103 for the
     * contacts whose info version changed and 13 for changed pictures; the others come from the
     * local table.
     */
    public void getContactListSingle(ICallbackListener<Contact> callbackListener) {
        getContactList0(new ContactListSingleListener(this, MfPersist.getInstance().getLocalContactVersion(),
                new HashMap<>(), new ArrayList<>(), callbackListener, new ArrayList<>()));
    }

    /**
     * The whole contact list in one callback, fetched as in getContactListSingle. A contact whose
     * 103 fails is taken from the local table.
     */
    public void getContactList(final ICallbackListener<ArrayList<Contact>> callbackListener) {
        getContactList0(new Listener<>(data -> {
            final HashMap<Integer, Integer> localVersion = MfPersist.getInstance().getLocalContactVersion();
            final int count = data.length / 7;
            if (count == 0) {
                success(callbackListener, new ArrayList<>());
                return;
            }
            final Collector<Contact> collector = new Collector<>(count, list -> success(callbackListener, list));
            for (int i = 0; i < count; i++) {
                final int index = i;
                final int userId = ByteUtils.Bytes2Int_LE(new byte[]{data[i * 7], data[i * 7 + 1], data[i * 7 + 2], data[i * 7 + 3]});
                final byte infoVersion = data[i * 7 + 4];
                final byte headVersion = data[i * 7 + 6];
                final String id = String.valueOf(userId);
                if (headVersion != MfPersist.getInstance().getHeadVersion(id, IDTConstants.HeadInfo.TYPE_CONTACT)) {
                    getHeadImg(userId, IDTConstants.HeadInfo.TYPE_CONTACT, new Listener<>(
                            path -> MfPersist.getInstance().updateHeadVersion(id, headVersion, IDTConstants.HeadInfo.TYPE_CONTACT),
                            error -> LogEx.e(TAG, "getHeadImg failed.")));
                }
                if (localVersion == null || localVersion.get(userId) == null || localVersion.get(userId) != infoVersion) {
                    getContactInfo(userId, new Listener<>(contact -> {
                        MfPersist.getInstance().updateContactVersion(infoVersion, userId);
                        MfPersist.getInstance().updateOrInsertContact(contact);
                        collector.set(index, contact);
                    }, error -> collector.set(index, MfPersist.getInstance().getLocalContactInfo(id))));
                } else {
                    collector.set(index, MfPersist.getInstance().getLocalContactInfo(id));
                }
            }
        }, error -> failed(callbackListener, error)));
    }

    public void getContactInfo(int userId, ICallbackListener<Contact> callbackListener) {
        getContactInfo(userId, callbackListener, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /**
     * Request 103 (C_GET_CONTACT_INFO), text "userId". Reply item 0: JSON {"Name","Nick","Sex",
     * "Birth","State","Phone","IDCard","Addr","SelfSign","Constellation","Flag","Remark"}; Sex 0
     * male / 1 female, Flag the relation (0 friend, 1 deleted, 2 same company, 3 not a friend),
     * Remark my remark of him. No item means no such user.
     *
     * @param queue IDTConstants.MSG_PRIOR_QUEUE or MSG_NORMAL_QUEUE
     */
    public void getContactInfo(final int userId, ICallbackListener<Contact> callbackListener, byte queue) {
        request("getContactInfo", MsgFactory.createMsg(String.valueOf(userId), IDTConstants.INDEX_C_GET_CONTACT_INFO), queue,
                callbackListener, resp -> {
                    JSONObject json = firstJson(resp);
                    return json == null ? null : parseContact(json, userId);
                });
    }

    private static Contact parseContact(JSONObject json, int userId) {
        return new Contact(userId, json.optString("Name"), json.optString("Nick"), (byte) json.optInt("Sex"),
                json.optString("Birth"), json.optInt("State"), json.optString("Phone"), json.optString("IDCard"),
                json.optString("Addr"), "", json.optString("SelfSign"), new ArrayList<>(), json.optInt("Flag", -1),
                MfPersist.getInstance().isExistHead(String.valueOf(userId), IDTConstants.HeadInfo.TYPE_CONTACT),
                json.optString("Remark"), json.optString("Constellation"));
    }

    /**
     * The contacts of the given ids, in that order: from the local table, or by 103 when not
     * there. An id whose 103 fails is left out.
     */
    public void getContactInfoFromList(final ICallbackListener<List<Contact>> callbackListener, List<String> userIds) {
        if (userIds == null || userIds.size() == 0) {
            success(callbackListener, new ArrayList<>());
            return;
        }
        final Collector<Contact> collector = new Collector<>(userIds.size(), list -> success(callbackListener, list));
        for (int i = 0; i < userIds.size(); i++) {
            final int index = i;
            Contact contact = MfPersist.getInstance().getLocalContactInfo(userIds.get(i));
            if (contact != null) {
                collector.set(index, contact);
            } else {
                getContactInfo(Integer.parseInt(userIds.get(i)), new Listener<>(c -> collector.set(index, c),
                        error -> collector.set(index, null)));
            }
        }
    }

    /**
     * Local only: the name of a stored contact.
     */
    public String getContactName(String userId) {
        return MfPersist.getInstance().getLocalContactName(userId);
    }

    /**
     * Request 104 (C_GET_GROUP_INFO_LIST), empty. Reply item 0: JSON array [{"Id":"groupId",
     * "Name":"...","CreateTime":"yyyy-MM-dd'T'HH:mm:ss","Users":["userId",...]}] of my groups; no
     * item means none.
     */
    public void getGroupInfoList(ICallbackListener<List<ContactGroup>> callbackListener) {
        request("getGroupInfoList", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_GROUP_INFO_LIST), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> {
                    if (resp.mArrayList == null) {
                        return null;
                    }
                    if (resp.mArrayList.size() == 0 || TextUtils.isEmpty(resp.mArrayList.get(0))) {
                        return new ArrayList<>();
                    }
                    return new Gson().fromJson(resp.mArrayList.get(0),
                            TypeToken.getParameterized(List.class, ContactGroup.class).getType());
                });
    }

    /**
     * Request 105 (C_GET_MINE_QRCODE), empty. Reply: exactly 3 items ["0", userId, ticket]; the
     * app shows "0|userId|ticket" as a QR code and a scanner sends the ticket to 106.
     */
    public void getMineQRCode(ICallbackListener<ArrayList<String>> callbackListener) {
        request("getMineQRCode", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_MINE_QRCODE), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> resp.mArrayList);
    }

    /**
     * Request 106 (C_CHECK_CONTACT_BYQR), text "ticket". Reply complex (body type 0x10): block 0
     * JSON {"Flag","UserId","Name","Sex","Birth","Addr"} (Flag 1 found, 2 expired, 3 not allowed,
     * 4 already a friend, 5 no such user; never empty), block 1 his JPEG picture (may be empty).
     */
    public void checkContactQR(String ticket, ICallbackListener<ContactQRInfo> callbackListener) {
        request("checkContactQR", MsgFactory.createMsg(ticket, IDTConstants.INDEX_C_CHECK_CONTACT_BYQR), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> {
                    if (resp.mArrayList == null || resp.mArrayList.size() == 0) {
                        return null;
                    }
                    ContactQRInfo info = new Gson().fromJson(resp.mArrayList.get(0), ContactQRInfo.class);
                    if (resp.mBytes != null && resp.mBytes.length > 0) {
                        info.setMHead(FileUtils.storeByte2Jpeg(info.getMUserId() + "_" + IDTConstants.HeadInfo.TYPE_CONTACT, resp.mBytes));
                    }
                    return info;
                });
    }

    /**
     * Request 108 (C_DEL_CONTACT), text "userId". Reply int: 1 deleted.
     */
    public void delContact(int userId, ICallbackListener<Integer> callbackListener) {
        requestInt("delContact", MsgFactory.createMsg(String.valueOf(userId), IDTConstants.INDEX_C_DEL_CONTACT), callbackListener, v -> v == 1);
    }

    /**
     * Request 109 (C_CHANGE_REMARK), text "userId|remark" (the remark is everything after the
     * first "|"). Reply int: 1 changed; the local contact gets the remark too.
     */
    public void changeContactRemark(final String userId, final String remark, final ICallbackListener<Integer> callbackListener) {
        MsgInfo msg = MsgFactory.createMsg(userId + "|" + remark, IDTConstants.INDEX_C_CHANGE_REMARK);
        msg.addListener(resp -> {
            if (!isReply("changeContactRemark", resp, callbackListener)) {
                return;
            }
            if (resp.mIntResult != 1) {
                failed(callbackListener, R.string.resp_failed);
                return;
            }
            ContentValues values = new ContentValues();
            values.put(IDTConstants.UserInfo.USERID, userId);
            values.put(IDTConstants.UserInfo.REMARK, remark);
            MfPersist.getInstance().updateLocalContactInfo(values);
            success(callbackListener, resp.mIntResult);
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /**
     * Request 110 (C_SEND_ADD_CONTACT), text "userId|message" (the message is everything after
     * the first "|"). Reply int: 1 request sent, 4 we are friends at once (he still had me).
     */
    public void sendAddContact(String userId, String text, ICallbackListener<Integer> callbackListener) {
        requestInt("sendAddContact", MsgFactory.createMsg(userId + "|" + text, IDTConstants.INDEX_C_SEND_ADD_CONTACT),
                callbackListener, v -> v == 1 || v == 4);
    }

    /**
     * Request 111 (C_ACCEPT_CONTACT), text "userId" of the one who asked. Reply int: 1 friends.
     */
    public void acceptContact(int userId, ICallbackListener<Integer> callbackListener) {
        requestInt("acceptContact", MsgFactory.createMsg(String.valueOf(userId), IDTConstants.INDEX_C_ACCEPT_CONTACT),
                callbackListener, v -> v == 1);
    }

    /**
     * Request 112 (C_DEL_CONTACT_MESSAGE), text "userId" of the one who asked: the request is
     * dropped. Reply int: 1 dropped.
     */
    public void delContactMessage(int userId, ICallbackListener<Integer> callbackListener) {
        requestInt("delContactMessage", MsgFactory.createMsg(String.valueOf(userId), IDTConstants.INDEX_C_DEL_CONTACT_MESSAGE),
                callbackListener, v -> v == 1);
    }

    /**
     * Request 113 (C_GET_CONTACT_MESSAGE), empty. Reply item 0: JSON array [{"UserId":int,
     * "Name":"...","Sex":int,"State":int,"Content":"..."}] of the friend requests to me (State
     * 0 waiting, 1 accepted, 2 rejected); no item means none. They are kept in the local table,
     * and missing pictures are fetched (13) and announced with NewContactHeadEvent.
     */
    public void getContactMessage(final ICallbackListener<ArrayList<NewFirendInfo>> callbackListener) {
        request("getContactMessage", MsgFactory.createMsg(IDTConstants.INDEX_C_GET_CONTACT_MESSAGE), IDTConstants.MSG_PRIOR_QUEUE,
                new Listener<ArrayList<NewFirendInfo>>(list -> {
                    success(callbackListener, list);
                    for (final NewFirendInfo info : list) {
                        if (TextUtils.isEmpty(info.getHeadPath())) {
                            getHeadImg(info.getId(), IDTConstants.HeadInfo.TYPE_CONTACT, new Listener<>(path -> {
                                info.setHeadPath(path);
                                EventBus.getDefault().post(new NewContactHeadEvent(info));
                            }, error -> LogEx.e(TAG, "getHeadImg failed.")));
                        }
                    }
                }, error -> failed(callbackListener, error)), resp -> {
                    if (resp.mArrayList == null) {
                        return null;
                    }
                    ArrayList<NewFirendInfo> list = new ArrayList<>();
                    JSONArray array = resp.mArrayList.size() == 0 || TextUtils.isEmpty(resp.mArrayList.get(0))
                            ? new JSONArray() : new JSONArray(resp.mArrayList.get(0));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        int userId = json.optInt(IDTConstants.NewInfo.USERID);
                        NewFirendInfo info = new NewFirendInfo(userId, json.optString(IDTConstants.NewInfo.NAME),
                                json.optInt(IDTConstants.NewInfo.SEX), json.optInt(IDTConstants.NewInfo.STATE),
                                json.optString(IDTConstants.NewInfo.CONTENT),
                                MfPersist.getInstance().isExistHead(String.valueOf(userId), IDTConstants.HeadInfo.TYPE_CONTACT));
                        MfPersist.getInstance().updateOrInsertNewFriend(info);
                        list.add(info);
                    }
                    return list;
                });
    }

    /**
     * Local only: the number of friend requests not yet seen.
     */
    public int getUnReadFriend() {
        return MfPersist.getInstance().getUnReadFriend();
    }

    /**
     * Local only: marks every friend request seen.
     */
    public void setAllFriendRead() {
        MfPersist.getInstance().setAllFriendRead();
    }

    // ---------------------------------------------------------------------------------------
    // Groups

    /**
     * Request 201 (B_ADD_GROUP), text "name|userId,userId,..." (the name is everything before the
     * last "|"). Reply int: the new group id (above 0), 0 failed.
     */
    public void addGroup(String name, ArrayList<?> userIds, ICallbackListener<Integer> callbackListener) {
        requestInt("addGroup", MsgFactory.createMsg(name + "|" + TextUtils.join(",", userIds), IDTConstants.INDEX_B_ADD_GROUP),
                callbackListener, v -> v > 0);
    }

    /**
     * Request 203 (B_IN_GROUP), text "groupId|userId,userId,...". Reply int: 1 added.
     */
    public void inGroup(String groupId, ArrayList<String> userIds, ICallbackListener<Integer> callbackListener) {
        requestInt("inGroup", MsgFactory.createMsg(groupId + "|" + TextUtils.join(",", userIds), IDTConstants.INDEX_B_IN_GROUP),
                callbackListener, v -> v == 1);
    }

    /**
     * Request 204 (B_OUT_GROUP), text "groupId|userId,userId,...". Reply int: 1 removed.
     */
    public void outGroup(String groupId, ArrayList<String> userIds, ICallbackListener<Integer> callbackListener) {
        requestInt("outGroup", MsgFactory.createMsg(groupId + "|" + TextUtils.join(",", userIds), IDTConstants.INDEX_B_OUT_GROUP),
                callbackListener, v -> v == 1);
    }

    // ---------------------------------------------------------------------------------------
    // Companies. The replies below that are "passed on" reach the listener whatever their value:
    // the callers tell the codes apart.

    /**
     * Request 211 (B_ADD_COMPANY), text "name|location" (the name is everything before the last
     * "|"); I become its creator. Reply int: the new company id (above 0), 0 failed.
     */
    public void addCompany(String name, String location, ICallbackListener<Integer> callbackListener) {
        requestInt("addCompany", MsgFactory.createMsg(name + "|" + location, IDTConstants.INDEX_B_ADD_COMPANY),
                callbackListener, v -> v > 0);
    }

    /**
     * Dismiss a company. Request 212 (B_DEL_COMPANY), text "companyId|1|a|b", a and b as given
     * (empty in the app). Reply int, passed on: 1 the company is now being dismissed, 0 no such
     * company, 2 no right, other: not possible now.
     */
    public void delCompany(String companyId, String a, String b, ICallbackListener<Integer> callbackListener) {
        requestInt("delCompany", MsgFactory.createMsg(companyId + "|1|" + a + "|" + b, IDTConstants.INDEX_B_DEL_COMPANY),
                callbackListener, v -> true);
    }

    /**
     * Cancel the dismissal. Request 212 (B_DEL_COMPANY), text "companyId|0". Reply int, passed
     * on: 1 cancelled, 0 no such company, 2 no right, other: not being dismissed.
     */
    public void cancelDelCompany(String companyId, ICallbackListener<Integer> callbackListener) {
        requestInt("cancelDelCompany", MsgFactory.createMsg(companyId + "|0", IDTConstants.INDEX_B_DEL_COMPANY),
                callbackListener, v -> true);
    }

    /**
     * Request 213 (B_UP_CERTIFICATION_INFO), text: JSON {"ID","Name","Code","City","Addr",
     * "LegalName","LegalCard"} (ID the company id). Reply int, passed on: 1 stored, 0 failed.
     */
    public void upCertificationInfo(CertificationInfo info, ICallbackListener<Integer> callbackListener) {
        requestInt("upCertificationInfo", MsgFactory.createMsg(new Gson().toJson(info), IDTConstants.INDEX_B_UP_CERTIFICATION_INFO),
                callbackListener, v -> true);
    }

    /**
     * Request 214 (B_UP_CERTIFICATION_IMG), complex: block type 0 text "companyId|imageType"
     * (CompanyImgType ordinal: 1 licence, 2 card front, 3 card back), block type 2 the JPEG file.
     * Reply int, passed on: 1 stored, 0 failed.
     */
    public void upCertificationImg(String companyId, IDTConstants.CompanyImgType type, String path,
                                   ICallbackListener<Integer> callbackListener) {
        Map<InfoHead, Object> params = textAndImage(companyId + "|" + type.ordinal(), path);
        if (params == null) {
            failed(callbackListener, R.string.path_empty);
            return;
        }
        requestInt("upCertificationImg", MsgFactory.createMsg(params, IDTConstants.INDEX_B_UP_CERTIFICATION_IMG),
                callbackListener, v -> true);
    }

    /**
     * Request 215 (B_CHANGE_COMPANY_IMG), complex: block type 0 text "companyId", block type 2
     * the JPEG file. Reply int, passed on: 1 changed (kept as the company picture here too; the
     * server raises the company's head version), 0 failed.
     */
    public void changeCompanyImg(final String companyId, final String path, final ICallbackListener<? super Integer> callbackListener) {
        Map<InfoHead, Object> params = textAndImage(companyId, path);
        if (params == null) {
            failed(callbackListener, R.string.path_empty);
            return;
        }
        MsgInfo msg = MsgFactory.createMsg(params, IDTConstants.INDEX_B_CHANGE_COMPANY_IMG);
        msg.addListener(resp -> {
            if (!isReply("changeCompanyImg", resp, callbackListener)) {
                return;
            }
            if (resp.mIntResult == 1) {
                MfPersist.getInstance().updateHead(companyId, path, IDTConstants.HeadInfo.TYPE_COMPANY);
            }
            success(callbackListener, resp.mIntResult);
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /**
     * My companies. Request 216 (B_GET_COMPANY_LIST), empty. Reply bytes: one 5-byte record per
     * company I belong to: company id (4 bytes LE), head picture version. A changed picture is
     * fetched (13, type 1); each company is then read as in getMyCompanyInfo. A company whose
     * reading fails is left out.
     */
    public void getMyCompanyList(final ICallbackListener<List<CompInfo>> callbackListener) {
        request("getMyCompanyList", MsgFactory.createMsg(IDTConstants.INDEX_B_GET_COMPANY_LIST), IDTConstants.MSG_PRIOR_QUEUE,
                new Listener<byte[]>(data -> {
                    int count = data.length / 5;
                    if (count == 0) {
                        success(callbackListener, new ArrayList<>());
                        return;
                    }
                    final Collector<CompInfo> collector = new Collector<>(count, list -> success(callbackListener, list));
                    for (int i = 0; i < count; i++) {
                        final int index = i;
                        final int companyId = ByteUtils.Bytes2Int_LE(new byte[]{data[i * 5], data[i * 5 + 1], data[i * 5 + 2], data[i * 5 + 3]});
                        final byte headVersion = data[i * 5 + 4];
                        final String id = String.valueOf(companyId);
                        if (headVersion != MfPersist.getInstance().getHeadVersion(id, IDTConstants.HeadInfo.TYPE_COMPANY)) {
                            getHeadImg(companyId, IDTConstants.HeadInfo.TYPE_COMPANY, new Listener<>(
                                    path -> MfPersist.getInstance().updateHeadVersion(id, headVersion, IDTConstants.HeadInfo.TYPE_COMPANY),
                                    error -> LogEx.e(TAG, "getHeadImg failed.")));
                        }
                        getMyCompanyInfo(companyId, new Listener<>(info -> collector.set(index, info), error -> collector.set(index, null)));
                    }
                }, error -> failed(callbackListener, error)), resp -> resp.mBytes);
    }

    /**
     * One company, from four requests, each with the text "companyId":
     * 217 (B_GET_COMPANY_BASE_INFO), reply item 0: JSON {"ID","Name","Short","Exp","CreateDate",
     * "WorkCity","WorkAddr","Phone","BankAccount","BankName","State","Complete","Deleting",
     * "RemainDay","Version","Outer":[outer contacts, see getOuterList],"Invoice":[{"ID","Title",
     * "Name","Code","Addr","Phone","Bank","BankSub","Account"}]}; State 1 when I lead it (admin
     * or creator), 2 when I am a member; Deleting 1 while it is being dismissed with RemainDay days left;
     * 218, see getCompanyCertificationInfo; 223, see getCompanyMember; 224, see getCompanyRemarks.
     */
    public void getMyCompanyInfo(final int companyId, final ICallbackListener<CompInfo> callbackListener) {
        final String id = String.valueOf(companyId);
        final Failed failed = error -> failed(callbackListener, error);
        getCompanyBaseInfo(id, new Listener<>(base ->
                getCompanyCertificationInfo(companyId, new Listener<>(cert ->
                        getCompanyMember(id, new Listener<>(members ->
                                getCompanyRemarks(id, new Listener<>(remarks -> {
                                    ArrayList<String> employees = new ArrayList<>();
                                    ArrayList<String> admins = new ArrayList<>();
                                    ArrayList<String> creators = new ArrayList<>();
                                    for (Map.Entry<Integer, Integer> member : members.entrySet()) {
                                        if (member.getValue() == IDTConstants.COMPANY_TYPE_CREATOR) {
                                            creators.add(String.valueOf(member.getKey()));
                                        } else if (member.getValue() == IDTConstants.COMPANY_TYPE_ADMIN) {
                                            admins.add(String.valueOf(member.getKey()));
                                        }
                                        employees.add(String.valueOf(member.getKey()));
                                    }
                                    CompanyBaseInfo baseInfo = new CompanyBaseInfo(companyId, base.optString("Short"),
                                            base.optString("Exp"), base.optString("CreateDate"), base.optString("WorkCity"),
                                            base.optString("WorkAddr"), base.optString("Phone"), base.optString("BankAccount"),
                                            base.optString("BankName"), base.optInt("State"), base.optInt("Complete"));
                                    CompInfo info = new CompInfo(id, base.optString("Name"), baseInfo, cert,
                                            (byte) base.optInt("Deleting"), (byte) base.optInt("RemainDay"),
                                            parseInvoices(base.optJSONArray("Invoice")), parseOuters(base.optJSONArray("Outer"), id),
                                            employees, admins, creators,
                                            MfPersist.getInstance().isExistHead(id, IDTConstants.HeadInfo.TYPE_COMPANY),
                                            base.optInt("Version", -1), remarks);
                                    success(callbackListener, info);
                                }, failed)), failed)), failed)), failed));
    }

    private void getCompanyBaseInfo(String companyId, ICallbackListener<JSONObject> callbackListener) {
        request("getCompanyBaseInfo", MsgFactory.createMsg(companyId, IDTConstants.INDEX_B_GET_COMPANY_BASE_INFO),
                IDTConstants.MSG_PRIOR_QUEUE, callbackListener, MethodInterface::firstJson);
    }

    /**
     * Request 218 (B_GET_COMPANY_CERT_INFO), text "companyId". Reply item 0: JSON {"Name","State",
     * "StartDate","City","Addr","LegalName","LegalCard","Code"}, the certification (State 1
     * checking, 2 certified, 3 refused, 0 none).
     */
    public void getCompanyCertificationInfo(final int companyId, ICallbackListener<CompanyCertInfo> callbackListener) {
        request("getCompanyCertificationInfo", MsgFactory.createMsg(String.valueOf(companyId), IDTConstants.INDEX_B_GET_COMPANY_CERT_INFO),
                IDTConstants.MSG_PRIOR_QUEUE, callbackListener, resp -> {
                    JSONObject json = firstJson(resp);
                    return json == null ? null : new CompanyCertInfo(companyId, json.optString("Name"), json.optInt("State"),
                            json.optString("StartDate"), json.optString("City"), json.optString("Addr"),
                            json.optString("LegalName"), json.optString("LegalCard"), json.optString("Code"));
                });
    }

    /**
     * Request 223 (B_GET_COMPANY_MEMBER), text "companyId". Reply bytes: one 5-byte record per
     * member: user id (4 bytes LE), type (2 member, 8 admin, 9 creator). Gives id -> type.
     */
    private void getCompanyMember(String companyId, ICallbackListener<LinkedHashMap<Integer, Integer>> callbackListener) {
        request("getCompanyMember", MsgFactory.createMsg(companyId, IDTConstants.INDEX_B_GET_COMPANY_MEMBER), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> {
                    if (resp.mBytes == null) {
                        return null;
                    }
                    LinkedHashMap<Integer, Integer> members = new LinkedHashMap<>();
                    for (int i = 0; i + 5 <= resp.mBytes.length; i += 5) {
                        members.put(ByteUtils.Bytes2Int_LE(new byte[]{resp.mBytes[i], resp.mBytes[i + 1], resp.mBytes[i + 2],
                                resp.mBytes[i + 3]}), (int) resp.mBytes[i + 4]);
                    }
                    return members;
                });
    }

    /**
     * Request 224 (B_GET_COMPANY_REMARKS), text "companyId". Reply item 0: JSON array
     * [{"UserId":int,"Remark":"..."}], the names members have inside the company; no item means
     * none.
     */
    private void getCompanyRemarks(String companyId, ICallbackListener<HashMap<Integer, String>> callbackListener) {
        request("getCompanyRemarks", MsgFactory.createMsg(companyId, IDTConstants.INDEX_B_GET_COMPANY_REMARKS),
                IDTConstants.MSG_PRIOR_QUEUE, callbackListener, MethodInterface::parseRemarks);
    }

    /**
     * Request 219 (B_GET_COMPANY_QR_CODE), text "companyId". Reply: exactly 3 items [operator,
     * createTime, ticket], shown as the QR code "operator|createTime|ticket"; the first must not
     * be "0" (that marks a user code) and a scanner sends the ticket to 220.
     */
    public void getCompanyQRCode(int companyId, ICallbackListener<List<String>> callbackListener) {
        request("getCompanyQRCode", MsgFactory.createMsg(String.valueOf(companyId), IDTConstants.INDEX_B_GET_COMPANY_QR_CODE),
                IDTConstants.MSG_PRIOR_QUEUE, callbackListener, resp -> resp.mArrayList);
    }

    /**
     * Request 220 (B_CHECK_COMPANY_QR), text "ticket". Reply complex (body type 0x10): block 0
     * JSON {"Flag","CpId","Name","City","Addr","Short"} (Flag 1 found, 2 expired, 3 no such
     * company, 4 already a member; never empty), block 1 the company JPEG picture (may be empty).
     */
    public void checkCompanyQR(String ticket, ICallbackListener<CompanyQRInfo> callbackListener) {
        request("checkCompanyQR", MsgFactory.createMsg(ticket, IDTConstants.INDEX_B_CHECK_COMPANY_QR), IDTConstants.MSG_PRIOR_QUEUE,
                callbackListener, resp -> {
                    if (resp.mArrayList == null || resp.mArrayList.size() == 0) {
                        return null;
                    }
                    CompanyQRInfo info = new Gson().fromJson(resp.mArrayList.get(0), CompanyQRInfo.class);
                    if (resp.mBytes != null && resp.mBytes.length > 0) {
                        info.setMHead(FileUtils.storeByte2Jpeg(info.getMCompanyId() + "_" + IDTConstants.HeadInfo.TYPE_COMPANY, resp.mBytes));
                    }
                    return info;
                });
    }

    /**
     * Request 221 (B_IN_COMPANY), text "companyId": I join as a member. Reply int, passed on:
     * 0 no such company, 2 already a member, other joined.
     */
    public void inCompany(int companyId, ICallbackListener<Integer> callbackListener) {
        requestInt("inCompany", MsgFactory.createMsg(String.valueOf(companyId), IDTConstants.INDEX_B_IN_COMPANY), callbackListener, v -> true);
    }

    /**
     * Request 222 (B_OUT_COMPANY), text "companyId": I leave. Reply int, passed on: 0 no such
     * company, 2 not a member, other left.
     */
    public void outCompany(int companyId, ICallbackListener<Integer> callbackListener) {
        requestInt("outCompany", MsgFactory.createMsg(String.valueOf(companyId), IDTConstants.INDEX_B_OUT_COMPANY), callbackListener, v -> true);
    }

    /**
     * An admin removes a member. Request 222 (B_OUT_COMPANY), text "companyId|userId". Reply int:
     * 1 removed (0 no such company, 2 not a member or no right).
     */
    public void deleteCompanyMember(String companyId, String userId, ICallbackListener<Integer> callbackListener) {
        requestInt("deleteCompanyMember", MsgFactory.createMsg(companyId + "|" + userId, IDTConstants.INDEX_B_OUT_COMPANY),
                callbackListener, v -> v == 1);
    }

    /**
     * The members of a company as contacts: 223, then each member from the local table or 103.
     */
    public void getCompanyContactList(String companyId, final ICallbackListener<List<Contact>> callbackListener) {
        getCompanyMember(companyId, new Listener<>(members -> {
            ArrayList<String> ids = new ArrayList<>();
            for (Integer userId : members.keySet()) {
                ids.add(String.valueOf(userId));
            }
            getContactInfoFromList(callbackListener, ids);
        }, error -> failed(callbackListener, error)));
    }

    /**
     * The admins and creators of a company: 223 (types 8 and 9), then each from the local table
     * or 103.
     */
    public void getAdminList(final String companyId, final ICallbackListener<List<Admin>> callbackListener) {
        getCompanyMember(companyId, new Listener<>(members -> {
            ArrayList<String> ids = new ArrayList<>();
            for (Map.Entry<Integer, Integer> member : members.entrySet()) {
                if (member.getValue() == IDTConstants.COMPANY_TYPE_ADMIN || member.getValue() == IDTConstants.COMPANY_TYPE_CREATOR) {
                    ids.add(String.valueOf(member.getKey()));
                }
            }
            getContactInfoFromList(new Listener<>(contacts -> {
                ArrayList<Admin> admins = new ArrayList<>();
                for (Contact contact : contacts) {
                    admins.add(new Admin(contact.getMUserId(), contact.getMUserName(), contact.getMNickName(),
                            members.get(contact.getMUserId()).byteValue(), (byte) contact.getMIsFriend(), contact.getMHeadPath(), companyId));
                }
                success(callbackListener, admins);
            }, error -> failed(callbackListener, error)), ids);
        }, error -> failed(callbackListener, error)));
    }

    /**
     * Request 225 (B_EDIT_COMPANY), text "companyId|type|text", type the CompanyEditType ordinal
     * (1 name, 2 short name, 3 city, 4 address, 5 phone, 6 description); the text is everything
     * after the second "|". Reply int, passed on: 1 changed.
     */
    public void editCompany(String companyId, IDTConstants.CompanyEditType type, String text, ICallbackListener<? super Integer> callbackListener) {
        requestInt("editCompany", MsgFactory.createMsg(companyId + "|" + type.ordinal() + "|" + text, IDTConstants.INDEX_B_EDIT_COMPANY),
                callbackListener, v -> true);
    }

    /**
     * Request 227 (B_CHANGE_REMARK), text "companyId|userId|remark", the member's name inside
     * the company (everything after the second "|"). Reply int, passed on: 1 changed.
     */
    public void changeCompanyRemark(String companyId, String userId, String remark, ICallbackListener<Integer> callbackListener) {
        requestInt("changeCompanyRemark", MsgFactory.createMsg(companyId + "|" + userId + "|" + remark, IDTConstants.INDEX_B_CHANGE_REMARK),
                callbackListener, v -> true);
    }

    /**
     * Request 229 (B_EDIT_ADMIN_LIST), text "companyId|type|userId,userId,...", type the
     * AdminEditType ordinal (1 make admins, 2 make them members again). Reply int, passed on.
     */
    public void editAdminList(String companyId, List<String> userIds, IDTConstants.AdminEditType type,
                              ICallbackListener<Integer> callbackListener) {
        requestInt("editAdminList", MsgFactory.createMsg(companyId + "|" + type.ordinal() + "|" + TextUtils.join(",", userIds),
                IDTConstants.INDEX_B_EDIT_ADMIN_LIST), callbackListener, v -> true);
    }

    /**
     * The outer contacts of a company: the "Outer" array of 217 (B_GET_COMPANY_BASE_INFO), items
     * {"Type","ID","Name","Nick","Remark","Phone","Mail","Other","Flag"}.
     */
    public void getOuterList(final String companyId, final ICallbackListener<List<OutContact>> callbackListener) {
        getCompanyBaseInfo(companyId, new Listener<>(base -> success(callbackListener, parseOuters(base.optJSONArray("Outer"), companyId)),
                error -> failed(callbackListener, error)));
    }

    /**
     * Request 231 (B_ADD_OUTER_LIST_BY_CONTACT), text "companyId|userId,userId,...". Reply int,
     * passed on: 1 added.
     */
    public void addOuterListByContact(String companyId, List<String> userIds, ICallbackListener<Integer> callbackListener) {
        requestInt("addOuterListByContact", MsgFactory.createMsg(companyId + "|" + TextUtils.join(",", userIds),
                IDTConstants.INDEX_B_ADD_OUTER_LIST_BY_CONTACT), callbackListener, v -> true);
    }

    /**
     * Request 232 (B_ADD_OUTER_LIST_BY_TEXT), text: JSON {"CompID","Type","ID","Name","Nick",
     * "Remark","Phone","Mail","Other","Flag"}. Reply items: [result, new outer ID]; the result
     * (1 added) is passed on and the ID is put into the given OutContact.
     */
    public void addOuterListByText(String companyId, final OutContact outer, ICallbackListener<Integer> callbackListener) {
        JSONObject json = new JSONObject();
        try {
            json.put(IDTConstants.Invoice.COMPANYID, companyId);
            json.put(IDTConstants.Outer.TYPE, outer.getMOutType());
            json.put(IDTConstants.Outer.ID, outer.getMOutId());
            json.put(IDTConstants.Outer.NAME, outer.getMOutName());
            json.put(IDTConstants.Outer.NICK, outer.getMOutNick());
            json.put(IDTConstants.Outer.REMARK, outer.getMOutRemark());
            json.put(IDTConstants.Outer.PHONE, outer.getMOutPhone());
            json.put(IDTConstants.Outer.MAIL, outer.getMOutMail());
            json.put(IDTConstants.Outer.OTHER, outer.getMOutOther());
            json.put(IDTConstants.Outer.FLAG, outer.getMOutFlag());
        } catch (JSONException e) {
            LogEx.e(TAG, "addOuterListByText json exception: " + e.toString());
            return;
        }
        request("addOuterListByText", MsgFactory.createMsg(json.toString(), IDTConstants.INDEX_B_ADD_OUTER_LIST_BY_TEXT),
                IDTConstants.MSG_PRIOR_QUEUE, callbackListener, resp -> {
                    if (resp.mArrayList == null || resp.mArrayList.size() == 0) {
                        return null;
                    }
                    if (resp.mArrayList.size() > 1) {
                        outer.setMOutId(resp.mArrayList.get(1));
                    }
                    try {
                        return Integer.valueOf(resp.mArrayList.get(0));
                    } catch (NumberFormatException e) {
                        return null;
                    }
                });
    }

    private static ArrayList<OutContact> parseOuters(JSONArray array, String companyId) {
        ArrayList<OutContact> outers = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            outers.add(new OutContact((byte) json.optInt(IDTConstants.Outer.TYPE), json.optString(IDTConstants.Outer.ID),
                    json.optString(IDTConstants.Outer.NAME), json.optString(IDTConstants.Outer.NICK),
                    json.optString(IDTConstants.Outer.REMARK), json.optString(IDTConstants.Outer.PHONE),
                    json.optString(IDTConstants.Outer.MAIL), json.optString(IDTConstants.Outer.OTHER),
                    (byte) json.optInt(IDTConstants.Outer.FLAG), "", companyId));
        }
        return outers;
    }

    private static ArrayList<InvoiceInfo> parseInvoices(JSONArray array) {
        ArrayList<InvoiceInfo> invoices = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            invoices.add(new InvoiceInfo(json.optString(IDTConstants.Invoice.ID), json.optString(IDTConstants.Invoice.TITLE),
                    json.optString(IDTConstants.Invoice.NAME), json.optString(IDTConstants.Invoice.CODE),
                    json.optString(IDTConstants.Invoice.ADDR), json.optString(IDTConstants.Invoice.PHONE),
                    json.optString(IDTConstants.Invoice.BANK), json.optString(IDTConstants.Invoice.BANKSUB),
                    json.optString(IDTConstants.Invoice.ACCOUNT)));
        }
        return invoices;
    }

    /** [{"UserId":int,"Remark":"..."}] in item 0 (114, 224); no item means none. */
    private static HashMap<Integer, String> parseRemarks(RespData resp) throws JSONException {
        if (resp.mArrayList == null) {
            return null;
        }
        HashMap<Integer, String> remarks = new HashMap<>();
        if (resp.mArrayList.size() > 0 && !TextUtils.isEmpty(resp.mArrayList.get(0))) {
            JSONArray array = new JSONArray(resp.mArrayList.get(0));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                remarks.put(json.getInt(IDTConstants.UserInfo.USERID), json.optString(IDTConstants.UserInfo.REMARK));
            }
        }
        return remarks;
    }

    // ---------------------------------------------------------------------------------------
    // Sending and replies

    /**
     * Queues the message, then signals 1001 so MinaService sends it.
     */
    private static void sendMsg(MsgInfo msg, byte queue) {
        if (queue == IDTConstants.MSG_NORMAL_QUEUE) {
            MFKJApplication.msgNormalQueue.add(msg);
        } else {
            MFKJApplication.msgPriorityQueue.add(msg);
        }
        if (MinaService.sendMsgHandler != null) {
            MinaService.sendMsgHandler.sendEmptyMessage(IDTConstants.MsgParam.MSG_SEND);
        }
    }

    /**
     * True for a reply (status 2). A send failure (0), timeout (-1) or refusal (3) goes to the
     * listener's onRespFailed; status 1 (sent) is ignored.
     */
    private static boolean isReply(String name, RespData resp, ICallbackListener<?> callbackListener) {
        LogEx.d(TAG, name + " status: " + resp.status);
        if (resp.status == 2) {
            return true;
        }
        if (resp.status == 0) {
            LogEx.e(TAG, name + " send failed.");
            failed(callbackListener, R.string.net_send_failed);
        } else if (resp.status == -1) {
            LogEx.e(TAG, name + " timeout.");
            failed(callbackListener, R.string.net_receive_timeout);
        } else if (resp.status == 3) {
            LogEx.e(TAG, name + " server refuse.");
            failed(callbackListener, R.string.server_refuse);
        }
        return false;
    }

    /**
     * Sends a request whose reply is parsed by parser; a null result (or bad JSON) is an invalid
     * reply.
     */
    private static <T> void request(final String name, MsgInfo msg, byte queue, final ICallbackListener<? super T> callbackListener,
                                    final Parser<T> parser) {
        LogEx.i(TAG, name + ".");
        msg.addListener(resp -> {
            if (!isReply(name, resp, callbackListener)) {
                return;
            }
            T result = null;
            try {
                result = parser.parse(resp);
            } catch (JSONException | RuntimeException e) {
                LogEx.e(TAG, name + " parse exception: " + e.toString());
            }
            if (result == null) {
                LogEx.e(TAG, name + " failed with response invalid.");
                failed(callbackListener, R.string.network_invalid_response);
            } else {
                success(callbackListener, result);
            }
        });
        sendMsg(msg, queue);
    }

    /**
     * Sends a request with an int reply; the values check accepts go to onRespSuccess, the others
     * fail.
     */
    private static void requestInt(final String name, MsgInfo msg, final ICallbackListener<? super Integer> callbackListener,
                                   final IntCheck check) {
        LogEx.i(TAG, name + ".");
        msg.addListener(resp -> {
            if (!isReply(name, resp, callbackListener)) {
                return;
            }
            LogEx.d(TAG, name + " result: " + resp.mIntResult);
            if (check.accept(resp.mIntResult)) {
                success(callbackListener, resp.mIntResult);
            } else {
                failed(callbackListener, R.string.resp_failed);
            }
        });
        sendMsg(msg, IDTConstants.MSG_PRIOR_QUEUE);
    }

    /** Item 0 of a text reply as JSON, null when there is none. */
    private static JSONObject firstJson(RespData resp) throws JSONException {
        if (resp.mArrayList == null || resp.mArrayList.size() == 0 || TextUtils.isEmpty(resp.mArrayList.get(0))) {
            return null;
        }
        return new JSONObject(resp.mArrayList.get(0));
    }

    /** A text block and a JPEG block; null when the picture cannot be read. */
    private static Map<InfoHead, Object> textAndImage(String text, String path) {
        byte[] image = FileUtils.readByteFile(path);
        if (image == null) {
            return null;
        }
        Map<InfoHead, Object> params = new LinkedHashMap<>();
        params.put(new InfoHead(text.getBytes().length, IDTConstants.COMPLEX_TYPE_TEXT), text.getBytes());
        params.put(new InfoHead(image.length, IDTConstants.COMPLEX_TYPE_JPEG), image);
        return params;
    }

    private static <T> void success(ICallbackListener<? super T> callbackListener, T result) {
        if (callbackListener != null) {
            callbackListener.onRespSuccess(result);
        }
    }

    private static void failed(ICallbackListener<?> callbackListener, String error) {
        if (callbackListener != null) {
            callbackListener.onRespFailed(error);
        }
    }

    private static void failed(ICallbackListener<?> callbackListener, int res) {
        failed(callbackListener, MFKJApplication.getContext().getString(res));
    }

    private interface Parser<T> {
        T parse(RespData resp) throws JSONException;
    }

    private interface IntCheck {
        boolean accept(int value);
    }

    private interface Success<T> {
        void onRespSuccess(T t);
    }

    private interface Failed {
        void onRespFailed(String error);
    }

    /**
     * A listener made of two lambdas.
     */
    private static class Listener<T> implements ICallbackListener<T> {
        private final Success<T> success;
        private final Failed failed;

        Listener(Success<T> success, Failed failed) {
            this.success = success;
            this.failed = failed;
        }

        @Override
        public void onRespSuccess(@NotNull T t) {
            success.onRespSuccess(t);
        }

        @Override
        public void onRespFailed(@NotNull String error) {
            failed.onRespFailed(error);
        }
    }

    /**
     * Collects one answer per slot and hands them on, in slot order, once all have come; null
     * answers are left out.
     */
    private static class Collector<T> {
        private final Object[] items;
        private final Success<ArrayList<T>> done;
        private int count = 0;

        Collector(int size, Success<ArrayList<T>> done) {
            this.items = new Object[size];
            this.done = done;
        }

        @SuppressWarnings("unchecked")
        synchronized void set(int index, T item) {
            items[index] = item;
            if (++count == items.length) {
                ArrayList<T> list = new ArrayList<>();
                for (Object o : items) {
                    if (o != null) {
                        list.add((T) o);
                    }
                }
                done.onRespSuccess(list);
            }
        }
    }
}
