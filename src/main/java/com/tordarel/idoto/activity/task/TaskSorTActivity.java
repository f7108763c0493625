/*
 * Shows a single-choice picker for a task's sort type and reports the choice to other components
 * through an EventBus SortTaskEvent. onCreate binds the views, clears all check marks, and hides
 * the type_1 to type_4 rows. It then loads the task by the "TaskID" intent extra and shows only
 * the rows that fit its kind. onClick toggles a row's check mark, keeping at most one visible, and
 * records a matching integer in mChoosed. Confirming posts that integer and closes the screen;
 * back closes without posting.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.SortTaskEvent;
import com.tordarel.idotoV2.R;

import org.greenrobot.eventbus.EventBus;

public class TaskSorTActivity extends AppCompatActivity implements View.OnClickListener{
    @Bind(R.id.back_layout)public RelativeLayout back_layout;
    @Bind(com.tordarel.idoto.R.id.confirm_layout)public RelativeLayout confirm_layout;
    @Bind(com.tordarel.idoto.R.id.nor_imp_layout)public RelativeLayout nor_imp_layout;
    @Bind(com.tordarel.idoto.R.id.nor_imp_img)public ImageView nor_imp_img;
    @Bind(com.tordarel.idoto.R.id.imp_layout)public RelativeLayout imp_layout;
    @Bind(com.tordarel.idoto.R.id.imp_img)public ImageView imp_img;
    @Bind(com.tordarel.idoto.R.id.type_1_layout)public RelativeLayout type_1_layout;
    @Bind(com.tordarel.idoto.R.id.type_1_img)public ImageView type_1_img;
    @Bind(com.tordarel.idoto.R.id.type_2_layout)public RelativeLayout type_2_layout;
    @Bind(com.tordarel.idoto.R.id.type_2_img)public ImageView type_2_img;
    @Bind(com.tordarel.idoto.R.id.type_3_layout)public RelativeLayout type_3_layout;
    @Bind(com.tordarel.idoto.R.id.type_3_img)public ImageView type_3_img;
    @Bind(R.id.btn_ok) public Button btn_ok;
    @Bind(com.tordarel.idoto.R.id.type_4_layout)public RelativeLayout type_4_layout;
    @Bind(com.tordarel.idoto.R.id.type_4_img)public ImageView type_4_img;
    @Bind(R.id.title_txt)public TextView title_txt;
    @Bind(R.id.contact_layout)public RelativeLayout contact_layout;
    @Bind(com.tordarel.idoto.R.id.no_type_layout) public RelativeLayout no_type_layout;
    @Bind(com.tordarel.idoto.R.id.no_type_img) public ImageView no_type_img;
    @Bind(com.tordarel.idoto.R.id.contact_img)public ImageView contact_img;
    private Activity mActivity;
    private String LOG_TAG = "TaskSortActivity";
    // Sort type posted with SortTaskEvent; -1 when nothing is selected
    private int mChoosed = -1;
    /**
     * Order matters here: ButterKnife.bind must run before doDefault, setOnClickListeners or any
     * visibility change, because every view field stays null until it has been bound.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.left_slide_layout);
        ButterKnife.bind(this);
        mActivity = this;
        title_txt.setText(com.tordarel.idoto.R.string.type_);
        // Clearing every check mark first keeps the screen in step with mChoosed's starting value
        // of -1.
        doDefault();
        setOnClickListeners();
        // These four rows still have click listeners, but a GONE view takes no touches, so their
        // onClick branches cannot fire while the rows stay hidden.
        type_1_layout.setVisibility(View.GONE);
        type_2_layout.setVisibility(View.GONE);
        type_3_layout.setVisibility(View.GONE);
        type_4_layout.setVisibility(View.GONE);

        // getLongExtra returns 0 when the intent carries no "TaskID", and that 0 is passed to
        // getLocalTaskInfo as the id.
        long taskId =getIntent().getLongExtra("TaskID",0);
        TaskInfo taskInfo = MfPersist.getInstance().getLocalTaskInfo(taskId);
        // Three option rows start hidden, and the kind check below re-shows two of them. No kind
        // branch shows contact_layout.
        nor_imp_layout.setVisibility(View.GONE);
        imp_layout.setVisibility(View.GONE);
        contact_layout.setVisibility(View.GONE);

        // Rows shown per kind: TRIFLES shows no_type and imp; NONE shows imp and nor_imp;
        // IMPORTANT shows no_type and nor_imp; RAISER shows imp and nor_imp and hides no_type. For
        // any other kind, only no_type_layout can remain, with whatever visibility the layout
        // gives it.
        if(taskInfo.getMKindType() == IDTConstants.TaskKind.TRIFLES.ordinal()){
            no_type_layout.setVisibility(View.VISIBLE);
            imp_layout.setVisibility(View.VISIBLE);
        } else if(taskInfo.getMKindType() == IDTConstants.TaskKind.NONE.ordinal()){
            imp_layout.setVisibility(View.VISIBLE);
            nor_imp_layout.setVisibility(View.VISIBLE);
        } else if(taskInfo.getMKindType() == IDTConstants.TaskKind.IMPORTANT.ordinal()){
            no_type_layout.setVisibility(View.VISIBLE);
            nor_imp_layout.setVisibility(View.VISIBLE);
        } else if(taskInfo.getMKindType() == IDTConstants.TaskKind.RAISER.ordinal()){
            no_type_layout.setVisibility(View.GONE);
            imp_layout.setVisibility(View.VISIBLE);
            nor_imp_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * All clickable rows and btn_ok go to this activity's onClick, which dispatches on the view
     * id. The check-mark ImageViews get no listener; only their parent rows do.
     */
    private void setOnClickListeners(){
        back_layout.setOnClickListener(this);
        confirm_layout.setOnClickListener(this);
        nor_imp_layout.setOnClickListener(this);
        imp_layout.setOnClickListener(this);
        type_1_layout.setOnClickListener(this);
        type_2_layout.setOnClickListener(this);
        type_3_layout.setOnClickListener(this);
        type_4_layout.setOnClickListener(this);
        contact_layout.setOnClickListener(this);
        no_type_layout.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    /**
     * Every selectable row uses the same toggle: if the row's check mark is visible, clear it and
     * set mChoosed to -1. Otherwise call doDefault, set the row's value and show its mark. For
     * example, tapping imp_layout sets mChoosed to 1 and shows imp_img. Tapping nor_imp_layout
     * next hides imp_img through doDefault and sets 0. Tapping nor_imp_layout again sets -1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            // Both confirm controls post whatever mChoosed holds, including -1 when nothing is
            // selected, and then close. Back closes without posting.
            case R.id.btn_ok:
            case com.tordarel.idoto.R.id.confirm_layout:
                SortTaskEvent sortTaskEvent = new SortTaskEvent();
                sortTaskEvent.setSortType(mChoosed);
                EventBus.getDefault().post(sortTaskEvent);
                finish();
                break;
            // Values assigned per row: nor_imp 0, imp 1, contact 2, type_1 3, type_2 4, type_3 5,
            // type_4 6, no_type 7. These are the numbers SortTaskEvent carries, so changing one
            // changes what receivers of the event get.
            case com.tordarel.idoto.R.id.type_4_layout:
                if(type_4_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    type_4_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 6;
                    type_4_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.nor_imp_layout:
                if(nor_imp_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    nor_imp_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 0;
                    nor_imp_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.imp_layout:
                if(imp_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    imp_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 1;
                    imp_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_1_layout:
                if(type_1_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    type_1_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 3;
                    type_1_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_2_layout:
                if(type_2_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    type_2_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 4;
                    type_2_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.type_3_layout:
                if(type_3_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    type_3_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 5;
                    type_3_img.setVisibility(View.VISIBLE);
                }
                break;
            case com.tordarel.idoto.R.id.no_type_layout:
                if(no_type_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    no_type_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 7;
                    no_type_img.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.contact_layout:
                if(contact_img.getVisibility() == View.VISIBLE){
                    mChoosed = -1;
                    contact_img.setVisibility(View.INVISIBLE);
                } else {
                    doDefault();
                    mChoosed = 2;
                    contact_img.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides every check mark without touching mChoosed, so callers set mChoosed themselves
     * afterwards. INVISIBLE keeps each mark's space in the layout, so rows do not shift when a
     * mark appears or disappears.
     */
    private void doDefault(){
        imp_img.setVisibility(View.INVISIBLE);
        nor_imp_img.setVisibility(View.INVISIBLE);
        type_1_img.setVisibility(View.INVISIBLE);
        type_2_img.setVisibility(View.INVISIBLE);
        type_3_img.setVisibility(View.INVISIBLE);
        type_4_img.setVisibility(View.INVISIBLE);
        contact_img.setVisibility(View.INVISIBLE);
        no_type_img.setVisibility(View.INVISIBLE);
    }
}
