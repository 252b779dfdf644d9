/*
 * Runs the player screen: onCreate binds the views, puts a SurfaceView into video_view, builds an
 * ExoPlayer from the saved decode_type and starts the last or first live channel. playChannel and
 * playVod both end in play, which loads the URL and shows the loading view; the player listener
 * hides it again on READY and reports errors. playingUrl and playingVod are the shared state: they
 * let a decode change rebuild the player and resume the same stream, and they steer which keys and
 * overlays apply. Keys are handled only while the menu and the language picker are hidden.
 * EventBus messages arrive on the main thread.
 */
package com.galtevel.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtevel.player.config.PlayerSettings;
import com.galtevel.player.model.Channel;
import com.galtevel.player.model.DecodeMessage;
import com.galtevel.player.model.FontSizeMessage;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.ScreenMessage;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.NetworkUtil;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.widget.AudioSelectView;
import com.galtevel.player.widget.LangSetView;
import com.galtevel.player.widget.LiveInfoView;
import com.galtevel.player.widget.MediaControllerView;
import com.galtevel.player.widget.QHDMenuView;
import com.galtevel.player.widget.VideoLoadingView;
import com.galtevel.player.widget.VoiceAndLightProgressDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.video.VideoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The player screen: plays live channels and VOD through ExoPlayer into video_view and hosts the
 * menu, the info overlay, the media controller, the language picker and the volume bar.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.loading_view)
    VideoLoadingView loadingView;
    @BindView(R.id.video_view)
    FrameLayout mVideoView;
    @BindView(R.id.menu_view)
    QHDMenuView mMenuView;
    @BindView(R.id.info_view)
    LiveInfoView infoView;
    @BindView(R.id.cv)
    MediaControllerView cv;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.lang_setting)
    LangSetView langSetView;

    /**
     * Replaced, not reused, whenever a DecodeMessage arrives, so code must read this field afresh
     * rather than keep a reference to an older player.
     */
    SimpleExoPlayer player;
    /**
     * Rebuilt together with player; showLanguages reads its mapped track info and writes selection
     * overrides into its parameters.
     */
    DefaultTrackSelector trackSelector;
    /**
     * Set by buildPlayer from the decode type: only 2 prefers extension renderers, and any other
     * value turns them off.
     */
    int extensionRendererMode;
    /**
     * Last URL given to play, stored even when play stops for lack of network, so a decode change
     * restarts the same stream; null until the first play.
     */
    String playingUrl;
    /**
     * True from playVod until the next playChannel; it decides whether READY calls cv.show(),
     * whether left and right seek, and whether center toggles pause or opens the menu.
     */
    boolean playingVod;
    /**
     * Created in code so applyScreenSize can resize it inside video_view; every rebuilt player is
     * attached to this same view.
     */
    private SurfaceView surfaceView;
    /**
     * Last size reported by the player; UNKNOWN has zero width and height, so applyScreenSize
     * keeps the full-view layout until a real size arrives.
     */
    private VideoSize videoSize = VideoSize.UNKNOWN;
    /**
     * These runners are cancelled in onDestroy so their delayed tasks do not run on a destroyed
     * activity.
     */
    private final DelayedRunner numberRunner = new DelayedRunner();
    private final DelayedRunner speedRunner = new DelayedRunner();
    private final DelayedRunner volumeRunner = new DelayedRunner();
    /**
     * Created on the first volume key and reused after that.
     */
    private VoiceAndLightProgressDialog volumeDialog;
    /**
     * Running total of bytes read by the player, written from the player's loading threads and
     * read on the main thread, hence volatile; it is never reset, and only differences of it are
     * used.
     */
    private volatile long bytesLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The surface starts as a MATCH_PARENT child; applyScreenSize later replaces its params
        // with centered ones sized to the picture.
        surfaceView = new SurfaceView(this);
        mVideoView.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // A dismiss request from the menu opens the language picker.
        mMenuView.setOnAction(new QHDMenuView.ActionListener() {
            @Override
            public void onChannelSelected(Channel c) {
                playChannel(c);
            }

            @Override
            public void onVodSelected(VodChannel v) {
                playVod(v);
            }

            @Override
            public void onDismissRequested() {
                showLanguages();
            }
        });
        infoView.setOnItemClick(this::showLanguages);
        cv.setOnItemClick(this::showLanguages);
        // Undone in onDestroy; until then the @Subscribe methods receive messages on the main
        // thread.
        EventBus.getDefault().register(this);
        // The player must exist before playFirstChannel, because play calls straight into it.
        buildPlayer(PrefUtil.getInt("decode_type", 0));
        playFirstChannel();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        numberRunner.cancel();
        speedRunner.cancel();
        volumeRunner.cancel();
        // Detaches the player before releasing it, the same order onDecodeMessage uses.
        cv.setMediaPlayer(null);
        // player is not set to null after release, so nothing may call it after this point.
        player.release();
        super.onDestroy();
    }

    /** The last watched channel, or the first channel of the first live pack. */
    private void playFirstChannel() {
        Channel channel = DatabaseManager.loadChannel(PrefUtil.getString("last_channel"));
        // Taken when last_channel names no stored channel.
        if (channel == null) {
            // Walks the packages of type "1" in the order DatabaseManager returns them and stops
            // at the first with any channel; if none has one, nothing plays.
            for (Package pack : DatabaseManager.getPackagesByType("1")) {
                List<Channel> channels = DatabaseManager.getChannelList(pack.id);
                if (!channels.isEmpty()) {
                    channel = channels.get(0);
                    break;
                }
            }
        }
        if (channel != null) {
            mMenuView.setChannelContext(channel, DatabaseManager.getChannelList(channel.getPackId()));
            playChannel(channel);
        }
    }

    /**
     * Live path: clears the VOD flag, hides cv, fills the info overlay from the channel and plays
     * its ch URL.
     */
    void playChannel(Channel channel) {
        playingVod = false;
        cv.setVisibility(View.GONE);
        infoView.setData(channel);
        play(channel.ch);
    }

    /**
     * VOD path: the flag is set before play, so the READY callback calls cv.show() for this
     * stream, and the current player is handed to cv.
     */
    void playVod(VodChannel vod) {
        playingVod = true;
        infoView.hide();
        cv.setMediaPlayer(player);
        play(vod.ch);
    }

    /**
     * Common start for both paths; playingUrl is stored before the network check, so a later
     * decode change retries this URL even if it never loaded.
     */
    private void play(String url) {
        playingUrl = url;
        loadingView.setVisibility(View.VISIBLE);
        // Clears any problem state left over from the previous stream before the new attempt.
        loadingView.hideProblemState();
        // Without network nothing is prepared and the previous media item stays set; the error
        // view remains until the next play.
        if (!NetworkUtil.isNetworkAvailable()) {
            loadingView.showNetworkError();
            return;
        }
        // setMediaItem replaces what was playing; prepare starts loading, and playback begins on
        // its own once the player is READY.
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        player.prepare();
        player.setPlayWhenReady(true);
        // Starts the once-a-second speed readout, which runs until READY, an error or onDestroy
        // cancels speedRunner.
        showSpeedWhileBuffering();
    }

    /**
     * Hard decoding uses the platform decoders; soft decoding prefers software decoders. The
     * MediaCodec flag of the decode setting lets a failing decoder fall back to another.
     */
    private void buildPlayer(int decodeType) {
        // Example: decode_type 2 gives EXTENSION_RENDERER_MODE_PREFER, while 0 or 1 give
        // EXTENSION_RENDERER_MODE_OFF.
        extensionRendererMode = decodeType == 2 ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        DefaultRenderersFactory renderers = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(extensionRendererMode)
                .setEnableDecoderFallback(new PlayerSettings(this).isUsingMediaCodec());
        // ByteCounter is passed as the transfer listener, so every byte read through the app's
        // upstream factory adds to bytesLoaded.
        DataSource.Factory dataSource = new DefaultDataSourceFactory(this, new ByteCounter(),
                ((MApplication) getApplication()).createDataSourceFactory());
        // A fresh selector starts from default parameters, so track overrides chosen in
        // showLanguages do not carry over to a rebuilt player.
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this, renderers)
                .setTrackSelector(trackSelector)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSource))
                .build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // READY stops the speed loop and hides the loading view; for VOD, cv.show() is
                // called each time READY is reached again, for example after a seek or a rebuffer.
                if (state == Player.STATE_READY) {
                    speedRunner.cancel();
                    loadingView.hideSpeed();
                    loadingView.setVisibility(View.GONE);
                    if (playingVod) {
                        cv.show();
                    }
                } else if (state == Player.STATE_BUFFERING) {
                    // Rebuffering shows the loading view again and restarts the speed readout.
                    loadingView.setVisibility(View.VISIBLE);
                    showSpeedWhileBuffering();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // Stops the speed loop; the view shown depends on whether the network is up when
                // the error arrives.
                speedRunner.cancel();
                loadingView.setVisibility(View.VISIBLE);
                if (NetworkUtil.isNetworkAvailable()) {
                    loadingView.showProblem();
                } else {
                    loadingView.showNetworkError();
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize size) {
                // Kept so a later ScreenMessage can re-apply the layout without waiting for a new
                // size.
                videoSize = size;
                applyScreenSize();
            }
        });
    }

    /** Counts the bytes the player reads, for the speed shown while buffering. */
    private class ByteCounter implements TransferListener {
        /**
         * Only onBytesTransferred counts; the other callbacks are required by the interface and
         * are left empty.
         */
        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
            // bytes is the size of this chunk; the total only grows.
            bytesLoaded += bytes;
        }

        @Override
        public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }
    }

    /**
     * Snapshots bytesLoaded, then after 1000 ms shows the difference and schedules itself again,
     * so the figure is bytes per second. Example: 500000 before and 1700000 one second later shows
     * 1200000. The loop ends only when speedRunner is cancelled.
     */
    private void showSpeedWhileBuffering() {
        final long before = bytesLoaded;
        speedRunner.postDelayed(() -> {
            loadingView.setSpeed(bytesLoaded - before);
            showSpeedWhileBuffering();
        }, 1000);
    }

    /**
     * Rebuilds the player with the new decode type and resumes the same stream at the old
     * position. The position is read before release, and cv is detached first so it is never left
     * holding the released player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDecodeMessage(DecodeMessage message) {
        long position = player.getCurrentPosition();
        cv.setMediaPlayer(null);
        player.release();
        buildPlayer(message.getDecodeType());
        // If nothing has been played yet there is nothing to resume, and the new player stays
        // idle.
        if (playingUrl != null) {
            if (playingVod) {
                cv.setMediaPlayer(player);
            }
            play(playingUrl);
            // Issued after play has set and prepared the new item, so the seek applies to the new
            // media.
            player.seekTo(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFontSizeMessage(FontSizeMessage message) {
        // recreate runs onDestroy and then onCreate, so playback restarts through
        // playFirstChannel.
        recreate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScreenMessage(ScreenMessage message) {
        // Re-reads screen_size_type and lays out the surface again with the last known videoSize.
        applyScreenSize();
    }

    /**
     * Sizes the picture inside video_view by the pref screen_size_type: 0 fits the whole picture,
     * 1 fills the view, 2 takes the full width and 3 the full height, keeping the aspect ratio.
     */
    void applyScreenSize() {
        int width = mVideoView.getWidth();
        int height = mVideoView.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER);
        int type = PrefUtil.getInt("screen_size_type", 0);
        // Type 1, or a size not yet known, keeps MATCH_PARENT both ways and stretches the picture
        // to the view.
        if (type != 1 && videoSize.width > 0 && videoSize.height > 0 && width > 0 && height > 0) {
            // Display aspect including non-square pixels: 720x576 with pixel ratio 1.4222 gives
            // about 1.78.
            float aspect = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
            // Type 0 fits: a 1920x1080 view (ratio 1.78) with a 2.35 picture is narrower than the
            // picture, so it goes by width and gives 1920x817. Type 3 and any other value go by
            // height.
            boolean byWidth = type == 2 || (type == 0 && width / (float) height < aspect);
            params.width = byWidth ? width : Math.round(height * aspect);
            params.height = byWidth ? Math.round(width / aspect) : height;
        }
        surfaceView.setLayoutParams(params);
    }

    /** Fills the language picker with one row per audio and subtitle track of the stream. */
    void showLanguages() {
        // Both lists are emptied first because this method runs again after every pick to refresh
        // the marks.
        langSetView.clearTrackViews();
        langSetView.clearSubtitles();
        MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // Before the player has mapped any tracks the info is null, and the picker opens empty.
        int renderers = info == null ? 0 : info.getRendererCount();
        for (int renderer = 0; renderer < renderers; renderer++) {
            int type = info.getRendererType(renderer);
            // Only audio and text renderers get rows; video and other renderers are skipped.
            if (type != C.TRACK_TYPE_AUDIO && type != C.TRACK_TYPE_TEXT) {
                continue;
            }
            TrackGroupArray groups = info.getTrackGroups(renderer);
            int selected = selectedTrack(renderer, groups);
            // index runs across all groups of the renderer, matching the flat numbering in
            // selectedTrack. Example: groups of 2 and 3 tracks number 0 to 4, and the second
            // group's first track is 2.
            int index = 0;
            for (int group = 0; group < groups.length; group++) {
                for (int track = 0; track < groups.get(group).length; track++, index++) {
                    AudioSelectView row = new AudioSelectView(this);
                    row.setTitle(trackName(groups.get(group).getFormat(track), index));
                    row.setCurAudio(selected);
                    row.setAudioTag(index);
                    final int rendererIndex = renderer;
                    final int groupIndex = group;
                    final int trackIndex = track;
                    // A click enables the renderer and forces this group and track as its
                    // override, then rebuilds the picker so the marks follow the new choice.
                    row.setOnItemClickListener((View root, ImageButton box) -> {
                        trackSelector.setParameters(trackSelector.buildUponParameters()
                                .setRendererDisabled(rendererIndex, false)
                                .setSelectionOverride(rendererIndex, groups,
                                        new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex)));
                        showLanguages();
                    });
                    // Audio rows and subtitle rows go into separate lists of the picker.
                    if (type == C.TRACK_TYPE_AUDIO) {
                        langSetView.addTrackView(row);
                    } else {
                        langSetView.addSubtitleView(row);
                    }
                }
            }
        }
        langSetView.show();
    }

    /** The flat index of the track the player plays for that renderer, or -1. */
    private int selectedTrack(int renderer, TrackGroupArray groups) {
        // An explicit override wins over what the player is actually playing; without one, the
        // playing selection is matched by track group identity.
        DefaultTrackSelector.SelectionOverride override = trackSelector.getParameters().getSelectionOverride(renderer, groups);
        // A renderer with nothing selected gives null here, which leads to -1.
        TrackSelection playing = player.getCurrentTrackSelections().get(renderer);
        int index = 0;
        for (int group = 0; group < groups.length; group++) {
            for (int track = 0; track < groups.get(group).length; track++, index++) {
                // Only the first matching track is returned, even when an override or selection
                // holds several.
                if (override != null ? override.groupIndex == group && override.containsTrack(track)
                        : playing != null && playing.getTrackGroup() == groups.get(group) && playing.indexOf(track) != C.INDEX_UNSET) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Label first, then language code, else a number counted from 1: flat index 0 with neither
     * gives "1".
     */
    private static String trackName(Format format, int index) {
        if (!TextUtils.isEmpty(format.label)) {
            return format.label;
        }
        return !TextUtils.isEmpty(format.language) ? format.language : String.valueOf(index + 1);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events reach handleKey, and only while the menu and the language picker
        // are hidden, so those views get the keys while showing; keys handleKey declines go to the
        // default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && mMenuView.getVisibility() != View.VISIBLE
                && langSetView.getVisibility() != View.VISIBLE && handleKey(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns true when the key is consumed here.
     */
    private boolean handleKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so subtracting KEYCODE_0 gives the digit.
            enterDigit(keyCode - KeyEvent.KEYCODE_0);
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
                mMenuView.playPreviousChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                mMenuView.playNextChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Left and right seek by ratio 0.1 back or forward only for VOD; for live they
                // fall through to the default dispatch.
                if (playingVod) {
                    cv.seekByRatio(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 0.1f : -0.1f);
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center on VOD toggles pause and calls cv.show(); on live it opens the menu
                // unless the info overlay is visible, in which case the key goes to the default
                // dispatch.
                if (playingVod) {
                    cv.togglePlayPause();
                    cv.show();
                    return true;
                }
                if (infoView.getVisibility() == View.VISIBLE) {
                    return false;
                }
                mMenuView.show();
                return true;
            case KeyEvent.KEYCODE_MENU:
                mMenuView.show();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys are consumed here and drive changeVolume's own bar.
                changeVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
                return true;
            default:
                return false;
        }
    }

    /** Digits add up to a channel number, played two seconds after the last one. */
    private void enterDigit(int digit) {
        // A hidden tvNum means the previous entry has finished, so a new number starts.
        String number = tvNum.getVisibility() == View.VISIBLE ? tvNum.getText().toString() : "";
        // A fifth digit starts over: after 1234, pressing 5 shows 5. This also keeps parseInt far
        // from overflow.
        if (number.length() >= 4) {
            number = "";
        }
        final String entered = number + digit;
        tvNum.setText(entered);
        tvNum.setVisibility(View.VISIBLE);
        // The lambda captures the text as of this press; "007" parses to 7.
        numberRunner.postDelayed(() -> {
            tvNum.setVisibility(View.GONE);
            mMenuView.playChannelAt(Integer.parseInt(entered));
        }, 2000);
    }

    /** The volume bar: changes the music volume and shows it for three seconds. */
    private void changeVolume(int step) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamped to 0..max: at 15 of 15, volume up stays at 15, and at 0 volume down stays at 0.
        int volume = Math.max(0, Math.min(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC) + step));
        // Flag 0 sets the level without the system's own volume UI or sound.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (volumeDialog == null) {
            volumeDialog = new VoiceAndLightProgressDialog(this);
            volumeDialog.setProgressIcon(android.R.drawable.ic_lock_silent_mode_off);
        }
        volumeDialog.setProgress(volume, max);
        volumeDialog.show();
        // The dismiss runs 3000 ms after this call.
        volumeRunner.postDelayed(volumeDialog::dismiss, 3000);
    }
}
