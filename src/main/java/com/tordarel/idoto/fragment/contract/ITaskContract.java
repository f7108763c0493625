/*
 * Declares a second pair of callback interfaces shaped like IMyRaiserContract's, with void methods
 * only and results returned through the view. Its presenter has two list loads, getTaskList and
 * getTaskListOne, and the same set of item actions. Its view differs: updateTaskItem takes one
 * TaskItemInfo instead of a TaskInfo, there is no count callback, and it adds a separate
 * no-argument dismissProgress beside showDialog.
 */
package com.tordarel.idoto.fragment.contract;

import com.tordarel.idoto.info.TaskItemInfo;

public class ITaskContract {

    public interface IMainPresenter {

        /**
         * Every method returns void, so all outcomes reach the view passed here.
         */
        void attachView(IMainView view);

        void dettachView();
        /**
         * <p>
         * 获取任务列表
         */
        void getTaskList();
        void getTaskListOne();

        /**
         * 完成任务
         * @param taskItemInfo
         */
        void finishTask(TaskItemInfo taskItemInfo);

        /**
         * 拒绝任务
         * @param taskItemInfo
         */
        void rejectTask(TaskItemInfo taskItemInfo);

        /**
         * 接受任务
         * @param taskItemInfo
         */
        void  acceptTask(TaskItemInfo taskItemInfo);

        /**
         * 排序
         * @param taskItemInfo
         */
        void sortTaskType(TaskItemInfo taskItemInfo, int sorttype);

        void startTask(TaskItemInfo itemInfo);

        void updateFinishTime(TaskItemInfo itemInfo);

        void addNoteBook(TaskItemInfo itemInfo);

        void toIDotoEvent(TaskItemInfo itemInfo);

    }

    public interface IMainView {
        void showDialog(boolean show, String title);

        /**
         * <p>
         * 更新任务内容
         */
        void updateTaskItem(TaskItemInfo taskInfo);

        void finishSuccess(TaskItemInfo taskItemInfo);

        void rejectSuccess(TaskItemInfo taskItemInfo);

        void acceptSuccess(TaskItemInfo taskItemInfo);
        void startSuccess(TaskItemInfo taskItemInfo);

        void updateFinishTimeResult(TaskItemInfo itemInfo);

        void addToNoteBookSuccess();

        void addIDotoSuccess();

        /**
         * Takes no title or flag, unlike showDialog(show, title), so it only closes and cannot
         * show.
         */
        void dismissProgress();
    }

}
