package com.galtevel.player.widget.holder;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The row holder of widget.adapter under the name VodSeriesNewView uses.
 */
public class BaseViewHolder extends com.galtevel.player.widget.adapter.BaseViewHolder {

    public BaseViewHolder(Context context, ViewGroup parent, int layoutRes) {
        super(context, parent, layoutRes);
    }
}
