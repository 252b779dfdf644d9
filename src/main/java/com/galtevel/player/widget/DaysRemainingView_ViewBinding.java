/*
 * Finds the tv_code and tv_expire text views in the source view and assigns them to the target's
 * tvCode and tvExpire fields, throwing if either is missing or is not a TextView.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class DaysRemainingView_ViewBinding implements Unbinder {
    @Override
    public void unbind() {

    }

    public DaysRemainingView_ViewBinding(DaysRemainingView target, View source) {
        target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
        target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    }
}
