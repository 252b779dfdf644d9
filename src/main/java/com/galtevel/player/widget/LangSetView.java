/*
 * An overlay holding two vertical lists, one of audio track rows and one of subtitle rows, which
 * callers clear and refill through the add and clear methods. show makes it visible, posts a
 * six-second hide on its DelayedRunner and focuses the first row. Navigation keys and intercepted
 * touches post the hide again, so the overlay stays up while the user interacts with it.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.store.DelayedRunner;

public class LangSetView extends FrameLayout {

    @BindView(R.id.audio_selection_view)
    LinearLayout trackSelectionView;
    @BindView(R.id.subtitles_selection_view)
    LinearLayout subtitlesSelectionView;

    /**
     * Shared by every scheduleHide call, whether it comes from show, key handling or touch
     * interception.
     */
    private DelayedRunner taskScheduler = new DelayedRunner();

    public LangSetView(Context context) {
        this(context, null);
    }

    public LangSetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LangSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void clearSubtitles() {
        subtitlesSelectionView.removeAllViews();
    }

    public void addSubtitleView(View view) {
        subtitlesSelectionView.addView(view);
    }

    public void clearTrackViews() {
        trackSelectionView.removeAllViews();
    }

    public void addTrackView(View view) {
        trackSelectionView.addView(view);
    }

    /**
     * Fill the lists before calling this, since getFocus looks at their first children at this
     * moment.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        scheduleHide();
        getFocus();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lang_layout_layout, this);
        ButterKnife.bind(this);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The hide is rescheduled before the key is dispatched, and default dispatch's result is
        // returned as is, so this view consumes no key on its own.
        handleKey(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * BACK counts here as well, so pressing it also postpones the hide.
     */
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

    private void handleKey(KeyEvent event) {
        if (isNavigationKey(event.getKeyCode())) {
            scheduleHide();
        }
    }

    /**
     * Hides the view 6 s after the last navigation key; each call replaces the pending hide.
     */
    private void scheduleHide() {
        taskScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, 1000 * 6);
    }

    /**
     * The first audio row is preferred; subtitles are tried only when the audio list is empty.
     * Children of both lists are cast to AudioSelectView, so only that type may be added through
     * addTrackView and addSubtitleView.
     */
    public void getFocus() {
        if (getTrackViewCount() > 0) {
            ((AudioSelectView) trackSelectionView.getChildAt(0)).requestRootFocus();
        } else if (getSubtitlesSelectionViewCount() > 0) {
            ((AudioSelectView) subtitlesSelectionView.getChildAt(0)).requestRootFocus();
        }
    }

    public int getSubtitlesSelectionViewCount() {
        return subtitlesSelectionView.getChildCount();
    }

    public int getTrackViewCount() {
        return trackSelectionView.getChildCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for touches passing through this view to its children, postponing the hide;
        // returning super's answer keeps the children receiving the touches.
        scheduleHide();
        return super.onInterceptTouchEvent(ev);
    }


}
