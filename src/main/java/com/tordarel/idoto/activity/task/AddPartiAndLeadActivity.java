/*
 * Screen for viewing and editing a task's leaders and participants, shown as two five-column grids
 * under the creator's name and avatar. The task comes from the static mCurrentInfo, which
 * actionStart or setInfoAndGetIntent sets before the activity starts, and doInitView rebuilds both
 * grids from its participator list. The add and delete tiles open contact screens whose results
 * come back as EventBus events. The handlers diff those results against the shown lists and pass
 * the changed user ids to AddRaiserPresenter, whose callbacks patch the participator list and
 * redraw the grids.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.tordarel.idoto.activity.HomeActivity;
import com.tordarel.idoto.activity.contact.view.AddOwnerActivity;
import com.tordarel.idoto.activity.contact.view.ChooseContactActivity;
import com.tordarel.idoto.activity.contact.view.DeleteContactActivity;
import com.tordarel.idoto.activity.task.contract.IAddRaiserContract;
import com.tordarel.idoto.activity.task.present.AddRaiserPresenter;
import com.tordarel.idoto.adapter.task.AddOwnerAdapter;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactItem;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddContactEvent;
import com.tordarel.idoto.utiils.eventbus.AddParticipantsEvent;
import com.tordarel.idoto.utiils.eventbus.DelContactEvent;
import com.tordarel.idoto.utiils.eventbus.DelParticipantsEvent;
import com.tordarel.idoto.utiils.eventbus.MainPageTypeEvent;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.MyGridLayoutManager;
import com.tordarel.idoto.view.widget.SpaceItemDecoration;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddPartiAndLeadActivity extends AppCompatActivity implements View.OnClickListener, IAddRaiserContract.IMainView {
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(com.tordarel.idoto.R.id.data_recyclerview_leader)
    public EasyRecyclerView data_recyclerview_leader;
    @Bind(com.tordarel.idoto.R.id.scrollView)
    public ScrollView scrollView;
    /**
     * Adapter for the leader grid. Its item count decides when updateTaskItemLeader grows the grid
     * by a row.
     */
    public AddOwnerAdapter adapter_leader;
    @Bind(com.tordarel.idoto.R.id.data_recyclerview_parti)
    public EasyRecyclerView data_recyclerview_parti;
    public AddOwnerAdapter adapter_parti;
    @Bind(com.tordarel.idoto.R.id.parti_name)
    public TextView parti_name;
    @Bind(com.tordarel.idoto.R.id.parti_icon)
    public CircleImageViewNormal parti_icon;

    private Activity mActivity;
    private AddRaiserPresenter mPresenter;

    /**
     * Ids sent to addRaiserList by the most recent leader addition.
     */
    private ArrayList<Integer> addList;
    /**
     * Ids sent to delRaiserList by the most recent leader deletion. When changeSuccessLeader gets
     * false, it removes the RESP_ROLE entries with these ids.
     */
    private ArrayList<Integer> delList;
    /**
     * Ids sent to delPartiList by the most recent participant deletion. When changeSuccess gets
     * false, it removes the PART_ROLE entries with these ids.
     */
    private ArrayList<Integer> delListParti;
    //当前任务
    private static TaskItemInfo mCurrentInfo = null;
    private Loading_view mLoading;
    private ArrayList<ContactItem> mDataList_leader = new ArrayList<>();
    /**
     * Leader contacts as last shown. They are the diff base for leader add and delete events and
     * the list handed to the delete-leader screen.
     */
    private ArrayList<Contact> mData_leader = new ArrayList<>();
    private ArrayList<Contact> mData_leader_new = new ArrayList<>();
    private ArrayList<ContactItem> mDataList_parti = new ArrayList<>();
    /**
     * Participant contacts as last shown. They are the diff base for participant events and are
     * passed to both contact screens.
     */
    private ArrayList<Contact> mData_parti = new ArrayList<>();
    private ArrayList<Contact> mData_parti_new = new ArrayList<>();

    /**
     * Filled by whichever add handler ran last, for participants or for leaders. changeSuccess and
     * changeSuccessLeader read it without checking which handler filled it.
     */
    private ArrayList<Participator> addParticipatorList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_add_participant_leader);
        // Must run before setOnClickListeners and initView, which both use the bound fields.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mActivity = this;
        // The extra defaults to false, so only callers that set it change the back behaviour.
        backToHome = getIntent().getBooleanExtra("backToHome", false);
        setOnClickListeners();
        initView();
    }

    /**
     * When true, leaving the screen opens HomeActivity and finishes this one instead of returning
     * to the previous screen.
     */
    private Boolean backToHome = false;

    @Override
    public void onBackPressed() {
        if (backToHome) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        // The presenter is attached before any event handler can call it.
        mPresenter = new AddRaiserPresenter();
        mPresenter.attachView(this);
        adapter_leader = new AddOwnerAdapter(mActivity);
        // Five tiles per row with scrolling turned off. The outer ScrollView scrolls instead, so
        // updateTaskItemLeader must set the grid's height by hand.
        MyGridLayoutManager myLinearLayoutManagerbook = new MyGridLayoutManager(mActivity, 5);
        myLinearLayoutManagerbook.setScrollEnabled(false);
        data_recyclerview_leader.addItemDecoration(new SpaceItemDecoration(50));
        data_recyclerview_leader.setLayoutManager(myLinearLayoutManagerbook);
        data_recyclerview_leader.setAdapter(adapter_leader);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        adapter_leader.addItemClickListener(new AddOwnerAdapter.onItemClickListener() {
            @Override
            public void onHeaderClick(ContactItem info, int position) {

            }

            @Override
            public void onContentClick(ContactItem info, int position) {
                //进入增加负责人页面
                if (info.getType() == 20) {
                    // Type 20 is the add tile. Leader candidates are the PART_ROLE participants
                    // other than the current user, each turned into a Contact with only its id,
                    // name and head path filled in.
                    ArrayList<Contact> contacts = new ArrayList<>();
                    for (int i = 0; i < mCurrentInfo.getTaskInfo().getMParticipator().size(); i++) {
                        Participator participator = mCurrentInfo.getTaskInfo().getMParticipator().get(i);
                        //参与者才能作为负责人
                        if (participator.getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()) {
                            if (Integer.valueOf(MFKJApplication.getUsrId()) != participator.getMUserId()) {
                                ArrayList<CompInfo> comInfos = new ArrayList<>();
                                Contact contact = new Contact(participator.getMUserId(),participator.getMName(),"", (byte)1,"",0,"","","","","",comInfos,1,participator.getMHead(),"","");
                                contacts.add(contact);
                            }
                        }
                    }
                    LogEx.d(LOG_TAG, " --- size = " + contacts.size());
                    AddOwnerActivity.Companion.actionStart(mActivity, contacts, "AddOwner");
                }
                //进入删除负责人页面
                else if (info.getType() == 21) {
                    // Type 21 is the delete tile. The current leader contacts are offered for
                    // removal.
                    DeleteContactActivity.Companion.actionStart(mActivity, mData_leader, "DelOwner");
                }

            }
        });
        // The participant grid is set up the same way as the leader grid.
        adapter_parti = new AddOwnerAdapter(mActivity);
        MyGridLayoutManager myLinearLayoutManagerbook1 = new MyGridLayoutManager(mActivity, 5);
        myLinearLayoutManagerbook1.setScrollEnabled(false);
        data_recyclerview_parti.addItemDecoration(new SpaceItemDecoration(50));
        data_recyclerview_parti.setLayoutManager(myLinearLayoutManagerbook1);
        data_recyclerview_parti.setAdapter(adapter_parti);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        adapter_parti.addItemClickListener(new AddOwnerAdapter.onItemClickListener() {
            @Override
            public void onHeaderClick(ContactItem info, int position) {

            }

            @Override
            public void onContentClick(ContactItem info, int position) {
                //进入增加参与者页面
                if (info.getType() == 20) {
                    LogEx.d(LOG_TAG, " mData_parti.SIZE  " + mData_parti.size());
                    // Passes the current participants and the current leaders to the picker.
                    ChooseContactActivity.Companion.actionStart(mActivity, mData_parti, mData_leader,"AddParticipator");
                }
                //进入删除参与者页面
                else if (info.getType() == 21) {
                    DeleteContactActivity.Companion.actionStart(mActivity, mData_parti,"DelParticipator");
                }
            }
        });
        //顶部创建人相关
        if (mCurrentInfo != null) {
            // Runs only when a task is set; without one, both grids stay empty and the header is
            // not filled.
            Contact creatorInfo = mCurrentInfo.getTaskInfo().getLocalCreatorInfo();
            //设置名称
            String name = creatorInfo.getMUserName();
            LogEx.d(LOG_TAG, "create name = " + name);
            // An empty or null name shows "no name".
            if (name != null && name.length() > 0) {
                parti_name.setText(name);
            } else {
                parti_name.setText("no name");
            }
            //设置头像
            String headPath = creatorInfo.getMHeadPath();
            LogEx.d(LOG_TAG, "create path = " + headPath);
            if (headPath != null && headPath.length() > 0) {
                // Loads the creator's avatar from its path. Without a path, the default_avatar
                // drawable is shown and a toast appears.
                Glide.with(MFKJApplication.getContext()).load(headPath).into(parti_icon);
            } else {
                //没有头像
                Glide.with(mActivity).load(Integer.valueOf(com.tordarel.idoto.R.drawable.default_avatar)).into(parti_icon);
                WorldToast.getInstance().showToast("no head path");
            }
            // Fills both grids once the header is set.
            doInitView();
        }
    }

    /**
     * Requires mCurrentInfo to be non-null. Clears both grids and lists, then sorts each
     * participator by role: PART_ROLE goes to the participant grid and RESP_ROLE to the leader
     * grid. Any other role, such as the creator's, appears in neither grid. Action tiles are
     * appended last. Because runOnUiThread runs at once when called on the UI thread, the tiles
     * keep this order there.
     */
    public void doInitView() {
        //刷新数据
        int taskOwner = mCurrentInfo.getTaskInfo().getMCreater();
        mDataList_leader.clear();
        mData_leader.clear();
        mDataList_parti.clear();
        mData_parti.clear();
        adapter_parti.clear();
        adapter_leader.clear();
        ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
        LogEx.d(LOG_TAG, "size = " + mParticipatorList.size());

        for (int i = 0; i < mParticipatorList.size(); i++) {
            LogEx.d(LOG_TAG, "mParticipatorList role = " + mParticipatorList.get(i).getMRole() + "   " + mParticipatorList.get(i).getMName() + "  " + mParticipatorList.size());
            ArrayList<CompInfo> comInfos = new ArrayList<>();
            // Contact with only id, name and head path filled in. It is stored in mData_parti or
            // mData_leader for later diffs.
            Contact contact = new Contact(mParticipatorList.get(i).getMUserId(), mParticipatorList.get(i).getMName(), "", (byte)1, "", 0, "", "", "", "", "", comInfos, 1, mParticipatorList.get(i).getMHead(), "", "");

            ContactItem info = new ContactItem();
            // Type 19 marks a person tile. The click listeners act only on types 20 and 21.
            info.setType(19);
            info.setContact(contact);
            info.setParticipator(mParticipatorList.get(i));
            if (mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()) {
                LogEx.d(LOG_TAG, "mParticipatorList role = " + mParticipatorList.get(i).getMRole() + "   " + mParticipatorList.get(i).getMName() + "  " + mParticipatorList.size());
                updateTaskItemParti(info);
                mDataList_parti.add(info);
                mData_parti.add(contact);
            } else if (mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal()) {
                updateTaskItemLeader(info);
                mDataList_leader.add(info);
                mData_leader.add(contact);
            }
        }

        //添加按钮总是显示
        ContactItem info = new ContactItem();
        // The add tile always ends the participant grid.
        info.setType(20);
        updateTaskItemParti(info);
        //以下选项是只有创建者才能操作的
        if (mCurrentInfo != null) {
            // Only the task's creator gets the participant delete tile.
            if (mCurrentInfo.getTaskInfo().getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())) {
                ContactItem info1 = new ContactItem();
                info1.setType(21);
                updateTaskItemParti(info1);
            }
        }
        // taskOwner is the same creator id, so both leader tiles also appear only for the creator.
        if (Integer.valueOf(MFKJApplication.getUsrId()) == taskOwner) {
            ContactItem info2 = new ContactItem();
            info2.setType(20);
            updateTaskItemLeader(info2);
            ContactItem info3 = new ContactItem();
            info3.setType(21);
            updateTaskItemLeader(info3);
        }
    }

    private void setOnClickListeners() {
        back_layout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posts MainPageTypeEvent before unregistering. This activity's own handlers do not take
        // that event type.
        EventBus.getDefault().post(new MainPageTypeEvent());
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                onBackPressed();
                break;
        }
    }

    private String LOG_TAG = "AddPartiAndLeadActivity";

    @Override
    public void updateTaskItem(ContactItem info) {

    }

    /**
     * Adds one tile to the leader grid on the UI thread. Because the grid cannot scroll, it grows
     * by one 110dp row whenever the new tile starts a row.
     */
    @Override
    public void updateTaskItemLeader(ContactItem info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int add = adapter_leader.getAllData().size();
                //每行5个，满行时增加列表高度
                if (add % 5 == 0) {
                    ViewGroup.LayoutParams params = data_recyclerview_leader.getLayoutParams();
                    params.height = Util.dp2px(mActivity, 110) * ((add / 5) + 1);
                    data_recyclerview_leader.setLayoutParams(params);
                }

                // Adding after the height check keeps the check based on the previous count.
                adapter_leader.add(info);
            }
        });

    }

    /**
     * Same row-growing logic as updateTaskItemLeader, applied to the participant grid.
     */
    @Override
    public void updateTaskItemParti(ContactItem info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int add = adapter_parti.getAllData().size();
                //每行5个，满行时增加列表高度
                if (add % 5 == 0) {
                    ViewGroup.LayoutParams params = data_recyclerview_parti.getLayoutParams();
                    params.height = Util.dp2px(mActivity, 110) * ((add / 5) + 1);
                    data_recyclerview_parti.setLayoutParams(params);
                }

                adapter_parti.add(info);
            }
        });

    }

    /**
     * Presenter callback after a participant change. When true, it appends the participators built
     * by handleListAdd. When false, it removes PART_ROLE entries whose ids are in delListParti. It
     * then rebuilds the grids.
     */
    @Override
    public void changeSuccess(boolean success) {
        //update mParticipator info
        mCurrentInfo.getTaskInfo().refreshParticipator();

        // Needs addParticipatorList to have been set by a preceding add handler.
        if (success) {
            LogEx.d(LOG_TAG, "ADD parti role  == 0" + addParticipatorList.size());
            for (Participator p : addParticipatorList) {
                LogEx.d(LOG_TAG, "ADD parti role  == 0" + p.getMUserId() + "  " + p.getMRole());
                mCurrentInfo.getTaskInfo().getMParticipator().add(p);
            }
        } else {
            ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
            for (Integer id : delListParti) {
                for (int i = 0; i < mParticipatorList.size(); i++) {
                    Participator p = mParticipatorList.get(i);
                    if (p.getMUserId() == id) {
                        if (p.getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()) {
                            // Removes by index from the same list the inner loop is walking.
                            mCurrentInfo.getTaskInfo().getMParticipator().remove(i);
                        }
                    }
                }
            }
        }

        // doInitView changes views, so it goes through runOnUiThread, which runs at once on the UI
        // thread and posts from any other thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doInitView();
            }
        });
    }

    /**
     * Shows or hides the loading dialog on the UI thread and does nothing once the activity is
     * finishing or destroyed.
     */
    @Override
    public void showDialog(final boolean isshow, final String txt) {
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogEx.d(LOG_TAG, "showDialog enter");
                // The dialog is created lazily, and again after each hide because hiding sets it
                // to null.
                if (mLoading == null) {
                    LogEx.d(LOG_TAG, "mLoading is null");
                    mLoading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                }
                if (isshow) {
                    // A dialog that is already showing is dismissed first, so it is shown again
                    // with the new title.
                    if (mLoading.isShowing()) {
                        mLoading.dismiss();
                    }
                    if (mLoading != null && !mLoading.isShowing()) {
                        // An empty txt keeps the dialog's current title.
                        if (!TextUtils.isEmpty(txt)) {
                            mLoading.setTitle(txt);
                        }
                        mLoading.show();
                    }
                } else {
                    if (mLoading != null && mLoading.isShowing()) {
                        mLoading.dismiss();
                        // Dropping the reference means the next show builds a new dialog.
                        mLoading = null;
                    }
                }
            }
        });
    }

    /**
     * The event carries the contacts chosen as participants.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddParticipantsEvent event) {
        LogEx.d(LOG_TAG, "--- AddParticipantsEvent");
        ArrayList<Contact> list = event.getList();
        //增加的数据
        mData_parti_new.clear();
        mData_parti_new.addAll(list);
        handleListAdd(list);
    }

    //处理添加数据
    private void handleListAdd(ArrayList<Contact> list) {
        // Filters the chosen contacts down to new participants. It skips the current user, anyone
        // already in RESP_ROLE or CREAT_ROLE, and anyone already in mData_parti. For example,
        // choosing {self, a leader, an existing participant, D} sends only [D].
        LogEx.d(LOG_TAG, "mData.size = " + mData_parti.size() + "   list.size()" + list.size());
        ArrayList<Integer> userIds = new ArrayList<>();
        addParticipatorList = new ArrayList<>();
        for (Contact c : list) {
            //跳过自己
            if (c.getMUserId() == Integer.valueOf(MFKJApplication.getUsrId())) {
                continue;
            } else {
                //判断新添加的在已有的负责人中
                boolean isOwner = false;
                ArrayList<Participator> list_parti = mCurrentInfo.getTaskInfo().getMParticipator();
                for (Participator participator : list_parti) {
                    LogEx.d(LOG_TAG, "participator.name  = " + participator.getMName());
                    // Leaders and the creator are checked against the full participator list, not
                    // only the shown leader grid.
                    if (participator.getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() || participator.getMRole() == IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal()) {
                        if (participator.getMUserId() == c.getMUserId()) {
                            isOwner = true;
                            break;
                        }
                    }
                }
                //已经是负责人了则不添加到参与者里
                if (isOwner) {
                    continue;
                }
            }

            LogEx.d(LOG_TAG, "  ---   " + c.getMUserName());
            boolean isChange = false;
            // Matches on user id alone.
            for (Contact contact : mData_parti) {
                if (c.getMUserId() == contact.getMUserId()) {
                    isChange = true;
                    break;
                }
            }
            //与列表中就数据不同则为被改变
            if (!isChange) {
                LogEx.d(LOG_TAG, "contact.getName = " + c.getMUserName());
                userIds.add(c.getMUserId());
                // Kept locally so changeSuccess can append it once the presenter reports back.
                Participator parti = new Participator(c.getMUserId(), c.getMUserName(), 0, 0, c.getMHeadPath());
                addParticipatorList.add(parti);
            }

        }

        // Called even when userIds is empty.
        mPresenter.addPartiList(mCurrentInfo.getTaskInfo().getMTaskId(), userIds);
    }

    /**
     * The event carries the participants that remain after deletion, not the ones removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelParticipantsEvent event) {
        LogEx.d(LOG_TAG, "--- DelParticipantsEvent");
        //删除后剩余的数据
        ArrayList<Contact> list = event.getList();
        mData_parti_new.clear();
        mData_parti_new.addAll(list);
        handleListDel(list);
    }

    /**
     * The deleted ids are the shown participants missing from the remaining list. For example,
     * shown {A, B, C} with remaining {A, C} gives [B].
     */
    private void handleListDel(ArrayList<Contact> list) {
        delListParti = new ArrayList<>();
        for (Contact c : mData_parti) {
            boolean isChange = false;
            for (Contact contact : list) {
                if (c.getMUserId() == contact.getMUserId()) {
                    isChange = true;
                    break;
                }
            }
            //与列表中数据不同则为被改变
            if (!isChange) {
                delListParti.add(c.getMUserId());
            }
        }
        for (Integer id : delListParti) {
            LogEx.d(LOG_TAG, "--  " + id);
        }
        mPresenter.delPartiList(mCurrentInfo.getTaskInfo().getMTaskId(), delListParti);
    }

    /**
     * The event carries the contacts chosen as leaders.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddContactEvent event) {
        LogEx.d(LOG_TAG, "--- AddContactEvent");
        ArrayList<Contact> list = event.getList();
        mData_leader_new.addAll(list);
        handleListAddLeader(list);
    }

    /**
     * Keeps every chosen contact not already in mData_leader. Unlike handleListAdd, it does not
     * skip the current user or the creator.
     */
    private void handleListAddLeader(ArrayList<Contact> list) {
        LogEx.d(LOG_TAG, "mData.size = " + mData_leader.size() + "   list.size()" + list.size());
        addList = new ArrayList<>();
        addParticipatorList = new ArrayList<>();
        for (Contact c : list) {
            LogEx.d(LOG_TAG, "---  " + c.getMUserName());
            boolean isChange = false;
            for (Contact contact : mData_leader) {
                if (c.getMUserId() == contact.getMUserId()) {
                    isChange = true;
                    break;
                }
            }
            //与列表中就数据不同则为被改变
            if (!isChange) {
                addList.add(c.getMUserId());
                // Kept locally so changeSuccessLeader can promote the matching entries once the
                // presenter reports back.
                Participator parti = new Participator(c.getMUserId(), c.getMUserName(), 1, 0, c.getMHeadPath());
                addParticipatorList.add(parti);
            }

        }
        for (Integer id : addList) {
            LogEx.d(LOG_TAG, "---  " + id);
        }
        // Called even when addList is empty.
        mPresenter.addRaiserList(mCurrentInfo.getTaskInfo().getMTaskId(), addList);
    }

    /**
     * The event carries the leaders that remain after deletion.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelContactEvent event) {
        LogEx.d(LOG_TAG, "--- DelContactEvent");
        ArrayList<Contact> list = event.getList();
        mData_leader_new.clear();
        mData_leader_new.addAll(list);
        handleListDelLeader(list);
    }

    /**
     * Same diff as handleListDel, applied to leaders. For example, shown {A, B} with remaining {B}
     * sends [A] to delRaiserList.
     */
    private void handleListDelLeader(ArrayList<Contact> list) {
        delList = new ArrayList<>();
        for (Contact c : mData_leader) {
            boolean isChange = false;
            for (Contact contact : list) {
                if (c.getMUserId() == contact.getMUserId()) {
                    isChange = true;
                    break;
                }
            }
            //与列表中就数据不同则为被改变
            if (!isChange) {
                delList.add(c.getMUserId());
            }
        }
        mPresenter.delRaiserList(mCurrentInfo.getTaskInfo().getMTaskId(), delList);
    }

    /**
     * Sets the shared task before the activity starts, because onCreate reads only the static
     * field. A null task opens an empty screen.
     */
    public static void actionStart(Activity activity, TaskItemInfo taskItemInfo) {
        mCurrentInfo = taskItemInfo;
        if (mCurrentInfo != null) {
            mCurrentInfo.getTaskInfo().refreshParticipator();
        }
        Intent intent = new Intent(activity, AddPartiAndLeadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Loads the task from local storage by id and returns the intent without starting it, so the
     * caller can add extras such as backToHome.
     */
    public static Intent setInfoAndGetIntent(Context activity, long taskId) {
        mCurrentInfo = new TaskItemInfo();
        mCurrentInfo.setTaskInfo(MfPersist.getInstance().getLocalTaskInfo(taskId));
        mCurrentInfo.getTaskInfo().refreshParticipator();
        Intent intent = new Intent(activity, AddPartiAndLeadActivity.class);
        return intent;
    }

    /**
     * Presenter callback after a leader change. When true, it sets matching participators to
     * RESP_ROLE in place and appends nothing new. When false, it removes RESP_ROLE entries whose
     * ids are in delList. It then rebuilds the grids.
     */
    @Override
    public void changeSuccessLeader(boolean success) {
        //update mParticipator info
        mCurrentInfo.getTaskInfo().refreshParticipator();

        if (success) {
            LogEx.d(LOG_TAG, "ADD raiser role  == 1" + addParticipatorList.size());
            for (Participator p : addParticipatorList) {
                LogEx.d(LOG_TAG, "ADD raiser role  == 1" + p.getMUserId() + "  " + p.getMRole());
                ArrayList<Participator> list_parti_all = mCurrentInfo.getTaskInfo().getMParticipator();
                for (Participator participator : list_parti_all) {
                    // Every entry with the id is promoted, whatever its current role.
                    if (participator.getMUserId() == p.getMUserId()) {
                        participator.setMRole(IDTConstants.ParticipatorRole.RESP_ROLE.ordinal());
                    }
                }
            }
        } else {
            ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
            for (Integer id : delList) {
                for (int i = 0; i < mParticipatorList.size(); i++) {
                    Participator p = mParticipatorList.get(i);
                    if (p.getMUserId() == id) {
                        if (p.getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal()) {
                            mCurrentInfo.getTaskInfo().getMParticipator().remove(i);
                        }
                    }
                }
            }
        }

        // Rebuilds on the UI thread, as in changeSuccess.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doInitView();
            }
        });
    }
}
