/*
 * A settings screen that picks one of seven options and saves the choice through
 * MFKJApplication.storeleftSlipeType. Each option is a row with a check image, and mChoosed holds
 * the checked option as 0 (nor_imp), 1 (imp), 2 (contact) or 3 to 6 (type_1 to type_4), or -1 when
 * none is checked. onCreate loads the stored value with doDefault, which shows only the matching
 * image. A tap on a row either unchecks that row or moves the check to it, using setNoVisibility
 * to clear the previous one. Confirm or btn_ok stores mChoosed and finishes; back finishes without
 * storing anything.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idotoV2.R;

public class LeftSlipActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;

    @Bind(com.tordarel.idoto.R.id.confirm_layout)
    public RelativeLayout confirm_layout;

    @Bind(com.tordarel.idoto.R.id.nor_imp_layout)
    public RelativeLayout nor_imp_layout;

    @Bind(com.tordarel.idoto.R.id.nor_imp_img)
    public ImageView nor_imp_img;

    @Bind(com.tordarel.idoto.R.id.imp_layout)
    public RelativeLayout imp_layout;

    @Bind(com.tordarel.idoto.R.id.imp_img)
    public ImageView imp_img;

    @Bind(com.tordarel.idoto.R.id.type_1_layout)
    public RelativeLayout type_1_layout;

    @Bind(com.tordarel.idoto.R.id.type_1_img)
    public ImageView type_1_img;

    @Bind(com.tordarel.idoto.R.id.type_2_layout)
    public RelativeLayout type_2_layout;

    @Bind(com.tordarel.idoto.R.id.type_2_img)
    public ImageView type_2_img;

    @Bind(com.tordarel.idoto.R.id.type_3_layout)
    public RelativeLayout type_3_layout;

    @Bind(com.tordarel.idoto.R.id.type_3_img)
    public ImageView type_3_img;

    @Bind(com.tordarel.idoto.R.id.type_4_layout)
    public RelativeLayout type_4_layout;

    @Bind(com.tordarel.idoto.R.id.type_4_img)
    public ImageView type_4_img;

    @Bind(R.id.btn_ok)
    public Button btn_ok;

    @Bind(R.id.contact_layout)
    public RelativeLayout contact_layout;

    @Bind(com.tordarel.idoto.R.id.contact_img)
    public ImageView contact_img;

    /**
     * Starts at 0, but doDefault overwrites it with the stored value before any click is handled.
     * A stored value outside 0 to 6 leaves every image hidden.
     */
    private int mChoosed = 0;

    private Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.left_slide_layout);
        ButterKnife.bind(this);
        mActivity = this;
        doDefault();
        setOnClickListeners();
        type_2_layout.setVisibility(View.GONE);
        type_1_layout.setVisibility(View.GONE);
        type_3_layout.setVisibility(View.GONE);
        type_4_layout.setVisibility(View.GONE);
        contact_layout.setVisibility(View.GONE);
    }

    private void setOnClickListeners() {
        back_layout.setOnClickListener(this);
        confirm_layout.setOnClickListener(this);
        nor_imp_layout.setOnClickListener(this);
        imp_layout.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        type_1_layout.setOnClickListener(this);
        type_2_layout.setOnClickListener(this);
        type_3_layout.setOnClickListener(this);
        type_4_layout.setOnClickListener(this);
        contact_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

            case R.id.btn_ok:
            case com.tordarel.idoto.R.id.confirm_layout:
                // Stores whatever is checked at this moment, which can be -1 if the user unchecked
                // every row.
                MFKJApplication.storeleftSlipeType(mChoosed);
                finish();
                break;
            case com.tordarel.idoto.R.id.nor_imp_layout:
                // The row's check image decides the branch, not mChoosed, so the image visibility
                // and mChoosed must stay in step.
                if (nor_imp_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    nor_imp_img.setVisibility(View.INVISIBLE);
                } else {
                    // Clears the image of the option checked until now. When mChoosed is -1,
                    // setNoVisibility hides nothing.
                    setNoVisibility(mChoosed);
                    mChoosed = 0;
                    nor_imp_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.imp_layout:
                if (imp_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    imp_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 1;
                    imp_img.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.contact_layout:
                if (contact_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    contact_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 2;
                    contact_img.setVisibility(View.VISIBLE);
                }
                break;

            case com.tordarel.idoto.R.id.type_1_layout:
                if (type_1_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    type_1_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 3;
                    type_1_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_2_layout:
                if (type_2_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    type_2_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 4;
                    type_2_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_3_layout:
                if (type_3_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    type_3_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 5;
                    type_3_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_4_layout:
                if (type_4_img.getVisibility() == View.VISIBLE) {
                    mChoosed = -1;
                    type_4_img.setVisibility(View.INVISIBLE);
                } else {
                    setNoVisibility(mChoosed);
                    mChoosed = 6;
                    type_4_img.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void doDefault() {
        // Each image is visible only when the stored value equals its index, so at most one check
        // shows when the screen opens.
        mChoosed = MFKJApplication.getleftSlipeType();
        if (mChoosed == 0) {
            nor_imp_img.setVisibility(View.VISIBLE);
        } else {
            nor_imp_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 1) {
            imp_img.setVisibility(View.VISIBLE);
        } else {
            imp_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 2) {
            contact_img.setVisibility(View.VISIBLE);
        } else {
            contact_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 3) {
            type_1_img.setVisibility(View.VISIBLE);
        } else {
            type_1_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 4) {
            type_2_img.setVisibility(View.VISIBLE);
        } else {
            type_2_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 5) {
            type_3_img.setVisibility(View.VISIBLE);
        } else {
            type_3_img.setVisibility(View.INVISIBLE);
        }

        if (mChoosed == 6) {
            type_4_img.setVisibility(View.VISIBLE);
        } else {
            type_4_img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides only the image for the given index, using the same 0 to 6 mapping as doDefault. Any
     * other value, including -1, matches no case and changes nothing.
     */
    private void setNoVisibility(int choosed) {
        switch (choosed) {
            case 0:
                nor_imp_img.setVisibility(View.INVISIBLE);
                break;
            case 1:
                imp_img.setVisibility(View.INVISIBLE);
                break;
            case 2:
                contact_img.setVisibility(View.INVISIBLE);
                break;
            case 3:
                type_1_img.setVisibility(View.INVISIBLE);
                break;
            case 4:
                type_2_img.setVisibility(View.INVISIBLE);
                break;
            case 5:
                type_3_img.setVisibility(View.INVISIBLE);
                break;
            case 6:
                type_4_img.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
}
