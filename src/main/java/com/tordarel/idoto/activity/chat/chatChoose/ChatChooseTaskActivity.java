/*
 * Lets the user pick existing tasks from a chat screen and attach the chat message to them.
 * onCreate builds a two-page tab strip, shows the default tab through handleType, changeState and
 * jumpToFragment, and wires the top-bar buttons. Picks and un-picks arrive as NewChooseTask and
 * DelChooseTask bus events, which keep mDatas and the send counter in step. The first tap on
 * more_layout puts the current fragment into choose mode, and a later tap posts the message stored
 * by actionStart with the chosen task ids on a background executor. mCurrentState (0 to 7) ties
 * together the tab highlight, the pager page and the visible fragment.
 */
package com.tordarel.idoto.activity.chat.chatChoose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.adapter.ViewPagerAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.fragment.homesetting.CancelOverFragment;
import com.tordarel.idoto.fragment.homesetting.HomeChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MyImportantChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MyNoteBookChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MyRaiserChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MySort1ChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MySort2ChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MySort3ChooseFragment;
import com.tordarel.idoto.fragment.homesetting.MySort4ChooseFragment;
import com.tordarel.idoto.fragment.homesetting.NorImportantFragment;
import com.tordarel.idoto.fragment.homesetting.RejectFragment;
import com.tordarel.idoto.fragment.homesetting.RepeatFragment;
import com.tordarel.idoto.fragment.homesetting.SettingFragment;
import com.tordarel.idoto.info.MessageInfo;
import com.tordarel.idoto.info.ReplyAddParam;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodTaskInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.DelChooseTask;
import com.tordarel.idoto.utiils.eventbus.NewChooseTask;
import com.tordarel.idoto.view.IndicatorView;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Class: 从聊天界面进入选择历史事务 页面
 */
