/*
 * Keeps the draft of a task being created as shared singleton state: the task itself, its repeat
 * settings and the contact groups picked as participants. startFormParti resets the draft and
 * startFormTask replaces it, and both then open CreateNewTaskActivity. startNewTask opens that
 * screen with whatever draft is already held. Participants stay split between single contacts and
 * groups until mergeContact folds them together, or until getFullContact or getMission take their
 * union. getMission writes a default title and finish time into the draft itself before it builds
 * the request.
 */
package com.tordarel.idoto.modules.task.newtask

import android.content.Context
import com.tordarel.idoto.R
import com.tordarel.idoto.info.Contact
import com.tordarel.idoto.info.MissionAddParam
import com.tordarel.idoto.info.MissionRepeatInfo
import com.tordarel.idoto.info.Task
import com.tordarel.idoto.log.LogEx
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper
import com.tordarel.idoto.utiils.DATE_TIME
import com.tordarel.idoto.utiils.mGetString
import org.jetbrains.anko.startActivity
import java.util.Calendar

object NewTaskHost {
    var  task = Task()
    var  taskRepeatInfo = MissionRepeatInfo(-1, -1L, -1, "", "")
    var taskPartiGroups = mutableSetOf<ContactGroupWrapper>()

    /**
     * Resets every piece of draft state; the voice map starts with both "content" and "file" keys
     * because getMission reads each of them with !!.
     */
    fun clear() {
        task = Task("",mutableMapOf("content" to "", "file" to ""),"",linkedSetOf(), mutableListOf(),null)
        task.finishTime?.set(Calendar.SECOND,0)
        taskPartiGroups = mutableSetOf()
        taskRepeatInfo = MissionRepeatInfo(-1, -1L, -1, "", "")
    }

    /**
     * A set removes contacts that are listed directly and also belong to a group, or that belong
     * to several groups. The groups are emptied afterwards so their members are not added a second
     * time.
     */
    fun mergeContact(){
        val set = mutableSetOf<Contact>()
        set.addAll(task.participantsList)
        taskPartiGroups.forEach {
            set.addAll(it.groupUserList)
        }
        task.participantsList.apply {
            clear()
            addAll(set.toList())
        }
        taskPartiGroups.clear()
    }

    /**
     * Unlike mergeContact, this leaves the draft unchanged and returns a new list.
     */
    fun getFullContact() : List<Contact>{
        val set = mutableSetOf<Contact>()
        set.addAll(task.participantsList)
        taskPartiGroups.forEach {
            set.addAll(it.groupUserList)
        }
        return set.toMutableList()
    }


    fun getMission() : MissionAddParam{
        // Duplicates are removed by user id; group ids are converted with toInt.
        val set = mutableSetOf<Int>()
        set.addAll( task.participantsList.map { it.mUserId })
        taskPartiGroups.forEach {
            set.addAll( it.groupUserIdList.map { it.toInt() })
        }

        // With no title, the first 10 characters of the text are used (a 25-character message
        // gives characters 0 to 9), then the voice transcript, then a picture label or an empty
        // label. The voice case checks "file" but slices "content".
        if (task.title.isEmpty()) {
            if (task.mainMsg.isNotEmpty()) {
                task.title = task.mainMsg.substring(0, Math.min(task.mainMsg.length, 10))
            }else if (task.voiceMsg["file"].isNullOrEmpty().not()){
                task.title = task.voiceMsg["content"]!!.substring(0, Math.min(task.voiceMsg["content"]!!.length, 10))
            }else if (task.imagePathList.size>0){
                task.title =mGetString(R.string.picture_task)
            } else {
                task.title=mGetString(R.string.empty_task)
            }
        }

        //修改默认结束时间 为明天
        if (task.finishTime == null) {
            // The seconds are cleared but the milliseconds are kept.
            task.finishTime = Calendar.getInstance()!!
            task.finishTime?.add(Calendar.DAY_OF_MONTH, 1)
            task.finishTime?.set(Calendar.HOUR_OF_DAY, 18)
            task.finishTime?.set(Calendar.MINUTE, 0)
            task.finishTime?.set(Calendar.SECOND, 0)
        }
        return MissionAddParam(
            task.finishTime!!.DATE_TIME,
            set.toMutableList(),
            task.title,
            task.mainMsg,
            task.voiceMsg["content"]!!,
            task.imagePathList.toMutableList(),
            task.voiceMsg["file"]!!,
            arrayListOf(),
            -1,
            taskRepeatInfo
        )
    }



    fun startFormTask(task: Task,context: Context){
        this.task = task
        LogEx.d("NewTaskHost" ,this.task.voiceMsg.toString())
        context.startActivity<CreateNewTaskActivity>()
    }

    /**
     * clear() runs first so nothing from an earlier draft is carried over before the contacts are
     * added.
     */
    fun startFormParti(parti: List<Contact>, context: Context){
        clear()
        this.task.participantsList.addAll(parti)
        startFormTask(task,context)
    }

    /**
     * Callers that need a blank draft must call clear() themselves.
     */
    fun startNewTask(context: Context){
        context.startActivity<CreateNewTaskActivity>()

    }

}
