/*
 * Shows one contact passed in the launching Intent and offers actions on it: editing the remark,
 * deleting the contact, dialing the phone number, starting a task for the contact and returning
 * home. onCreate inflates the layout, binds the views and reads the extras, and initView then
 * fills the views and wires every click to onClick. The remark and delete paths both show the
 * shared loading dialog, call a MethodInterface request, and on success post an EventBus event so
 * other screens can refresh. The activity is registered in AtyContainer on creation and removed on
 * destroy.
 */
package com.tordarel.idoto.activity.contact.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.Task;
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.task.newtask.NewTaskHost;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.HomeEvent;
import com.tordarel.idoto.utiils.eventbus.NewDeleteContactEvent;
import com.tordarel.idoto.utiils.eventbus.UpdateContactItemHeadEvent;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.MyAlertDialog;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DetailContactInfoOne extends BaseActivity implements View.OnClickListener {

    public final String LOG_TAG = "DetailContactInfoOne";

    @Bind(R.id.back)
    public ImageView back;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.actionbar_more_layout)
    public RelativeLayout actionbar_more_layout;
    @Bind(com.tordarel.idoto.R.id.remark_layout)
    public RelativeLayout remark_layout;
    @Bind(R.id.remark_txt)
    public TextView remark_txt;
    @Bind(com.tordarel.idoto.R.id.phone_enter_layout)
    public RelativeLayout phone_layout;
    @Bind(R.id.phone_txt)
    public TextView phone_txt;
    @Bind(com.tordarel.idoto.R.id.orig_enter_layout)
    public RelativeLayout orig_layout;
    @Bind(com.tordarel.idoto.R.id.orig_txt)
    public TextView orig_txt;
    @Bind(com.tordarel.idoto.R.id.birth_enter_layout)
    public RelativeLayout birth_layout;
    @Bind(R.id.birth_txt)
    public TextView birth_txt;

    @Bind(R.id.home_btn)
    public CircleImageViewNormal home_btn;
    @Bind(R.id.add_contacts_btn)
    public CircleImageViewNormal add_contacts_btn;

    @Bind(com.tordarel.idoto.R.id.site_enter_layout)
    public RelativeLayout site_layout;
    @Bind(com.tordarel.idoto.R.id.site_txt)
    public TextView site_txt;

    @Bind(R.id.usr_name)
    public TextView usr_name;
    @Bind(R.id.usr_icon)
    public ImageView usr_icon;

    /**
     * Holds the QRCODE extra, or null when the launcher passed none, because actionStart only adds
     * the extra for a non-null value.
     */
    private String qrCodeStr = null;

    /**
     * Set once in onCreate from the Contact extra and never null afterwards. A missing extra
     * finishes the activity before initView can run.
     */
    public Contact mCurrentContact;

    /**
     * Kept as a field because the usr_icon click listener reads it after initView has returned.
     */
    private String mHeadPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.tordarel.idoto.R.layout.activity_onedetailcontactinfo);

        // Binding must follow setContentView, because the binder looks the ids up in the views
        // that call just inflated.
        ButterKnife.bind(this);

        mActivity = this;
        // Registration happens before the null check below, so an activity that finishes early is
        // still registered, and onDestroy then removes it.
        AtyContainer.getInstance().addActivity(this);

        mCurrentContact = (Contact) getIntent().getSerializableExtra("Contact");
        if (mCurrentContact == null){
            finish();
            return;
        }

        // The two extra keys read here must match the ones actionStart writes.
        qrCodeStr = getIntent().getStringExtra("QRCODE");

        initView();
    }

    protected void initView() {
        back.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        actionbar_more_layout.setOnClickListener(this);

        remark_layout.setOnClickListener(this);
        phone_layout.setOnClickListener(this);
        site_layout.setOnClickListener(this);
        orig_layout.setOnClickListener(this);
        birth_layout.setOnClickListener(this);

        home_btn.setOnClickListener(this);
        add_contacts_btn.setOnClickListener(this);

        String name = mCurrentContact.getMUserName();
        LogEx.d(LOG_TAG," name  = "+name);

        // Text is only set for a non-empty name. Otherwise the view keeps whatever text the layout
        // gives it.
        if (!TextUtils.isEmpty(name)) {
            usr_name.setText(name);
        }

        mHeadPath = mCurrentContact.getMHeadPath();
        LogEx.d(LOG_TAG," mHeadPath  = "+mHeadPath);

        // The literal string "null" counts as missing, the same as null or empty. For example, a
        // head path of "NULL" takes the default-avatar branch, because the comparison ignores
        // case.
        if (mHeadPath != null && !TextUtils.isEmpty(mHeadPath) && !mHeadPath.equalsIgnoreCase("null")) {

            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(MFKJApplication.getContext()).load(mHeadPath);
            RequestOptions requestOptions = new RequestOptions();
            // Skipping the memory cache and using no disk cache makes Glide fetch the image again
            // on each load, so a changed head image at the same path shows up. The 500 by 500
            // override limits the decoded size.
            requestOptions.skipMemoryCache(true).override(500, 500).diskCacheStrategy(DiskCacheStrategy.NONE);

            // The two apply calls are merged, so the circle crop is added on top of the cache and
            // size options.
            drawableRequestBuilder.apply(requestOptions).apply(RequestOptions.circleCropTransform()).into(usr_icon);
        } else {

            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(MFKJApplication.getContext()).load(com.tordarel.idoto.R.drawable.default_avatar);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true).override(500, 500).diskCacheStrategy(DiskCacheStrategy.NONE);

            drawableRequestBuilder.apply(RequestOptions.circleCropTransform()).into(usr_icon);
        }

     // Without a head path, ask for the contact's large head image
     usr_icon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
             if (mHeadPath == null || (TextUtils.isEmpty(mHeadPath) || mHeadPath.equalsIgnoreCase("null"))) {
                 MethodInterface.getInstance().getBigHeadImg(mCurrentContact.getMUserId(), 0, null);
             }
         }
     });

        String birth = mCurrentContact.getMBirth();
        LogEx.d(LOG_TAG," mBirth  = "+birth);

        if (birth != null && !TextUtils.isEmpty(birth) && !birth.equalsIgnoreCase("null")) {
            birth_txt.setText(birth);
        }

        String remark = mCurrentContact.getMRemark();
        LogEx.d(LOG_TAG," mRemark  = "+remark);
        if (remark != null && !TextUtils.isEmpty(remark) && !remark.equalsIgnoreCase("null")) {
            remark_txt.setText(remark);
        }

        String site = mCurrentContact.getMAddr();
        LogEx.d(LOG_TAG," mSite  = "+site);
        if (site != null && !TextUtils.isEmpty(site) && !site.equalsIgnoreCase("null")) {
            site_txt.setText(site);
        }

        String phone = mCurrentContact.getMPhone();
        LogEx.d(LOG_TAG," mPhone  = "+phone);
        if (phone != null && !TextUtils.isEmpty(phone) && !phone.equalsIgnoreCase("null")) {
            phone_txt.setText(phone);
        }

        // Only the first company is shown. The checks guard against a null list, an empty list and
        // a null first entry.
        if (mCurrentContact.getMCompanyInfos() != null && mCurrentContact.getMCompanyInfos().size() > 0 && mCurrentContact.getMCompanyInfos().get(0) != null) {
            orig_txt.setText(mCurrentContact.getMCompanyInfos().get(0).getMCompanyName());
        }

    }


    @Override
    public void onClick(View v) {
        // Ids from both R classes share one switch, so each case must use the same R class as the
        // view's @Bind annotation, or the click falls through to default.
        switch (v.getId()) {

            case R.id.back_layout:
            case R.id.back:
                finish();
                break;
            case R.id.actionbar_more_layout: {

                PopupMenu popupMenu = new PopupMenu(mActivity, v);
                popupMenu.getMenuInflater().inflate(com.tordarel.idoto.R.menu.menu_contactinfo_one, popupMenu.getMenu());
                // Two menu items are handled: item_popup_1 opens the remark dialog and
                // item_popup_2 opens the delete confirmation. Any other item does nothing.
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case com.tordarel.idoto.R.id.item_popup_1: {
                                doRemarkDialog();
                                break;
                            }
                            case com.tordarel.idoto.R.id.item_popup_2: {
                                showDeleteDialog();
                                break;
                            }
                        }
                        // Returning false reports the click as not consumed. Both actions have
                        // already started by then.
                        return false;
                    }
                });
                popupMenu.show();
                break;
            }
            case com.tordarel.idoto.R.id.remark_layout: {
                doRemarkDialog();
                break;
            }
            case R.id.add_contacts_btn: {
                // Builds a task whose only recipient is this contact, with empty content and file
                // fields, empty strings for the other text arguments and an empty tag set.
                // NewTaskHost then opens the task form with it.
                List<Contact> contacts = new ArrayList<>();
                contacts.add(mCurrentContact);
                Map<String, String> fields = new HashMap<>();
                fields.put("content", "");
                fields.put("file", "");
                Task task = new Task("", fields, "", new LinkedHashSet<String>(), contacts, null);

                NewTaskHost.INSTANCE.startFormTask(task, mActivity);
                break;
            }
            case R.id.home_btn: {

                // The HomeEvent is posted before finish so that subscribers elsewhere can react
                // while this screen closes.
                EventBus.getDefault().post(new HomeEvent());
                finish();
                break;
            }
            case com.tordarel.idoto.R.id.phone_enter_layout:
                // Only dial 11-digit numbers
                if (phone_txt.getText().toString().length() == 11) {
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone_txt.getText().toString()));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the delete and remark requests. Each request creates a new instance and dismisses
     * it in its callbacks.
     */
    private Loading_view loading;

    private void showDeleteDialog() {

        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(mActivity);
        normalDialog.setMessage("确定要删除？");
        // Only the positive button does any work. The negative button passes a null listener, so
        // it just closes the dialog.
        normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogEx.d(LOG_TAG, "Delete CONTACT BY QR CODE");

                        // Button clicks arrive on the UI thread, where runOnUiThread runs the
                        // Runnable at once. loading is therefore assigned before delContact
                        // starts, and the callbacks can dismiss it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                                loading.show();
                            }
                        });

                        MethodInterface.getInstance().delContact(mCurrentContact.getMUserId(), new ICallbackListener<Integer>() {
                            @Override
                            public void onRespSuccess(@NotNull Integer integer) {
                                // On success, the deleted contact is posted so that lists holding
                                // it can drop it. The entry registered as "ContactInfoActivity" is
                                // removed from AtyContainer before this screen finishes.
                                loading.dismiss();

                                NewDeleteContactEvent event = new NewDeleteContactEvent();
                                event.setmContact(mCurrentContact);
                                EventBus.getDefault().post(event);
                                AtyContainer.getInstance().removeActivityName("ContactInfoActivity");
                                finish();
                            }

                            @Override
                            public void onRespFailed(@NotNull String errMsg) {
                                loading.dismiss();
                                WorldToast.getInstance().showToast("删除好友失败 " + errMsg);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null);
        normalDialog.create();

        normalDialog.show();
    }

    public void doRemarkDialog() {

        String mHintString = mActivity.getResources().getText(com.tordarel.idoto.R.string.hint_remark).toString();

        // Empty input keeps the dialog's flow from sending any request and shows a toast instead.
        // Non-empty input is sent through doRemark, and the keyboard is then hidden using the
        // EditText's window token.
        MyAlertDialog dailog = new MyAlertDialog(mActivity, new MyAlertDialog.OnEditInputFinishedListener() {
            @Override
            public void editInputFinished(String newName, EditText editText) {
                if (newName.length() != 0) {
                    doRemark(newName);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } else {
                    WorldToast.getInstance().showToast("输入的备注名为空！！");
                }
            }
        }, "备注", mHintString);

        dailog.setView(new EditText(mActivity));
        dailog.show();
    }

    /**
     * Sends the new remark for the current contact and updates remark_txt only after the server
     * accepts it. A failure leaves the old text in place.
     */
    public void doRemark(final String newName) {
        LogEx.d(LOG_TAG, "do remark  new name = " + newName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                loading.show();
            }
        });
        // The user id is turned into a string by concatenating it with an empty string, because
        // changeContactRemark takes the id as text.
        MethodInterface.getInstance().changeContactRemark("" + mCurrentContact.getMUserId(), newName, new ICallbackListener<Integer>() {
            @Override
            public void onRespSuccess(@NotNull Integer integer) {
                loading.dismiss();
                // The text update is posted to the UI thread so the view is only touched there,
                // whatever thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remark_txt.setText(newName);
                    }
                });
                // Other screens receive the user id as a string so they can refresh that contact's
                // item after the rename.
                UpdateContactItemHeadEvent event = new UpdateContactItemHeadEvent();
                event.setmUserId("" + mCurrentContact.getMUserId());
                EventBus.getDefault().post(event);
            }

            @Override
            public void onRespFailed(@NotNull String errMsg) {
                loading.dismiss();
                WorldToast.getInstance().showToast("修改失败 " + errMsg);
            }
        });

    }


    /**
     * Starts this screen for the given contact. The QRCODE extra is omitted for a null code, which
     * leaves qrCodeStr null in the new activity.
     */
    public static void actionStart(Context context, Contact contact, String qrCodeStr) {
        Intent intent = new Intent(context, DetailContactInfoOne.class);
        intent.putExtra("Contact", contact);
        if (qrCodeStr != null) {
            intent.putExtra("QRCODE", qrCodeStr);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so AtyContainer does not keep a destroyed activity.
        // This runs even when onCreate finished early because of a missing contact.
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
