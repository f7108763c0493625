/*
 * Shows the task creator and a five-column grid of plain participants, and adds or removes
 * participants through a presenter. The task comes from a static field that actionStart sets
 * before launching. initView fills the header and grid either from local creator data or after an
 * asynchronous contact lookup. Grid tiles of type 20 and 21 open contact-choosing or
 * contact-deleting screens. Their results come back as EventBus events, and handleListAdd or
 * handleListDel diffs them against mData to build id lists for the presenter. The presenter's
 * changeSuccess callback then patches the task's participator list and rebuilds the grid from it.
 */
package com.tordarel.idoto.activity.task;

import android.app.Activity;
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
import com.tordarel.idoto.listener.ICallbackListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddParticipantsEvent;
import com.tordarel.idoto.utiils.eventbus.DelParticipantsEvent;
import com.tordarel.idoto.view.CircleImageViewNormal;
import com.tordarel.idoto.view.Loading_view;
import com.tordarel.idoto.view.MyGridLayoutManager;
import com.tordarel.idoto.view.widget.SpaceItemDecoration;
import com.tordarel.idotoV2.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 *
 * 管理参与人
 */
public class AddPartiActivity extends AppCompatActivity implements View.OnClickListener, IAddRaiserContract.IMainView {
    /**
     * Kept so the anonymous listeners and runnables can reach the activity and call runOnUiThread
     * on it.
     */
    private Activity mActivity;
    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    @Bind(com.tordarel.idoto.R.id.data_recyclerview1)
    public EasyRecyclerView recyclerView1;
    @Bind(com.tordarel.idoto.R.id.scrollView)
    public ScrollView scrollView;
    @Bind(com.tordarel.idoto.R.id.parti_icon)
    public CircleImageViewNormal parti_icon;
    @Bind(com.tordarel.idoto.R.id.parti_name)
    public TextView parti_name;
    /**
     * mAdapter feeds recyclerView and holds participant tiles. mAdapter1 feeds recyclerView1 and
     * is filled only through updateTaskItem1.
     */
    private AddOwnerAdapter mAdapter, mAdapter1;
    private AddRaiserPresenter mPresenter;
    private AddRaiserPresenter mPresenter1;
    /**
     * Static, so it is shared by every instance. actionStart must set it before the activity
     * starts, because onCreate reads it to build the screen.
     */
    private static TaskItemInfo mCurrentInfo;
    private Loading_view mLoading;
    /**
     * mDataList and mData are filled in step: one ContactItem and one Contact per plain
     * participant other than the current user. mData is the baseline that incoming add and delete
     * lists are diffed against.
     */
    private ArrayList<ContactItem> mDataList = new ArrayList<>();
    private ArrayList<Contact> mData = new ArrayList<>();
    /**
     * Holds a copy of the last contact list received from either event.
     */
    private ArrayList<Contact> mData_new;
    private String LOG_TAG = "AddPartiActivity";
    private ArrayList<ContactItem> mDataList1 = new ArrayList<>();
    private ArrayList<Contact> mData1 = new ArrayList<>();

    /**
     * addList, delList and addParticipatorList are rebuilt on each request. changeSuccess reads
     * them once the presenter reports success, so a request has to come before that callback.
     */
    private ArrayList<Integer> addList;
    private ArrayList<Integer> delList;
    private ArrayList<Participator> addParticipatorList;
    private final int ADD_CONTACT_REQUEST = 10001;

    public AddPartiActivity() {
        this.mData_new = new ArrayList<>();
    }

