/*
 * Shows a contact passed in by Intent (name, avatar, birthday, address) and lets the user send a
 * friend request for it or delete it. actionStart puts the Contact and an optional QR code string
 * into the Intent. onCreate reads them back, closes at once when no Contact is present, picks the
 * toast texts from the contact's friend state, and calls initView to wire clicks and fill the
 * views. Add and delete both show a loading dialog and call MethodInterface. On success they post
 * an EventBus event carrying the contact and close the screen; on failure they dismiss the dialog
 * and toast the error. The activity adds itself to AtyContainer in onCreate and removes itself in
 * onDestroy.
 */
package com.tordarel.idoto.activity.contact.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.activity.BaseActivity;
import com.tordarel.idoto.activity.camera.util.AtyContainer;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.NewAddContactEvent;
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactEvent;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idotoV2.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DetailContactInfoTwo extends BaseActivity implements View.OnClickListener {

    public final String LOG_TAG = "DetailContactInfoOne";//TAG

    /**
     * These fields are public because the generated DetailContactInfoTwo$$ViewBinder assigns them
     * directly; they stay null until ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.back)
    public ImageView back;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.actionbar_more_layout)
    public RelativeLayout actionbar_more_layout;

    @Bind(com.tordarel.idoto.R.id.birth_enter_layout)
    public RelativeLayout birth_layout;
    @Bind(R.id.birth_txt)
    public TextView birth_txt;
    @Bind(com.tordarel.idoto.R.id.site_enter_layout)
    public RelativeLayout site_layout;
    @Bind(com.tordarel.idoto.R.id.site_txt)
    public TextView site_txt;

    @Bind(R.id.usr_name)
    public TextView usr_name;
    @Bind(R.id.usr_icon)
    public ImageView usr_icon;
    @Bind(com.tordarel.idoto.R.id.add_contact_btn)
    public RelativeLayout add_contact_btn;

    /**
     * Read from the "Contact" extra. onCreate finishes when it is null, so initView and the click
     * handlers can dereference it.
     */
    public Contact mCurrentContact;
    /**
     * Optional "QRCODE" extra; in this class it is only logged when adding.
     */
    public String qrCodeStr = null;
    /**
     * Success and failure toast texts, set in onCreate from the contact's friend state;
     * toastNewStr prefixes the server error when adding fails.
     */
    String toastStr = "";
    String toastNewStr = "";

    /**
     * A new loading dialog is created for each add or delete request and dismissed in both of its
     * callbacks.
     */
    private Loading_view loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks views up in the
        // inflated layout. mActivity is later the Context for the popup, the dialogs and the
        // loading view.
        setContentView(com.tordarel.idoto.R.layout.activity_twodetailcontactinfo);
        ButterKnife.bind(this);
        mActivity = this;
        AtyContainer.getInstance().addActivity(this);
        mCurrentContact = (Contact) getIntent().getSerializableExtra("Contact");
        // The return after finish matters because finish only schedules closing; without it,
        // initView would dereference a null contact.
        if (null == mCurrentContact) {
            finish();
            return;
        }
        qrCodeStr = getIntent().getStringExtra("QRCODE");
        // If the friend state equals IDTConstants.I_DELETE_HIM, the texts read "friend added
        // successfully/failed"; otherwise they read "friend request sent successfully/failed".
        if (mCurrentContact.getMIsFriend() == IDTConstants.I_DELETE_HIM) {
            toastStr = "添加好友成功";
            toastNewStr = "添加好友失败";
        } else {
            toastStr = "好友申请发送成功";
            toastNewStr = "好友申请发送失败";
        }
        initView();
    }

    /**
     * Registers this activity as the click listener for six views, then fills name, avatar,
     * birthday and address from mCurrentContact.
     */
    protected void initView() {
        back.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        actionbar_more_layout.setOnClickListener(this);
        site_layout.setOnClickListener(this);
        birth_layout.setOnClickListener(this);
        add_contact_btn.setOnClickListener(this);

        String usrName = mCurrentContact.getMUserName();
        LogEx.d(LOG_TAG, " name  = " + usrName);
        // An empty name leaves the layout's default text in place.
        if (!android.text.TextUtils.isEmpty(usrName)) {
            usr_name.setText(usrName);
        }
        String headPath = mCurrentContact.getMHeadPath();
        LogEx.d(LOG_TAG, " mHeadPath  = " + headPath);
        // An avatar path that is null, empty, or the literal text "null" in any case falls back to
        // the bundled boy drawable. Both branches request a 500x500 image with memory and disk
        // caching off.
        if (null == headPath || TextUtils.isEmpty(headPath) || headPath.equalsIgnoreCase("null")) {
            RequestBuilder<Drawable> builder = Glide.with(MFKJApplication.getContext())
                        .load(com.tordarel.idoto.R.drawable.boy);
            builder = builder.apply(new RequestOptions().skipMemoryCache(true).override(500, 500)
                        .diskCacheStrategy(DiskCacheStrategy.NONE));
            // apply merges the circle crop and the error drawable onto the options set above, then
            // loads the result into usr_icon.
            builder.apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy))
                        .into(usr_icon);
        } else {
            RequestBuilder<Drawable> builder = Glide.with(MFKJApplication.getContext())
                    .load(headPath);
            builder = builder.apply(new RequestOptions().skipMemoryCache(true).override(500, 500)
                            .diskCacheStrategy(DiskCacheStrategy.NONE));
            builder.apply(RequestOptions.circleCropTransform().error(com.tordarel.idoto.R.drawable.boy))
                    .into(usr_icon);
        }

        String usrBirth = mCurrentContact.getMBirth();
        LogEx.d(LOG_TAG, " mBirth  = " + usrBirth);
        // Birthday and address are shown only when they are non-empty and not the text "null";
        // otherwise the layout's own text stays.
        if (null != usrBirth && !TextUtils.isEmpty(usrBirth) && !usrBirth.equalsIgnoreCase("null")) {
            birth_txt.setText(usrBirth);
        }
        String usrSite = mCurrentContact.getMAddr();
        LogEx.d(LOG_TAG, " mSite  = " + usrSite);
        if (null != usrSite && !TextUtils.isEmpty(usrSite) && !usrSite.equalsIgnoreCase("null")) {
            site_txt.setText(usrSite);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
            case R.id.back:
                finish();
                break;
            case R.id.actionbar_more_layout:
                // Builds a popup anchored on the tapped view. Its one handled item opens the
                // delete confirmation, and returning false reports the click as not consumed.
                PopupMenu popup = new PopupMenu(mActivity, v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(com.tordarel.idoto.R.menu.menu_contactinfo_two, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case com.tordarel.idoto.R.id.item_popup_1:
                                LogEx.d(LOG_TAG, "Delete CONTACT BY QR CODE");
                                showDeleteDialog();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
                break;
            case com.tordarel.idoto.R.id.add_contact_btn:
                LogEx.d(LOG_TAG, "ADD CONTACT BY QR CODE:"+" "+qrCodeStr);
                // onClick already runs on the UI thread, so runOnUiThread runs this at once;
                // loading is therefore set before sendAddContact starts and before its callbacks
                // dismiss it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = new Loading_view(mActivity,com.tordarel.idoto.R.style.CustomDialog);
                        loading.show();
                    }
                });
                MethodInterface.getInstance().sendAddContact(String.valueOf(mCurrentContact.getMUserId()), "我是", new ICallbackListener<Integer>() {
                    @Override
                    public void onRespSuccess(@NotNull Integer data) {
                        /** 成功 */
                        loading.dismiss();
                        NewAddContactEvent event = new NewAddContactEvent();
                        event.setmContact(mCurrentContact);
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onRespFailed(@NotNull String err) {
                        loading.dismiss();
                        // On failure the screen stays open and shows toastNewStr followed by the
                        // server's error text.
                        WorldToast.getInstance().showToast(toastNewStr + err);
                    }
                });
                break;
        }
    }

    /**
     * @desc 显示确认删除框
     */
    private void showDeleteDialog() {
        // Only the positive button starts deletion; the negative button has no listener and just
        // dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage("确定要删除？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LogEx.d(LOG_TAG, "Delete CONTACT BY QR CODE");
                        // The dialog click arrives on the UI thread, so loading is assigned at
                        // once, before delContact is called.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading = new Loading_view(mActivity,com.tordarel.idoto.R.style.CustomDialog);
                                loading.show();
                            }
                        });

                        // Deletes by the contact's user ID. On success it removes the activity
                        // registered as "ContactInfoActivity" from AtyContainer, posts
                        // NewDeleteContactEvent and closes this screen.
                        MethodInterface.getInstance().delContact(mCurrentContact.getMUserId(), new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer data) {
                                loading.dismiss();
                                // 移除ContactInfoActivity
                                AtyContainer.getInstance().removeActivityName("ContactInfoActivity");

                                NewDeleteContactEvent event = new NewDeleteContactEvent();
                                event.setmContact(mCurrentContact);
                                EventBus.getDefault().post(event);
                                finish();
                            }

                            @Override
                            public void onRespFailed(@NotNull String err) {
                                loading.dismiss();
                                WorldToast.getInstance().showToast("删除好友失败" + err);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Entry point for opening this screen. The contact goes into the "Contact" extra that onCreate
     * reads, and the QR string is added only when non-null, so qrCodeStr is otherwise null.
     */
    public static void actionStart(Context context, Contact mContact, String str) {
        Intent intent = new Intent(context, DetailContactInfoTwo.class);
        intent.putExtra("Contact", mContact);
        if (null != str) {
            intent.putExtra("QRCODE", str);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AtyContainer before the superclass teardown, pairing with
        // addActivity in onCreate.
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
