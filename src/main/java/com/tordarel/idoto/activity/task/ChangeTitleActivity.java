/*
 * A screen for editing a task's title and sending the change to the server. actionStart stores the
 * task in the static itemInfo before it starts the activity, and onCreate prefills the edit field
 * from it. A tap on confirm_layout or btn_ok shows a loading dialog and runs changeMissionInfo on
 * the application's executor. On success it writes the new title into the shared TaskItemInfo,
 * posts a ChangeTaskTitleEvent on the default EventBus and finishes; on failure it shows the
 * message as a toast and the screen stays open. showDialog posts its work to the UI thread, so the
 * request callbacks can call it as well as onClick can.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChangeTaskTitleEvent;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idotoV2.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ChangeTitleActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;

    @Bind(com.tordarel.idoto.R.id.new_title_txt)
    public EditText new_title_txt;

    @Bind(com.tordarel.idoto.R.id.confirm_layout)
    public RelativeLayout confirm_layout;

    @Bind(R.id.btn_ok)
    public Button btn_ok;

    private String LOG_TAG = "ChangeTitleActivity";

    /**
     * Kept for showDialog, which uses it both to check the lifecycle state and to post work to the
     * UI thread.
     */
    private Activity mActivity;

    /**
     * Created lazily in showDialog. It is set to null after hiding and in onDestroy, so the next
     * show builds a fresh dialog.
     */
    private Loading_view mLoading;

    /**
     * Static, so it is the only way the task reaches the new instance: each instance reads the
     * value stored by the most recent actionStart call. It is the same object the caller passed
     * in, so the title written on success is also visible to the caller.
     */
    private static TaskItemInfo itemInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_change_title);
        ButterKnife.bind(this);
        mActivity = this;
        if ((itemInfo != null) && (itemInfo.getTaskInfo().getMTitle() != null) && (itemInfo.getTaskInfo().getMTitle().length() > 0)){
            new_title_txt.setText(itemInfo.getTaskInfo().getMTitle());
            // With select-all on focus, typing replaces the old title instead of adding to it.
            new_title_txt.setSelectAllOnFocus(true);
        }
        setOnClickListeners();
    }

    @Override
    protected void onDestroy() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
        mLoading = null;
        super.onDestroy();
    }

    private void setOnClickListeners() {
        back_layout.setOnClickListener(this);
        confirm_layout.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:

                finish();
                break;

            case com.tordarel.idoto.R.id.confirm_layout:
            case R.id.btn_ok:

                // The text is read here on the UI thread and captured as a final, so the
                // background task and its callbacks all use the value from the moment of the tap.
                final String title = new_title_txt.getText().toString();

                // An empty title, or no task handed in, sends no request and leaves the screen open.
                if (title.length()>0 && itemInfo != null){
                    showDialog(true, getString(com.tordarel.idoto.R.string.change_title));
                    LogEx.d(LOG_TAG, "itemInfo.getTaskInfo().getMTaskId()  = " + itemInfo.getTaskInfo().getMTaskId());
                    // changeMissionInfo runs on the application's executor rather than the UI
                    // thread; its results come back through the listener below.
                    MFKJApplication.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MethodTaskInterface.getInstance().changeMissionInfo(itemInfo.getTaskInfo().getMTaskId(), IDTConstants.ChangeType.CHG_TITLE, title, new ICallbackListener<Integer>() {
                                @Override
                                public void onRespSuccess(@NotNull Integer integer) {
                                    // Hides the dialog before finishing the screen. The title is
                                    // set on itemInfo before the event is posted, so subscribers
                                    // that read the item from the event see the new title.
                                    showDialog(false, getString(com.tordarel.idoto.R.string.change_title));
                                    LogEx.d(LOG_TAG, "change title success");
                                    ChangeTaskTitleEvent event = new ChangeTaskTitleEvent();
                                    itemInfo.getTaskInfo().setMTitle(title);
                                    event.setItemInfo(itemInfo);
                                    EventBus.getDefault().post(event);
                                    finish();
                                }

                                @Override
                                public void onRespFailed(@NotNull String msg) {
                                    // Only hides the dialog and shows the message; itemInfo keeps
                                    // its old title and the screen stays open so the user can try
                                    // again.
                                    showDialog(false, getString(com.tordarel.idoto.R.string.change_title));
                                    LogEx.d(LOG_TAG, "change title failed " + msg);
                                    WorldToast.getInstance().showToast(msg);
                                }
                            });
                        }
                    });

                }
                break;

            default:
                break;
        }
    }

    /**
     * The Intent carries no extras; the task travels only through the static field, which must be
     * set before startActivity.
     */
    public static void actionStart(Activity activity, TaskItemInfo info){
        itemInfo = info;
        Intent i = new Intent(activity, ChangeTitleActivity.class);
        activity.startActivity(i);
    }

    /**
     * isshow true shows the dialog with txt as its title, or with no new title when txt is empty;
     * false hides it. The lifecycle check runs on the calling thread before anything is posted, so
     * a call that arrives after the screen is finishing does nothing.
     */
    public void showDialog(final boolean isshow, final String txt) {
        if(mActivity.isDestroyed() || mActivity.isFinishing()){
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                // A null dialog, left by an earlier hide or by onDestroy, is rebuilt here with the
                // CustomDialog style.
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                }

                if (isshow) {
                    // A dialog that is already showing is dismissed first, so the following block
                    // always shows a hidden dialog with the new title.
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }

                    if (mLoading != null && !mLoading.isShowing()) {
                        if (!TextUtils.isEmpty(txt)) {
                            mLoading.setTitle(txt);
                        }
                        mLoading.show();
                    }
                } else {
                    // Nulling after dismiss means a later show call creates a new dialog rather
                    // than reusing this one.
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        mLoading = null;
                    }
                }
            }
        });
    }
}
