/*
 * Wraps one RecyclerView row and caches child views by id in a SparseArray so repeated binds avoid
 * searching the tree. Every setter goes through getView, which casts to whatever type the caller's
 * variable expects, so each id must name a view of the type that setter uses. getSwipeView and
 * getRecyclerView read the row's structure and the cache without changing them.
 */
package com.tordarel.idoto.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordarel.idoto.application.MFKJApplication;
import com.tordarel.idoto.utiils.FileUtils;
import com.tordarel.idoto.utiils.Util;
import com.tordarel.idoto.view.CircleImageViewNormal;

public class ViewHolder extends RecyclerView.ViewHolder {

    private View mConvertView;
    private SparseArray<View> mViews;
    /**
     * Free integer tag for callers; it stays 0 until setFlag is called.
     */
    private int mFlag = 0;

    public ViewHolder(View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    public static ViewHolder create(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * The first lookup for an id searches the row view and stores the result. The cast is
     * unchecked, so asking for the wrong view type fails with ClassCastException at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    public View getConvertView() {
        return mConvertView;
    }
    /**
     * The row root must be a ViewGroup. A root with exactly two children is taken as content plus
     * swipe menu, and the second child is returned; any other count gives null.
     */
    public View getSwipeView() {
        ViewGroup root =  (ViewGroup)(mConvertView);
        if(root.getChildCount()==2){
            return root.getChildAt(1);
        }
        return null;
    }

    /**
     * Only checks the cache: true if getView has already found that id, with no new search.
     */
    public boolean getRecyclerView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            return false;
        }else{
            return true;
        }
    }

    public void setText(int viewId, String text) {
        TextView v = getView(viewId);
        v.setText(text);
    }

    public void setFlag(int flag){
        mFlag =flag;
    }

    public int getFlag(){
        return mFlag;
    }

    public void setImageResource(int viewId, int imageResult) {
        // The target must be a CircleImageViewNormal; setImageViewResource is the variant for any
        // ImageView.
        CircleImageViewNormal v = getView(viewId);
        v.setImageResource(imageResult);
    }

    public void setImageViewResource(int viewId, int imageResult) {
        ImageView v = getView(viewId);
        v.setImageResource(imageResult);
    }

    public void setImagePathResource(int viewId, String path) {
        CircleImageViewNormal v = getView(viewId);
        v.setImageBitmap(FileUtils.getBitmap(path));
    }

    public void setImageViewBitmap(int viewId, Bitmap bt) {
        ImageView v = getView(viewId);
        v.setImageBitmap(bt);
    }

    public String getText(int viewId) {
        // Reads the text of a view that must be a Button.
        Button v = getView(viewId);
        return v.getText().toString();
    }

    public void setText(int viewId, int resId) {
        TextView v = getView(viewId);
        v.setText(resId);
    }
    public void setStringText(int viewId, String text){
        TextView v = getView(viewId);
        v.setText(text);
    }
    public void setCheckBoxMarginRight(Context context,int viewId,int mRightMargin){
        CheckBox v = getView(viewId);
        // The right margin goes through Util.dp2px with the given context, and the other three
        // margins are set to 0.
        Util.setMargins(v,0,0,Util.dp2px(context,mRightMargin),0);
    }

    public void setButtonText(int viewId, String text) {
        Button v = getView(viewId);
        v.setText(text);
    }

    public void setButtonBg(int viewId,int resId){
        Button v = getView(viewId);
        v.setBackgroundResource(resId);
    }

    public void setTextColor(int viewId, int resId) {
        TextView v = getView(viewId);
        // resId is a color resource resolved through the application context, not this view's
        // context.
        v.setTextColor(MFKJApplication.getContext().getResources().getColor(resId));
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
    }

    public void setBgRes(int viewId, int drawableRes) {
        View v = getView(viewId);
        v.setBackgroundResource(drawableRes);
    }

    public void setBgColor(int viewId, int drawableRes) {
        View v = getView(viewId);
        // The int is passed straight to setBackgroundColor as a color value, not used as a
        // resource id.
        v.setBackgroundColor(drawableRes);
    }

    public void setBgColorFromInter(int viewId, String myColor) {
        View v = getView(viewId);
        // Color.parseColor accepts forms such as '#RRGGBB' and '#AARRGGBB' and throws
        // IllegalArgumentException for strings it cannot parse.
        v.setBackgroundColor(Color.parseColor(myColor));
    }

    public void setVisable(int viewId, int isVisable) {
        View v = getView(viewId);
        v.setVisibility(isVisable);
    }

    public int getVisable(int viewId){
        return getView(viewId).getVisibility();
    }

    public void setProgressBarProgress(int viewId,int progress){
        ProgressBar progressBar = getView(viewId);
        progressBar.setProgress(progress);
    }

    public void setLayoutParams(int viewId, RelativeLayout.LayoutParams layoutParams) {
        View v = getView(viewId);
        v.setLayoutParams(layoutParams);
    }

    public RelativeLayout.LayoutParams getLayoutParams(int viewId) {
        View v = getView(viewId);
        // The view's layout params must be RelativeLayout.LayoutParams, meaning its parent is a
        // RelativeLayout, or the cast fails.
        return ((RelativeLayout.LayoutParams) v.getLayoutParams());
    }

    public void setBitmap(int viewId,Bitmap src){
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(src);
    }
}
