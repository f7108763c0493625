/*
 * Shows the verified owner's name and a masked id card number, both read from OwnerInfoPreference,
 * and lets the user start verification again. onCreate binds the views, sets up the toolbar and
 * button, and then fills the two text fields. The button opens StartRealName.
 */
package com.tordarel.idoto.activity.realname;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.BaseActivity;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

public class RealNamed extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.name_t)
    public TextView name_t;
    @Bind(R.id.idcard_t)
    public TextView idcard_t;
    @Bind(R.id.btn_re_realname)
    public Button btn_re_realname;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realnamed);
        ButterKnife.bind(this);
        mActivity = this;

        initActionBar();
        setOnClick();
        if(!TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMUserName())){
            name_t.setText(OwnerInfoPreference.getmContact().getMUserName());
        }
        if(!TextUtils.isEmpty(OwnerInfoPreference.getmContact().getMIdCard())){
            String id = OwnerInfoPreference.getmContact().getMIdCard();
            // An 18-character number keeps its first four and last four characters (indices 0-3
            // and 14-17) around ten asterisks. Other lengths over 8 keep the first and last four
            // the same way, and a length of 8 or fewer shows "not right!".
            if(id.length() ==18){
                idcard_t.setText(id.substring(0,4)+"**********"+id.substring(14,18));
            }else if(id.length()>8){
                idcard_t.setText(id.substring(0,4)+"**********"+id.substring(id.length()-4,id.length()));
            }else{
                idcard_t.setText("not right!");
            }

        }
    }

    /**
     * The toolbar's own title is cleared and the text is shown in activityTitle instead; the
     * navigation icon goes through onBackPressed.
     */
    protected void initActionBar() {
        Toolbar mToolbar = (Toolbar) findViewById(com.tordarel.idotoV2.R.id.toolbar);
        mToolbar.setTitle("");
        ((TextView)findViewById(com.tordarel.idotoV2.R.id.activityTitle)).setText(getString(R.string.verify_personal));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {onBackPressed();
            }
        });
        btn_re_realname.setEnabled(true);
    }
    protected void setOnClick() {
        btn_re_realname.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_re_realname){
            mActivity.startActivity(new Intent(mActivity,StartRealName.class));
        }

    }

    /**
     * Opens this screen with a plain intent and no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,RealNamed.class);
        context.startActivity(intent);
    }
}
