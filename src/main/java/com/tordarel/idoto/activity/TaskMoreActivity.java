/*
 * Shows a three-page swipeable menu of twelve tabs, and each tab puts a newly created fragment
 * into the container. onCreate inflates the pages and binds the tab views in initIndicatorView.
 * handleType then reads the Intent's type string to choose the starting tab and pager page. The
 * selected tab is held in mCurrentState (0–11), and every switch runs the same steps in order:
 * changeState(old, new) swaps the icon and text colour, mCurrentState is assigned, then
 * jumpToFragment reads mCurrentState. Tab taps, an EnterSettingEvent from the EventBus and the
 * bottom close bar are the other ways in.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.tordarel.idoto.fragment.homesetting.ImportantFragment;
import com.tordarel.idoto.fragment.homesetting.MyRaiserFragment;
import com.tordarel.idoto.fragment.homesetting.NorImportantFragment;
import com.tordarel.idoto.fragment.homesetting.NoteBookFragment;
import com.tordarel.idoto.fragment.homesetting.RejectFragment;
import com.tordarel.idoto.fragment.homesetting.RepeatFragment;
import com.tordarel.idoto.fragment.homesetting.SettingFragment;
import com.tordarel.idoto.fragment.homesetting.Sort1Fragment;
import com.tordarel.idoto.fragment.homesetting.Sort2Fragment;
import com.tordarel.idoto.fragment.homesetting.Sort3Fragment;
import com.tordarel.idoto.fragment.homesetting.Sort4Fragment;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.eventbus.EnterSettingEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.view.IndicatorView;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for all twelve tab layouts and as the ViewPager's page listener, so
 * every callback works on the same mCurrentState.
 */
