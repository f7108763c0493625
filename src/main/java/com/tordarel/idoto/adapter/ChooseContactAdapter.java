/*
 * Binds a mixed list of group and contact entries into selectable RecyclerView rows, with optional
 * letter headers when sorting is on. The constructor and updateSearchRes fill the adapter's own
 * list. onBindViewHolder restores each row's checkbox, texts, avatar and friend icon, then
 * bindCommonItem connects row, child-view and swipe-menu clicks to the listeners registered
 * through the setters. Checkbox toggles are written back into each entry's selected flag, which is
 * the state callers read afterwards. Listeners registered after rows are bound only reach rows
 * bound later.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroupData;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class ChooseContactAdapter extends RecyclerView.Adapter<ViewHolder> implements SectionIndexer {
    public Context mContext;
    private LayoutInflater inflater;
    /**
     * Adapter-owned list; addAll copies only the references, so adding to or removing from the
     * caller's list does not change the rows, but the entries are shared and their selected flag
     * is updated here.
     */
    private List<ContactGroupData> books = new ArrayList<>();
    private String TAG = "cys_ContactListAdapter";
    private OnItemClickListener<ContactGroupData> mItemClickListener;
    /**
     * Parallel lists: the child view id at index i is served by the listener at index i of
     * mItemChildListeners, and mViewId pairs with mListener the same way for swipe-menu buttons.
     */
    private ArrayList<Integer> mItemChildIds=new ArrayList<>();
    private ArrayList<Integer> mViewId=new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<ContactGroupData>>  mListener=new ArrayList<>();
    private ArrayList<OnItemChildClickListener<ContactGroupData>>  mItemChildListeners=new ArrayList<>();
    private boolean is_sort;
    private boolean is_company=false;
    private boolean is_out_company=false;
    private boolean mRemarkAble=true;
    private String Tag;

    public void setTag(String tag){
        Tag=tag;
    }
    public String getTag(){
        return Tag;
    }

    /**
     * Replaces every row with the given results and redraws the whole list, because the position
     * of any row may have changed.
     */
    public void updateSearchRes(ArrayList<ContactGroupData> list){
        books.clear();
        books.addAll(list);
        notifyDataSetChanged();
    }
    public ChooseContactAdapter(Context context, ArrayList<ContactGroupData> list, boolean is_sort) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        books.addAll(list);
        this.is_sort=is_sort;
        LogEx.e("ChooseContactAdapter",list.size()+"  ");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.choose_cotact_item, parent, false);
        ViewHolder holder = new ViewHolder(item) {
        };
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactGroupData data = books.get(position);
        LogEx.e("FrequentContactAdapter",data.getMIsGropData()+"  ");
        Contact mContact=data.getMContact();
        // In sorted mode each branch sets both the header and terms layouts, since recycled views
        // keep their old visibility; e.g. sort letters A, A, B show a letter header on rows 0 and
        // 2 only.
        if (is_sort) {
            holder.setCheckBoxMarginRight(mContext,com.tordarel.idotoV2.R.id.checkBox,30);
            LogEx.e("FrequentContactAdapter",is_sort+"  ");
            int section = getSectionForPosition(position);
            LogEx.e("FrequentContactAdapter",section+"  ");
            if(data.getMIsGropData()){
                holder.setVisable(R.id.title_char_layout,View.GONE);
                holder.setVisable(R.id.terms_layout,View.VISIBLE);

            }else if (position == getPositionForSection(section)) {
                LogEx.e("FrequentContactAdapter",data.getMSortLetter()+"  ");
                holder.setVisable(R.id.title_char_layout,View.VISIBLE);
                holder.setText(R.id.title_char,data.getMSortLetter());
                holder.setVisable(R.id.terms_layout,View.GONE);
            } else {
                holder.setVisable(R.id.title_char_layout,View.GONE);
                holder.setVisable(R.id.terms_layout,View.GONE);
            }

        }else{
            // Unsorted mode uses the smaller checkbox margin and never shows headers or the terms
            // bar.
            holder.setCheckBoxMarginRight(mContext,com.tordarel.idotoV2.R.id.checkBox,15);
            holder.setVisable(R.id.terms_layout,View.GONE);
            holder.setVisable(R.id.title_char_layout,View.GONE);
        }

        // Group rows hide company and sex icon, show the group name, and keep the checkbox
        // clickable, so a group can be both checked and unchecked.
        if(data.getMIsGropData()){
            holder.setVisable(R.id.company_layout,View.GONE);
            holder.setVisable(R.id.sex_icon,View.GONE);
            holder.setText(R.id.person_name, data.getMGroup().getGroupName());
            CheckBox groupCheckBox=(CheckBox)holder.getView(com.tordarel.idotoV2.R.id.checkBox);
            groupCheckBox.setOnCheckedChangeListener(null);
            groupCheckBox.setChecked(data.getMSelected());
            groupCheckBox.setClickable(true);
            // The organization avatar is decoded to a bitmap so Glide can apply the same circle
            // crop as loaded photos.
            Bitmap logobm = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.organization_avatar);
            Glide.with(mContext).load(logobm)
                    .apply(RequestOptions.circleCropTransform()).into(((ImageView) holder.getView(R.id.image_header)));

        } else {
            CheckBox checkBox=(CheckBox)holder.getView(com.tordarel.idotoV2.R.id.checkBox);
            // drop the listener of the previously bound item before restoring the state
            checkBox.setOnCheckedChangeListener(null);
            // A selected contact becomes unclickable, so a tap cannot uncheck it; unselected
            // contacts stay clickable.
            if(data.getMSelected()){
                checkBox.setChecked(true);
                checkBox.setClickable(false);
            }   else {
                checkBox.setChecked(false);
                checkBox.setClickable(true);
            }
            holder.setText(R.id.person_name, data.getMContact().getMUserName());
            holder.setVisable(R.id.company_layout,View.VISIBLE);
            holder.setVisable(R.id.sex_icon,View.VISIBLE);
            // The literal text "null", in any letter case, counts as no path, as do null and
            // empty; such rows get the bundled boy image, also circle-cropped.
            if (mContact.getMHeadPath() != null && (!mContact.getMHeadPath().equalsIgnoreCase("")) && (!mContact.getMHeadPath().equalsIgnoreCase("null"))) {
                Glide.with(mContext).load(mContact.getMHeadPath())
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.boy)).into(((ImageView) holder.getView(R.id.image_header)));
            } else {
                Bitmap logobitmap= BitmapFactory.decodeResource(mContext.getResources(),R.drawable.boy);
                Glide.with(mContext).load(logobitmap).apply(RequestOptions.circleCropTransform().error(R.drawable.boy)).into(((ImageView) holder.getView(R.id.image_header)));
            }
            // Hand icon for the two non-friend states, tie for a company friend; any other status
            // clears the view so a recycled row does not keep an old icon.
            if(data.mContact.getMIsFriend()==IDTConstants.HE_DELETE_ME||data.mContact.getMIsFriend()==IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY){
                Glide.with(mContext).load(R.drawable.hand).into(((ImageView) holder.getView(R.id.sex_icon)));
            }else if(data.mContact.getMIsFriend()==IDTConstants.FRIEND_IN_COMPANY){
                Glide.with(mContext).load(R.drawable.tie).into(((ImageView) holder.getView(R.id.sex_icon)));
            }else{
                Glide.with(mContext).clear((ImageView) holder.getView(R.id.sex_icon));
            }
        }
        ((CheckBox)holder.getView(com.tordarel.idotoV2.R.id.checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    data.setMSelected(true);
                }   else  {
                    data.setMSelected(false);
                }
            }
        });
        bindCommonItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Listeners capture the position at bind time; each rebind replaces them, because a view keeps
     * only one click listener.
     */
    private void bindCommonItem(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder, books.get(position), position);
                }
            }
        });
        // Child ids absent from this layout are skipped; if one id was registered twice, the later
        // index binds last and is the one that fires.
        for(int i=0;i<mItemChildIds.size();i++){
            if(viewHolder.getConvertView().findViewById(mItemChildIds.get(i))!=null) {
                final int tempI=i;
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(position), position);
                    }
                });
            }
        }


       // Swipe buttons are wired only when both lists are non-empty and the holder has a swipe
       // view; every registered id must then exist in that view, since findViewById's result is
       // used without a null check.
       if (mViewId.size() > 0 && mListener.size() > 0) {
            if (viewHolder.getSwipeView() != null) {
                ViewGroup swipeMenuView = (ViewGroup) viewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int tempI=i;
                    swipeMenuView.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(tempI).onSwipMenuClick(viewHolder, books.get(position), position);
                        }
                    });
                }
            }

        }


    }

    public void setOnItemClickListener(OnItemClickListener<ContactGroupData> listener) {
        this.mItemClickListener = listener;
    }


    /**
     * Each call appends a pair, so repeated calls add entries rather than replacing them.
     */
    public void setOnSwipMenuClickListener(int viewId,OnSwipeMenuClickListener<ContactGroupData> l) {
        mViewId.add(viewId);
        mListener.add(l);
    }


    public void setOnItemChildClickListener(int viewId,OnItemChildClickListener<ContactGroupData> l) {
        mItemChildIds.add(viewId);
        mItemChildListeners.add(l);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = books.get(i).getMSortLetter().toUpperCase().charAt(0);
            if (firstChar==(sectionIndex)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return books.get(position).getMSortLetter().charAt(0);
    }

    /**
     * Uppercases the first character after trimming and keeps it only if it is A to Z, otherwise
     * "#"; e.g. " bob" gives "B", "9x" gives "#"; a blank string throws.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1)
                .toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }


}
