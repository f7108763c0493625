/*
 * Connects the ChatAcceptViewHolder's ten widget fields to views in its item layout, and releases
 * them again. bind looks up each view by resource id through the ButterKnife Finder on the given
 * source. It casts the view to the field's declared type and stores it on the target. unbind sets
 * the same fields back to null. ButterKnife.bind in the holder's constructor is what reaches this
 * class, so every field is set before the holder's setData runs.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;
import com.tordarel.idoto.view.widget.BubbleImageView;
import com.tordarel.idoto.view.widget.GifTextView;

public class ChatAcceptViewHolder$$ViewBinder<T extends ChatAcceptViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup; each view is cast and stored before the
    // next lookup overwrites it.
    View view;
    // findRequiredView fails with an error naming the field, instead of returning null, when the
    // id is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.chat_item_date, "field 'chatItemDate'");
    // castView checks that the view matches the field's type, and reports the same field
    // description if it does not.
    target.chatItemDate = (TextView) finder.castView(view, R.id.chat_item_date, "field 'chatItemDate'");
    view = finder.findRequiredView(source, R.id.chat_item_header, "field 'chatItemHeader'");
    target.chatItemHeader = (ImageView) finder.castView(view, R.id.chat_item_header, "field 'chatItemHeader'");
    view = finder.findRequiredView(source, R.id.chat_item_content_text, "field 'chatItemContentText'");
    target.chatItemContentText = (GifTextView) finder.castView(view, R.id.chat_item_content_text, "field 'chatItemContentText'");
    view = finder.findRequiredView(source, R.id.chat_item_content_image, "field 'chatItemContentImage'");
    target.chatItemContentImage = (BubbleImageView) finder.castView(view, R.id.chat_item_content_image, "field 'chatItemContentImage'");
    view = finder.findRequiredView(source, R.id.chat_item_voice, "field 'chatItemVoice'");
    target.chatItemVoice = (ImageView) finder.castView(view, R.id.chat_item_voice, "field 'chatItemVoice'");
    view = finder.findRequiredView(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'");
    target.chatItemLayoutContent = (LinearLayout) finder.castView(view, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'");
    view = finder.findRequiredView(source, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'");
    target.chatItemVoiceTime = (TextView) finder.castView(view, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'");
    view = finder.findRequiredView(source, R.id.important_icon, "field 'important_icon'");
    target.important_icon = (ImageView) finder.castView(view, R.id.important_icon, "field 'important_icon'");
    view = finder.findRequiredView(source, R.id.play_icon, "field 'play_icon'");
    target.play_icon = (ImageView) finder.castView(view, R.id.play_icon, "field 'play_icon'");
    // The layout id acceptid fills the field accept_name, so the error text names the field rather
    // than the id.
    view = finder.findRequiredView(source, R.id.acceptid, "field 'accept_name'");
    target.accept_name = (TextView) finder.castView(view, R.id.acceptid, "field 'accept_name'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so the holder keeps no view references after
    // unbinding; a field added to bind needs a matching line here.
    target.chatItemDate = null;
    target.chatItemHeader = null;
    target.chatItemContentText = null;
    target.chatItemContentImage = null;
    target.chatItemVoice = null;
    target.chatItemLayoutContent = null;
    target.chatItemVoiceTime = null;
    target.important_icon = null;
    target.play_icon = null;
    target.accept_name = null;
  }
}
