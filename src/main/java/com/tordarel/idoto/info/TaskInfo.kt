/*
 * Holds one task's fields, some with Gson serialized names, and reads its counts and related
 * records from the MfPersist store by mTaskId. Each participant count first calls
 * refreshParticipator, which replaces mParticipator with the stored list minus entries whose state
 * is HAS_DELETE, and then counts entries by state. The reply and at-me counts go straight to the
 * store without touching fields. getLocalCreatorInfo returns whatever contact is on hand at once
 * and may start a fetch whose result only reaches the store, not the returned value.
 */
package com.tordarel.idoto.info

import com.google.gson.annotations.SerializedName
import com.tordarel.idoto.constant.IDTConstants
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.log.StringUtil
import com.tordarel.idoto.sqlite.MfPersist
import com.tordarel.idoto.utiils.MethodInterface
import java.io.Serializable

data class TaskInfo(var mTaskId: Long, @SerializedName("Creater") var mCreater: Int,
                    @SerializedName("CreateTime") var mCreateTime: String,
                    @SerializedName("State") var mState: Int,
                    @SerializedName("TextContent") var mTextContent: String,
                    @SerializedName("VoiceContent") var mVoiceContent: String,
                    @SerializedName("FinishEndTime") var mFinishEndTime: String,
                    var mParticipator: ArrayList<Participator>,
                    @SerializedName("Title") var mTitle: String,
                    var mAudioPath: String?,
                    var mPicPaths: ArrayList<String>?,
                    var mReplyMap: HashMap<Long, ReplyInfo>,
                    var mKindTime: String?,
                    var mKindType: Int?,
                    var mChatType: IDTConstants.ChatType,
                    var mRepeatInfo: MissionRepeatInfo?,
                    var mCommunicateType: IDTConstants.CommunicateType) : Serializable {
       /**
        * The count comes from the store for this task id, so it holds even if mReplyMap has not
        * been refreshed.
        */
       fun getUnreadReplyNum(): Int {
              val resUnreadNumber = MfPersist.getInstance().getResUnreadNumber(mTaskId)
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "getUnreadNum: $resUnreadNumber")
              return resUnreadNumber
       }

       fun getTotalReplyNum(): Int {
              val resNumber = MfPersist.getInstance().getResNumber(mTaskId)
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "getTotalReplyNum: $resNumber")
              return resNumber
       }

       fun getFinishPartNum(): Int {
              refreshParticipator()
              var finishNum = 0
              for (participator in mParticipator) {
                     if (participator.mState == IDTConstants.TaskStatus.HAS_DONE.ordinal) ++finishNum
              }
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "getFinishPartNum: $finishNum")
              return finishNum
       }

       /**
        * A participant counts as accepted for any state other than NONE or NEW_TASK, so HAS_DONE
        * counts too. For states NEW_TASK, HAS_DONE and one other, the result is 2.
        */
       fun getAcceptPartNum(): Int {
              refreshParticipator()
              var acceptNum = 0
              for (participator in mParticipator) {
                     if (participator.mState != IDTConstants.TaskStatus.NONE.ordinal && participator.mState != IDTConstants.TaskStatus.NEW_TASK.ordinal) {
                            ++acceptNum
                     }
              }
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "getAcceptPartNum: $acceptNum")
              return acceptNum
       }

       /**
        * refreshParticipator has already removed HAS_DELETE entries, so every remaining entry is
        * counted here.
        */
       fun getTotalPartNum(): Int {
              refreshParticipator()
              var totalNum = 0
              for (participator in mParticipator) {
                     if (participator.mState != IDTConstants.TaskStatus.HAS_DELETE.ordinal) ++totalNum
              }
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "getTotalPartNum: $totalNum")
              return totalNum
       }

       fun getAtMeNum(): Int {
              return MfPersist.getInstance().getAtmeNumber(mTaskId)
       }

       /**
        * The returned contact is never refreshed by this call, so callers see the fetched creator
        * only on a later call that reads the store again.
        */
       fun getLocalCreatorInfo(): Contact {
              val conn: Contact
              if (StringUtil.isEmptyString(mCreater.toString())) {
                     conn = Contact(-1, "", "", -1, "",
                         -1, "", "", "",
                         "", "", ArrayList(),
                         -1, "", "", "")
              } else {
                     conn = MfPersist.getInstance().getLocalContactInfoWithoutMe(mCreater.toString())
              }
              // A user id of -1 is how this method recognizes a contact that was not found. A
              // creator id of -1 is skipped so that no remote lookup is made for it.
              if (conn.mUserId == -1 && mCreater != -1) {
                     // The callback runs later. On success it stores the contact in the local
                     // table. A failure is ignored, so the placeholder stays until a later call
                     // retries.
                     MethodInterface.getInstance().getContactInfo(mCreater, object : ICallbackListener<Contact> {
                            override fun onRespSuccess(data: Contact) {
                                   MfPersist.getInstance().updateOrInsertContactWithoutMe(data)
                            }

                            override fun onRespFailed(reason: String) {}
                     })
              }
              return conn
       }

       /**
        * The whole map is replaced, not merged, so any local edits to mReplyMap are lost.
        */
       fun refreshReplyInfo() {
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "refreshReplyInfo")
              mReplyMap = MfPersist.getInstance().getResourceFromTask(mTaskId)
       }

       fun setAllReplyRead() {
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "setAllReply Read start...")
              MfPersist.getInstance().setAllReplyRead(mTaskId)
              LogEx.d(IDTConstants.PRE_TAG+"TaskInfo", "setAllReply Read end...")
       }

       /**
        * Each count method calls this, so mParticipator is overwritten as a side effect of reading
        * a count.
        */
       fun refreshParticipator() {
              mParticipator = MfPersist.getInstance().getParticipatorFromTask(mTaskId)
              // An explicit iterator is needed because removing inside a for-each loop would throw
              // ConcurrentModificationException.
              val iterator = mParticipator.iterator()
              while (iterator.hasNext()) {
                     if (iterator.next().mState == IDTConstants.TaskStatus.HAS_DELETE.ordinal) iterator.remove()
              }
       }

       /**
        * Only mState is reloaded. Participators and replies keep their values until their own
        * refresh methods run.
        */
       fun refreshState() {
              mState = MfPersist.getInstance().getLocalTaskState(mTaskId)
       }
}
