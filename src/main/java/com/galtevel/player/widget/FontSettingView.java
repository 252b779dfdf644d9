/*
 * A menu panel that lets the user pick one of four text sizes with radio buttons backed by
 * preferences. Construction inflates the layout, binds the buttons and checks the one matching the
 * stored size index. Each later change writes both that index and a scale string, then posts a
 * FontSizeMessage on the default EventBus. getFocus reads the same stored index to choose which
 * button takes focus, so the 0–3 order used when writing and when reading must stay aligned.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.model.FontSizeMessage;

import org.greenrobot.eventbus.EventBus;

public class FontSettingView extends FrameLayout implements MenuPanel {
    @BindView(R.id.size_layout)
    RadioGroup sizeLayout;
    @BindView(R.id.small_size)
    RadioButton smallSize;
    @BindView(R.id.normal_size)
    RadioButton normalSize;
    @BindView(R.id.large_size)
    RadioButton largeSize;
    @BindView(R.id.huge_size)
    RadioButton hugeSize;

    public FontSettingView(Context context) {
        this(context, null);
    }

    public FontSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onHidden() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.font_setting, this);
        ButterKnife.bind(this);
        // Index 1 is used when nothing is stored; a stored value outside 0–3 leaves every button
        // unchecked.
        int type = PrefUtil.getInt("font_size_type", 1);
        if (type == 0) {
            smallSize.setChecked(true);
        } else if (type == 1) {
            normalSize.setChecked(true);
        } else if (type == 2) {
            largeSize.setChecked(true);
        } else if (type == 3) {
            hugeSize.setChecked(true);
        }

        // Registered after the saved choice is checked, so restoring it on construction neither
        // rewrites preferences nor posts an event.
        sizeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If checkedId matches none of the four buttons (for example -1 when the group is
                // cleared), index stays 0 and 'size' keeps its old value while 'font_size_type'
                // becomes 0.
                int index = 0;
                if (smallSize.getId() == checkedId) {
                    index = 0;
                    PrefUtil.putString("size", "0.75f");
                } else if (normalSize.getId() == checkedId) {
                    index = 1;
                    PrefUtil.putString("size", "1f");
                } else if (largeSize.getId() == checkedId) {
                    index = 2;
                    PrefUtil.putString("size", "1.15f");
                } else if (hugeSize.getId() == checkedId) {
                    index = 3;
                    PrefUtil.putString("size", "1.3f");
                }
                // Both preference writes finish before the post, so a subscriber that reads
                // preferences when handling the message sees the new values.
                PrefUtil.putInt("font_size_type", index);
                EventBus.getDefault().post(new FontSizeMessage(index));
            }
        });
    }

    @Override
    public void getFocus() {
        // Same 0–3 mapping as initView; a value outside it requests focus for nothing.
        int id = PrefUtil.getInt("font_size_type", 1);
        if (id == 0) {
            smallSize.requestFocus();
        } else if (id == 1) {
            normalSize.requestFocus();
        } else if (id == 2) {
            largeSize.requestFocus();
        } else if (id == 3) {
            hugeSize.requestFocus();
        }
    }

    @Override
    public void restoreFocus() {

    }

    @Override
    public void refreshAdapter() {

    }

    public View getRadioLayout() {
        return sizeLayout;
    }

    public int getSelection() {
        return 0;
    }

}
