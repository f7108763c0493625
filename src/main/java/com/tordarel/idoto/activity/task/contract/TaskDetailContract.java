/*
 * Declares the presenter and view interfaces for one task's detail screen. The presenter takes a
 * TaskInfo and changes its state, copies it or edits it, and the view gets a busy dialog toggle
 * plus a result callback per action.
 */
package com.tordarel.idoto.activity.task.contract;

import com.tordarel.idoto.info.TaskInfo;

public class TaskDetailContract {
    public interface IMainPresenter {
        void attachView(IMainView view);

        void dettachView();

        void acceptTask(TaskInfo itemInfo);
        void rejectTask(TaskInfo itemInfo);
        void startTask(TaskInfo itemInfo);
        void finishTask(TaskInfo itemInfo);
        void addNoteBook(TaskInfo itemInfo);
        void toIDotoEvent(TaskInfo itemInfo);
        /**
         * type picks a list category. TaskDetailPresenter maps values 0 to 8 and reports nothing
         * back to the view.
         */
        void sortTaskType(TaskInfo itemInfo,int type);
        void updateFinishTime(TaskInfo itemInfo);
    }

    public interface IMainView{
        void updateTaskItem(TaskInfo itemInfo);
        void showDialog(boolean isShow,String txt);
        void acceptSuccess(TaskInfo itemInfo);
        void startSuccess(TaskInfo itemInfo);
        void finishSuccess(TaskInfo itemInfo);
        void rejectSuccess(TaskInfo itemInfo);
        void addToNoteBookSuccess();
        void addIDotoSuccess();
        void updateFinishTimeResult(TaskInfo taskInfo);
    }

}
