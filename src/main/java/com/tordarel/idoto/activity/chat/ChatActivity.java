/*
 * Runs the conversation screen for one task. It turns the task's stored replies into chat rows,
 * adds replies that arrive later over EventBus, and sends text, emoji, forwarded and
 * speech-transcribed replies through a TransferPresenter. The task comes in through the static
 * mCurrentTaskInfo, which actionStart or setInfoAndGetIntent set before the activity starts.
 * onCreate then wires widgets in initWidget and fills the header and list in initView and
 * initData. Each outgoing message goes to mPresenter.addReplyInfo, and the outcome comes back
 * through addReplyReturn, which updates that row's send state.
 */
package com.tordarel.idoto.activity.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.chat.chatChoose.ChatChooseTaskActivity;
import com.tordarel.idoto.activity.contact.NotiContactActivity;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoOne;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoTwo;
import com.tordarel.idoto.activity.task.TaskDetailActivity;
import com.tordarel.idoto.adapter.chat.ChatAdapter;
import com.tordarel.idoto.adapter.chat.CommonFragmentPagerAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragment.ChatChangeTypeFragment;
import com.tordarel.idoto.fragment.chat.ChatEmotionFragment;
import com.tordarel.idoto.fragment.chat.ChatFunctionFragment;
import com.tordarel.idoto.fragment.transcriber.TransferContract;
import com.tordarel.idoto.fragment.transcriber.TransferPresenter;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.FullImageInfo;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.GlobalOnItemClickManagerUtils;
import com.tordarel.idoto.utiils.MediaManager;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddNotiEvent;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.ChatToHomeUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.NotiResEvent;
import com.tordarel.idoto.utiils.eventbus.ShowAddEvent;
import com.tordarel.idoto.utiils.eventbus.ShowNotiEvent;
import com.tordarel.idoto.utiils.eventbus.ShowTopEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.VoiceView;
import com.tordarel.idoto.view.widget.EmotionInputDetector;
import com.tordarel.idoto.view.NoScrollViewPager;
import com.tordarel.idoto.view.widget.StateButton;
import com.tordarel.idotoV2.R;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Implements the presenter's view callbacks. Every callback here that changes views posts its work
 * with runOnUiThread, so it behaves the same whichever thread the presenter calls from.
 */
public class ChatActivity extends AppCompatActivity implements View.OnClickListener, TransferContract.IMTransferView {

    private static final String LOG_TAG = "ChatActivity";

    @Bind(R.id.back_layout)
    RelativeLayout back_layout;

    @Bind(R.id.chat_list)
    EasyRecyclerView chatList;
    @Bind(R.id.chat_list_imp)
    EasyRecyclerView chat_list_imp;

    @Bind(R.id.edit_text)
    EditText editText;
    @Bind(R.id.emotion_layout)
    RelativeLayout emotionLayout;
    @Bind(R.id.emotion_button)
    ImageView emotionButton;
    @Bind(R.id.emotion_add)
    ImageView emotionAdd;
    @Bind(R.id.emotion_send)
    StateButton emotionSend;
    @Bind(R.id.emotion_voice)
    RelativeLayout emotionVoice;
    @Bind(R.id.viewpager)
    NoScrollViewPager viewpager;
    @Bind(R.id.switch_important)
    Switch switch_important;
    @Bind(R.id.change_type_icon)
    public ImageView change_type_icon;
    @Bind(R.id.voice_text)
    TextView voiceText;

    /**
     * Static, so one value is shared by every instance. actionStart and setInfoAndGetIntent write
     * it before the intent is sent, and a later launch overwrites it for any instance still alive.
     * initView skips all task setup when it is null, but most other handlers dereference it
     * directly.
     */
    public static TaskItemInfo mCurrentTaskInfo;

    //互动话题时语音输入取消
    @Bind(R.id.cancel_btn_layout)
    public RelativeLayout cancel_btn_layout;
    //互动话题时语音输入发送
    @Bind(R.id.send_btn_layout)
    public RelativeLayout send_btn_layout;

    @Bind(R.id.chat_activity_layout)
    RelativeLayout chat_activity_layout;

    /**
     * Popup with nine quick-text buttons. Tapping add1 to add32 appends that button's label to
     * editText. add33 opens a contact list instead.
     */
    private PopupWindowFactory mPopFactoryAdd;
    private RelativeLayout add1_layout;
    private RelativeLayout add2_layout;
    private RelativeLayout add21_layout;
    private RelativeLayout add22_layout;
    private RelativeLayout add23_layout;
    private RelativeLayout add3_layout;
    private RelativeLayout add31_layout;
    private RelativeLayout add32_layout;
    private RelativeLayout add33_layout;
    private TextView add1_txt;
    private TextView add2_txt;
    private TextView add21_txt;
    private TextView add22_txt;
    private TextView add23_txt;
    private TextView add3_txt;
    private TextView add31_txt;
    private TextView add32_txt;
    private TextView add33_txt;

    //互动模块
    @Bind(R.id.voice_layout)
    public RelativeLayout voice_layout;
    @Bind(R.id.voice_txt)
    public EditText voice_txt;
    @Bind(R.id.voice_view)
    public VoiceView voice_view;
    @Bind(R.id.voice_txt_layout)
    public RelativeLayout voice_txt_layout;
    @Bind(R.id.tips_stop_voice_layout)
    public RelativeLayout tips_stop_voice_layout;
    @Bind(R.id.no_voice_input)
    public RelativeLayout no_voice_input;
    @Bind(R.id.voice_input)
    public RelativeLayout voice_input;

    @Bind(R.id.to_detail_view)
    public ImageView to_detail_view;

    @Bind(R.id.chat_list_layout)
    public RelativeLayout chat_list_layout;

    @Bind(R.id.raiser_icon)
    public CircleImageViewNormal raiser_icon;

    @Bind(R.id.rec_detail)
    public TextView rec_detail;

    @Bind(R.id.finish_detail)
    public TextView finish_detail;

    @Bind(R.id.imp_icon)
    public ImageView imp_icon;

    @Bind(R.id.counter_txt)
    public TextView counter_txt;

    @Bind(R.id.linkup_type_icon)
    public ImageView linkup_type_icon;

    @Bind(R.id.send_layout)
    public LinearLayout send_layout;

    /**
     * Seconds left before a finished transcription is sent on its own. hideVoiceInput resets it to
     * 2, and each mHandler tick lowers it by one.
     */
    private int counter = 2;

    private ChatAdapter chatAdapter;
    /**
     * Every add to chatAdapter in this class is paired with an add here. onImageClick and
     * onVoiceClick index this list with the main adapter position, and handleImportant rebuilds the
     * important list from it.
     */
    private List<MessageInfo> messageInfos = new ArrayList<>();
    private CommonFragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;
    private EmotionInputDetector mDetector;

    /**
     * Second adapter behind chat_list_imp. handleImportant clears and refills it from
     * messageInfos; it never receives appends of its own.
     */
    private ChatAdapter chatAdapter_imp;
    private List<MessageInfo> messageInfos_imp = new ArrayList<>();


    private PopupWindowFactory mChoice;

    /**
     * Message last long-pressed in either list. The pop_chat_item actions handled in onClick act
     * on this message.
     */
    private MessageInfo mCurrentMessionInfo;

    /**
     * Tracks whether the important list is shown. Only the imp_icon click listener flips it;
     * switch_important changes visibility without touching it.
     */
    private boolean isImportant = false;

    private WindowManager.LayoutParams params;

    private LinearLayoutManager layoutManager;
    private LinearLayoutManager layoutManager_imp;

    float left;
    float right;
    float top;
    float bottom;
    private Activity mActivity;

    private Loading_view mLoading;

    private VelocityTracker mVelocityTracker = VelocityTracker.obtain();

