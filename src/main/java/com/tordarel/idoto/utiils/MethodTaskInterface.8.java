package com.tordarel.idoto.utiils;

import android.content.ContentValues;
import android.util.Log;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.MissionAddParam;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Builds the task lists for each view from MfPersist and filters them by state, chat type and
 * communicate type. Most methods return an empty list when MFKJApplication.UserId is empty.
 */
public class MethodTaskInterface {
	private static String TAG = IDTConstants.PRE_TAG + "MethodTaskInterface";

	/**
	 * 获取4象限指定类型的任务信息
	 */
	public ArrayList<TaskInfo> getMissionListFromKind(IDTConstants.TaskKind kindType) {
		LogEx.d(TAG, "Kind type : " + kindType);

		ArrayList<TaskInfo> taskInfoList = new ArrayList<>();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}

		// NONE returns the main task list as it is, without the sort setting or the state filter
		// used for other kinds.
		if (IDTConstants.TaskKind.NONE.equals(kindType)) {
			taskInfoList = MfPersist.getInstance().getMainTaskList();
		} else {
			String whereSQL = "KindType =? AND UserOwner =? ";
			// The kind is matched by its ordinal, so reordering TaskKind changes which stored rows
			// match.
			String[] selectionArgs = {String.valueOf(kindType.ordinal()), MFKJApplication.UserId};

			// 根据用户设置的排序方式显示任务
			HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
			// Each kind reads its own sort setting: finish time ascending, or else KindTime newest
			// first. orderBy stays null for any kind not listed.
			String orderBy = null;
			if (IDTConstants.TaskKind.TRIFLES.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.TRIFLES))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.IMPORTANT.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.IMPORTANT))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_ONE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_ONE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_TWO.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_TWO))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_THREE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_THREE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_FOUR.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_FOUR))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			Log.e(TAG, "Sort order: " + orderBy);

			taskInfoList = MfPersist.getInstance().getTaskFromSelection(whereSQL, selectionArgs, orderBy);
            /*筛选掉已经完成/被拒绝的任务*/
			ArrayList<TaskInfo> taskInfoList_t = new ArrayList<>(taskInfoList);
			for (TaskInfo taskInfo : taskInfoList_t) {
				if (taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal()
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_FINED.ordinal()
						|| IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
						|| taskInfo.getMState() <= 0 /*去掉等待接受的任务*/
						|| IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DELETE.ordinal()) {
					taskInfoList.remove(taskInfo);
				}
			}
		}

		return taskInfoList;
	}

	public void getMissionListFromKindOne(IDTConstants.TaskKind kindType, ICallbackListener<TaskInfo> callbackListener) {
		LogEx.d(TAG, "getMissionListFromKindOne Kind type : " + kindType);
		ArrayList<Long> taskInfoIdList = new ArrayList<>(16);
		boolean bIsFirst = true;

		if (IDTConstants.TaskKind.NONE.equals(kindType)) {
			taskInfoIdList = MfPersist.getInstance().getMainTaskListIds();
		} else {
			String whereSQL = "KindType =? AND UserOwner =? ";
			String[] selectionArgs = {String.valueOf(kindType.ordinal()), MFKJApplication.UserId};

			// 根据用户设置的排序方式显示任务
			HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
			String orderBy = null;
			if (IDTConstants.TaskKind.TRIFLES.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.TRIFLES))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.IMPORTANT.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.IMPORTANT))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_ONE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_ONE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_TWO.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_TWO))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_THREE.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_THREE))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}
			else if (IDTConstants.TaskKind.KIND_FOUR.equals(kindType)) {
				orderBy = (IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.KIND_FOUR))
						? "datetime(FinishEndTime) asc" : "datetime(KindTime) desc");
			}

			taskInfoIdList = MfPersist.getInstance().getTaskIdsFromSelection(whereSQL, selectionArgs, orderBy);
		}

		// The ids are queried before this check; with no listener the method returns without using
		// them.
		if (null == callbackListener) {
			return;
		}
		// When nothing is found, a placeholder TaskInfo with id -1 and empty fields is sent, so
		// the listener always gets at least one onRespSuccess call.
		if (taskInfoIdList.size() == 0) {
			TaskInfo taskInfo = new TaskInfo(-1L, -1, "", -1, "", "", "", new ArrayList<>(1), "", "", new ArrayList<>(), new HashMap<>(), "", -1, IDTConstants.ChatType.NONE, null, IDTConstants.CommunicateType.NONE);
			callbackListener.onRespSuccess(taskInfo);
		} else {
			for (long taskId : taskInfoIdList) {
				TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskId);
                /*筛选掉已经完成/被拒绝的任务*/
				if (taskInfo != null && !StringUtil.isEmptyString(taskInfo.getMTitle())
						&& IDTConstants.TaskStatus.HAS_DONE.ordinal() != taskInfo.getMState()
						&& IDTConstants.TaskStatus.HAS_REJECT.ordinal() != taskInfo.getMState()
						&& !IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
						&& !IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						&& IDTConstants.TaskStatus.HAS_FINED.ordinal() != taskInfo.getMState()) {
					callbackListener.onRespSuccess(taskInfo);
					if (bIsFirst) {
						bIsFirst = false;
					}
				}
			}
			// bIsFirst is still true if every id was filtered out; the same placeholder is sent in
			// that case.
			if (bIsFirst) {
				TaskInfo taskInfo = new TaskInfo(-1L, -1, "", -1, "", "", "", new ArrayList<>(1), "", "", new ArrayList<>(), new HashMap<>(), "", -1, IDTConstants.ChatType.NONE, null, IDTConstants.CommunicateType.NONE);
				callbackListener.onRespSuccess(taskInfo);
			}
		}
	}

	/**
	 * 获取用户任务信息
	 *
	 * @param userId 用户id
	 */
	public ArrayList<TaskInfo> getMissionListFromUserId(long userId) {
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>();

		ArrayList<Long> userTaskList = MfPersist.getInstance().getTaskFromUserId(userId);
		for (long taskInfoId : userTaskList) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			taskInfoList.add(taskInfo);
		}

		return taskInfoList;
	}

	/**
	 * 更新 I Do Something中的4中任务类型
	 *
	 * @param taskId   任务ID
	 * @param taskKind 任务类型
	 */
	public void updateMissionKind(long taskId, IDTConstants.TaskKind taskKind) {
		LogEx.d(TAG, "updateMissionKind TaskKind : " + taskKind);
		MfPersist.getInstance().updateTaskKind(taskId, taskKind);
	}

	/**
	 * 更新任务的消息交流类型
	 *
	 * @param taskId        本地数据库中任务唯一标识
	 * @param communicaType 消息交流类型
	 */
	public void updateMissionToCommunicate(long taskId, IDTConstants.CommunicateType communicaType) {
		LogEx.d(TAG, "updateMissionToCommunicate chattype : " + communicaType);
		ContentValues values = new ContentValues();
		values.put("MId", taskId);
		// The communicate type is stored as its ordinal.
		values.put("CommunicateType", communicaType.ordinal());
		MfPersist.getInstance().updateOrInsertTaskInfo(taskId, values);
	}

	/**
	 * A null parameter is reported through onRespFailed with the input_invalid message; a null
	 * listener is allowed on that path.
	 */
	public void insertNotepad(MissionAddParam taskInfo, ICallbackListener<Long> callbackListener) {
		if (null != taskInfo) {
			LogEx.d(TAG, "insertNotpad MissionAddParam : " + taskInfo.toString());
			createTask(taskInfo, callbackListener);
		} else {
			LogEx.e(TAG, "TaskInfo is null.");
			if (null != callbackListener) {
				callbackListener.onRespFailed(MFKJApplication.getContext().getString(R.string.input_invalid));
			}
		}
	}

	/**
	 * 记事本查询
	 */
	public ArrayList<TaskInfo> getNotepad() {
		LogEx.d(TAG, "getNotepad.");
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(16);
		HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}
		// A sort value of 1 means finish time ascending; 0 means newest created first.
		int sort = IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.NOTEBOOK)) ? 1 : 0;
		ArrayList<Long> noteBookListIds = MfPersist.getInstance().getNotebookIds();
		for (long taskInfoId : noteBookListIds) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			if (null == taskInfo) {
				continue;
			}
			// A task counts as the user's own note only when it has exactly one participant, that
			// participant is the current user, and the role is CREAT_ROLE. UserId is known to be
			// non-empty here but must also parse as an integer.
			boolean bIsCreateNote = (1 == taskInfo.getMParticipator().size()
					&& taskInfo.getMParticipator().get(0).getMUserId() == Integer.valueOf(MFKJApplication.UserId)
					&& IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal() == taskInfo.getMParticipator().get(0).getMRole());

		   /*
			 *要求已接受，未完成，不是被拒绝的
		     * 排除已完成，被拒绝，群设置
		     */
			if (taskInfo.getMState() <= 0 || !bIsCreateNote || null == taskInfo
					|| IDTConstants.TaskStatus.HAS_DONE.ordinal() == taskInfo.getMState()
					|| IDTConstants.TaskStatus.HAS_REJECT.ordinal() == taskInfo.getMState()
					|| IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())
					|| taskInfo.getMKindType() >= IDTConstants.TaskKind.TRIFLES.ordinal()
					&& taskInfo.getMKindType() <= IDTConstants.TaskKind.KIND_FOUR.ordinal()
					|| IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType())) {
				continue;
			}
			taskInfoList.add(taskInfo);
		}

		Collections.sort(taskInfoList, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {

				if (1 == sort) {
					return (int) (Util.getLongFormatTime(p1.getMFinishEndTime()) - Util.getLongFormatTime(p2.getMFinishEndTime()));
				} else {
					return (int) (Util.getLongFormatTime(p2.getMCreateTime()) - Util.getLongFormatTime(p1.getMCreateTime()));
				}

			}
		});

		return taskInfoList;
	}

	/**
	 * 我发布的任务查询
	 */
	public ArrayList<TaskInfo> getCreateTask(int userId) {
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(16);
		// 根据用户设置的排序方式显示任务
		HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> sortList = OwnerInfoPreference.getTaskSortList();
		if (StringUtil.isEmptyString(MFKJApplication.UserId)) {
			return taskInfoList;
		}

		int bisFinTime = 0;
		// Your own created tasks are sorted newest-created first unless the RAISER sort is set to
		// finish time. Another user's created tasks are always sorted by finish time ascending.
		if (userId == Integer.valueOf(MFKJApplication.UserId) && !IDTConstants.TaskSort.SORT_FIN_TIME.equals(sortList.get(IDTConstants.TaskSortType.RAISER))) {
			bisFinTime = 0;
		} else {
			bisFinTime = 1;
		}
		// Communicate and one-to-one tasks are excluded in the query itself; state, kind and
		// participant checks happen in the loop below.
		String whereSQL = "Creator =? AND UserOwner =? AND CommunicateType !=? AND ChatType !=? ";
		LogEx.d(TAG, "getCreateTask sort: " + bisFinTime + " , SortType: " + sortList.get(IDTConstants.TaskSortType.RAISER));
		String[] selectionArgs = {String.valueOf(userId), MFKJApplication.UserId, String.valueOf(IDTConstants.CommunicateType.COMMUNICATE.ordinal()), String.valueOf(IDTConstants.ChatType.ONE_TO_ONE.ordinal())};
		String orderBy = (bisFinTime == 1 ? "datetime(FinishEndTime) asc" : "datetime(CreateTime) desc");
		ArrayList<TaskInfo> taskInfoList_t = MfPersist.getInstance().getTaskFromSelection(whereSQL, selectionArgs, orderBy);
		// Removal works on the copy while the loop reads taskInfoList_t. A task hit by several of
		// the checks below is removed once; later remove calls find nothing and change nothing.
		taskInfoList = new ArrayList<>(taskInfoList_t);
		for (TaskInfo taskInfo : taskInfoList_t) {
           /*
             * 去除一个参与者，已完成的任务
             */
			if (taskInfo.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_FINED.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()
					|| taskInfo.getMState() == IDTConstants.TaskStatus.LOCAL_DELETE.ordinal()
					|| IDTConstants.TaskKind.TRIFLES.ordinal() == taskInfo.getMKindType()
					|| taskInfo.getMState() <= 0 /*去掉等待接受，拒绝*/
					|| taskInfo.getMParticipator().size() <= 1) {
				taskInfoList.remove(taskInfo);
			}
			// When viewing your own created tasks, tasks already placed in a quadrant kind are
			// left out.
			if (userId == Integer.valueOf(MFKJApplication.UserId) && taskInfo.getMKindType() >= IDTConstants.TaskKind.TRIFLES.ordinal() && taskInfo.getMKindType() <= IDTConstants.TaskKind.KIND_FOUR.ordinal()) {
				taskInfoList.remove(taskInfo);
			}
			if (StringUtil.isEmptyString(taskInfo.getMTitle())) {
				taskInfoList.remove(taskInfo);
			}
			LogEx.d(TAG, "Participator size: " + taskInfo.getMParticipator().size());
		}
		LogEx.d(TAG, "getCreateTask size: " + taskInfoList.size());
		return taskInfoList;
	}

	/**
	 * 我参与的任务的查询
	 */
	public ArrayList<TaskInfo> getPartTask(int userId) {
		LogEx.d(TAG, "getPartTask : " + userId);
		ArrayList<TaskInfo> taskInfoList = new ArrayList<>(32);
		ArrayList<Long> taskListIds = MfPersist.getInstance().getTaskFromIdAndRole(userId, IDTConstants.ParticipatorRole.PART_ROLE);
		for (long taskInfoId : taskListIds) {
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskInfoId);
			if (null != taskInfo) {
				LogEx.d(TAG, "getPartTask " + taskInfo.getMTaskId() + " mstate: " + taskInfo.getMState() + "|" + taskInfo.getMChatType() + "|" + taskInfo.getMCommunicateType() + "|" + taskInfo.getMFinishEndTime());
				if (taskInfo.getMState() != IDTConstants.TaskStatus.HAS_DONE.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.HAS_FINED.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.HAS_REJECT.ordinal() && taskInfo.getMState() != IDTConstants.TaskStatus.LOCAL_DELETE.ordinal() /*去掉完成的，拒绝和本地删除的*/
						&& !IDTConstants.ChatType.ONE_TO_ONE.equals(taskInfo.getMChatType()) /*去掉一对一的任务*/
						&& !IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())) {
					taskInfoList.add(taskInfo);
				}
			}
		}
		// Tasks you take part in are always sorted by finish time ascending, with no user sort
		// setting.
		Collections.sort(taskInfoList, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {
				return (int) (Util.getLongFormatTime(p1.getMFinishEndTime()) - Util.getLongFormatTime(p2.getMFinishEndTime()));
			}
		});
		LogEx.d(TAG, "getPartTask size: " + taskInfoList.size());

		return taskInfoList;
	}

	/**
	 * 获取群相关的任务
	 */
	public ArrayList<TaskInfo> getGroupRelatedTask(ArrayList<Integer> uids) {
        /*根据任务参与人群员同uids反向查询改群的任务*/
		if (null == uids || (null != uids && uids.size() == 0)) {
			return new ArrayList<>();
		}
		if (!StringUtil.isEmptyString(MFKJApplication.UserId)) {
			// This adds the current user to the caller's own list, so the caller sees the extra
			// entry after the call.
			uids.add(Integer.valueOf(MFKJApplication.UserId));
		}

		for (int i = 0; i < uids.size(); ++i) {
			LogEx.d(TAG, "getGroupRelatedTask uids: " + String.valueOf(uids.get(i)));
		}

		ArrayList<Long> uidTaskIds = new ArrayList<>();
		// Collects the union of task ids for all uids; contains() keeps each id once, in
		// first-seen order.
		for (int uid : uids) {
			ArrayList<Long> taskIds = MfPersist.getInstance().getTaskFromUserId(uid);
			for (int j = 0; j < taskIds.size(); ++j) {
				if (!uidTaskIds.contains(taskIds.get(j))) {
					uidTaskIds.add(taskIds.get(j));
				}
			}
		}
		ArrayList<TaskInfo> taskInfos = new ArrayList<>();
		if (null == uids || (null != uids && uids.size() == 0)) {
			return taskInfos;
		}

		for (int i = 0; i < uidTaskIds.size(); ++i) {
			ArrayList<Integer> list = new ArrayList<>();
			TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(uidTaskIds.get(i));
			if (null == taskInfo) {
				continue;
			}
			for (Participator participator : taskInfo.getMParticipator()) {
				list.add(participator.getMUserId());
			}

			// tag counts the uids found among the participants. A task matches only when every uid
			// is found and no participant is left over. Example: uids [5, 7] plus current user 3
			// gives [5, 7, 3]; participants [3, 5, 7] match (tag 3, list empty), while [3, 5, 7,
			// 9] leave [9] and do not match. A uid listed twice needs two matching participant
			// entries.
			int tag = 0;
			for (int j = 0; j < uids.size(); ++j) {
				if (list.indexOf(uids.get(j)) >= 0) {
					tag += 1;
				}
				// uids.get(j) is an Integer, so this calls remove(Object) and drops one
				// participant with that id; an int argument would call remove(int) and drop by
				// index instead.
				list.remove(uids.get(j));
			}
			// Unlike the other queries, this keeps only COMMUNICATE tasks; the other methods drop
			// them.
			if (list.size() == 0 && tag == uids.size() && IDTConstants.CommunicateType.COMMUNICATE.equals(taskInfo.getMCommunicateType())) { //找完全相同的
				taskInfos.add(taskInfo);
			}
		}

		Collections.sort(taskInfos, new Comparator<TaskInfo>() {
			@Override
			public int compare(TaskInfo p1, TaskInfo p2) {
				return (int) (Util.getLongFormatTime(p1.getMFinishEndTime()) - Util.getLongFormatTime(p2.getMFinishEndTime()));
			}
		});

		LogEx.d(TAG, "getGroupRelatedTask size: " + taskInfos.size());

		return taskInfos;
	}

}
