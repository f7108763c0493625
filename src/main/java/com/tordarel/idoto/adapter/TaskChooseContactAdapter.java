/*
 * Feeds a RecyclerView that lists contact rows and group rows for picking contacts. Each row is a
 * ContactGroupData that holds either a contact or a group and carries a sort letter. Callers
 * replace, append to or filter the displayed list, or insert single contacts in letter-and-name
 * order, and most changes end with the matching RecyclerView notify call. Binding uses the
 * SectionIndexer methods on the sort letter to decide which row starts a letter section and gets a
 * header. It also wires row, child-view and swipe-menu clicks to listener lists that must be
 * registered before the rows are bound.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tordarel.idoto.R;
import com.tordarel.idoto.constant.IDTConstants;
import com.tordarel.idoto.info.CompInfo;
import com.tordarel.idoto.info.Contact;
import com.tordarel.idoto.info.ContactGroupData;
import com.tordarel.idoto.listener.OnItemChildClickListener;
import com.tordarel.idoto.listener.OnItemClickListener;
import com.tordarel.idoto.listener.OnSwipeMenuClickListener;
import com.tordarel.idoto.log.LogEx;
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupDetailWrapper;
import com.tordarel.idoto.modules.contractgroup.model.ContactGroupWrapper;
import com.tordarel.idoto.sqlite.MfPersist;

import java.util.ArrayList;
import java.util.List;

public class TaskChooseContactAdapter extends RecyclerView.Adapter<ViewHolder> implements SectionIndexer {

    private LayoutInflater inflater;
    /**
     * Rows currently displayed; every position, count and notify call in this adapter refers to
     * this list.
     */
    private List<ContactGroupData> books = new ArrayList<>();
    /**
     * Second copy of the rows, filled by the constructor, setContactList and addItem;
     * updateSearchRes empties it while books holds search results.
     */
    private List<ContactGroupData> backbooks = new ArrayList<>();
    private String LOG_TAG = "TaskChooseContactAdapter";

    /**
     * Child view ids to get click handlers; entry i pairs with mItemChildListeners at i, and both
     * lists only grow, together, in setOnItemChildClickListener.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();

    /**
     * Swipe-menu view ids, paired by index with mListener through setOnSwipMenuClickListener.
     */
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<ContactGroupData>> mListener = new ArrayList<>();
    private ArrayList<OnItemChildClickListener<ContactGroupData>> mItemChildListeners = new ArrayList<>();
    private OnItemClickListener<ContactGroupData> mItemClickListener;

    public Context mContext;
    private boolean is_company = false;
    private boolean is_out_company = false;
    private String Tag;
    private boolean mRemarkAble = true;
    /**
     * When false, onBindViewHolder never shows letter headers.
     */
    private boolean is_sort;


    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTag() {
        return Tag;
    }

    /**
     * Both lists start as copies of the caller's list, so later changes to that list don't change
     * the rows, though the elements themselves are shared.
     */
    public TaskChooseContactAdapter(Context mContext, ArrayList<ContactGroupData> contacts, boolean is_sort) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        books.addAll(contacts);
        backbooks.addAll(contacts);
        this.is_sort = is_sort;
    }

    /**
     * Shows search results: books takes the results and backbooks is left empty instead of keeping
     * the full list.
     */
    public void updateSearchRes(ArrayList<ContactGroupData> searchs) {
        books.clear();
        backbooks.clear();
        books.addAll(searchs);
        notifyDataSetChanged();
    }

    /**
     * Shows the given list in place of the current one; it also becomes the new backbooks.
     */
    public void setContactList(ArrayList<ContactGroupData> contacts) {
        books.clear();
        backbooks.clear();
        books.addAll(contacts);
        backbooks.addAll(contacts);
        notifyDataSetChanged();
    }

    /**
     * The '*' row is never a group row, and addItem skips '*' rows when choosing where to insert,
     * so new contacts always land after it. With sorting on, its header shows '*'.
     */
    public void addNewFriendItem() {
        ContactGroupData internal_contactGroupData = new ContactGroupData();
        internal_contactGroupData.setMIsGropData(false);
        internal_contactGroupData.setMSortLetter("*");
        books.add(0, internal_contactGroupData);
        notifyItemInserted(0);
    }

    /**
     * Replaces books with the given list, marking each element as a contact row; backbooks is
     * untouched, and the closing notifyDataSetChanged refreshes everything after the per-item
     * notices.
     */
    public void addItems(ArrayList<ContactGroupData> lists) {
        books.clear();
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setMIsGropData(false);
            books.add(books.size(), lists.get(i));
            notifyItemInserted(books.size());
        }
        notifyDataSetChanged();
    }


    /**
     * Appends at the end without looking at the sort letter, so the row can land out of letter
     * order; backbooks is untouched.
     */
    public void addItemMore(ContactGroupData contactGroupData) {
        contactGroupData.setMIsGropData(false);
        books.add(books.size(), contactGroupData);
        notifyItemInserted(books.size() - 1);


    }

    //将字符为'#'开头的放到列表最后，其余按首字母和名称顺序插入
    public void addItem(ContactGroupData lContactEx) {
        lContactEx.setMIsGropData(false);
        int index = -1;
        // The contact goes into backbooks before any check, even when it later turns out to be a
        // duplicate already in books.
        backbooks.add(lContactEx);
        if (lContactEx.getMContact().getMSortLetter().equalsIgnoreCase("#")) {
            books.add(books.size(), lContactEx);
            notifyItemInserted(books.size() - 1);
            return;
        } else {
            // Group rows and the '*' row are skipped. The contact goes before the first row whose
            // letter is '#' or sorts after its own; within the same letter it goes before the
            // first row whose name is not smaller. Example: rows Amy(A), Ann(B), Carl(B), Dan(C)
            // and new Bob(B): Amy's letter is smaller, Ann has the same letter but 'Ann' < 'Bob',
            // Carl gives 'Carl' > 'Bob', so index becomes 2.
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).getMIsGropData()) {
                    continue;
                }
                if (books.get(i).getMSortLetter().equalsIgnoreCase("*")) { //新的朋友
                    continue;
                }
                ContactGroupData contactItem = books.get(i);
                Contact mContact = contactItem.getMContact();
                Contact lLMContact = lContactEx.getMContact();
                if (mContact.getMSortLetter().equalsIgnoreCase("#") || mContact.getMSortLetter().compareToIgnoreCase(lLMContact.getMSortLetter()) > 0) {//当前项首字母比新联系人大，插在当前项之前
                    index = i;
                    break;
                } else if (mContact.getMSortLetter().compareToIgnoreCase(lLMContact.getMSortLetter()) == 0) {
                    // Same user id already listed: books is left as it is and nothing is notified.
                    if (lLMContact.getMUserId() == mContact.getMUserId()) { return; }

                    // The name used for ordering is the remark when it is non-empty, otherwise the
                    // user name; both names are compared ignoring case.
                    String oneName = contactItem.getMContact().getMRemark() != null && contactItem.getMContact().getMRemark().length() > 0 ? contactItem.getMContact().getMRemark() : contactItem.getMContact().getMUserName();
                    String twoName = lContactEx.getMContact().getMRemark() != null && lContactEx.getMContact().getMRemark().length() > 0 ? lContactEx.getMContact().getMRemark() : lContactEx.getMContact().getMUserName();

                    if (oneName.compareToIgnoreCase(twoName) < 0) {
                        continue;
                    }
                    if (index == -1) {
                        index = i;
                    }
                    break;
                }
            }
            // No row with a later letter or a larger name was found, so the contact goes to the
            // end.
            if (index == -1) {
                LogEx.d(LOG_TAG,"  --   " + lContactEx.getMContact().getMUserId() +"   " + lContactEx.getMContact().getMUserName());
                books.add(lContactEx);
                notifyItemInserted(books.size() - 1);
            } else {
                LogEx.d(LOG_TAG,"  --   " + lContactEx.getMContact().getMUserId() +"   " + lContactEx.getMContact().getMUserName());
                books.add(index, lContactEx);
                notifyItemInserted(index);
            }
        }
        // Full refresh on top of the single insert notice; the '#' branch returns before reaching
        // it.
        notifyDataSetChanged();


    }

    /**
     * Only asks the first contact row with this user id to rebind; the Contact stored in the row
     * is not replaced, so the row shows changes only if that same object was already updated.
     */
    public void updateContactItem(Contact contact) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp_data = books.get(i);
            LogEx.d(LOG_TAG,contact.getMUserName() +"   " +temp_data.mContact.getMUserName()+"   " + i);
            if (!temp_data.getMIsGropData() && temp_data.getMContact().getMUserId() == contact.getMUserId()) {
                notifyItemChanged(i);
                LogEx.d(LOG_TAG,contact.getMUserName() +"   i = " + i +"   getPositionForSection = "+ getPositionForSection(i)
                        +"  getSectionForPosition =  "+ getSectionForPosition(i));
                break;
            }
        }
    }


    /**
     * The group row is matched by id, ignoring case, and gets a new ContactGroupWrapper with the
     * new name while keeping its old member ids, members and avatar.
     */
    public void updateGroupItem(ContactGroupDetailWrapper temp_groups) {
        LogEx.d(LOG_TAG," " + temp_groups.getGroupName());
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData contactGroupData = books.get(i);
            if (contactGroupData.getMIsGropData() && contactGroupData.getMGroup().getGroupId().equalsIgnoreCase(temp_groups.getGroupId())) {
                LogEx.d(LOG_TAG,contactGroupData.getMGroup().getGroupName());
                contactGroupData.setMGroup(new ContactGroupWrapper(temp_groups.getGroupId(),temp_groups.getGroupName(),contactGroupData.getMGroup().getGroupUserIdList(),contactGroupData.getMGroup().getGroupUserList(),contactGroupData.getMGroup().getAvatar()));
                LogEx.d(LOG_TAG,contactGroupData.getMGroup().getGroupName());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * user_id is parsed with Long.valueOf for the comparison, so a non-numeric id throws
     * NumberFormatException; the matching row's Contact is replaced by the one MfPersist reads
     * locally for that id.
     */
    public void updateContactItemUserId(String user_id) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp_data = books.get(i);
            if (!temp_data.getMIsGropData() && temp_data.getMContact().getMUserId() == Long.valueOf(user_id)) {
                Contact contact = MfPersist.getInstance().getLocalContactInfo(user_id);
                temp_data.setMContact(contact);
                notifyItemChanged(i);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Appends one group row per wrapper at the end, each with its own insert notice; backbooks is
     * untouched.
     */
    public void addGroupsItems(ArrayList<ContactGroupWrapper> contactGroupWrappers) {
        for (ContactGroupWrapper wp : contactGroupWrappers) {
            ContactGroupData contactGroupData = new ContactGroupData();
            contactGroupData.setMIsGropData(true);
            contactGroupData.setMSortLetter("@");//用作分组首字母，显示标题时会被替换为分组标题
            contactGroupData.setMGroup(wp);
            if (contactGroupData.getMIsGropData()) {
                books.add(books.size(), contactGroupData);
                notifyItemInserted(books.size() - 1);
            }
        }
    }

    /**
     * Puts the given groups in place of the group rows, ahead of the other rows. The caller
     * refreshes the list.
     */
    public void setResult(ArrayList<ContactGroupWrapper> contactGroupWrappers) {
        List<ContactGroupData> rows = new ArrayList<>();
        for (ContactGroupWrapper wp : contactGroupWrappers) {
            ContactGroupData contactGroupData = new ContactGroupData();
            contactGroupData.setMIsGropData(true);
            contactGroupData.setMSortLetter("@");
            contactGroupData.setMGroup(wp);
            rows.add(contactGroupData);
        }
        // Contact rows keep their existing order after the new group rows, and old group rows are
        // dropped.
        for (ContactGroupData data : books) {
            if (!data.getMIsGropData()) {
                rows.add(data);
            }
        }
        books.clear();
        books.addAll(rows);
    }

    /**
     * Does the same as one pass of addGroupsItems: appends a single '@' group row at the end.
     */
    public void addGroupsItem(ContactGroupWrapper mGroup) {
        LogEx.d(LOG_TAG,"-------  ADD GRUOUP " +mGroup.getGroupName());
        ContactGroupData contactGroupData = new ContactGroupData();
        contactGroupData.setMIsGropData(true);
        contactGroupData.setMSortLetter("@");//用作分组首字母，显示标题时会被替换为分组标题
        contactGroupData.setMGroup(mGroup);
        if (contactGroupData.getMIsGropData()) {
            books.add(books.size(), contactGroupData);
            notifyItemInserted(books.size() - 1);
        }
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever the viewType; the empty anonymous subclass only
        // builds a plain ViewHolder.
        return new ViewHolder(inflater.inflate(R.layout.task_choosecotact_item, parent, false)) {
        };
    }

    //重新绑定对应position的内容
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ContactGroupData info = books.get(position);
        // section is the char code of the row's first sort character; for example 'B' gives 66.
        int section = getSectionForPosition(position);

        CheckBox mCheckBox = holder.getView(com.tordarel.idotoV2.R.id.checkBox);
        // The checked state is set in both branches because holders are recycled and would
        // otherwise keep the previous row's state.
        if (info.getMSelected()) {
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
        }

        holder.setVisable(R.id.terms_layout, View.GONE);
        // A header shows only on the first row of its letter, and only when sorting is on.
        // Example: for rows Ann(A), Ben(B), Bo(B), Bo's section 66 maps back to position 1, not 2,
        // so Bo gets no header.
        if (position == getPositionForSection(section) && is_sort) {
            holder.setVisable(R.id.title_char_layout, View.VISIBLE);
            // Group rows carry '@', so their header shows the usually_group text instead of the
            // letter.
            if (info.getMSortLetter().equalsIgnoreCase("@")) {
                holder.setText(R.id.title_char, mContext.getString(R.string.usually_group));
            } else {
                holder.setText(R.id.title_char, info.getMSortLetter());
            }
        } else {
            // Hidden explicitly so a recycled view that showed a header loses it.
            holder.setVisable(R.id.title_char_layout, View.GONE);
        }

        LogEx.d(LOG_TAG,"----1 ");
        holder.setVisable(R.id.contact_item_layout, View.VISIBLE);
        LogEx.d(LOG_TAG,info.getMContact().getMUserName() +"  " + info.getMContact().getMIsFriend());
        if (info.getMContact() != null) {
            // A non-empty head path is loaded circle-cropped, with the boy drawable on failure.
            // Without a path the default avatar is loaded, and gender only picks the failure
            // drawable: boy for MALE, girl otherwise.
            if (!TextUtils.isEmpty(info.getMContact().getMHeadPath()) &&
                    !info.getMContact().getMHeadPath().equalsIgnoreCase("")) {
                Glide.with(mContext).load(info.getMContact().getMHeadPath())
                        .apply(RequestOptions.circleCropTransform().error(R.drawable.boy))
                        .into((ImageView) holder.getView(R.id.image_header));
            } else {
                if (info.getMContact().getMGender() == IDTConstants.SEX.MALE.ordinal()) {
                    Glide.with(mContext).load(R.drawable.default_avatar)
                            .apply(RequestOptions.circleCropTransform().error(R.drawable.boy))
                            .into((ImageView) holder.getView(R.id.image_header));
                } else {
                    Glide.with(mContext).load(R.drawable.default_avatar)
                            .apply(RequestOptions.circleCropTransform().error(R.drawable.girl))
                            .into((ImageView) holder.getView(R.id.image_header));
                }
            }
            //显示最上头的标识
            if (info.getMContact().getMIsFriend() == IDTConstants.FRIEND_IN_COMPANY) {
                LogEx.d(LOG_TAG,"----1 ");
                // FRIEND_IN_COMPANY gets the tie badge; these badge loads bypass both Glide's
                // memory and disk caches.
                Glide.with(mContext)
                        .load(R.drawable.tie)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        ).into((ImageView) holder.getView(R.id.sex_icon));
            } else if (info.mContact.getMIsFriend() == IDTConstants.HE_DELETE_ME || info.mContact.getMIsFriend() == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY) {
                // HE_DELETE_ME and NOT_FRIEND_WITH_SAME_COMPANY share the hand badge.
                Glide.with(mContext).load(R.drawable.hand)
                        .apply(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                        ).into((ImageView) holder.getView(R.id.sex_icon));
            } else {
                LogEx.d(LOG_TAG,"----1 ");
                    // Any other state loads an empty string into sex_icon, replacing the badge
                    // that a recycled view may still show.
                    Glide.with(mContext).load("")
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                            ).into((ImageView) holder.getView(R.id.sex_icon));

            }
            ArrayList<CompInfo> company_infos = info.getMContact().getMCompanyInfos();
            // Only the first company is shown; an empty company list hides the company area.
            if (company_infos.size() > 0) {
                holder.setVisable(R.id.company_layout, View.VISIBLE);
                holder.setText(com.tordarel.idotoV2.R.id.company_name, (company_infos.get(0).getMCompanyName()));
            } else {
                holder.setVisable(R.id.company_layout, View.GONE);
            }

        }
        // Group rows show the group name, contact rows the user name.
        holder.setText(R.id.person_name, info.getMIsGropData() ? info.getMGroup().getGroupName() : info.getMContact().getMUserName());

        // Click handlers are attached again on every bind.
        bindCommonItem(holder, position);
    }

    //返回Item数量
    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Each handler reads holder.getPosition() at click time instead of the bound position, so
     * after inserts or removals it reports the row's current index in books. Each bind sets new
     * listener objects on the same views, replacing the earlier ones.
     */
    private void bindCommonItem(final RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(viewHolder, books.get(holder.getPosition()), holder.getPosition());
                }
            }
        });

        // Child ids not present in this row's layout are skipped; the listener at index i handles
        // the view id at index i.
        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            if (viewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                viewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemChildListeners.get(tempI).onItemChildClick(viewHolder, books.get(holder.getPosition()), holder.getPosition());
                    }
                });
            }
        }
        // Swipe handlers are set only when listeners exist and the row root has exactly two
        // children; every registered id is then expected inside the swipe view, since its lookup
        // result is used directly.
        if (mViewId.size() > 0 && mListener.size() > 0 && viewHolder.getSwipeView() != null) {
            // support rightMenu
            ViewGroup swipeView = ((ViewGroup) viewHolder.getSwipeView());
            for (int i = 0; i < mViewId.size(); i++) {
                final int tempI = i;
                swipeView.findViewById(mViewId.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.get(tempI).onSwipMenuClick(viewHolder, books.get(holder.getPosition() ), holder.getPosition());
                    }
                });
            }
        }

    }

    /**
     * Each call adds one id/listener pair; registering the same id twice adds two pairs, and the
     * later one ends up on the view.
     */
    public void setOnSwipMenuClickListener(int viewId, OnSwipeMenuClickListener<ContactGroupData> onSwipMenuClickListener) {
        mViewId.add(viewId);
        mListener.add(onSwipMenuClickListener);
    }

    /**
     * Same pairing as the swipe listeners: a repeated id gets two entries, and the later listener
     * is the one left on the view after binding.
     */
    public void setOnItemChildClickListener(int viewId, OnItemChildClickListener<ContactGroupData> onItemClickListener) {
        mItemChildIds.add(viewId);
        mItemChildListeners.add(onItemClickListener);
    }


    /**
     * 获取Sections
     */
    @Override
    public Object[] getSections() {
        // No section objects are supplied; sections in this adapter are char codes, as used by the
        // two methods below.
        return new Object[0];
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // The letter is upper-cased before comparing, so a row with 'b' matches section 66; -1
        // means no row has that letter. This linear scan runs on every bind.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = books.get(i).getMSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character as stored, without upper-casing it.
        return books.get(position).getMSortLetter().charAt(0);
    }


    /**
     * Takes the first character after trimming and upper-cases it: ' zoe' gives 'Z', '1abc' gives
     * '#'. Anything outside A–Z, including non-Latin letters, maps to '#'.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Removes only the first contact row whose user id matches, with a single remove notice;
     * backbooks keeps the contact.
     */
    public void handleDelete(Contact mContact) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData info = books.get(i);
            LogEx.d("ContactActivity","usrid " +info.getMContact().getMUserId());
            LogEx.d("ContactActivity","usrid 1 "+mContact.getMUserId() +"  " + info.getMIsGropData());
            if (!info.getMIsGropData() && info.getMContact().getMUserId() == mContact.getMUserId()) {
                LogEx.d("ContactActivity","entetr -- ");
                books.remove(i);
                notifyItemRemoved(i);
                break;
            }

        }
    }
}