public class TaskMoreActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
    private final String LOG_TAG = "TaskMoreActivity";
    private Activity mActivity;
    private TaskItemInfo taskItemInfo;
    /**
     * Comes from getIntent().getType(), the Intent's MIME-type slot rather than an extra, so
     * callers pick the start tab with setType and a key such as "Sort1".
     */
    private String mType;

    /**
     * Values run 0–11: 4–7 are the second page's tabs (important, not important, duplicate,
     * setting) and 8–11 are the four sort tabs. Starting at 0 means the first changeState call
     * passes 0 as the previous state.
     */
    private int mCurrentState = 0;  //0 表示 RAISER，1表示NOTEBOOK,2表示拒绝，3表示完成

    private FragmentManager fm;

    @Bind(R.id.container)
    public RelativeLayout container;

    /**
     * Each of these holds only the latest instance jumpToFragment built for its tab; a new one
     * replaces it on every switch.
     */
    private RepeatFragment mRepeatFragment;
    private SettingFragment mSettingFragment;
    private CancelOverFragment mCancelOverFragment;
    private RejectFragment mRejectFragment;
    private MyRaiserFragment myRaiserFragment;
    private NoteBookFragment mNoteBookFragment;
    private Sort1Fragment mSort1Fragment;
    private Sort2Fragment mSort2Fragment;
    private Sort3Fragment mSort3Fragment;
    private Sort4Fragment mSort4Fragment;
    private ImportantFragment mImportantFragment;
    private NorImportantFragment mNorImportantFragment;

    //----------第一页---------------------
    private ImageView raiser_my;
    private TextView raiser_my_txt;

    private ImageView notebook_img;
    private TextView notebook_txt;

    private ImageView reject_img;
    private TextView reject_txt;

    private ImageView over_img;
    private TextView over_txt;



    //------------第二页----------------------
    private ImageView imp_img;
    private TextView imp_txt;

    private ImageView nor_imp_img;
    private TextView nor_imp_txt;

    private ImageView dup_event_img;
    private TextView dup_event_txt;

    private ImageView setting_img;
    private TextView setting_txt;




    //-------------第三页----------------------
    private ImageView sort_1_img;
    private TextView sort_1_txt;

    private ImageView sort_2_img;
    private TextView sort_2_txt;

    private ImageView sort_3_img;
    private TextView sort_3_txt;

    private ImageView sort_4_img;
    private TextView sort_4_txt;


    private ViewPager viewPager;

    //底部关闭布局
    private RelativeLayout bottom;

    //指示器
    private IndicatorView indicatorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_task_more);
        // Registration lets onEventMainThread receive EnterSettingEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        mType = getIntent().getType();
        // Must be assigned before initIndicatorView, which builds its LayoutInflater from
        // mActivity.
        mActivity = this;

        // Must run before handleType, because handleType uses viewPager, indicatorView and the tab
        // icon and text fields that this call assigns.
        initIndicatorView();

        initView();
        handleType();
    }

    public void initView(){

        bottom = (RelativeLayout) findViewById(com.tordarel.idoto.R.id.arrow_top_layout);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close bar returns result code 1001 with the extra home=true to the caller
                // and then finishes.
                Intent data = new Intent();
                data.putExtra("home",true);
                setResult(1001,data);
                finish();
            }
        });


    }

    /**
     * Drag progress is ignored; only the settled page matters.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator in step with swipes. Swiping never changes the selected tab or
        // the fragment.
        indicatorView.setCurIndicatorIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //处理不同的跳转标况
    public void handleType(){
        LogEx.d(LOG_TAG , "handle Type");
        // With no type there is no start tab, so the activity finishes. A type that matches no
        // case adds no fragment and leaves mCurrentState at 0.
        if(mType == null){
            finish();
        }else{
            switch (mType){
                case "Raiser" :
                    // Each case runs changeState, assigns the state, commits the fragment, then
                    // moves the pager and indicator to the page holding that tab, which is state /
                    // 4. For example, "Sort3" is state 10, and 10 / 4 = 2, the third page. For
                    // "Raiser", changeState(0, 0) resets tab 0 and then highlights it again.
                    changeState(mCurrentState , 0);
                    mCurrentState = 0;
                    jumpToFragment();
                    // onPageSelected also updates the indicator when the page changes. Setting it
                    // here directly covers the case where the target page is already current.
                    viewPager.setCurrentItem(0);
                    indicatorView.setCurIndicatorIndex(0);

                    break;
                case "NoteBook" :
                    changeState(mCurrentState , 1);
                    mCurrentState = 1;
                    jumpToFragment();
                    viewPager.setCurrentItem(0);
                    indicatorView.setCurIndicatorIndex(0);

                    break;
                case "Reject" :
                    changeState(mCurrentState , 2);
                    mCurrentState = 2;
                    jumpToFragment();
                    viewPager.setCurrentItem(0);
                    indicatorView.setCurIndicatorIndex(0);

                    break;
                case "Over" :
                    changeState(mCurrentState , 3);
                    mCurrentState = 3;
                    jumpToFragment();
                    viewPager.setCurrentItem(0);
                    indicatorView.setCurIndicatorIndex(0);

                    break;
                case "Important" :
                    changeState(mCurrentState , 4);
                    mCurrentState = 4;
                    jumpToFragment();
                    viewPager.setCurrentItem(1);
                    indicatorView.setCurIndicatorIndex(1);

                    break;
                case "NorImportant" :
                    changeState(mCurrentState , 5);
                    mCurrentState = 5;
                    jumpToFragment();
                    viewPager.setCurrentItem(1);
                    indicatorView.setCurIndicatorIndex(1);

                    break;
                case "Duplicate" :
                    changeState(mCurrentState , 6);
                    mCurrentState = 6;
                    jumpToFragment();
                    viewPager.setCurrentItem(1);
                    indicatorView.setCurIndicatorIndex(1);

                    break;
                case "Setting" :
                    changeState(mCurrentState , 7);
                    mCurrentState = 7;
                    jumpToFragment();
                    viewPager.setCurrentItem(1);
                    indicatorView.setCurIndicatorIndex(1);
                    break;
                case "Sort1" :
                    changeState(mCurrentState , 8);
                    mCurrentState = 8;
                    jumpToFragment();
                    viewPager.setCurrentItem(2);
                    indicatorView.setCurIndicatorIndex(2);
                    break;
                case "Sort2" :
                    changeState(mCurrentState , 9);
                    mCurrentState = 9;
                    jumpToFragment();
                    viewPager.setCurrentItem(2);
                    indicatorView.setCurIndicatorIndex(2);
                    break;
                case "Sort3" :
                    changeState(mCurrentState , 10);
                    mCurrentState = 10;
                    jumpToFragment();
                    viewPager.setCurrentItem(2);
                    indicatorView.setCurIndicatorIndex(2);
                    break;
                case "Sort4" :
                    changeState(mCurrentState , 11);
                    mCurrentState = 11;
                    jumpToFragment();
                    viewPager.setCurrentItem(2);
                    indicatorView.setCurIndicatorIndex(2);
                    break;
            }
        }
    }

    private void hideFragment(Fragment fragment, FragmentTransaction ft) {
        if (fragment != null)
            ft.hide(fragment);
    }

    //0表示raiser，1表示notebook,2表示拒绝，3表示完成
    private void changeState(int preState, int afterState) {
        // The first switch restores the previous tab to its plain icon and text_black_3 colour; a
        // preState outside 0–11 changes nothing.
        switch (preState) {
            case 0:
                raiser_my.setImageResource(com.tordarel.idoto.R.drawable.nature_input_start);
                raiser_my_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 1:
                notebook_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt);
                notebook_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 2:
                reject_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_deny);
                reject_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 3:
                over_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_finish);
                over_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 4:
                imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_point);
                imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 5:
                // Uses the same nature_input_txt icon as the notebook tab (state 1).
                nor_imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt);
                nor_imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 6:
                dup_event_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_redo);
                dup_event_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 7:
                setting_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_sys);
                setting_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 8:
                // All four sort tabs share the nature_input_type icon pair, so only the labels set
                // by updateNames tell them apart.
                sort_1_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_1_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 9:
                sort_2_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_2_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 10:
                sort_3_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_3_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
            case 11:
                sort_4_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type);
                sort_4_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
                break;
        }

        // The second switch highlights the new tab with its _selected icon and colorPrimary.
        // Because it runs after the reset, changeState(x, x) still leaves tab x highlighted.
        switch (afterState) {
            case 0:
                raiser_my.setImageResource(com.tordarel.idoto.R.drawable.nature_input_start_selected);
                raiser_my_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 1:
                notebook_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt_selected);
                notebook_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 2:
                reject_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_deny_selected);
                reject_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 3:
                over_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_finish_selected);
                over_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 4:
                imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_point_selected);
                imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 5:
                nor_imp_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_txt_selected);
                nor_imp_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 6:
                dup_event_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_redo_selected);
                dup_event_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 7:
                setting_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_sys_selected);
                setting_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 8:
                sort_1_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_1_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 9:
                sort_2_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_2_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 10:
                sort_3_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_3_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
            case 11:
                sort_4_img.setImageResource(com.tordarel.idoto.R.drawable.nature_input_type_selected);
                sort_4_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
                break;
        }
    }

    //跳转逻辑
    private void jumpToFragment() {

        // Reads mCurrentState, so callers must assign the new state before calling. A new fragment
        // is created every time, and replace removes whatever fragment the container held.
        fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (mCurrentState) {
            case 0:
                myRaiserFragment = new MyRaiserFragment(); //我的讨论
                ft.replace(R.id.container, myRaiserFragment);
                break;
            case 1:
                mNoteBookFragment = new NoteBookFragment(); //我的笔记本
                ft.replace(R.id.container, mNoteBookFragment);
                break;
            case 2:
                mRejectFragment = new RejectFragment(); // 我拒绝的
                ft.replace(R.id.container, mRejectFragment);
                break;
            case 3:
                mCancelOverFragment = new CancelOverFragment(); // 结束讨论
                ft.replace(R.id.container, mCancelOverFragment);
                break;
            case 4:
                mImportantFragment = new ImportantFragment(); // 重要紧急
                ft.replace(R.id.container, mImportantFragment);
                break;
            case 5:
                mNorImportantFragment = new NorImportantFragment(); // 重要不紧急
                ft.replace(R.id.container, mNorImportantFragment);
                break;
            case 6:
                mRepeatFragment = new RepeatFragment(); // 重复事件
                ft.replace(R.id.container, mRepeatFragment);
                break;
            case 7:
                mSettingFragment = new SettingFragment(); //  系统设置
                ft.replace(R.id.container, mSettingFragment);
                break;
            case 8:
                mSort1Fragment = new Sort1Fragment(); //  性质分类1
                ft.replace(R.id.container, mSort1Fragment);
                break;
            case 9:
                mSort2Fragment = new Sort2Fragment(); //  性质分类2
                ft.replace(R.id.container, mSort2Fragment);
                break;
            case 10:
                mSort3Fragment = new Sort3Fragment();//  性质分类3
                ft.replace(R.id.container, mSort3Fragment);
                break;
            case 11:
                mSort4Fragment = new Sort4Fragment(); //  性质分类4
                ft.replace(R.id.container, mSort4Fragment);
                break;
        }
        // commit schedules the transaction rather than running it at once, so the new fragment
        // attaches after this method returns. A state outside 0–11 commits an empty transaction.
        ft.commit();
    }


    @Override
    public void onClick(View view) {
        // Tapping the tab that is already selected does nothing, so its fragment is not rebuilt.
        // Taps never move the pager, because the tapped tab is already on the visible page.
        switch (view.getId()) {
            case com.tordarel.idoto.R.id.raiser_my_layout:
                if (mCurrentState != 0) {
                    changeState(mCurrentState, 0);
                    mCurrentState = 0;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.notebook_layout:
                if (mCurrentState != 1) {
                    changeState(mCurrentState, 1);
                    mCurrentState = 1;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.my_reject_layout:
                if (mCurrentState != 2) {
                    changeState(mCurrentState, 2);
                    mCurrentState = 2;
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

            case com.tordarel.idoto.R.id.very_imp_layout:
                if (mCurrentState != 4) {
                    changeState(mCurrentState, 4);
                    mCurrentState = 4;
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
            case com.tordarel.idoto.R.id.dup_event_layout:
                if (mCurrentState != 6) {
                    changeState(mCurrentState, 6);
                    mCurrentState = 6;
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
                if (mCurrentState != 8) {
                    changeState(mCurrentState, 8);
                    mCurrentState = 8;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_2_layout:
                if (mCurrentState != 9) {
                    changeState(mCurrentState, 9);
                    mCurrentState = 9;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_3_layout:
                if (mCurrentState != 10) {
                    changeState(mCurrentState, 10);
                    mCurrentState = 10;
                    jumpToFragment();
                }
                break;
            case com.tordarel.idoto.R.id.sort_4_layout:
                if (mCurrentState != 11) {
                    changeState(mCurrentState, 11);
                    mCurrentState = 11;
                    jumpToFragment();
                }
                break;
        }
    }

    private void initIndicatorView(){
        //三个界面的View
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // The pages are inflated with no parent and go into viewList in the order first, second,
        // third, which fixes their pager indices at 0, 1 and 2.
        View firstView = inflater.inflate(com.tordarel.idoto.R.layout.home_setting_1, null);
        View secondView = inflater.inflate(com.tordarel.idoto.R.layout.home_setting_2, null);
        View thirdView = inflater.inflate(com.tordarel.idoto.R.layout.home_setting_3, null);


        //第一页
        firstView.findViewById(com.tordarel.idoto.R.id.raiser_my_layout).setOnClickListener(this);
        // For each tab, the outer layout gets the click listener, and the icon and label inside
        // are kept for changeState. The layout ids must match the ones onClick switches on.
        raiser_my = (ImageView) firstView.findViewById(com.tordarel.idoto.R.id.raiser_my);//我的讨论
        raiser_my_txt = (TextView) firstView.findViewById(com.tordarel.idoto.R.id.raiser_my_txt);


        //将无关的红点隐藏掉
        RelativeLayout raiser_my_number_layout = (RelativeLayout) firstView.findViewById(com.tordarel.idoto.R.id.raiser_my_number_layout);
        // INVISIBLE keeps the space the badge takes in the layout, unlike GONE.
        raiser_my_number_layout.setVisibility(View.INVISIBLE);

        // This badge is on the second page, even though it is handled among the first page's
        // views.
        RelativeLayout very_imp_number_layout = (RelativeLayout) secondView.findViewById(com.tordarel.idoto.R.id.very_imp_number_layout);
        very_imp_number_layout.setVisibility(View.INVISIBLE);

        firstView.findViewById(com.tordarel.idoto.R.id.notebook_layout).setOnClickListener(this);
        notebook_img = (ImageView) firstView.findViewById(com.tordarel.idoto.R.id.notebook_img); // 笔记本
        notebook_txt = (TextView) firstView.findViewById(com.tordarel.idoto.R.id.notebook_txt);

        firstView.findViewById(com.tordarel.idoto.R.id.my_reject_layout).setOnClickListener(this);
        reject_img = (ImageView) firstView.findViewById(com.tordarel.idoto.R.id.reject_img); //我拒绝的
        reject_txt = (TextView) firstView.findViewById(com.tordarel.idoto.R.id.reject_txt);

        firstView.findViewById(com.tordarel.idoto.R.id.my_over_layout).setOnClickListener(this);
        over_img = (ImageView) firstView.findViewById(com.tordarel.idoto.R.id.over_img); //  结束讨论
        over_txt = (TextView) firstView.findViewById(com.tordarel.idoto.R.id.over_txt);

        //二页数据
        secondView.findViewById(com.tordarel.idoto.R.id.very_imp_layout).setOnClickListener(this);
        imp_img = (ImageView) secondView.findViewById(com.tordarel.idoto.R.id.imp_img);//重要紧急
        imp_txt = (TextView) secondView.findViewById(com.tordarel.idoto.R.id.imp_txt);


        secondView.findViewById(com.tordarel.idoto.R.id.nor_imp_layout).setOnClickListener(this);
        nor_imp_img = (ImageView) secondView.findViewById(com.tordarel.idoto.R.id.nor_imp_img); //  重要不紧急
        nor_imp_txt = (TextView) secondView.findViewById(com.tordarel.idoto.R.id.nor_imp_txt);


        secondView.findViewById(com.tordarel.idoto.R.id.dup_event_layout).setOnClickListener(this);
        dup_event_img = (ImageView) secondView.findViewById(com.tordarel.idoto.R.id.dup_event_img); //  重复事件
        dup_event_txt = (TextView) secondView.findViewById(com.tordarel.idoto.R.id.dup_event_txt);


        secondView.findViewById(R.id.setting_layout).setOnClickListener(this);
        setting_img = (ImageView) secondView.findViewById(com.tordarel.idoto.R.id.setting_img); //  系统设置
        setting_txt = (TextView) secondView.findViewById(com.tordarel.idoto.R.id.setting_txt);

        //三页数据
        thirdView.findViewById(com.tordarel.idoto.R.id.sort_1_layout).setOnClickListener(this);
        sort_1_img = (ImageView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_1_img); //  性质分类1
        sort_1_txt = (TextView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_1_txt);

        thirdView.findViewById(com.tordarel.idoto.R.id.sort_2_layout).setOnClickListener(this);
        sort_2_img = (ImageView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_2_img); //  性质分类2
        sort_2_txt = (TextView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_2_txt);


        thirdView.findViewById(com.tordarel.idoto.R.id.sort_3_layout).setOnClickListener(this);
        sort_3_img = (ImageView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_3_img); //  性质分类3
        sort_3_txt = (TextView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_3_txt);


        thirdView.findViewById(com.tordarel.idoto.R.id.sort_4_layout).setOnClickListener(this);
        sort_4_img = (ImageView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_4_img); //  性质分类4
        sort_4_txt = (TextView) thirdView.findViewById(com.tordarel.idoto.R.id.sort_4_txt);


        viewPager = (ViewPager) findViewById(com.tordarel.idoto.R.id.viewpager);
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(firstView);
        viewList.add(secondView);
        viewList.add(thirdView);
        indicatorView = (IndicatorView) findViewById(com.tordarel.idoto.R.id.indicatorView);
        // The count comes from the list, so the indicator shows three dots.
        indicatorView.setIndicatorCount(viewList.size());

        ViewPagerAdapter adapter = new ViewPagerAdapter(viewList);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        // Starts on the first dot; handleType moves it later if the start tab is on another page.
        indicatorView.setCurIndicatorIndex(0);
        // Must run last, because it writes into sort_1_txt to sort_4_txt, which are assigned only
        // above.
        updateNames();
    }


    @Override
    protected void onDestroy() {
        // Posts MainPageTypeEvent on the default bus before this activity unregisters.
        EventBus.getDefault().post(new MainPageTypeEvent());
        // The isRegistered check means unregister runs only while this object is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void setTaskItemInfo(TaskItemInfo t) {
        this.taskItemInfo = t;
    }

    public TaskItemInfo getTaskItemInfo() {
        return taskItemInfo;
    }

    public void updateNames(){
        // The labels are read from MFKJApplication each time this runs, so calling it again shows
        // the current names.
        sort_1_txt.setText(MFKJApplication.getSort1Name());
        sort_2_txt.setText(MFKJApplication.getSort2Name());
        sort_3_txt.setText(MFKJApplication.getSort3Name());
        sort_4_txt.setText(MFKJApplication.getSort4Name());

    }

    /**
     * Delivered on the main thread, so the view changes in changeState happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterSettingEvent enterSettingEvent){
        // Switches to the settings tab the same way a tap does, and does nothing if settings is
        // already shown. The pager page is not moved.
        if (mCurrentState != 7) {
            changeState(mCurrentState, 7);
            mCurrentState = 7;
            jumpToFragment();
        }
    }

}
