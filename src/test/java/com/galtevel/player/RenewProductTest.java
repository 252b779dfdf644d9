/*
 * Drives RenewProductActivity and RenewWebUrlActivity under Robolectric against a local
 * ProviderServer installed as proxy, so the activity's HTTP calls reach it. setUp stores the code
 * 123456 and configures ApiManagerLookup with it before any activity is built. Tests share a set
 * of helpers: open loads the product grid, choose picks the first product and a payment button,
 * and tap and type fill forms. The server's failHost and markPaid change its answers between
 * steps. Assertions read toasts, the latest dialog, started intents and web view loads through
 * Robolectric shadows.
 */
package com.galtevel.player;

import static com.galtevel.player.MainActivityTest.settle;
import static com.galtevel.player.PlayerSettingsMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtevel.player.store.PayRecordStore;
import com.galtevel.player.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import provider.ProviderServer;

/** Renewal and payment, against the stand-in's billing, which is unpaid unless a test marks it paid. */
@RunWith(RobolectricTestRunner.class)
public class RenewProductTest {
    /**
     * Created fresh for each test on port 0, so a free port is picked; tests read it back through
     * port() when they build URLs.
     */
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        // useAsProxy sends the activity's requests to this server, which is what lets open see
        // products at all.
        server = new ProviderServer(0).useAsProxy();
        // The stored code and the lookup configuration are both in place before any test builds an
        // activity.
        PrefUtil.putString("active_code", "123456");
        ApiManagerLookup.configure("123456");
    }

    @After
    public void tearDown() {
        // Stopping frees the port so the next test's server starts on its own.
        server.stop();
    }

    /**
     * setup runs create, start and resume, but the products and user IP arrive later. The caller
     * therefore gets the activity only once the grid holds this server's three products.
     */
    private static RenewProductActivity open() {
        RenewProductActivity activity = Robolectric.buildActivity(RenewProductActivity.class).setup().get();
        // getAdapter is checked for null first, because it is null while the load is still
        // running.
        waitFor(() -> grid(activity).getAdapter() != null && grid(activity).getAdapter().getCount() == 3 && !activity.userIp.isEmpty());
        return activity;
    }

    private static GridView grid(RenewProductActivity activity) {
        // renewGridView is a container, and the GridView is its first child.
        return (GridView) activity.renewGridView.getChildAt(0);
    }

    private static String price(RenewProductActivity activity, int position) {
        GridView grid = grid(activity);
        // getView with a null convertView inflates a new row, so the price is read from the
        // adapter's binding rather than from a row on screen.
        View row = grid.getAdapter().getView(position, null, grid);
        return ((TextView) row.findViewById(R.id.pcs_tv)).getText().toString();
    }

    /** Picks the first product and the payment button of that index in the type dialog. */
    private static void choose(RenewProductActivity activity, int button) {
        GridView grid = grid(activity);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Settling lets the type dialog show; otherwise getLatestDialog could still return an
        // older dialog.
        settle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        settle();
    }

    /** A click, then the main looper runs, as between two presses of a remote. */
    private static void tap(View view) {
        view.performClick();
        // Idling runs posted work such as toasts and visibility changes, so the next assertion
        // sees their effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only sets the text; nothing is validated until the next tap on a submit button.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void productsFillTheGridInTheChosenCurrency() {
        RenewProductActivity activity = open();
        assertEquals("the three-month product comes first, in the first currency", "19.99", price(activity, 0));
        assertEquals("59.99", price(activity, 2));
        Spinner currency = activity.findViewById(R.id.currency_spin);
        // Index 1 of the currency spinner reprices the same grid, so the first product goes from
        // 19.99 to 17.99.
        currency.setSelection(1);
        settle();
        assertEquals("17.99", price(activity, 0));

        GridView grid = grid(activity);
        // Focus moves from the spinner to the grid, as a D-pad press would. The selection listener
        // is then called directly for position 1, the second product.
        currency.requestFocus();
        grid.requestFocus();
        grid.getOnItemSelectedListener().onItemSelected(grid, null, 1, 1);
        settle();
        assertEquals("back by the D-pad, a move highlights the product", R.drawable.btn_round_orgie_bg,
                shadowOf(grid.getAdapter().getView(1, null, grid).getBackground()).getCreatedFromResId());
        // With the selection cleared, OK has nothing to pick. The latest dialog must therefore
        // still be the same object.
        grid.setSelection(-1);
        settle();
        Dialog before = ShadowDialog.getLatestDialog();
        grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertSame("OK with no product selected picks none", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedLoadRetriesThenSaysSoAndCloses() {
        // Every product request now fails. The activity is expected to retry, toast get_renew_fail
        // and finish, and waitFor detects the finish through isFinishing.
        server.failHost("localhost");
        // Built directly rather than through open, which would wait for a grid that never fills.
        RenewProductActivity activity = Robolectric.buildActivity(RenewProductActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.get_renew_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCardFormChecksItsFieldsThenShowsTheUnpaidAnswer() {
        RenewProductActivity activity = open();
        choose(activity, R.id.btn_renew_1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.credit_info_new).getVisibility());
        // With the form empty, the first complaint is the missing card number.
        tap(activity.findViewById(R.id.next_ok));
        assertEquals(activity.getString(R.string.need_enter) + " " + activity.getString(R.string.card_number),
                ShadowToast.getTextOfLatestToast());
        type(activity, R.id.fullname_add, "Ann");
        type(activity, R.id.lastname_add, "Lee");
        type(activity, R.id.address_add, "1 Rue Neuve");
        type(activity, R.id.city_ed, "Paris");
        type(activity, R.id.state_add, "IDF");
        type(activity, R.id.coutry_add, "FR");
        type(activity, R.id.phone_add, "0102030405");
        type(activity, R.id.email_add, "ann@example.org");
        // This number is rejected with card_wrong, while the spaced number typed below passes that
        // check.
        type(activity, R.id.credit_num, "4111111111111112");
        type(activity, R.id.cvs_eidt, "123");
        type(activity, R.id.first_name_edit, "Ann Lee");
        tap(activity.findViewById(R.id.next_ok));
        assertEquals(activity.getString(R.string.card_wrong), ShadowToast.getTextOfLatestToast());
        // Spaces in the card number are accepted. Index 0 of both expiry spinners gives a date the
        // form calls expired.
        type(activity, R.id.credit_num, "4111 1111 1111 1111");
        ((Spinner) activity.findViewById(R.id.expiry_month)).setSelection(0);
        ((Spinner) activity.findViewById(R.id.expiry_year)).setSelection(0);
        settle();
        tap(activity.findViewById(R.id.next_ok));
        assertEquals(activity.getString(R.string.card_expired), ShadowToast.getTextOfLatestToast());
        ((Spinner) activity.findViewById(R.id.expiry_year)).setSelection(2);
        type(activity, R.id.email_add, "ann-at-example");
        settle();
        tap(activity.findViewById(R.id.next_ok));
        assertEquals(activity.getString(R.string.email_wrong), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.email_add, "ann@example.org");
        // Once every check passes, the order goes to the server. Without markPaid the server
        // answers with a decline, shown as payment_failed together with the server's own message.
        tap(activity.findViewById(R.id.next_ok));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.payment_state).getVisibility() == View.VISIBLE);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.payment_failed), ((TextView) result.findViewById(R.id.payment_state)).getText().toString());
        assertEquals("Payment declined", ((TextView) result.findViewById(R.id.payment_msg)).getText().toString());
    }

    @Test
    public void aCardNeedingAPageOpensItThenAsksForTheNewCode() {
        RenewProductActivity activity = open();
        choose(activity, R.id.btn_renew_1);
        for (int[] field : new int[][]{{R.id.fullname_add}, {R.id.lastname_add}, {R.id.address_add}, {R.id.city_ed},
                {R.id.state_add}, {R.id.coutry_add}}) {
            type(activity, field[0], "x");
        }
        type(activity, R.id.email_add, "ann@example.org");
        // The server answers this card with a page to open, so the activity starts
        // RenewWebUrlActivity instead of showing a result.
        type(activity, R.id.credit_num, "4000000000003220");
        type(activity, R.id.cvs_eidt, "123");
        ((Spinner) activity.findViewById(R.id.expiry_year)).setSelection(2);
        settle();
        tap(activity.findViewById(R.id.next_ok));
        Intent page = null;
        // The start is asynchronous, so up to 100 settle rounds are allowed for the intent to
        // appear. If it never does, page stays null and the next line throws.
        for (int i = 0; i < 100 && page == null; i++) {
            settle();
            page = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(RenewWebUrlActivity.class.getName(), page.getComponent().getClassName());
        // The page address travels in the webUrlExtraKey extra and points at the server's
        // secure-order path.
        assertTrue(page.getStringExtra(RenewWebUrlActivity.webUrlExtraKey).contains("/pay/order/secure"));

        // The code is marked paid before the result comes back, so the check that follows the page
        // succeeds even though the page returns RESULT_CANCELED.
        server.markPaid("123456");
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.payment_state).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.payment_successful),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.payment_state)).getText().toString());
    }

    /**
     * Button btn_renew_2 opens the PayPal panel, and each tap checks the name, then the email,
     * before the order is sent. Twenty settle rounds then give the order request time to answer,
     * and callers assert on whether the web view opened.
     */
    private static void payByPaypalPage(RenewProductActivity activity) {
        choose(activity, R.id.btn_renew_2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paypal_v).getVisibility());
        tap(activity.findViewById(R.id.paypal_next_ok));
        assertEquals(activity.getString(R.string.need_enter) + " " + activity.getString(R.string.hold_name),
                ShadowToast.getTextOfLatestToast());
        type(activity, R.id.paypal_first_name, "Ann");
        type(activity, R.id.paypal_last_name, "Lee");
        tap(activity.findViewById(R.id.paypal_next_ok));
        assertEquals(activity.getString(R.string.need_enter) + " " + activity.getString(R.string.email),
                ShadowToast.getTextOfLatestToast());
        type(activity, R.id.paypal_email, "ann@example.org");
        tap(activity.findViewById(R.id.paypal_next_ok));
        for (int i = 0; i < 20; i++) {
            settle();
        }
    }

    @Test
    public void anUnpaidPaypalOrderOpensNoPage() {
        RenewProductActivity activity = open();
        payByPaypalPage(activity);
        // Without markPaid the order yields no page, so the web panel stays hidden and nothing was
        // loaded into it.
        assertEquals(View.GONE, activity.findViewById(R.id.webview_v).getVisibility());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aPaidPaypalPageReturnsToTheProductsOnCancelAndShowsTheResultOnReturn() throws Exception {
        // The code is marked paid before open, so the PayPal order answers with a page.
        server.markPaid("123456");
        RenewProductActivity activity = open();
        payByPaypalPage(activity);
        WebView web = activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_v).getVisibility());
        // The page is loaded as HTML data with a base URL, not by address, so its content comes
        // from the last loadDataWithBaseURL.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("/pay/order/pc_return"));

        // Reporting that the cancel URL has finished makes the activity animate the web panel
        // away. The animation is stepped by hand from 0 to 1000 ms so its end has run before the
        // layout is checked.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost:" + server.port() + "/pay/order/pc_cancel");
        android.view.animation.Animation slide = activity.findViewById(R.id.webview_v).getAnimation();
        slide.getTransformation(0, new android.view.animation.Transformation());
        slide.getTransformation(1000, new android.view.animation.Transformation());
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.paypal_v).getVisibility());

        // The names and email are still in the form, so a single tap sends the second order.
        choose(activity, R.id.btn_renew_2);
        tap(activity.findViewById(R.id.paypal_next_ok));
        waitFor(() -> activity.findViewById(R.id.webview_v).getVisibility() == View.VISIBLE);
        String returnUrl = page.substring(page.indexOf("http://"), page.indexOf("\">Pay"));
        shadowOf(web).getWebViewClient().onPageFinished(web, returnUrl);
        String html;
        // The return page is fetched from the server directly. It is then handed, JSON-encoded as
        // evaluateJavascript delivers strings, to the callback of the script the activity
        // evaluated.
        try (InputStream in = new URL(returnUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(new com.google.gson.Gson().toJson(html));
        // 600 ms of main-looper time lets the delayed work after the callback bring up the result
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.payment_successful), ((TextView) result.findViewById(R.id.payment_state)).getText().toString());
    }

    @Test
    public void aPaypalResultIsKeptUntilTheServerAnswers() {
        RenewProductActivity activity = open();
        GridView grid = grid(activity);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        settle();
        // The type dialog is dismissed and the payment result is fed straight to onActivityResult
        // with request code 1.
        ShadowDialog.getLatestDialog().dismiss();
        Intent paid = new Intent().putExtra("payment_id", "PAY-1");
        activity.onActivityResult(1, Activity.RESULT_OK, paid);
        // The record is stored at once, before the server answers, and is removed after it does.
        // loadRecords then returns null, not an empty list.
        assertEquals(1, PayRecordStore.loadRecords().size());
        assertEquals("PAY-1", PayRecordStore.loadRecords().get(0).paymentId);
        waitFor(() -> PayRecordStore.loadRecords() == null);

        // While the server fails, PAY-2 must survive. The wait ends when the latest dialog is
        // showing and has no payment_state view, which means a dialog other than the result one.
        server.failHost("localhost");
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("payment_id", "PAY-2"));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.payment_state) == null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("after its retries the failure dialog shows and the record stays",
                "PAY-2", PayRecordStore.loadRecords().get(0).paymentId);

        // A cancelled result adds nothing, so the single PAY-2 record remains.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled payment stores nothing", 1, PayRecordStore.loadRecords().size());
    }

    @Test
    public void backClosesTheOpenPanelThenTheScreen() {
        RenewProductActivity activity = open();
        choose(activity, R.id.btn_renew_2);
        // The first back press closes the PayPal panel and shows the products again; only the
        // second finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.paypal_v).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.product_layout).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWebPageShowsItsUrlAndClearsCookiesAndCacheOnClose() {
        // A cookie is set before the page opens so that its removal on destroy can be observed.
        CookieManager.getInstance().setCookie("http://localhost/", "session=1");
        Intent intent = new Intent().putExtra(RenewWebUrlActivity.webUrlExtraKey, "http://localhost:" + server.port() + "/pay/order/secure");
        ActivityController<RenewWebUrlActivity> controller = Robolectric.buildActivity(RenewWebUrlActivity.class, intent).setup();
        settle();
        WebView web = controller.get().findViewById(R.id.bdwebview);
        assertEquals("http://localhost:" + server.port() + "/pay/order/secure", shadowOf(web).getLastLoadedUrl());
        // Driving the lifecycle through destroy is what clears the web view's cache and the cookie
        // store.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertEquals(null, CookieManager.getInstance().getCookie("http://localhost/"));
    }
}
