/*
 * Wires a MainActivity's view fields to views in an inflated layout: the constructor finds each ID
 * under source and stores the typed view on target.
 */
package com.galtevel.player;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.widget.LangSetView;
import com.galtevel.player.widget.LiveInfoView;
import com.galtevel.player.widget.MediaControllerView;
import com.galtevel.player.widget.QHDMenuView;
import com.galtevel.player.widget.VideoLoadingView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Lookups run in order, and Butterknife's required lookup throws if a view is absent or of
   * another class, leaving the later fields unset.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", VideoLoadingView.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", FrameLayout.class);
    target.mMenuView = Utils.findRequiredViewAsType(source, R.id.menu_view, "field 'mMenuView'", QHDMenuView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.info_view, "field 'infoView'", LiveInfoView.class);
    // The string argument only names the field in Butterknife's error message.
    target.cv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'cv'", MediaControllerView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.langSetView = Utils.findRequiredViewAsType(source, R.id.lang_setting, "field 'langSetView'", LangSetView.class);
  }

  /**
   * Has no body, so target keeps its views after this runs.
   */
  @Override
  public void unbind() {
  }
}
