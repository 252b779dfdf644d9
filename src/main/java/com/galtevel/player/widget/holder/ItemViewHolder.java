package com.galtevel.player.widget.holder;

import android.content.Context;
import android.view.ViewGroup;

public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(Context context, ViewGroup parent, int layoutRes) {
        super(context, parent, layoutRes);
    }
}
