/*
 * Shows playback controls for one player at a time, either an ExoPlayer or an IJK player, set
 * through setMediaPlayer or setMediaPlayerIJk, and each setter clears the other. After a player is
 * set, a refresh runnable on hideTask copies duration, position and play state into the seek bar,
 * the time labels and the play icon. It then reposts itself every 500 ms until
 * onDetachedFromWindow cancels it. Button clicks, D-pad keys on the seek bar and seekByRatio all
 * lead into seekTo, which clamps the target, updates the bar and label at once and delays the real
 * player seek by 550 ms. Rewind, fast forward and seekByRatio share seekTarget and seekCount, so
 * presses that arrive while ClickThrottle reports the interval active build on the previous
 * target.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.ClickThrottle;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.google.android.exoplayer2.SimpleExoPlayer;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;

/**
 * Playback controls with a seek bar, driving either an ExoPlayer or an IJK player.
 */
public class MediaControllerView extends FrameLayout {

    /**
     * Last progress passed to the seek bar listener, whether the user set it or setProgress was
     * called in code; getCurProgress returns it.
     */
    private int curProgress;

    public interface ItemClickListener {
        void onItemClick();
    }

    @BindView(R.id.iv_next)
    ImageView ivNext;

    @BindView(R.id.tv_current)
    TextView tvCurrent;

    @BindView(R.id.sb)
    SeekBar sb;

    @BindView(R.id.tv_total)
    TextView tvTotal;

    @BindView(R.id.iv_previous)
    ImageView ivPrevious;

    @BindView(R.id.iv_play)
    ImageView ivPlay;

    @BindView(R.id.iv_lang)
    ImageView iv_lang;

    /**
     * The setters null out the other field, so only one player is in use; every method checks
     * exoPlayer before ijkPlayer.
     */
    SimpleExoPlayer exoPlayer;
    AbstractMediaPlayer ijkPlayer;

    /**
     * Holds the self-reposting progress refresh and the 600 ms refresh that seekTo queues; it is
     * cancelled when a drag starts and when the view detaches.
     */
    DelayedRunner hideTask = new DelayedRunner();

    /**
     * Holds the delayed player seek that seekTo posts.
     */
    DelayedRunner seekTask = new DelayedRunner();

