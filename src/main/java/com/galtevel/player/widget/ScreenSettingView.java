/*
 * Lets the user pick one of four screen scaling modes with radio buttons. The choice is stored
 * under the screen_size_type preference as 0 fit, 1 fill, 2 fixed width or 3 fixed height. On
 * creation the stored value checks the matching button, and each later change is saved and posted
 * as a ScreenMessage on the default EventBus. getFocus moves focus to the button of the stored
 * mode.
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
import com.galtevel.player.model.ScreenMessage;
import com.galtevel.player.util.PrefUtil;

import org.greenrobot.eventbus.EventBus;

public class ScreenSettingView extends FrameLayout implements MenuPanel {
    @BindView(R.id.screen_layout)
    RadioGroup screenLayout;
    @BindView(R.id.screen_fit)
    RadioButton screenFit;
    @BindView(R.id.screen_fill)
    RadioButton screenFill;
    @BindView(R.id.screen_fixed_width)
    RadioButton screenWdith;
    @BindView(R.id.screen_fixed_height)
    RadioButton screenHeight;
    public ScreenSettingView(Context context) {
        this( context, null );
    }

    public ScreenSettingView(Context context, AttributeSet attrs) {
        this( context, attrs, 0 );
    }

    public ScreenSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr );
        initView();
    }

    private void initView() {
        LayoutInflater.from( getContext() ).inflate( R.layout.screen_setting, this );
        ButterKnife.bind(this);
        // The button is checked before the listener is registered, so restoring the mode does not
        // save and post it again. A stored value outside 0–3 leaves every button unchecked.
        int type = PrefUtil.getInt( "screen_size_type", 0 );
        if(type == 0) {
            screenFit.setChecked(true);
        }else if(type == 1) {
            screenFill.setChecked(true);
        }else if(type == 2) {
            screenWdith.setChecked(true);
        }else if(type == 3) {
            screenHeight.setChecked(true);
        }

        screenLayout.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An id that matches none of the buttons keeps 0, so fit is saved.
                int size = 0;
                if(screenFit.getId() == checkedId) {
                    size = 0;
                }else if(screenFill.getId() == checkedId) {
                    size = 1;
                }else if(screenWdith.getId() == checkedId) {
                    size = 2;
                }else if(screenHeight.getId() == checkedId) {
                    size = 3;
                }
                PrefUtil.putInt( "screen_size_type", size );
                // The preference is saved before posting, so a subscriber reading it sees the new
                // value.
                EventBus.getDefault().post( new ScreenMessage( size ) );
            }
        } );
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void restoreFocus() {

    }

    @Override
    public void refreshAdapter() {

    }

    @Override
    public void getFocus() {
        // Reads the preference rather than the checked button; a value outside 0–3 returns without
        // moving focus.
        int type = PrefUtil.getInt( "screen_size_type", 0 );
        RadioButton btn = null;
        if(type == 0) {
            btn = screenFit;
        }else if(type == 1) {
            btn = screenFill;
        }else if(type == 2) {
            btn = screenWdith;
        }else if(type == 3) {
            btn = screenHeight;
        }else {
            return;
        }
        btn.requestFocus();
    }

    /**
     * Always 0, whatever mode is checked.
     */
    public int getSelection() {
        return 0;
    }

    public View getRadioLayout() {
        return screenLayout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout( changed, left, top, right, bottom );
    }
}
