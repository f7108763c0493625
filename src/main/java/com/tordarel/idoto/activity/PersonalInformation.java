/*
 * Shows the owner's name, phone number and ID card number, read from OwnerInfoPreference when the
 * screen starts, and lets the user edit each one in a popup shown at the bottom. Tapping a row
 * calls one of the show methods, which builds a fresh PopupWindow from a layout, stores its input,
 * cancel and confirm views in fields, makes this activity their click listener and passes the
 * popup to handlePopWindow to display it. Every click then returns to the single onClick switch,
 * which checks the input and copies it into the row's text view. handlePopWindow dims the activity
 * window while a popup is open.
 */
package com.tordarel.idoto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.camera.util.AtyContainer;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

/**
 * Desc: 个人信息页面
 */
public class PersonalInformation extends BaseActivity implements View.OnClickListener {

    /**
     * The title, back_layout and back ids come from com.tubb.smrv.R and com.tordarel.idotoV2.R
     * rather than this app's R; the generated binder looks them up with the same ids.
     */
    @Bind(com.tubb.smrv.R.id.title)
    public TextView title;
    @Bind(com.tordarel.idotoV2.R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idotoV2.R.id.back)
    public ImageView back;
    /**
     * Set to this activity in onCreate; handlePopWindow and its dismiss listener read and write
     * this window's attributes through it.
     */
    public Activity mActivity;
    @Bind(R.id.personal_phonenumber)
    public RelativeLayout personal_phonenumber;
    @Bind(R.id.idcard_layout)
    public RelativeLayout idcard_layout;
    /**
     * These EditTexts are null until their popup is first built; onClick reads them only for
     * clicks on views inside that popup, which exist only once it has been built.
     */
    public EditText input_phonenumber;
    public EditText input_yourname;
    @Bind(R.id.inputname_txt)
    public TextView inputname_txt;
    @Bind(R.id.phonenumber_txt)
    public TextView phonenumber_txt;
    @Bind(R.id.idcard_input_txt)
    public TextView idcard_input_txt;
    private static final String TAG = "PersonalInformation";
    @Bind(R.id.personal_name_layout)
    public RelativeLayout personal_name_layout;
    public EditText input_youridcard;
    //改变昵称
    public EditText input_yournickname;
    /**
     * Filled from the preference in initView and overwritten on each phone confirm click, before
     * the length check runs.
     */
    public String phoneNumber;
    public String idcardNumber;
    /**
     * Each show method replaces the matching field with a new PopupWindow, so a field always
     * refers to the most recently built popup of that kind.
     */
    public PopupWindow input_name_popup;
    public PopupWindow input_phonenumber_popup;
    public PopupWindow input_idcard_popup;
    public PopupWindow input_nickname_popup;
    public RelativeLayout changename_cancle;
    public RelativeLayout changename_confirm;
    public RelativeLayout changephonenumber_cancle;
    public RelativeLayout changephonenumber_confirm;
    public RelativeLayout changeidcard_cancle;
    public RelativeLayout changeidcard_confirm;
    public RelativeLayout changenickname_cancle;
    public RelativeLayout changenickname_confirm;
    /**
     * Shared by handlePopWindow and its dismiss listeners, which set alpha on the activity window
     * to 0.7 while a popup is open and back to 1.0 when it closes.
     */
    public android.view.WindowManager.LayoutParams params;