    /**
     * setContentView must come before ButterKnife.bind, and both before setOnClickListeners and
     * initView, since those use the bound fields. Registering on EventBus here is matched by the
     * unregister in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_add_participant);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        mActivity = this;

        setOnClickListeners();

        initView();
    }

    /**
     * Builds two identical non-scrolling five-column grids inside the ScrollView, then fills the
     * creator header and the first grid from mCurrentInfo. Nothing is filled when mCurrentInfo is
     * null.
     */
    private void initView() {
        //参与者
        mPresenter = new AddRaiserPresenter();
        mPresenter.attachView(this);
        mAdapter = new AddOwnerAdapter(mActivity);
        // Grid scrolling is off, so the outer ScrollView scrolls. That is why updateTaskItem sets
        // the grid height by hand as rows are added.
        MyGridLayoutManager manager = new MyGridLayoutManager(mActivity, 5);
        manager.setScrollEnabled(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(50));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mAdapter);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        mAdapter.addItemClickListener(new AddOwnerAdapter.onItemClickListener() {
            @Override
            public void onContentClick(ContactItem item, int position) {
                // The local list here shadows the field. It holds every participator of any role,
                // including the current user, while the field mData holds only plain participants
                // other than the current user.
                if (20 == item.getType()) {
                    ArrayList<Contact> mData = new ArrayList<>();
                    ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                    for (int i = 0; i < mParticipatorList.size(); i++) {
                        LogEx.d(LOG_TAG, "mParticipatorList role = " + mParticipatorList.get(i).getMRole() + "   " + mParticipatorList.get(i).getMHead());
                        ArrayList<CompInfo> mCompList = new ArrayList<>();
                        Contact contact = new Contact(mParticipatorList.get(i).getMUserId(), mParticipatorList.get(i).getMName(), "", (byte) 0x1, "", 0, "", "", "", "", "", mCompList, 1, mParticipatorList.get(i).getMHead(), "", "");
                        mData.add(contact);
                    }
                    ChooseContactActivity.Companion.actionStart(mActivity, mData, "AddParticipator");
                } else if (21 == item.getType()) {
                    // The delete screen gets the field mData, the plain participants currently in
                    // the grid.
                    DeleteContactActivity.Companion.actionStart(mActivity, mData, "DelParticipator");
                }
            }

            @Override
            public void onHeaderClick(ContactItem item, int position) {

            }
        });
        mAdapter1 = new AddOwnerAdapter(mActivity);
        MyGridLayoutManager manager1 = new MyGridLayoutManager(mActivity, 5);
        manager1.setScrollEnabled(false);
        recyclerView1.addItemDecoration(new SpaceItemDecoration(50));
        recyclerView1.setLayoutManager(manager1);
        recyclerView1.setAdapter(mAdapter1);
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        mAdapter1.addItemClickListener(new AddOwnerAdapter.onItemClickListener() {
            @Override
            public void onContentClick(ContactItem item, int position) {
                if (20 == item.getType()) {
                    ChooseContactActivity.Companion.actionStart(mActivity, mData1, "AddParticipator");
                } else if (21 == item.getType()) {
                    DeleteContactActivity.Companion.actionStart(mActivity, mData1, "DelParticipator");
                }
            }

            @Override
            public void onHeaderClick(ContactItem item, int position) {

            }
        });
        if (mCurrentInfo != null) {

            //发起人
            final int creatorID = mCurrentInfo.getTaskInfo().getMCreater();
            Contact localCreatorInfo = mCurrentInfo.getTaskInfo().getLocalCreatorInfo();
            // A user id of -1 on the local creator info means it holds no usable data. The creator
            // is then fetched through MethodInterface on the application's executor, and the grid
            // is built only once that call succeeds.
            if (localCreatorInfo.getMUserId() == -1) {
                final ICallbackListener callbackListener = new ICallbackListener<Contact>() {
                    @Override
                    public void onRespSuccess(@NotNull final Contact data) {
                        LogEx.e(LOG_TAG, "get creator info success ");

                        // The callback is not assumed to run on the UI thread, so header updates
                        // are posted. They are dropped if the activity is already finishing or
                        // destroyed.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mActivity.isDestroyed() || mActivity.isFinishing()) {
                                    return;
                                }
                                String name = data.getMUserName();
                                LogEx.d(LOG_TAG, "create name = " + name);
                                if (null != name && name.length() > 0) {
                                    parti_name.setText(name);
                                } else {
                                    parti_name.setText("no name");
                                }

                                String path = data.getMHeadPath();
                                LogEx.d(LOG_TAG, "create path = " + path);
                                if (null != path && path.length() > 0)  {
                                    Glide.with(MFKJApplication.getContext()).load(path).into(parti_icon);
                                } else {
                                    Glide.with(mActivity).load(com.tordarel.idoto.R.drawable.default_avatar).into(parti_icon);
                                }
                            }
                        });

