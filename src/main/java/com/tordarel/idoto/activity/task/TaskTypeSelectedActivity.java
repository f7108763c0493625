/*
 * Screen where the user picks, for each of eight rows, either a left or a right sort option, then
 * saves the result. onCreate binds the views and presets six rows to the right side. It then
 * registers this activity as the single click listener and calls initView, which applies the
 * stored map from OwnerInfoPreference so saved values override the presets. Eight boolean fields
 * hold the current selection. Each handle*Left method writes exactly one flag and repaints that
 * row's pair in the same call, so flag and appearance stay in step. Confirming turns the flags
 * into a new map and stores it; back closes the screen without storing.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;
import com.tordarel.idotoV2.R;

import java.util.HashMap;

/**
 * 任务列表排序方式的选择界面
 */
public class TaskTypeSelectedActivity extends AppCompatActivity implements View.OnClickListener {

    @Bind(com.tordarel.idoto.R.id.my_raiser_right_layout)
    public RelativeLayout my_raiser_right_layout;
    @Bind(com.tordarel.idoto.R.id.my_raiser_right_txt)
    public TextView my_raiser_right_txt;
    @Bind(com.tordarel.idoto.R.id.my_raiser_left_layout)
    public RelativeLayout my_raiser_left_layout;
    @Bind(com.tordarel.idoto.R.id.my_raiser_left_txt)
    public TextView my_raiser_left_txt;
    @Bind(com.tordarel.idoto.R.id.notebook_right_layout)
    public RelativeLayout notebook_right_layout;
    @Bind(com.tordarel.idoto.R.id.notebook_right_txt)
    public TextView notebook_right_txt;
    @Bind(com.tordarel.idoto.R.id.notebook_left_layout)
    public RelativeLayout notebook_left_layout;
    @Bind(com.tordarel.idoto.R.id.notebook_left_txt)
    public TextView notebook_left_txt;
    @Bind(com.tordarel.idoto.R.id.nor_imp_right_layout)
    public RelativeLayout nor_imp_right_layout;
    @Bind(com.tordarel.idoto.R.id.nor_imp_right_txt)
    public TextView nor_imp_right_txt;
    @Bind(com.tordarel.idoto.R.id.nor_imp_left_layout)
    public RelativeLayout nor_imp_left_layout;
    @Bind(com.tordarel.idoto.R.id.nor_imp_left_txt)
    public TextView nor_imp_left_txt;
    @Bind(com.tordarel.idoto.R.id.sort_1_right_layout)
    public RelativeLayout sort_1_right_layout;
    @Bind(com.tordarel.idoto.R.id.sort_1_right_txt)
    public TextView sort_1_right_txt;
    @Bind(com.tordarel.idoto.R.id.sort_1_left_layout)
    public RelativeLayout sort_1_left_layout;
    @Bind(com.tordarel.idoto.R.id.sort_1_left_txt)
    public TextView sort_1_left_txt;
    @Bind(com.tordarel.idoto.R.id.sort_2_right_layout)
    public RelativeLayout sort_2_right_layout;
    @Bind(com.tordarel.idoto.R.id.sort_2_right_txt)
    public TextView sort_2_right_txt;
    @Bind(com.tordarel.idoto.R.id.sort_2_left_layout)
    public RelativeLayout sort_2_left_layout;
    @Bind(com.tordarel.idoto.R.id.sort_2_left_txt)
    public TextView sort_2_left_txt;
    @Bind(com.tordarel.idoto.R.id.sort_3_right_layout)
    public RelativeLayout sort_3_right_layout;
    @Bind(com.tordarel.idoto.R.id.sort_3_right_txt)
    public TextView sort_3_right_txt;
    @Bind(com.tordarel.idoto.R.id.sort_3_left_layout)
    public RelativeLayout sort_3_left_layout;
    @Bind(com.tordarel.idoto.R.id.sort_3_left_txt)
    public TextView sort_3_left_txt;
    @Bind(com.tordarel.idoto.R.id.sort_4_right_layout)
    public RelativeLayout sort_4_right_layout;
    @Bind(com.tordarel.idoto.R.id.sort_4_right_txt)
    public TextView sort_4_right_txt;
    @Bind(com.tordarel.idoto.R.id.sort_4_left_layout)
    public RelativeLayout sort_4_left_layout;
    @Bind(com.tordarel.idoto.R.id.sort_4_left_txt)
    public TextView sort_4_left_txt;
    @Bind(com.tordarel.idoto.R.id.important_right_layout)
    public RelativeLayout important_right_layout;
    @Bind(com.tordarel.idoto.R.id.important_right_txt)
    public TextView important_right_txt;
    @Bind(com.tordarel.idoto.R.id.important_left_layout)
    public RelativeLayout important_left_layout;
    @Bind(com.tordarel.idoto.R.id.important_left_txt)
    public TextView important_left_txt;
    /**
     * The unqualified R here resolves to com.tordarel.idotoV2.R through the imports, unlike the
     * fully qualified com.tordarel.idoto.R ids around it. btn_ok and the matching case labels in
     * onClick use the same class.
     */
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idoto.R.id.sort_1_layout)
    public RelativeLayout sort_1_layout;
    @Bind(com.tordarel.idoto.R.id.sort_2_layout)
    public RelativeLayout sort_2_layout;
    @Bind(com.tordarel.idoto.R.id.sort_3_layout)
    public RelativeLayout sort_3_layout;
    @Bind(com.tordarel.idoto.R.id.sort_4_layout)
    public RelativeLayout sort_4_layout;
    /**
     * sort_1_txt to sort_4_txt receive the custom category names in onCreate; they play no part in
     * the left/right selection.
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
     * confirm_layout and btn_ok lead to the same branch in onClick, which saves the selection and
     * then closes the screen.
     */
    @Bind(com.tordarel.idoto.R.id.confirm_layout)
    public RelativeLayout confirm_layout;
    @Bind(R.id.btn_ok)
    public Button btn_ok;

    private Activity mActivity;
    // =======状态信息============
    boolean raiser_left = true;
    /**
     * Each of these eight flags is true while its row's left option is selected. Only the matching
     * handle*Left method writes a flag, and it repaints the row in the same call. handleOnSort
     * turns true into SORT_FIN_TIME and false into SORT_KIND_TIME.
     */
    boolean notebook_left = true;
    boolean nor_impor_left = true;
    boolean sort_1_left = true;
    boolean sort_2_left = true;
    boolean sort_3_left = true;
    boolean sort_4_left = true;
    boolean important_left = true;
    // =======状态信息============

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because the binder looks up every
        // required id in this content view and throws on the first id it cannot find.
        setContentView(com.tordarel.idoto.R.layout.task_more_type_layout);
        // Fills every @Bind field. Everything below in onCreate dereferences those fields, so no
        // statement that touches a view can move above this call.
        ButterKnife.bind(this);
        mActivity = this;
        // 初始化显示
        handleMyRaiserLeft(false);
        // These calls preset raiser, notebook and custom categories 1 to 4 to the right side,
        // setting their flags to false. The trifles and important rows get no call here, so their
        // flags keep the field default of true until initView finds a stored entry for them.
        handleNoteBookLeft(false);
        handleSort1Left(false);
        handleSort2Left(false);
        handleSort3Left(false);
        handleSort4Left(false);
        setOnClickListeners();
        // initView runs after the presets so that stored entries override them; running the
        // presets afterwards would overwrite the saved choices on screen.
        initView();
        // 自定义分类的名字
        sort_1_txt.setText(MFKJApplication.getSort1Name());
        sort_2_txt.setText(MFKJApplication.getSort2Name());
        sort_3_txt.setText(MFKJApplication.getSort3Name());
        sort_4_txt.setText(MFKJApplication.getSort4Name());
    }

    /***
     * 初始化时 先读取本地的排序配置
     */
    private void initView() {
        // The stored map sets the starting selection: SORT_KIND_TIME selects the right side, and
        // any other value selects the left. An empty map leaves every row as onCreate set it, and
        // keys other than the eight handled below are ignored. Example: {NOTEBOOK: SORT_FIN_TIME}
        // calls handleNoteBookLeft(true), which turns notebook_left from false to true while the
        // other rows keep their presets.
        HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> map = OwnerInfoPreference.getTaskSortList();
        // Each key updates only its own row, so the unspecified iteration order of the HashMap
        // does not change the result.
        for (IDTConstants.TaskSortType type : map.keySet()) {
            IDTConstants.TaskSort task = map.get(type);
            if (type == IDTConstants.TaskSortType.RAISER) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleMyRaiserLeft(false);
                } else {
                    handleMyRaiserLeft(true);
                }
            } else if (type == IDTConstants.TaskSortType.NOTEBOOK) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleNoteBookLeft(false);
                } else {
                    handleNoteBookLeft(true);
                }
            } else if (type == IDTConstants.TaskSortType.TRIFLES) {
                // The TRIFLES key drives the nor_imp row and its nor_impor_left flag.
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleNorImplLeft(false);
                } else {
                    handleNorImplLeft(true);
                }
            } else if (type == IDTConstants.TaskSortType.IMPORTANT) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleImportantLeft(false);
                } else {
                    handleImportantLeft(true);
                }
            } else if (type == IDTConstants.TaskSortType.KIND_ONE) {
                // KIND_ONE to KIND_FOUR map to the sort_1 to sort_4 rows, the same pairing that
                // handleOnSort uses when saving.
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleSort1Left(false);
                } else {
                    handleSort1Left(true);
                }
            } else if (type == IDTConstants.TaskSortType.KIND_TWO) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleSort2Left(false);
                } else {
                    handleSort2Left(true);
                }
            } else if (type == IDTConstants.TaskSortType.KIND_THREE) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleSort3Left(false);
                } else {
                    handleSort3Left(true);
                }
            } else if (type == IDTConstants.TaskSortType.KIND_FOUR) {
                if (task == IDTConstants.TaskSort.SORT_KIND_TIME) {
                    handleSort4Left(false);
                } else {
                    handleSort4Left(true);
                }
            }
        }
    }

    /**
     * Registers this activity as the one listener for all sixteen left/right layouts, plus back,
     * confirm and OK. onClick tells the views apart by id, and its switch has no default branch,
     * so a view registered here without a matching case does nothing when clicked.
     */
    private void setOnClickListeners() {
        // 我发起
        my_raiser_right_layout.setOnClickListener(this);
        my_raiser_left_layout.setOnClickListener(this);
        // 笔记本
        notebook_right_layout.setOnClickListener(this);
        notebook_left_layout.setOnClickListener(this);
        // 琐事
        nor_imp_right_layout.setOnClickListener(this);
        nor_imp_left_layout.setOnClickListener(this);
        // 分类1----4
        sort_1_left_layout.setOnClickListener(this);
        sort_1_right_layout.setOnClickListener(this);
        sort_2_left_layout.setOnClickListener(this);
        sort_2_right_layout.setOnClickListener(this);
        sort_3_left_layout.setOnClickListener(this);
        sort_3_right_layout.setOnClickListener(this);
        sort_4_left_layout.setOnClickListener(this);
        sort_4_right_layout.setOnClickListener(this);
        // 重要排序
        important_right_layout.setOnClickListener(this);
        important_left_layout.setOnClickListener(this);

        // back , 确认-----
        back_layout.setOnClickListener(this);
        // 确认排序
        confirm_layout.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case is a constant view id, drawn from either of the two R classes. A left layout
        // always selects left and a right layout always selects right, so a repeated click just
        // repaints the same state. Changes only touch the in-memory flags until confirmation.
        switch (v.getId()) {
            // ----- 左侧选中为完成时间排序，右侧为分类时间排序 //
            case com.tordarel.idoto.R.id.my_raiser_left_layout:
                // 我发起 - 左侧
                handleMyRaiserLeft(true);
                break;
            case com.tordarel.idoto.R.id.my_raiser_right_layout:
                // 我发起 - 右侧
                handleMyRaiserLeft(false);
                break;
            case com.tordarel.idoto.R.id.notebook_left_layout:
                // 笔记本 - 左侧
                handleNoteBookLeft(true);
                break;
            case com.tordarel.idoto.R.id.notebook_right_layout:
                // 笔记本 - 右侧
                handleNoteBookLeft(false);
                break;
            case com.tordarel.idoto.R.id.nor_imp_left_layout:
                // 琐事 - 左侧
                handleNorImplLeft(true);
                break;
            case com.tordarel.idoto.R.id.nor_imp_right_layout:
                // 琐事 - 右侧
                handleNorImplLeft(false);
                break;
            case com.tordarel.idoto.R.id.sort_1_left_layout:
                // 自定义分类1 - 左侧
                handleSort1Left(true);
                break;
            case com.tordarel.idoto.R.id.sort_1_right_layout:
                // 自定义分类1 - 右侧
                handleSort1Left(false);
                break;
            case com.tordarel.idoto.R.id.sort_2_left_layout:
                // 自定义分类2 - 左侧
                handleSort2Left(true);
                break;
            case com.tordarel.idoto.R.id.sort_2_right_layout:
                // 自定义分类2 - 右侧
                handleSort2Left(false);
                break;
            case com.tordarel.idoto.R.id.sort_3_left_layout:
                // 自定义分类3 - 左侧
                handleSort3Left(true);
                break;
            case com.tordarel.idoto.R.id.sort_3_right_layout:
                // 自定义分类3 - 右侧
                handleSort3Left(false);
                break;
            case com.tordarel.idoto.R.id.sort_4_left_layout:
                // 自定义分类4 - 左侧
                handleSort4Left(true);
                break;
            case com.tordarel.idoto.R.id.sort_4_right_layout:
                // 自定义分类4 - 右侧
                handleSort4Left(false);
                break;
            case com.tordarel.idoto.R.id.important_left_layout:
                // 重要排序 - 左侧
                handleImportantLeft(true);
                break;
            case com.tordarel.idoto.R.id.important_right_layout:
                // 重要排序 - 右侧
                handleImportantLeft(false);
                break;
            // Back finishes without calling handleOnSort, so selections made on this screen are
            // dropped; the flags exist only in this activity instance.
            case R.id.back_layout:
                // 点击“返回”按钮 处理事件
                finish();
                break;
            // The confirm_layout case falls through to btn_ok, so both ids save first and then
            // close. The stored map therefore reflects the selection at the moment of the click.
            case com.tordarel.idoto.R.id.confirm_layout:
            case R.id.btn_ok:
                // 确认按钮 , 就将保存配置，然后finish
                handleOnSort();
                finish();
                break;
        }
    }

    /***
     * 处理重要排序
     */
    private void handleImportantLeft(boolean left) {
        // The selected side gets type_round_bg_selected and colorPrimary text; the other side gets
        // type_round_bg_normal and text_black_3. The flag is set in the same branch. Every
        // handle*Left method below repeats this pattern for its own row, and calling one with the
        // side already shown just repaints the same state.
        if (left) {
            important_left = true;
            important_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            important_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            important_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            important_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            important_left = false;
            important_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            important_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            important_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            important_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理自定义分类4
     */
    private void handleSort4Left(boolean left) {
        // Same pattern for custom category 4; sort_4_left becomes the value saved under KIND_FOUR.
        if (left) {
            sort_4_left = true;
            sort_4_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_4_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_4_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_4_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            sort_4_left = false;
            sort_4_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_4_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_4_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_4_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理自定义分类3
     */
    private void handleSort3Left(boolean left) {
        // Same pattern for custom category 3; sort_3_left becomes the value saved under
        // KIND_THREE.
        if (left) {
            sort_3_left = true;
            sort_3_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_3_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_3_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_3_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            sort_3_left = false;
            sort_3_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_3_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_3_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_3_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理自定义分类2
     */
    private void handleSort2Left(boolean left) {
        // Same pattern for custom category 2; sort_2_left becomes the value saved under KIND_TWO.
        if (left) {
            sort_2_left = true;
            sort_2_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_2_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_2_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_2_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            sort_2_left = false;
            sort_2_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_2_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_2_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_2_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理自定义分类1
     */
    private void handleSort1Left(boolean left) {
        // Same pattern for custom category 1; sort_1_left becomes the value saved under KIND_ONE.
        if (left) {
            sort_1_left = true;
            sort_1_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_1_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_1_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_1_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            sort_1_left = false;
            sort_1_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            sort_1_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            sort_1_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            sort_1_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理琐事
     */
    private void handleNorImplLeft(boolean left) {
        // Here the flag is nor_impor_left, while the views are named nor_imp_*; handleOnSort
        // stores this flag under TRIFLES.
        if (left) {
            nor_impor_left = true;
            nor_imp_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            nor_imp_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            nor_imp_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            nor_imp_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            nor_impor_left = false;
            nor_imp_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            nor_imp_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            nor_imp_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            nor_imp_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理笔记本
     */
    private void handleNoteBookLeft(boolean left) {
        // Same pattern for the notebook row; notebook_left becomes the value saved under NOTEBOOK.
        if (left) {
            notebook_left = true;
            notebook_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            notebook_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            notebook_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            notebook_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            notebook_left = false;
            notebook_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            notebook_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            notebook_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            notebook_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 处理我发起
     */
    private void handleMyRaiserLeft(boolean left) {
        // Same pattern for the raiser row; onCreate calls it with false before initView applies
        // any stored RAISER entry.
        if (left) {
            raiser_left = true;
            my_raiser_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            my_raiser_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            my_raiser_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            my_raiser_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        } else {
            raiser_left = false;
            my_raiser_right_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_selected);
            my_raiser_right_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.colorPrimary));
            my_raiser_left_txt.setTextColor(getResources().getColor(com.tordarel.idoto.R.color.text_black_3));
            my_raiser_left_layout.setBackgroundResource(com.tordarel.idoto.R.drawable.type_round_bg_normal);
        }
    }

    /***
     * 点击确认按钮时，就需要将当前的设置写入本地配置。
     * 每一项左侧选中时保存 SORT_FIN_TIME，右侧选中时保存 SORT_KIND_TIME。
     */
    private void handleOnSort() {
        // Always builds a new map containing all eight keys, even for rows that had no stored
        // entry at load time: left becomes SORT_FIN_TIME and right becomes SORT_KIND_TIME.
        // Example: if only sort_2_left is false, KIND_TWO gets SORT_KIND_TIME and the other seven
        // get SORT_FIN_TIME. When initView reads this back, SORT_KIND_TIME maps to right again and
        // SORT_FIN_TIME maps to left, so saving and reloading reproduces the same screen.
        HashMap<IDTConstants.TaskSortType, IDTConstants.TaskSort> map = new HashMap<>();
        // 我发起 ----
        if (raiser_left) {
            map.put(IDTConstants.TaskSortType.RAISER, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.RAISER, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        // 笔记本 ----
        if (notebook_left) {
            map.put(IDTConstants.TaskSortType.NOTEBOOK, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.NOTEBOOK, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        // 琐事 ----
        if (nor_impor_left) {
            // nor_impor_left is the trifles row's flag, so its choice is stored under TRIFLES.
            map.put(IDTConstants.TaskSortType.TRIFLES, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.TRIFLES, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        // 重要 ----
        if (important_left) {
            map.put(IDTConstants.TaskSortType.IMPORTANT, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.IMPORTANT, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        // 自定义 1----4 ----
        if (sort_1_left) {
            // The custom rows follow the same rule: sort_1 to sort_4 are stored under KIND_ONE to
            // KIND_FOUR in that order.
            map.put(IDTConstants.TaskSortType.KIND_ONE, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.KIND_ONE, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        if (sort_2_left) {
            map.put(IDTConstants.TaskSortType.KIND_TWO, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.KIND_TWO, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        if (sort_3_left) {
            map.put(IDTConstants.TaskSortType.KIND_THREE, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.KIND_THREE, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        if (sort_4_left) {
            map.put(IDTConstants.TaskSortType.KIND_FOUR, IDTConstants.TaskSort.SORT_FIN_TIME);
        } else {
            map.put(IDTConstants.TaskSortType.KIND_FOUR, IDTConstants.TaskSort.SORT_KIND_TIME);
        }
        // 保存到本地
        OwnerInfoPreference.storeListSortMap(map);
    }
}
