/*
 * Copies views from an inflated chat row into the matching fields of a ChatSendViewHolder, and
 * clears them again. bind looks up each of the eleven ids with findRequiredView, which fails when
 * the id is absent. castView then converts the view to the field's declared type, and the quoted
 * field text is what appears in the error message when either step fails. unbind sets the same
 * eleven fields to null, so it belongs after bind and leaves the holder with no view references.
 */
package com.tordarel.idoto.adapter.chat.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.tordarel.idoto.R;

public class ChatSendViewHolder$$ViewBinder<T extends ChatSendViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up and cast before its field is set, so a layout that lacks any of these
   * ids, or holds a different widget type for one, stops binding at that id with an error.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chat_item_date, "field 'chatItemDate'");
    target.chatItemDate = finder.castView(view, R.id.chat_item_date, "field 'chatItemDate'");
    view = finder.findRequiredView(source, R.id.chat_item_header, "field 'chatItemHeader'");
    target.chatItemHeader = finder.castView(view, R.id.chat_item_header, "field 'chatItemHeader'");
    view = finder.findRequiredView(source, R.id.chat_item_content_text, "field 'chatItemContentText'");
    target.chatItemContentText = finder.castView(view, R.id.chat_item_content_text, "field 'chatItemContentText'");
    view = finder.findRequiredView(source, R.id.chat_item_content_image, "field 'chatItemContentImage'");
    target.chatItemContentImage = finder.castView(view, R.id.chat_item_content_image, "field 'chatItemContentImage'");
    view = finder.findRequiredView(source, R.id.chat_item_fail, "field 'chatItemFail'");
    target.chatItemFail = finder.castView(view, R.id.chat_item_fail, "field 'chatItemFail'");
    view = finder.findRequiredView(source, R.id.chat_item_progress, "field 'chatItemProgress'");
    target.chatItemProgress = finder.castView(view, R.id.chat_item_progress, "field 'chatItemProgress'");
    view = finder.findRequiredView(source, R.id.chat_item_voice, "field 'chatItemVoice'");
    target.chatItemVoice = finder.castView(view, R.id.chat_item_voice, "field 'chatItemVoice'");
    view = finder.findRequiredView(source, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'");
    target.chatItemLayoutContent = finder.castView(view, R.id.chat_item_layout_content, "field 'chatItemLayoutContent'");
    view = finder.findRequiredView(source, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'");
    target.chatItemVoiceTime = finder.castView(view, R.id.chat_item_voice_time, "field 'chatItemVoiceTime'");
    view = finder.findRequiredView(source, R.id.important_icon, "field 'important_icon'");
    target.important_icon = finder.castView(view, R.id.important_icon, "field 'important_icon'");
    view = finder.findRequiredView(source, R.id.play_icon, "field 'play_icon'");
    target.play_icon = finder.castView(view, R.id.play_icon, "field 'play_icon'");
  }

  /**
   * Mirrors bind field for field; a field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.chatItemDate = null;
    target.chatItemHeader = null;
    target.chatItemContentText = null;
    target.chatItemContentImage = null;
    target.chatItemFail = null;
    target.chatItemProgress = null;
    target.chatItemVoice = null;
    target.chatItemLayoutContent = null;
    target.chatItemVoiceTime = null;
    target.important_icon = null;
    target.play_icon = null;
  }
}
