/*
 * Holds TaskItemInfo entries for a task list and keeps it in step with task changes, matching
 * items by the task id in each item's TaskInfo. OnCreateViewHolder builds rows from each item's
 * getType value, and every holder receives the listener stored by addItemClickListener. The update
 * methods find items by id and call notifyItemChanged, while the add, insert and remove methods
 * edit the backing list. Items of type 6 are handled apart: several lookups skip them, and
 * insertTaskItem places new ones at an index equal to their current count.
 */
package com.tordarel.idoto.adapter.task;

import android.content.Context;
import android.view.ViewGroup;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.tordarel.idoto.adapter.task.holder.CancelOrFinishedTaskHolder;
import com.tordarel.idoto.adapter.task.holder.NewTaskHolder;
import com.tordarel.idoto.adapter.task.holder.NorImporTaskHolder;
import com.tordarel.idoto.adapter.task.holder.NoteBookTaskHolder;
import com.tordarel.idoto.adapter.task.holder.NotiTaskHolder;
import com.tordarel.idoto.adapter.task.holder.RejectTaskHolder;
import com.tordarel.idoto.adapter.task.holder.RepeatTaskHolder;
import com.tordarel.idoto.info.TaskItemInfo;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.view.SwipeItemLayouta;

import java.util.ArrayList;

/**
 *
 * 任务adapter 用于展示任务列表数据
 *
 */

public class NewTaskAdapter extends RecyclerArrayAdapter<TaskItemInfo> {
    private String LOG_TAG = "NewTaskAdapter";
    private onItemClickListener onItemClickListener;
    /**
     * Only stored and read through setScrolling and getScrolling; nothing in this class acts on
     * it.
     */
    protected boolean isScrolling = false;

    public NewTaskAdapter(Context context) {
        super(context);
    }

