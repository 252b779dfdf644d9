/*
 * Runs MainActivity against a ProviderServer that serves real media and the provider's answers.
 * setUp stores an activation and points the endpoints at the server. It also seeds one News
 * channel with a playable clip, one with a missing path, and one film on the same clip. Tests wait
 * for real ExoPlayer states through waitFor, then check the loading view, track selection, film
 * controls and each settings entry. Key and click helpers come from MainActivityTest, and the
 * server is stopped after every test.
 */
package com.galtevel.player;

import static com.galtevel.player.MainActivityTest.click;
import static com.galtevel.player.MainActivityTest.panel;
import static com.galtevel.player.MainActivityTest.press;
import static com.galtevel.player.MainActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtevel.player.model.Channel;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.util.AppUtil;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.widget.AudioSelectView;
import com.galtevel.player.widget.MenuPanel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import provider.ProviderServer;

/** The player's jobs that reach the provider's servers, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSettingsMenuTest {
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test; its port, read through port(), goes into every seeded link.
        server = new ProviderServer(0).useAsProxy();
        PrefUtil.putString("active_code", "123456");
        PrefUtil.putString("active_msg", "Valid until 2027-01-31");
        // The endpoints are set before any activity is built, so the app's requests reach this
        // server.
        ApiManagerLookup.configure("123456");
        DatabaseManager.replacePackages(Arrays.asList(new Package(1L, "News", null, "1", false, false, -1L)), 0);
        Channel one = MainActivityTest.channel("One", 1);
        one.ch = "http://localhost:" + server.port() + "/media/clip.mp4?channel=One";
        Channel broken = MainActivityTest.channel("Broken", 1);
        // Broken's path is one the server does not serve, which gives the tests their playback
        // error.
        broken.ch = "http://localhost:" + server.port() + "/missing.mp4";
        DatabaseManager.replaceChannels(Arrays.asList(one, broken), 0);
        DatabaseManager.replacePackageFilms(Arrays.asList(new PackageFilm(202L, "Comedy", null, "1", false, false, 102L)), 0);
        DatabaseManager.replaceVodChannels(Arrays.asList(new VodChannel(
                "http://localhost:" + server.port() + "/media/clip.mp4?vod=f3", "Funny Days", null, null, null, null,
                false, false, 202L, null)), 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static MainActivity startAndPlay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once the first play has resolved either way: ready, ended or failed.
        waitFor(() -> activity.player.getPlaybackState() == Player.STATE_ENDED
                || activity.player.getPlaybackState() == Player.STATE_READY || activity.player.getPlayerError() != null);
        return activity;
    }

    /** Settles until the condition holds, which is asked once a round, and fails after a while. */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        // At most 300 rounds, each one settle that moves the looper 200 ms, which caps the wait at
        // 60 s of looper time.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            settle();
        }
        throw new AssertionError("the condition never held");
    }

    @Test
    public void theLoadingViewShowsWhileBufferingThenTheProblemClipOrTheNetworkError() {
        MainActivity activity = startAndPlay();
        // Playing One again shows the loading view at once, and it goes away once the clip has
        // buffered.
        activity.playChannel(DatabaseManager.loadChannel("One"));
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);

        // Down moves to Broken, and its error keeps the loading view up with the problem clip
        // shown inside it.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> activity.player.getPlayerError() != null);
        settle();
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.findViewById(R.id.problem_video).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next zap shows the network state view instead, and the
        // problem clip stops.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, activity.loadingView.findViewById(R.id.video_state).getVisibility());
        assertFalse("the hidden clip stops", ((VideoView) activity.loadingView.findViewById(R.id.problem_v)).isPlaying());
    }

    @Test
    public void theLanguageButtonListsEveryAudioAndSubtitleTrackAndAPickSelectsIt() {
        MainActivity activity = startAndPlay();
        // The language button sits on the info overlay. The counts follow the clip the server
        // serves, with French as the second audio entry.
        activity.infoView.findViewById(R.id.lang_add).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.langSetView.getVisibility());
        assertEquals(2, activity.langSetView.getTrackViewCount());
        assertEquals(1, activity.langSetView.getSubtitlesSelectionViewCount());
        ViewGroup audio = activity.langSetView.findViewById(R.id.audio_selection_view);
        AudioSelectView french = (AudioSelectView) audio.getChildAt(1);
        assertEquals("fr", ((TextView) french.findViewById(R.id.title)).getText().toString());
        french.findViewById(R.id.audio_root_v).performClick();
        settle();
        // The pick sets an override on the audio renderer whose groupIndex is 1, the second track
        // group.
        int renderer = rendererOf(activity, C.TRACK_TYPE_AUDIO);
        assertEquals(1, activity.trackSelector.getParameters().getSelectionOverride(renderer,
                activity.trackSelector.getCurrentMappedTrackInfo().getTrackGroups(renderer)).groupIndex);
    }

    private static int rendererOf(MainActivity activity, int type) {
        // Scans renderer indexes from 0 with no bound, so the mapped track info must hold a
        // renderer of the asked type.
        for (int i = 0; ; i++) {
            if (activity.trackSelector.getCurrentMappedTrackInfo().getRendererType(i) == type) {
                return i;
            }
        }
    }

    @Test
    public void aFilmGetsTheMediaControllerWhereLeftAndRightSeekAndOkPauses() {
        MainActivity activity = startAndPlay();
        activity.infoView.hide();
        press(activity, KeyEvent.KEYCODE_MENU);
        click(panel(activity, 0), 2);
        click(panel(activity, 1), 0);
        click(panel(activity, 2), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_logo).performClick();
        // The film plays with the media controller shown. Pausing and seeking to 0 let the effect
        // of right be measured from the start.
        waitFor(() -> activity.cv.getVisibility() == View.VISIBLE);
        activity.player.setPlayWhenReady(false);
        activity.player.seekTo(0);
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right must have moved the position past 0 once 600 ms of looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();
        assertTrue(activity.player.getCurrentPosition() > 0);
        // OK toggles: the first press plays the paused film, and the second pauses it again.
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("OK plays a paused film", activity.player.getPlayWhenReady());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.player.getPlayWhenReady());
    }

    static void openSettings(MainActivity activity, int item) {
        activity.infoView.hide();
        press(activity, KeyEvent.KEYCODE_MENU);
        // Top menu position 5 is settings; item 0 is reached through getFocus on the settings
        // panel instead of a click.
        click(panel(activity, 0), 5);
        if (item == 0) {
            ((MenuPanel) panel(activity, 1)).getFocus();
            settle();
        } else {
            click(panel(activity, 1), item);
        }
    }

    static View lastPanel(MainActivity activity) {
        // The newest panel is the last child of the menu.
        return activity.mMenuView.getChildAt(activity.mMenuView.getChildCount() - 1);
    }

    @Test
    public void softwareUpdateDownloadsANewerVersionAndInstallsOnlyTheSameSignature() {
        MainActivity activity = startAndPlay();
        openSettings(activity, 0);
        // On start the server reports no newer version. Raising its version code by one and
        // reopening the entry through item 1 and back to item 0 brings the found_new_version text.
        waitFor(() -> lastPanel(activity).findViewById(R.id.fl_root).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.newest_version),
                ((TextView) lastPanel(activity).findViewById(R.id.tv_new)).getText().toString());

        server.setVersionCode(AppUtil.getVersionCode(activity) + 1);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        click(panel(activity, 1), 1);
        click(panel(activity, 1), 0);
        waitFor(() -> lastPanel(activity).findViewById(R.id.fl_root).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.found_new_version),
                ((TextView) lastPanel(activity).findViewById(R.id.tv_new)).getText().toString());
        lastPanel(activity).findViewById(R.id.btn_download).performClick();
        assertEquals("without the grant, the settings screen opens first",
                android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        // With the grant, the download runs to 100 and the dialog closes. Because the APK carries
        // another signature, it is deleted and no installer starts.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        lastPanel(activity).findViewById(R.id.btn_download).performClick();
        File apk = new File(AppUtil.getApkPath(activity, "1.0"));
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        assertEquals(100, ((android.widget.ProgressBar) download.findViewById(R.id.pb)).getProgress());
        assertFalse("an APK signed otherwise is deleted", apk.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the host fails, a new dialog appears and closes by itself.
        server.failHost("localhost");
        lastPanel(activity).findViewById(R.id.btn_download).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed != download && failed.isShowing());
        waitFor(() -> !failed.isShowing());
    }

    @Test
    public void daysRemainingKeepTheStoredMessageWhenTheServerRefuses() {
        MainActivity activity = startAndPlay();
        openSettings(activity, 1);
        settle();
        // The panel shows the code and message stored in setUp.
        assertEquals("123456", ((TextView) lastPanel(activity).findViewById(R.id.tv_code)).getText().toString());
        assertEquals("Valid until 2027-01-31", ((TextView) lastPanel(activity).findViewById(R.id.tv_expire)).getText().toString());
    }

    @Test
    public void tutorialAutoStartAndFactoryReset() {
        MainActivity activity = startAndPlay();
        // Item 2 opens the tutorial, item 4 holds the auto start box that stores 1 under
        // auto_start, and item 3 asks to reset.
        openSettings(activity, 2);
        assertTrue(lastPanel(activity) instanceof com.galtevel.player.widget.TutorialView);

        openSettings(activity, 4);
        CheckBox autoStart = lastPanel(activity).findViewById(R.id.cb_auto);
        autoStart.performClick();
        assertEquals(1, PrefUtil.getInt("auto_start", 0));

        openSettings(activity, 3);
        Dialog reset = ShadowDialog.getLatestDialog();
        reset.findViewById(R.id.btn_yes).performClick();
        // Two seconds after yes, LoginActivity starts, the database holds nothing and the stored
        // code is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(DatabaseManager.hasData());
        assertEquals("", PrefUtil.getString("active_code"));
    }

    @Test
    public void fontSizeRecreatesTheScreenWithTheNewScale() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        openSettings(controller.get(), 6);
        // huge_size stores 1.3f as a string under size, and the configuration of the activity the
        // controller holds then carries font scale 1.3.
        lastPanel(controller.get()).findViewById(R.id.huge_size).performClick();
        settle();
        assertEquals("1.3f", PrefUtil.getString("size"));
        assertEquals(1.3f, controller.get().getResources().getConfiguration().fontScale, 0.001f);
    }
}
