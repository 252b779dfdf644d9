/*
 * Plays a clip bundled with the app in a loop, with a caption shown while it plays. show() loads
 * the clip, and once it is prepared schedules a handler message 30 ms before the clip's end. The
 * handler restarts the clip and reposts itself with the same delay, so looping doesn't depend on
 * the completion callback. hide() cancels the pending message before stopping playback, or the
 * loop would start the clip again.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.Logger;

public class VideoProblemView extends FrameLayout {
    @BindView(R.id.problem_v)
    VideoView problemView;
    @BindView(R.id.problem_tv)
    TextView problemTV;

    public VideoProblemView(Context context) {
        this(context, null);
    }

    public VideoProblemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoProblemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    // Restarts the clip shortly before its end and schedules the next restart.
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Clears any other queued restart so that only one loop chain runs.
            if (msg.what == 0) {
                handler.removeMessages(0);
                if (problemTV.getVisibility() == VISIBLE)
                    problemTV.setVisibility(View.GONE);
                // Seeking to 0 while still playing avoids a gap; if the clip already ended,
                // start() plays it again.
                if (problemView.isPlaying())
                    problemView.seekTo(0);
                else
                    problemView.start();
                Message msg1 = handler.obtainMessage();
                msg1.what = msg.what;
                msg1.arg1 = msg.arg1;
                // Reuses the delay carried in arg1, so every later restart keeps the interval set
                // in onPrepared.
                handler.sendMessageDelayed(msg1, msg.arg1);
            }
            return false;
        }
    });

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_problem_layout, this);
        ButterKnife.bind(this);
    }

    public void hide() {
        // The loop stops with the clip; show() sets the clip and starts it again.
        handler.removeMessages(0);
        problemView.stopPlayback();
        setVisibility(GONE);
        if (problemView.getVisibility() == VISIBLE) {
            problemView.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        if (problemView.getVisibility() == GONE) {
            problemView.setVisibility(VISIBLE);
        }
        // Builds an android.resource URI from this package's name and a fixed resource id.
        String s = "android.resource://" + getContext().getPackageName()
                + "/2131820544";
        problemView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (problemTV.getVisibility() == VISIBLE)
                    problemTV.setVisibility(View.GONE);
                Logger.logError("current videoview completion");
            }
        });
        problemView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int duration = problemView.getDuration();
                Logger.logError("current videoview duration :" + duration);
                Message msg = handler.obtainMessage();
                msg.what = 0;
                // A 5000 ms clip is restarted after 4970 ms. A clip shorter than 30 ms gives a
                // negative delay, which Handler treats as zero.
                msg.arg1 = duration - 30;
                handler.sendMessageDelayed(msg, msg.arg1);
                // The caption appears once the clip is ready; the first restart or completion
                // hides it again.
                problemTV.setVisibility(VISIBLE);
            }
        });
        problemView.setVideoURI(Uri.parse(s));
        problemView.start();
    }
}
