/*
 * Exercises the app's start-up paths under Robolectric, with a local ProviderServer as proxy. It
 * covers the application's start check, SplashActivity's video, lookup and update offer,
 * LoginActivity's checks, the two channel download activities, BootReceiver, and the lock and
 * seller-notice screens. Each test prepares preferences and server failures, builds one activity,
 * then waits for a toast, dialog, started activity or stored preference. started reports where an
 * activity went next, and ExitTrap.statusOf returns the exit status of the code it runs.
 */
package com.galtevel.player;

import static com.galtevel.player.MainActivityTest.settle;
import static com.galtevel.player.PlayerSettingsMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;


import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.services.BootReceiver;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.util.ScreenUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import provider.ProviderServer;

/** The start of the app: the signature gate, splash, login, the channel downloads, boot start and the small screens. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = new ProviderServer(0).useAsProxy();
        // The HTTP clients are initialized after the server is installed as proxy.
        ApiManager.initHttpClients();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the short class name of the next started activity, the action when the intent has no
     * component, or null when nothing started. getNextStartedActivity consumes the intent, so a
     * second call looks at the next one.
     */
    static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getShortClassName();
    }

    @Test
    public void anUnsignedInstallExitsAtStart() {
        MApplication app = new MApplication();
        // attachBaseContext is protected, so it is called by reflection to give the bare
        // MApplication a real context before onCreate runs.
        ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        assertEquals(Integer.valueOf(0), ExitTrap.statusOf(app::onCreate));
    }

    private SplashActivity splash() {
        // Settling after setup lets the first posted work run before a test looks at the screen.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void splashPlaysTheIntroAndAStoredCodeRefusedByTheServerLeadsToLogin() {
        PrefUtil.putString("active_code", "123456");
        SplashActivity activity = splash();
        VideoView video = activity.findViewById(R.id.splash);
        assertEquals("android.resource://com.galtevel.player/2131820546", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // The server refuses the stored code, so the splash finishes and goes to login. The lookup
        // has still saved the auth URL and the city, and the code is left in place.
        waitFor(() -> activity.isFinishing());
        assertEquals(".LoginActivity", started(activity));
        assertEquals("http://localhost:" + server.port() + "/auth/", PrefUtil.getString("AuthUrl"));
        assertEquals("Paris", PrefUtil.getString("countryCity"));
        assertEquals("the refused code stays until login replaces it", "123456", PrefUtil.getString("active_code"));
    }

    @Test
    public void theLookupTriesItsThreeHostsInTurn() {
        // With the first two lookup hosts failing, the third still answers, so FR is saved and the
        // splash goes on to login.
        server.failHost("authcheck.vendor-one.example");
        server.failHost("authcheck.vendor-two.example");
        SplashActivity activity = splash();
        waitFor(() -> !PrefUtil.getString("countryCode").isEmpty());
        assertEquals("FR", PrefUtil.getString("countryCode"));
        waitFor(() -> activity.isFinishing());
        assertEquals(".LoginActivity", started(activity));
    }

    @Test
    public void anEntryWithoutACountryGoesOnToTheActivation() {
        // Code 135790 gets an entry without a country, which the splash lets through to login.
        PrefUtil.putString("active_code", "135790");
        SplashActivity activity = splash();
        waitFor(() -> activity.isFinishing());
        assertEquals(".LoginActivity", started(activity));
    }

    @Test
    public void aCountryInDisallowGetsADialogThatExits() {
        // Code 777777 gets a country the server disallows. The not_support dialog's negative
        // button then exits with status 0.
        PrefUtil.putString("active_code", "777777");
        SplashActivity activity = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.not_support), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Integer.valueOf(0), ExitTrap.statusOf(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void withoutNetworkTheSplashDialogExits() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check_network dialog is already showing when splash returns,
        // without waiting on the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity activity = splash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.check_network), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(Integer.valueOf(0), ExitTrap.statusOf(() -> {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstallerOrSkipped() {
        // A server version code of 99 makes the splash offer an update. Package installs are
        // allowed beforehand so the installer can be started.
        server.setVersionCode(99);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        SplashActivity activity = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Fixes and improvements.", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
        offer.findViewById(R.id.btn_confirm).performClick();
        // The download dialog replaces the offer and closes when the file is in. The installer is
        // then started with the package-archive type.
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor(() -> !download.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A second splash gets a new offer, and cancelling it moves on to login.
        SplashActivity second = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() != download);
        Dialog skipped = ShadowDialog.getLatestDialog();
        skipped.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> ".LoginActivity".equals(started(second)));

        SplashActivity third = splash();
        waitFor(() -> ShadowDialog.getLatestDialog() != skipped);
        // With localhost now failing, the third download fails. The test only requires the
        // progress dialog to close and some activity to start.
        server.failHost("localhost");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Dialog failing = ShadowDialog.getLatestDialog();
        waitFor(() -> !failing.isShowing() && started(third) != null);
    }

    private LoginActivity loginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Settling after the click means a toast from the local checks is present on return; answers
     * from the server still need waitFor.
     */
    private static void enter(LoginActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        settle();
    }

    @Test
    public void loginNeedsTheStatementAndDigits() {
        LoginActivity activity = loginScreen();
        enter(activity, "123456");
        // Until the statement box is checked, every code is refused with statent_alter. Checking
        // it stores 1 under statementCheckBoxLabel.
        assertEquals(activity.getString(R.string.statent_alter), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.statement_check).performClick();
        assertEquals(1, PrefUtil.getInt(PromptStrings.statementCheckBoxLabel, 0));
        // Clearing toasts lets the next assertion prove that an empty code raises none.
        ShadowToast.reset();
        enter(activity, "");
        assertNull("an empty code says nothing", ShadowToast.getTextOfLatestToast());
        enter(activity, "12ab");
        assertEquals("Please enter numbers!", ShadowToast.getTextOfLatestToast());
        // Five digits pass the local check and are sent, and the server's refusal comes back as a
        // fixed toast.
        enter(activity, "99999");
        waitFor(() -> "Please check your Input Code,Contact Your Agent!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aLoginLeftMidwayHidesItsProgressWhichSitsAtTheStart() {
        // The statement is pre-accepted so the click reaches the request and shows the progress
        // bar.
        PrefUtil.putInt(PromptStrings.statementCheckBoxLabel, 1);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb).getVisibility());
        assertEquals("left to right, the padding is on the left", ScreenUtil.dpToPx(50.0F),
                activity.findViewById(R.id.btn_login).getPaddingLeft());
        // Stopping and restarting hides the bar again, so a login left midway shows no progress on
        // return.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
    }

    @Test
    public void aRefusedActivationWithNoPaidRenewalIsACodeError() {
        PrefUtil.putInt(PromptStrings.statementCheckBoxLabel, 1);
        LoginActivity activity = loginScreen();
        enter(activity, "123456");
        // A refused code with no paid renewal ends in code_error, no activity starts, and the pay
        // URL is still saved.
        waitFor(() -> activity.getString(R.string.code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://localhost:" + server.port() + "/pay/", PrefUtil.getString("PayUrl"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reset clears both the field and the stored code.
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_code)).getText().toString());
        assertEquals("", PrefUtil.getString("active_code"));
    }

    @Test
    public void loginWithoutAReachableHostSaysCheckNetwork() {
        PrefUtil.putInt(PromptStrings.statementCheckBoxLabel, 1);
        // All three lookup hosts fail, so login reaches none of them and reports check_network.
        for (String host : new String[]{"authcheck.vendor-one.example", "authcheck.vendor-two.example", "authapi.vendor-three.example"}) {
            server.failHost(host);
        }
        LoginActivity activity = loginScreen();
        enter(activity, "123456");
        waitFor(() -> activity.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theChannelDownloadStoresTheFiveListsThenOpensThePlayer() {
        PrefUtil.putString("active_code", "123456");
        ApiManagerLookup.configure("123456");
        ActivityController<RequestNewChannelActivity> controller = Robolectric.buildActivity(RequestNewChannelActivity.class).setup();
        // Pausing and resuming right after setup mimics leaving mid-download. The assertNull after
        // the wait shows the resume started no second MainActivity.
        RequestNewChannelActivity activity = controller.pause().resume().get();
        waitFor(() -> ".MainActivity".equals(started(activity)));
        settle();
        assertNull("a resume mid-load opens no second player", started(activity));
        assertTrue(DatabaseManager.hasData());
        // The day of the last full update is stored as yyyy-MM-dd in the default locale, so
        // today's date formatted the same way is expected.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date()),
                PrefUtil.getString("update all channel data"));
    }

    @Test
    public void theFullSyncWalksThePacksThenOpensThePlayer() {
        PrefUtil.putString("active_code", "123456");
        ApiManagerLookup.configure("123456");
        ActivityController<RequestAllChannelActivity> controller = Robolectric.buildActivity(RequestAllChannelActivity.class).setup();
        RequestAllChannelActivity activity = controller.pause().resume().get();
        waitFor(() -> ".MainActivity".equals(started(activity)));
        settle();
        assertNull("a resume mid-sync opens no second player", started(activity));
        // The counts are what this server's packs hold: four live channels and seven films and
        // episodes.
        assertEquals("every live channel", 4, DatabaseManager.getDaoSession().getChannelDao().count());
        assertEquals("every film and episode", 7, DatabaseManager.getDaoSession().getVodChannelDao().count());
        assertTrue(DatabaseManager.hasData());
    }

    @Test
    public void aFailedFullSyncOpensThePlayerWithoutMarkingTheDayDone() {
        PrefUtil.putString("active_code", "123456");
        ApiManagerLookup.configure("123456");
        // With every request failing, the player still opens, but the day key stays empty.
        server.failHost("localhost");
        RequestAllChannelActivity activity = Robolectric.buildActivity(RequestAllChannelActivity.class).setup().get();
        waitFor(() -> ".MainActivity".equals(started(activity)));
        assertEquals("", PrefUtil.getString("update all channel data"));
    }

    @Test
    public void bootStartsTheSplashOnlyWithAutoStartOn() {
        Context app = RuntimeEnvironment.getApplication();
        // Without auto_start the boot broadcast starts nothing; once auto_start is 1 it starts
        // SplashActivity.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PrefUtil.putInt("auto_start", 1);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLockPasswordDialogUnlocksOnlyWithThePassword() {
        // TestActivity shows the lock dialog on start. A wrong password toasts and keeps the
        // dialog open, and the right one closes it.
        Robolectric.buildActivity(TestActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("123");
        dialog.findViewById(R.id.btn_enter).performClick();
        assertEquals("password error", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText("888888");
        dialog.findViewById(R.id.btn_enter).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSellerNoticeIsShownAndAKeyClosesIt() {
        PrefUtil.putString("active_code", "123456");
        // The seller notice is fetched for the stored code and fills renew_text asynchronously. A
        // D-pad center press then finishes the screen.
        RenewActivity activity = Robolectric.buildActivity(RenewActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.renew_text);
        waitFor(() -> text.getText().length() > 0);
        assertEquals("From your seller Corner Shop, Renew before the end of the month, renew here: http://shop.example/renew",
                text.getText().toString());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(activity.isFinishing());
    }
}
