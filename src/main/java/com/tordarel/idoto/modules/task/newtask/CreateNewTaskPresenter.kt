/*
 * Publishes the task being composed in NewTaskHost and reports progress, success or failure to an
 * attached view. publish shows a progress message, then builds the mission in the background and
 * sends it through createTask. A mission with no participants is published as a notepad entry,
 * otherwise as a task. On success both paths store the returned id on the mission, notify the view
 * and post a NewCreateTaskEvent. When the view is an Activity, they also open TaskMoreActivity.
 */
package com.tordarel.idoto.modules.task.newtask

import android.app.Activity
import android.content.Intent

import com.tordarel.idoto.activity.TaskMoreActivity
import com.tordarel.idoto.listener.ICallbackListener
import com.tordarel.idoto.utiils.MethodTaskInterface
import com.tordarel.idoto.utiils.eventbus.NewCreateTaskEvent
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class CreateNewTaskPresenter {
    var view: CreateNewTaskView? = null
    fun attachView(v: CreateNewTaskView) {
        view = v
    }

    fun detachView() {
        view = null
    }

    fun publish() {
        Logger.d("Task publish >>> " + NewTaskHost.task)
        view?.onProgress("请稍后", "正在发布任务")
        doAsync {
            val mission = NewTaskHost.getMission()
            Logger.d("MissionAdd " + mission)
            // The participant list alone picks the branch. Empty gives the notepad callbacks and
            // the NoteBook intent type; non-empty gives the task callbacks and the Raiser type.
            if (mission.mParticipator.isEmpty()) {
                Logger.d("参与人为空， 发布记事本！")
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建记事本成功 $data")
                        uiThread {
                            // The id is stored before the event is posted, so subscribers receive
                            // the mission with its returned id.
                            mission.mTaskId = data
                            view?.onNotepadAdded()
                            val event = NewCreateTaskEvent()
                            event.setParam(mission)
                            EventBus.getDefault().post(event)

                            // If the view was detached or is not an Activity, navigation is
                            // skipped, but the event has already been posted.
                            val activity = view as? Activity ?: return@uiThread
                            var intent = Intent(activity, TaskMoreActivity::class.java)
                            intent.setType("NoteBook")
                            activity.startActivity(intent)
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("创建记事本失败 $reason")
                        uiThread {
                            view?.onNotepadAddFailed()
                        }
                    }
                })
            } else {
                MethodTaskInterface.getInstance().createTask(mission, object : ICallbackListener<Long> {
                    override fun onRespSuccess(data: Long) {
                        Logger.d("创建正事成功 $data")
                        uiThread {
                            mission.mTaskId = data
                            view?.onTaskPublished()

                            val event = NewCreateTaskEvent()
                            event.setParam(mission)
                            EventBus.getDefault().post(event)

                            val activity = view as? Activity ?: return@uiThread
                            var intent = Intent(activity, TaskMoreActivity::class.java)
                            intent.setType("Raiser")
                            activity.startActivity(intent)
                        }
                    }

                    override fun onRespFailed(reason: String) {
                        Logger.d("创建正事失败 $reason")
                        uiThread {
                            // Failures only notify the view: no id is stored on the mission and no
                            // event is posted.
                            view?.onTaskPublishFailed()
                        }
                    }
                })
            }
        }
    }

}