                        // Unlike the header, this rebuild runs on the callback's thread. Only the
                        // adapter additions are moved to the UI thread, through updateTaskItem.
                        mData.clear();
                        mDataList.clear();
                        ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                        LogEx.d(LOG_TAG, "size = " + mParticipatorList.size());
                        for (int i = 0; i < mParticipatorList.size(); i++) {
                            LogEx.d(LOG_TAG, "mParticipatorList role = " + mParticipatorList.get(i).getMRole() + "   " + mParticipatorList.get(i).getMHead());
                            // Only participators with PART_ROLE are kept, and the current user is
                            // left out. For example, [creator, self as PART_ROLE, B as PART_ROLE]
                            // gives one tile, for B.
                            if (mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal() && mParticipatorList.get(i).getMUserId() != Integer.valueOf(MFKJApplication.getUsrId())) {
                                ArrayList<CompInfo> mCompList = new ArrayList<>();
                                Contact contact1 = new Contact(mParticipatorList.get(i).getMUserId(), mParticipatorList.get(i).getMName(), "", (byte) 0x1, "", 0, "", "", "", "", "", mCompList, 1, mParticipatorList.get(i).getMHead(), "", "");
                                ContactItem item = new ContactItem();
                                item.setType(19);
                                item.setParticipator(mParticipatorList.get(i));
                                item.setContact(contact1);

                                updateTaskItem(item);
                                mDataList.add(item);
                                mData.add(contact1);
                            }
                        }