    /**
     * Redraws the first item of type 7, 17 or 8 whose task id equals the given one. The loop stops
     * at that match, so at most one row is notified. The stored item is not replaced; only a
     * redraw is requested.
     */
    public void updateTaskItem(TaskItemInfo taskItemInfo){
        LogEx.d(LOG_TAG,"updateTaskItem --enter "+taskItemInfo.getTaskInfo().getMTitle());
        for(int position=0;position<getAllData().size();position++){
            TaskItemInfo taskToDo=getAllData().get(position);
            if(taskToDo.getType()==7||taskToDo.getType()==17
                    ||taskToDo.getType()==8) {
                LogEx.d(LOG_TAG,"updateTaskItem --  "+taskToDo.getTaskInfo().getMTaskId()+"   "+taskItemInfo.getTaskInfo().getMTaskId());
                if (taskToDo.getTaskInfo().getMTaskId() == taskItemInfo.getTaskInfo().getMTaskId()) {
                    LogEx.d(LOG_TAG,"updateTaskItem --   "+taskItemInfo.getTaskInfo().getMTitle());
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    public void setScrolling(boolean s){
        isScrolling=s;
    }

    public boolean getScrolling(){
        return isScrolling;
    }

    /**
     * For each type-7 item whose task id appears in sids, sets its TaskInfo state to 4 and redraws
     * the row. There is no break, so an id listed twice in sids notifies twice, and an empty sids
     * changes nothing.
     */
    public void updateTaskItems(ArrayList<Long> sids){
        LogEx.d(LOG_TAG,"updateTaskItems --enter "+sids.size());
        for(int pos=0;pos<getAllData().size();pos++){
            TaskItemInfo taskToDo=getAllData().get(pos);
            if(taskToDo.getType()==7) {
                LogEx.d(LOG_TAG,"updateTaskItem --  "+taskToDo.getTaskInfo().getMTaskId());
                for(int i=0;i<sids.size();i++) {
                    if (taskToDo.getTaskInfo().getMTaskId() == sids.get(i)) {
                        taskToDo.getTaskInfo().setMState(4);
                        notifyItemChanged(pos);
                    }
                }
            }
        }
    }

    /**
     * Gives the new title to every non-type-6 item whose task id is in sids. Example: with sids
     * [5, 9] and items of id 5 (type 7) and id 9 (type 6), only the first is renamed.
     */
    public void updateTaskItem(ArrayList<Long> sids,String title){
        LogEx.d(LOG_TAG,"updateTaskItems --enter "+sids.size());
        for(int pos=0;pos<getAllData().size();pos++){
            TaskItemInfo taskToDo=getAllData().get(pos);
            if(taskToDo.getType()!=6) {
                LogEx.d(LOG_TAG,"updateTaskItem --  "+taskToDo.getTaskInfo().getMTaskId());
                for(int i=0;i<sids.size();i++) {
                    if (taskToDo.getTaskInfo().getMTaskId() == sids.get(i)) {
                        LogEx.d(LOG_TAG,"updateTaskItem --  "+taskToDo.getTaskInfo().getMTaskId());
                        taskToDo.getTaskInfo().setMTitle(title);
                        notifyItemChanged(pos);
                    }
                }
            }
        }
    }

    /**
     * Appends the item unless a type-7 item with the same task id is already present. The new
     * item's own type is not checked, so an item of any type is appended when there is no such
     * match.
     */
    public void addTaskItem(TaskItemInfo taskItemInfo){
        LogEx.d(LOG_TAG,"addTaskItem --enter title "+taskItemInfo.getTaskInfo().getMTitle());
        for(int position=0;position<getAllData().size();position++){
            TaskItemInfo taskToDo=getAllData().get(position);
            if(taskToDo.getTaskInfo().getMTaskId()==taskItemInfo.getTaskInfo().getMTaskId() &&
                    taskToDo.getType()==7) {
                LogEx.d(LOG_TAG, "updateTaskItem tid:  " + taskToDo.getTaskInfo().getMTaskId()
                        + "  , title:  " + taskItemInfo.getTaskInfo().getMTitle());
                return;
            }
        }
        add(taskItemInfo);
    }
    /**
     * Returns early when any non-type-6 item shares the task id. Otherwise it inserts the item at
     * pos only if it is of type 7 and redraws the whole list, so other types are dropped by this
     * overload.
     */
    public void addTaskItem(TaskItemInfo taskItemInfo,int pos){
        LogEx.d(LOG_TAG,getAllData().size()+" addTaskItem --enter title "+taskItemInfo.getTaskInfo().getMTitle());
        for(int position=0;position<getAllData().size();position++){
            TaskItemInfo taskToDo=getAllData().get(position);
            if(taskToDo.getTaskInfo().getMTaskId()==taskItemInfo.getTaskInfo().getMTaskId() &&
                    taskToDo.getType()!=6) {
                LogEx.d(LOG_TAG, taskItemInfo.getTaskInfo().getMTaskId()+"updateTaskItem tid:  " + taskToDo.getTaskInfo().getMTaskId()
                        + "  , title:  " + taskItemInfo.getTaskInfo().getMTitle());
                return;
            }
        }
        LogEx.d(LOG_TAG,"addTaskItem --enter title "+taskItemInfo.getTaskInfo().getMTitle());
        if(taskItemInfo.getType()==7) {
            insert(taskItemInfo,pos);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first non-type-6 item with the same task id and redraws the whole list. When
     * nothing matches, pos stays -1 and the list is left untouched.
     */
    public void removeItem(TaskItemInfo t){
        LogEx.d(LOG_TAG,"removeItem --enter "+t.getTaskInfo().getMTitle());
        int pos=-1;
        for(int position=0;position<getAllData().size();position++){
            TaskItemInfo taskToDo=getAllData().get(position);
            if(taskToDo.getType()!=6) {
                LogEx.d(LOG_TAG,"removeItem --enter "+t.getTaskInfo().getMTaskId() +"    "+taskToDo.getTaskInfo().getMTaskId());
                if (taskToDo != null && t != null && taskToDo.getTaskInfo() != null
                        && t.getTaskInfo() != null && taskToDo.getTaskInfo().getMTaskId() == t.getTaskInfo().getMTaskId()) {
                    LogEx.d(LOG_TAG,"removeItem --enter ");
                    pos = position;
                    break;
                }
            }
        }
        if(pos!=-1){
            LogEx.d(LOG_TAG,pos+"=pos  SIE = "+getAllData().size());
            remove(pos);
            LogEx.d(LOG_TAG,"SIE = "+getAllData().size());
            notifyDataSetChanged();
        }
    }
    /**
     * 插入通知item
     */
    public void insertTaskItem(TaskItemInfo taskItemInfo,int pos){
        LogEx.d(LOG_TAG,"insertTaskItem --enter "+taskItemInfo.getTaskInfo().getMTitle()+" , pos: "+pos+" ,type: "+taskItemInfo.getType());
        // Both branches below increment ps, so it ends as the number of type-6 items; the id
        // comparison only changes what is logged. Example: with three type-6 items, a new type-6
        // item goes to index 3. The pos argument is only logged.
        int ps=0;
        for(int position=0;position<getAllData().size();position++){
            TaskItemInfo taskToDo=getAllData().get(position);
            if(taskToDo.getType()==6) {
                LogEx.d(LOG_TAG,getAllData().size()+"  updateTaskItem --  "+taskToDo.getTaskInfo().getMTaskId()+"   "+taskItemInfo.getTaskInfo().getMTaskId()+"   "+position);
                if (taskToDo.getTaskInfo().getMTaskId() == taskItemInfo.getTaskInfo().getMTaskId()) {
                    LogEx.d(LOG_TAG,"updateTaskItem --   "+taskItemInfo.getTaskInfo().getMTitle());
                    ps++;
                }else{
                    ps++;
                }
            }
        }
        // notification items are placed after the existing ones
        if(taskItemInfo.getType()==6) {
            insert(taskItemInfo, ps);
        }

    }


    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        LogEx.d(LOG_TAG,"OnCreateViewHolder --   "+viewType);
        // Each listed view type maps to one holder class; any other type, such as 19, leaves
        // holder null.
        switch(viewType){
            case 7:
                holder=new NewTaskHolder(parent,onItemClickListener);
                break;
            case 6:
                holder=new NotiTaskHolder(parent,onItemClickListener);
                break;
            case 8:
                holder=new NoteBookTaskHolder(parent,onItemClickListener);
                break;
            case 9:
                holder=new RejectTaskHolder(parent,onItemClickListener);
                break;
            case 18:
                holder=new RepeatTaskHolder(parent,onItemClickListener);
                break;
            case 17:
                holder=new NorImporTaskHolder(parent,onItemClickListener);
                break;
            case 16:
                holder=new CancelOrFinishedTaskHolder(parent,onItemClickListener);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return getAllData().get(position).getType();
    }


    /**
     * Holders capture the listener when they are built, so set it before rows are created.
     */
    public void addItemClickListener(onItemClickListener onTaskItemClickListener){
        onItemClickListener=onTaskItemClickListener;
    }


    /**
     * Each callback receives the item and its position; toSortTaskSlip also receives the row's
     * swipe layout.
     */
    public interface onItemClickListener{
        public void onHeaderClick(TaskItemInfo taskItemInfo, int position) ;
        public void onContentClick(TaskItemInfo taskItemInfo, int position) ;
        public void onNotiContentClick(TaskItemInfo taskItemInfo, int position) ;
        public void onLeftContentClick(TaskItemInfo taskItemInfo, int position) ;
        public void onRightContentClick(TaskItemInfo taskItemInfo, int position) ;
        public void finishTaskSlip(TaskItemInfo taskItemInfo, int position) ;
        public void toSortTaskSlip(TaskItemInfo taskItemInfo, int position, SwipeItemLayouta sl);

    }
}
