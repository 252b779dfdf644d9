/*
 * An overlay for the video that shows download speed, a network-error image, or the looping
 * problem clip. showProblem and showNetworkError each make the overlay visible and hide the
 * other's view, so only one of them shows at a time. hideProblemState hides both but leaves the
 * overlay's own visibility alone. setSpeed treats its argument as bytes moved in one second and
 * shows the formatted rate.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;

import java.util.Locale;

public class VideoLoadingView extends FrameLayout {
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.video_state)
    ImageView videoState;
    @BindView(R.id.problem_video)
    VideoProblemView problemView;
    @BindView(R.id.loading_state)
    LinearLayout loadState;

    public VideoLoadingView(Context context) {
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Converts bytes over elapsedTime milliseconds into a per-second rate with decimal units. For
     * example, 2,500,000 bytes gives "2.50 MB/s", 1,500 gives "1.5 KB/s" and 999 gives "999 B/s".
     * Non-positive inputs give "0 B/s", and Locale.US keeps the dot as the decimal separator.
     */
    private static String formatSpeed(long bytes, long elapsedTime) {
        if (elapsedTime <= 0)
            return "0 B/s";
        if (bytes <= 0)
            return "0 B/s";
        float bytes_per_sec = ((float) bytes) * 1000.f / elapsedTime;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", (bytes_per_sec / 1000) / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_loading_layout, this);
        ButterKnife.bind(this);
    }

    public void hideSpeed() {
        tvSpeed.setVisibility(GONE);
    }

    public void hideProblemState() {
        if (videoState.getVisibility() == VISIBLE)
            videoState.setVisibility(GONE);
        if (problemView.getVisibility() == VISIBLE) {
            problemView.hide();
        }
    }

    /**
     * problemView.show() runs only when the clip view is GONE, so a clip already playing is not
     * restarted.
     */
    public void showProblem() {
        setVisibility(VISIBLE);
        if (videoState.getVisibility() == VISIBLE)
            videoState.setVisibility(GONE);
        if (problemView.getVisibility() == GONE)
            problemView.show();
    }

    /**
     * Hides the clip and shows the error image, replacing whatever image videoState showed before.
     */
    public void showNetworkError() {
        setVisibility(VISIBLE);
        if (problemView.getVisibility() == VISIBLE)
            problemView.hide();
        if (videoState.getVisibility() == GONE)
            videoState.setVisibility(VISIBLE);
        videoState.setImageResource(R.drawable.network_error_bg);
    }

    /**
     * The elapsed time is fixed at 1000 ms, so the value is formatted as bytes per second
     * unchanged.
     */
    public void setSpeed(long speed) {
        String speedStr = formatSpeed(speed, 1000);
        tvSpeed.setText(speedStr);
        tvSpeed.setVisibility(VISIBLE);
    }
}
