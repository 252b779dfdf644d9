/*
 * Checkbox view that shows and edits the int auto_start preference, the same value BootReceiver
 * checks to decide whether to open SplashActivity.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.PrefUtil;

public class AutoStartView extends FrameLayout {

    @BindView(R.id.cb_auto)
    CheckBox mCbAuto;

    public AutoStartView(Context context) {
        this(context, null);
    }

    public AutoStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_start_layout, this);
        ButterKnife.bind(this);
        // Stored as an int: 1 means on, and any other value, including the default 0, means off.
        int auto_start = PrefUtil.getInt("auto_start", 0);
        // The checked state is restored before the listener is attached, so loading the stored
        // value does not write it back.
        mCbAuto.setChecked(auto_start == 1);
        mCbAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes 1 or 0 at once, with no separate save step.
                PrefUtil.putInt("auto_start", isChecked ? 1 : 0);
            }
        });
    }

    public CheckBox getBox() {
        return mCbAuto;
    }
}
