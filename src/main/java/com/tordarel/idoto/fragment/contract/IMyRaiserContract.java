/*
 * Declares the two callback interfaces of one task screen, and every method in them returns void.
 * An IMainPresenter implementation is given an IMainView through attachView. It loads task lists:
 * all, repeating, rejected, finished, created, by IDTConstants.TaskKind, and the notepad. It also
 * acts on single TaskItemInfo items. Results come back only through the IMainView methods: a count
 * and a TaskInfo for lists, and one callback per item action.
 */
package com.tordarel.idoto.fragment.contract;

import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;

public class IMyRaiserContract {

    public interface IMainPresenter {

        /**
         * No method here returns a value, so the view passed in is the only path for results; an
         * implementation has to hold it until dettachView.
         */
        void attachView(IMainView view);

        void dettachView();
        /**
         * <p>
         * 获取任务列表
         */
        void getTaskList();
        //获取重复任务列表
        void getRepeatTask();
        //拒绝列表
        void getRejectList();
        //完成列表
        void getFinishList();

        //获取创建任务
        void getCreateTask();

        /**
         * 根据类型获取任务列表
         * @param kind
         */
        void getMissionListFromKind(IDTConstants.TaskKind kind);

        /**
         * 获取记事本内容
         */
        void getNotepad();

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

        /**
         * Like the item actions above, these four report their outcome through IMainView, for
         * example startSuccess or updateFinishTimeResult, not by return value.
         */
        void startTask(TaskItemInfo itemInfo);

        void updateFinishTime(TaskItemInfo itemInfo);

        void addNoteBook(TaskItemInfo itemInfo);

        void toIDotoEvent(TaskItemInfo itemInfo);

    }

    /**
     * List loads answer through updateTaskCount and updateTaskItem, while item actions answer
     * through the callbacks that take the affected TaskItemInfo.
     */
    public interface IMainView {
        void showDialog(boolean show, String title);

        /**
         * <p>
         * 更新任务数量
         */
        void updateTaskCount(int taskCount);
        /**
         * <p>
         * 更新任务内容
         */
        void updateTaskItem(TaskInfo taskInfo);

        void finishSuccess(TaskItemInfo taskItemInfo);

        void rejectSuccess(TaskItemInfo taskItemInfo);

        void acceptSuccess(TaskItemInfo taskItemInfo);
        void startSuccess(TaskItemInfo taskItemInfo);

        void updateFinishTimeResult(TaskItemInfo itemInfo);

        /**
         * Unlike the other item callbacks, these two take no argument, so the view is not told
         * which item was added.
         */
        void addToNoteBookSuccess();

        void addIDotoSuccess();
    }

}
