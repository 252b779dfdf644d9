/*
 * A channel info bar showing title, logo, today's date, a speed text, and the current and next
 * programme with their time ranges. setData fills it from a Channel, shows it, focuses the
 * language button and posts a six-second hide on a DelayedRunner. Navigation keys post an
 * eight-second hide on the same runner, while hide, or BACK while visible, cancels the runner and
 * hides at once. Left and right keys are handled here to move focus between the two round buttons,
 * whose backgrounds the shared focus listener swaps. Clicking the language button calls the
 * registered LangSettingListener.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtevel.player.R;
import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.util.AesUtils;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.galtevel.player.model.Channel;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveInfoView extends FrameLayout {
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_current_name)
    TextView tvCurrentName;
    @BindView(R.id.tv_current_info)
    TextView tvCurrentInfo;
    @BindView(R.id.tv_next_time)
    TextView tvNextTime;
    @BindView(R.id.tv_next_name)
    TextView tvNextName;
    @BindView(R.id.tv_next_info)
    TextView tvNextInfo;
    @BindView(R.id.set_add)
    LinearLayout setAdd;
    @BindView(R.id.lang_add)
    LinearLayout langAdd;

    /**
     * One runner carries the hides from setData and scheduleHide, and it is the one hide cancels.
     */
    DelayedRunner autoHideTimer = new DelayedRunner();
    /**
     * Shared by both buttons; it tells them apart by identity and sets the selected background on
     * focus gain and the plain one on loss.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == setAdd) {
                    setAdd.setBackgroundResource(R.drawable.circle_button_select);
                } else if (v == langAdd) {
                    langAdd.setBackgroundResource(R.drawable.circle_button_select);
                }
            } else {
                if (v == setAdd) {
                    setAdd.setBackgroundResource(R.drawable.icon_bg);
                } else if (v == langAdd) {
                    langAdd.setBackgroundResource(R.drawable.icon_bg);
                }
            }
        }
    };
    /**
     * Hours and minutes with an AM/PM marker in the default locale, such as 9:05 PM.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

    private LangSettingListener settingListener = null;

    public LiveInfoView(Context context) {
        this(context, null);
    }

    public LiveInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only 0 (setAdd) and 3 (langAdd) have an effect; any other value is ignored. setFocusable
     * comes first so requestFocus can succeed even if the layout made the button unfocusable.
     */
    private void moveFocus(int pos) {
        if (pos == 0) {
            setAdd.setFocusable(true);
            setAdd.requestFocus();
        } else if (pos == 3) {
            langAdd.setFocusable(true);
            langAdd.requestFocus();
        }
    }

    private void handleKey(KeyEvent event) {
        if (!isNavigationKey(event.getKeyCode())) {
            return;
        }
        scheduleHide();
    }

    /**
     * Hides the bar 8 s after a navigation key. setData posts its own hide at 6 s instead.
     */
    private void scheduleHide() {
        autoHideTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, 1000 * 8);
    }

    private boolean isNavigationKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
                return true;
        }

        return false;
    }

    /**
     * Reads the string as whole seconds since the epoch: "90" becomes 90000 ms, which is formatted
     * in the device time zone. A non-numeric string throws NumberFormatException, which
     * setTimeRange catches.
     */
    private String parseTimestamp(String timestamp) throws NumberFormatException {
        long timestampInt = Long.valueOf(timestamp);
        long timestampMillis = timestampInt * 1000;
        return timeFormat.format(new Date(timestampMillis));
    }

    private void updateDate() {
        // A fresh formatter each call; the date shown is the device's current day, not taken from
        // the channel.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        String formattedDate = formatter.format(new Date());
        tvDate.setText(formattedDate);
    }

    private void bindFocusListeners() {
        setAdd.setOnFocusChangeListener(focusListener);
        langAdd.setOnFocusChangeListener(focusListener);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.live_info_view, this);
        ButterKnife.bind(this);
        bindFocusListeners();
    }

    public void hide() {
        autoHideTimer.cancel();
        setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs for both down and up events, so one key press postpones the hide twice.
        handleKey(event);

        // Only key-down events get the custom handling; the matching key-up still goes through
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Up only logs the focus state and then falls through to default dispatch.
                Logger.logError("current right menu " + setAdd.isFocused());
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // left to the default handling
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // Left goes to langAdd when setAdd has focus, or when langAdd is visible but not
                // focused. Otherwise it goes to setAdd.
                if (setAdd.isFocused() || (!langAdd.isFocused() && langAdd.getVisibility() == View.VISIBLE)) {
                    moveFocus(3);
                } else {
                    moveFocus(0);
                }
                // Consuming the key stops default focus search from also moving focus.
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right goes to langAdd only from setAdd while langAdd is visible; from anywhere
                // else, including langAdd itself, it goes to setAdd.
                if (setAdd.isFocused() && langAdd.getVisibility() == View.VISIBLE) {
                    moveFocus(3);
                } else {
                    moveFocus(0);
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Called through the binding's debounced click listener; it does nothing while no listener is
     * set.
     */
    @OnClick(R.id.lang_add)
    public void langSetting() {
        if (settingListener != null) {
            settingListener.onSettingRequested();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK or ESCAPE hides the bar and is consumed only while the bar is visible; otherwise
        // the key goes to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                if (getVisibility() == View.VISIBLE) {
                    hide();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setTimeRange(TextView view, String start, String end) {
        // If either end is empty, the view keeps whatever text it already had, for example from
        // the previous channel.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return;
        }

        try {
            // Both ends must parse; if either fails, the text is left unchanged and the exception
            // is logged.
            view.setText(parseTimestamp(start) + "-" + parseTimestamp(end));
        } catch (NumberFormatException e) {
            Logger.logException(e, "");
        }
    }

    public void setData(Channel channel) {
        tvTitle.setText(channel.name);

        String logoUrl = channel.logo;
        // The stored logo value is passed through AesUtils.decryptAes with
        // PromptStrings.scrambledValue as both extra arguments. Only a non-empty result is loaded,
        // trimmed first. Otherwise ivLogo keeps its previous image.
        String decodeUrl = AesUtils.decryptAes(logoUrl, PromptStrings.scrambledValue, PromptStrings.scrambledValue);
        if (!TextUtils.isEmpty(decodeUrl)) {
            Picasso.with(getContext()).load(decodeUrl.trim()).into(ivLogo);
        }

        updateDate();

        tvCurrentName.setText(channel.current);
        tvNextName.setText(channel.next);

        tvCurrentInfo.setText(channel.desc_current);
        tvNextInfo.setText(channel.desc_next);

        setTimeRange(tvCurrentTime, channel.start_current, channel.end_current);
        setTimeRange(tvNextTime, channel.start_next, channel.end_next);

        // Made visible before moveFocus, because a view inside a GONE parent cannot take focus.
        setVisibility(View.VISIBLE);

        moveFocus(3);

        // Posted last, after the content and focus are set, on the same runner hide cancels.
        autoHideTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, 1000 * 6);
    }

    public void setSpeed(String speed) {
        tvSpeed.setText(speed);
    }

    /**
     * Holds a single listener; a later call replaces it, and null turns langSetting into a no-op.
     */
    public void setOnItemClick(LangSettingListener itemClick) {
        this.settingListener = itemClick;
    }

    public interface LangSettingListener {
        void onSettingRequested();
    }
}
