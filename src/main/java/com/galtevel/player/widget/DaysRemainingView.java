/*
 * Inflates a fixed layout into itself and fills its two text views from showStatus.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galtevel.player.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows the active code and what the server says of its remaining time.
 */
public class DaysRemainingView extends FrameLayout {

    @BindView(R.id.tv_code)
    TextView tvCode;

    @BindView(R.id.tv_expire)
    TextView tvExpire;

    public DaysRemainingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.days_remaining_layout, this);
        // Binding must follow inflate, since the annotated fields are looked up among the views
        // just added to this layout.
        ButterKnife.bind(this);
    }

    public void showStatus(String code, String msg) {
        tvCode.setText(code);
        tvExpire.setText(msg);
    }
}
