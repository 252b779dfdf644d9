/*
 * Radio-group panel for picking one of three decode modes, stored as decode_type 0, 1 or 2 for
 * hardDecode, hardDecode1 and softDecode. Each change writes decode_type, writes a media-codec
 * flag to the default shared preferences that is true only for mode 1, and then posts a
 * DecodeMessage with the new mode on the default EventBus. getFocus moves focus to the button of
 * the stored mode.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.model.DecodeMessage;
import com.galtevel.player.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;

public class DecodeSettingView extends FrameLayout implements MenuPanel {

    @BindView(R.id.decode_layout)
    RadioGroup decodeLayout;

    @BindView(R.id.hard_decode)
    RadioButton hardDecode;

    @BindView(R.id.hard_decode_1)
    RadioButton hardDecode1;

    @BindView(R.id.soft_decode)
    RadioButton softDecode;

    public DecodeSettingView(Context context) {
        this(context, null);
    }

    public DecodeSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecodeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.decode_setting, this);
        ButterKnife.bind(this);
        // The saved mode is checked before the listener is attached, so restoring it posts no
        // event. A stored value outside 0 to 2 leaves no button checked.
        int decodeType = PrefUtil.getInt("decode_type", 0);
        if (decodeType == 0) {
            hardDecode.setChecked(true);
        } else if (decodeType == 1) {
            hardDecode1.setChecked(true);
        } else if (decodeType == 2) {
            softDecode.setChecked(true);
        }
        decodeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Starts at 0, so a checkedId matching none of the three buttons, such as -1 after
                // the group is cleared, saves mode 0 with the flag off.
                int newId = 0;
                boolean using = false;
                if (hardDecode.getId() == checkedId) {
                    newId = 0;
                    using = false;
                } else if (hardDecode1.getId() == checkedId) {
                    // Only mode 1 turns the media-codec preference on; modes 0 and 2 both store
                    // false.
                    newId = 1;
                    using = true;
                } else if (softDecode.getId() == checkedId) {
                    newId = 2;
                    using = false;
                }
                // Both preferences are written before the event is posted, so any handler that
                // reads them sees the new mode.
                PrefUtil.putInt("decode_type", newId);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
                // The key comes from the pref_key_using_media_codec string resource; apply updates
                // the in-memory preferences at once and writes to disk in the background.
                sp.edit().putBoolean(getContext().getApplicationContext().getString(R.string.pref_key_using_media_codec), using).apply();
                EventBus.getDefault().post(new DecodeMessage(newId));
            }
        });
    }

    @Override
    public void onHidden() {

    }

    public int getSelection() {
        return 0;
    }

    public View getRadioLayout() {
        return decodeLayout;
    }

    @Override
    public void restoreFocus() {

    }

    @Override
    public void refreshAdapter() {

    }

    @Override
    public void getFocus() {
        int decodeType = PrefUtil.getInt("decode_type", 0);
        // Every matched branch overwrites this initial value, and an unknown mode returns without
        // moving focus.
        RadioButton button = hardDecode;
        if (decodeType == 0) {
            button = hardDecode;
        } else if (decodeType == 1) {
            button = hardDecode1;
        } else if (decodeType == 2) {
            button = softDecode;
        }else {
            return;
        }
        button.requestFocus();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
