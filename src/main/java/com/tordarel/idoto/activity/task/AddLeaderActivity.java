/*
 * Shows the responsible participants of one task as a five-column avatar grid, with the task
 * creator's name and avatar above it. The task comes from a static field that actionStart sets
 * before launching. Creator details are read from a local contact or, when missing, fetched on a
 * background executor and shown on the UI thread. When the current user is the creator, add (type
 * 20) and delete (type 21) tiles follow the leader tiles and open selection screens. Those screens
 * report back through EventBus; the handlers compare the result against mData, send the changed
 * user ids to the presenter, and changeSuccess updates the task's participators and rebuilds the
 * grid.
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
import com.tordarel.idoto.activity.contact.view.AddOwnerActivity;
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
import com.tordarel.idoto.sqlite.MfPersist;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.utiils.WorldToast;
import com.tordarel.idoto.utiils.eventbus.AddContactEvent;
import com.tordarel.idoto.utiils.eventbus.DelContactEvent;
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

public class AddLeaderActivity extends AppCompatActivity implements View.OnClickListener ,IAddRaiserContract.IMainView{
    /**
     * Type-19 tiles for the leaders now shown, kept in the same order as mData.
     */
    private ArrayList<ContactItem> mDataList = new ArrayList<>();
    /**
     * Leader contacts now shown; it is the baseline both event handlers compare against and the
     * list handed to the delete screen.
     */
    private ArrayList<Contact> mData = new ArrayList<>();
    /**
     * Latest list received from the selection screens: appended to on an add event, replaced on a
     * delete event, cleared on each rebuild.
     */
    private ArrayList<Contact> mData_new = new ArrayList<>();
    private Activity mActivity;
    private final int ADD_CONTACT_REQUEST = 10001;
    private String LOG_TAG = "AddLeaderActivity";

    private AddOwnerAdapter mAdapter;
    private Loading_view mLoading;
    /**
     * Attached in initView; its results come back through the IMainView callbacks below, such as
     * changeSuccess.
     */
    private AddRaiserPresenter mPresenter;

    @Bind(R.id.back_layout)
    public RelativeLayout back_layout;
    @Bind(R.id.data_recyclerview)
    public EasyRecyclerView recyclerView;
    @Bind(com.tordarel.idoto.R.id.raiser_icon)
    public CircleImageViewNormal raiser_icon;
    @Bind(com.tordarel.idoto.R.id.raiser_name)
    public TextView raiser_name;
    @Bind(com.tordarel.idoto.R.id.scrollView)
    public ScrollView scrollView;

    /**
     * Static, so actionStart can set it before the activity exists; it is shared by every
     * instance, and a later actionStart call replaces it.
     */
    private static TaskItemInfo mCurrentInfo ;


    /**
     * Order matters: the content view must exist before ButterKnife binds into it. The bound
     * fields and mActivity must be set before the listeners and initView use them. EventBus
     * registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.tordarel.idoto.R.layout.activity_add_leader);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mActivity = this;
        setOnClickListeners();
        initView();
    }

    /**
     * User ids of newly chosen leaders, rebuilt by each handleListAdd call.
     */
    private  ArrayList<Integer> addList;
    /**
     * User ids of leaders to remove, rebuilt by handleListDel and read by changeSuccess(false).
     */
    private ArrayList<Integer> delList;

    /**
     * Participators matching addList; changeSuccess(true) uses their ids to find which of the
     * task's participators to promote.
     */
    private  ArrayList<Participator> addParticipatorList;

    private void initView() {
        mPresenter = new AddRaiserPresenter();
        mPresenter.attachView(this);

        mAdapter = new AddOwnerAdapter(mActivity);

        // The column count of 5 must match the count%5 row check in updateTaskItem. Scrolling is
        // off, so the grid's height is set explicitly and the outer ScrollView does the scrolling.
        final MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(mActivity, 5);
        myGridLayoutManager.setScrollEnabled(false);//false禁止滚动
        recyclerView.addItemDecoration(new SpaceItemDecoration(50));
        recyclerView.setLayoutManager(myGridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        scrollView.fullScroll(scrollView.FOCUS_UP);

        mAdapter.addItemClickListener(new AddOwnerAdapter.onItemClickListener() {
            @Override
            public void onContentClick(ContactItem info, int arg1) {
                //点击添加按钮后进入到添加联系人界面的逻辑
                if (info.getType() == 20) {
                    // Candidates are the task's PART_ROLE participators other than the current
                    // user. Integer.valueOf throws NumberFormatException if the stored user id is
                    // not numeric.
                    ArrayList<Contact> mll = new ArrayList<>();
                    for (int i=0;i<mCurrentInfo.getTaskInfo().getMParticipator().size();i++){
                        Participator p = mCurrentInfo.getTaskInfo().getMParticipator().get(i);
                        if(p.getMRole() == IDTConstants.ParticipatorRole.PART_ROLE.ordinal()){
                            if(Integer.valueOf(MFKJApplication.getUsrId()) != p.getMUserId() ){
                                ArrayList<CompInfo> clist = new ArrayList<>();
                                // Only the id, name and head path come from the participator;
                                // every other Contact field is a blank or fixed value.
                                mll.add(new Contact(p.getMUserId(),p.getMName(), "", (byte) 1, "", 0, "", "", "", "", "", clist, 1,p.getMHead(),"",""));
                            }
                        }
                    }
                    LogEx.d(LOG_TAG," --- size = "+mll.size());
                    AddOwnerActivity.Companion.actionStart(mActivity, mll,"AddOwner");
                }else if(info.getType() == 21) {
                    //删除确认的逻辑
                    DeleteContactActivity.Companion.actionStart(mActivity, mData, "DelOwner");
                }
            }

            @Override
            public void onHeaderClick(ContactItem info, int arg1) {
            }
        });

        // -1 when there is no task, so the creator check below passes only if the user id also
        // parses to -1.
        int creatorID = mCurrentInfo != null ? mCurrentInfo.getTaskInfo().getMCreater() : -1;

        if(mCurrentInfo!=null){
            Contact contact = mCurrentInfo.getTaskInfo().getLocalCreatorInfo();

            // A creator contact with user id -1 means no local details, so they are fetched over
            // the network.
            if(contact.getMUserId() == -1){ //表示没有创建者的信息，网络获取一下
                // The callback may arrive off the UI thread, so the header is updated inside
                // runOnUiThread. The isDestroyed check stops Glide from being handed an activity
                // that has already been destroyed, which Glide rejects.
                MFKJApplication.getExecutorService().execute(new Runnable() {
                    @Override
                    public void run() {
                        MethodInterface.getInstance().getContactInfo(creatorID, new ICallbackListener<Contact>() {
                            @Override
                            public void onRespSuccess(@NotNull  Contact data) {
                                LogEx.e(LOG_TAG, "get creator info success ");
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mActivity.isDestroyed()) {
                                            return;
                                        }
                                        String userName = data.getMUserName();
                                        LogEx.d(LOG_TAG, "create name = "+userName);
                                        if(userName != null && userName.length()>0){
                                            raiser_name.setText(userName);
                                        }else{
                                            raiser_name.setText("no name");
                                        }

                                        String head = data.getMHeadPath();
                                        LogEx.d(LOG_TAG, "create path = "+head);

                                        if(head != null && head.length()>0){
                                            Glide.with(mActivity).load(head).into(raiser_icon);
                                        }else{
                                            Glide.with(mActivity).load(com.tordarel.idoto.R.drawable.default_avatar).into(raiser_icon);
                                        }
                                    }
                                });


                                    // Rebuild after the fetch: clear both lists, then add one
                                    // type-19 tile per RESP_ROLE participator. updateTaskItem
                                    // posts each tile, so they reach the adapter in participator
                                    // order.
                                    mData.clear();
                                    mDataList.clear();
                                    ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();

                                    LogEx.d(LOG_TAG, "size = "+mParticipatorList.size());
                                    for (int i=0;i<mParticipatorList.size();i++){
                                        LogEx.d(LOG_TAG, "mParticipatorList role = "+mParticipatorList.get(i).getMRole()
                                                +" id: "+mParticipatorList.get(i).getMUserId()
                                                + "  , head: " +mParticipatorList.get(i).getMHead());

                                        if(mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() ){
                                            ArrayList<CompInfo> clist = new ArrayList<>();
                                            Contact contact = new Contact(mParticipatorList.get(i).getMUserId(),
                                                    mParticipatorList.get(i).getMName(),
                                                    "", (byte) 1, "", 0, "", "", "",
                                                    "",  "", clist, 1,mParticipatorList.get(i).getMHead(),"","");
                                            ContactItem item = new ContactItem();
                                            item.setType(19);
                                            item.setContact(contact);
                                            updateTaskItem(item);
                                            mDataList.add(item); //负责人的选择框，保存在小头像后
                                            mData.add(contact); //数据部分保存在小列表里
                                        }
                                    }

                                //每个创建人都可以添加成员
                                if(Integer.valueOf(MFKJApplication.getUsrId()) == creatorID){
                                    ContactItem item = new ContactItem();
                                    item.setType(20); //类型 ，表示新加来的用于添加联系人的
                                    updateTaskItem(item);

                                    ContactItem item_del = new ContactItem();
                                    item_del.setType(21);
                                    updateTaskItem(item_del);
                                }


                                //需要保存到数据库中
                                MfPersist.getInstance().updateOrInsertContactWithoutMe(data);

                            }

                            @Override
                            public void onRespFailed(@NotNull  String msg) {
                                // On failure only a toast is shown; no leader tiles are built on
                                // this path, so the grid stays empty.
                                WorldToast.getInstance().showToast(msg);
                                LogEx.e(LOG_TAG, "get creator info failed "+msg);
                            }
                        });
                    }
                });

            }else{
                // Local path: the same header update and grid build as the network success path.
                // Here we are already on the UI thread, so runOnUiThread runs the header update at
                // once.
                LogEx.e(LOG_TAG, "get local creator info success ");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userName = contact.getMUserName();
                        LogEx.d(LOG_TAG, "create name = "+userName);
                        if(userName != null && userName.length()>0){
                            raiser_name.setText(userName);
                        }else{
                            raiser_name.setText("no name");
                        }

                        String head = contact.getMHeadPath();
                        LogEx.d(LOG_TAG, "create path = "+head);

                        if(head != null && head.length()>0){
                            Glide.with(mActivity).load(head).into(raiser_icon);
                        }else{
                            Glide.with(mActivity).load(com.tordarel.idoto.R.drawable.default_avatar).into(raiser_icon);
                        }
                    }
                });




                    mData.clear();
                    mDataList.clear();
                    ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                    LogEx.d(LOG_TAG, "size = "+mParticipatorList.size());
                    for (int i=0;i<mParticipatorList.size();i++){
                        LogEx.d(LOG_TAG, "mParticipatorList role = "+mParticipatorList.get(i).getMRole()
                                +" id: "+mParticipatorList.get(i).getMUserId()
                        + "  , head: " +mParticipatorList.get(i).getMHead());
                        if(mParticipatorList.get(i).getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() ){
                            ArrayList<CompInfo> clist = new ArrayList<>();
                            Contact leader = new Contact(mParticipatorList.get(i).getMUserId(),
                                    mParticipatorList.get(i).getMName(),
                                    "", (byte) 1, "", 0, "", "", "",
                                    "",  "", clist, 1,mParticipatorList.get(i).getMHead(),"","");
                            ContactItem item = new ContactItem();
                            item.setType(19);
                            item.setContact(leader);
                            updateTaskItem(item);
                            mDataList.add(item); //负责人的选择框，保存在小头像后
                            mData.add(leader); //数据部分保存在小列表里
                        }
                    }

                //每个创建人都可以添加成员
                if(Integer.valueOf(MFKJApplication.getUsrId()) == creatorID){
                    ContactItem item = new ContactItem();
                    item.setType(20); //类型 ，表示新加来的用于添加联系人的
                    updateTaskItem(item);

                    ContactItem item_del = new ContactItem();
                    item_del.setType(21);
                    updateTaskItem(item_del);
                }

            }
        } else{
            // Without a task only the add and delete tiles can appear, and only under the -1
            // comparison noted above.
            if(Integer.valueOf(MFKJApplication.getUsrId()) == creatorID){
                ContactItem item = new ContactItem();
                item.setType(20); //类型 ，表示新加来的用于添加联系人的
                updateTaskItem(item);

                ContactItem item_del = new ContactItem();
                item_del.setType(21);
                updateTaskItem(item_del);
            }

        }




    }

    private void setOnClickListeners() {
        back_layout.setOnClickListener(this);
    }



    /**
     * Unregisters the subscriber registered in onCreate so EventBus stops delivering to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;
        }
    }


    /**
     * These contract callbacks do nothing on this screen.
     */
    @Override
    public void updateTaskItemLeader(ContactItem info) {

    }

    //update display
    @Override
    public void updateTaskItem(ContactItem info) {
        LogEx.d(LOG_TAG,"updateTaskItem enter");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = mAdapter.getAllData().size();
                if(count%5 == 0){ //如果行数达到5的倍数，则需要加行
                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    params.height = Util.dp2px(mActivity,110)*(count/5+1);
                    recyclerView.setLayoutParams(params);
                }
                mAdapter.add(info);
            }
        });

    }

    @Override
    public void updateTaskItemParti(ContactItem info) {

    }

    @Override
    public void changeSuccessLeader(boolean data) {

    }

    /**
     * Runs after the presenter finishes. true promotes every task participator whose id is in
     * addParticipatorList to RESP_ROLE; false removes RESP_ROLE participators whose ids are in
     * delList. It therefore needs the matching handleListAdd or handleListDel call to have run
     * first.
     */
    @Override
    public void changeSuccess(boolean data) {
        if(data){ //true表示添加了负责人，false表示删除了负责人
            LogEx.d(LOG_TAG,"ADD raiser role  == 1"+addParticipatorList.size());
            for(Participator p: addParticipatorList){
                LogEx.d(LOG_TAG,"ADD raiser role  == 1"+p.getMUserId() +"  "+p.getMRole());
                for(Participator p1:mCurrentInfo.getTaskInfo().getMParticipator()){
                    if(p1.getMUserId() == p.getMUserId()){
                        p1.setMRole(IDTConstants.ParticipatorRole.RESP_ROLE.ordinal());
                    }
                }
            }
        }else{
            //删除列表中的item
            ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();

            for(Integer i:delList) {
                for (int j = 0; j < mParticipatorList.size(); j++) {
                    Participator p = mParticipatorList.get(j);
                    if (p.getMUserId() == i && p.getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal()) {
                        mCurrentInfo.getTaskInfo().getMParticipator().remove(j);
                    }
                }
            }
        }

        // Rebuilds the grid from the updated participators. After clear, the adapter count is 0,
        // so the first updateTaskItem resets the height to one row. Because this already runs on
        // the UI thread, each nested updateTaskItem adds its tile immediately and in order.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //先清空所有的内容，然后完全当初第一次进来刷新的方法来重新刷新列表
                mAdapter.clear();

                mDataList.clear();
                mData.clear();
                mData_new.clear();

                    ArrayList<Participator> mParticipatorList = mCurrentInfo.getTaskInfo().getMParticipator();
                    for (Participator p:mParticipatorList){
                        if(p.getMRole() == IDTConstants.ParticipatorRole.RESP_ROLE.ordinal() ){
                            ArrayList<CompInfo> clist = new ArrayList<>();
                            Contact contact = new Contact(p.getMUserId(),
                                    p.getMName(),
                                    "", (byte) 1, "", 0, "", "", "",
                                    "",  "", clist, 1,p.getMHead(),"","");
                            ContactItem item = new ContactItem();
                            item.setType(19);
                            item.setContact(contact);
                            updateTaskItem(item);
                            mDataList.add(item); //负责人的选择框，保存在小头像后
                            mData.add(contact); //数据部分保存在小列表里
                        }
                    }

                    // Uses the task's own creator id instead of the creatorID local from initView;
                    // it must hold the same rule so the add and delete tiles reappear only for the
                    // creator.
                    if(mCurrentInfo.getTaskInfo().getMCreater() == Integer.valueOf(MFKJApplication.getUsrId())){
                        //每个创建人都可以添加成员
                        ContactItem item = new ContactItem();
                        item.setType(20); //类型 ，表示新加来的用于添加联系人的
                        updateTaskItem(item);

                        ContactItem item_del = new ContactItem();
                        item_del.setType(21);
                        updateTaskItem(item_del);
                    }
            }
        });

    }

    /**
     * The add screen sends the contacts it selected. These are appended to mData_new, and
     * handleListAdd filters out the ones already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddContactEvent event) {
        LogEx.d(LOG_TAG, "--- AddContactEvent");
        ArrayList<Contact> contactlist = event.getList();
        mData_new.addAll(contactlist);
        handleListAdd(contactlist);
    }

    /**
     * The delete screen sends the contacts that remain, not the removed ones, so handleListDel
     * treats every contact in mData missing from this list as deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DelContactEvent event) {
        LogEx.d(LOG_TAG, "--- DelContactEvent");
        ArrayList<Contact> contactlist = event.getList();
        mData_new.clear();
        mData_new.addAll(contactlist);
        handleListDel(contactlist);
    }

    /**
     * Must be used to launch the screen, because onCreate reads the task only from the static
     * field. The participators are refreshed before launch so the grid starts from current roles.
     */
    public static void actionStart(Activity activity, TaskItemInfo info) {
        mCurrentInfo  = info;
        if (mCurrentInfo != null){
            mCurrentInfo.getTaskInfo().refreshParticipator();
        }
        activity.startActivity(new Intent(activity, AddLeaderActivity.class));
    }


    //对接收到的添加好友消息进行处理
    private void handleListAdd(ArrayList<Contact> mDataAddList) {
        LogEx.d(LOG_TAG,"mData.size = "+ mData.size()+"   list.size()"+mDataAddList.size());
        addList = new ArrayList<>();
        addParticipatorList = new ArrayList<>();
        int bAdd;
        for (Contact con:mDataAddList){
            LogEx.d(LOG_TAG , "---  "+con.getMUserName());
            bAdd = 0;
            for (Contact old:mData){
                if(con.getMUserId() == old.getMUserId()){
                    bAdd = 1;
                    break;
                }
            }
            if (bAdd == 0){
                addList.add(con.getMUserId());
                Participator p = new Participator(con.getMUserId(),con.getMUserName(), 1,0,con.getMHeadPath());
                addParticipatorList.add(p);
            }
        }

        for(Integer i:addList){
            LogEx.d(LOG_TAG , "---  "+i);
        }

        mPresenter.addRaiserList(mCurrentInfo.getTaskInfo().getMTaskId(),addList);
    }






    //对接收的删除联系人消息进行处理
    private void handleListDel(ArrayList<Contact> mDataDelList) {
        //查找需要删除的联系人
        delList = new ArrayList<Integer>();
        boolean bDel; //是否需要删除

        for (Contact older:mData){
            bDel = true;
            for (Contact latest:mDataDelList){
                if(older.getMUserId() == latest.getMUserId()){
                    bDel = false;
                }
            }

            if (bDel){
                delList.add(older.getMUserId());
            }
        }

        mPresenter.delRaiserList(mCurrentInfo.getTaskInfo().getMTaskId(),delList);
    }


    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise it creates the dialog
     * lazily on the UI thread. Showing first dismisses an already visible dialog and changes the
     * title only when txt is non-empty. Hiding dismisses the dialog and drops it, so the next show
     * builds a new one.
     */
    @Override
    public void showDialog(final boolean isshow, final String txt) {
        if (!mActivity.isDestroyed() && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogEx.d(LOG_TAG,"showDialog enter");
                    if (mLoading == null) {
                        LogEx.d(LOG_TAG,"mLoading is null");
                        mLoading = new Loading_view(mActivity,com.tordarel.idoto.R.style.CustomDialog);
                    }
                    if (isshow) {
                        if (mLoading.isShowing()) {
                            mLoading.dismiss();
                        }
                        if (mLoading != null && !mLoading.isShowing()) {
                            if (!TextUtils.isEmpty(txt)) {
                                mLoading.setTitle(txt);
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
}
