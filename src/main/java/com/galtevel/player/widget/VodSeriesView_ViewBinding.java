/*
 * Fills the VodSeriesView's title, page-menu and episode-grid fields by looking up their ids in
 * the given root view. findRequiredViewAsType throws if a view is missing or of another type, and
 * unbind leaves the fields set.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class VodSeriesView_ViewBinding implements Unbinder {
    public VodSeriesView_ViewBinding(VodSeriesView target, View source) {
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvMenu = Utils.findRequiredViewAsType(source, R.id.rv_menu, "field 'rvMenu'", RecyclerView.class);
        target.gvItem = Utils.findRequiredViewAsType(source, R.id.gv_item, "field 'gvItem'", GridView.class);
    }

    @Override
    public void unbind() {

    }
}