public class ChatChooseTaskActivity extends AppCompatActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Holds the message passed to actionStart. The send path closes the screen when it is
     * missing, so this screen has to be opened through actionStart.
     */
    private final String LOG_TAG = "TaskMoreActivity";

    /**
     * Static, so every instance shares it and it outlives any one of them. Only actionStart writes
     * it, and a later call replaces the message that any open instance will send.
     */
    private static MessageInfo mCurrentMessageInfo;

    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idoto.R.id.more_layout)
    public RelativeLayout more_layout;
    @Bind(com.tordarel.idoto.R.id.more_txt)
    public TextView more_txt;

    /**
     * Index of the selected tab and the shown fragment: 0 home, 1 raiser, 2 notebook, 3 important,
     * and 4 to 7 the four sort tabs. States 0 to 3 sit on pager page 0 and 4 to 7 on page 1.
     * changeState, jumpToFragment and the choose-mode switch all branch on it, so a new tab needs
     * a case in each.
     */
    private int mCurrentState = 0;

    /**
     * Set to this in onCreate before initIndicatorView, which builds its inflater from it.
     */
    private AppCompatActivity mActivity;
    private RepeatFragment mRepeatFragment;
    private MyRaiserChooseFragment myRaiserFragment;
    private MyNoteBookChooseFragment mNoteBookFragment;
    private MyImportantChooseFragment mImportantFragment;
    private NorImportantFragment mNorImportantFragment;
    /**
     * This field, myRaiserFragment, mNoteBookFragment, mImportantFragment and the four sort
     * fragments are created lazily by jumpToFragment and kept for reuse. The choose-mode tap
     * reaches the visible one through them.
     */
    private HomeChooseFragment homeChooseFragment;

    private MySort1ChooseFragment mSort1Fragment;
    private MySort2ChooseFragment mSort2Fragment;
    private MySort3ChooseFragment mSort3Fragment;
    private MySort4ChooseFragment mSort4Fragment;

    private CancelOverFragment mCancelOverFragment;
    private RejectFragment mRejectFragment;
    private SettingFragment mSettingFragment;
    /**
     * Reassigned from getSupportFragmentManager on every jumpToFragment call.
     */
    private FragmentManager fm;

    // 当前fragment处于编辑还是非编辑状态
    boolean isChoose_more = false;
    /**
     * Read access to the choose-mode flag. In this class only the more_layout tap changes it, and
     * only to true.
     */
    public boolean getChoose_more() {
        return isChoose_more;
    }

    /**
     * Tasks picked so far. The add handler skips ids already present, both handlers run on the
     * main thread, and the send path copies the ids out of this list.
     */
    public ArrayList<TaskInfo> mDatas = new ArrayList<>();

    /**
     * Keeps the message in the static field instead of the Intent, so the started screen reads it
     * from mCurrentMessageInfo and the Intent carries no extras.
     */
    public static void actionStart(Activity activity, MessageInfo messageInfo) {
        mCurrentMessageInfo = messageInfo;
        Intent intent = new Intent(activity, ChatChooseTaskActivity.class);

        activity.startActivity(intent);
    }

    public ChatChooseTaskActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be in place before ButterKnife.bind and the findViewById calls in
        // initIndicatorView, which look views up in it.
        setContentView(com.tordarel.idoto.R.layout.activity_chatchoosetask);

        // Fills back_layout, more_layout and more_txt. They are null until this runs, so the
        // listeners set below depend on it.
        ButterKnife.bind(this);

        mActivity = this;

        // Must run before handleType, which uses the viewPager and indicatorView that this call
        // assigns. Swapping the two calls would throw a NullPointerException.
        initIndicatorView();

        // 判断类型进行跳转
        handleType();

        // Back closes without sending, and the picks in mDatas go with the activity.
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the mode switch. While it reads the more_choose string
                // a tap enters choose mode; once it shows the send count, any tap sends. Example:
                // with two tasks picked the label reads send_str + "(2)", which no longer matches,
                // so the else branch runs.
                if (more_txt.getText().toString().equalsIgnoreCase(getString(com.tordarel.idoto.R.string.more_choose))) {
                    // The counter starts at zero, and the bus handlers rewrite it with
                    // mDatas.size() as tasks are picked or dropped.
                    more_txt.setText(getString(com.tordarel.idoto.R.string.send_str) + "(" + 0 + ")");
                    // The flag is set before the switch because every case passes it on. Only the
                    // fragment of the current state is told, and the null check covers a state
                    // whose fragment jumpToFragment has not created yet.
                    isChoose_more = true;

                    // 通知在第几页
                    switch (mCurrentState) {
                        case 0:
                            // 主页面
                            if (null != homeChooseFragment) {
                                homeChooseFragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 1:
                            if (null != myRaiserFragment) {
                                myRaiserFragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 2:
                            if (null != mNoteBookFragment) {
                                mNoteBookFragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 3:
                            if (null != mImportantFragment) {
                                mImportantFragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 4:
                            if (null != mSort1Fragment) {
                                mSort1Fragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 5:
                            if (null != mSort2Fragment) {
                                mSort2Fragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 6:
                            if (null != mSort3Fragment) {
                                mSort3Fragment.setChoose_more(isChoose_more);
                            }
                            break;
                        case 7:
                            if (null != mSort4Fragment) {
                                mSort4Fragment.setChoose_more(isChoose_more);
                            }
                            break;
                    }
                } else {
                    // 点击完成后回到聊天页面
                    // 复合转发消息
                    // 记录转发事务的id
                    ArrayList<Long> missionList = new ArrayList<>();
                    // Copies the ids into a new list on the main thread, so the worker reads a
                    // snapshot and later picks do not change what is sent. With nothing picked the
                    // list is empty and is still sent.
                    for (TaskInfo taskInfo : mDatas) {
                        LogEx.d(LOG_TAG, " taskinfo -- " + taskInfo.getMTitle());
                        missionList.add(taskInfo.getMTaskId());
                    }

                    // Reply Param
                    if (mCurrentMessageInfo == null) {
                        finish();
                        return;
                    }
                    // Built before the hand-off and declared final so the Runnable can capture it
                    // along with missionList. Every field comes from the stored message's reply
                    // info.
                    final ReplyAddParam param = new ReplyAddParam(mCurrentMessageInfo.getReplyInfo().getMMissionId(),
                            mCurrentMessageInfo.getReplyInfo().getMResId(),
                            mCurrentMessageInfo.getReplyInfo().getMIsAudioOrPic(),
                            mCurrentMessageInfo.getReplyInfo().getMResType(),
                            mCurrentMessageInfo.getReplyInfo().getMResPath(),
                            mCurrentMessageInfo.getReplyInfo().getMTextContent(),
                            mCurrentMessageInfo.getReplyInfo().getMAtPartList());

                    // 在线程中转发消息
                    MFKJApplication.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the application's executor rather than the main thread. On
                            // success the screen closes. On failure only a toast is shown, so the
                            // screen, choose mode and the picks stay as they were, and another tap
                            // sends again.
                            MethodTaskInterface.getInstance().addChatMsgToMissionList(param, missionList, new ICallbackListener<Integer>() {
                                @Override
                                public void onRespSuccess(@NotNull Integer integer) {
                                    LogEx.d(LOG_TAG, "SUCCESS");

                                    finish();
                                }

                                @Override
                                public void onRespFailed(@NotNull String errMsg) {
                                    WorldToast.getInstance().showToast(errMsg);
                                }
                            });
                        }
                    });
                }
            }
        });

        // for choose
        EventBus.getDefault().register(this);
    }

    /**
     * Both are assigned in initIndicatorView and used afterwards by handleType and onPageSelected.
     */
    private ViewPager viewPager;
    private IndicatorView indicatorView;

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator dot in step with swipes. handleType and initIndicatorView set it
        // directly instead.
        indicatorView.setCurIndicatorIndex(position);
    }

    /**
     * The icon and label of each tab, kept so changeState can recolour them. All are assigned in
     * initIndicatorView.
     */
    private ImageView raiser_my, notebook_img, imp_img, main_img;
    private ImageView sort_1_img, sort_2_img, sort_3_img, sort_4_img;

    private TextView raiser_my_txt, notebook_txt, main_txt;
    private TextView sort_1_txt, sort_2_txt, sort_3_txt, sort_4_txt;
    private TextView imp_txt;

    /**
     * Inflates the two tab pages, routes every tab area to onClick, and keeps each tab's icon and
     * label. It then puts both pages into the ViewPager with an indicator of matching count. Page
     * 0 holds the tabs for states 0 to 3 and page 1 those for states 4 to 7.
     */
    private void initIndicatorView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with a null parent, so each page root's layout_* attributes are not applied to
        // it.
        View view1 = inflater.inflate(com.tordarel.idoto.R.layout.home_setting_in, null);
        View view2 = inflater.inflate(com.tordarel.idoto.R.layout.home_setting_3, null);
        // init
        View number1_layout = view1.findViewById(com.tordarel.idoto.R.id.raiser_my_layout);
        number1_layout.setOnClickListener(this);
        raiser_my = (ImageView) view1.findViewById(com.tordarel.idoto.R.id.raiser_my);
        raiser_my_txt = (TextView) view1.findViewById(com.tordarel.idoto.R.id.raiser_my_txt);
        RelativeLayout rl = (RelativeLayout) view1.findViewById(com.tordarel.idoto.R.id.raiser_my_number_layout);
        // The count badges of the raiser and very-important tabs are hidden on this screen.
        rl.setVisibility(View.INVISIBLE);
        RelativeLayout rl2 = (RelativeLayout) view1.findViewById(com.tordarel.idoto.R.id.very_imp_number_layout);
        rl2.setVisibility(View.INVISIBLE);

        View number2_layout = view1.findViewById(com.tordarel.idoto.R.id.notebook_layout);
        number2_layout.setOnClickListener(this);
        notebook_img = (ImageView) view1.findViewById(com.tordarel.idoto.R.id.notebook_img);
        notebook_txt = (TextView) view1.findViewById(com.tordarel.idoto.R.id.notebook_txt);

        View number3_layout = view1.findViewById(com.tordarel.idoto.R.id.very_imp_layout);
        number3_layout.setOnClickListener(this);
        imp_img = (ImageView) view1.findViewById(com.tordarel.idoto.R.id.imp_img);
        imp_txt = (TextView) view1.findViewById(com.tordarel.idoto.R.id.imp_txt);

        View main_page_layout = view1.findViewById(com.tordarel.idoto.R.id.main_page_layout);
        main_page_layout.setOnClickListener(this);
        main_img = (ImageView) view1.findViewById(com.tordarel.idoto.R.id.main_page);
        main_txt = (TextView) view1.findViewById(com.tordarel.idoto.R.id.main_txt);


        View sort1_layout = view2.findViewById(com.tordarel.idoto.R.id.sort_1_layout);
        sort1_layout.setOnClickListener(this);
        sort_1_img = (ImageView) view2.findViewById(com.tordarel.idoto.R.id.sort_1_img);
        sort_1_txt = (TextView) view2.findViewById(com.tordarel.idoto.R.id.sort_1_txt);

        View sort2_layout = view2.findViewById(com.tordarel.idoto.R.id.sort_2_layout);
        sort2_layout.setOnClickListener(this);
        sort_2_img = (ImageView) view2.findViewById(com.tordarel.idoto.R.id.sort_2_img);
        sort_2_txt = (TextView) view2.findViewById(com.tordarel.idoto.R.id.sort_2_txt);

        View sort3_layout = view2.findViewById(com.tordarel.idoto.R.id.sort_3_layout);
        sort3_layout.setOnClickListener(this);
        sort_3_img = (ImageView) view2.findViewById(com.tordarel.idoto.R.id.sort_3_img);
        sort_3_txt = (TextView) view2.findViewById(com.tordarel.idoto.R.id.sort_3_txt);

        View sort4_layout = view2.findViewById(com.tordarel.idoto.R.id.sort_4_layout);
        sort4_layout.setOnClickListener(this);
        sort_4_img = (ImageView) view2.findViewById(com.tordarel.idoto.R.id.sort_4_img);
        sort_4_txt = (TextView) view2.findViewById(com.tordarel.idoto.R.id.sort_4_txt);


        // init viewpager
        viewPager = (ViewPager) findViewById(com.tordarel.idoto.R.id.viewpager);
        ArrayList<View> list_views = new ArrayList<>();
        list_views.add(view1);
        list_views.add(view2);

        // init indictorView
        indicatorView = (IndicatorView) findViewById(com.tordarel.idoto.R.id.indicatorView);
        // Two pages, so the indicator shows two dots.
        indicatorView.setIndicatorCount(list_views.size());

        // set adapter
        ViewPagerAdapter adapter = new ViewPagerAdapter(list_views);
        // The listener is set before the adapter, and the indicator starts at 0 to match the
        // pager's first page. handleType may move both to page 1 right after.
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        indicatorView.setCurIndicatorIndex(0);
    }

    @Override
    protected void onDestroy() {
        // Ends the subscription made at the end of onCreate, before super.onDestroy, so no
        // NewChooseTask or DelChooseTask event reaches this finished screen.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so mDatas and more_txt change only there. A task whose id is
     * already picked returns before the label update, and a null task leaves mDatas unchanged but
     * still refreshes the count. Example: picks of ids 5, 7 and then 5 again leave two entries and
     * the label at send_str + "(2)".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewChooseTask chooseTask) {
        TaskInfo taskInfo = chooseTask.getInfo();

        if (taskInfo != null) {
            for (TaskInfo taskinfo : mDatas) {
                if (taskinfo.getMTaskId() == taskInfo.getMTaskId()) {
                    return;
                }
            }

            mDatas.add(taskInfo);
        }

        more_txt.setText(getString(com.tordarel.idoto.R.string.send_str) + "(" + mDatas.size() + ")");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelChooseTask delChooseTask) {
        TaskInfo taskInfo = delChooseTask.getInfo();

        if (taskInfo != null) {
            int index = -1;

            for (int i = 0; i < mDatas.size(); i++) {
                TaskInfo taskInfo1 = mDatas.get(i);

                if (taskInfo1.getMTaskId() == taskInfo.getMTaskId()) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                mDatas.remove(index);
            }
        }

        more_txt.setText(getString(com.tordarel.idoto.R.string.send_str) + "(" + mDatas.size() + ")");
    }


    /**
     * Each case acts only when the tapped state differs from the current one. The order is
     * changeState, then the assignment, then jumpToFragment, because changeState needs the old
     * value and jumpToFragment reads the new one. Example: tapping sort_3_layout on state 0 greys
     * the home tab, highlights sort 3, sets state 6 and shows MySort3ChooseFragment.
     */
    @Override
    public void onClick(View view) {
        // 切到不同的页面
        switch (view.getId()) {
            case com.tordarel.idoto.R.id.raiser_my_layout:
                if (mCurrentState != 1) {
                    changeState(mCurrentState, 1);
                    mCurrentState = 1;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.main_page_layout:
                if (mCurrentState != 0) {
                    changeState(mCurrentState, 0);
                    mCurrentState = 0;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.notebook_layout:
                if (mCurrentState != 2) {
                    changeState(mCurrentState, 2);
                    mCurrentState = 2;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.very_imp_layout:
                if (mCurrentState != 3) {
                    changeState(mCurrentState, 3);
                    mCurrentState = 3;
                    jumpToFragment();
                }
                break;
            // This id and the my_over, nor_imp and setting ids map onto states 6, 3, 5 and 7,
            // which other tabs also use. They highlight and show that state's tab and fragment.
            case com.tordarel.idoto.R.id.dup_event_layout:
                if (mCurrentState != 6) {
                    changeState(mCurrentState, 6);
                    mCurrentState = 6;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.my_over_layout:
                if (mCurrentState != 3) {
                    changeState(mCurrentState, 3);
                    mCurrentState = 3;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.nor_imp_layout:
                if (mCurrentState != 5) {
                    changeState(mCurrentState, 5);
                    mCurrentState = 5;
                    jumpToFragment();
                }
                break;
            case R.id.setting_layout:
                if (mCurrentState != 7) {
                    changeState(mCurrentState, 7);
                    mCurrentState = 7;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_1_layout:
                if (mCurrentState != 4) {
                    changeState(mCurrentState, 4);
                    mCurrentState = 4;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_2_layout:
                if (mCurrentState != 5) {
                    changeState(mCurrentState, 5);
                    mCurrentState = 5;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_3_layout:
                if (mCurrentState != 6) {
                    changeState(mCurrentState, 6);
                    mCurrentState = 6;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_4_layout:
                if (mCurrentState != 7) {
                    changeState(mCurrentState, 7);
                    mCurrentState = 7;
                    jumpToFragment();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The type name handleType switches on. It is assigned inside handleType just before it is
     * read.
     */
    private String mType;

    /**
     * 根据事务类型切换到对应的页面
     */
    public void handleType() {
        // 默认显示
        mType = "mainpage";
        LogEx.d(LOG_TAG, "handle Type");

        if (mType == null) {
            finish();
            return;
        }
        // mType is set to "mainpage" just above, so this switch takes the first case: state 0 on
        // pager page 0. The other cases map a type to its state and page: Raiser, NoteBook and
        // Important to 1, 2 and 3 on page 0, and Sort1 to Sort4 to 4 to 7 on page 1.
        switch (mType) {
            case "mainpage":

                // On the first call mCurrentState is already 0, so this is changeState(0, 0): the
                // home tab is reset and then highlighted again.
                changeState(mCurrentState, 0);
                mCurrentState = 0;
                jumpToFragment();

                viewPager.setCurrentItem(0);
                indicatorView.setCurIndicatorIndex(0);

                break;
            case "Raiser":

                changeState(mCurrentState, 1);
                mCurrentState = 1;
                jumpToFragment();

                viewPager.setCurrentItem(0);
                indicatorView.setCurIndicatorIndex(0);

                break;
            case "NoteBook":
                changeState(mCurrentState, 2);
                mCurrentState = 2;
                jumpToFragment();

                viewPager.setCurrentItem(0);
                indicatorView.setCurIndicatorIndex(0);
                break;
            case "Important":

                changeState(mCurrentState, 3);
                mCurrentState = 3;
                jumpToFragment();

                viewPager.setCurrentItem(0);
                indicatorView.setCurIndicatorIndex(0);
                break;
            case "Sort1":

                changeState(mCurrentState, 4);
                mCurrentState = 4;
                jumpToFragment();

                viewPager.setCurrentItem(1);
                indicatorView.setCurIndicatorIndex(1);

                break;
            case "Sort2":
                changeState(mCurrentState, 5);
                mCurrentState = 5;
                jumpToFragment();

                viewPager.setCurrentItem(1);
                indicatorView.setCurIndicatorIndex(1);
                break;
            case "Sort3":
                changeState(mCurrentState, 6);
                mCurrentState = 6;
                jumpToFragment();

                viewPager.setCurrentItem(1);
                indicatorView.setCurIndicatorIndex(1);
                break;
            case "Sort4":
                changeState(mCurrentState, 7);
                mCurrentState = 7;
                jumpToFragment();

                viewPager.setCurrentItem(1);
                indicatorView.setCurIndicatorIndex(1);
                break;
            default:
                break;
        }
    }

    /**
     * Unhighlights the old tab (default icon, text_black_3 label), then highlights the new one
     * (selected icon, colorPrimary label). The reset must come first, because when both states are
     * equal, as in the first handleType call, the reverse order would leave the tab grey. A state
     * outside 0 to 7 matches no case and changes nothing on that side.
     */
    private void changeState(int oldState, int newState) {
        switch (oldState) {
            case 0:
                main_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt);
                main_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 1:
                raiser_my.setImageResource(com.tordarel.idoto.R.drawable.nature_input_start);
                raiser_my_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 2:
                notebook_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_redo);
                notebook_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 3:
                imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_point);
                imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 4:
                sort_1_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_1_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 5:
                sort_2_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_2_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 6:
                sort_3_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_3_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 7:
                sort_4_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_4_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
        }
        switch (newState) {
            case 0:
                main_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt_selected);
                main_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 1:
                raiser_my.setImageResource(com.tordarel.idoto.R.drawable.nature_input_start_selected);
                raiser_my_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 2:
                notebook_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_redo_selected);
                notebook_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 3:
                imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_point_selected);
                imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 4:
                sort_1_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_1_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 5:
                sort_2_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_2_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 6:
                sort_3_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_3_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 7:
                sort_4_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_4_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
        }
    }

    /**
     * 进行fragment的切换
     */
    private void jumpToFragment() {
        // Each state's fragment is created once, cached in its field and reused on later visits.
        // replace removes whatever the container showed, so one fragment is on screen at a time. A
        // state outside 0 to 7 commits an empty transaction.
        fm = getSupportFragmentManager();
        FragmentTransaction bt = fm.beginTransaction();
        switch (mCurrentState) {
            case 0:
                if (homeChooseFragment == null) {
                    homeChooseFragment = new HomeChooseFragment();
                }
                bt.replace(R.id.container, homeChooseFragment);
                break;
            case 1:
                if (myRaiserFragment == null) {
                    myRaiserFragment = new MyRaiserChooseFragment();
                }
                bt.replace(R.id.container, myRaiserFragment);
                break;
            case 2:
                if (mNoteBookFragment == null) {
                    mNoteBookFragment = new MyNoteBookChooseFragment();
                }
                bt.replace(R.id.container, mNoteBookFragment);
                break;
            case 3:
                if (mImportantFragment == null) {
                    mImportantFragment = new MyImportantChooseFragment();
                }
                bt.replace(R.id.container, mImportantFragment);
                break;
            case 4:
                if (mSort1Fragment == null) {
                    mSort1Fragment = new MySort1ChooseFragment();
                }
                bt.replace(R.id.container, mSort1Fragment);
                break;
            case 5:
                if (mSort2Fragment == null) {
                    mSort2Fragment = new MySort2ChooseFragment();
                }
                bt.replace(R.id.container, mSort2Fragment);
                break;
            case 6:
                if (mSort3Fragment == null) {
                    mSort3Fragment = new MySort3ChooseFragment();
                }
                bt.replace(R.id.container, mSort3Fragment);
                break;
            case 7:
                if (mSort4Fragment == null) {
                    mSort4Fragment = new MySort4ChooseFragment();
                }
                bt.replace(R.id.container, mSort4Fragment);
                break;
        }
        // commit schedules the transaction, so the fragment is attached after this method returns
        // rather than during the call.
        bt.commit();
    }

    /**
     * No-op. Only onPageSelected is needed to keep the indicator in step.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Also a no-op, required by ViewPager.OnPageChangeListener.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
