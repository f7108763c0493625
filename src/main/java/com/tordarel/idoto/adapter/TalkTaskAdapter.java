/*
 * Binds a list of tasks to RecyclerView rows. Each row shows the task title, an @-me count shown
 * up to "9+", a reply count shown up to "99+", a month-day taken from the finish time, the
 * creator's avatar and name, and the text of one reply. The adapter stores the caller's list
 * itself, so getAllData and the add, remove and reset methods all work on that same list. Callers
 * register click, touch and swipe-menu listeners by view id. The ids go into parallel lists, and
 * bindCommonItem wires them onto each row every time it is bound.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.tordarel.idoto.R;
import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.Participator;
import com.tordarel.idoto.info.ReplyInfo;
import com.tordarel.idoto.info.TaskInfo;
import com.tordarel.idoto.listener.IOnTouchListener;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnItemLongClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.log.StringUtil;
import com.tordarel.idoto.utiils.MethodInterface;
import com.tordarel.idoto.view.CircleImageViewNormal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkTaskAdapter extends RecyclerView.Adapter<ViewHolder> {

    private OnItemClickListener<TaskInfo> mItemClickListener;
    private OnItemLongClickListener<TaskInfo> mItemLongClickListener;
    /**
     * The constructor replaces this empty list with the caller's list reference. Later changes
     * made through the adapter are therefore visible to whoever passed the list in.
     */
    private List<TaskInfo> books = new ArrayList<>();
    /**
     * Each id list is paired with the listener list below it by index. The id at index i is served
     * by the listener at index i, so both lists must always grow together.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mTouchItemChildIds = new ArrayList<>();
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<TaskInfo>> mListener = new ArrayList<>() ;
    private ArrayList<OnItemChildClickListener<TaskInfo>> mItemChildListeners = new ArrayList<>();
    private ArrayList<IOnTouchListener<TaskInfo>> mOnTouchListeners = new ArrayList<>();
    private String LOG_TAG = "TalkTaskAdapter";
    private LayoutInflater inflater;
    public Context mContext;
    public TalkTaskAdapter(Context context, ArrayList<TaskInfo> books){
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.books = books;
        LogEx.d(LOG_TAG, "" + this.books.size() + "  ");

    }
    public List<TaskInfo> getAllData() {
        return this.books;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder =  new ViewHolder(inflater.inflate(R.layout.talk_task_item1, parent, false)) {
        } ;
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LogEx.d(LOG_TAG, "onBindViewHolder enter " + position);
        /** 重置item的高度 */
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // A null entry skips all content binding but still gets its click wiring in
        // bindCommonItem.
        TaskInfo info = books.get(position);
        if(info != null){
            String title = info.getMTitle() + "  ";
            holder.setText(R.id.talk_title, title + "");
            String finishTime = info.getMFinishEndTime();
            LogEx.d(LOG_TAG, "finishTime = " + finishTime);
            int unRead = info.getUnreadReplyNum();
            int atmeNum = info.getAtMeNum();
            // The badge is made visible first and hidden again below when there are no @-mentions.
            // A recycled holder may have been hidden by an earlier row, so it must be reset here.
            // For example, atmeNum 12 shows "9+", 5 shows "5", and 0 hides the badge.
            holder.setVisable(R.id.unread_item, View.VISIBLE);
            if(atmeNum>9){
                holder.setText(R.id.unread_cnt_txt, "9+" );
            }else {
                holder.setText(R.id.unread_cnt_txt, atmeNum + "");
            }
            // The reply count is capped the same way, so an unRead of 150 shows "99+".
            if(unRead>99){
                holder.setText(R.id.all_txt, "99+");
            }else {
                holder.setText(R.id.all_txt, unRead + "");
            }
            if (atmeNum == 0) {
                holder.setVisable(R.id.unread_item, View.GONE);
            }

            // The value is expected to look like year-month-day, optionally followed by "T" and a
            // time. The part before "T", split on "-", gives the month at index 1 and the day at
            // index 2. Any value of length 4 or less, or null, shows the placeholder instead.
            if (finishTime != null && finishTime.length() > 4) {
                String time = finishTime.split("T")[0];
                String month = time.split("-")[1];
                String day = time.split("-")[2];
                holder.setText(R.id.time_txt, month+"-"+day);
                holder.setText(R.id.time1_txt, month + "-" + day);
            } else {
                holder.setText(R.id.time_txt, "time:null");
                holder.setText(R.id.time1_txt, "");
            }

            Contact creator = info.getLocalCreatorInfo();
            // Each participator whose user id equals the creator id loads its avatar into the same
            // view. If several match, the last load wins. A null head URL falls back to the
            // default avatar drawable.
            for (Participator part : info.getMParticipator()) {
                if(part.getMUserId() == info.getMCreater() ){
                    CircleImageViewNormal headImage = (CircleImageViewNormal)holder.getView(R.id.task_owner_icon);
                    if(part.getMHead() != null){
                        Glide.with(mContext).load(part.getMHead()).into(headImage);
                    }else {
                        Glide.with(mContext).load(R.drawable.default_avatar).into(headImage);

                    }

                }
            }
            //创建者
            holder.setText(R.id.text_usr, creator.getMUserName());
            //最新回复
            StringBuilder content = new StringBuilder();
            // An empty or missing reply map is refreshed before it is read, so the loop below sees
            // whatever refreshReplyInfo fills in.
            if(info.getMReplyMap() == null || info.getMReplyMap().size() == 0){
                info.refreshReplyInfo();
            }
            // The builder is recreated for every entry, so only the entry the map yields last
            // reaches the content view.
            for(Map.Entry<Long, ReplyInfo> entry : info.getMReplyMap().entrySet()){
                 content = new StringBuilder();
                ReplyInfo reply = entry.getValue();
                if(reply != null && !StringUtil.isEmptyString(reply.getMTextContent())) content.append(reply.getMTextContent());
                if(reply != null && reply.getMAtPartList() != null && reply.getMAtPartList().size() > 0){
                    // When the current user's id is in the reply's @ list, the reply creator's
                    // contact name is put in front of the reply text.
                    if(reply.getMAtPartList().contains(Integer.valueOf(MFKJApplication.getUsrId()))){
                        String atMeName = MethodInterface.getInstance().getContactName(reply.getMCreater()+"");
                        content.insert(0, atMeName);
                    }
                }
            }

            holder.setText(R.id.content_txt, content.toString());
        }
        // The click wiring runs even for null entries, so every row ends up with the same set of
        // listeners.
        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        LogEx.d(LOG_TAG, "getItemCount enter " + books.size());
        return books.size();
    }

    /**
     * Scans the whole list by task id. A duplicate returns without changing the list or notifying.
     * Otherwise the task is appended and only the new last position is announced.
     */
    public void addItem(TaskInfo info) {
        LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
        for(int i = 0; i<books.size(); i++){
            if(info.getMTaskId() == books.get(i).getMTaskId()){
                return;
            }
        }
        books.add(info);
        LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
        notifyItemInserted(books.size()-1);
        LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());

    }

    //替换或增加
    public void addItemA(TaskInfo info) {
        // An empty list takes a full refresh instead of an item-level notification.
        if(books.size() == 0){
            books.add(info);
            LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
            notifyDataSetChanged();
        }else {
        LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
            int index = -1;
            // The loop does not stop at the first match, so if the same task id appears twice, the
            // later index is the one replaced.
            for(int i = 0; i<books.size(); i++){
                if(info.getMTaskId() == books.get(i).getMTaskId()){
                    index = i;
                }
            }
            if(index != -1){
                // Removing and then inserting at the same index replaces the row in place. It
                // sends a remove event followed by an insert event at that position.
                books.remove(index);
                notifyItemRemoved(index);
                books.add(index, info);
                notifyItemInserted(index);
            }else {
                books.add(info);
                LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
                notifyItemInserted(books.size() - 1);
                LogEx.d(LOG_TAG, " -- BOOKS  size = " + books.size());
            }
        }

    }

    /**
     * The list removes by object equality, but the removal is announced at pos. Callers must pass
     * the position that data actually held.
     */
    public void removeItem(TaskInfo data, int pos) {
        books.remove(data);
        notifyItemRemoved(pos);
        // the rows below move up: bind them again so their clicks report their new positions
        notifyItemRangeChanged(pos, books.size() - pos);
    }

    /**
     * Empties the shared list and redraws everything.
     */
    public void reset() {
        books.clear();
        notifyDataSetChanged();
    }
    /**
     * Every listener captures the position from bind time and reads books.get(pos) only when the
     * event fires. A row that has not been rebound since the list changed will report its old
     * position.
     */
    private void bindCommonItem(ViewHolder viewHolder, int position) {
        final ViewHolder finalViewHolder = viewHolder;
        final  int pos = position;
        finalViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(finalViewHolder, books.get(pos), pos);
                }
            }
        });
        finalViewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mItemLongClickListener!=null){
                    mItemLongClickListener.onItemLongClick(finalViewHolder, books.get(pos), pos);
                }
                // Returning true consumes the long press, so a normal click does not also fire
                // after it.
                return true;
            }
        });
        for(int i=0;i<mItemChildIds.size();i++){
            // Ids that this row's layout does not contain are skipped silently.
            if(finalViewHolder.getConvertView().findViewById(mItemChildIds.get(i))==null){
                continue;
            }
            final int temP = i;
            finalViewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // temP picks the listener registered together with this child id.
                    mItemChildListeners.get(temP).onItemChildClick(finalViewHolder, books.get(pos), pos);

                }
            });
        }
        for(int i=0;i<mTouchItemChildIds.size();i++){
            if(finalViewHolder.getConvertView().findViewById(mTouchItemChildIds.get(i))==null){
                continue;
            }
            final int temP = i;
            finalViewHolder.getConvertView().findViewById(mTouchItemChildIds.get(i)).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mOnTouchListeners.get(temP).onItemChildOnTouchListener(finalViewHolder, books.get(pos), pos, v, event);
                    // Returning true consumes the touch, so the child's own click handling does
                    // not receive the event.
                    return true;
                }
            });
        }
        // The swipe-menu buttons are wired only when at least one pair is registered and the
        // holder actually has a swipe view.
        if(mViewId.size() > 0 && mListener.size() > 0) {
            if(finalViewHolder.getSwipeView() != null){
                ViewGroup group = (ViewGroup)finalViewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int temp = i;
                    group.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(temp).onSwipMenuClick(finalViewHolder, books.get(pos), pos);
                        }
                    });
                }
            }
        }

    }


    /**
     * Only one item-click listener is kept, so a later call replaces the earlier one.
     */
    public void setOnItemClickListener(OnItemClickListener<TaskInfo> listener){
        this.mItemClickListener =listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<TaskInfo> listener){
        this.mItemLongClickListener = listener;
    }
    /**
     * Appends an id and listener pair. Rows pick it up only when they are next bound, and
     * registering the same id again makes the later listener win for that view.
     */
    public void setOnSwipMenuClickListener(int childId,OnSwipeMenuClickListener<TaskInfo> listener){
        this.mViewId.add(childId);
        this.mListener.add(listener);
    }

    /**
     * Appends to the child-click pairs used by bindCommonItem. It takes effect on rows bound after
     * this call.
     */
    public void setOnItemChildClickListener(int viewId,OnItemChildClickListener<TaskInfo> listener){
        this.mItemChildIds.add(viewId);
        this.mItemChildListeners.add(listener);
    }

    /**
     * Appends to the child-touch pairs used by bindCommonItem. A registered child consumes all of
     * its touch events.
     */
    public void setOnItemChildTouchListener(int viewId,IOnTouchListener<TaskInfo> listener){
        this.mTouchItemChildIds.add(viewId);
        this.mOnTouchListeners.add(listener);
    }

}
