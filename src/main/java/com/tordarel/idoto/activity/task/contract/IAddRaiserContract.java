/*
 * Declares the presenter and view interfaces for adding and removing raisers and participants of a
 * task, keyed by a task id and a list of user ids.
 */
package com.tordarel.idoto.activity.task.contract;

import com.tordarel.idoto.info.ContactItem;

import java.util.ArrayList;

public class IAddRaiserContract {
    public interface IMainPresenter {
        void attachView(IMainView view);

        void dettachView();

        void getTaskList();
        void addRaiserList(long taskid,ArrayList<Integer> uIdList);
        void delRaiserList(long taskid,ArrayList<Integer> uIdList);
        void addPartiList(long taskid,ArrayList<Integer> uIdList);
        void delPartiList(long taskid,ArrayList<Integer> uIdList);
    }

    public interface IMainView {
        void updateTaskItem(ContactItem itemInfo);
        void updateTaskItemLeader(ContactItem itemInfo);
        void updateTaskItemParti(ContactItem itemInfo);
        void showDialog(boolean isShow,String txt);


        /**
         * AddRaiserPresenter passes true after an add and false after a delete, and uses
         * changeSuccessLeader for the raiser lists.
         */
        void changeSuccess(boolean isAdd);
        void changeSuccessLeader(boolean isAdd);
    }
}
