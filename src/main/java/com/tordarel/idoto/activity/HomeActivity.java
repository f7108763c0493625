/*
 * Runs the main screen: three tab pages (contacts, tasks, schedule) in a pager, a work/rest
 * toggle, QR scanning, hold-to-talk voice input that opens a quick task, and a two-page popup
 * whose items open TaskMoreActivity. Startup is ordered: views are bound, then permissions are
 * requested. Only after the profile fetch succeeds does initView wire the tabs, build the pages,
 * and start either a first sync with a progress dialog or an update check. Background results
 * reach the UI through runOnUiThread, myHandler message codes and EventBus subscriptions. One
 * onClick switch serves the bar and every popup item.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.AtyContainer;
import com.tordarel.idoto.activity.contact.view.DetailContactInfoThree;
import com.tordarel.idoto.activity.qrscan.ScannerActivity;
import com.tordarel.idoto.adapter.ViewPagerAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.data.UpdateInfo;
import com.tordarel.idoto.fragment.ContactFragment;
import com.tordarel.idoto.fragment.NewTaskFragment;
import com.tordarel.idoto.fragment.ScheduleFragment;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.CompanyBaseInfo;
import com.tordarel.idoto.info.CompanyCertInfo;
import com.tordarel.idoto.info.CompanyQRInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactQRInfo;
import com.tordarel.idoto.info.InvoiceInfo;
import com.tordarel.idoto.info.OutContact;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.listener.ILoadProgress;
import com.tordarel.idoto.listener.IUpdateListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.modules.company.detail.CompanyInfoActivity;
import com.tordarel.idoto.modules.floatingview.QuickTaskActivity;
import com.tordarel.idoto.modules.floatingview.VoiceRecognizer;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.receiver.NetworkReceiver;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.BitmapUtil;
import com.tordarel.idoto.utiils.DialogManager;
import com.tordarel.idoto.activity.camera.util.DisplayManager;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.UpdateManager;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.ChatReplyUpdateEvent;
import com.tordarel.idoto.utiils.eventbus.ContactAtMeEvent;
import com.tordarel.idoto.utiils.eventbus.ContactFragmentEvent;
import com.tordarel.idoto.utiils.eventbus.LogOutEvent;
import com.tordarel.idoto.utiils.eventbus.NewFriendsReqEvent;
import com.tordarel.idoto.utiils.eventbus.QRScanResultEvent;
import com.tordarel.idoto.utiils.eventbus.StartRestEvent;
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent;
import com.tordarel.idoto.utiils.eventbus.UpdateUsrInfoEvent;
import com.tordarel.idoto.utiils.permission.PermissionActivity;
import com.tordarel.idoto.utiils.permission.PermissionHelper;
import com.tordarel.idoto.utiils.permission.PermissionListener;
import com.tordarel.idoto.utiils.permission.Permissions;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.AppUpdateProgressDialog;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.CustomMenuKt;
import com.tordarel.idoto.view.IndicatorView;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.NoScrollViewPager;
import com.tordarel.idoto.view.VoiceView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as click listener for the bar views set in initView and for every popup item set in
 * initMorePop, so onClick must cover all their ids. As a page-change listener it is attached only
 * to the popup's inner pager; the main pager gets its own anonymous listener.
 */
