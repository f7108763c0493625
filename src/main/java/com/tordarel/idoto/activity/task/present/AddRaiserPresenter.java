/*
 * Carries out raiser and participant changes for a task on behalf of an attached view. Each change
 * method logs, shows a busy dialog through the view, then queues work on the application's shared
 * executor, which calls MethodTaskInterface with an ADD or DEL code and a callback. That callback
 * hides the dialog, then either reports success to the view or shows the failure text as a toast.
 * Raiser changes report through changeSuccessLeader and participant changes through changeSuccess,
 * with true for add and false for delete. attachView must come before any other call, since every
 * method dereferences mMainView.
 */
package com.tordarel.idoto.activity.task.present;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.task.contract.IAddRaiserContract;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AddRaiserPresenter implements IAddRaiserContract.IMainPresenter {
    private final String LOG_TAG = "AddRaiserPresenter";
    /**
     * Public, and set only through attachView and dettachView. Each callback below reads it when
     * the server answers, not when the request was made.
     */
    public IAddRaiserContract.IMainView mMainView;

    @Override
    public void attachView(IAddRaiserContract.IMainView view) {
        mMainView = view;
    }

    @Override
    public void dettachView(){
        mMainView = null;
    }

    @Override
    public void getTaskList() {
        LogEx.d(LOG_TAG,"get TaskList ing");

        // Runs on the shared executor, so the view's updateTaskItem is called from that thread
        // rather than the caller's.
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Contact contact = new Contact(10001, "user", "del", (byte) 0, "2018-10-20", 9, "10000000000",
                        "1000000000","ad","f","f",new ArrayList<>(),0,"","","");
                ContactItem item = new ContactItem();
                item.setContact(contact);
                item.setType(19);

                // The view receives two ContactItems with types 20 and 21, in that order, and
                // neither has a contact attached.
                ContactItem item1 = new ContactItem();
                item1.setType(20);
                mMainView.updateTaskItem(item1);
                ContactItem item2 = new ContactItem();
                item2.setType(21);
                mMainView.updateTaskItem(item2);

            }
        });
    }

    @Override
    public void addRaiserList(long taskid, ArrayList<Integer> uIdList) {
        // uIdList must not be null, because size() is read here before any other check.
        LogEx.d(LOG_TAG,"add raiser list size = " + uIdList.size());
        // An empty list returns at once, so no dialog is shown and no request is sent.
        if (uIdList.size() <= 0){
            return;
        }
        // The dialog is raised before the request is queued, so it covers the whole round trip.
        // Each callback below lowers it with the same text.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.add_raiser_ing));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // taskid and the id list go to changeMissionAdmin with the ADD code, on the
                // executor thread.
                MethodTaskInterface.getInstance().changeMissionAdmin(taskid,
                        IDTConstants.AdminParam.ADD, uIdList, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_raiser_ing));
                        // The returned integer is only logged. Success reaches the view as
                        // changeSuccessLeader(true).
                        LogEx.d(LOG_TAG,"add raiser list success " + integer);
                        mMainView.changeSuccessLeader(true);
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        // On failure the server's message s is shown as a toast, and the view
                        // receives no result call.
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_raiser_ing));
                        WorldToast.getInstance().showToast(s);
                        LogEx.d(LOG_TAG,"add raiser list wrong " + s);

                    }
                });
            }
        });
    }
    @Override
    public void delRaiserList(long taskid,ArrayList<Integer> uIdList) {
        LogEx.d(LOG_TAG,"del raiser list size = " + uIdList.size());

        // Same empty-list guard as addRaiserList.
        if (uIdList.size() <= 0){
            return;
        }

        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.del_raiser_ing));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // DEL removes the listed users. Success is reported as changeSuccessLeader(false).
                MethodTaskInterface.getInstance().changeMissionAdmin(taskid
                        , IDTConstants.AdminParam.DEL, uIdList, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.del_raiser_ing));
                        LogEx.d(LOG_TAG,"add raiser list success " + integer);
                        mMainView.changeSuccessLeader(false);
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.del_raiser_ing));
                        WorldToast.getInstance().showToast(s);
                        LogEx.d(LOG_TAG,"add raiser list wrong " + s);

                    }
                });
            }
        });
    }
    @Override
    public void addPartiList(long taskid,ArrayList<Integer> uIdList) {
        LogEx.d(LOG_TAG,"add parti list size = " + uIdList.size());

        // No empty-list guard here, so for an empty list the dialog still shows and
        // changeMissionPart is still called.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.add_parti_ing));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                // Participants go through changeMissionPart with PartParam codes, while raisers
                // use changeMissionAdmin with AdminParam codes.
                MethodTaskInterface.getInstance().changeMissionPart(taskid, IDTConstants.PartParam.ADD, uIdList,new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_parti_ing));
                        LogEx.d(LOG_TAG,"add parti list success " + integer);
                        // Participant changes report through changeSuccess, with true for an add.
                        mMainView.changeSuccess(true);
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.add_parti_ing));
                        WorldToast.getInstance().showToast(s);
                        LogEx.d(LOG_TAG,"add parti list wrong " + s);

                    }
                });
            }
        });
    }
    @Override
    public void delPartiList(long taskid,ArrayList<Integer> uIdList) {
        LogEx.d(LOG_TAG,"del raiser list size = " + uIdList.size());

        // As in addPartiList, an empty list is still sent.
        mMainView.showDialog(true,MFKJApplication.getStringTxt(R.string.del_parti_ing));
        MFKJApplication.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                MethodTaskInterface.getInstance().changeMissionPart(taskid,
                        IDTConstants.PartParam.DEL, uIdList, new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.del_parti_ing));
                        LogEx.d(LOG_TAG,"del parti list success " + integer);
                        // false tells the view that the change was a removal.
                        mMainView.changeSuccess(false);
                    }

                    @Override
                    public void onRespFailed(@NotNull String s) {
                        mMainView.showDialog(false,MFKJApplication.getStringTxt(R.string.del_parti_ing));
                        // The failure text from the server is shown as is.
                        WorldToast.getInstance().showToast(s);
                        LogEx.d(LOG_TAG,"del parti list wrong " + s);

                    }
                });
            }
        });
    }
}