    public MediaControllerView(Context context) {
        this(context, null);
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives "07" and 42 gives "42".
     */
    private String twoDigits(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * seekCount counts consecutive accumulating presses and picks the step size; seekTarget is the
     * running target in ms that those presses and seekByRatio add to.
     */
    private int seekCount = 0;
    private int seekTarget = 0;

    /**
     * Clamps to the range 0 to duration: with a duration of 600000, a target of 650000 sets the
     * bar to 600000 and -3000 sets it to 0. The label shows the clamped value at once. The player
     * seek runs 550 ms later and reads the bar's progress at that moment, and a refresh is queued
     * at 600 ms, after that seek.
     */
    private void seekTo(int to) {
        if (exoPlayer != null) {
            hideTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshExoProgress();
                }
            }, 600);
            if (to < 0) {
                sb.setProgress(0);
            } else if (to > exoPlayer.getDuration()) {
                sb.setProgress((int) exoPlayer.getDuration());
            } else {
                sb.setProgress(to);
            }
            tvCurrent.setText(formatTime(sb.getProgress()));
            seekTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exoPlayer.seekTo(sb.getProgress());
                }
            }, 550);
        } else if (ijkPlayer != null) {
            hideTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshIjkProgress();
                }
            }, 600);
            if (to < 0) {
                sb.setProgress(0);
            } else if (to > ijkPlayer.getDuration()) {
                sb.setProgress((int) ijkPlayer.getDuration());
            } else {
                sb.setProgress(to);
            }
            tvCurrent.setText(formatTime(sb.getProgress()));
            seekTask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ijkPlayer.seekTo(sb.getProgress());
                }
            }, 550);
        }
    }

    private void initView() {
        // The layout must contain every id bound below, or ButterKnife.bind fails before any
        // listener is attached.
        LayoutInflater.from(getContext()).inflate(R.layout.media_controller_layout, this);
        ButterKnife.bind(this);

        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fastForward();
            }
        });

        ivPrevious.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rewind();
            }
        });

        ivPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        iv_lang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick();
                }
            }
        });

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only touch changes move the player here; setProgress calls from refresh and
                // seekTo arrive with fromUser false and do not seek again.
                if (fromUser) {
                    if (exoPlayer != null) {
                        exoPlayer.seekTo(progress);
                        refreshExoProgress();
                    } else if (ijkPlayer != null) {
                        ijkPlayer.seekTo(progress);
                        refreshIjkProgress();
                    }
                }
                curProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the pending refresh, so the loop stops pulling the thumb back to the
                // player position while the finger is down.
                hideTask.cancel();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A touch with no move changes nothing, so the refresh restarts here.
                if (exoPlayer != null) {
                    refreshExoProgress();
                } else if (ijkPlayer != null) {
                    refreshIjkProgress();
                }
            }
        });

        sb.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // Both down and up events return true, so the SeekBar never steps on its own;
                    // only the down event triggers a seek step.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            rewind();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            fastForward();
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    // Repeated presses within the interval keep moving the target, with growing steps.
    private void rewind() {
        if (exoPlayer != null) {
            // Without a positive duration there is no range to clamp against, so the press is
            // ignored.
            if (exoPlayer.getDuration() <= 0) {
                return;
            }
            // When checkGlobalInterval returns false, the run restarts: the count goes to 0 and
            // the target is 5 s before the live position. Each accumulating press raises the count
            // first, then steps 5 s for counts 1 to 9, 15 s for 10 to 29, 60 s for 30 to 59 and 3
            // min after that. For example, at position 100000 the presses give 95000, then 90000,
            // then 85000.
            if (!ClickThrottle.checkGlobalInterval(550)) {
                seekCount = 0;
                seekTo(seekTarget = (int) (exoPlayer.getCurrentPosition() - 5 * 1000));
            } else {
                seekCount++;
                if (seekCount < 10) {
                    seekTarget -= 5 * 1000;
                } else if (seekCount < 30) {
                    seekTarget -= 15 * 1000;
                } else if (seekCount < 60) {
                    seekTarget -= 60 * 1000;
                } else {
                    seekTarget -= 3 * 60 * 1000;
                }
                seekTo(seekTarget);
            }
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) {
                return;
            }
            if (!ClickThrottle.checkGlobalInterval(550)) {
                seekCount = 0;
                seekTo(seekTarget = (int) (ijkPlayer.getCurrentPosition() - 5 * 1000));
            } else {
                seekCount++;
                if (seekCount < 10) {
                    seekTarget -= 5 * 1000;
                } else if (seekCount < 30) {
                    seekTarget -= 15 * 1000;
                } else if (seekCount < 60) {
                    seekTarget -= 60 * 1000;
                } else {
                    seekTarget -= 3 * 60 * 1000;
                }
                seekTo(seekTarget);
            }
        }
    }

    /**
     * Mirrors rewind with the same step table, adding instead of subtracting; seekTo clamps each
     * result to the duration.
     */
    private void fastForward() {
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() <= 0) {
                return;
            }
            if (!ClickThrottle.checkGlobalInterval(550)) {
                seekCount = 0;
                seekTo(seekTarget = (int) (exoPlayer.getCurrentPosition() + 5 * 1000));
            } else {
                seekCount++;
                if (seekCount < 10) {
                    seekTarget += 5 * 1000;
                } else if (seekCount < 30) {
                    seekTarget += 15 * 1000;
                } else if (seekCount < 60) {
                    seekTarget += 60 * 1000;
                } else {
                    seekTarget += 3 * 60 * 1000;
                }
                seekTo(seekTarget);
            }
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) {
                return;
            }
            if (!ClickThrottle.checkGlobalInterval(550)) {
                seekCount = 0;
                seekTo(seekTarget = (int) (ijkPlayer.getCurrentPosition() + 5 * 1000));
            } else {
                seekCount++;
                if (seekCount < 10) {
                    seekTarget += 5 * 1000;
                } else if (seekCount < 30) {
                    seekTarget += 15 * 1000;
                } else if (seekCount < 60) {
                    seekTarget += 60 * 1000;
                } else {
                    seekTarget += 3 * 60 * 1000;
                }
                seekTo(seekTarget);
            }
        }
    }

    /**
     * While the duration is 0 or less it updates nothing but still reposts itself, so it keeps
     * polling until the player reports a duration. The bar's max and progress are milliseconds
     * cast to int, and the icon follows getPlayWhenReady, the requested state.
     */
    private void refreshExoProgress() {
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() > 0) {
                sb.setMax((int) exoPlayer.getDuration());
                sb.setProgress((int) exoPlayer.getCurrentPosition());
                if (exoPlayer.getPlayWhenReady()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_pause));
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_play));
                }
                tvTotal.setText(formatTime(exoPlayer.getDuration()));
                tvCurrent.setText(formatTime(exoPlayer.getCurrentPosition()));
            }
        }
        hideTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshExoProgress();
            }
        }, 500);
    }


    /**
     * Same polling loop as refreshExoProgress, except that the icon follows isPlaying.
     */
    private void refreshIjkProgress() {
        if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() > 0) {
                sb.setMax((int) ijkPlayer.getDuration());
                sb.setProgress((int) ijkPlayer.getCurrentPosition());
                if (ijkPlayer.isPlaying()) {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_pause));
                } else {
                    ivPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), android.R.drawable.ic_media_play));
                }
                tvTotal.setText(formatTime(ijkPlayer.getDuration()));
                tvCurrent.setText(formatTime(ijkPlayer.getCurrentPosition()));
            }
        }
        hideTask.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshIjkProgress();
            }
        }, 500);
    }

    /**
     * Drops the sub-second part and shows hours only when non-zero: 3725000 ms is 3725 s, which
     * gives 01:02:05, while 125000 ms gives 02:05.
     */
    public String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(seconds) :
                twoDigits(minutes) + ":" + twoDigits(seconds);
    }

    /**
     * Stays hidden unless at least one player reports a positive duration.
     */
    public void show() {
        Logger.logError("player: " + exoPlayer + " ijkplayer : " + ijkPlayer);
        if (exoPlayer == null || exoPlayer.getDuration() <= 0) {
            if (ijkPlayer == null || ijkPlayer.getDuration() <= 0) {
                return;
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * ratio scales a window of 200 s or half the duration, whichever is smaller. For a 600000 ms
     * video with ratio 0.25 the window is 200000 and the step is 50000; for a 100000 ms video the
     * window is 50000. Inside the throttle interval the step is added to seekTarget, otherwise to
     * the live position, and the sum becomes the new seekTarget. The view is also made visible.
     */
    public void seekByRatio(float ratio) {
        Logger.logFormatted("seek " + ratio);
        if (exoPlayer != null) {
            if (exoPlayer.getDuration() <= 0) {
                return;
            }
            setVisibility(VISIBLE);
            int seekTo = (int) exoPlayer.getCurrentPosition();
            final int seekRange = (int) (ratio * Math.min(200000, exoPlayer.getDuration() / 2));
            if (ClickThrottle.checkGlobalInterval(550)) {
                seekTo = seekTarget + seekRange;
            } else {
                seekTo += seekRange;
            }
            seekTarget = seekTo;
            seekTo(seekTo);
        } else if (ijkPlayer != null) {
            if (ijkPlayer.getDuration() <= 0) {
                return;
            }
            setVisibility(VISIBLE);
            int seekTo = (int) ijkPlayer.getCurrentPosition();
            final int seekRange = (int) (ratio * Math.min(200000, ijkPlayer.getDuration() / 2));
            if (ClickThrottle.checkGlobalInterval(550)) {
                seekTo = seekTarget + seekRange;
            } else {
                seekTo += seekRange;
            }
            seekTarget = seekTo;
            seekTo(seekTo);
        }
    }


    /**
     * Only changes the player; the play and pause icon catches up on the next refresh tick.
     */
    public void togglePlayPause() {
        if (exoPlayer != null) {
            if (exoPlayer.getPlayWhenReady()) {
                exoPlayer.setPlayWhenReady(false);
            } else {
                exoPlayer.setPlayWhenReady(true);
            }
        } else if (ijkPlayer != null) {
            if (ijkPlayer.isPlaying()) {
                ijkPlayer.pause();
            } else {
                ijkPlayer.start();
            }
        }
    }

    public int getCurProgress() {
        return curProgress;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stops the self-reposting refresh loop once the view leaves the window.
        hideTask.cancel();
    }

    /**
     * Switches to ExoPlayer, drops any IJK player and starts the refresh loop immediately.
     */
    public void setMediaPlayer(SimpleExoPlayer player) {
        exoPlayer = player;
        ijkPlayer = null;
        refreshExoProgress();
    }

    /**
     * Switches to the IJK player, drops any ExoPlayer and starts its refresh loop immediately.
     */
    public void setMediaPlayerIJk(AbstractMediaPlayer player) {
        ijkPlayer = player;
        exoPlayer = null;
        refreshIjkProgress();
    }

    /**
     * Called when the language button is tapped; while it is null, taps do nothing.
     */
    private ItemClickListener itemClickListener = null;

    public void setOnItemClick(ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
