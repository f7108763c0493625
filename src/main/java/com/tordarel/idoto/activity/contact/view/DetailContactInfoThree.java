/*
 * Shows the profile of a contact passed in through an intent and lets the user send a friend
 * request to it. actionStart packs the contact and an optional QR code string into the intent;
 * onCreate reads them back, binds the views and fills them from the contact in initView. Tapping
 * the add button opens an input dialog whose text, or a default greeting when left empty,
 * doAddFriend sends with the contact's user id. On success an event carrying the contact is posted
 * and the screen closes. The activity stays registered with AtyContainer from onCreate to
 * onDestroy.
 */
package com.tordarel.idoto.activity.contact.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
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
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.MyAlertDialog;
import com.tordarel.idotoV2.R;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DetailContactInfoThree extends BaseActivity implements View.OnClickListener {

    public final String LOG_TAG = "DetailContactInfoOne";
    @Bind(R.id.back)
    public ImageView back;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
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
    @Bind(R.id.actionbar_more_layout)
    public RelativeLayout actionbar_more_layout;

    /**
     * Set once in onCreate from the "Contact" extra; the other methods read it without a null
     * check, which holds because onCreate finishes early when it is missing.
     */
    public Contact mCurrentContact;
    /**
     * Stays null when the intent has no QRCODE extra; it is only logged when the add button is
     * clicked.
     */
    public String qrCodeStr = null;
    /**
     * Created on the UI thread in doAddFriend and dismissed from the request callbacks.
     */
    private Loading_view loading;
    /**
     * Reused buffer holding the message sent with the friend request; it is cleared and refilled
     * on each dialog confirm.
     */
    private StringBuilder mInputText = null;
    /**
     * Success and failure toast texts, chosen in doAddFriend from the contact's friend state
     * before the request is sent.
     */
    String toastStr = "";
    String toastNewStr = "";

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_twodetailcontactinfo);
        // Binding must follow setContentView, since the binder looks up every view in the inflated
        // layout.
        ButterKnife.bind(this);
        mActivity = this;
        // Removed again in onDestroy, which also runs after the early finish below.
        AtyContainer.getInstance().addActivity(this);
        mCurrentContact = (Contact) getIntent().getSerializableExtra("Contact");
        // Without a contact there is nothing to show, so the screen closes before initView reads
        // contact data.
        if (mCurrentContact == null) {
            finish();
            return;
        }
        // Null when actionStart was given a null code, because the extra is then never put.
        qrCodeStr = getIntent().getStringExtra("QRCODE");
        initView();
        mInputText = new StringBuilder();
    }

    protected void initView() {
        back.setOnClickListener(this);
        back_layout.setOnClickListener(this);
        site_layout.setOnClickListener(this);
        birth_layout.setOnClickListener(this);
        add_contact_btn.setOnClickListener(this);

        // The overflow menu area is hidden on this screen.
        actionbar_more_layout.setVisibility(View.GONE);

        String mName = mCurrentContact.getMUserName();
        LogEx.d(LOG_TAG, " name  = " + mName);
        if (!TextUtils.isEmpty(mName)) {
            usr_name.setText(mName);
        }

        String path = mCurrentContact.getMHeadPath();
        LogEx.d(LOG_TAG, " mHeadPath  = " + path);
        // A missing head path, including the literal text "null" in any letter case, falls back to
        // the bundled default drawable; otherwise the path itself is loaded. Both branches crop
        // the image to a circle.
        if (path == null || TextUtils.isEmpty(path) || path.equalsIgnoreCase("null")) {
            new RequestOptions()
                    .skipMemoryCache(true)
                    .override(500, 500)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // Passing the application context ties the Glide request to the app, not to this
            // activity's lifecycle.
            Glide.with(MFKJApplication.getContext())
                    .load(com.tordarel.idoto.R.drawable.boy)
                    .apply(RequestOptions.circleCropTransform())
                    .into(usr_icon);
        } else {
            new RequestOptions()
                    .skipMemoryCache(true)
                    .override(500, 500)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(MFKJApplication.getContext())
                    .load(path)
                    .apply(RequestOptions.circleCropTransform())
                    .into(usr_icon);
        }

        String birth = mCurrentContact.getMBirth();
        LogEx.d(LOG_TAG, " mBirth  = " + birth);
        // Birth and address use the same missing-value test as the head path; when a value is
        // missing, the text view keeps whatever the layout gives it.
        if (!(birth == null || TextUtils.isEmpty(birth) || birth.equalsIgnoreCase("null"))) {
            birth_txt.setText(birth);
        }
        String site = mCurrentContact.getMAddr();
        LogEx.d(LOG_TAG, " mSite  = " + site);
        if (!(site == null || TextUtils.isEmpty(site) || site.equalsIgnoreCase("null"))) {
            site_txt.setText(site);
        }
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            // Both the back icon and its surrounding layout close the screen.
            case R.id.back:
            case R.id.back_layout:
                finish();
                break;
            case com.tordarel.idoto.R.id.add_contact_btn:
                LogEx.d(LOG_TAG, "ADD CONTACT BY QR CODE: " + qrCodeStr);
                doAddDialog();
                break;
        }
    }

    /**
     * Entry point for opening this screen. mContact must be non-null, or onCreate finishes at
     * once; it is read back with getSerializableExtra under the same "Contact" key.
     */
    public static void actionStart( Context ctx, Contact mContact, String qrCode ) {

        Intent i = new Intent(ctx, DetailContactInfoThree.class);
        i.putExtra("Contact", mContact);
        if (qrCode != null) {
            i.putExtra("QRCODE", qrCode);
        }
        ctx.startActivity(i);
    }

    @Override
    protected void onDestroy() {
        AtyContainer.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void doAddDialog() {

        // The default greeting is the hint_add string followed by the owner's own user name from
        // OwnerInfoPreference. It is shown as the dialog hint and is also sent when the user
        // leaves the field empty.
        final String hint = mActivity.getResources().getText(com.tordarel.idoto.R.string.hint_add).toString() + OwnerInfoPreference.getmContact().getMUserName();
        MyAlertDialog login_Alert = new MyAlertDialog(mActivity, new MyAlertDialog.OnEditInputFinishedListener() {
            @Override
            public void editInputFinished( String strEdit, EditText view ) {
                // Clearing first keeps text from an earlier confirm out of this request. For
                // example, a blank entry makes the message exactly the hint text.
                mInputText.setLength(0);
                if (strEdit.length() == 0) {
                    mInputText.append(hint);
                } else {
                    mInputText.append(strEdit);
                }
                doAddFriend();
                // The keyboard is hidden after the request starts, using the window token of the
                // dialog's edit field.
                InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, "添加好友", hint);
        login_Alert.setView(new EditText(mActivity));
        login_Alert.show();
    }

    public void doAddFriend() {
        final String mId = String.valueOf(mCurrentContact.getMUserId());
        // runOnUiThread runs this at once when called on the UI thread, so loading is set before
        // the request callbacks dismiss it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = new Loading_view(DetailContactInfoThree.this.mActivity, com.tordarel.idoto.R.style.CustomDialog);
                loading.show();
            }
        });
        // For a contact marked I_DELETE_HIM the texts report the friend as added; otherwise they
        // report a request as sent.
        if (mCurrentContact.getMIsFriend() == IDTConstants.I_DELETE_HIM) {
            toastStr = "添加好友成功";
            toastNewStr = "添加好友失败";
        } else {
            toastStr = "好友申请发送成功";
            toastNewStr = "好友申请发送失败";
        }

        // The request carries the contact's user id and the buffered message built in doAddDialog.
        MethodInterface.getInstance().sendAddContact(String.valueOf(mCurrentContact.getMUserId()), mInputText.toString(), new ICallbackListener<Integer>() {
            @Override
            public void onRespSuccess( @NotNull Integer number ) {
                loading.dismiss();
                // A response of 4 swaps the success text for the add_friend_success string; any
                // other value keeps the text chosen before the request.
                if (number == 4) {
                    toastStr = MFKJApplication.getStringTxt(com.tordarel.idoto.R.string.add_friend_success);
                }
                // The contact is posted on the default EventBus so subscribers to
                // NewAddContactEvent receive it before this screen closes.
                NewAddContactEvent event = new NewAddContactEvent();
                event.setmContact(mCurrentContact);
                EventBus.getDefault().post(event);
                WorldToast.getInstance().showToast(toastStr);
                finish();

            }

            @Override
            public void onRespFailed( @NotNull String message ) {
                loading.dismiss();
                // The server's message is appended directly to the failure text, and the screen
                // stays open so the user can try again.
                WorldToast.getInstance().showToast(toastNewStr + message);
            }
        });
    }

}