public class HomeActivity extends PermissionActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set to this in onCreate. The callbacks and runnables below use it for context, resources,
     * runOnUiThread and starting activities.
     */
    public Activity mActivity;

    @Bind(R.id.tabs_contact)
    public TextView tabs_contact;//联系人tab
    @Bind(R.id.tabs_contact_selected)
    public TextView tabs_contact_selected;//联系人tab-selected
    @Bind(com.tordarel.idotoV2.R.id.contact_layout)
    public RelativeLayout contact_layout;//联系人tab

    @Bind(R.id.tabs_task)
    public TextView tabs_task;//任务tab

    @Bind(R.id.tabs_task_selected)
    public TextView tabs_task_selected;//任务tab-selected
    @Bind(R.id.task_layout)
    public RelativeLayout task_layout;//任务tab

    @Bind(R.id.tabs_date)
    public TextView tabs_date;//日程tab

    @Bind(R.id.tabs_date_selected)
    public TextView tabs_date_selected;//日程tab-selected
    @Bind(R.id.date_layout)
    public RelativeLayout date_layout;//日程tab

    @Bind(R.id.personnal_info)
    public CircleImageViewNormal personnal_info;//个人信息 头像
    @Bind(R.id.personnal_info_layout)
    public RelativeLayout personnal_info_layout;//个人信息

    @Bind(R.id.mViewPager)
    public NoScrollViewPager mViewPager;
    /**
     * Page order is fixed by initView: 0 is contacts, 1 tasks, 2 schedule. Tab clicks, the pager
     * listener, the popup close icon and onActivityResult all rely on these indices, so reordering
     * the list means changing each setCurrentItem call.
     */
    public ArrayList<Fragment> listfragment = new ArrayList<Fragment>();


    @Bind(R.id.wifi_noti)
    public RelativeLayout wifi_noti;//无网络提醒

    @Bind(R.id.scan_btn)
    public ImageView scan_btn;//扫码

    @Bind(R.id.scan_btn_layout)
    public RelativeLayout scan_btn_layout;//扫码

    @Bind(R.id.new_task_layout)
    public RelativeLayout new_task_layout;//新建任务

    @Bind(R.id.start_rest_work_layout)
    public RelativeLayout start_rest_work_layout;//工作 休息

    @Bind(R.id.num_tip)
    public TextView num_tip;//消息数量 tip

    @Bind(R.id.rest_icon)
    public ImageView rest_icon;//工作 休息icon

    @Bind(R.id.rest_txt)
    public TextView rest_txt;//工作 休息

    @Bind(R.id.new_task_icon)
    public ImageView new_task_icon;//新建任务icon

    @Bind(R.id.more_layout)
    public RelativeLayout more_layout;//更多 或者 说明

    public String TAG = "CYS_MainActivity";
    /**
     * what codes handled by myHandler: 100 carries sync progress, 101 signals sync failure, and
     * this 103 only asks for an update check. The first two are written as literals in showDialog.
     */
    private static final int MSG_UPDATE_CHECK = 103;
    /**
     * Registered in onCreate and unregistered in onDestroy. The pair must stay balanced, since
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private NetworkReceiver networkChangeReceiver = new NetworkReceiver();
    /**
     * Follows rest_txt: handleWorkRest sets it true when the label becomes the rest string and
     * false when it becomes the work string.
     */
    private boolean mBeWorking = false;
    /**
     * Request code for every TaskMoreActivity launch from the popup. onActivityResult reacts only
     * to this code.
     */
    private static final int REQUEST_CODE_MORE = 1000;

    /**
     * Window attributes reused to dim the activity while the popup shows (alpha 0.7) and to
     * restore it on dismiss (alpha 1).
     */
    public WindowManager.LayoutParams params;
    /**
     * Null until initMorePop runs at the end of initView. The onClick popup branches check it, but
     * showMorePop uses it directly. showMorePop is reached only through more_layout, whose
     * listener initView sets in the same main-thread pass that then runs initMorePop.
     */
    private PopupWindowFactory mPopFactory;
    @Bind(R.id.icon_layout)
    public RelativeLayout icon_layout;//tips layout

    @Bind(com.tordarel.idotoV2.R.id.noti_icon_contact)
    public ImageView noti_icon_contact;

    @Bind(R.id.explain_layout)
    public RelativeLayout explain_layout;
    /**
     * Labels of the four sort items on the popup's second page. They are filled from
     * MFKJApplication in initMorePop and read again on each showMorePop.
     */
    TextView sort1_txt;
    TextView sort2_txt;
    TextView sort3_txt;
    TextView sort4_txt;

    /**
     * Created only when permissions pass and stays null until then, so the QR handler checks it
     * before showing or dismissing it.
     */
    private Loading_view loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind(this) below, which looks up every @Bind
        // id in it. Any bound field used before bind is null.
        setContentView(R.layout.activity_home);
        // Registered before any async work, so events posted during startup reach the @Subscribe
        // methods. onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mActivity = this;
        AtyContainer.getInstance().addActivity(this);

        DisplayManager.setReferenceMaxWidthHeight(480, 800);
        DisplayManager.updateDisplayInfo(HomeActivity.this);
        ButterKnife.bind(this);

        // Profile loading and initView wait for this callback. On pass, a loading dialog shows and
        // getUserInfo runs on a new thread. On denial only a toast appears and initView is not
        // reached.
        PermissionHelper.requestPermissions(this, Permissions.PERMISSIONS, new PermissionListener() {
            @Override
            public void onPassed() {
                Log.e(TAG, "--------------2  ");
                loading = new Loading_view(mActivity, R.style.CustomDialog);
                loading.show();
                Util.cancleLoading(loading);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // On success the contact is cached in OwnerInfoPreference. initView
                        // touches views, so it is posted with runOnUiThread.
                        MethodInterface.getInstance().getUserInfo(new ICallbackListener<Contact>() {
                            @Override
                            public void onRespSuccess(@NotNull Contact contact) {
                                LogEx.d("MainActivity", contact.toString() + "     " + contact.getMIdCard());
                                OwnerInfoPreference.setmContact(contact);
                                loading.dismiss();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initView();
                                    }
                                });
                            }

                            @Override
                            public void onRespFailed(@NotNull String reason) {
                                // Failure only dismisses the dialog and shows a toast. initView is
                                // not called, so the tab listeners, pages and popup stay unset for
                                // this activity instance.
                                loading.dismiss();
                                Log.e(TAG, "--------------2  " + reason);
                                WorldToast.getInstance().showToast("获取个人信息失败，请检查网络重新登入，谢谢");
                            }
                        });
                    }
                }).start();
            }

            @Override
            public boolean onDenied(boolean userStop) {
                WorldToast.getInstance().showToast("应用需要的权限没有给予，先给予权限才能正常使用！！");
                // After the toast, the default result of PermissionListener is returned.
                return super.onDenied(userStop);
            }
        });

        // NetworkReceiver gets connectivity changes, Wi-Fi network-state changes and Wi-Fi on/off
        // changes.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);

        // Restores the work/rest state. The stored text is the label read before the last toggle,
        // and handleWorkRest toggles it once more. Example: the label shows work and is tapped, so
        // work is stored and rest is shown. Next launch sets work, the toggle shows rest, and the
        // screen matches the one left.
        rest_txt.setText(MFKJApplication.getLastWorkState());
        handleWorkRest();

        // The text and wave views live inside voice_view and are not bound by ButterKnife, so they
        // are looked up here after bind. The wave stays hidden until showVoiceView.
        tv_recognized_content = voice_view.findViewById(com.tordarel.idotoV2.R.id.tv_recognized_content);
        waveLineView = voice_view.findViewById(com.tordarel.idotoV2.R.id.waveLineView);
        waveLineView.setVisibility(View.INVISIBLE);
    }

    /**
     * UpdateManager runs the check and calls back here. The callback compares the installed
     * version code with the fetched one, and shows a dialog only when the fetched info is not null
     * and its version is higher. Example: installed 12 and latest 13 shows the dialog; 13 and 13
     * shows nothing. Confirm passes the latest URL to updateApk; the other button does nothing
     * more.
     */
    private void checkUpdate() {
        UpdateManager.getInstance().checkUpdateAvaible(this, new IUpdateListener() {
            @Override
            public void updateListener() {
                final UpdateInfo latestVersion = UpdateManager.getInstance().getUpdateInfo();
                if (null != latestVersion &&
                        UpdateManager.getInstance().getVersionCode(HomeActivity.this) < latestVersion.getVersion()) {
                    DialogManager.getInstance().showNormalDialog(
                            HomeActivity.this,
                            R.drawable.ic_launcher,
                            R.string.settings_latest_version,
                            R.string.update_app,
                            getResources().getString(R.string.update),
                            getResources().getString(R.string.not_now),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UpdateManager.getInstance().updateApk(HomeActivity.this, latestVersion.getUrl());
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }

            }
        });
    }

    /**
     * Runs after the profile arrives. It wires the bar listeners, shows the cached avatar, builds
     * the three pages and selects the task page. It then either starts the first full sync with a
     * progress dialog or, once the loading flag is set, queues an update check and a sync with no
     * progress listener. A second call would append three more fragments to listfragment.
     */
    public void initView() {
        contact_layout.setOnClickListener(this);
        task_layout.setOnClickListener(this);
        personnal_info.setOnClickListener(this);
        personnal_info_layout.setOnClickListener(this);
        date_layout.setOnClickListener(this);
        scan_btn.setOnClickListener(this);
        scan_btn_layout.setOnClickListener(this);
        new_task_layout.setOnClickListener(this);
        // Holding new_task_layout starts voice recording. Returning true consumes the long press,
        // so releasing the finger does not also fire the click that opens a new task.
        new_task_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startVoiceSubscribe();
                return true;
            }
        });
        // Every finger lift on new_task_layout ends transcription, whether or not recording
        // started. Returning false leaves the event to the normal click and long-click handling.
        new_task_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    VoiceRecognizer.INSTANCE.endTranscribe();
                }
                return false;
            }
        });

        start_rest_work_layout.setOnClickListener(this);
        more_layout.setOnClickListener(this);

        // Reloads the profile from the local database and shows the avatar only when the file at
        // the stored path has content. File.length() returns 0 for a missing file, so a stale path
        // keeps the default image.
        OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo());
        if (null != OwnerInfoPreference.getmContact() && !TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMHeadPath())) {
            String filePath = OwnerInfoPreference.getmContact().getMHeadPath();
            LogEx.d(TAG, "mHeadPath: " +filePath);
            if (!StringUtil.isEmptyString(filePath)) {
                if (new File(filePath).length() > 0) {
                    personnal_info.setImageBitmap(BitmapUtil.convertToBitmap(filePath, 500, 500));

                }
            }
        }

        // Styles the task tab as selected before the adapter is set, matching setCurrentItem(1)
        // below.
        touchTaskFragment();

        ContactFragment contactFragment = new ContactFragment();
        NewTaskFragment taskFragment = new NewTaskFragment();
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        listfragment.add(contactFragment);
        listfragment.add(taskFragment);
        listfragment.add(scheduleFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        myFragmentPagerAdapter fraPageAdapter = new myFragmentPagerAdapter(fragmentManager, listfragment);

        // Keeps the tab styling in step with swipes: each page index styles its own tab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        touchContactFragment();
                        mViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        touchTaskFragment();
                        mViewPager.setCurrentItem(1);
                        break;
                    case 2:
                        touchScheduleFragment();
                        mViewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        mViewPager.setAdapter(fraPageAdapter);
        // There are only three pages, so a limit of 3 keeps every fragment alive and switching
        // tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(1);

        // The loading flag is stored as true only when a sync reports exactly 100 (myHandler case
        // 100). The progress dialog therefore appears on each start until one full sync has
        // finished. Later starts go straight to the update check and an initSync with a null
        // listener.
        if (!MFKJApplication.getLoadingFlag()) {
            showDialog();
        } else {
            Message message_check = myHandler.obtainMessage();
            message_check.what = MSG_UPDATE_CHECK;
            myHandler.sendMessage(message_check);
            MethodInterface.getInstance().initSync(null);
        }
        // Built here so the popup exists by the time more_layout's listener, set above, can fire.
        initMorePop();
        // Posted again now that the pages exist; the first post came from handleWorkRest in
        // onCreate.
        EventBus.getDefault().post(new StartRestEvent());
    }

    /**
     * Holds the text of confirmed sections. speechTemp holds the still-changing text of the
     * current section, and the screen shows both joined. Both are cleared in showVoiceView.
     */
    private StringBuilder speechResult = new StringBuilder();
    private String speechTemp = "";
    /**
     * Set true when transcription starts and false after it ends, each time on the UI thread.
     */
    private boolean isRecording = false;

    /**
     * Connects VoiceRecognizer to the voice panel. Each callback switches to the UI thread before
     * touching views or the speech buffers, so the buffers change only there.
     */
    private void startVoiceSubscribe() {
        VoiceRecognizer.INSTANCE.startWithView(new VoiceRecognizer.VoiceRecognizeView() {
            @Override
            public void onTranscribeStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isRecording = true;
                        showVoiceView();
                    }
                });
            }

            @Override
            public void onTranscribeEnd(@NotNull final String filePath) {
                // Waits 200 ms, then on the UI thread hides the panel and reads the buffers. The
                // joined text and the recording path go to QuickTaskActivity; if there is no text
                // at all, only a toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isRecording = false;
                                hideVoiceView();
                                String content = speechResult.toString() + speechTemp;
                                if (content.length() == 0) {
                                    CustomMenuKt.iToast(HomeActivity.this, "您好像没有说话哦", Toast.LENGTH_SHORT);
                                } else {
                                    Logger.d("end : filePath " + filePath + ", content  " + content);
                                    QuickTaskActivity.startWithVoice(HomeActivity.this, content, filePath);
                                }
                            }
                        });
                    }
                }, 200);
            }

            @Override
            public void onResult(@NotNull final String msg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A partial result replaces the pending section rather than adding to it.
                        // Example: confirmed "buy " plus partial "mil" shows "buy mil", and a
                        // later partial "milk" shows "buy milk".
                        speechTemp = msg;
                        tv_recognized_content.setText(speechResult.toString() + speechTemp);
                    }
                });
            }

            @Override
            public void onSectionConfirm(@NotNull final String msg) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A confirmed section is appended and the pending text cleared, so the
                        // next partial result starts a new section. Example: "buy " plus confirmed
                        // "milk" becomes "buy milk" with nothing pending.
                        speechResult.append(msg);
                        tv_recognized_content.setText(speechResult.toString());
                        speechTemp = "";
                    }
                });

            }

            @Override
            public void onError(@NotNull final String s) {
                // Errors come on the recorder's or the connection's thread, like the others.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomMenuKt.iToast(HomeActivity.this, s, Toast.LENGTH_SHORT);
                    }
                });
            }
        });

    }

    public TextView tv_recognized_content;
    public VoiceView waveLineView;
    @Bind(R.id.layout_voice_view)
    public ConstraintLayout voice_view;

    /**
     * Resets the tip text and both buffers so each recording starts empty, then shows the panel
     * and switches the wave view's status on.
     */
    private void showVoiceView() {
        tv_recognized_content.setText(R.string.voice_reg_tip);
        speechTemp = "";
        speechResult.delete(0, speechResult.length());
        voice_view.setVisibility(View.VISIBLE);
        waveLineView.setVisibility(View.VISIBLE);
        waveLineView.change_Status(true);
    }

    /**
     * Reverse of showVoiceView. The buffers are kept, so onTranscribeEnd can still read them after
     * hiding the panel.
     */
    private void hideVoiceView() {
        waveLineView.setVisibility(View.INVISIBLE);
        waveLineView.change_Status(false);
        voice_view.setVisibility(View.INVISIBLE);
    }

    /**
     * 任务tab点击事件
     */

    public void touchTaskFragment() {

        // Each touch* method restyles all three tabs at once. The chosen tab gets white text and
        // the round_tabs_color background; the others get grey text and unselected backgrounds.
        // The *_selected markers end up hidden in every case.
        tabs_contact.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_contact_selected.setVisibility(View.INVISIBLE);
        contact_layout.setBackgroundResource(R.drawable.round_tabs_bg_unselect);

        tabs_task.setTextColor(mActivity.getResources().getColor(R.color.white));
        tabs_task_selected.setVisibility(View.GONE);
        task_layout.setBackgroundResource(R.drawable.round_tabs_color);

        tabs_date.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_date_selected.setVisibility(View.INVISIBLE);
        date_layout.setBackgroundResource(R.drawable.round_tabs_bg_unselect_right);

    }

    /**
     * 联系人tab点击事件
     */

    public void touchContactFragment() {
        // Only the contacts tab hides the at-me badge and posts ContactFragmentEvent.
        icon_layout.setVisibility(View.GONE);

        tabs_contact.setTextColor(mActivity.getResources().getColor(R.color.white));
        tabs_contact_selected.setVisibility(View.GONE);
        contact_layout.setBackgroundResource(R.drawable.round_tabs_color);

        tabs_task.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_task_selected.setVisibility(View.GONE);
        task_layout.setBackgroundResource(R.drawable.middle_bg_unselected);

        tabs_date.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_date_selected.setVisibility(View.INVISIBLE);
        date_layout.setBackgroundResource(R.drawable.round_tabs_bg_unselect_right);

        EventBus.getDefault().post(new ContactFragmentEvent());


    }

    /**
     * 日程tab点击事件
     */

    public void touchScheduleFragment() {

        // Same pattern with the schedule tab selected. Unlike touchContactFragment, it leaves the
        // badge as it is and posts no event.
        tabs_contact.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_contact_selected.setVisibility(View.GONE);
        contact_layout.setBackgroundResource(R.drawable.round_tabs_bg_unselect);

        tabs_task.setTextColor(mActivity.getResources().getColor(R.color.text_black_3));
        tabs_task_selected.setVisibility(View.GONE);
        task_layout.setBackgroundResource(R.drawable.middle_bg_unselected);

        tabs_date.setTextColor(mActivity.getResources().getColor(R.color.white));
        tabs_date_selected.setVisibility(View.GONE);
        date_layout.setBackgroundResource(R.drawable.round_tabs_color);

    }


    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        // Serves the popup's inner pager (see initMorePop) by moving the dot indicator to the
        // shown page.
        indicatorView.setCurIndicatorIndex(position);
    }

    /**
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    /**
     * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
     *
     * @param listener
     */
    public void registerMyTouchListener(MyTouchListener listener) {
        // Listeners are kept in a list, so a listener registered twice receives each event twice.
        // remove drops one occurrence.
        myTouchListeners.add(listener);
    }

    /**
     * 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
     *
     * @param listener
     */
    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    /**
     * 分发Activity的触摸事件给全部已注册的MyTouchListener
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each registered listener sees every event before normal dispatch but cannot stop it.
        // Only super's return value decides whether the event was handled.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 全局触摸事件监听接口  实现了此接口的Fragment可以获取到Activity分发来的触摸事件
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }

    /**
     * Fragment 适配器
     *
     */
    public class myFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages come from the list given to the constructor, which is listfragment. getItem
         * returns the fragment at that position and getCount returns the list's size.
         */
        private FragmentManager fragmetnmanager;
        private List<Fragment> listfragment;

        public myFragmentPagerAdapter(FragmentManager fm, List<Fragment> listframent) {
            super(fm);
            this.fragmetnmanager = fm;
            this.listfragment = listframent;

        }

        @Override
        public Fragment getItem(int arg0) {
            return listfragment.get(arg0);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogEx.d(TAG, "onResume.\n");

        // Pans the window instead of resizing it when the keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // The avatar is reloaded from the local database on every resume. The memory cache is
        // skipped and the disk cache is off, so Glide reads the file afresh and a new picture
        // saved to the same path appears. A failed load shows R.drawable.boy.
        OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo());
        if (null != OwnerInfoPreference.getmContact() && !TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMHeadPath())) {
            String filePath = OwnerInfoPreference.getmContact().getMHeadPath();
            LogEx.d(TAG, filePath + " 222 ----");
            if (!StringUtil.isEmptyString(filePath)) {
                if (new File(filePath).length() > 0) {
                    Glide.with(this.getApplicationContext())
                            .load(filePath)
                            .apply(RequestOptions.circleCropTransform()
                                    .error(R.drawable.boy)
                                    .skipMemoryCache(true)
                                    .override(500, 500)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(personnal_info);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each popup item opens TaskMoreActivity for a result with REQUEST_CODE_MORE and a type
        // string, then dismisses the popup. Bar items switch tabs or start other screens. Any id
        // not listed does nothing.
        switch (v.getId()) {
            case R.id.input_txt_layout:// 记事本
                Intent inputIntent = new Intent(mActivity, TaskMoreActivity.class);
                inputIntent.setType("NoteBook");
                mActivity.startActivityForResult(inputIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.raiser_my_layout:// 我的任务
                Intent raiserIntent = new Intent(mActivity, TaskMoreActivity.class);
                raiserIntent.setType("Raiser");
                mActivity.startActivityForResult(raiserIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.dup_event_layout:// 重复事件
                Intent dupIntent = new Intent(mActivity, TaskMoreActivity.class);
                dupIntent.setType("Duplicate");
                mActivity.startActivityForResult(dupIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.nor_imp_layout:// 非紧急不重要
                Intent norIntent = new Intent(mActivity, TaskMoreActivity.class);
                norIntent.setType("NorImportant");
                mActivity.startActivityForResult(norIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.my_over_layout:// 过期任务
                Intent overIntent = new Intent(mActivity, TaskMoreActivity.class);
                overIntent.setType("Over");
                mActivity.startActivityForResult(overIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.my_reject_layout:// 拒绝任务
                Intent rejectIntent = new Intent(mActivity, TaskMoreActivity.class);
                rejectIntent.setType("Reject");
                mActivity.startActivityForResult(rejectIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;

            case R.id.sort_1_layout:// 排序1
                Intent sort1Intent = new Intent(mActivity, TaskMoreActivity.class);
                sort1Intent.setType("Sort1");
                mActivity.startActivityForResult(sort1Intent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.sort_2_layout:// 排序2
                Intent sort2Intent = new Intent(mActivity, TaskMoreActivity.class);
                sort2Intent.setType("Sort2");
                mActivity.startActivityForResult(sort2Intent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.sort_3_layout:// 排序3
                Intent sort3Intent = new Intent(mActivity, TaskMoreActivity.class);
                sort3Intent.setType("Sort3");
                mActivity.startActivityForResult(sort3Intent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.sort_4_layout:// 排序4
                Intent sort4Intent = new Intent(mActivity, TaskMoreActivity.class);
                sort4Intent.setType("Sort4");
                mActivity.startActivityForResult(sort4Intent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            case R.id.very_imp_layout:// 紧急重要
                Intent intent = new Intent(mActivity, TaskMoreActivity.class);
                intent.setType("Important");
                mActivity.startActivityForResult(intent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            // Each tab click styles its tab and moves the pager. setCurrentItem also fires the
            // pager listener when the page changes, and that listener styles the same tab again.
            case com.tordarel.idotoV2.R.id.contact_layout:// 联系人
                touchContactFragment();
                mViewPager.setCurrentItem(0);
                break;
            case R.id.task_layout:// 任务
                touchTaskFragment();
                mViewPager.setCurrentItem(1);
                break;
            case R.id.scan_btn:
            case R.id.scan_btn_layout:
                // The scan icon and its surrounding layout both open the scanner.
                ScannerActivity.Companion.actionStart(mActivity);
                break;
            case R.id.new_task_layout:
                NewTaskHost.INSTANCE.startNewTask(mActivity);
                break;
            case R.id.personnal_info:
            case R.id.personnal_info_layout:
                // With no cached profile or no phone number in it, the profile is fetched again first.
                // If that fails, the user is sent to login and this activity finishes.
                if (null == OwnerInfoPreference.getmContact() || TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMPhone())) {
                    // getUserInfo is started here from the click; its success path opens the
                    // personal center and clears the new-friends dot on the UI thread.
                    MethodInterface.getInstance().getUserInfo(new ICallbackListener<Contact>() {
                        @Override
                        public void onRespSuccess(@NotNull Contact contact) {
                            LogEx.d("MainActivity", contact.toString() + "     " + contact.getMIdCard());
                            OwnerInfoPreference.setmContact(contact);
                            PersonalCenter.Companion.actionStart(mActivity);
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    noti_icon_contact.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onRespFailed(@NotNull String reason) {
                            WorldToast.getInstance().showToast("请手机号登入先！！");
                            LogEx.d(TAG, "login plz");
                            LoginActivity.Companion.actionStart(mActivity);
                            finish();
                        }
                    });
                } else {
                    // A cached phone number opens the personal center at once and hides the dot
                    // that NewFriendsReqEvent shows.
                    PersonalCenter.Companion.actionStart(mActivity);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noti_icon_contact.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case R.id.start_rest_work_layout:
                handleWorkRest();
                break;
            case R.id.more_layout:
                showMorePop();
                break;
            case R.id.date_layout:// 日程表
                touchScheduleFragment();
                mViewPager.setCurrentItem(2);
                break;
            case com.tordarel.idotoV2.R.id.setting_layout:// 设置
                Intent setIntent = new Intent(mActivity, TaskMoreActivity.class);
                setIntent.setType("Setting");
                mActivity.startActivityForResult(setIntent, REQUEST_CODE_MORE);
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a REQUEST_CODE_MORE result with data whose "home" extra is true returns to the task
        // page. A missing extra counts as false, and a result with no Intent is ignored.
        if (null != data) {
            if (requestCode == REQUEST_CODE_MORE) {
                boolean gotoHome = data.getBooleanExtra("home", false);
                if (gotoHome) {
                    touchTaskFragment();
                    mViewPager.setCurrentItem(1);
                }
            }
        }

    }

    /**
     * Toggles based on the current label. If it shows the rest string, it switches to the work
     * label (mBeWorking false), shows explain_layout and hides more_layout. Otherwise it switches
     * to the rest label (mBeWorking true), shows more_layout and hides explain_layout. Icons and
     * text color follow the new state.
     */
    private void handleWorkRest() {
        LogEx.d(TAG, "handleWorkRest");

        String cmd = rest_txt.getText().toString();

        if (cmd.equalsIgnoreCase(mActivity.getString(R.string.rest))) {
            mBeWorking = false;
            rest_txt.setText(mActivity.getString(R.string.work));
            rest_txt.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
            rest_icon.setImageResource(R.drawable.index_start_orange);
            new_task_icon.setImageResource(R.drawable.main_add_gray);


            explain_layout.setVisibility(View.VISIBLE);
            more_layout.setVisibility(View.GONE);

        } else {
            mBeWorking = true;
            rest_txt.setText(mActivity.getString(R.string.rest));
            rest_txt.setTextColor(mActivity.getResources().getColor(R.color.text_black_9));
            rest_icon.setImageResource(R.drawable.index_rest_gray);
            new_task_icon.setImageResource(R.drawable.main_add_orange);

            more_layout.setVisibility(View.VISIBLE);
            explain_layout.setVisibility(View.GONE);

            // This branch also sets the new-task click listener. That matters because onCreate
            // calls this method before initView has set it.
            new_task_layout.setOnClickListener(this);
        }

        // Tells subscribers the state changed; the new value is not carried in the event.
        EventBus.getDefault().post(new StartRestEvent());


        // Stores the label read before the toggle, not the new one. onCreate relies on this by
        // toggling the restored text once.
        MFKJApplication.storeLastWorkState(cmd);
    }

    @Override
    protected void onDestroy() {
        // Broadcasts "action.exit" to any receiver listening for it. It then removes this activity
        // from AtyContainer and undoes the EventBus and network receiver registrations made in
        // onCreate.
        super.onDestroy();
        Intent intent = new Intent();
        intent.setAction("action.exit");
        mActivity.sendBroadcast(intent);
        AtyContainer.getInstance().removeActivity(this);

        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkChangeReceiver);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QRScanResultEvent event) {
        String result = event.getmResult();
        // The scanned text must split on '|' into exactly three parts: type, token and ticket.
        // Only the ticket is sent. Example: "0|a|b" sends ticket b to checkContactQR. String.split
        // drops trailing empty parts, so "0|a|" yields two parts and is rejected with a toast.
        String res[] = result.split("\\|");
        //0-ContactQR  1-CompanyQR

        if (res.length != 3) {
            WorldToast.getInstance().showToast("二维码格式不对 " + result);
            return;
        }
        Log.e(TAG, "-receiver- QR -   " + result + "   res len " + res.length + "    --  " + res[0] + "  " + res[1]);

        // 扫描到二维码，接下来调用接口，解析二维码
        if (null != loading && !loading.isShowing()) {
            // The dialog opens only if loading exists, which needs permissions to have passed.
            loading.show();
        }

        String QRType = res[0];
        String QRToken = res[1];
        String QRTicket = res[2];

        // Type "0" checks a contact code; any other type, including unexpected ones, goes to the
        // company check.
        if (res[0].equalsIgnoreCase("0")) {
            // contact
            MethodInterface.getInstance().checkContactQR(QRTicket, new ICallbackListener<ContactQRInfo>() {
                @Override
                public void onRespSuccess(@NotNull ContactQRInfo objs) {
                    // The dialog is closed first on every success path, before the flag is read.
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }

                    // Flag 1 opens the contact detail screen, and flags 2 to 5 each show a
                    // message. Any other flag shows nothing after the dialog closes.
                    if (objs.getMFlag() == 1) {
                        // info返回成功，构造成ContactInfo，到DetailContactInfo页面显示
                        Contact contactInfo = new Contact(
                                objs.getMUserId(),
                                (objs.getMUserName() == null ? "" : objs.getMUserName()),

                                (objs.getMUserName() == null ? "" : objs.getMUserName()),
                                (byte) objs.getMGender(),

                                objs.getMBirth() == null ? "" : objs.getMBirth(),
                                0, "", "", objs.getMAddr() == null ? "" : objs.getMAddr(),
                                "",
                                "",
                                new ArrayList<>(),
                                0,
                                objs.getMHead() == null ? "" : objs.getMHead(),
                                "",
                                "");

                        // The Contact is built from the QR answer, with nulls turned into empty
                        // strings and the user name filling two fields. The ticket is passed along
                        // to the detail screen.
                        DetailContactInfoThree.actionStart(HomeActivity.this.mActivity, contactInfo, QRTicket);
                    } else if (objs.getMFlag() == 2) {
                        // invalid qrcode
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_expired));

                    } else if (objs.getMFlag() == 3) {
                        // contact not allow to add

                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_not_allowed));

                    } else if (objs.getMFlag() == 4) {
                        //already added
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.already_add));
                    } else if (objs.getMFlag() == 5) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.contact_not_exist));
                    }

                }

                @Override
                public void onRespFailed(@NotNull String reason) {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    Logger.w("check contact qr code failed >> reason: " + reason);
                    WorldToast.getInstance().showToast("二维码无效或者已经过期");
                }
            });
        } else {
            MethodInterface.getInstance().checkCompanyQR(QRTicket, new ICallbackListener<CompanyQRInfo>() {
                @Override
                public void onRespSuccess(@NotNull final CompanyQRInfo companyQRInfo) {

                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }

                    // Flag 1 needs a second request, for certification data, before
                    // CompanyInfoActivity can open. Flags 2 to 4 only show a message, and other
                    // flags show nothing.
                    if (companyQRInfo.getMFlag() == 1) {
                        // info返回成功，构造成CompInfo，到CompanyInfoActivity页面显示

                        MethodInterface.getInstance().getCompanyCertificationInfo(companyQRInfo.getMCompanyId(), new ICallbackListener<CompanyCertInfo>() {
                            @Override
                            public void onRespSuccess(@NotNull CompanyCertInfo companyCert) {
                                String city = companyQRInfo.getMCity();
                                String addr = companyQRInfo.getMAddr();
                                String name = companyQRInfo.getMCompanyName();
                                String shortName = companyQRInfo.getMShort();
                                String head = companyQRInfo.getMHead() == null ? "" : companyQRInfo.getMHead();
                                String companyId = String.valueOf(companyQRInfo.getMCompanyId());
                                String companyName = name == null ? "" : name;

                                int companyId2 = companyQRInfo.getMCompanyId();
                                String shortName2 = shortName == null ? "" : shortName;
                                // Fields the QR answer does not carry are filled with empty
                                // strings, empty collections and -1, so the company screen
                                // receives a partial CompInfo.
                                CompanyBaseInfo companyBaseInfo = new CompanyBaseInfo(companyId2, "", shortName2, "", "", "", "", "", "", -1, -1);
                                ArrayList<InvoiceInfo> invoiceList = new ArrayList<>();
                                ArrayList<OutContact> list_out = new ArrayList<>();
                                ArrayList<String> departments = new ArrayList<>();
                                ArrayList<String> posts = new ArrayList<>();
                                ArrayList<String> users_owner = new ArrayList<>();
                                HashMap<Integer, String> banlance = new HashMap<>(1);

                                CompInfo companyinfo = new CompInfo(companyId, companyName, companyBaseInfo, companyCert, (byte) -1, (byte) -1, invoiceList, list_out, departments, posts, users_owner, head, -1, banlance);

                                Intent intent = new Intent(mActivity, CompanyInfoActivity.class);
                                // The company screen reads this object under the key
                                // "companyInfo".
                                intent.putExtra("companyInfo", companyinfo);
                                startActivity(intent);
                            }

                            @Override
                            public void onRespFailed(@NotNull String reason) {
                                Logger.w("get company certification failed >> reason: " + reason);
                                WorldToast.getInstance().showToast("获取企业信息失败，请检查网络");
                            }
                        });

                    } else if (companyQRInfo.getMFlag() == 2) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        // invalid companyQRInfo
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.qr_code_expired));
                    } else if (companyQRInfo.getMFlag() == 3) {
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        // companyQRInfo not exists
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.company_not_exist));
                    } else if (companyQRInfo.getMFlag() == 4) {
                        // already in companyQRInfo
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        WorldToast.getInstance().showToast(MFKJApplication.getStringTxt(R.string.has_in_company));
                    }

                }

                @Override
                public void onRespFailed(@NotNull String reason) {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    Logger.w("check company qr code failed >> reason: " + reason);
                    WorldToast.getInstance().showToast("二维码无效或者已经过期");
                }
            });
        }

    }

    private AppUpdateProgressDialog dialog;

    /**
     * Shows the sync progress dialog and runs initSync on a new thread. Progress reports become
     * what=100 messages and a failure becomes what=101. myHandler applies them to the dialog on
     * the main thread, and only an exact 100 closes it as finished.
     */
    private void showDialog() {

        dialog = new AppUpdateProgressDialog(HomeActivity.this);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first back press is consumed with a toast, so the dialog stays open while
                // the sync runs.
                if (keyCode == KeyEvent.KEYCODE_BACK &&
                        event.getRepeatCount() == 0) {
                    Toast.makeText(mActivity, "正在下载请稍后", Toast.LENGTH_SHORT).show();
                    return true; // 返回true表示处理完按键事件,不要再传播事件了
                } else {
                    return false; // 默认返回 false
                }
            }
        });
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                MethodInterface.getInstance().initSync(new ILoadProgress() {
                    @Override
                    public void onProgress(int progress) {
                        Log.d(IDTConstants.PRE_TAG + TAG, "progress: " + progress);
                        try {
                            Message message = myHandler.obtainMessage();
                            message.what = 100;
                            // Values above 100 are shown as 99, so only an exact 100 marks
                            // completion: 45 stays 45, 100 stays 100, and 120 becomes 99.
                            message.obj = (progress > 99 && progress != 100 ? 99 : progress);
                            myHandler.sendMessage(message);
                            // Sleeps 10 ms on the reporting thread after each progress message.
                            Thread.sleep(10);
                        } catch (InterruptedException exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        Message message = myHandler.obtainMessage();
                        message.what = 101;
                        myHandler.sendMessage(message);
                    }
                });

            }
        }).start();


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateContactItemHeadEvent event) {
        LogEx.d("BaseActivity", "--- UpdateContactItemHeadEvent");
        OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo());
        // Only an event for the owner's own user id reloads the avatar; the ids are compared as
        // text, ignoring case. Head updates for other users are ignored here.
        if (null != OwnerInfoPreference.getmContact() && event.getmUserId().equalsIgnoreCase(OwnerInfoPreference.getmContact().getMUserId() + "")) {
            if (null != OwnerInfoPreference.getmContact() && !TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMHeadPath())) {
                String filePath = OwnerInfoPreference.getmContact().getMHeadPath();
                LogEx.d(TAG, filePath + " ---- onEventMainThread");
                if (!StringUtil.isEmptyString(filePath)) {
                    if (new File(filePath).length() > 0) {
                        Glide.with(this.getApplicationContext())
                                .load(filePath)
                                .apply(RequestOptions.circleCropTransform()
                                        .error(R.drawable.boy)
                                        .skipMemoryCache(true)
                                        .override(500, 500)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                                .into(personnal_info);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUsrInfoEvent event) {
        LogEx.d("BaseActivity", "--- UpdateUsrInfoEvent");
        // Any user-info change reloads the avatar, in the same way as onResume.
        OwnerInfoPreference.setmContact(MfPersist.getInstance().queryLocalUserInfo());
        if (null != OwnerInfoPreference.getmContact() && !TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMHeadPath())) {
            String filePath = OwnerInfoPreference.getmContact().getMHeadPath();
            LogEx.d(TAG, filePath + "  ----");
            if (!StringUtil.isEmptyString(filePath)) {
                if (new File(filePath).length() > 0) {
                    Glide.with(this.getApplicationContext())
                            .load(filePath)
                            .apply(RequestOptions.circleCropTransform()
                                    .error(R.drawable.boy)
                                    .skipMemoryCache(true)
                                    .override(500, 500)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                            .into(personnal_info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogOutEvent event) {
        LogEx.d("BaseActivity", "--- Logout");
        // Logout ends this screen and then the whole process.
        finish();
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewFriendsReqEvent event) {
        LogEx.d("NewFriendsReqEvent", "--- NewFriendsReqEvent");
        // Shows the new-friends dot; opening the personal center hides it again.
        noti_icon_contact.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatReplyUpdateEvent event) {
        LogEx.d("BaseActivity", "--- ChatReplyUpdateEvent");
        event.getReplyInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactAtMeEvent event) {
        // The badge text caps at nine: 3 shows "3" and 12 shows "9+". Zero or a negative count
        // hides the badge.
        int at_me_count = event.getAtMeNum();
        if (at_me_count > 0) {
            if (at_me_count <= 9) {
                num_tip.setText("" + at_me_count);
            } else {
                num_tip.setText("9+");
            }
            icon_layout.setVisibility(View.VISIBLE);
        } else {
            icon_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the label shows the rest string, which is the state in which
     * handleWorkRest set mBeWorking to true.
     */
    public boolean getIsWork() {
        String cmd = rest_txt.getText().toString();
        if (cmd.equalsIgnoreCase(mActivity.getString(R.string.rest))) {
            return true;
        }
        return false;
    }

    /**
     * Inner pager of the more popup, with two pages. It is set in initMorePop and reset to page 0
     * by showMorePop.
     */
    ViewPager viewPager;
    private IndicatorView indicatorView;

    private void initMorePop() {
        // Builds the popup once. Page v1 holds the task items and settings, and page v2 the four
        // sort items; both are paged inside the popup with a dot indicator. Every item uses this
        // activity's onClick, so a new item also needs a case there.
        View contentView = View.inflate(mActivity, R.layout.pop_more_click, null);
        mPopFactory = new PopupWindowFactory(mActivity, contentView);

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View v1 = inflater.inflate(R.layout.home_mort_choice_1, null);
        View v2 = inflater.inflate(R.layout.home_mort_choice_2, null);

        viewPager = contentView.findViewById(R.id.viewpager);
        RelativeLayout raiser_my_layout = (RelativeLayout) v1.findViewById(R.id.raiser_my_layout);
        View close_layout = contentView.findViewById(R.id.more_icon);
        // The close icon dismisses the popup and returns to the task page.
        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopFactory != null) {
                    mPopFactory.dismiss();
                    touchTaskFragment();
                    mViewPager.setCurrentItem(1);
                }
            }
        });
        // 默认为透明
        RelativeLayout raiser_my_number_layout = (RelativeLayout) v1.findViewById(R.id.raiser_my_number_layout);
        // The count areas of two items start invisible, and nothing in this class shows them.
        raiser_my_number_layout.setVisibility(View.INVISIBLE);

        raiser_my_layout.setOnClickListener(this);// 我的任务
        RelativeLayout input_txt_layout = (RelativeLayout) v1.findViewById(R.id.input_txt_layout);
        input_txt_layout.setOnClickListener(this);// 记事本
        RelativeLayout my_reject_layout = (RelativeLayout) v1.findViewById(R.id.my_reject_layout);
        my_reject_layout.setOnClickListener(this);// 拒绝任务
        RelativeLayout my_over_layout = (RelativeLayout) v1.findViewById(R.id.my_over_layout);
        my_over_layout.setOnClickListener(this);// 过期任务
        RelativeLayout very_imp_layout = (RelativeLayout) v1.findViewById(R.id.very_imp_layout);
        // 默认为透明
        RelativeLayout very_imp_number_layout = (RelativeLayout) v1.findViewById(R.id.very_imp_number_layout);
        very_imp_number_layout.setVisibility(View.INVISIBLE);
        very_imp_layout.setOnClickListener(this);// 立即解决
        RelativeLayout nor_imp_layout = (RelativeLayout) v1.findViewById(R.id.nor_imp_layout);
        nor_imp_layout.setOnClickListener(this);// 优先解决
        RelativeLayout dup_event_layout = (RelativeLayout) v1.findViewById(R.id.dup_event_layout);
        dup_event_layout.setOnClickListener(this);// 待定
        RelativeLayout setting_layout = (RelativeLayout) v1.findViewById(com.tordarel.idotoV2.R.id.setting_layout);
        setting_layout.setOnClickListener(this);

        RelativeLayout sort_1_layout = (RelativeLayout) v2.findViewById(R.id.sort_1_layout);
        RelativeLayout sort_2_layout = (RelativeLayout) v2.findViewById(R.id.sort_2_layout);
        RelativeLayout sort_3_layout = (RelativeLayout) v2.findViewById(R.id.sort_3_layout);
        RelativeLayout sort_4_layout = (RelativeLayout) v2.findViewById(R.id.sort_4_layout);
        sort_1_layout.setOnClickListener(this);
        sort_2_layout.setOnClickListener(this);
        sort_3_layout.setOnClickListener(this);
        sort_4_layout.setOnClickListener(this);

        ArrayList<View> viewGroup = new ArrayList<>();
        viewGroup.add(v1);
        viewGroup.add(v2);

        indicatorView = contentView.findViewById(R.id.indicatorView);
        // One dot per page, so two here. The index starts at 0 and follows the inner pager through
        // onPageSelected.
        indicatorView.setIndicatorCount(viewGroup.size());

        ViewPagerAdapter adapter = new ViewPagerAdapter(viewGroup);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        indicatorView.setCurIndicatorIndex(0);

        sort1_txt = (TextView) v2.findViewById(R.id.sort_1_txt);
        sort2_txt = (TextView) v2.findViewById(R.id.sort_2_txt);
        sort3_txt = (TextView) v2.findViewById(R.id.sort_3_txt);
        sort4_txt = (TextView) v2.findViewById(R.id.sort_4_txt);

        // This runs on the UI thread, so runOnUiThread executes the runnable immediately rather
        // than later.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sort1_txt.setText(MFKJApplication.getSort1Name());
                sort2_txt.setText(MFKJApplication.getSort2Name());
                sort3_txt.setText(MFKJApplication.getSort3Name());
                sort4_txt.setText(MFKJApplication.getSort4Name());
            }
        });
    }

    private void showMorePop() {

        // The sort labels are read again each time the popup opens. Called from a click on the UI
        // thread, these runnables run at once and in order.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sort1_txt.setText(MFKJApplication.getSort1Name());
                sort2_txt.setText(MFKJApplication.getSort2Name());
                sort3_txt.setText(MFKJApplication.getSort3Name());
                sort4_txt.setText(MFKJApplication.getSort4Name());
            }
        });

        // 使透明背景
        ColorDrawable dw = new ColorDrawable(0x0bffffff);
        mPopFactory.getPopupWindow().setBackgroundDrawable(dw);
        params = mActivity.getWindow().getAttributes();
        // Dims the activity to 70% while the popup is open; onDismiss below sets alpha back to 1.
        params.alpha = 0.7f;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each opening starts on the first page, with the indicator on its first dot.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                if (indicatorView != null) {
                    indicatorView.setCurIndicatorIndex(0);
                }

            }
        });

        mActivity.getWindow().setAttributes(params);
        mPopFactory.getPopupWindow().setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Width is 95% of the screen: on a 1080-pixel display, 1080 * 19 / 20 = 1026. The
        // multiplication comes first, so the integer division does not round 19 / 20 down to 0.
        mPopFactory.getPopupWindow().setWidth(getResources().getDisplayMetrics().widthPixels * 19 / 20);

        mPopFactory.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 恢复透明度
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1f;
                mActivity.getWindow().setAttributes(params);

            }
        });
        // Anchored to new_task_layout's window, centred horizontally at the bottom, with a 15 dp
        // offset converted to pixels.
        mPopFactory.showAtLocation(mActivity.findViewById(R.id.new_task_layout), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, Util.dp2px(mActivity, 15));
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its pages stay as they were.
        moveTaskToBack(true);
    }

    private void clear() {
    }

    private TaskItemInfo taskItemInfo;

    /**
     * Holds a task set by other code; this class only stores and returns it.
     */
    public void setTaskItemInfo(TaskItemInfo taskItemInfo) {
        this.taskItemInfo = taskItemInfo;
    }

    public TaskItemInfo getTaskItemInfo() {
        return taskItemInfo;
    }

    private int mMaxProgress = 100;

    /**
     * callback handler
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is created with no arguments during construction on the main thread, so
            // messages run there. 100 updates the dialog; at exactly 100 it also stores the
            // loading flag, closes the dialog, checks for updates and shows a toast. 101 closes
            // the dialog, checks for updates and reports failure. 103 only checks for updates.
            // Cases 100 and 101 need the dialog from showDialog.
            switch (msg.what) {

                case 100:
                    int progress = (int) (msg.obj);
                    dialog.setProgress(progress);
                    if (100 == progress) {
                        MFKJApplication.storeLoadingFlag(true);
                        dialog.dismiss();
                        checkUpdate();
                        WorldToast.getInstance().showToast("数据加载完成");
                    }
                    break;
                case 101:
                    dialog.dismiss();
                    checkUpdate();
                    WorldToast.getInstance().showToast("数据加载失败");
                    break;

                case MSG_UPDATE_CHECK:
                    checkUpdate();
                    break;
                default:

            }
        }
    };

}
