/*
 * Shows the user's task conversations in a list and lets the user dictate a message by holding the
 * voice button on a list item. A press places the recording overlay next to that item, shows it
 * and starts transcription through the presenter. The presenter's callbacks fill the text box:
 * confirmed sections are added to speechResult, and partial results are shown on top of them. On
 * release, if no text was confirmed the overlay closes; otherwise a two-second countdown on
 * mHandler opens ChatActivity for the held item with the speech path and text, unless the user
 * taps into the text to edit it, or sends or cancels by hand. EventBus events reload the list, add
 * items to it and recount the unread mentions.
 */
package com.tordarel.idoto.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jaiky.imagespickers.utils.Utils;
import com.tordarel.idoto.activity.chat.ChatActivity;
import com.tordarel.idoto.activity.contact.view.ContactInfoActivity;
import com.tordarel.idoto.adapter.TalkTaskAdapter;
import com.tordarel.idoto.adapter.ViewHolder;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.transcriber.TransferContract;
import com.tordarel.idoto.fragment.transcriber.TransferPresenter;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.IOnTouchListener;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddContacEvent;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.ChatToHomeUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.ContactAtMeEvent;
import com.tordarel.idoto.utiils.eventbus.ContactFragmentEvent;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.VoiceView;
import com.tordarel.idoto.view.WrapContentLinearLayoutManager;
import com.tordarel.idotoV2.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the view for TransferPresenter, which calls back into the IMTransferView methods
 * below, and handles the overlay's own clicks in onClick.
 */
public class ContactFragment extends com.tordarel.idoto.fragmentation.BaseFragment implements TransferContract.IMTransferView, View.OnClickListener {
    /**
     * The fields bind ids from two R classes, com.tordarel.idoto.R and com.tordarel.idotoV2.R. The
     * generated ViewBinder must use the same class for each field.
     */
    @Bind(com.tordarel.idoto.R.id.view_recyclerview)
    public RecyclerView mRecyclerview;

    @Bind(R.id.voice_layout)
    public RelativeLayout voice_layout;
    @Bind(com.tordarel.idoto.R.id.send_layout)
    public LinearLayout send_layout;
    @Bind(R.id.voice_view)
    public VoiceView voice_view;
    @Bind(R.id.cancel_btn_layout)
    public RelativeLayout cancel_btn_layout;
    @Bind(R.id.send_btn_layout)
    public RelativeLayout send_btn_layout;
    @Bind(R.id.voice_txt)
    public EditText voice_txt;

    @Bind(com.tordarel.idoto.R.id.no_voice_input)
    public RelativeLayout no_voice_input;
    @Bind(com.tordarel.idoto.R.id.voice_input)
    public RelativeLayout voice_input;

    @Bind(com.tordarel.idoto.R.id.voice_txt_layout)
    public RelativeLayout voice_txt_layout;
    @Bind(com.tordarel.idoto.R.id.counter_txt)
    public TextView counter_txt;
    @Bind(com.tordarel.idoto.R.id.tips_stop_voice_layout)
    public RelativeLayout tips_stop_voice_layout;

    private String LOG_TAG = "ContactFragment";
    /**
     * Seconds left in the auto-send countdown. hideVoiceInput resets it to 2, and each handler
     * tick lowers it by one.
     */
    private int counter = 2;
    private ArrayList<TaskInfo> mDatas = new ArrayList<>();
    private TalkTaskAdapter mAdapter;

    /**
     * Screen bounds for the overlay, worked out on ACTION_DOWN. The layout-change listener
     * reapplies them while the overlay is visible.
     */
    float left;
    float right;
    float top;
    float bottom;
    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();
    private float lastx = 0;
    private float lasty = 0;
    /**
     * Holds the confirmed sections of the current dictation. clear() replaces it with a new
     * builder.
     */
    private StringBuilder speechResult = new StringBuilder();
    private String speechVoicePath = "";
    private String speechString = "";
    private WrapContentLinearLayoutManager layoutManager1;
    private TransferContract.ITransferPresenter mPresenter;
    /**
     * The task that the dictated text goes to. The countdown and the send button read it; clear()
     * leaves it unchanged.
     */
    private TaskInfo mCurrentInfo;
    /**
     * True only for a press that began while the overlay was hidden, meaning a press that started
     * a recording.
     */
    private boolean mPressRecording = false;

