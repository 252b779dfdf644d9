/*
 * Fills the seven @BindView fields of MediaControllerView by looking up each id in the given view
 * tree and checking its type. Utils.findRequiredViewAsType throws when an id is missing or the
 * view has a different type, so a layout mismatch shows up at bind time.
 */
package com.galtevel.player.widget;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.galtevel.player.R;

public class MediaControllerView_ViewBinding implements Unbinder {
  public MediaControllerView_ViewBinding(MediaControllerView target, View source) {
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.sb = Utils.findRequiredViewAsType(source, R.id.sb, "field 'sb'", SeekBar.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.iv_lang = Utils.findRequiredViewAsType(source, R.id.iv_lang, "field 'iv_lang'", ImageView.class);
  }

    /**
     * Releases nothing; the fields keep their views.
     */
    @Override
    public void unbind() {

    }
}
