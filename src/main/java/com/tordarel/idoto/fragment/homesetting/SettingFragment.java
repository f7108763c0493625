/*
 * Shows a settings screen where seven switches choose which IDTConstants.TaskType values are kept
 * in a list stored through OwnerInfoPreference, and where two rows open further screens. initView
 * binds the views, clears every switch and attaches a listener to each one. Only then does it
 * check the switches for the types already stored. Every switch listener calls stroeMainList,
 * which rebuilds the whole list from the current switch states, stores it and posts a
 * MainPageTypeEvent on the default EventBus. onClick handles the back row and the two navigation
 * rows through the host activity saved in mActivity.
 */
package com.tordarel.idoto.fragment.homesetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.activity.task.LeftSlipActivity;
import com.tordarel.idoto.activity.task.TaskTypeSelectedActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.fragmentation.BaseFragment;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.PopupWindowFactory;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the click listener for three rows, so onClick must tell them apart by view
 * id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to every LogEx.d call in this class.
     */
    private String LOG_TAG = "SettingFragment";

    private PopupWindowFactory mFactory;

    @Bind(R.id.title_txt)
    public TextView title_txt;
    /**
     * Each of the seven switches stands for one TaskType. initView maps stored types onto them and
     * stroeMainList maps them back, so adding a type means changing both places.
     */
    @Bind(com.tordarel.idoto.R.id.raiser_switch)
    public Switch raiser_switch;
    @Bind(com.tordarel.idoto.R.id.notebook_switch)
    public Switch notebook_switch;
    @Bind(com.tordarel.idoto.R.id.important_switch)
    public Switch important_switch;
    @Bind(com.tordarel.idoto.R.id.kind_one_switch)
    public Switch kind_one_switch;
    @Bind(com.tordarel.idoto.R.id.kind_two_switch)
    public Switch kind_two_switch;
    @Bind(com.tordarel.idoto.R.id.kind_three_switch)
    public Switch kind_three_switch;
    @Bind(com.tordarel.idoto.R.id.kind_four_switch)
    public Switch kind_four_switch;

    @Bind(com.tordarel.idoto.R.id.type_1_layout)
    public RelativeLayout type_1_layout;
    @Bind(com.tordarel.idoto.R.id.type_2_layout)
    public RelativeLayout type_2_layout;
    @Bind(com.tordarel.idoto.R.id.type_3_layout)
    public RelativeLayout type_3_layout;
    @Bind(com.tordarel.idoto.R.id.type_4_layout)
    public RelativeLayout type_4_layout;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;

    /**
     * Bound to the slip_left_tips_detail_layout id; a click on it opens LeftSlipActivity.
     */
    @Bind(com.tordarel.idoto.R.id.slip_left_tips_detail_layout)
    public RelativeLayout left_slide_type_layout;

    /**
     * A click on this row opens TaskTypeSelectedActivity.
     */
    @Bind(com.tordarel.idoto.R.id.sort_setting_detail_layout)
    public RelativeLayout sort_setting_detail_layout;

    /**
     * In this class these are set only in initView, from the MFKJApplication sort names.
     */
    @Bind(com.tordarel.idoto.R.id.sort_1_txt)
    public TextView sort_1_txt;
    @Bind(com.tordarel.idoto.R.id.sort_2_txt)
    public TextView sort_2_txt;
    @Bind(com.tordarel.idoto.R.id.sort_3_txt)
    public TextView sort_3_txt;
    @Bind(com.tordarel.idoto.R.id.sort_4_txt)
    public TextView sort_4_txt;

    /**
     * The returned layout must contain every id bound in SettingFragment$$ViewBinder, since each
     * lookup there is required.
     */
    @Override
    protected int getLayoutId() {
        return com.tordarel.idoto.R.layout.fragment_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding has to come first, because every field used below is null until ButterKnife
        // assigns it.
        ButterKnife.bind(this, view);


        // Saved so that onClick, which runs later, can start activities and finish the host.
        mActivity = getActivity();
        back_layout.setOnClickListener(this);
        left_slide_type_layout.setOnClickListener(this);
        sort_setting_detail_layout.setOnClickListener(this);
        // The switches are cleared while no listener is attached, so these calls cannot write the
        // stored list. The stored types are applied only after the listeners exist.
        raiser_switch.setChecked(false);
        notebook_switch.setChecked(false);
        kind_one_switch.setChecked(false);
        important_switch.setChecked(false);
        kind_two_switch.setChecked(false);
        kind_three_switch.setChecked(false);
        kind_four_switch.setChecked(false);

        // The listener ignores which switch changed and the value of isChecked; it always rebuilds
        // the full list from all seven switches.
        kind_two_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });
        kind_four_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });
        kind_three_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });
        important_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });
        kind_one_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });

        notebook_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });
        raiser_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                stroeMainList();
            }
        });

        // The listeners are already attached, so each switch that flips from unchecked to checked
        // here runs stroeMainList at once. For a stored list of RAISER then KIND_TWO, the first
        // match stores just RAISER and posts an event, and the second stores RAISER and KIND_TWO
        // and posts again. A repeated type changes nothing the second time, since setChecked only
        // notifies on a real change. An empty list leaves all switches off and stores nothing.
        ArrayList<IDTConstants.TaskType> kind_list = OwnerInfoPreference.getMainPageList();
        LogEx.d(LOG_TAG, "KIND LIST SIZE = " + kind_list);
        for (IDTConstants.TaskType type : kind_list) {
            if (type == IDTConstants.TaskType.RAISER) {
                raiser_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.NOTEBOOK) {
                notebook_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.IMPORTANT) {
                important_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.KIND_ONE) {
                kind_one_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.KIND_TWO) {
                kind_two_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.KIND_THREE) {
                kind_three_switch.setChecked(true);
            }
            if (type == IDTConstants.TaskType.KIND_FOUR) {
                kind_four_switch.setChecked(true);
            }
        }

        // The sort row labels come from MFKJApplication, not from the preference list above.
        sort_1_txt.setText(MFKJApplication.getSort1Name());
        sort_2_txt.setText(MFKJApplication.getSort2Name());
        sort_3_txt.setText(MFKJApplication.getSort3Name());
        sort_4_txt.setText(MFKJApplication.getSort4Name());
    }

    @Override
    protected void initData() {

    }

    /**
     * Ids other than the three checked here fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        // back_layout is compared against the com.tordarel.idotoV2.R id and the other two against
        // com.tordarel.idoto.R ids. Each must match the class used in its @Bind.
        int id = v.getId();
        if (id == R.id.back_layout) {
            // Closes the whole host activity, not just this fragment.
            mActivity.finish();
        } else if (id == com.tordarel.idoto.R.id.sort_setting_detail_layout) {
            Intent intent = new Intent(mActivity, TaskTypeSelectedActivity.class);
            mActivity.startActivity(intent);
        } else if (id == com.tordarel.idoto.R.id.slip_left_tips_detail_layout) {
            Intent left_intent = new Intent(mActivity, LeftSlipActivity.class);
            mActivity.startActivity(left_intent);
        }
    }

    /**
     * Collects the checked types in a fixed order, RAISER, NOTEBOOK, IMPORTANT, then KIND_ONE to
     * KIND_FOUR, whatever order the user toggled them in. With every switch off it stores an empty
     * list. It reads all seven switch fields, so it may only run after bind and before unbind.
     */
    public void stroeMainList() {

        ArrayList<IDTConstants.TaskType> list = new ArrayList<>();
        if (raiser_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.RAISER);

        }
        if (notebook_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.NOTEBOOK);

        }
        if (important_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.IMPORTANT);

        }


        if (kind_one_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.KIND_ONE);

        }
        if (kind_two_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.KIND_TWO);

        }
        if (kind_three_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.KIND_THREE);

        }
        if (kind_four_switch.isChecked()) {
            LogEx.d(LOG_TAG, " --- ");
            list.add(IDTConstants.TaskType.KIND_FOUR);

        }
        LogEx.d(LOG_TAG, " list.size =  " + list.size());
        // Storing comes before posting, so the event is sent only after storeMainPageList has
        // returned.
        OwnerInfoPreference.storeMainPageList(list);
        // The event is built with no arguments; the list itself is not passed with it.
        EventBus.getDefault().post(new MainPageTypeEvent());
    }
}