                        // A type 20 tile is always appended after the participants. The type 21
                        // tile is added only when the current user created the task, so only the
                        // creator gets the delete entry here.
                        ContactItem itemAdd = new ContactItem();
                        itemAdd.setType(20);
                        updateTaskItem(itemAdd);
                        if (null == mCurrentInfo) {
                            return;
                        }
                        if (mCurrentInfo.getTaskInfo().getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())) {
                            ContactItem itemDel = new ContactItem();
                            itemDel.setType(21);
                            updateTaskItem(itemDel);
                        }
                    }

                    @Override
                    public void onRespFailed(@NotNull String msg) {
                        WorldToast.getInstance().showToast(msg);
                        LogEx.e(LOG_TAG, "get creator info failed " + msg);
                    }
                };

                MFKJApplication.getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        MethodInterface.getInstance().getContactInfo(creatorID, callbackListener);
                    }
                });
            } else {
                // The same header fill and grid build as the success callback, run synchronously
                // because the creator's data is already local.
                String name = localCreatorInfo.getMUserName();
                LogEx.d(LOG_TAG, "create name = " + name);
                if (null != name && name.length() > 0) {
                    parti_name.setText(name);
                } else {
                    parti_name.setText("no name");
                }

                String path = localCreatorInfo.getMHeadPath();
                LogEx.d(LOG_TAG, "create path = " + path);
                if (null != path && path.length() > 0)  {
                    Glide.with(MFKJApplication.getContext()).load(path).into(parti_icon);
                } else {
                    Glide.with(mActivity).load(com.tordarel.idoto.R.drawable.default_avatar).into(parti_icon);
                }

                mData.clear();
                mDataList.clear();
                ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                LogEx.d(LOG_TAG, "size = " + mParticipatorList.size());
                for (int i = 0; i < mParticipatorList.size(); i++) {
                    LogEx.d(LOG_TAG, "mParticipatorList role = " + mParticipatorList.get(i).getMRole() + "   " + mParticipatorList.get(i).getMName() + "  " + mParticipatorList.size());
                    if (mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal() && mParticipatorList.get(i).getMUserId() != Integer.valueOf(MFKJApplication.getUsrId())) {
                        ArrayList<CompInfo> mCompList = new ArrayList<>();
                        Contact contact = new Contact(mParticipatorList.get(i).getMUserId(), mParticipatorList.get(i).getMName(), "", (byte) 0x1, "", 0, "", "", "", "", "", mCompList, 1, mParticipatorList.get(i).getMHead(), "", "");
                        ContactItem item = new ContactItem();
                        item.setType(19);
                        item.setContact(contact);
                        item.setParticipator(mParticipatorList.get(i));
                        updateTaskItem(item);
                        mDataList.add(item);
                        mData.add(contact);
                    }
                }

                ContactItem itemAdd = new ContactItem();
                itemAdd.setType(20);

                updateTaskItem(itemAdd);

                // The same creator-only rule for the delete tile as in the asynchronous branch.
                if(null != mCurrentInfo && mCurrentInfo.getTaskInfo().getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())) {
                    ContactItem itemDel = new ContactItem();
                    itemDel.setType(21);
                    updateTaskItem(itemDel);
                }
            }
        }
    }

    private void setOnClickListeners() {
        back_layout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered, and it closes the screen.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    public void updateTaskItem(final ContactItem info) {
        LogEx.d(LOG_TAG, "updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = mAdapter.getAllData().size();
                if (size % 5 == 0) {
                    ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                    layoutParams.height = Util.dp2px(mActivity, 110) * (size / 5 + 1);
                    recyclerView.setLayoutParams(layoutParams);
                }
                mAdapter.add(info);
            }
        });

    }

    @Override
    public void updateTaskItemLeader(ContactItem contactItem) {

    }

    @Override
    public void updateTaskItemParti(ContactItem contactItem) {

    }

    /**
     * Called by the presenter after an add or delete succeeds. It first applies
     * addParticipatorList or delList to the task's participator list, so handleListAdd or
     * handleListDel must have run before it. It then clears the grid and rebuilds it.
     */
    @Override
    public void changeSuccess(boolean isAdd) {

        if (isAdd) {
            LogEx.d(LOG_TAG, "ADD parti role  == 0" + addParticipatorList.size());
            for (Participator participator : addParticipatorList) {
                LogEx.d(LOG_TAG, "ADD parti role  == 0" + participator.getMUserId() + "  " + participator.getMRole());
                mCurrentInfo.getTaskInfo().getMParticipator().add(participator);
            }
        } else {
            ArrayList<Participator> mParticipators = mCurrentInfo.getTaskInfo().getMParticipator();
            for (Integer id : delList) {
                for (int i = 0; i < mParticipators.size(); i++) {
                    Participator participator = mParticipators.get(i);
                    // Only entries with PART_ROLE and a matching user id are removed. Creator or
                    // responsible entries with the same id stay.
                    if (participator.getMUserId() == id && participator.getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()) {
                        mCurrentInfo.getTaskInfo().getMParticipator().remove(i);
                    }
                }
            }
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // All four lists are cleared together so mData stays aligned with the grid for the
                // next diff.
                mAdapter.clear();
                mDataList.clear();
                mData.clear();
                mData_new.clear();
                ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                // Stays -1 when the current user is not in the participator list. In that case
                // neither an add nor a delete tile is appended.
                int role = -1;
                for (Participator item : mParticipatorList) {
                    // The current user's own role is captured here, and decides below which action
                    // tiles appear.
                    if (MFKJApplication.getUsrId() != null && item.getMUserId() == Integer.valueOf(MFKJApplication.getUsrId())) {
                        role = item.getMRole();
                    }
                    if (item.getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal() && item.getMUserId() != Integer.valueOf(MFKJApplication.getUsrId())) {
                        ArrayList<CompInfo> mCompList = new ArrayList<>();
                        Contact contact = new Contact(item.getMUserId(), item.getMName(), "", (byte) 0x1, "", 0, "", "", "", "", "", mCompList, 1, item.getMHead(), "", "");
                        ContactItem itemAdd = new ContactItem();
                        itemAdd.setType(19);
                        itemAdd.setContact(contact);
                        itemAdd.setParticipator(item);
                        updateTaskItem(itemAdd);
                        mDataList.add(itemAdd);
                        mData.add(contact);
                    }
                }

                // After a change, a PART_ROLE user gets only the add tile, while RESP_ROLE or
                // CREAT_ROLE users get add and delete. initView instead decides the delete tile by
                // creator id.
                if (role == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()) {
                    ContactItem itemAdd = new ContactItem();
                    itemAdd.setType(20);
                    updateTaskItem(itemAdd);
                } else if (role == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() || role == IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal()) {
                    ContactItem itemAdd = new ContactItem();
                    itemAdd.setType(20);
                    updateTaskItem(itemAdd);
                    ContactItem itemDel = new ContactItem();
                    itemDel.setType(21);
                    updateTaskItem(itemDel);
                }
            }
        });
    }

    @Override
    public void changeSuccessLeader(boolean isAdd) {

    }

    /**
     * Does nothing once the activity is finishing or destroyed. When showing, the dialog is
     * created if needed, dismissed if already up, then shown again with the new title if one is
     * given. When hiding, the dialog is dropped, so the next show creates a new one.
     */
    @Override
    public void showDialog(final boolean isshow, final String text) {
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogEx.d(LOG_TAG, "showDialog enter");
                    if (null == mLoading) {
                        LogEx.d(LOG_TAG, "mLoading is null");
                        mLoading = new Loading_view(mActivity, com.tordarel.idoto.R.style.CustomDialog);
                    }

                    if (isshow) {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }

                        if (mLoading != null && !mLoading.isShowing()) {
                            if (!TextUtils.isEmpty(text)) {
                                mLoading.setTitle(text);
                            }

                            mLoading.show();
                        }
                    } else {
                        if (mLoading != null && mLoading.isShowing()) {
                            mLoading.dismiss();
                            mLoading = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * The same row-based resizing as updateTaskItem, applied to recyclerView1 and mAdapter1.
     */
    public void updateTaskItem1(final ContactItem info) {
        LogEx.d(LOG_TAG, "updateTaskItem1 enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int size = mAdapter1.getAllData().size();
                if (size % 5 == 0) {
                    ViewGroup.LayoutParams layoutParams = recyclerView1.getLayoutParams();
                    layoutParams.height = Util.dp2px(mActivity, 110) * (size / 5 + 1);
                    recyclerView1.setLayoutParams(layoutParams);
                }
                mAdapter1.add(info);
            }
        });
    }

    /**
     * Delivered on the main thread with the list from the contact-choosing screen. It keeps a copy
     * in mData_new and turns the list into an add request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddParticipantsEvent msg) {
        LogEx.d(LOG_TAG, "--- AddParticipantsEvent");
        ArrayList<Contact> data = msg.getList();
        mData_new.clear();
        mData_new.addAll(data);

        handleListAdd(data);

    }

    /**
     * A contact is added only when it is not the current user, is not a creator or responsible
     * participator, and is not already in mData. For example, with mData [A, B] and incoming
     * [self, B, C, R], where R is responsible, addList becomes [C]. The request is sent even when
     * addList is empty.
     */
    private void handleListAdd(ArrayList<Contact> data) {
        LogEx.d(LOG_TAG, "mData.size = " + mData.size() + "   list.size()" + data.size());

        boolean flag = false;
        boolean find = false;
        addList = new ArrayList<>();
        addParticipatorList = new ArrayList<>();

        for (Contact contact : data) {

            if (contact.getMUserId() == Integer.valueOf(MFKJApplication.getUsrId())) {
                continue;
            }

            //角色为1或2的人不添加到参与者列表
            flag = false;
            for (Participator participator: mCurrentInfo.getTaskInfo().getMParticipator()) {
                LogEx.d(LOG_TAG, "participator.name  = " + participator.getMName());
                if ((participator.getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() || participator.getMRole() == IDTConstants.ParticipatorRole.CREAT_ROLE.ordinal()) && participator.getMUserId() == contact.getMUserId()) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                LogEx.d(LOG_TAG, "  ---   " + contact.getMUserName());
                find = false;
                //根据UID查找
                for (Contact contact1: mData) {
                    if (contact.getMUserId() == contact1.getMUserId()) {
                        find = true;
                        break;
                    }
                }

                if (!find) {
                    LogEx.d(LOG_TAG, "contact.getName = " + contact.getMUserName());
                    addList.add(contact.getMUserId());
                    // The Participator built here is kept in addParticipatorList. changeSuccess
                    // appends it to the task once the server accepts the add.
                    Participator participator = new Participator(contact.getMUserId(), contact.getMUserName(), 0, 0, contact.getMHeadPath());
                    addParticipatorList.add(participator);
                }
            }
        }

        //请求服务器
        mPresenter.addPartiList(mCurrentInfo.getTaskInfo().getMTaskId(), addList);
    }

    /**
     * Delivered on the main thread with the list left after the delete screen. It keeps a copy in
     * mData_new and turns the list into a delete request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelParticipantsEvent msg) {
        LogEx.d(LOG_TAG, "--- DelParticipantsEvent");
        ArrayList<Contact> data = msg.getList();
        mData_new.clear();
        mData_new.addAll(data);

        handleListDel(data);
    }

    /**
     * Every contact in mData whose user id is missing from the incoming list is marked for
     * removal. For example, with mData [A, B, C] and incoming [B], delList becomes [A, C].
     */
    private void handleListDel(ArrayList<Contact> data) {
        boolean find = false;
        delList = new ArrayList<>();
        for (Contact contact: mData) {
            find = false;
            for(Contact contact1: data) {
                if (contact.getMUserId() == contact1.getMUserId()) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                delList.add(contact.getMUserId());
            }
        }
        for (Integer id: delList) {
            LogEx.d(LOG_TAG, "--  " + id);
        }
        //请求服务器
        mPresenter.delPartiList(mCurrentInfo.getTaskInfo().getMTaskId(), delList);
    }

    /**
     * Stores the task in the static field before starting the activity, so onCreate can read it.
     * refreshParticipator runs on the task info first. A null task still starts the screen, but
     * with empty grids.
     */
    public static void actionStart(Activity activity, TaskItemInfo info) {
        mCurrentInfo = info;
        if (null != mCurrentInfo) {
            mCurrentInfo.getTaskInfo().refreshParticipator();
        }
        Intent intent = new Intent(activity, AddPartiActivity.class);
        activity.startActivity(intent);
    }
}