    /**
     * Each message is one countdown tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: hideVoiceInput sets counter to 2 and posts a tick after one second. That
            // tick shows 1 and posts again; the next shows 0 and sends. The text goes about two
            // seconds after release.
            counter--;
            counter_txt.setText(counter + "");
            if (0 == counter) {
                // The chat screen gets the recording path and the text in one string, separated by
                // ", ".
                String speech = mPresenter.getSpeechPath() + ", " + voice_txt.getText().toString();
                // If no item is held when the count reaches 0, nothing is sent and no further tick
                // is posted, so the overlay stays open.
                if (mCurrentInfo != null) {
                    TaskItemInfo info = new TaskItemInfo();
                    info.setTaskInfo(mCurrentInfo);
                    info.setType(7);
                    ChatActivity.actionStart(mActivity, info, speech);
                    clear();
                    hideVoiceView();
                }
            } else {
                // A new tick is posted only while counter is above 0, so the countdown ends by
                // itself.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void stopVoiceRecord() {
        Logger.d("stop voice record");
        mPresenter.endTranscribe();

    }

    private void startVoiceRecord() {
        Logger.d("start voice record");
        mPresenter.startTranscribe();
    }

    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_contact;
    }

    @Override
    protected void initView(View inflateView, Bundle savedInstanceState) {
        // Must run first: every view field used below is null until ButterKnife binds it.
        ButterKnife.bind(this, inflateView);
        // Registration is guarded because EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The presenter is attached before getTaskTalk at the end of this method, because it
        // returns the list through getTalkList on this view.
        mPresenter = new TransferPresenter();
        mPresenter.attachView(this);

        mRecyclerview.setHasFixedSize(true);
        // The AddContacEvent handler searches mDatas for duplicates, so this is the list passed to
        // the adapter.
        mDatas.clear();
        mAdapter = new TalkTaskAdapter(mActivity, mDatas);

        layoutManager1 = new WrapContentLinearLayoutManager(mActivity);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        // setmCanScoller is set to false during a voice press and back to true on ACTION_UP or
        // ACTION_CANCEL.
        layoutManager1.setmCanScoller(true);
        mRecyclerview.setLayoutManager(layoutManager1);

        mRecyclerview.setAdapter(mAdapter);
        LogEx.d(LOG_TAG, "-----  NO VOICE");
        voice_layout.setVisibility(View.GONE);

        // Without this, any layout pass while the overlay is visible, such as the text box
        // growing, would move it back to its XML position.
        voice_layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 录音浮层显示时，保持在按下时计算好的位置
                if(voice_layout.getVisibility() == View.VISIBLE){
                    voice_layout.layout((int) ContactFragment.this.left, (int) ContactFragment.this.top, (int) ContactFragment.this.right, (int) ContactFragment.this.bottom);
                }
            }
        });

        // Handles touches on the voice button inside each list row. The row's ViewHolder and
        // TaskInfo come with each event.
        mAdapter.setOnItemChildTouchListener(R.id.voice_layout, new IOnTouchListener<TaskInfo>() {
            @Override
            public void onItemChildOnTouchListener(ViewHolder holder, TaskInfo data, int position, View childView, MotionEvent event) {

                // A press starts a recording only while the overlay is hidden.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPressRecording = voice_layout.getVisibility() != View.VISIBLE;
                }
                // Set on the touch events of a press that started a recording, so it holds that
                // item. The countdown and the send button post to this item.
                if (mPressRecording) {
                    mCurrentInfo = data;
                }
                switch (event.getAction()) {
                    //开始录音
                    case MotionEvent.ACTION_DOWN:
                        // This runs on every press, even one that only shows the "recording" toast
                        // below.
                        voice_view.change_Status(true);
                        voice_view.invalidate();
                        layoutManager1.setmCanScoller(false);

                        // A second press while the overlay is open starts nothing. mPressRecording
                        // is false for it, so its ACTION_UP does not start the countdown.
                        if (voice_layout.getVisibility() == View.VISIBLE) {
                            WorldToast.getInstance().showToast(ContactFragment.this.getString(com.tordarel.idoto.R.string.recording));
                            break;
                        }

                        // The overlay's bottom edge lines up with the bottom of the pressed row's
                        // voice button. Example: row at y 400 with a button 120 high gives bottom
                        // 520.
                        bottom = holder.getConvertView().getY() + holder.getView(R.id.voice_layout).getHeight();

                        holder.getConvertView().getRootView().getWidth();
                        ViewGroup.LayoutParams param = voice_layout.getLayoutParams(); //取录音浮层当前的布局参数
                        // This assumes the overlay's layout width and height are fixed pixel
                        // sizes. WRAP_CONTENT and MATCH_PARENT are negative constants and would
                        // give wrong bounds.
                        int voiceWidth = param.width;  // 获取宽度

                        // The overlay is always 15dp from the left, whichever row was pressed.
                        left = Utils.dip2px(mActivity, 15);
                        right = left + voiceWidth;
                        top = bottom - param.height;

                        float bottomMax = mRecyclerview.getBottom();
                        float topMax = mRecyclerview.getTop();
                        // The overlay is kept within the list. Example: list bottom 1000, computed
                        // bottom 1100, height 300 gives bottom 1000 and top 700. If instead the
                        // top would rise above the list top, the overlay is pinned to the top and
                        // moved down.
                        if (bottomMax <= bottom) {
                            bottom = bottomMax;
                            top = bottom - param.height;
                            voice_layout.layout((int) left, (int) top, (int) right, (int) bottom);
                        } else if(topMax >= top){
                            top = topMax;
                            bottom = top + param.height;
                            voice_layout.layout((int) left, (int) top, (int) right, (int) bottom);
                        } else {
                            voice_layout.layout((int) left, (int) top, (int) right, (int) bottom);
                        }

                        // The overlay is shown before transcription starts, so the callbacks that
                        // fill voice_txt always find it visible.
                        showVoiceView();

                        // Nested scrolling stays off for the whole press, so a drag does not
                        // scroll the parent away from the held row.
                        mRecyclerview.setNestedScrollingEnabled(false);

                        startVoiceRecord();

                        break;
                    //结束录音
                    case MotionEvent.ACTION_UP:
                        // Transcription is ended on every release, even for a press that started
                        // no recording; only after that do such presses leave early.
                        voice_view.change_Status(false);

                        layoutManager1.setmCanScoller(true);
                        mRecyclerview.setNestedScrollingEnabled(true);
                        stopVoiceRecord();
                        if (!mPressRecording) {
                            break;
                        }
                        // Reads speechResult as it stands when this runnable runs. With no
                        // confirmed text the overlay closes and is cleared; otherwise
                        // hideVoiceInput starts the countdown.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (speechResult.toString().isEmpty()) {
                                    CustomMenuKt.iToast(mActivity, getString(com.tordarel.idoto.R.string.no_content_of_speech), 1000);
                                    LogEx.d(LOG_TAG, "-----  NO VOICE");
                                    hideVoiceView();
                                } else {
                                    hideVoiceInput();
                                }
                            }
                        });

                        break;

                    // A cancelled gesture ends recording and unlocks scrolling like a release, but
                    // neither closes the overlay nor starts the countdown.
                    case MotionEvent.ACTION_CANCEL:
                        voice_view.change_Status(false);

                        layoutManager1.setmCanScoller(true);
                        mRecyclerview.setNestedScrollingEnabled(true);
                        stopVoiceRecord();
                        break;
                }
            }
        });

        // Opening a chat from the row sends no text and throws away any pending dictation.
        mAdapter.setOnItemChildClickListener(com.tordarel.idoto.R.id.detail_layout, new OnItemChildClickListener<TaskInfo>() {
            @Override
            public void onItemChildClick(ViewHolder holder, TaskInfo item, int position) {
                TaskItemInfo info = new TaskItemInfo();
                info.setType(7);
                info.setTaskInfo(item);
                ChatActivity.actionStart(mActivity, info, "");
                LogEx.d("ContactFragment", "chattype: " + item.getMChatType() + " , kindType: " + item.getMKindType());

                clear();
            }
        });

        // Opens the profile of the task's creator.
        mAdapter.setOnItemChildClickListener(com.tordarel.idoto.R.id.icon_layout, new OnItemChildClickListener<TaskInfo>() {
            @Override
            public void onItemChildClick(ViewHolder holder, TaskInfo item, int position) {
                Contact localCreatorInfo = item.getLocalCreatorInfo();

                ContactInfoActivity.Companion.actionStart(mActivity, localCreatorInfo, null, false);
            }
        });


        // Tapping the text, the overlay or the idle panel switches to the edit view, which stops
        // the countdown.
        voice_txt.setOnClickListener(this);
        voice_layout.setOnClickListener(this);
        cancel_btn_layout.setOnClickListener(this);
        send_btn_layout.setOnClickListener(this);
        no_voice_input.setOnClickListener(this);
        voice_txt_layout.setOnClickListener(this);

        // Loads the first list. onResume and ChatToHomeUpdateEvent load it again, each after
        // resetting the adapter.
        mPresenter.getTaskTalk();

    }

    @Override
    protected void initData() {
    }


    @Override
    public void onSpeechResult(String result) {
        LogEx.d(LOG_TAG, result + "   result");
        final String newString = speechResult.toString() + result;
        // The length is 0 only when both the stored text and the result are empty; then the user
        // gets a toast instead.
        if (newString.length() > 0) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    voice_txt.setText(newString);
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomMenuKt.iToast(mActivity, getString(com.tordarel.idoto.R.string.no_content_of_speech), 1000);
                }
            });
        }
    }

    @Override
    public void onSectionConfirm(String result) {
        // The section is appended before the UI update is posted, so the text shown always
        // includes it.
        speechResult.append(result);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voice_txt.setText(speechResult.toString());
            }
        });
    }

    @Override
    public void onSpeechVoicePath(String result) {
        // The send button and the countdown take the path from mPresenter.getSpeechPath(), not
        // from this field.
        this.speechVoicePath = result;
    }

    @Override
    public void onSpeechError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "-----  NO VOICE");
                voice_layout.setVisibility(View.GONE);
                FrameLayout fl = new FrameLayout(mActivity);
                View view = getLayoutInflater().inflate(com.tordarel.idoto.R.layout.layout_custom_toast, fl);
                TextView tvMessage = (TextView) view.findViewById(com.tubb.smrv.R.id.text);
                tvMessage.setText(getString(com.tordarel.idoto.R.string.speechError));
                Toast toast = new Toast(mActivity);
                // The -200 offset moves the long toast above the vertical centre of the screen.
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(view);
                toast.show();
            }
        });
    }

    @Override
    public void getTalkList(final ArrayList<TaskInfo> list) {
        LogEx.d(LOG_TAG, "get talk list size = " + list.size());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "enter get talk list ");
                int atMeNum = 0;
                for (TaskInfo item : list) {
                    mAdapter.addItem(item);
                    atMeNum += item.getAtMeNum();
                }
                ContactAtMeEvent event = new ContactAtMeEvent();
                event.setAtMeNum(atMeNum);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onRecorderCancel() {
        hideVoiceView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.reset();
        }

        if (mPresenter != null) {
            mPresenter.getTaskTalk();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactFragmentEvent event) {
        LogEx.d(LOG_TAG, "ContactFragmentEvent --  1 ");
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatToHomeUpdateEvent event) {
        if (mAdapter != null) {
            mAdapter.reset();
        }

        if (mPresenter != null) {
            mPresenter.getTaskTalk();
        }
    }


    /**
     * 新增Contact消息事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final AddContacEvent event) {
        LogEx.d(LOG_TAG, "ADD Contact event ");
        // Adds the task only if no item in mDatas has the same task id, so repeated events do not
        // add duplicate rows.
        boolean exists = false;
        for (TaskInfo item : mDatas) {
            LogEx.d(LOG_TAG, item.getMTaskId() + "   " + event.getInfo().getMTaskId());

            if (item.getMTaskId() == event.getInfo().getMTaskId()) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            LogEx.d(LOG_TAG, "ADD Contact event ");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.addItem(event.getInfo());
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReplyUpdateEvent event) {
        LogEx.d(LOG_TAG, "NEW COMING REPLY, current work state: " + MFKJApplication.getLastWorkState());
        // While the last work state equals the "rest" string, replies are ignored and the mention
        // count is not posted.
        if (MFKJApplication.getStringTxt(com.tordarel.idoto.R.string.rest).equals(MFKJApplication.getLastWorkState())) {
            return;
        }
        ReplyInfo replyInfo = event.getReplyInfo();
        boolean isAtMe = false;

        if (replyInfo != null) {
            // A reply counts only if isReplyInfoAtMe accepts its mission and resource ids.
            isAtMe = MethodTaskInterface.getInstance().isReplyInfoAtMe(replyInfo.getMMissionId(), replyInfo.getMResId());
        }

        if (replyInfo != null && isAtMe) {
            TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(replyInfo.getMMissionId());
            LogEx.d(LOG_TAG, "NEW COMING local taskinfo: " + info.toString());
            // The local task is added unless it is a new task in a chat that is not one-to-one.
            if (IDTConstants.TaskStatus.NEW_TASK.ordinal() != info.getMState() || IDTConstants.ChatType.ONE_TO_ONE.equals(info.getMChatType()))
                mAdapter.addItemA(info);
        }
        //更新ContactRemindView AtMe 数量
        int atMeNum = 0;
        // The mention total is recounted over all rows and posted even when no row was added.
        List<TaskInfo> allData = mAdapter.getAllData();
        for (TaskInfo item : allData) {
            atMeNum += item.getAtMeNum();
        }
        ContactAtMeEvent event1 = new ContactAtMeEvent();
        event1.setAtMeNum(atMeNum);
        EventBus.getDefault().post(event1);
    }


    @Override
    public void onClick(View view) {
        // The case labels mix ids from both R classes; each must match the class used for the
        // field that received the listener.
        switch (view.getId()) {
            case com.tordarel.idoto.R.id.no_voice_input:
            case R.id.voice_txt:
            case R.id.voice_layout:
            case com.tordarel.idoto.R.id.voice_txt_layout:
                showConfrimView();
                break;
            // Closes the overlay and discards the dictation, like hideVoiceView.
            case R.id.cancel_btn_layout:
                LogEx.d(LOG_TAG, "-----  NO VOICE");
                voice_layout.setVisibility(View.GONE);
                clear();
                break;
            case R.id.send_btn_layout:
                // Sends at once the same string the countdown would send, then hideVoiceView
                // closes the overlay and clears the text.
                String speech = mPresenter.getSpeechPath() + ", " + voice_txt.getText().toString();
                if (mCurrentInfo != null) {
                    TaskItemInfo info = new TaskItemInfo();
                    info.setTaskInfo(mCurrentInfo);
                    info.setType(7);
                    ChatActivity.actionStart(mActivity, info, speech);
                }
                hideVoiceView();
                break;
            default:
                break;
        }
    }

    @Override
    public void addReplyReturn(MessageInfo item, boolean isLoadMore) {

    }

    @Override
    public void insertNoteBookSuccess() {

    }

    @Override
    public void showDialog(boolean isShow, String message) {

    }

    @Override
    public void onTranscriptionStarted() {

    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed so the countdown cannot touch views or open a chat after the
        // view is gone. EventBus is unregistered here to match the registration in initView.
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every path that hides the overlay through this method also empties the dictation state.
     */
    private void hideVoiceView() {
        LogEx.d(LOG_TAG, "-----  NO VOICE");
        voice_layout.setVisibility(View.GONE);
        clear();
    }

