/*
 * Shows a centred dialog that lets the user move one task to a different kind or list, and tells
 * the screen that opened it what was picked. The fragment tag carries "<source name>,<task id>".
 * onCreateView parses it, loads the task through MfPersist and calls initView, which marks the
 * task's current kind and uses handleEyeOpen to show an open or closed eye on each row. onClick
 * maps the tapped row to a numeric sort type and posts the event class that matches the source
 * name on the default EventBus, usually with a needRemove flag, then dismisses. The settings row
 * instead starts TaskMoreActivity or posts EnterSettingEvent.
 */
package com.tordarel.idoto.view;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.activity.TaskMoreActivity;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.eventbus.EnterSettingEvent;
import com.tordarel.idoto.utiils.eventbus.ImportantFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.MyRaiserFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NewTaskFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NorImpFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.NoteBookFragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.TaskDetailSortEvent;
import com.tordarel.idoto.utiils.eventbus.Type1FragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.Type2FragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.Type3FragmentSortEvent;
import com.tordarel.idoto.utiils.eventbus.Type4FragmentSortEvent;
import com.tordarel.idoto.utiils.preference.OwnerInfoPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener itself, so a single onClick receives all nine views registered
 * in setListeners and tells them apart by view id.
 */
public class CenterTypeDialogFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Holds the whole fragment tag until onCreateView parses it, and then only the source name.
     * onClick compares it case-insensitively against fixed names such as "NewTaskFragment" to
     * choose the event class.
     */
    String tag = "";
    /**
     * The task whose kind the dialog shows. It is loaded from MfPersist by the id in the tag, and
     * initView reads its kind.
     */
    TaskInfo info = null;
    /**
     * Log tag taken from the simple class name for LogEx calls.
     */
    private String LOG_TAG = CenterTypeDialogFragment.class.getSimpleName();

    /**
     * Builds the dialog content and checks its input. When the tag is malformed or the task cannot
     * be found, the dialog dismisses itself but still returns the inflated view. In that case
     * initView never runs, so no row is highlighted and currentKind stays -1.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With the two-argument inflate, the inflated layout is attached to container only when
        // container is non-null. The view returned is the one that ButterKnife binds next.
        View view = inflater.inflate(R.layout.center_type_dialog,container);
        // Must run before setListeners and initView, because both of them dereference the bound
        // view fields.
        ButterKnife.bind(this,view);
        // getTag() returns the tag the dialog was shown with. It must be non-null, because split
        // is called on it right away.
        tag = getTag();
        // Listeners are attached before the tag is validated, so they are in place even on the
        // early-dismiss paths below.
        setListeners();
        // the tag holds "<source name>,<task id>"
        String ts[] = tag.split(",");
        if(ts.length != 2){
            this.dismiss();
            return view;
        }else {
            // From here on, tag is only the source name. On the early-dismiss path above it keeps
            // the full unsplit string.
            tag = ts[0];
            // Long.valueOf throws NumberFormatException when the id part is not a decimal long,
            // for example "abc". Nothing here catches it.
            info = MfPersist.getInstance().getLocalTaskInfo(Long.valueOf(ts[1]));
            // A well-formed tag whose id has no stored task is handled like a malformed one:
            // dismiss, and skip initView.
            if(info == null){
                this.dismiss();
                return view;
            }
        }
        // Runs only once info is known to be non-null, because initView reads info.getMKindType().
        initView();
        // Fills the four custom row labels from MFKJApplication. initView only changes colours and
        // icons, so putting the text after it does not undo the highlight.
        list_type_1_txt.setText(MFKJApplication.getSort1Name());
        type_2_txt.setText(MFKJApplication.getSort2Name());
        type_3_txt.setText(MFKJApplication.getSort3Name());
        list_type_4_txt.setText(MFKJApplication.getSort4Name());
        return view;
    }

    /**
     * Registers this fragment as the click listener for all seven kind rows, the settings entry
     * and the cancel button. Any row left off this list never reaches onClick.
     */
    public void setListeners(){
        no_type_layout.setOnClickListener(this);
        nor_imp_layout.setOnClickListener(this);
        imp_layout.setOnClickListener(this);
        type_1_layout.setOnClickListener(this);
        type_2_layout.setOnClickListener(this);
        type_3_layout.setOnClickListener(this);
        type_4_layout.setOnClickListener(this);
        type_setting.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
    }

    @Bind(R.id.no_type_layout)
    public RelativeLayout no_type_layout;

    /**
     * The cancel control is a RelativeLayout. onClick identifies it only by R.id.cancel_btn, not
     * by its type.
     */
    @Bind(R.id.cancel_btn)
    public RelativeLayout cancel_btn;

    @Bind(R.id.no_type_eye_icon)
    public ImageView no_type_eye_icon;

    @Bind(R.id.no_type_icon)
    public ImageView no_type_icon;

    /**
     * The no-type row has two labels, type_non_1 and type_non_2. Every highlight method sets the
     * colour of both.
     */
    @Bind(R.id.type_non_1)
    public TextView type_non_1;

    @Bind(R.id.type_non_2)
    public TextView type_non_2;

    @Bind(R.id.nor_imp_layout)
    public RelativeLayout nor_imp_layout;

    @Bind(R.id.nor_imp_eye)
    public ImageView nor_imp_eye;

    @Bind(R.id.nor_imp_type_icon)
    public ImageView nor_imp_type_icon;

    /**
     * Label of the row whose click sends sort type 0.
     */
    @Bind(R.id.type_nor_imp_txt)
    public TextView type_nor_imp_txt;

    @Bind(R.id.imp_layout)
    public RelativeLayout imp_layout;

    @Bind(R.id.imp_eye)
    public ImageView imp_eye;

    @Bind(R.id.imp_type_icon)
    public ImageView imp_type_icon;

    @Bind(R.id.type_imp_txt)
    public TextView type_imp_txt;

    @Bind(R.id.type_1_layout)
    public RelativeLayout type_1_layout;

    @Bind(R.id.type_1_eye_icon)
    public ImageView type_1_eye_icon;

    @Bind(R.id.type_1_icon)
    public ImageView type_1_icon;

    /**
     * Label text comes from MFKJApplication.getSort1Name() in onCreateView. The same applies to
     * rows 2 to 4 with their own getters.
     */
    @Bind(R.id.list_type_1_txt)
    public TextView list_type_1_txt;

    @Bind(R.id.type_2_layout)
    public RelativeLayout type_2_layout;

    @Bind(R.id.type_2_eye)
    public ImageView type_2_eye;

    @Bind(R.id.type_2_icon)
    public ImageView type_2_icon;

    @Bind(R.id.type_2_txt)
    public TextView type_2_txt;

    @Bind(R.id.type_3_layout)
    public RelativeLayout type_3_layout;

    @Bind(R.id.type_3_eye)
    public ImageView type_3_eye;

    @Bind(R.id.type_3_icon)
    public ImageView type_3_icon;

    @Bind(R.id.type_3_txt)
    public TextView type_3_txt;

    @Bind(R.id.type_4_layout)
    public RelativeLayout type_4_layout;

    @Bind(R.id.type_4_eye_icon)
    public ImageView type_4_eye_icon;

    @Bind(R.id.type_4_icon)
    public ImageView type_4_icon;

    @Bind(R.id.list_type_4_txt)
    public TextView list_type_4_txt;

    /**
     * Settings entry bound as a TextView. Its click is handled apart from the kind rows.
     */
    @Bind(R.id.type_setting)
    public TextView type_setting;

    /**
     * Resets the eye icons, then reads the task's kind and both highlights the matching row and
     * records that kind in currentKind. onClick uses currentKind to dismiss silently when the user
     * taps the row the task already belongs to.
     */
    public void initView(){
        // Runs first so the seven *_open flags are current before any click handler reads them in
        // the NewTaskFragment branches.
        handleEyeOpen();
        // The stored kind is compared against TaskKind ordinal values. Reordering the TaskKind
        // constants would change which row a stored kind maps to.
        int kind = info.getMKindType();
        // Starts at -1. If the kind matches none of the seven branches below, it stays -1: no row
        // is highlighted and every row tap posts an event.
        currentKind = -1;
        LogEx.d(LOG_TAG,"KIND = "+kind);
        // RAISER and NONE both highlight the no-type row and record NONE. Example: a task of kind
        // RAISER gives currentKind = NONE.ordinal(), so tapping the no-type row later only
        // dismisses.
        if(kind == IDTConstants.TaskKind.RAISER.ordinal()||
                kind == IDTConstants.TaskKind.NONE.ordinal()){
            currentKind = IDTConstants.TaskKind.NONE.ordinal();
            handNoTypeClick();
        }else if(kind == IDTConstants.TaskKind.TRIFLES.ordinal()){
            handNorImpClick();
            currentKind = IDTConstants.TaskKind.TRIFLES.ordinal();
        }else if(kind == IDTConstants.TaskKind.IMPORTANT.ordinal()){
            handImpClick();
            currentKind = IDTConstants.TaskKind.IMPORTANT.ordinal();
        }else if(kind == IDTConstants.TaskKind.KIND_ONE.ordinal()){
            handSort1ImpClick();
            currentKind = IDTConstants.TaskKind.KIND_ONE.ordinal();
        }else if(kind == IDTConstants.TaskKind.KIND_FOUR.ordinal()){
            handSort4ImpClick();
            currentKind = IDTConstants.TaskKind.KIND_FOUR.ordinal();
        }else if(kind == IDTConstants.TaskKind.KIND_TWO.ordinal()){
            handSort2ImpClick();
            currentKind = IDTConstants.TaskKind.KIND_TWO.ordinal();
        }else if(kind == IDTConstants.TaskKind.KIND_THREE.ordinal()){
            handSort3ImpClick();
            currentKind = IDTConstants.TaskKind.KIND_THREE.ordinal();
        }
    }

    /**
     * Eye state of each row, written only by handleEyeOpen. onClick reads imp_type_open and
     * type1_type_open through type4_type_open, and only when tag is NewTaskFragment, to choose
     * needRemove.
     */
    boolean no_type_open = false;
    boolean nor_type_open = false;
    boolean imp_type_open = false;
    boolean type1_type_open = false;
    boolean type2_type_open = false;
    boolean type3_type_open = false;
    boolean type4_type_open = false;
    /**
     * TaskKind ordinal of the task's current kind as set by initView, or -1 when unknown or when
     * initView did not run.
     */
    int currentKind = -1;

    /**
     * Closes every eye and clears every flag, then opens the eye of each row whose TaskType
     * appears in OwnerInfoPreference.getMainPageList(). Because the method starts from all-closed,
     * calling it again gives the same result as the first call. An empty list leaves every eye
     * closed.
     */
    public void handleEyeOpen(){
        no_type_eye_icon.setImageResource(R.drawable.eye_close);
        imp_eye.setImageResource(R.drawable.eye_close);
        type_1_eye_icon.setImageResource(R.drawable.eye_close);
        type_2_eye.setImageResource(R.drawable.eye_close);
        type_3_eye.setImageResource(R.drawable.eye_close);
        type_4_eye_icon.setImageResource(R.drawable.eye_close);
        nor_imp_eye.setImageResource(R.drawable.eye_close);
        no_type_open = false;
        nor_type_open = false;
        imp_type_open = false;
        type1_type_open = false;
        type2_type_open = false;
        type3_type_open = false;
        type4_type_open = false;
        // Duplicate entries in the list are harmless, because each match only sets an icon and a
        // flag to the same values again.
        for(IDTConstants.TaskType taskType: OwnerInfoPreference.getMainPageList()){
            LogEx.d(LOG_TAG,"task info is null id = "+taskType);
            // RAISER and NOTEBOOK both open the no-type row's eye. No case here opens nor_imp_eye
            // or sets nor_type_open, so those stay closed and false after this method.
            if(taskType == IDTConstants.TaskType.RAISER){
                no_type_eye_icon.setImageResource(R.drawable.eye_open);
                no_type_open = true;
            }if(taskType == IDTConstants.TaskType.NOTEBOOK){
                no_type_eye_icon.setImageResource(R.drawable.eye_open);
                no_type_open = true;
            }if(taskType == IDTConstants.TaskType.IMPORTANT){
                imp_eye.setImageResource(R.drawable.eye_open);
                imp_type_open = true;
            }if(taskType == IDTConstants.TaskType.KIND_ONE){
                type_1_eye_icon.setImageResource(R.drawable.eye_open);
                type1_type_open = true;
            }if(taskType == IDTConstants.TaskType.KIND_TWO){
                type_2_eye.setImageResource(R.drawable.eye_open);
                type2_type_open = true;
            }if(taskType == IDTConstants.TaskType.KIND_THREE){
                type_3_eye.setImageResource(R.drawable.eye_open);
                type3_type_open = true;
            }if(taskType == IDTConstants.TaskType.KIND_FOUR){
                type_4_eye_icon.setImageResource(R.drawable.eye_open);
                type4_type_open = true;
            }
        }

    }

    /**
     * Adjusts the dialog window after super.onStart(), by which point the dialog and its window
     * exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets only the inflated layout's own background show
        // around the content.
        window.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.transparent)));
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Centres the window and sizes it to wrap its content in both directions. The attributes
        // are written back with setAttributes so they take effect.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Each kind row first checks whether it is the task's current kind and, if so, only dismisses.
     * Otherwise it sends the sort type for that row, chosen by tag: 7 for no-type, 0, 1, 3, 4, 5
     * and 6 for the next six rows. If tag matches none of the listed names, nothing is posted and
     * the dialog stays open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Cancel closes the dialog without posting any event.
            case R.id.cancel_btn:
                this.dismiss();
                break;
            // No-type row, which sends sort type 7.
            case R.id.no_type_layout:
                LogEx.d(LOG_TAG,"----- "+currentKind);
                // currentKind is NONE for tasks of kind NONE or RAISER, so for those the tap only
                // closes the dialog.
                if(currentKind == IDTConstants.TaskKind.NONE.ordinal()){
                    LogEx.d(LOG_TAG,"-----");
                    this.dismiss();
                    break;
                }
                // For NewTaskFragment, MyRaiserFragment and NoteBookFragment, needRemove is false.
                // For NorImpFragment, ImpFragment and Sort1Fragment to Sort4Fragment it is true.
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    LogEx.d(LOG_TAG,"-----");
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(7);
                   event.setNeedRemove(false);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    LogEx.d(LOG_TAG,"-----");
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    LogEx.d(LOG_TAG,"-----");
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(false);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    LogEx.d(LOG_TAG,"-----");
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(false);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    LogEx.d(LOG_TAG,"-----");
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();

                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    LogEx.d(LOG_TAG,"-----");
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    LogEx.d(LOG_TAG,"-----");
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    LogEx.d(LOG_TAG,"-----");
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    LogEx.d(LOG_TAG,"-----");
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(7);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(7);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 0. A task already of kind TRIFLES only dismisses.
            case R.id.nor_imp_layout:
                if(currentKind == IDTConstants.TaskKind.TRIFLES.ordinal()){
                    this.dismiss();
                    break;
                }
                // From a source other than NorImpFragment, choosing this row always sends
                // needRemove true.
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();

                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(0);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(0);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 1. A task already of kind IMPORTANT only dismisses.
            case R.id.imp_layout:
                if(currentKind == IDTConstants.TaskKind.IMPORTANT.ordinal()){
                    this.dismiss();
                    break;
                }
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(1);
                    // Only the NewTaskFragment branch looks at the eye flag. Example: if
                    // getMainPageList() contained IMPORTANT when handleEyeOpen ran, imp_type_open
                    // is true and needRemove is false; otherwise needRemove is true.
                    if(imp_type_open){
                        event.setNeedRemove(false);
                    }else {
                        event.setNeedRemove(true);
                    }
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(1);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(1);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 3. A task already of kind KIND_ONE only dismisses.
            case R.id.type_1_layout:
                if(currentKind == IDTConstants.TaskKind.KIND_ONE.ordinal()){
                    this.dismiss();
                    break;
                }
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(3);
                    // needRemove is the inverse of type1_type_open, which is true only when
                    // KIND_ONE was in the main page list.
                    if(type1_type_open){
                        event.setNeedRemove(false);
                    }else {
                        event.setNeedRemove(true);
                    }
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(3);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(3);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 4. A task already of kind KIND_TWO only dismisses.
            case R.id.type_2_layout:
                if(currentKind == IDTConstants.TaskKind.KIND_TWO.ordinal()){
                    this.dismiss();
                    break;
                }
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(4);
                    // needRemove is the inverse of type2_type_open, which is set from KIND_TWO in
                    // the main page list.
                    if(type2_type_open){
                        event.setNeedRemove(false);
                    }else {
                        event.setNeedRemove(true);
                    }
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(4);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(4);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 5. A task already of kind KIND_THREE only dismisses.
            case R.id.type_3_layout:
                if(currentKind == IDTConstants.TaskKind.KIND_THREE.ordinal()){
                    this.dismiss();
                    break;
                }
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(5);
                    // needRemove is the inverse of type3_type_open, which is set from KIND_THREE
                    // in the main page list.
                    if(type3_type_open){
                        event.setNeedRemove(false);
                    }else {
                        event.setNeedRemove(true);
                    }
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    Type4FragmentSortEvent event = new Type4FragmentSortEvent();
                    event.setSortType(5);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(5);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // Row that sends sort type 6. A task already of kind KIND_FOUR only dismisses.
            case R.id.type_4_layout:
                if(currentKind == IDTConstants.TaskKind.KIND_FOUR.ordinal()){
                    this.dismiss();
                    break;
                }
                if(tag.equalsIgnoreCase("NewTaskFragment")){
                    NewTaskFragmentSortEvent event = new NewTaskFragmentSortEvent();
                    event.setSortType(6);
                    // needRemove is the inverse of type4_type_open, which is set from KIND_FOUR in
                    // the main page list.
                    if(type4_type_open){
                        event.setNeedRemove(false);
                    }else {
                        event.setNeedRemove(true);
                    }
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NorImpFragment")){
                    NorImpFragmentSortEvent event = new NorImpFragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("MyRaiserFragment")){
                    MyRaiserFragmentSortEvent event = new MyRaiserFragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("NoteBookFragment")){
                    NoteBookFragmentSortEvent event = new NoteBookFragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("ImpFragment")){
                    ImportantFragmentSortEvent event = new ImportantFragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort1Fragment")){
                    Type1FragmentSortEvent event = new Type1FragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort2Fragment")){
                    Type2FragmentSortEvent event = new Type2FragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort3Fragment")){
                    Type3FragmentSortEvent event = new Type3FragmentSortEvent();
                    event.setSortType(6);
                    event.setNeedRemove(true);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("Sort4Fragment")){
                    this.dismiss();
                }else if(tag.equalsIgnoreCase("TaskDetail")){
                    LogEx.d(LOG_TAG,"-----");
                    TaskDetailSortEvent event = new TaskDetailSortEvent();
                    event.setSortType(6);
                    EventBus.getDefault().post(event);
                    this.dismiss();
                }
                break;
            // The settings entry does not depend on currentKind. What it does depends on the
            // source name and on the host activity.
            case R.id.type_setting:
                // Acts only while the host activity is attached and not finishing or destroyed.
                // Otherwise starting an activity from it would not be valid.
                if(this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed()){
                    // Only the NewTaskFragment source opens TaskMoreActivity. Other sources skip
                    // this step.
                    if(tag.equalsIgnoreCase("NewTaskFragment")){
                        Intent intent = new Intent(getActivity(),TaskMoreActivity.class);
                        // Intent.setType stores "Setting" as the intent's MIME type and clears any
                        // data URI.
                        intent.setType("Setting");
                        getActivity().startActivity(intent);
                        this.dismiss();
                    }
                }
                // This second check does not depend on the first, so it runs whether or not the
                // first branch fired. When neither condition holds, the tap leaves the dialog
                // open.
                if(this.getActivity() != null && !this.getActivity().isFinishing() && !this.getActivity().isDestroyed()){
                    // When the dialog is hosted inside TaskMoreActivity, the settings request goes
                    // out as an EnterSettingEvent instead of starting a new activity.
                    if(getActivity() instanceof TaskMoreActivity){
                        EventBus.getDefault().post(new EnterSettingEvent());
                        this.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Highlights the no-type row: selected background, selected icon and colorPrimary on both of
     * its labels. It paints the other six rows white with their default icons and text_black_3
     * labels. Because each highlight method sets all seven rows, calling one fully replaces
     * whatever an earlier call painted.
     */
    public void handNoTypeClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        no_type_icon.setImageResource(R.drawable.list_type_no_selected);
        type_non_1.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        type_non_2.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        // The trifles and important rows use their own plain icons, list_type_trifles and
        // list_type_point. The four custom rows share list_type_default.
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights the row that sends sort type 0 and resets the other six. The no-type row returns
     * to its plain list_type_no icon.
     */
    public void handNorImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles_selected);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights the row that sends sort type 1 and resets the other six, as in handNoTypeClick.
     */
    public void handImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        imp_type_icon.setImageResource(R.drawable.list_type_point_selected);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights custom row 1 with list_type_default_selected and resets the rest. Rows 2 to 4 use
     * the same selected icon in their own methods.
     */
    public void handSort1ImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        type_1_icon.setImageResource(R.drawable.list_type_default_selected);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights custom row 2 and resets the other six. It is called from initView when the task's
     * kind is KIND_TWO.
     */
    public void handSort2ImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        type_2_icon.setImageResource(R.drawable.list_type_default_selected);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights custom row 3 and resets the other six. It is called from initView when the task's
     * kind is KIND_THREE.
     */
    public void handSort3ImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        type_3_icon.setImageResource(R.drawable.list_type_default_selected);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_4_icon.setImageResource(R.drawable.list_type_default);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
    }

    /**
     * Highlights custom row 4 and resets the other six. It is called from initView when the task's
     * kind is KIND_FOUR.
     */
    public void handSort4ImpClick(){
        no_type_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        no_type_icon.setImageResource(R.drawable.list_type_no);
        type_non_1.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_non_2.setTextColor(this.getResources().getColor(R.color.text_black_3));
        nor_imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        nor_imp_type_icon.setImageResource(R.drawable.list_type_trifles);
        type_nor_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        imp_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        imp_type_icon.setImageResource(R.drawable.list_type_point);
        type_imp_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_1_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_1_icon.setImageResource(R.drawable.list_type_default);
        list_type_1_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_2_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_2_icon.setImageResource(R.drawable.list_type_default);
        type_2_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        type_3_layout.setBackgroundColor(this.getResources().getColor(R.color.white));
        type_3_icon.setImageResource(R.drawable.list_type_default);
        type_3_txt.setTextColor(this.getResources().getColor(R.color.text_black_3));
        // Last of the seven row updates. It selects row 4 after the six reset lines above, so the
        // final state has exactly one highlighted row.
        type_4_layout.setBackgroundColor(this.getResources().getColor(R.color.color_type_selected));
        type_4_icon.setImageResource(R.drawable.list_type_default_selected);
        list_type_4_txt.setTextColor(this.getResources().getColor(R.color.colorPrimary));
    }
}