    /**
     * setContentView must run before ButterKnife.bind so the bound views exist, and bind must run
     * before initView, which uses the bound fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏actionbar
        getSupportActionBar().hide();
        setContentView(R.layout.activity_personalinfo);
        mActivity = this;
        ButterKnife.bind(this);
        // Registers this activity with the AtyContainer singleton; onDestroy removes it again.
        AtyContainer.getInstance().addActivity(this);
        initView();
    }

    /**
     * Both back views close the screen, while the three rows route to onClick. Each text view is
     * filled only when its preference value is non-empty; TextUtils.isEmpty treats null like an
     * empty string, so a missing value leaves the layout's own text in place.
     */
    public void initView() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.personal_info));
        personal_phonenumber.setOnClickListener(this);
        idcard_layout.setOnClickListener(this);
        personal_name_layout.setOnClickListener(this);
        if (!TextUtils.isEmpty( OwnerInfoPreference.getmContact().getMUserName())) {
            inputname_txt.setText( OwnerInfoPreference.getmContact().getMUserName());
        }
        if (!TextUtils.isEmpty( OwnerInfoPreference.getmContact().getMPhone())) {
            phoneNumber = OwnerInfoPreference.getmContact().getMPhone();
            phonenumber_txt.setText(phoneNumber);
        }
        if (!TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMIdCard())) {
            idcardNumber = OwnerInfoPreference.getmContact().getMIdCard();
            idcard_input_txt.setText(idcardNumber);
        }
    }

    /**
     * Handles clicks from the three rows and from the views inside the popups, switching on the
     * clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.personal_name_layout: //点击名字 修改名字
                showChangeNamePopup();
                break;
            case R.id.personal_phonenumber: //点击手机号 修改手机号
                showChangePhoneNumberPopup();
                break;
            case R.id.idcard_layout: //点击身份证 修改身份证
                showChangeIdCardPopup();
                break;
            // Tapping an EditText makes it focusable in touch mode so it can be focused by touch.
            case R.id.input_yourname: //输入名字
                input_yourname.setFocusableInTouchMode(true);
                break;
            // Cancel checks for null before dismissing; the confirm cases dismiss without a check
            // because their buttons exist only inside a built popup.
            case R.id.changename_cancle: //取消修改 popupwindow
                if (input_name_popup != null)
                    input_name_popup.dismiss();
                break;
            case R.id.changename_confirm: //确认修改名字
                // Any text is accepted for the name, including an empty string, and it is copied
                // straight into the displayed name.
                inputname_txt.setText(input_yourname.getText().toString());
                input_name_popup.dismiss();
                break;
            case R.id.input_yourphonenumber: //输入修改后的手机号
                input_phonenumber.setFocusableInTouchMode(true);
                break;
            case R.id.changephonenumber_cancle://取消修改 popupwindow
                if (input_phonenumber_popup != null)
                    input_phonenumber_popup.dismiss();
                break;
            case R.id.changephonenumber_confirm: //确认修改手机号
                phoneNumber = input_phonenumber.getText().toString();
                // Only inputs of exactly 11 characters are accepted, and they are shown as typed.
                if (phoneNumber.length() != 11) {
                    // On a wrong length the method shows a toast and returns before dismiss, so
                    // the popup stays open for another try; for example, 10 typed digits are
                    // rejected and 11 are shown.
                    WorldToast.getInstance().showToast("手机号码必须11位，请重新输入");
                    return;
                }
                phonenumber_txt.setText(phoneNumber);
                input_phonenumber_popup.dismiss();
                break;
            case R.id.changecardid_cancle:
                if (input_idcard_popup != null)
                    input_idcard_popup.dismiss();
                break;
            case R.id.changecardid_confirm:
                idcardNumber = input_youridcard.getText().toString();
                // Fewer than 18 characters shows the id_no_length string and leaves the popup
                // open; 18 or more passes, which also keeps the substring calls below within
                // range.
                if (idcardNumber.length() < 18) {
                    WorldToast.getInstance().showToast(getResources().getString(R.string.id_no_length));
                    return;
                }
                // Masks the number as its first two characters, five asterisks and the characters
                // at indexes 15 and 16; for the input ABCDEFGHIJKLMNOPQR this shows AB*****PQ.
                idcard_input_txt.setText(idcardNumber.substring(0, 2) + "*****" + idcardNumber.substring(15, 17));
                input_idcard_popup.dismiss();
                break;
            case R.id.input_youridcard:
                input_youridcard.setFocusableInTouchMode(true);
                break;
        }
    }

    /**
     * 弹出修改身份证 的 popupwindow
     */
    public void showChangeIdCardPopup() {
        input_idcard_popup = new PopupWindow(this);//修改身份证 popup
        // INPUT_METHOD_NEEDED and SOFT_INPUT_ADJUST_RESIZE let the popup take keyboard input and
        // resize its content when the keyboard appears; the other show methods use the same two
        // settings.
        input_idcard_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_idcard_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.activity_changeidcard, null);
        input_youridcard = (EditText) view1.findViewById(R.id.input_youridcard);
        input_youridcard.setOnClickListener(this);
        changeidcard_confirm = (RelativeLayout) view1.findViewById(R.id.changecardid_confirm);
        changeidcard_confirm.setOnClickListener(this);
        changeidcard_cancle = (RelativeLayout) view1.findViewById(R.id.changecardid_cancle);
        changeidcard_cancle.setOnClickListener(this);
        handlePopWindow(input_idcard_popup, view1);
    }


    /**
     * 弹出修改手机号 的 popupwindow
     */
    public void showChangePhoneNumberPopup() {
        input_phonenumber_popup = new PopupWindow(this);//修改手机号 的 popupwindow
        input_phonenumber_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_phonenumber_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.activity_changephonenumber, null);
        input_phonenumber = (EditText) view1.findViewById(R.id.input_yourphonenumber);
        input_phonenumber.setOnClickListener(this);
        changephonenumber_confirm = (RelativeLayout) view1.findViewById(R.id.changephonenumber_confirm);
        changephonenumber_confirm.setOnClickListener(this);
        changephonenumber_cancle = (RelativeLayout) view1.findViewById(R.id.changephonenumber_cancle);
        changephonenumber_cancle.setOnClickListener(this);
        handlePopWindow(input_phonenumber_popup, view1);
    }

    /**
     * 弹出修改昵称 的 popupwindow
     */
    public void showChangeNickNamePopup() {
        input_nickname_popup = new PopupWindow(this);//修改昵称 的 popupwindow
        input_nickname_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_nickname_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.activity_changenickname, null);
        input_yournickname = (EditText) view1.findViewById(R.id.input_yournickname);
        input_yournickname.setOnClickListener(this);
        changenickname_confirm = (RelativeLayout) view1.findViewById(R.id.changenickname_confirm);
        changenickname_confirm.setOnClickListener(this);
        changenickname_cancle = (RelativeLayout) view1.findViewById(R.id.changenickname_cancle);
        changenickname_cancle.setOnClickListener(this);
        handlePopWindow(input_nickname_popup, view1);
    }

    /**
     * 弹出修改名字 的 popupwindow
     */
    public void showChangeNamePopup() {
        input_name_popup = new PopupWindow(this);//修改名字 的 popupwindow
        input_name_popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        input_name_popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.activity_changename, null);
        input_yourname = (EditText) view1.findViewById(R.id.input_yourname);
        input_yourname.setOnClickListener(this);
        changename_cancle = (RelativeLayout) view1.findViewById(R.id.changename_cancle);
        changename_cancle.setOnClickListener(this);
        changename_confirm = (RelativeLayout) view1.findViewById(R.id.changename_confirm);
        changename_confirm.setOnClickListener(this);
        handlePopWindow(input_name_popup, view1);
    }

    /**
     * Configures the given popup, shows it at the bottom and dims the activity until it closes.
     * Its dismiss listener is set after the popup is shown; it only restores the dim, so it runs
     * however the popup closes, whether by cancel, confirm, a tap above the content or an outside
     * touch.
     */
    public void handlePopWindow(final PopupWindow detailTimerPopWindow, View view) {
        detailTimerPopWindow.setOutsideTouchable(true);
        //监听触屏事件，点击弹窗内容上方区域时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
                                    public boolean onTouch(View v, MotionEvent event) {
                                        // Every inflated layout must contain a view with id
                                        // pop_layout. A release above that view's top, in the root
                                        // view's coordinates, dismisses the popup: with top 400,
                                        // releasing at y 250 closes it and at y 600 does not.
                                        // Returning true consumes every touch on the root view.
                                        int top = v.findViewById(R.id.pop_layout).getTop();
                                        int y = (int) event.getY();
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            if (y < top) {
                                                detailTimerPopWindow.dismiss();
                                            }
                                        }
                                        return true;
                                    }
                                }
        );
        detailTimerPopWindow.setContentView(view);
        detailTimerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        detailTimerPopWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        detailTimerPopWindow.setFocusable(true);
        detailTimerPopWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Anchors to the view with id fragment_personalinfo in this activity's layout, placing the
        // popup at the bottom, centred horizontally, with no offset.
        detailTimerPopWindow.showAtLocation((View) findViewById(R.id.fragment_personalinfo), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        params = mActivity.getWindow().getAttributes();
        params.alpha = 0.7f;
        mActivity.getWindow().setAttributes(params);
        detailTimerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params = mActivity.getWindow().getAttributes();
                params.alpha = 1.0f;
                mActivity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Starts this screen from the given context with an explicit intent and no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PersonalInformation.class);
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
