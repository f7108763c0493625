package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.util.Log;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.Binary;
import com.tordarel.idoto.data.RespData;
import com.tordarel.idoto.info.MsgFactory;
import com.tordarel.idoto.info.MsgInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.OnMsgRespListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.service.MinaService;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.RemovePartiEvent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * description: task requests sent to the server (mission state, participators, admins).
 */
public class MethodTaskInterface {

	/**
	 * Every method here only queues a request and wakes the sender. The outcome reaches the caller
	 * solely through the listener, and each listener branch tolerates a null callbackListener.
	 */
	private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

    /**
     * Changes the current user's state in one mission and stores the new state locally on success.
     */
    public void changeMissionState(long tid, IDTConstants.ChangeState state,
                                   final ICallbackListener<Integer> callbackListener) {
		LogEx.i(TAG, "changeMissionState  tid: " + tid + "|" + state.ordinal());

        // The body is "tid|ordinal", so tid 42 with a state whose ordinal is 2 is sent as "42|2"
        // under message type 311. Reordering ChangeState changes the value on the wire.
        MsgInfo msgInfo = MsgFactory.createMsg(tid + "|" + state.ordinal(), (short) 311);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionState status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                // Status 2 means a reply arrived, 0 means sending failed, -1 means the reply timed
                // out and 3 means the server refused. Any other status reaches no callback at all.
                if (adminData.status == 2) {
					//첫번째 항목이 결과코드
                    if (adminData.mArrayList.size() >= 1) {

                        // The first reply item is a result code. "0", "1" and "2" are failures,
                        // and every other value is taken as success and written locally.
                        String stateTime = adminData.mArrayList.get(0);
                        Log.d(TAG, "changeMissionState stateTime: " + stateTime);

                        if ("0".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        } else if ("1".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.creater_fin));
                            }
                        } else if ("2".equals(stateTime)) {
							LogEx.e(TAG, "changeMissionState failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {

                            ContentValues contentValues = new ContentValues();
                            // A ChangeState outside the four handled below leaves the stored
                            // PartState at NONE's ordinal.
                            int mState = IDTConstants.TaskStatus.NONE.ordinal();
                            if (IDTConstants.ChangeState.ACCEPT.equals(state)) {
								mState = IDTConstants.TaskStatus.NOT_START.ordinal(); // 채택
                            } else if (IDTConstants.ChangeState.START.equals(state)) {
								mState = IDTConstants.TaskStatus.NOW_DOING.ordinal(); // 시작
                            } else if (IDTConstants.ChangeState.FINISH.equals(state)) {
								mState = IDTConstants.TaskStatus.HAS_DONE.ordinal(); // 완성
                            } else if (IDTConstants.ChangeState.DONT.equals(state)) {
								mState = IDTConstants.TaskStatus.HAS_REJECT.ordinal(); // 거절
                            }
                            // The row is written for the logged-in user only
                            // (MFKJApplication.UserId), not for other participators of the
                            // mission.
                            contentValues.put("MId", tid);
                            contentValues.put("Participator", MFKJApplication.UserId);
                            contentValues.put("PartState", mState);
                            MfPersist.getInstance().updateOrInsertPart(contentValues);
                        }

                        //서버로붙터 결과 수신 성공
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(1);
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext()
                                    .getString(R.string.resp_failed));
                        }
                    }

                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionState send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionState timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
					LogEx.e(TAG, "changeMissionState refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        // With no queue, the request is dropped after a log line and this method neither sends it
        // nor reports anything to the caller.
        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
        // Message 1001 wakes the sender so it drains the queue. If the handler is null, the
        // message stays queued and this call triggers no send.
        if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * Changes the current user's state in several missions at once; entries are joined with "^".
     */
    private void changeMissionState(ArrayList<Long> tids, ArrayList<IDTConstants.ChangeState> states,
                                    final ICallbackListener<Integer> callbackListener) {
		// tids and states are paired by index. A shorter states list throws
		// IndexOutOfBoundsException, and extra states are ignored.
		LogEx.i(TAG, "changeMissionState ");

        StringBuilder input = new StringBuilder();

        // Entries are joined with "^", so tids [5, 7] with state ordinals [1, 2] become "5|1^7|2".
        // Empty lists still send an empty body under type 311.
        for (int i = 0; i < tids.size(); i++) {
            if (i != 0)
                input.append("^");
            input.append(String.valueOf(tids.get(i)) + "|"
                    + states.get(i).ordinal());
        }

        MsgInfo msgInfo = MsgFactory.createMsg(input.toString(),
                (short) 311);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
            public void onResponse(RespData adminData) {
                LogEx.d(TAG, "changeMissionState status: " + adminData.status
                        + " , result: " + adminData.mIntResult);

                if (adminData.status == 2) {

                    if (adminData.mArrayList.size() >= 1) {

						// One result code covers the whole batch, so a failure code rejects every
						// entry and success stores every entry.
						String stateTime = adminData.mArrayList.get(0);
                        Log.d(TAG, "changeMissionState stateTime: " + stateTime);

						if ("0".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
						} else if ("1".equals(stateTime)) {
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.creater_fin));
                            }
						} else if ("2".equals(stateTime)) {
							LogEx.e(TAG, "changeMissionState failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            // The same lists that built the request drive the local update, so
                            // changing them before the reply arrives changes which rows are
                            // written.
                            for (int i = 0; i < tids.size(); i++) {
                                ContentValues contentValues = new ContentValues();
                                int mState = IDTConstants.TaskStatus.NONE
                                        .ordinal();
                                if (IDTConstants.ChangeState.ACCEPT.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.NOT_START.ordinal(); // 채택
                                } else if (IDTConstants.ChangeState.START.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.NOW_DOING.ordinal(); // 시작
                                } else if (IDTConstants.ChangeState.FINISH.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.HAS_DONE.ordinal(); // 완성
                                } else if (IDTConstants.ChangeState.DONT.equals(states
                                        .get(i))) {
									mState = IDTConstants.TaskStatus.HAS_REJECT.ordinal(); // 거절
                                }
                                LogEx.d(TAG, String.valueOf(tids.get(i)) + " | state: "
                                        + states.get(i).ordinal() + " , mState: "
                                        + mState);
                                contentValues.put("MId", tids.get(i));
                                contentValues.put("Participator", MFKJApplication.UserId);
                                contentValues.put("PartState", mState);
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
                        }

                        //서버로부터 결과 수신 성공
                        if (callbackListener != null) {
                            callbackListener.onRespSuccess(1);
                        }
                    } else {
                        if (callbackListener != null) {
                            callbackListener.onRespFailed(MFKJApplication.getContext()
                                    .getString(R.string.resp_failed));
                        }
                    }

                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionState send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionState timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
					LogEx.e(TAG, "changeMissionState refuse.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * Adds or removes participators of a mission and updates the local participator table on success.
     */
    public void changeMissionPart(long tid, IDTConstants.PartParam param,
                                  ArrayList<Integer> plist,
                                  final ICallbackListener<Integer> callbackListener) {
        // plist must be non-null, because iterating it below throws otherwise. An empty plist
        // still sends the flag and tid.
        LogEx.i(TAG, "changeMissionPart  tid: " + tid + "|" + param.ordinal());

		//파라미터 설정순서: [add=0/del=1] + [tid](8 bytes LE) + [userid] + [userid]...

        ArrayList<Byte> pInputList = new ArrayList<Byte>();

        // A PartParam other than ADD or DEL writes no flag byte, which shifts the tid to offset 0
        // in the payload.
        if (param == IDTConstants.PartParam.ADD) {
            pInputList.add((byte) 0x00);
        } else if (param == IDTConstants.PartParam.DEL) {
            pInputList.add((byte) 0x01);
        }

        //put tid
        byte[] missionByte = ByteUtils.longToBytesLE(tid);
        // The tid takes 8 bytes right after the flag. A payload for n users is therefore 1 + 8 + n
        // times the length of each int2Bytes result.
        for (byte b : missionByte) {
            pInputList.add(b);
        }

		//put user ids
        for (int part : plist) {
			LogEx.i(TAG, "changeMissionPart  part: " + part);
            // User ids follow back to back with no count or separator, so the server can split
            // them only by their fixed width.
            byte[] byteTemp = ByteUtils.int2Bytes(part);
            for (byte b : byteTemp) {
                pInputList.add(b);
            }
        }

        // Binary is built from a primitive byte[], so the boxed list is copied out element by
        // element.
        byte[] binaryInput = new byte[pInputList.size()];
        for (int i = 0; i < pInputList.size(); i++) {
            binaryInput[i] = pInputList.get(i);
        }

        // Participator changes go out under message type 312.
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(binaryInput), (short) 312);

        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionPart status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                if (adminData.status == 2) {
					//회신메시지가 있으면 실패
                    if (adminData.mArrayList.size() >= 1) {
                        // "CANNOT" as the first item means the mission id is not known. Any other
                        // items are only logged and reported as a generic failure.
                        if ("CANNOT".equals(adminData.mArrayList.get(0))) {
							LogEx.e(TAG, "changeMissionPart failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            for (String result : adminData.mArrayList) {
								Log.e(TAG, "changeMissionPart failed: " + result);
                            }

                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        }
					} else {//회신메시지가 없는 경우：真的成功
						LogEx.d(TAG, "changeMissionPart successfully.");
                        //서버로붙터 결과 수신 성공
                        if (callbackListener != null) {
                            // The success callback fires before the local table is updated, so
                            // reading participators from the callback may not yet show the change.
                            callbackListener.onRespSuccess(1);
                        }
						// Newly added users get PART_ROLE and a NEW_TASK state, and an existing
						// row for the same user and mission is overwritten by updateOrInsertPart.
						if (param == IDTConstants.PartParam.ADD) {//others been added as participator
                            for (int user : plist) {
                                ContentValues contentValues = new ContentValues();

								contentValues.put("Participator", user);
                                contentValues.put("MId", tid);
                                //participator role
                                contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                                //participator state default is newtask
								contentValues.put("PartState",
                                        IDTConstants.TaskStatus.NEW_TASK.ordinal());
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
                        } else if (param == IDTConstants.PartParam.DEL) {//other been deleted as participator
                            // Rows are deleted one user at a time. A failure part way leaves the
                            // earlier users already removed.
                            for (int user : plist) {
                                MfPersist.getInstance().deleteParticitor(tid, user);
                            }

							// 참여자가 제거됐으면 갱신된 태스크정보를 방송한다
							if(plist.size() > 0){
								// The event is posted only after all deletes, so the task info it
								// carries already reflects the removals. An empty plist posts
								// nothing.
								RemovePartiEvent event = new RemovePartiEvent();
								event.setInfo(MfPersist.getInstance().getLocalTaskInfo(tid));
								EventBus.getDefault().post(event);	
							}
						 }
					 }
				} else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionPart send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionPart timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));
                    }
                } else if (adminData.status == 3) {
                    //收到服务器的拒绝
					LogEx.e(TAG, "changeMissionPart refuse.");
                    //拒绝回调
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }

    /**
     * Adds or removes mission admins (관리자/성원 역할) and updates the local participator roles on success.
     */
    public void changeMissionAdmin(final long tid,
                                   IDTConstants.AdminParam param, ArrayList<Integer> alist,
                                   final ICallbackListener<Integer> callbackListener) {
        LogEx.i(TAG, "changeMissionAdmin  tid: " + tid + "|" + param);

        // A null or empty admin list is rejected here, before any bytes are built or anything is
        // queued.
        if (null == alist || (null != alist && alist.size() == 0)) {
            if (callbackListener != null) {
                callbackListener.onRespFailed(MFKJApplication.getContext()
                        .getString(R.string.input_invalid));
            }
            return;
        }

        // tempList is a copy taken now, so the reply handler applies exactly the ids that were
        // sent even if the caller later modifies alist.
        final ArrayList<Integer> tempList = new ArrayList<Integer>();

        ArrayList<Byte> pInputList = new ArrayList<Byte>();

        // The payload layout matches changeMissionPart: a flag byte, the 8-byte tid, then one
        // int2Bytes block per user id.
        if (param == IDTConstants.AdminParam.ADD) {//admin new added
            pInputList.add((byte) 0x00);
        } else if (param == IDTConstants.AdminParam.DEL) {//admin be deleted
            pInputList.add((byte) 0x01);
        }

        //tId
        byte[] missionByte = ByteUtils.longToBytesLE(tid);
        for (byte b : missionByte) {
            pInputList.add(b);
        }

        for (int tempId : alist) {
            tempList.add(tempId);

			LogEx.i(TAG, "changeMissionAdmin  part: " + tempId);
            byte[] byteTemp = ByteUtils.int2Bytes(tempId);
            for (byte b : byteTemp) {
                pInputList.add(b);
            }
        }

        LogEx.i(TAG, "tempList size: " + tempList.size());

        byte[] binaryInput = new byte[pInputList.size()];
        for (int i = 0; i < pInputList.size(); i++) {
            binaryInput[i] = pInputList.get(i);
        }

        // Admin changes go out under message type 313.
        MsgInfo msgInfo = MsgFactory.createMsg(new Binary(binaryInput), (short) 313);
        msgInfo.addListener(new OnMsgRespListener() {
			@Override
			public void onResponse(RespData adminData) {
				LogEx.d(TAG, "changeMissionAdmin status: " + adminData.status + " , result: "
                        + adminData.mIntResult);

                if (adminData.status == 2) {
					//회신메시지가 있으면 실패
                    if (adminData.mArrayList.size() >= 1) {
                        if ("CANNOT".equals(adminData.mArrayList.get(0))) {
							LogEx.e(TAG, "changeMissionAdmin failed : id not exist in task.");
                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.mission_not_exist_id));
                            }
                        } else {
                            for (String result : adminData.mArrayList) {
								Log.e(TAG, "changeMissionAdmin failed: " + result);
                            }

                            if (callbackListener != null) {
                                callbackListener.onRespFailed(MFKJApplication.getContext()
                                        .getString(R.string.resp_failed));
                            }
                        }


					} else {
						LogEx.d(TAG, "changeMissionAdmin successfully: " + String.valueOf(param));

                        if (tempList != null)
                            LogEx.d(TAG, "tempList size: " + tempList.size());


						// ADD promotes each user to RESP_ROLE and DEL returns them to PART_ROLE.
						// PartState is never touched here, so a user's task state survives a role
						// change.
						if (IDTConstants.AdminParam.ADD.equals(param)) {//participator --> admin
                            for (int user : tempList) {
                                LogEx.i(TAG,  "changeMissionAdmin  add part: " + user);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Participator", user);
								contentValues.put("MId", tid);
								contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.RESP_ROLE.ordinal());
                                // updateOrInsertPart can create a row for a user with no local
                                // participator row, and that row then carries only a role and no
                                // PartState.
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
						} else if (IDTConstants.AdminParam.DEL.equals(param)) {//admin --> participator
                            for (int user : tempList) {
                                LogEx.i(TAG,  "changeMissionAdmin  del part: " + user);
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("Participator", user);
								contentValues.put("MId", tid);
								contentValues.put("PartRole",
                                        IDTConstants.ParticipatorRole.PART_ROLE.ordinal());
                                MfPersist.getInstance().updateOrInsertPart(contentValues);
                            }
                        }
                        //서버로붙터 결과 수신 성공
                        if (callbackListener != null) {
                            // Unlike changeMissionPart, the local roles are written before the
                            // success callback fires.
                            callbackListener.onRespSuccess(1);
                        }
                    }
                } else if (adminData.status == 0) {
					LogEx.e(TAG, "changeMissionAdmin send failed.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_send_failed));//发送失败
                    }
                } else if (adminData.status == -1) {
					LogEx.e(TAG, "changeMissionAdmin timeout.");
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.net_receive_timeout));// 收取超时
                    }
                } else if (adminData.status == 3) {
                    //收到服务器的拒绝
					LogEx.e(TAG, "changeMissionAdmin refuse.");
                    //拒绝回调
                    if (callbackListener != null) {
                        callbackListener.onRespFailed(MFKJApplication.getContext()
                                .getString(R.string.resp_failed));
                    }
                }
            }
        });

        if (null != MFKJApplication.msgPriorityQueue) {
            MFKJApplication.msgPriorityQueue.add(msgInfo);
        } else {
			LogEx.e(TAG, "msgPriorityQueue is null.");
        }
		if (null != MinaService.sendMsgHandler) {
            MinaService.sendMsgHandler.sendEmptyMessage(1001);
        }
    }
}
