/*
 * Drives MainActivity in Robolectric over a fixed database. News holds One, Two and Three, Sport
 * holds Match, Comedy holds one film, and a series tree leads to two seasons of episodes. Each
 * test presses keys or clicks menu panels through the static helpers, which settle background
 * threads and the main looper after every step. It then checks playingUrl, view visibility, stored
 * preferences or database fields. Other tests reuse these helpers.
 */
package com.galtevel.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevel.player.model.Channel;
import com.galtevel.player.model.DecodeMessage;
import com.galtevel.player.model.Package;
import com.galtevel.player.model.PackageFilm;
import com.galtevel.player.model.PackageSeries;
import com.galtevel.player.model.ScreenMessage;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.widget.CircularChannelView;
import com.galtevel.player.widget.PackageView;
import com.galtevel.player.widget.VoiceAndLightProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Every channel's link comes from url(name), so a test tells which channel plays by comparing
     * playingUrl with url of its name.
     */
    static Channel channel(String name, long packId) {
        Channel c = new Channel();
        c.name = name;
        c.ch = url(name);
        c.packId = packId;
        c.current = "Show of " + name;
        return c;
    }

    /**
     * The link comes from ch while the title is separate, so two episodes can share the title
     * Episode 1 and still differ by link.
     */
    static VodChannel vod(String ch, String name, long packId) {
        return new VodChannel(url(ch), name, "About " + name, "Cast", "2020", null, false, false, packId, null);
    }

    @Before
    public void setUp() {
        // Each table is replaced before every test, so each test starts from this content whatever
        // an earlier one stored, such as locks, favourites or open counts.
        DatabaseManager.replacePackages(Arrays.asList(new Package(1L, "News", null, "1", false, false, -1L),
                new Package(2L, "Sport", null, "1", false, false, -1L)), 0);
        List<Channel> channels = new ArrayList<>();
        // This order is the zapping order the tests rely on: down from One gives Two, and up from
        // One wraps to Three.
        for (String name : new String[]{"One", "Two", "Three"}) {
            channels.add(channel(name, 1));
        }
        channels.add(channel("Match", 2));
        DatabaseManager.replaceChannels(channels, 0);
        DatabaseManager.replacePackageFilms(Arrays.asList(new PackageFilm(202L, "Comedy", null, "1", false, false, 102L)), 0);
        // The last argument links an entry to its parent: Harbour points at Drama's 150, and both
        // seasons point at Harbour's 301.
        DatabaseManager.replacePackageSeries(Arrays.asList(new PackageSeries(150L, "Drama", null, "2", false, false, 101L),
                new PackageSeries(301L, "Harbour", null, "2", false, false, 150L), new PackageSeries(312L, "Season 2", null, "1", false, false, 301L),
                new PackageSeries(311L, "Season 1", null, "1", false, false, 301L)), 0);
        // Films and episodes hang off those ids: f3 sits in Comedy, e1 and e2 in Season 1 (311),
        // and e3 in Season 2 (312).
        DatabaseManager.replaceVodChannels(Arrays.asList(vod("f3", "Funny Days", 202), vod("e1", "Episode 1", 311),
                vod("e2", "Episode 2", 311), vod("e3", "Episode 1", 312)), 0);
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup only resumes the activity; settle then lets the work it started finish, so
        // playingUrl is already set when start returns.
        settle();
        return activity;
    }

    /**
     * Lets RxJava's io threads, the player's threads and the main looper finish what they started;
     * the player's threads wait for the clock, which moves 20 ms a step.
     */
    static void settle() {
        // Ten rounds move the looper clock 200 ms in all, with 150 ms of real sleep between steps
        // for the other threads. The closing idle runs whatever they posted during the last sleep,
        // without moving the clock.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(MainActivity activity, int keyCode) {
        // Both the down and the up event are sent, so a handler acting on either one sees a full
        // key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        settle();
    }

    static ViewGroup panel(MainActivity activity, int index) {
        // Child 0 of the menu is the top list, and each click in a panel opens the next one at the
        // following index, so tests address panels by depth.
        return (ViewGroup) activity.mMenuView.getChildAt(index);
    }

    static ListView list(View view) {
        // Depth-first search that returns the first ListView found, since a panel may hold other
        // views, such as dividers, around its list.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View panel, int position) {
        ListView list = list(panel);
        // The clicked row is a fresh view from the adapter, so the click works even when the list
        // has laid out no children; the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    static void longPress(View panel, int position) {
        ListView list = list(panel);
        // The long-click listener is called directly with a null view, so this works only while
        // the listener reads nothing from that view.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        settle();
    }

    /** A stream link nothing answers, so no test reaches out. */
    static String url(String name) {
        return "http://localhost:9/" + name + ".mp4";
    }

    @Test
    public void opensOnTheLastChannelOrTheFirstLiveChannel() {
        MainActivity activity = start();
        assertEquals(url("One"), activity.playingUrl);
        assertEquals(View.VISIBLE, activity.infoView.getVisibility());
        assertEquals("One", ((TextView) activity.infoView.findViewById(R.id.tv_title)).getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(url("Two"), activity.playingUrl);
        assertEquals("Two", PrefUtil.getString("last_channel"));

        MainActivity again = start();
        assertEquals(url("Two"), again.playingUrl);
    }

    @Test
    public void digitsShowTheNumberThenPlayThatChannel() {
        MainActivity activity = start();
        // The typed number shows for two seconds before anything plays: 3 picks Three. 4 lies past
        // News's three channels and changes nothing, although Match exists in Sport.
        press(activity, KeyEvent.KEYCODE_3);
        assertEquals(View.VISIBLE, activity.tvNum.getVisibility());
        assertEquals("3", activity.tvNum.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(View.GONE, activity.tvNum.getVisibility());
        assertEquals(url("Three"), activity.playingUrl);

        press(activity, KeyEvent.KEYCODE_4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals("a number past the list plays nothing", url("Three"), activity.playingUrl);
    }

    @Test
    public void upAndDownZapAroundTheList() {
        MainActivity activity = start();
        // Up from One wraps to Three, CHANNEL_DOWN from Three wraps forward to One, and down from
        // One gives Two.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url("Three"), activity.playingUrl);
        press(activity, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(url("One"), activity.playingUrl);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(url("Two"), activity.playingUrl);
    }

    @Test
    public void liveChannelsFromTheMenuPlayWithTheInfoOverlay() {
        MainActivity activity = start();
        activity.infoView.hide();
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, activity.mMenuView.getVisibility());
        assertTrue(panel(activity, 1) instanceof PackageView);
        // Panel 1 lists the packages, so position 1 is Sport, whose only channel Match sits at
        // position 0 of panel 2. Playing it closes the menu and counts one open.
        click(panel(activity, 1), 1);
        assertTrue(panel(activity, 2) instanceof CircularChannelView);
        click(panel(activity, 2), 0);
        assertEquals(View.GONE, activity.mMenuView.getVisibility());
        assertEquals(url("Match"), activity.playingUrl);
        assertEquals("Match", ((TextView) activity.infoView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, DatabaseManager.loadChannel("Match").openTimes);
    }

    @Test
    public void aFilmFromTheMenuPlaysWithTheMediaController() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        // Top menu position 2 leads to films: Comedy, then Funny Days, whose info dialog plays the
        // film when its logo is clicked.
        click(panel(activity, 0), 2);
        click(panel(activity, 1), 0);
        click(panel(activity, 2), 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Funny Days", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        info.findViewById(R.id.iv_logo).performClick();
        settle();
        assertEquals(url("f3"), activity.playingUrl);
        assertTrue(activity.playingVod);
        assertEquals(View.GONE, activity.mMenuView.getVisibility());
    }

    @Test
    public void seriesOpenTheSeasonsDialogAndPlayAnEpisode() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        // Position 1 leads to series: Drama, then Harbour, which opens a dialog instead of a
        // panel. Its grid holds two entries, and the second plays e2.
        click(panel(activity, 0), 1);
        click(panel(activity, 1), 0);
        click(panel(activity, 2), 0);
        Dialog seasons = ShadowDialog.getLatestDialog();
        android.widget.GridView grid = seasons.findViewById(R.id.gv_item);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        settle();
        assertEquals(url("e2"), activity.playingUrl);
    }

    @Test
    public void regularChannelsAndFavouritesHaveTheirPanels() {
        // Two gets an open count and the favourite mark before start, so the lists behind top menu
        // positions 3 and 4 each hold one channel.
        Channel two = DatabaseManager.loadChannel("Two");
        two.openTimes = 3;
        two.isFavorite = true;
        DatabaseManager.updateChannel(two);
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        click(panel(activity, 0), 3);
        assertEquals(1, list(panel(activity, 1)).getAdapter().getCount());
        assertEquals("the list and one divider", 2, panel(activity, 1).getChildCount());
        click(panel(activity, 0), 4);
        assertEquals(1, list(panel(activity, 1)).getAdapter().getCount());
        click(panel(activity, 1), 0);
        assertEquals(url("Two"), activity.playingUrl);
    }

    @Test
    public void aFilmMarkedInTheFilmsListIsAFavouriteThatAsksForThePassword() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        click(panel(activity, 0), 2);
        click(panel(activity, 1), 0);
        // The first long press marks the film a favourite and the second locks it. The favourites
        // panel then lists it, and playing it asks for the password, so One keeps playing.
        longPress(panel(activity, 2), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_favorites).performClick();
        longPress(panel(activity, 2), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lock).performClick();
        settle();
        click(panel(activity, 0), 4);
        assertEquals(1, list(panel(activity, 1)).getAdapter().getCount());
        click(panel(activity, 1), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_logo).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd) != null);
        assertEquals(url("One"), activity.playingUrl);
    }

    @Test
    public void searchStartsAtTwoLetters() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        EditText search = activity.mMenuView.findViewById(R.id.search_ed);
        // One letter opens no panel beyond the top menu; two quick changes leave a single result
        // panel, built from the newer text.
        search.setText("T");
        settle();
        assertEquals("one letter opens no panel", 1, activity.mMenuView.getChildCount());
        search.setText("Tw");
        search.setText("Two");
        settle();
        assertEquals("the newer text replaces the search still loading", 2, activity.mMenuView.getChildCount());
        click(panel(activity, 1), 0);
        assertEquals(url("Two"), activity.playingUrl);
    }

    @Test
    public void aLockedChannelNeedsThePassword() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        click(panel(activity, 1), 0);
        // A long press on position 1 locks Two, which is stored in the database; a wrong password
        // then plays nothing.
        longPress(panel(activity, 2), 1);
        Dialog lockDialog = ShadowDialog.getLatestDialog();
        lockDialog.findViewById(R.id.tv_lock).performClick();
        settle();
        assertTrue(DatabaseManager.loadChannel("Two").isLock);

        click(panel(activity, 2), 1);
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_pwd)).setText("1111");
        password.findViewById(R.id.btn_enter).performClick();
        settle();
        assertEquals("a wrong password plays nothing", url("One"), activity.playingUrl);

        // The change form takes the old password the test enters and stores 4321 under lock_pwd;
        // entering 4321 then plays Two.
        password.findViewById(R.id.btn_change_pwd).performClick();
        ((EditText) password.findViewById(R.id.et_old_pwd)).setText("888888");
        ((EditText) password.findViewById(R.id.et_pwd)).setText("4321");
        password.findViewById(R.id.btn_enter).performClick();
        assertEquals("4321", PrefUtil.getString("lock_pwd"));
        ((EditText) password.findViewById(R.id.et_pwd)).setText("4321");
        password.findViewById(R.id.btn_enter).performClick();
        settle();
        assertEquals(url("Two"), activity.playingUrl);
    }

    @Test
    public void theLanguageOptionOfALongPressOpensTheLanguagePicker() {
        MainActivity activity = start();
        press(activity, KeyEvent.KEYCODE_MENU);
        click(panel(activity, 1), 0);
        longPress(panel(activity, 2), 0);
        // The language option closes the menu and shows langSetView.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lang).performClick();
        settle();
        assertEquals(View.GONE, activity.mMenuView.getVisibility());
        assertEquals(View.VISIBLE, activity.langSetView.getVisibility());
    }

    @Test
    public void decodeScreenAndVolumeSettingsReachThePlayer() {
        MainActivity activity = start();
        Object firstPlayer = activity.player;
        // The decode type is stored first and then announced on the EventBus. The activity builds
        // a new player with renderer mode 2 and keeps playing the same channel.
        PrefUtil.putInt("decode_type", 2);
        EventBus.getDefault().post(new DecodeMessage(2));
        settle();
        assertNotSame(firstPlayer, activity.player);
        assertEquals(2, activity.extensionRendererMode);
        assertEquals(url("One"), activity.playingUrl);

        PrefUtil.putInt("screen_size_type", 1);
        // Screen size type 1 makes the first child of mVideoView fill its parent's width.
        EventBus.getDefault().post(new ScreenMessage(1));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.mVideoView.getChildAt(0).getLayoutParams().width);

        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Volume up raises the music stream by exactly one step and shows the volume dialog.
        press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceAndLightProgressDialog);
    }
}
