/*
 * Builds the cells of one emotion page for a GridView: the count is the name list plus one, the
 * last position is typed as the delete cell, and getView makes a square text cell for it or a
 * square image cell from EMOTION_MAP for each name. Two view types keep the grid from handing the
 * delete position a recycled image cell.
 */
package com.tordarel.idoto.adapter.chat;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordarel.idoto.R;
import com.tordarel.idoto.utiils.Util;

import java.util.List;

/**
 * One grid page of emotions (names of Util.EMOTION_MAP). The cells show the given names in order,
 * and one more cell at the end is the delete key (GlobalOnItemClickManagerUtils sends DEL for the
 * last position).
 */
public class EmotionGridViewAdapter extends BaseAdapter {

    private static final int TYPE_EMOTION = 0;
    private static final int TYPE_DELETE = 1;

    private final Context mContext;
    private final List<String> mEmotionNames;
    private final int mItemWidth;

    public EmotionGridViewAdapter(Context context, List<String> emotionNames, int itemWidth) {
        this.mContext = context;
        this.mEmotionNames = emotionNames;
        this.mItemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // One more than the names, e.g. 20 names give 21 cells, position 20 being delete.
        return mEmotionNames.size() + 1;
    }

    /**
     * The emotion name of a cell; the delete cell has none.
     */
    @Override
    public String getItem(int position) {
        return position < mEmotionNames.size() ? mEmotionNames.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getCount() - 1 ? TYPE_DELETE : TYPE_EMOTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An eighth of the cell on each side, e.g. a 154 px cell gets 19 px padding, leaving a 116
        // px square for the picture.
        int padding = mItemWidth / 8;
        if (getItemViewType(position) == TYPE_DELETE) {
            // A recycled view is reused only when it is of the right kind; otherwise a new one is
            // made.
            TextView delete = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            delete.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
            delete.setGravity(Gravity.CENTER);
            delete.setText(R.string.dialog_delete);
            return delete;
        }
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new AbsListView.LayoutParams(mItemWidth, mItemWidth));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getItem is non-null here, since only the last position has no name.
        imageView.setImageResource(Util.EMOTION_MAP.get(getItem(position)));
        return imageView;
    }
}