    /**
     * Both adapters share this listener, so a position can belong to either list. Code that needs
     * the message at a position therefore goes through messageAt, which picks the list currently
     * visible.
     */
    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(int position, ReplyInfo replyInfo) {
            // Creator ids of -1 or 0 mean no usable creator; the click then only writes a log
            // line. Otherwise the contact is fetched and, once it arrives, the matching detail
            // screen opens.
            if (replyInfo != null && replyInfo.getMCreater() != -1 && replyInfo.getMCreater() != 0) {
                MethodInterface.getInstance().getContactInfo(replyInfo.getMCreater(), new ICallbackListener<Contact>() {
                    @Override
                    public void onRespSuccess(@NotNull Contact contact) {
                        if (contact != null) {
                            LogEx.d(LOG_TAG, "isfriend = " + contact.getMIsFriend());
                            // Three friend states map to three detail screens. Any other value
                            // falls back to DetailContactInfoThree, the same screen as
                            // I_DELETE_HIM.
                            if (contact.getMIsFriend() == IDTConstants.I_DELETE_HIM) {
                                DetailContactInfoThree.actionStart(mActivity, contact, null);
                            } else if (contact.getMIsFriend() == IDTConstants.HE_DELETE_ME) {
                                DetailContactInfoTwo.actionStart(mActivity, contact, null);
                            } else if (contact.getMIsFriend() == IDTConstants.WE_ARE_FRIEND) {
                                DetailContactInfoOne.actionStart(mActivity, contact, null);
                            } else {
                                DetailContactInfoThree.actionStart(mActivity, contact, null);
                            }
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String msg) {

                    }
                });
                return;
            }
            LogEx.d(LOG_TAG, "WRONG  IN");
        }

        @Override
        public void onImageClick(View view, int position) {
            // The thumbnail's on-screen position and size go into FullImageInfo with the image
            // path. It is posted as a sticky event, so FullImageActivity, started on the next
            // line, still receives it after it registers.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            FullImageInfo fullImageInfo = new FullImageInfo();
            fullImageInfo.setLocationX(location[0]);
            fullImageInfo.setLocationY(location[1]);
            fullImageInfo.setWidth(view.getWidth());
            fullImageInfo.setHeight(view.getHeight());
            fullImageInfo.setImageUrl(messageAt(position).getReplyInfo().getMResPath());
            EventBus.getDefault().postSticky(fullImageInfo);
            startActivity(new Intent(ChatActivity.this, FullImageActivity.class));
            // Passing 0 for both the enter and exit animations turns off the default window
            // transition.
            overridePendingTransition(0, 0);
        }

        // Before starting a new animation, the previously animating icon is reset to its static
        // image. Type 1 uses the left-hand icons and type 2 the right-hand ones. Any other type
        // keeps the previous values. The sound played is the clicked message's own recording.
        @Override
        public void onVoiceClick(ImageView imageView, int position) {
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
            }
            switch (messageAt(position).getType()) {
                case 1:
                    animationRes = R.drawable.voice_left;
                    res = R.mipmap.icon_voice_left3;
                    break;
                case 2:
                    animationRes = R.drawable.voice_right;
                    res = R.mipmap.icon_voice_right3;
                    break;
                default:
                    break;
            }
            // The tapped icon becomes animView, so the next click or the completion listener can
            // put its still image (res) back.
            animView = imageView;
            animView.setImageResource(animationRes);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
            // The earlier MediaManager playback is released before the new clip starts. The
            // completion listener resets whichever view animView points to when playback ends.
            MediaManager.release();
            MediaManager.playSound(messageAt(position).getReplyInfo().getMResPath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animView.setImageResource(res);
                }
            });
        }

        @Override
        public void onPlayClick(MessageInfo info, int position) {
            // Plays or stops this message's recording according to its voice state; see
            // clickVoice.
            clickVoice(info, position);
        }

        @Override
        public void contentLongClick(MessageInfo info, int position, View view, boolean isLeft) {
            // Remembered so the popup's transfer, note, copy and forward actions know which
            // message to use.
            mCurrentMessionInfo = info;
            if (isLeft) {
                // Left bubbles open the popup half a width to the left and right bubbles half a
                // width to the right. Both are lifted 50dp above the view's middle. Example with a
                // 200x100 px view where 50dp is 150 px: x offset is -100 or +100, and y offset is
                // 50 - 150 = -100.
                mChoice.showAsDropDown(view, -view.getWidth() / 2,
                        view.getHeight() / 2 - Util.dp2px(mActivity, 50));
            } else {
                mChoice.showAsDropDown(view, view.getWidth() / 2,
                        view.getHeight() / 2 - Util.dp2px(mActivity, 50));
            }
        }

        @Override
        public void onContentClick(MessageInfo info, int position) {

        }
    };

    @Bind(R.id.title)
    public TextView title;

    @Bind(R.id.reply_layout)
    LinearLayout reply_layout;




    /**
     * Steps are ordered. The presenter must exist before attachView, and strData must be read
     * before initView, because initView can reach initData and then LoadData synchronously.
     * EventBus registration comes before the lists are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        mActivity = this;
        mPresenter = new TransferPresenter();
        backToHome = getIntent().getBooleanExtra("backToHome",false);

        // Switches the application's reply sync delay to the chat interval while this screen is
        // open; onDestroy sets it back to 7000.
        MFKJApplication.SYNC_REPLY_DELY_TIME = MFKJApplication.SYNC_REPLY_FOR_CHAT_TIME;
        mPresenter.attachView(this);
        strData = getIntent().getStringExtra("StringData");
        EventBus.getDefault().register(this);
        initWidget();
        initView();
    }

    /**
     * Returns at once if the activity is finishing or destroyed. Otherwise the dialog is created
     * lazily on the UI thread, and a null reference means none is active.
     */
    @Override
    public void showDialog(boolean isshow, String txt) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, R.style.CustomDialog);
                }
                if (isshow) {
                    // A dialog that is already showing is dismissed and shown again, so a new
                    // title takes effect.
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
                    // After a hide the reference is set to null, so the next show builds a fresh
                    // Loading_view.
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        mLoading = null;
                    }
                }
            }
        });
    }

    /**
     * Sets visibility from the task's state and chat type, shows the title, loads the creator
     * (from cache or the network) and then calls initData. After that it wires the importance,
     * change-type, link-up and detail buttons.
     */
    public void initView() {
        voice_layout.setVisibility(View.GONE);
        if (mCurrentTaskInfo != null) {
            LogEx.d(LOG_TAG, "    --- 1");

            // Finished, rejected and brand-new tasks hide the whole input area and both type
            // icons.
            if(mCurrentTaskInfo .getTaskInfo().getMState() == IDTConstants.TaskStatus.HAS_FINED.ordinal()
                    ||mCurrentTaskInfo .getTaskInfo().getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()
                    ||mCurrentTaskInfo .getTaskInfo().getMState() == IDTConstants.TaskStatus.NEW_TASK.ordinal()){
                reply_layout.setVisibility(View.GONE);
                voice_layout.setVisibility(View.GONE);
                emotionVoice.setVisibility(View.GONE);
                change_type_icon.setVisibility(View.GONE);
                linkup_type_icon.setVisibility(View.GONE);

            }

            // A task already marked COMMUNICATE starts with the link-up icon selected, so the
            // first tap on it unlinks.
            if (mCurrentTaskInfo != null && IDTConstants.CommunicateType.COMMUNICATE.equals(mCurrentTaskInfo.getTaskInfo().getMCommunicateType())) {
                isLinkedContact = true;
                linkup_type_icon.setImageResource(R.drawable.task_linkup_selected);
            }

            // Runs after the state check, so a one-to-one task shows its reply bar and voice
            // button again even in the states above.
            if (mCurrentTaskInfo != null && mCurrentTaskInfo.getTaskInfo().getMChatType() == IDTConstants.ChatType.ONE_TO_ONE) {
                change_type_icon.setVisibility(View.GONE);
                reply_layout.setVisibility(View.VISIBLE);
                emotionVoice.setVisibility(View.VISIBLE);
            }

            if(mCurrentTaskInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal()){//已完成
                change_type_icon.setVisibility(View.GONE);
            }

           String str = mCurrentTaskInfo.getTaskInfo().getMTitle();
            if(str !=null &&str.length()>0)
                title.setText(str);

            // A cached creator whose user id is -1 counts as missing, so the creator is fetched by
            // id. The loading dialog stays up until the lookup ends.
            int userid = mCurrentTaskInfo.getTaskInfo().getMCreater();
            showDialog(true, getString(R.string.task_list_get_contactinfo));
            Contact contact = mCurrentTaskInfo.getTaskInfo().getLocalCreatorInfo();
            if (contact.getMUserId() == -1) {
                MethodInterface.getInstance().getContactInfo(userid, new ICallbackListener<Contact>() {
                    @Override
                    public void onRespSuccess(@NotNull Contact contact) {
                        showDialog(false, getString(R.string.task_list_get_contactinfo));
                        LogEx.d(LOG_TAG, "GET CREATOR success: " + contact.toString()); //填充内容
                        initData(contact);
                    }

                    @Override
                    public void onRespFailed(@NotNull String msg) {
                        // On failure the dialog is shown again with the failure text and initData
                        // is not called, so the list stays empty.
                        showDialog(true, getString(R.string.task_list_get_contactinfo_failed));
                        LogEx.d(LOG_TAG, "GET CREATOR failed");
                        WorldToast.getInstance().showToast(getString(R.string.task_list_get_contactinfo_failed));
                    }
                });
            } else {
                showDialog(false, getString(R.string.task_list_get_contactinfo));
                initData(contact);
            }
        }
        // Each initView starts on the full list, with the importance icon in its normal state.
        isImportant = false;
        imp_icon.setImageResource(R.drawable.task_importance_normal);
        imp_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switches between the full list (chat_list_layout) and the important list.
                // Turning importance on rebuilds the important list; turning it off scrolls the
                // full list to its last item.
                if(isImportant ==true){
                    isImportant = false;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imp_icon.setImageResource(R.drawable.task_importance_normal);

                            chat_list_imp.setVisibility(View.GONE);


                            chat_list_layout.setVisibility(View.VISIBLE);

                            if (chatList != null) {
                                chatList.scrollToPosition(chatAdapter.getCount() - 1);
                            }
                        }
                    });
                }else{
                    isImportant = true;
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imp_icon.setImageResource(R.drawable.task_importance_select);

                            chat_list_imp.setVisibility(View.VISIBLE);

                            chat_list_layout.setVisibility(View.GONE);
                            handleImportant();
                        }
                    });

                }

            }
        });

        change_type_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatChangeTypeFragment df = new ChatChangeTypeFragment();
                df.setDim(0.5f);
                df.show(getSupportFragmentManager(), "params");
            }
        });

        linkup_type_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linking calls sortTaskType with 2 and unlinking with 8. In both cases a
                // ChatToHomeUpdateEvent is posted afterwards so the home screen can refresh.
                if (!isLinkedContact) {
                    isLinkedContact = true;
                    linkup_type_icon.setImageResource(R.drawable.task_linkup_selected);
                    mPresenter.sortTaskType(mCurrentTaskInfo, 2);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomMenuKt.iToast(mActivity,getString(R.string.linked_contact),1000);
                        }
                    });
                } else {
                    mPresenter.sortTaskType(mCurrentTaskInfo, 8);

                    isLinkedContact = false;
                    linkup_type_icon.setImageResource(R.drawable.task_linkup);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomMenuKt.iToast(mActivity,getString(R.string.cancle_linked_contact),1000);
                        }
                    });
                }
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
            }
        });
        // Both type icons start disabled and are enabled only for tasks that are NOT_START or
        // NOW_DOING.
        change_type_icon.setEnabled(false);
        linkup_type_icon.setEnabled(false);
        if (mCurrentTaskInfo != null ) {
            if (mCurrentTaskInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOT_START.ordinal()
                    || mCurrentTaskInfo.getTaskInfo().getMState() == IDTConstants.TaskStatus.NOW_DOING.ordinal() ) {

                 linkup_type_icon.setEnabled(true);

                 change_type_icon.setEnabled(true);
            }
        }


        // Opening the task details finishes this activity, so going back from the details does not
        // return to this chat.
        to_detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mActivity, TaskDetailActivity.class);
                intent.putExtra("ID", mCurrentTaskInfo.getTaskInfo().getMTaskId());
                mActivity.startActivity(intent);
                finish();

            }
        });
    }

    /**
     * Builds the intro row (type 3), fills the header counters and avatar, and turns every reply
     * in the task's reply map into a chat row. It then appends any forwarded message through
     * LoadData.
     */
    public void initData(final Contact contact) {
        LogEx.e(LOG_TAG, "    --- 1 " + mCurrentTaskInfo.getTaskInfo().getMCreateTime());

        // Keeps only the part of the create time before the first 'T'. If there is no 'T', the
        // whole string is used.
        String f_time = mCurrentTaskInfo.getTaskInfo().getMCreateTime().split("T")[0];
        String create_time = MFKJApplication.getContext().getString(R.string.idto_start1_txt) +
                MFKJApplication.getContext().getString(R.string.idto_start1_txt) +
                f_time;

        String t1 = mActivity.getString(R.string.raiser) + ": " + contact.getMUserName() + "     ";
        String t2 = mActivity.getString(R.string.parti) + ": " + mCurrentTaskInfo.getTaskInfo().getMParticipator().size() + mActivity.getString(R.string.person);
        String t3 = mActivity.getString(R.string.pretend_finish_time) + ": ";
        String t4 = mCurrentTaskInfo.getTaskInfo().getMFinishEndTime().split("T")[0] ;
        // The intro content is one string with '&' between its three parts: the start line, the
        // raiser and participant count, and the expected finish time with its tips.
        final String mStr = create_time + "&" +
                t1 + t2 + "&" +
                t3 + t4 +
                mActivity.getString(R.string.pretend_finish_time_tips);

        // Posted to the UI thread because initData can be called from the contact lookup callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MessageInfo msg = new MessageInfo();
                msg.setMsgId(String.valueOf(System.currentTimeMillis()));
                msg.setType(3);
                msg.setContent(mStr);
                messageInfos.add(msg);
                chatAdapter.add(msg);


                rec_detail.setText(mCurrentTaskInfo.getTaskInfo().getAcceptPartNum() + "/" + mCurrentTaskInfo.getTaskInfo().getTotalPartNum());
                finish_detail.setText(mCurrentTaskInfo.getTaskInfo().getFinishPartNum() + "/" + mCurrentTaskInfo.getTaskInfo().getTotalPartNum());

                if(contact.getMHeadPath() !=null && contact.getMHeadPath().length()>4){
                    Glide.with(mActivity).load(contact.getMHeadPath()).into(raiser_icon);
                }else{
                    Glide.with(mActivity).load(R.drawable.default_avatar).into(raiser_icon);
                }

                List<Participator> participators = mCurrentTaskInfo.getTaskInfo().getMParticipator();

                // The reply map is refreshed before it is read, so the rows reflect the task's
                // current replies.
                mCurrentTaskInfo.getTaskInfo().refreshReplyInfo();
                HashMap<Long, ReplyInfo> mapBean = mCurrentTaskInfo.getTaskInfo().getMReplyMap();
                LogEx.d(LOG_TAG, "Size = " + mapBean.size());

                // Entries come in the HashMap's own iteration order.
                for (Map.Entry<Long, ReplyInfo> entry : mapBean.entrySet()) {
                    LogEx.d(LOG_TAG, "key   = " + entry.getKey());
                    ReplyInfo info = entry.getValue();
                    // Replies whose creator is -1 get no row.
                    if (info.getMCreater() == -1)
                        continue;

                    MessageInfo message = new MessageInfo();
                    message.setMsgId(info.getMCreateTime());
                    // The avatar comes from the participant whose id matches the reply's creator.
                    // For the current user's own replies it is replaced below with the locally
                    // stored head.
                    for (Participator bean : participators) {
                        if (info.getMCreater() == bean.getMUserId()) {
                            message.setHeader(bean.getMHead());
                            break;
                        }
                    }

                    // Row types: the user's own replies are 2 and everyone else's are 1. Replies
                    // of the REPLY_LOG_TEXT kind are 4 whoever sent them.
                    if (info.getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())) {
                        LogEx.d(LOG_TAG, "info  content = " + info.getMTextContent());
                        message.setHeader(MfPersist.getInstance().isExistHead(MFKJApplication.UserId,0));
                        if(info.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()){
                            message.setType(4);
                        }else{
                            message.setType(2);
                        }
                        message.setReplyInfo(info);
                    } else {

                        if(info.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()){
                            message.setType(4);
                        }else{
                            message.setType(1);
                        }

                        LogEx.d(LOG_TAG, "info  content = " + info.getMTextContent());
                        message.setReplyInfo(info);
                    }

                    messageInfos.add(message);
                    chatAdapter.add(message);

                    LogEx.d(LOG_TAG, "info  info.getMCreateTime()= " + info.getMCreateTime());

                    long currentTime = System.currentTimeMillis();
                    CharSequence date = DateFormat.format("MM-dd HH:mm", currentTime);

                    // A create time longer than 8 characters is split on 'T', then '-' and ':', to
                    // keep month-day and hour:minute. For example "YYYY-MM-DDThh:mm:ss" becomes
                    // "MM-DD hh:mm". A null or short value shows the current time instead. timeus
                    // is always the current time in milliseconds.
                    if (info.getMCreateTime() != null) {
                        if (info.getMCreateTime().length() > 8) {
                            String[] arr0 = info.getMCreateTime().split("T");
                            String[] arr1 = arr0[0].split("-");
                            String mon = arr1[1] + "-" + arr1[2];

                            String[] arr2 = arr0[1].split(":");
                            String min = arr2[0] + ":" + arr2[1];

                            message.setTime(mon + " " + min);
                            message.setTimeus(currentTime);
                        } else {
                            message.setTime(date.toString());
                            message.setTimeus(currentTime);
                        }
                    } else {
                        message.setTime(date.toString());
                        message.setTimeus(currentTime);
                    }

                    LogEx.d(LOG_TAG," --  ");
                }

                if (chatList != null) {
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                }
            }
        });

        // Called outside the posted runnable. On the UI thread runOnUiThread runs immediately, so
        // the stored replies come before the forwarded message. From a background thread the
        // runnable is queued, and LoadData's message can come first.
        LoadData();

        if (chatList != null) {
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }


    }

    /**
     * Routes clicks from the screen, the long-press popup, the quick-add popup and the voice panel
     * by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_layout:
                finish();
                break;
            // Each long-press action needs a remembered message and closes the popup before
            // acting.
            case R.id.to_idoto_layout://转为Idoto
                if (mCurrentMessionInfo != null) {
                    if (mChoice != null)
                        mChoice.dismiss();
                    doToEvent(mCurrentMessionInfo);
                }
                break;
            case R.id.to_notebook_layout://转为手记
                if (mCurrentMessionInfo != null) {
                    if (mChoice != null)
                        mChoice.dismiss();
                    toNoteBook(mCurrentMessionInfo);
                }
                break;
            // Only closes the popup.
            case R.id.to_com_layout://转为评论
                if (mCurrentMessionInfo != null) {
                    if (mChoice != null)
                        mChoice.dismiss();
                }
                break;
            case R.id.to_copy_layout://复制
                if (mCurrentMessionInfo != null) {
                    if (mChoice != null)
                        mChoice.dismiss();
                    toCopyMessage(mCurrentMessionInfo);
                }
                break;
            case R.id.to_cancel_layout:
                if (mCurrentMessionInfo != null) {
                    if (mChoice != null)
                        mChoice.dismiss();
                    toCancleEvent(mCurrentMessionInfo);
                }
                break;

            // Opens the task picker to forward the remembered message. Unlike the other actions it
            // does not check for a null message first.
            case R.id.to_other_idoto_layout://转发

                ChatChooseTaskActivity.actionStart(mActivity,mCurrentMessionInfo);

                mChoice.dismiss();

                break;


            case R.id.add33_layout: {
                // fixed sample contacts for the notify list
                Contact contact = new Contact(10001, "testuser ", "", (byte) 1, "", 1, "", "", "", "", "",
                        new ArrayList<>(), 1, "", "", "");
                ArrayList<Contact> list = new ArrayList<>();
                list.add(contact);
                list.add(contact);
                list.add(contact);
                list.add(contact);
                list.add(contact);
                list.add(contact);
                mPopFactoryAdd.dismiss();
                NotiContactActivity.Companion.actionStart(mActivity, list);
                break;
            }
            // Each quick-add button closes the popup, marks itself as selected and appends its own
            // label to the input text.
            case R.id.add32_layout:
                mPopFactoryAdd.dismiss();
                add32_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add32_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add32_txt.getText().toString());
                break;
            case R.id.add31_layout:
                mPopFactoryAdd.dismiss();
                add31_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add31_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add31_txt.getText().toString());
                break;
            case R.id.add23_layout:
                mPopFactoryAdd.dismiss();
                add23_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add23_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add23_txt.getText().toString());
                break;
            case R.id.add22_layout:
                mPopFactoryAdd.dismiss();
                add22_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add22_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add22_txt.getText().toString());
                break;
            case R.id.add21_layout:
                mPopFactoryAdd.dismiss();
                add21_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add21_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add21_txt.getText().toString());
                break;
            case R.id.add3_layout:
                mPopFactoryAdd.dismiss();
                add3_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add3_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add3_txt.getText().toString());
                break;
            case R.id.add2_layout:
                mPopFactoryAdd.dismiss();
                add2_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add2_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add2_txt.getText().toString());
                break;
            case R.id.add1_layout:
                mPopFactoryAdd.dismiss();
                add1_layout.setBackgroundResource(R.drawable.round_chat_selected);
                add1_txt.setTextColor(mActivity.getResources().getColor(R.color.white));
                setSelection(add1_txt.getText().toString());
                break;

            // Cancelling hides the voice panel and clears the transcription buffers and the text.
            case R.id.cancel_btn_layout:
                LogEx.d(LOG_TAG, "-----  NO VOICE");

                voice_layout.setVisibility(View.GONE);
                clear();
                break;

            // Tapping anywhere on the transcript switches to confirm mode, which also stops the
            // auto-send countdown.
            case R.id.no_voice_input:
            case R.id.voice_layout:
            case R.id.voice_txt:
            case R.id.voice_txt_layout:
                showConfrimView();
                break;

            // Sends the transcript as shown, together with the presenter's current speech file
            // path. voiceEvent ignores empty text.
            case R.id.send_btn_layout://发送语音识别
                String voiceTxt = voice_txt.getText().toString();
                LogEx.d(LOG_TAG, voiceTxt + "  --  send btn layout");
                voiceEvent(voiceTxt, mPresenter.getSpeechPath());
                clear();

                break;

        }
    }

    /**
     * Confirm mode shows send and cancel and hides the microphone animation and the stop tip. It
     * also removes any pending countdown message, so the auto-send never fires.
     */
    private void showConfrimView() {
        voice_layout.setVisibility(View.VISIBLE);
        no_voice_input.setVisibility(View.GONE);
        voice_view.setVisibility(View.GONE);
        send_layout.setVisibility(View.VISIBLE);
        voice_input.setVisibility(View.VISIBLE);
        tips_stop_voice_layout.setVisibility(View.GONE);
        mHandler.removeMessages(0);
    }

    /**
     * Same steps as the cancel button, kept as a helper.
     */
    private void hideVoiceView() {
        LogEx.d(LOG_TAG, "-----  NO VOICE");

        voice_layout.setVisibility(View.GONE);
        clear();

    }

    /**
     * Resets all three speech buffers so the next recording starts with no earlier text.
     */
    private void clear(){
        speechResult = new StringBuilder();
        speechVoicePath = "";
        speechString = "";

        voice_txt.setText("");


    }

    /**
     * Shown after a recording that produced confirmed text. The counter restarts at 2 and one tick
     * is queued: after 1 s it shows 1, and after 2 s it reaches 0 and the text is sent, unless
     * showConfrimView removes the tick first.
     */
    private void hideVoiceInput() {
        LogEx.d(LOG_TAG, "-----    hideVoiceInput");

        no_voice_input.setVisibility(View.VISIBLE);
        voice_input.setVisibility(View.GONE);

        counter = 2;
        counter_txt.setText("" + counter);

        mHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Appends txt to the input and puts the cursor at the end. For example "abc" plus "ok" leaves
     * the cursor at 5.
     */
    private void setSelection(final String txt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String addContent = editText.getText().toString();
                editText.setText(addContent + txt);
                editText.setSelection(editText.getText().toString().length());
            }
        });
    }

    /**
     * Builds both popups, the emoji and function pager, the input detector and both chat lists. It
     * also sets every click listener and the press-to-talk touch handling.
     */
    private void initWidget() {

        voice_layout.setVisibility(View.GONE);

        //输出数据的pop
        View view = View.inflate(mActivity, R.layout.pop_chat_item, null);
        // The long-press action popup. Its buttons all report to this activity's onClick.
        mChoice = new PopupWindowFactory(mActivity, view);
        RelativeLayout to_idoto_layout = (RelativeLayout) view.findViewById(R.id.to_idoto_layout);
        to_idoto_layout.setOnClickListener(this);
        RelativeLayout to_notebook_layout = (RelativeLayout) view.findViewById(R.id.to_notebook_layout);
        to_notebook_layout.setOnClickListener(this);
        RelativeLayout to_copy_layout = (RelativeLayout) view.findViewById(R.id.to_copy_layout);
        to_copy_layout.setOnClickListener(this);
        RelativeLayout to_other_idoto = (RelativeLayout) view.findViewById(R.id.to_other_idoto_layout);
        to_other_idoto.setOnClickListener(this);
        RelativeLayout to_com_layout = (RelativeLayout) view.findViewById(R.id.to_com_layout);
        to_com_layout.setOnClickListener(this);
        RelativeLayout to_cancel_layout = (RelativeLayout) view.findViewById(R.id.to_cancel_layout);
        to_cancel_layout.setOnClickListener(this);
        RelativeLayout notiview = (RelativeLayout) view.findViewById(R.id.to_other_friends_layout);
        notiview.setOnClickListener(this);

        //监听
        back_layout.setOnClickListener(this);


        voice_txt.setOnClickListener(this);
        voice_layout.setOnClickListener(this);

        cancel_btn_layout.setOnClickListener(this);
        send_btn_layout.setOnClickListener(this);
        no_voice_input.setOnClickListener(this);
        voice_txt_layout.setOnClickListener(this);

        // The action popup's width is fixed at 130dp.
        mChoice.getPopupWindow().setWidth(Util.dp2px(mActivity, 130));

        //创建表情。。。窗口
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);


        chatFunctionFragment = new ChatFunctionFragment();
        fragments.add(chatFunctionFragment);


        // Page 0 holds the emoji fragment and page 1 the function fragment. The pager opens on
        // emojis.
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        // The detector ties the emoji panel, keyboard, input and buttons together. onBackPressed
        // asks it first whether it consumed the back press.
        mDetector = EmotionInputDetector.with(this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(chatList)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd, emotionVoice)
                .bindToSendButton(emotionSend)
                .build();
        // Attaches the shared emoji-click helper to editText, so chosen emojis go into this input.
        GlobalOnItemClickManagerUtils globalOnItemClickManagerUtils = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManagerUtils.attachToEditText(editText);

        //创建普通对话页面
        chatAdapter = new ChatAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        chatList.setAdapter(chatAdapter);
        // Dragging clears the adapter handler's pending work and hides the emoji panel and
        // keyboard. When scrolling stops, pending work is cleared again and every row is redrawn.
        chatList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter.handler.removeCallbacksAndMessages(null);
                        chatAdapter.notifyDataSetChanged();
                        break;

                }
            }
        });
        // Rows in both lists report taps and long presses to the same itemClickListener.
        chatAdapter.addItemClickListener(itemClickListener);

        //创建重要性页面
        chatAdapter_imp = new ChatAdapter(this);
        layoutManager_imp = new LinearLayoutManager(this);
        layoutManager_imp.setOrientation(LinearLayoutManager.VERTICAL);
        chat_list_imp.setLayoutManager(layoutManager_imp);
        chat_list_imp.setAdapter(chatAdapter_imp);
        // Same scroll handling as the full list, but aimed at the important adapter.
        chat_list_imp.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        chatAdapter_imp.handler.removeCallbacksAndMessages(null);
                        mDetector.hideEmotionLayout(false);
                        mDetector.hideSoftInput();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        chatAdapter_imp.handler.removeCallbacksAndMessages(null);
                        chatAdapter_imp.notifyDataSetChanged();
                        break;

                }
            }
        });
        chatAdapter_imp.addItemClickListener(itemClickListener);
        // Toggles chatList itself rather than chat_list_layout, and leaves isImportant and
        // imp_icon unchanged.
        switch_important.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    chat_list_imp.setVisibility(View.VISIBLE);
                    chatList.setVisibility(View.GONE);
                    handleImportant();
                } else {
                    chat_list_imp.setVisibility(View.GONE);
                    chatList.setVisibility(View.VISIBLE);
                    if (chatList != null) {
                        chatList.scrollToPosition(chatAdapter.getCount() - 1);
                    }
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the touch listener below keeps
        // getting events.
        emotionVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });


        //加号弹出窗口
        View view2 = View.inflate(mActivity, R.layout.pop_chat_add, null);

        mPopFactoryAdd = new PopupWindowFactory(mActivity, view2);
        add33_layout = (RelativeLayout) view2.findViewById(R.id.add33_layout);
        add33_layout.setOnClickListener(this);
        add33_txt = (TextView) view2.findViewById(R.id.add33_txt);
        add32_layout = (RelativeLayout) view2.findViewById(R.id.add32_layout);
        add32_layout.setOnClickListener(this);
        add32_txt = (TextView) view2.findViewById(R.id.add32_txt);
        add31_layout = (RelativeLayout) view2.findViewById(R.id.add31_layout);
        add31_layout.setOnClickListener(this);
        add31_txt = (TextView) view2.findViewById(R.id.add31_txt);
        add23_layout = (RelativeLayout) view2.findViewById(R.id.add23_layout);
        add23_layout.setOnClickListener(this);
        add23_txt = (TextView) view2.findViewById(R.id.add23_txt);
        add22_layout = (RelativeLayout) view2.findViewById(R.id.add22_layout);
        add22_layout.setOnClickListener(this);
        add22_txt = (TextView) view2.findViewById(R.id.add22_txt);
        add21_layout = (RelativeLayout) view2.findViewById(R.id.add21_layout);
        add21_layout.setOnClickListener(this);
        add21_txt = (TextView) view2.findViewById(R.id.add21_txt);
        add1_layout = (RelativeLayout) view2.findViewById(R.id.add1_layout);
        add1_layout.setOnClickListener(this);
        add1_txt = (TextView) view2.findViewById(R.id.add1_txt);
        add2_layout = (RelativeLayout) view2.findViewById(R.id.add2_layout);
        add2_layout.setOnClickListener(this);
        add2_txt = (TextView) view2.findViewById(R.id.add2_txt);
        add3_layout = (RelativeLayout) view2.findViewById(R.id.add3_layout);
        add3_layout.setOnClickListener(this);
        add3_txt = (TextView) view2.findViewById(R.id.add3_txt);


        //互动话题语音类
        cancel_btn_layout.setOnClickListener(this);
        send_btn_layout.setOnClickListener(this);

        //监听说话录音
        emotionVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Only lasty is compared on release. lastx is stored but not read.
                        lastx = event.getX();
                        lasty = event.getY();
                        voice_view.change_Status(true);
                        voice_view.invalidate();

                        voice_layout.setVisibility(View.VISIBLE);
                        showVoiceView();

                        startVoiceRecord();
                        break;
                    case MotionEvent.ACTION_UP:

                        float nowx = event.getX();
                        float nowy = event.getY();
                        LogEx.d(LOG_TAG, "NOW X = " + nowx + "   now y = " + nowy);
                        // Example where 45dp is 135 px: a finger pressed at y=400 and lifted at
                        // y=200 moved 200 px, which is more than 135, so the text is sent
                        // immediately.
                        if (Math.abs(lasty - nowy) > Util.dp2px(mActivity, 45)) {

                            voice_view.change_Status(false);
                            stopVoiceRecord();

                            voiceEvent(voice_txt.getText().toString(),mPresenter.getSpeechPath());
                            return false;

                        } else {
//                         自动发送录制
                            stopVoiceRecord();

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Tests speechResult, which holds only sections confirmed
                                    // through onSectionConfirm. Interim text shown by
                                    // onSpeechResult alone counts as no content.
                                    if (speechResult.toString().isEmpty()) {
                                        CustomMenuKt.iToast(mActivity,getString(R.string.no_content_of_speech),1000);
                                        LogEx.d(LOG_TAG, "-----  NO VOICE");

                                        voice_layout.setVisibility(View.GONE);
                                    } else {
                                        LogEx.d(LOG_TAG, "-----  VOICE");
                                        hideVoiceInput();
                                    }

                                }
                            });

                        }
                        break;

                    // A cancelled gesture goes through the same checks as a release.
                    case MotionEvent.ACTION_CANCEL:
                        nowx = event.getX();
                        nowy = event.getY();
                        LogEx.d(LOG_TAG, "NOW X = " + nowx + "   now y = " + nowy);
                        if (Math.abs(lasty - nowy) > Util.dp2px(mActivity, 45)) {
                            voice_view.change_Status(false);
                            stopVoiceRecord();

                            voiceEvent(voice_txt.getText().toString(),mPresenter.getSpeechPath());
                            return false;

                        } else {
//                         自动发送录制
                            stopVoiceRecord();

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (speechResult.toString().isEmpty()) {
                                        CustomMenuKt.iToast(mActivity,getString(R.string.no_content_of_speech),1000);
                                        LogEx.d(LOG_TAG, "-----  NO VOICE");
                                        voice_layout.setVisibility(View.GONE);
                                    } else {
                                        LogEx.d(LOG_TAG, "-----  VOICE");
                                        hideVoiceInput();
                                    }

                                }
                            });
                        }
                        break;

                }
                // The activity's own onTouchEvent result is returned as this view's consumed flag.
                return ChatActivity.super.onTouchEvent(event);
            }
        });
    }

    /**
     * Recording mode: the microphone animation and stop tip are visible, and the send and cancel
     * bar is hidden.
     */
    private void showVoiceView() {
        no_voice_input.setVisibility(View.GONE);
        voice_layout.setVisibility(View.VISIBLE);
        voice_input.setVisibility(View.VISIBLE);
        voice_view.setVisibility(View.VISIBLE);

        send_layout.setVisibility(View.GONE);
        tips_stop_voice_layout.setVisibility(View.VISIBLE);
    }


    /**
     * Clears the important adapter and refills it with every message whose reply has major flag 1.
     * Rows without a reply, such as the intro, are skipped. The list scrolls after each add, so it
     * ends on the last important message.
     */
    private void handleImportant() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter_imp.clear();
                for (MessageInfo msg : messageInfos) {
                    if (msg.getReplyInfo() != null) {

                        if (msg.getReplyInfo().getMIsMajor() == 1) {
                            chatAdapter_imp.add(msg);

                            if (chat_list_imp != null) {
                                chat_list_imp.scrollToPosition(chatAdapter_imp.getCount() - 1);
                            }
                        }
                    }
                }
            }
        });

    }


    /**
     * Maps a click position to a message in the visible list. Example: with 10 chat rows, 2 of
     * them important and the important list showing, position 1 gives the second important row,
     * not messageInfos.get(1).
     */
    private MessageInfo messageAt(int position) {
        return chat_list_imp.getVisibility() == View.VISIBLE
                ? chatAdapter_imp.getAllData().get(position) : messageInfos.get(position);
    }

    /**
     * Builds an outgoing voice reply from the transcript and recording path. It adds the row as
     * the user's own (type 2, send state 3), stamps the current time, sends it through the
     * presenter and resets the voice input. Empty text returns before anything is built.
     */
    public void voiceEvent(String voiceTxt, String resPath) {
        LogEx.d(LOG_TAG, "voiceTxt......");
        if (voiceTxt.length() == 0) return;

        LogEx.d(LOG_TAG, "voiceEvent");

        ReplyInfo replyInfo = new ReplyInfo(mCurrentTaskInfo.getTaskInfo().getMTaskId(),
                0L, 1, resPath,
                Integer.valueOf(MFKJApplication.getUsrId()), Util.getCurrentTimeTask(),
                voiceTxt, 1, 1, 0, new ArrayList<Integer>());

        // Created lazily and empty, so setMAtPartList always gets a list. The same list object is
        // passed to every later message.
        if (mAtParts == null) {
            mAtParts = new ArrayList<>(1);
        }
        replyInfo.setMAtPartList(mAtParts);
        final MessageInfo messageInfo = new MessageInfo();
        messageInfo.setHeader(OwnerInfoPreference.getmContact().getMHeadPath());
        messageInfo.setMsgId(String.valueOf(System.currentTimeMillis()));
        messageInfo.setType(2);
        messageInfo.setSendState(3);
        messageInfo.setReplyInfo(replyInfo);
        //cache TaskID
        replyInfo.setMMissionId(mCurrentTaskInfo.getTaskInfo().getMTaskId());
        messageInfos.add(messageInfo);
        chatAdapter.add(messageInfo);
        //set message time UI.
        long currentTime = System.currentTimeMillis();
        messageInfo.setTime(DateFormat.format("MM-dd HH:mm", currentTime).toString());
        messageInfo.setTimeus(currentTime);

        chatList.scrollToPosition(chatAdapter.getCount() - 1);

        // The presenter reports back through addReplyReturn, which sets send state 5 or 4 on this
        // same object.
        mPresenter.addReplyInfo(messageInfo);

        voice_layout.setVisibility(View.GONE);

        if (chatList != null) {
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }

        voice_txt.setText("");
        speechResult = new StringBuilder();
    }

    /**
     * Shared state for image-based voice playback. animView is the icon now animating and res is
     * the still image it returns to. Both persist between clicks.
     */
    private ImageView animView;
    int animationRes = 0;
    int res = 0;
    AnimationDrawable animationDrawable = null;

    /**
     * Works only when the reply has a resource path longer than 4 characters. Playback runs on the
     * application's executor. Voice state 1 plays: .pcm files use play1, and other files use play,
     * falling back to play1 if play returns false. Any other state stops playback. Both paths end
     * by setting the state to 0 and redrawing the row.
     */
    private void clickVoice(final MessageInfo info, final int position) {

        LogEx.d(LOG_TAG, info.getReplyInfo().getMResPath() + "   = PATH");
        if (info.getReplyInfo() != null && info.getReplyInfo().getMResPath() != null
                && info.getReplyInfo().getMResPath().length() > 4) {

            MFKJApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (info.getVoiceState() == 1) {
                            LogEx.d(LOG_TAG, "util play. ");
                            if (!StringUtil.isEmptyString(info.getReplyInfo().getMResPath())) {

                                if (info.getReplyInfo().getMResPath().endsWith(".pcm")) {
                                    LogEx.d(LOG_TAG, "util play1. ");
                                    Util.play1(info.getReplyInfo().getMResPath(), new Util.CompleteListener() {
                                        @Override
                                        public void completeVoice() {
                                            info.setVoiceState(0);
                                            chatAdapter.notifyItemChanged(position);
                                        }
                                    });
                                } else {

                                    LogEx.d(LOG_TAG, "util play. ");
                                    boolean isSuccess = Util.play(info.getReplyInfo().getMResPath(), new Util.CompleteListener() {
                                        @Override
                                        public void completeVoice() {
                                            // The completion callback is moved to the UI thread
                                            // before the row is redrawn.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogEx.d(LOG_TAG, "util play. ");

                                                    info.setVoiceState(0);
                                                    chatAdapter.notifyItemChanged(position);
                                                }
                                            });
                                        }
                                    });

                                    if (!isSuccess) {
                                        LogEx.d(LOG_TAG, "util play failed. ");
                                        Util.play1(info.getReplyInfo().getMResPath(), new Util.CompleteListener() {
                                            @Override
                                            public void completeVoice() {
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        info.setVoiceState(0);
                                                        chatAdapter.notifyItemChanged(position);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                            }
                        } else {
                            LogEx.d(LOG_TAG, "util pause. ");
                            Util.doStopPlay();

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogEx.d(LOG_TAG, "util play. ");
                                    info.setVoiceState(0);
                                    chatAdapter.notifyItemChanged(position);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


    }


    /**
     * Intent extra "StringData", read in onCreate. When present it holds a path and a content
     * separated by a comma.
     */
    String strData;

    /**
     * Turns a forwarded "path,content" extra into an outgoing reply of the user's own and sends
     * it. For example "a.pcm,hello" gives path "a.pcm" and content "hello". The extra must contain
     * at least one comma, and only the text between the first and a second comma is kept as
     * content.
     */
    private void LoadData() {

        LogEx.d(LOG_TAG, "LoadData --" + strData);
        if (strData != null && strData.length() > 0) {

            String path = strData.split(",")[0];
            String content = strData.split(",")[1];

            final MessageInfo messageInfo = new MessageInfo();

            String currentTime = String.valueOf(System.currentTimeMillis());
            messageInfo.setMsgId(currentTime);

            ReplyInfo replyInfo = new ReplyInfo(mCurrentTaskInfo.getTaskInfo().getMTaskId(),
                    0L, 1, path,
                    Integer.valueOf(MFKJApplication.getUsrId()), Util.getCurrentTimeTask(),
                    content, 1, 1, 0, new ArrayList<Integer>());

            messageInfo.setReplyInfo(replyInfo);

            messageInfo.setSendState(3);

            messageInfo.setType(2);

            messageInfos.add(messageInfo);
            chatAdapter.add(messageInfo);

            mPresenter.addReplyInfo(messageInfo);
        }
    }

    /**
     * Receives a MessageInfo posted on EventBus on the main thread and treats it as the user's own
     * outgoing reply: type 2, pending state 3, own avatar, current task id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageInfo bean) {
        LogEx.d(LOG_TAG, "MESSAGEINFO --");

        bean.setType(2);
        bean.setSendState(3);
        bean.setHeader(OwnerInfoPreference.getmContact().getMHeadPath());
        //cache TaskID
        bean.getReplyInfo().setMMissionId(mCurrentTaskInfo.getTaskInfo().getMTaskId());

        messageInfos.add(bean);
        chatAdapter.add(bean);


        // Audio replies (flag 1) take the presenter's speech path. If their text is empty or equal
        // to the voice prompt tip, the row stays in the list but gets no time and is never sent.
        if (bean.getReplyInfo().getMIsAudioOrPic() == 1) {

            bean.getReplyInfo().setMResPath(mPresenter.getSpeechPath());
            if (bean.getReplyInfo().getMTextContent().
                    equalsIgnoreCase(MFKJApplication.getStringTxt(R.string.voice_reg_tip))
                    || bean.getReplyInfo().getMTextContent().length() == 0) {
                return;
            }
        }
        //set message time UI.
        long currentTime = System.currentTimeMillis();
        bean.setTime(DateFormat.format("MM-dd HH:mm", currentTime).toString());
        bean.setTimeus(currentTime);

        chatList.scrollToPosition(chatAdapter.getCount() - 1);
        // Same lazy empty list as in voiceEvent, so every sent reply carries an @ list.
        if (mAtParts == null) {
            mAtParts = new ArrayList<>(1);
        }
        bean.getReplyInfo().setMAtPartList(mAtParts);
        mPresenter.addReplyInfo(bean);
    }

    /**
     * The add popup is closed first. The detector can then consume the press, for example to close
     * a panel. Otherwise, when opened with backToHome, HomeActivity is started in place of the
     * usual back behaviour.
     */
    @Override
    public void onBackPressed() {


        if (mPopFactoryAdd.getPopupWindow().isShowing()) {
            mPopFactoryAdd.dismiss();
        }
        if (!mDetector.interceptBackPress()) {
            if(backToHome){
                startActivity(new Intent(this,HomeActivity.class));
                finish();
            }else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Stops the pending countdown, unbinds views, restores the sync delay to 7000, stops playback
     * and leaves EventBus. Every reply of the current task is then marked read in local storage.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeMessages(0);
        ButterKnife.unbind(this);

        MFKJApplication.SYNC_REPLY_DELY_TIME = 7000;
        Util.doStopPlay();
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
        if (mCurrentTaskInfo != null && mCurrentTaskInfo.getTaskInfo() != null) {
            long id = mCurrentTaskInfo.getTaskInfo().getMTaskId();
            MfPersist.getInstance().setAllReplyRead(id);
        }
        super.onDestroy();
    }

    /**
     * Scrolls to the last row after a 300 ms delay instead of at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowTopEvent event) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (chatList != null) {
                    chatList.scrollToPosition(chatAdapter.getCount() - 1);
                }
            }
        }, 300);
    }

    /**
     * Handles a reply pushed for some task. Replies for other tasks are dropped. The row is built
     * the same way as in initData. A row whose msgId (the reply's create time) already exists in
     * the adapter is skipped, since msgIds are compared case-insensitively against every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReplyUpdateEvent event) {
        LogEx.d(LOG_TAG, "NEW COMING REPLY");
        if (event.getReplyInfo().getMMissionId() != mCurrentTaskInfo.getTaskInfo().getMTaskId())
            return;

        ReplyInfo replyInfo = event.getReplyInfo();

        if (replyInfo != null) {

            MessageInfo message = new MessageInfo();
            message.setReplyInfo(replyInfo);

            message.setMsgId(replyInfo.getMCreateTime());
            for (Participator bean : mCurrentTaskInfo.getTaskInfo().getMParticipator()) {
                if (replyInfo.getMCreater() == bean.getMUserId()) {
                    message.setHeader(bean.getMHead());
                    break;
                }
            }

            if (replyInfo.getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())) {
                LogEx.d(LOG_TAG, "info  content = " + replyInfo.getMTextContent());
                message.setHeader(OwnerInfoPreference.getmContact().getMHeadPath());

                if(replyInfo.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()){
                    message.setType(4);
                }else{
                    message.setType(2);
                }
                message.setReplyInfo(replyInfo);
            } else {

                if(replyInfo.getMResType() == IDTConstants.InfoType.REPLY_LOG_TEXT.ordinal()){
                    message.setType(4);
                }else{
                    message.setType(1);
                }

                LogEx.d(LOG_TAG, "info  content = " + replyInfo.getMTextContent());
                message.setReplyInfo(replyInfo);
            }

            // Example: a reply already loaded by initData has the same create time, used as its
            // msgId, so delivering it again returns here without adding a second row.
            for (int i=0;i<chatAdapter.getAllData().size();i++ ){
                if(chatAdapter.getAllData().get(i).getMsgId().equalsIgnoreCase(message.getMsgId())){
                    return;
                }
            }

            messageInfos.add(message);
            chatAdapter.insertItem(message);

            // Unlike initData there is no length check here. The create time must contain 'T', a
            // date with two '-' and a time with at least one ':'.
            String[] arr0 = replyInfo.getMCreateTime().split("T");
            String[] arr1 = arr0[0].split("-");
            String mon = arr1[1] + "-" + arr1[2];

            String[] arr2 = arr0[1].split(":");
            String min = arr2[0] + ":" + arr2[1];

            String time = mon + " " + min;

            long currentTime = System.currentTimeMillis();
            CharSequence date = DateFormat.format("MM-dd HH:mm", currentTime);
            message.setTime(time);
            message.setTimeus(currentTime);

        }

        if (chatList != null) {
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }

        // After each reply the task is reloaded from local storage. If it is now done or rejected,
        // the input controls are hidden and both counters show total/total.
        TaskInfo info = MfPersist.getInstance().getLocalTaskInfo(replyInfo.getMMissionId());
        if(info.getMState() == IDTConstants.TaskStatus.HAS_DONE.ordinal() || info.getMState() == IDTConstants.TaskStatus.HAS_REJECT.ordinal()){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reply_layout.setVisibility(View.GONE);
                    voice_layout.setVisibility(View.GONE);
                    emotionVoice.setVisibility(View.GONE);
                    rec_detail.setText(mCurrentTaskInfo.getTaskInfo().getTotalPartNum() + "/" + mCurrentTaskInfo.getTaskInfo().getTotalPartNum());
                    finish_detail.setText(mCurrentTaskInfo.getTaskInfo().getTotalPartNum() + "/" + mCurrentTaskInfo.getTaskInfo().getTotalPartNum());
                }
            });
        }

    }

    /**
     * Appends the picked contact's user name to the input, cursor at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddNotiEvent event) {
        setSelection(event.getContact().getMUserName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowAddEvent event) {
        if (chatList != null) {
            chatList.scrollToPosition(chatAdapter.getCount() - 1);
        }
    }

    /**
     * Opens the participant picker for @ mentions, passing the current task's participants.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShowNotiEvent event) {
        NotifyActivity.actionStart(mActivity, mCurrentTaskInfo.getTaskInfo().getMParticipator());
    }

    /**
     * Appends the picked participant's name plus a space to the input. mAtParts keeps only the
     * latest pick, because it is cleared before each add. Example: picking A and then B leaves
     * only B's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NotiResEvent event) {
        String content = editText.getText().toString() + event.getParticipator().getMName() + " ";
        editText.setText(content);
        editText.setSelection(content.length());
        LogEx.d(LOG_TAG, "event part: " + event.getParticipator().toString());
        if (event.getParticipator() != null) {
            if (mAtParts == null) {
                mAtParts = new ArrayList<>(16);
            } else {
                mAtParts.clear();
            }
            mAtParts.add(event.getParticipator().getMUserId());
        }
    }

    /**
     * Dims the window to alpha 0.7 while the add popup is open. The dismiss listener restores 1.
     * The popup is centred horizontally, 100dp below the top of the chat layout.
     */
    private void showPopAdd() {

        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactoryAdd.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        mPopFactoryAdd.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);
            }
        });
        mPopFactoryAdd.showAtLocation(chat_activity_layout, Gravity.CENTER_HORIZONTAL | Gravity.TOP
                , 0, Util.dp2px(mActivity, 100));
    }

    /**
     * Removes the previous layout listener before adding a new one, so repeated resumes never
     * stack listeners. The listener keeps mShown in line with whether the keyboard or the emoji
     * panel is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mLayoutChangeListener != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, final int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                LogEx.d(LOG_TAG, "cys  -- " + left + " " + top + "  " + right + "   " + bottom + "  " + oldLeft + "   " + oldTop + " " + oldRight + "  " + oldBottom);
                if (!mShown && (mDetector.isSoftInputShown() || mDetector.isEmotionShown())) { //to show
                    LogEx.d(LOG_TAG, "cys  -- ");
                    mShown = true;
                }
                if (mShown && !mDetector.isSoftInputShown() && !mDetector.isEmotionShown()) { //to hide
                    LogEx.d(LOG_TAG, "cys  -- ");
                    mShown = false;
                }
            }
        };
        getWindow().getDecorView().addOnLayoutChangeListener(mLayoutChangeListener);
    }

    /**
     * Ends the presenter's transcription. Results may still arrive afterwards through the speech
     * callbacks.
     */
    private void stopVoiceRecord() {
        Logger.d("stop voice record");
        mPresenter.endTranscribe();
    }

    private void startVoiceRecord() {
        Logger.d("start voice record");
        mPresenter.startTranscribe();
    }

    /**
     * speechResult holds confirmed sections only. speechVoicePath is filled by onSpeechVoicePath,
     * while sends read the path from mPresenter.getSpeechPath().
     */
    private String speechVoicePath = "";
    private String speechString = "";
    private StringBuilder speechResult = new StringBuilder();

    /**
     * Shows confirmed text plus the latest interim piece without storing the interim piece. The
     * next call replaces it, so interim text never piles up.
     */
    @Override
    public void onSpeechResult(String result) {

        LogEx.d(LOG_TAG, result + "   result");

        final String newString = speechResult.toString() + result;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voice_txt != null) {
                    voice_txt.setText(newString);
                }

            }
        });
    }

    /**
     * Confirmed sections are appended for good, and the transcript is redrawn from the full
     * buffer.
     */
    @Override
    public void onSectionConfirm(String result) {
        speechResult.append(result);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voice_txt != null) {
                    voice_txt.setText(speechResult.toString());
                }
            }
        });
    }

    @Override
    public void onRecorderCancel() {

    }

    @Override
    public void onSpeechVoicePath(String result) {
        this.speechVoicePath = result;
    }

    /**
     * On a recognition error the voice panel closes and a custom toast is shown centred, 200 px
     * above the middle.
     */
    @Override
    public void onSpeechError() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                voice_layout.setVisibility(View.GONE);
                FrameLayout toastView = new FrameLayout(mActivity);
                View viewLayout = getLayoutInflater().inflate(R.layout.layout_custom_toast, toastView);
                TextView textView = (TextView) viewLayout.findViewById(R.id.text);
                textView.setText(getString(R.string.speechError));
                Toast toast = new Toast(mActivity);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(viewLayout);
                toast.show();
            }
        });

    }

    @Override
    public void onTranscriptionStarted() {

    }

    @Override
    public void getTalkList(ArrayList<TaskInfo> talkInfos) {

    }

    /**
     * Sets send state 5 on success and 4 on failure, then redraws the row. On success the reply is
     * also put in the task's reply map under its resource id.
     */
    @Override
    public void addReplyReturn(final MessageInfo info, final boolean isSuccess) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {

                    LogEx.d(LOG_TAG, "success ");
                    info.setSendState(5);

                    mCurrentTaskInfo.getTaskInfo().getMReplyMap().put(info.getReplyInfo().getMResId(), info.getReplyInfo());
                    chatAdapter.updateItem(info);
                } else {
                    LogEx.d(LOG_TAG, "failed ");
                    info.setSendState(4);
                    chatAdapter.updateItem(info);
                }
            }
        });
    }

    @Override
    public void insertNoteBookSuccess() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(mActivity,getString(R.string.add_to_notebook_success),1000);
            }
        });
    }

    /**
     * Sets the shared task, replaces its TaskInfo with the locally stored copy and marks all of
     * its replies read, then starts the chat. str must not be null; an empty str adds no extra.
     */
    public static void actionStart(Activity activity, TaskItemInfo bean, String str) {
        mCurrentTaskInfo = bean;

        if(mCurrentTaskInfo != null && mCurrentTaskInfo.getTaskInfo() !=null){
            long id = mCurrentTaskInfo.getTaskInfo().getMTaskId();
            mCurrentTaskInfo.setTaskInfo(MfPersist.getInstance().getLocalTaskInfo(id));
            mCurrentTaskInfo.getTaskInfo().setAllReplyRead();
        }

        Intent intent = new Intent(activity, ChatActivity.class);
        if (str.length() > 0) {
            intent.putExtra("StringData", str);
        }
        activity.startActivity(intent);

    }

    /**
     * Builds a fresh shared task of type 7 from local storage, marks its replies read and returns
     * the intent without starting it. The caller decides when to launch.
     */
    public static Intent setInfoAndGetIntent(Context context, long taskId) {

        mCurrentTaskInfo = new TaskItemInfo();
        mCurrentTaskInfo.setTaskInfo(MfPersist.getInstance().getLocalTaskInfo(taskId));
        mCurrentTaskInfo.getTaskInfo().setAllReplyRead();
        mCurrentTaskInfo.setType(7);

        return new Intent(context, ChatActivity.class);
    }

    /* to Idoto event*/
    private void doToEvent(MessageInfo info) {

        ReplyInfo replyInfo = info.getReplyInfo();
        Task task = new Task();
        task.setTitle(replyInfo.getMTextContent());
        if (replyInfo.getMIsAudioOrPic() == 2) {

            LinkedHashSet<String> localUrls = new LinkedHashSet<>();
            localUrls.add(replyInfo.getMResPath());
            task.setImagePathList(localUrls);
        } else if (replyInfo.getMIsAudioOrPic() == 1) {
            Map<String, String> voiceMsg = new HashMap<>();
            if(replyInfo.getMResPath() != null){
                voiceMsg.put("content",replyInfo.getMTextContent());
                voiceMsg.put("file",replyInfo.getMResPath());
            }
            task.setVoiceMsg(voiceMsg);
        }
        task.setMainMsg(replyInfo.getMTextContent());

        NewTaskHost.INSTANCE.startFormTask(task, mActivity);
    }

    /*to noteBook event*/
    private void toNoteBook(MessageInfo info) {
        // The presenter reports success through insertNoteBookSuccess.
        mPresenter.insertNoteBook(info);
    }

    /*copy message*/
    private void toCopyMessage(MessageInfo info) {
        // Stores the message application-wide so another screen can paste it, then confirms with a
        // toast.
        MFKJApplication.setCopyMessage(info);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(mActivity,getString(R.string.already_copy),1000);
            }
        });
    }

    private void toCancleEvent(MessageInfo info) {
        MFKJApplication.setCopyMessage(info);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CustomMenuKt.iToast(mActivity,getString(R.string.no_implemments),1000);
            }
        });
    }

    /**
     * Maps the change-type menu index to presenter sort codes: 1→0, 2→1, 3→3, and 4 to 6 map to
     * themselves. Index 0 clears the mission kind directly. Every handled index posts
     * ChatToHomeUpdateEvent, after the update for 1 to 3 and before it for 4 to 6. Other values do
     * nothing.
     */
    public void changeTaskType(int which) {

        switch (which) {

            case 0:
                MethodTaskInterface.getInstance().updateMissionKind(mCurrentTaskInfo.getTaskInfo().getMTaskId(), IDTConstants.TaskKind.NONE);
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                break;

            case 1:
                mPresenter.sortTaskType(mCurrentTaskInfo, 0);
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                break;

            case 2:
                mPresenter.sortTaskType(mCurrentTaskInfo, 1);
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                break;

            case 3:
                mPresenter.sortTaskType(mCurrentTaskInfo, 3);
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                break;

            case 4:
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                mPresenter.sortTaskType(mCurrentTaskInfo, 4);
                break;

            case 5:
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                mPresenter.sortTaskType(mCurrentTaskInfo, 5);
                break;

            case 6:
                EventBus.getDefault().post(new ChatToHomeUpdateEvent());
                mPresenter.sortTaskType(mCurrentTaskInfo, 6);
                break;
        }
    }

    public TaskItemInfo getmCurrentTaskInfo() {
        return mCurrentTaskInfo;
    }

    private float lastx = 0.0f;
    private float lasty = 0.0f;
    private boolean isLinkedContact = false;

    /**
     * Ids of the participants to @ in the next reply. It stays null until the first pick or send.
     */
    private ArrayList<Integer> mAtParts = null;
    private TransferContract.ITransferPresenter mPresenter;
    /**
     * Read from the "backToHome" intent extra. When true, back opens HomeActivity instead of the
     * previous screen.
     */
    private Boolean backToHome=false;


    /**
     * Created during construction on the main thread, so its ticks run there. Each tick lowers the
     * counter and shows it. At zero the transcript is sent, provided a task is set; otherwise
     * another tick is queued one second later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            counter--;
            counter_txt.setText("" + counter);

            if (counter == 0) {

                String txt = mPresenter.getSpeechPath() + ", " + voice_txt.getText().toString();

                if (ChatActivity.mCurrentTaskInfo != null) {
                    String voiceTxt = voice_txt.getText().toString();
                    LogEx.d(LOG_TAG, voiceTxt + "  --  send btn layout");
                    voiceEvent(voiceTxt, mPresenter.getSpeechPath());
                }

            } else {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * True while the keyboard or emoji panel is known to be open. Only the layout listener from
     * onResume updates it.
     */
    private boolean mShown = false;
    private View.OnLayoutChangeListener mLayoutChangeListener;
}
