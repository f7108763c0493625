/*
 * Backs a RecyclerView contact list whose rows are ContactGroupData entries in one list, each
 * tagged by a sort letter: "*" is the new-friends header row, "@" marks group rows, and other
 * letters mark contact rows, with "#" contacts kept last by addItem. Callers fill and change the
 * list through setData, searchQuery, addItem, addGroupsItem, the update methods and handleDelete,
 * and each of these notifies the RecyclerView of what changed. onBindViewHolder inflates one
 * shared layout for every row and switches its sub-layouts on or off by row kind. It uses the
 * SectionIndexer methods, keyed by the character code of the sort letter, to show a title only on
 * the first row of each letter. Click listeners registered through the setOn methods are kept in
 * index-paired lists and attached to the views on every bind.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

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
import com.tordarel.idoto.utiils.MethodInterface;

import java.util.ArrayList;
import java.util.List;

public class FrequentContactAdapter extends RecyclerView.Adapter<ViewHolder> implements SectionIndexer {
    /**
     * The single backing list, so adapter positions index it directly; group rows and contact rows
     * share it and are told apart by getMIsGropData.
     */
    private List<ContactGroupData> books = new ArrayList<>();
    private String LOG_TAG = "FrequentContactAdapter";
    /**
     * Paired by index with mItemChildListeners: entry i of one belongs with entry i of the other,
     * which is why setOnItemChildClickListener always appends to both together.
     */
    private ArrayList<Integer> mItemChildIds = new ArrayList<>();
    /**
     * Paired by index with mListener in the same way, for swipe menu buttons.
     */
    private ArrayList<Integer> mViewId = new ArrayList<>();
    private ArrayList<OnSwipeMenuClickListener<ContactGroupData>> mListener = new ArrayList<>();
    private OnItemClickListener<ContactGroupData> mItemClickListener;
    private ArrayList<OnItemChildClickListener<ContactGroupData>> mItemChildListeners = new ArrayList<>();
    private boolean is_company;
    /**
     * Unread new-friend count, read once in the constructor and shown as the badge on the "*"
     * header row; nothing shown here refreshes it afterwards.
     */
    private int newnumber;
    /**
     * When false, onBindViewHolder never shows section titles.
     */
    private boolean is_sort;
    private boolean is_out_company;
    private boolean mRemarkAble = true;
    private String Tag;
    /**
     * True while the rows from searchQuery are shown, until the caller resets it.
     */
    private boolean mUnSearchQuery = false;

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getTag() {
        return Tag;
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list do not change the rows.
     */
    public void updateSearchRes(ArrayList<ContactGroupData> books) {
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    /**
     * Shows the search results in place of the current rows and marks them as a search.
     */
    public void searchQuery(ArrayList<ContactGroupData> results) {
        updateSearchRes(results);
        mUnSearchQuery = true;
    }

    public boolean getUnSearchQuery() {
        return mUnSearchQuery;
    }

    public void setUnSearchQuery(boolean unSearchQuery) {
        mUnSearchQuery = unSearchQuery;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setData(ArrayList<ContactGroupData> books) {
        // Unlike searchQuery this leaves mUnSearchQuery as it is; only setUnSearchQuery clears it.
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    /**
     * The placeholder row holds only the "*" sort letter, which onBindViewHolder renders as the
     * new-contacts header, and addItem skips it when finding a sorted position.
     */
    public void addNewFriendItem() {
        ContactGroupData group = new ContactGroupData();
        group.setMIsGropData(false);
        group.mSortLetter = "*";
        books.add(0, group);
        notifyItemInserted(0);
    }


    /**
     * Each contact is marked as a non-group row and appended in the given order, with no sorting;
     * the final notifyDataSetChanged redraws the whole list after the per-item notifications.
     */
    public void addItems(ArrayList<ContactGroupData> contacts) {
        for (int i = 0; i < contacts.size(); i++) {
            contacts.get(i).setMIsGropData(false);
            books.add(books.size(), contacts.get(i));
            notifyItemInserted(books.size());
        }
        notifyDataSetChanged();
    }


    /**
     * Inserts a contact in sorted order by sort letter, then by display name (remark if non-empty,
     * else user name). "#" contacts go straight to the end. Otherwise the scan skips group and "*"
     * rows and stops at the first contact whose letter is "#" or greater; the explicit "#" test is
     * needed because '#' sorts before letters in character order. Example: rows A Alice, B Ben, B
     * Bill, C Carl; adding B "Bob" sets position 2 after Ben, 3 after Bill, then breaks at Carl,
     * so Bob lands at index 3.
     */
    public void addItem(ContactGroupData contact) {
        int position = -1;
        contact.setMIsGropData(false);
        if (contact.getMContact().getMSortLetter().equalsIgnoreCase("#")) {
            books.add(books.size(), contact);
            notifyItemInserted(books.size() - 1);
        } else {
            for (int i = 0; i < books.size(); i++) {
                if (books.get(i).getMIsGropData() || books.get(i).getMSortLetter().equalsIgnoreCase("*")) {
                } else {
                    ContactGroupData temp = books.get(i);
                    Contact c1 = temp.getMContact();
                    Contact c2 = contact.getMContact();
                    if (c1.getMSortLetter().equalsIgnoreCase("#") || c1.getMSortLetter().compareToIgnoreCase(c2.getMSortLetter()) > 0) {
                        position = i;
                        break;
                    } else if (c1.getMSortLetter().compareToIgnoreCase(c2.getMSortLetter()) == 0) {
                        // A contact already present under the same letter is not added twice; the
                        // check only covers same-letter rows reached before the loop breaks.
                        if(c2.getMUserId() == c1.getMUserId()){
                            return;
                        }
                        String c1Str = (temp.getMContact().getMRemark() != null && temp.getMContact().getMRemark().length() > 0) ?
                                temp.getMContact().getMRemark() : temp.getMContact().getMUserName();
                        String c2Str = (c2.getMRemark() != null && c2.getMRemark().length() > 0) ? c2.getMRemark() : c2.getMUserName();
                        if (c1Str.compareToIgnoreCase(c2Str) >= 0) {
                            position = i;
                            break;
                        } else {
                            // The position moves past each smaller same-letter name, so a name
                            // larger than all of them is placed right after the last one even if
                            // no later row stops the loop.
                            position = i + 1;
                        }
                    }
                }
            }
            // No larger letter and no same-letter row was found, so the contact belongs at the
            // end.
            if (position == -1) {
                LogEx.d(LOG_TAG, "  --   " + contact.getMContact().getMUserId() + "   " + contact.getMContact().getMUserName());
                books.add(contact);
                notifyItemInserted(books.size() - 1);
            } else {
                books.add(position, contact);
                notifyItemInserted(position);
            }
        }
    }


    /**
     * Only redraws the first non-group row with the same user id; the given Contact is not stored,
     * so the row shows the object it already holds.
     */
    public void updateContactItem(Contact contact) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp = books.get(i);
            if (!temp.getMIsGropData() && temp.getMContact().getMUserId() == contact.getMUserId()) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void clear() {
        books.clear();
        notifyDataSetChanged();
    }

    /**
     * Group ids are matched ignoring case. The new wrapper takes id and name from the detail but
     * keeps the row's existing member id list, member list and avatar.
     */
    public void updateGroupItem(ContactGroupDetailWrapper group) {
        LogEx.d(LOG_TAG, " " + group.getGroupName());
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp = books.get(i);
            if (temp.getMIsGropData() && temp.getMGroup().getGroupId().equalsIgnoreCase(group.getGroupId())) {
                LogEx.d(LOG_TAG, temp.getMGroup().getGroupName());
                temp.setMGroup(new ContactGroupWrapper(group.getGroupId(), group.getGroupName(), temp.getMGroup().getGroupUserIdList(), temp.getMGroup().getGroupUserList(),temp.getMGroup().getAvatar()));
                LogEx.d(LOG_TAG, temp.getMGroup().getGroupName());
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * userId is parsed with Long.valueOf, which throws NumberFormatException on non-numeric text.
     * The matching row's contact is replaced by the copy reloaded from MfPersist before the row is
     * redrawn.
     */
    public void updateContactItemUserId(String userId) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp = books.get(i);
            if (!temp.getMIsGropData() && temp.getMContact().getMUserId() == Long.valueOf(userId)) {
                Contact cont = MfPersist.getInstance().getLocalContactInfo(userId);
                temp.setMContact(cont);
                notifyItemChanged(i);
                LogEx.d("FrequentContactAdapter", " ---  update "+temp.getMContact().getMRemark());
                break;
            }
        }
    }


    /**
     * Each group becomes a group row with sort letter "@" and is appended in the given order, so
     * all groups share one "@" section.
     */
    public void addGroupsItems(ArrayList<ContactGroupWrapper> groups) {
        for (ContactGroupWrapper group : groups) {
            ContactGroupData data = new ContactGroupData();
            data.setMIsGropData(true);
            data.setMSortLetter("@");
            data.mGroup = group;
            if (data.getMIsGropData()) {
                books.add(books.size(), data);
                notifyItemInserted(books.size() - 1);
            }
        }
    }


    /**
     * Single-group version of addGroupsItems; the row is appended at the end rather than placed in
     * sorted order.
     */
    public void addGroupsItem(ContactGroupWrapper group) {
        LogEx.d(LOG_TAG, "-------  ADD GRUOUP " + group.getGroupName());
        ContactGroupData data = new ContactGroupData();
        data.setMIsGropData(true);
        data.setMSortLetter("@");
        data.mGroup = group;
        if (data.getMIsGropData()) {
            books.add(books.size(), data);
            notifyItemInserted(books.size() - 1);
        }
    }

    private LayoutInflater inflater;
    public Context mContext;

    //Initialize attribute and add a group of data
    public FrequentContactAdapter(Context context, ArrayList<ContactGroupData> books, boolean is_sort) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.books.addAll(books);
        this.is_sort = is_sort;
        newnumber = MethodInterface.getInstance().getUnReadFriend();
    }

    //loading the list item layout
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row kind uses this one layout; because holders are recycled, onBindViewHolder sets
        // the visibility of each sub-layout on every bind rather than relying on the inflated
        // state.
        return  new ViewHolder(inflater.inflate(R.layout.cotact_item, parent, false))
        {};
    }

    //Loading and binding data
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContactGroupData bmob = books.get(position);


        RelativeLayout rl = holder.getView(R.id.new_contacts_layout);

        if (rl != null) {
            TextView number = (TextView)(rl.findViewById(R.id.new_friend_number));

            // The badge shows the count only when it is positive; otherwise the number view is
            // hidden.
            if (newnumber > 0 && number != null) {
                number.setText(String.valueOf(newnumber));
            } else {
                if (number != null) {

                    number.setVisibility(View.GONE);
                }

            }

        }

        // The header row shows only the new-contacts layout and no section title.
        if (bmob.getMSortLetter().equalsIgnoreCase("*")) {

            holder.setVisable(R.id.terms_layout, View.GONE);
            holder.setVisable(R.id.contact_item_layout, View.GONE);
            holder.setVisable(R.id.new_contacts_layout, View.VISIBLE);
            holder.setVisable(R.id.title_char_layout, View.GONE);
        }


        else {

            //getting the section character of the item
            int section = getSectionForPosition(position);

            holder.setVisable(R.id.terms_layout, View.GONE);
            holder.setVisable(R.id.new_contacts_layout, View.GONE);

            //show the section title only on the first item of its section
            if (position == getPositionForSection(section) && is_sort) {
                // Example: rows "@", "@", "A", "A" give section 65 at position 2, and
                // getPositionForSection(65) returns 2, so only that row shows the "A" title; the
                // "@" section is titled with the usual-group string instead of the symbol.
                holder.setVisable(R.id.title_char_layout, View.VISIBLE);
                if (bmob.getMSortLetter().equalsIgnoreCase("@")) {
                    holder.setText(R.id.title_char, mContext.getString(R.string.usually_group));
                } else {
                    holder.setText(R.id.title_char, bmob.getMSortLetter());
                }
            } else {
                //hide the section title
                holder.setVisable(R.id.title_char_layout, View.GONE);
            }

            // Group rows hide the company and relation icon views, which contact rows may have
            // left visible on this recycled holder.
            if (bmob.getMIsGropData()) {
                holder.setVisable(R.id.contact_item_layout, View.VISIBLE);
                holder.setVisable(R.id.company_layout,View.GONE);
                holder.setVisable(R.id.sex_icon,View.GONE);
                holder.setText(R.id.person_name, bmob.getMGroup().getGroupName());

                if (bmob.getMGroup().getAvatar() != null) {
                    LogEx.d(LOG_TAG, "AVATAR "+bmob.getMGroup().getAvatar()+"   "+bmob.getMGroup().getGroupUserIdList().size());
                    // Memory and disk caching are both turned off, so the group avatar is fetched
                    // again on every bind.
                    Glide.with(mContext)
                            .load(bmob.getMGroup().getAvatar())
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .override(500,500)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.boy))
                            .into((ImageView)holder.getView(R.id.image_header));
                }else {
                    Glide.with(mContext)
                            .load(R.drawable.default_avatar)
                            .apply(new RequestOptions()
                                    .skipMemoryCache(true)
                                    .override(500,500)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .error(R.drawable.boy))
                            .into((ImageView)holder.getView(R.id.image_header));
                }

            } else {
                holder.setVisable(R.id.contact_item_layout, View.VISIBLE);
                holder.setVisable(R.id.sex_icon, View.VISIBLE);
                LogEx.d(LOG_TAG, bmob.getMContact().getMUserName() + "  " + bmob.getMContact().getMIsFriend());
                // Contact avatar: the head path with a circle crop if present; otherwise the
                // default avatar, with a boy or girl drawable as the error image depending on
                // gender.
                if(bmob.getMContact() != null) {
                    if(!TextUtils.isEmpty(bmob.getMContact().getMHeadPath()) && !bmob.getMContact().getMHeadPath().equalsIgnoreCase("")) {
                        Glide.with(mContext)
                                .load(bmob.getMContact().getMHeadPath())
                                .apply(RequestOptions.circleCropTransform()
                                        .error(R.drawable.default_avatar))
                                .into((ImageView)holder.getView(R.id.image_header));
                    } else if (bmob.getMContact().getMGender() == IDTConstants.SEX.MALE.ordinal()) {
                        Glide.with(mContext)
                                .load(R.drawable.default_avatar)
                                .apply(RequestOptions.circleCropTransform()
                                        .error(R.drawable.boy))
                                .into((ImageView)holder.getView(R.id.image_header));
                    } else {
                        Glide.with(mContext)
                                .load(R.drawable.default_avatar)
                                .apply(RequestOptions.circleCropTransform()
                                        .error(R.drawable.girl))
                                .into((ImageView)holder.getView(R.id.image_header));
                    }

                    // Relation icon: a tie for a friend in the company, a hand for a contact who
                    // deleted this user or a same-company non-friend; any other state loads an
                    // empty path so the view gets a new request instead of keeping a recycled
                    // row's icon.
                    if(bmob.getMContact().getMIsFriend() == IDTConstants.FRIEND_IN_COMPANY){
                        Glide.with(mContext)
                                .load(R.drawable.tie)
                                .into((ImageView)holder.getView(R.id.sex_icon));
                    } else if (bmob.getMContact().getMIsFriend() == IDTConstants.HE_DELETE_ME
                            || bmob.getMContact().getMIsFriend() == IDTConstants.NOT_FRIEND_WITH_SAME_COMPANY) {
                        Glide.with(mContext)
                                .load(R.drawable.hand)
                                .into((ImageView)holder.getView(R.id.sex_icon));
                    } else {
                        Glide.with(mContext)
                                .load("")
                                .into((ImageView)holder.getView(R.id.sex_icon));
                    }

                    // Only the first company in the list is shown; with none, the company line is
                    // hidden.
                    ArrayList<CompInfo> companyInfos = bmob.getMContact().getMCompanyInfos();
                    if(companyInfos != null && companyInfos.size() > 0) {
                        holder.setVisable(R.id.company_layout, View.VISIBLE);
                        holder.setText(com.tordarel.idotoV2.R.id.company_name, companyInfos.get(0).getMCompanyName());
                    } else {
                        holder.setVisable(R.id.company_layout, View.GONE);
                    }
                    // Same display-name rule as addItem uses for ordering: a non-empty remark wins
                    // over the user name.
                    if (bmob.getMContact().getMRemark() != null && bmob.getMContact().getMRemark().length() > 0) {
                        holder.setText(R.id.person_name, bmob.getMContact().getMRemark());
                    } else {
                        holder.setText(R.id.person_name, bmob.getMContact().getMUserName());
                    }
                }
            }
        }
        // Runs for every row kind, including the "*" header, after its content is bound.
        bindCommonItem(holder, position);
    }

    // get size of the list
    @Override
    public int getItemCount() {
        return books.size();
    }

    //Attach the item, child view and swipe menu click listeners
    private void bindCommonItem(RecyclerView.ViewHolder holder, int position) {
        // Item, swipe and child clicks read the holder position when the click happens.
        final ViewHolder recyclerViewHolder = (ViewHolder) holder;
        // Setting the listener on each bind replaces the one from the row this holder showed
        // before. The position is read when the click happens, so a row that moved after binding
        // still reports its current item.
        recyclerViewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(recyclerViewHolder, books.get(recyclerViewHolder.getPosition()), recyclerViewHolder.getPosition());
                }
            }
        });


        // Registered child ids with no matching view in this layout are skipped; tempI ties each
        // view to the listener at the same index.
        for (int i = 0; i < mItemChildIds.size(); i++) {
            final int tempI = i;
            if (recyclerViewHolder.getConvertView().findViewById(mItemChildIds.get(i)) != null) {
                recyclerViewHolder.getConvertView().findViewById(mItemChildIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       mItemChildListeners.get(tempI).onItemChildClick(recyclerViewHolder,books.get(holder.getPosition()),holder.getPosition());
                    }
                });
            }
        }

        // Swipe menu clicks are wired only when at least one pair is registered and the holder has
        // a swipe view.
        if (mViewId.size() > 0 && mListener.size() > 0) {
            if (recyclerViewHolder.getSwipeView() != null) {
                ViewGroup menuView = (ViewGroup) recyclerViewHolder.getSwipeView();
                for (int i = 0; i < mViewId.size(); i++) {
                    final int tempI = i;
                    View view = menuView.findViewById(mViewId.get(i));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.get(tempI).onSwipMenuClick(recyclerViewHolder,books.get(recyclerViewHolder.getPosition()),recyclerViewHolder.getPosition());
                        }
                    });
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ContactGroupData> listener) {
        mItemClickListener = listener;
    }

    /**
     * Each call appends a new pair; registering the same view id twice means the later listener
     * wins, since both set the click listener on the same view during bind.
     */
    public void setOnSwipMenuClickListener(int resId, OnSwipeMenuClickListener<ContactGroupData> listener) {
        mViewId.add(resId);
        mListener.add(listener);
    }

    public void setOnItemChildClickListener(int resId, OnItemChildClickListener<ContactGroupData> listener) {
        mItemChildIds.add(resId);
        mItemChildListeners.add(listener);
    }

    /**
     * No section objects are provided; sections are handled as character codes by the two methods
     * below.
     */
    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Linear scan returning the first row whose upper-cased first sort letter equals the section
     * code, or -1 if there is none; e.g. section 66 ('B') matches a row with letter "b".
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = books.get(i).getMSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the raw first character as its code, without upper-casing, so it matches
     * getPositionForSection only for letters already upper case or symbols such as "@", "*" and
     * "#".
     */
    @Override
    public int getSectionForPosition(int position) {
        char aChar = books.get(position).getMSortLetter().charAt(0);

        return aChar;
    }

    /**
     * get the upper-case first letter, or "#" when it is not A-Z
     */
    private String getAlpha(String str) {
        // Example: " bob" gives "B" and "3x" gives "#". A string that is empty after trimming
        // makes substring throw StringIndexOutOfBoundsException.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // only letters A-Z
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    /**
     * Removes only the first non-group row with the contact's user id; the loop stops right after
     * removal, so the index shift it causes does not affect the scan.
     */
    public void handleDelete(Contact contact) {
        for (int i = 0; i < books.size(); i++) {
            ContactGroupData temp = books.get(i);
            LogEx.d("ContactActivity", "usrid " + temp.getMContact().getMUserId());
            LogEx.d("ContactActivity", "usrid 1 " + contact.getMUserId() + "  " + temp.getMIsGropData());
            if (!temp.getMIsGropData() && temp.getMContact().getMUserId() == contact.getMUserId()) {
                LogEx.d("ContactActivity", "entetr -- ");
                books.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }
}