    /**
     * Recording state: the voice animation and the stop tip are shown, and the send and cancel
     * buttons are hidden.
     */
    private void showVoiceView() {
        no_voice_input.setVisibility(View.GONE);
        voice_layout.setVisibility(View.VISIBLE);;

        voice_input.setVisibility(View.VISIBLE);
        voice_view.setVisibility(View.VISIBLE);
        send_layout.setVisibility(View.GONE);
        tips_stop_voice_layout.setVisibility(View.VISIBLE);
    }

    private void hideVoiceInput() {
        // Switches to the idle panel and starts the countdown with 2 shown, the first tick one
        // second later.
        no_voice_input.setVisibility(View.VISIBLE);
        voice_input.setVisibility(View.GONE);

        counter = 2;
        counter_txt.setText(counter + "");
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void showConfrimView() {
        // Edit state: the send and cancel buttons are shown and the voice animation is hidden.
        // Removing message 0 stops any running countdown, so the user must press send.
        voice_layout.setVisibility(View.VISIBLE);
        no_voice_input.setVisibility(View.GONE);
        voice_view.setVisibility(View.GONE);
        send_layout.setVisibility(View.VISIBLE);
        voice_input.setVisibility(View.VISIBLE);
        tips_stop_voice_layout.setVisibility(View.GONE);

        mHandler.removeMessages(0);
    }


    private void clear() {
        // A new builder replaces the old one, and voice_txt is emptied too. mCurrentInfo and the
        // countdown are left unchanged.
        speechResult = new StringBuilder();
        speechVoicePath = "";
        speechString = "";
        voice_txt.setText("");
    }
}
