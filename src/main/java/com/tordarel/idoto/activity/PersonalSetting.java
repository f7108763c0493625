/*
 * Settings screen that routes taps to other screens and runs logout. onCreate binds the views,
 * then initActionBar makes both back views close the screen, setOnClick routes five views to the
 * onClick switch, and bindView attaches listeners to the two switches. onClick opens personal
 * information, the about screen or a real-name screen chosen from the stored owner state, or logs
 * out through MethodInterface. The activity adds itself to AtyContainer on creation and removes
 * itself on destroy.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.AtyContainer;
import com.tordarel.idoto.activity.realname.FaceRecognition;
import com.tordarel.idoto.activity.realname.RealNamed;
import com.tordarel.idoto.activity.realname.StartRealName;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.modules.login.view.LoginActivity;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.Loading_view;

import org.jetbrains.annotations.NotNull;

/**
 * 个人设置界面
 */
public class PersonalSetting extends AppCompatActivity implements View.OnClickListener {
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idotoV2.R.id.back)
    public ImageView back;
    @Bind(R.id.personal_info_layout)
    public RelativeLayout personal_info_layout;
    @Bind(R.id.realname_layout)
    public RelativeLayout realname_layout;
    @Bind(R.id.aboutlayout)
    public RelativeLayout aboutlayout;
    @Bind(R.id.clearlayout)
    public RelativeLayout clearlayout;
    @Bind(R.id.logout_btn)
    public Button logout_btn;
    /**
     * Set to this activity in onCreate and passed as the context for the screens and loading view
     * started from onClick and its logout callback.
     */
    public Activity mActivity;
    @Bind(R.id.tips_switch)
    public Switch tips_switch;
    @Bind(R.id.voice_switch)
    public Switch voice_switch;
    private Context context;

    /**
     * ButterKnife.bind must follow setContentView and precede the three setup calls, which all use
     * bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.personal_setting);
        ButterKnife.bind(this);
        mActivity = this;
        AtyContainer.getInstance().addActivity(this);
        initActionBar();
        setOnClick();
        bindView();
        context = getApplicationContext();
    }

    public void bindView() {
        //当Switch按钮与状态发生改变时，触发该方法。
        tips_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        voice_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * 初始化标题栏
     */
    protected void initActionBar() {
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Only these five views use this activity as listener; the back views get their own listeners
     * in initActionBar.
     */
    protected void setOnClick() {
        personal_info_layout.setOnClickListener(this);
        realname_layout.setOnClickListener(this);
        aboutlayout.setOnClickListener(this);
        clearlayout.setOnClickListener(this);
        logout_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.tordarel.idotoV2.R.id.back:
                finish();
                break;
            case R.id.personal_info_layout: //个人信息设置
                PersonalInformation.actionStart(mActivity);
                break;
            case R.id.realname_layout://实名认证
                // A stored state other than 1 leads to FaceRecognition when getAlreadyIDcard is
                // true, otherwise to StartRealName; state 1 leads to RealNamed.
                if (OwnerInfoPreference.getmContact().getMState() != 1) {
                    if (OwnerInfoPreference.getAlreadyIDcard()) {
                        FaceRecognition.actionStart(mActivity);
                    } else {
                        StartRealName.Companion.actionStart(mActivity);
                    }
                } else {
                    RealNamed.actionStart(mActivity);
                }
                break;
            case R.id.logout_btn://退出登录
                // Shows a loading view, then calls logout with a callback; both outcomes close the
                // loading view if it is still showing.
                final Loading_view mLoading_View = new Loading_view(mActivity);
                mLoading_View.setTitle("logout");
                mLoading_View.show();
                MethodInterface.getInstance().logout(new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer integer) {
                        if(mLoading_View!=null&&mLoading_View.isShowing()){
                            mLoading_View.dismiss();
                        }
                        // On success the login screen is started before finishAllActivity runs on
                        // the container, which holds this activity since onCreate.
                        LoginActivity.Companion.actionStart(mActivity);
                        AtyContainer.getInstance().finishAllActivity();
                    }

                    @Override
                    public void onRespFailed(@NotNull String msg) {
                        if(mLoading_View!=null&&mLoading_View.isShowing()){
                            mLoading_View.dismiss();
                        }
                        // On failure only a toast is shown and the user stays on this screen.
                        WorldToast.getInstance().showToast("log out failed");
                    }
                });
                break;
            case R.id.aboutlayout:
                Abuout.actionStart(mActivity);
                break;
            case R.id.clearlayout:
                break;
        }
    }

    /**
     * Starts this screen from the given context with an explicit intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PersonalSetting.class);
        context.startActivity(intent);
    }

    /**
     * Removes this activity from AtyContainer before the superclass tears it down.
     */
    @Override
    protected void onDestroy() {
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
