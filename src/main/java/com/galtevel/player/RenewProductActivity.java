/*
 * Runs the subscription renewal screen. It loads renewable products and payment gateway settings
 * from the server, shows them in a grid with a currency picker, and once a product is chosen makes
 * sure the device's public IP is known before offering a payment method. Card payments go to the
 * server directly or through a Stripe card token. Web checkouts run inside an embedded WebView
 * whose return page is scraped for a JSON result. PaymentManager results are saved to
 * PayRecordStore before being submitted with retries.
 */
package com.galtevel.player;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alihafizji.library.CreditCardEditText;
import com.galtevel.player.DB.Currency;
import com.galtevel.player.DB.OnLinePaypalResult;
import com.galtevel.player.DB.PaypalHtmlSuccessResult;
import com.galtevel.player.DB.ProductInfoNew;
import com.galtevel.player.DB.RenewGatewayItem;
import com.galtevel.player.DB.RenewProductsNew;
import com.galtevel.player.DB.RenewResult;
import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.model.MonthOne;
import com.galtevel.player.model.NewCodeEntry;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.payment.PaymentManager;
import com.galtevel.player.payment.PendingRenew;
import com.galtevel.player.store.PayRecordStore;
import com.galtevel.player.store.ToastUtils;
import com.galtevel.player.util.AppUtil;
import com.galtevel.player.util.KeyboardUtil;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.widget.PaymentResultView;
import com.galtevel.player.widget.RenewGridView;
import com.github.mmin18.widget.FlexLayout;
import com.google.android.exoplayer2.util.Log;
import com.google.gson.Gson;
import io.reactivex.ObservableSource;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Which container is visible (product list, card form, PayPal form, Stripe form or one of the two
 * web containers) serves as the screen state. Click, back and D-pad handlers branch on
 * getVisibility rather than on a separate state field, so a new panel must be shown and hidden the
 * same way to take part.
 */
public class RenewProductActivity extends AppCompatActivity {
    /**
     * Holds the payment path picked in the payment-type dialog: 0 card, 1 PayPal, 2 Stripe. Only
     * onNextOkClick reads it, sending 2 through createStripeToken and anything else through
     * requestCardRenew. Because it is static, it keeps its last value into later instances of this
     * activity and starts at 0.
     */
    private static int paymentType;
    @BindView(R.id.address_add)
    EditText address_add;
    @BindView(R.id.city_ed)
    EditText city_ed;
    @BindView(R.id.next_ok)
    Button confimButton;
    @BindView(R.id.coutry_add)
    EditText coutry_add;
    @BindView(R.id.credit_num)
    CreditCardEditText creditCardEditText;
    @BindView(R.id.credit_info_new)
    FlexLayout creditLayout;
    @BindView(R.id.cvs_eidt)
    EditText csvEdit;
    @BindView(R.id.email_add)
    EditText emailAddress;
    @BindView(R.id.first_name_edit)
    EditText firstName;
    @BindView(R.id.fullname_add)
    EditText fullname_add;
    /**
     * Holds only the most recently started subscription. Each request overwrites it, and onDestroy
     * disposes whichever one it holds at that time.
     */
    private Disposable disposable;
    private Animation saleAnimation;
    /**
     * Gateway status strings are copied from the product response. Only eccpayStatus is compared,
     * against "1", when the payment-type dialog is built; the PayPal and Stripe statuses are only
     * logged.
     */
    String eccpayStatus;
    @BindView(R.id.lastname_add)
    EditText lastname_add;
    String paypalStatus;
    String stripeStatus;
    /**
     * Non-null only while a confirm countdown runs. cancelConfirmCountdown sets it back to null,
     * which is what lets startConfirmCountdown create a fresh timer.
     */
    CountDownTimer countDownTimer;
    @BindView(R.id.paypal_email)
    EditText paypal_email;
    @BindView(R.id.paypal_first_name)
    EditText paypal_first_name;
    @BindView(R.id.paypal_last_name)
    EditText paypal_last_name;
    @BindView(R.id.paypal_next_ok)
    Button paypal_next_ok;
    @BindView(R.id.paypal_v)
    FlexLayout paypal_v;
    @BindView(R.id.phone_add)
    EditText phone_add;
    @BindView(R.id.product_layout)
    LinearLayout productLayout;
    @BindView(R.id.renew_layout)
    RenewGridView renewGridView;
    @BindView(R.id.currency_spin)
    AppCompatSpinner spinner;
    @BindView(R.id.expiry_month)
    AppCompatSpinner spinnerMonth;
    @BindView(R.id.expiry_year)
    AppCompatSpinner spinnerYear;
    @BindView(R.id.state_add)
    EditText state_add;
    @BindView(R.id.stripe_email)
    EditText stripe_email;
    @BindView(R.id.stripe_first_name)
    EditText stripe_first_name;
    @BindView(R.id.stripe_last_name)
    EditText stripe_last_name;
    @BindView(R.id.stripe_next_ok)
    Button stripe_next_ok;
    @BindView(R.id.stripe_v)
    FlexLayout stripe_v;
    @BindView(R.id.stripe_webview)
    WebView stripe_webview;
    @BindView(R.id.stripe_webview_v)
    FlexLayout stripe_webview_v;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.webview_v)
    FlexLayout webview_v;
    /**
     * Expiry defaults that stay in place until the month and year spinners report a selection.
     * Both are parsed with Integer.parseInt in isCardExpired and createStripeToken, so the spinner
     * arrays must hold plain digit strings.
     */
    String expiryMonth = "01";
    String expiryYear = "1990";
    /**
     * Empty until fetchUserIp succeeds. Product selection checks it to decide whether to fetch
     * first, and every payment request sends it.
     */
    String userIp = "";
    /**
     * These four fields are filled together in onProductSelected and read by every request. The
     * form-opening methods refuse to open while any of them is empty.
     */
    private String selectedProductId = "";
    private String selectedProductName = "";
    private String selectedProductType = "";
    private String selectedProductSku = "";
    /**
     * 第三方支付回调
     */
    private int REQUEST_CODE_RENEW = 10080;
    /**
     * Moves focus when the soft keyboard's Next action fires: card number to CSV, holder name to
     * email, and CSV to the month spinner after hiding the keyboard, since a spinner takes no
     * typing. It returns true for every action and every field, so the default IME navigation
     * never runs for these views.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            switch (textView.getId()) {
                case R.id.credit_num:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(1);
                    }
                    break;
                case R.id.first_name_edit:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(5);
                    }
                    break;
                case R.id.cvs_eidt:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        KeyboardUtil.hideKeyboard(textView);
                        focusField(2);
                    }
                    break;
                case R.id.paypal_first_name:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(6);
                    }
                    break;
                case R.id.stripe_first_name:
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        focusField(7);
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * 确认禁用时间
     */
    private long confirmTimeoutMillis = 1000 * 60 * 3;
    /**
     * Holds the current waiting or result dialog. Each show method replaces it without dismissing
     * the old one, so callers that swap a shown dialog run dismissResultDialog first. The dismiss
     * listener resets it to null.
     */
    private Dialog resultDialog = null;
    private PaymentResultView resultView = null;
 
    //币种
    private int findCurrencyIndex(List<Currency> list, String currencyCode) {
        // Returns the position of the entry whose currency code equals currencyCode, or 0 for a
        // null or empty list or no match. Example: codes [USD, EUR] with EUR gives 1 and with GBP
        // gives 0, so the spinner always gets a valid selection when the list is non-empty.
        if (list == null || list.size() <= 0) return 0;
        for (int i = 0; i < list.size(); i++) {
            Currency currency = list.get(i);
            if (currency.currency.equals(currencyCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the products for the grid: those whose produc_type maps to code "001" through
     * productTypeCode, sorted by produc_valid in descending order. An empty input yields null. So
     * does input where no produc_type equals "QHDTV" exactly, because map keys keep their original
     * case. loadRenewProducts treats null as a data error.
     */
    private List<ProductInfoNew> filterAndSortProducts(List<ProductInfoNew> list) {
        Map<String, String> m = new HashMap<String, String>();
        Map<String, List<ProductInfoNew>> lm = new HashMap<String, List<ProductInfoNew>>();
        for (ProductInfoNew productInfo : list) {
            m.put(productInfo.produc_type, "");
        }
        // One list is built per distinct type. The filter tests each product against "001" rather
        // than against the key, so every key ends up holding the same list.
        for (String key : m.keySet()) {
            List<ProductInfoNew> nl = new ArrayList<ProductInfoNew>();
            for (ProductInfoNew productInfo : list) {
                String type = productInfo.produc_type;
                if ("001".equalsIgnoreCase(productTypeCode(type))) {
                    nl.add(productInfo);
                }
            }
            lm.put(key, nl);
        }
        List<ProductInfoNew> targetList = null;
        try {
            // The lookup under defaultProductType() is case-sensitive, even though productTypeCode
            // is not.
            targetList = lm.get(defaultProductType());
            if (targetList != null && targetList.size() > 0) {
                Collections.sort(targetList, new Comparator<ProductInfoNew>() {
                    @Override

                    public int compare(ProductInfoNew productInfo1, ProductInfoNew productInfo2) {
                        // produc_valid is parsed as an integer, and v2 is compared to v1 so the
                        // largest comes first: values 1, 12 and 6 sort as 12, 6, 1. A non-numeric
                        // value throws NumberFormatException. The catch below logs it, and the
                        // list is still returned in whatever order the sort left it.
                        int v1 = Integer.parseInt(productInfo1.produc_valid);
                        int v2 = Integer.parseInt(productInfo2.produc_valid);
                        return Integer.compare(v2, v1);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return targetList;
    }

    //异步返回分析
    private void handlePaymentActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands any activity result other than the card-verification request to PaymentManager,
        // which reports back through the listener. Only onSuccess acts, by recording the payment
        // and submitting the renewal. Cancel and failure just log and leave the current screen as
        // it is.
        PaymentManager.getInstance().handleResult(this, requestCode, resultCode, data, new PaymentManager.PaymentListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String payment_id) {
                Logger.logWarning("支付成功 id：" + payment_id);
                // The pending renewal captures the selection as it is now, with count "1", the
                // stored active code, a fresh timestamp and the SDK's payment id. Later changes to
                // the selection therefore do not touch it.
                PendingRenew item = new PendingRenew();
                item.renewToken = getRenewToken();
                item.productType = selectedProductType;
                item.count = "1";
                item.productSku = selectedProductSku;
                item.activeCode = PrefUtil.getString("active_code");
                item.timestamp = currentTimestamp();
                item.productName = selectedProductName;
                item.productId = selectedProductId;
                item.userIp = userIp;
                item.paymentId = payment_id;
                // 保存支付记录
                PayRecordStore.addRecord(item);
                // 提交续费记录
                showRenewResultDialog(0, null);
                // The record is saved and the waiting dialog shown before the network call. A
                // failed or interrupted submission still leaves the payment in PayRecordStore, and
                // only submitRenewRecord's success removes it.
                submitRenewRecord(item);
            }

            @Override
            public void onCancel() {
                // 支付取消
                Logger.logWarning("支付取消");
            }

            @Override
            public void onFailure() {
                Logger.logWarning("支付失败");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //PayPal结果界面
    private void showPaypalResultDialog(int type, final PaypalHtmlSuccessResult paypalResult) {
        // Shows the PayPal outcome in a dialog that ignores outside touches and reacts only to the
        // center and back keys. Type 1 with a result fills the view; any other call leaves the
        // view empty.
        try {
            resultDialog = new Dialog(this, R.style.DialogTheme);
            resultDialog.setCanceledOnTouchOutside(false);

            resultView = new PaymentResultView(getApplicationContext());
            resultDialog.setContentView(resultView);

            if (type == 1 && paypalResult != null) {
                resultView.setPayPalResult(paypalResult);
            }

            resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode ==  KeyEvent.KEYCODE_BACK) {
                            // With no result or an empty status code, the key is consumed and the
                            // dialog stays up. EXECUTE_SUCCESS and CODE_FOUND dismiss it and
                            // finish the activity. EXECUTE_FAIL dismisses it but keeps this screen
                            // so another method can be tried. Any other code consumes the key and
                            // leaves the dialog showing.
                            if (paypalResult != null && !TextUtils.isEmpty(paypalResult.resultStatusCode)) {
                                if (paypalResult.resultStatusCode.equalsIgnoreCase("EXECUTE_SUCCESS")) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                } else if (paypalResult.resultStatusCode.equalsIgnoreCase("CODE_FOUND")) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                } else {
                                    if (paypalResult.resultStatusCode.equalsIgnoreCase("EXECUTE_FAIL") && dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                    return true;
                                }
                                finish();
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });

            // Clearing the field when the dialog closes lets dismissResultDialog skip a dialog
            // that is already gone.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    resultDialog = null;
                }
            });

            // The dialog is shown only while the activity is not finishing, so no window is
            // attached to an activity on its way out.
            if (!isFinishing()) {
                if (!resultDialog.isShowing()) {
                    resultDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //续费结果界面
    private void showRenewResultDialog(int type, final RenewResult renewResult) {
        // Uses the same dialog and key rules as showPaypalResultDialog, but for a RenewResult.
        // Type 0 with null serves as a waiting screen that back and center cannot close, because
        // the key handler consumes them. Type 1 carries the server's answer.
        try {
            resultDialog = new Dialog(this, R.style.DialogTheme);
            resultDialog.setCanceledOnTouchOutside(false);

            resultView = new PaymentResultView(getApplicationContext());
            resultDialog.setContentView(resultView);

            if (type == 1 && renewResult != null) {
                resultView.setPaymentResult(renewResult);
            }

            resultDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode ==  KeyEvent.KEYCODE_BACK) {
                            if (renewResult != null && !TextUtils.isEmpty(renewResult.resultStatusCode)) {
                                if (renewResult.resultStatusCode.equalsIgnoreCase("EXECUTE_SUCCESS")) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                } else if (renewResult.resultStatusCode.equalsIgnoreCase("CODE_FOUND")) {
                                    if (dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                } else {
                                    if (renewResult.resultStatusCode.equalsIgnoreCase("EXECUTE_FAIL") && dialogInterface != null) {
                                        dialogInterface.dismiss();
                                    }
                                    return true;
                                }
                                finish();
                            }

                            return true;
                        }
                    }
                    return false;
                }
            });

            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    resultDialog = null;
                }
            });

            if (!isFinishing()) {
                if (!resultDialog.isShowing()) {
                    resultDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a pending renewal to the server. On success it removes the stored record and replaces
     * the waiting dialog with the result dialog. On error it resends the same item until
     * paymentRetries runs out, then shows the fail dialog, and the record stays in PayRecordStore.
     */
    private void submitRenewRecord(PendingRenew item) {
        final String renewToken = item.renewToken;
        final String productType = item.productType;
        final String count = item.count;
        final String productSku = item.productSku;
        final String activeCode = item.activeCode;
        final String timeStamp = item.timestamp;
        final String productName = item.productName;
        final String productId = item.productId;
        String usrIp = item.userIp;
        final String paymentId = item.paymentId;
        final PendingRenew pendingRenew = item;

        disposable = ApiManager.submitRenew(renewToken
                , productType //productType
                , count //count
                , productSku //productSku
                , activeCode //activeCode
                , timeStamp //timestamp
                , productName //productName
                , productId //productId
                , usrIp //userIp
                , paymentId //payment_id
        ).subscribe(new Consumer<RenewResult>() {
            @Override
            public void accept(RenewResult renewResult) throws Exception {
                Logger.logWarning("续费新接口 data：" + renewResult.toString());
                // 移除支付记录
                PayRecordStore.removeRecord(pendingRenew);
                // 显示结果
                dismissResultDialog();
                showRenewResultDialog(1, renewResult);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Trace from the starting value 5: errors seen with 5, 4, 3, 2 and 1 each
                // resubmit, and the sixth error, seen with 0, shows the fail dialog. The counter
                // is a field that is never reset, so later submissions in the same activity start
                // from whatever is left.
                Logger.logWarning(paymentRetries + " 续费新接口 throwable：" + throwable);
                // 提交次数有上限，如果次数超限无响应，关闭界面
                if (paymentRetries > 0) {
                    submitRenewRecord(pendingRenew); //继续提交续费记录
                } else {
                    dismissResultDialog();
                    showRenewFailDialog(); //检查到失败
                }
                paymentRetries--;
            }
        });
    }

    /**
     * Shared retry budget for submitRenewRecord; the trace is in its error handler.
     */
    int paymentRetries = 5;

    /**
     * 获取用户网络IP
     */
    private void fetchUserIp(final boolean showFeedback) {
        // Fetches the public IP as plain text from a public echo service. With showFeedback true
        // (after a product pick, with the waiting dialog up), it closes that dialog and then
        // either opens the payment-type dialog or shows a network toast. With false (at startup),
        // it only stores the address.
        disposable = Observable.just("http://checkip.amazonaws.com/")
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        // Jsoup's blocking HTTP get runs on the io scheduler because of
                        // subscribeOn, and the response body text is taken as the address. Results
                        // arrive on the main thread, so the dialogs can be touched there.
                        return Observable.just(Jsoup.connect(s).get().body().text());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        userIp = s;
                        Logger.logError("获取IP usrNetIp：" + userIp);
                        if (showFeedback) {
                            dismissResultDialog();
                        }
                        // An empty body counts as failure. userIp stays empty, so the next product
                        // selection tries the fetch again.
                        if (!TextUtils.isEmpty(userIp)) {
                            if (showFeedback) {
                                showPaymentTypeDialog();
                            }
                        } else {
                            if (showFeedback) {
                                ToastUtils.show(R.string.check_network);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.logWarning("获取IP throwable：" + throwable);
                        if (showFeedback) {
                            dismissResultDialog();
                        }
                        if (showFeedback) {
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                });
    }

    //Luhn算法校验卡号
    public static boolean isValidLuhnNumber(String cardNumber) {
        // Checks a card number with the Luhn checksum, expecting a digit string such as the card
        // field returns. Null, or a length outside 15 to 19, fails before any arithmetic.
        if (cardNumber == null) {
            return false;
        }

        final int length = cardNumber.length();

        //常用的信用卡号长度
        if (length < 15 || length > 19) {
            return false;
        }

        int sum = 0;
        //i为从倒数第一位到正数第一位的序号
        for (int i = 0; i < length; i++) {
            // Digits are read from the right: i = 0 is the last digit, so every second digit from
            // the right (odd i) is the one doubled.
            int reversedDigit = Character.getNumericValue(cardNumber.charAt(length - i - 1));

            //倒数偶数位 的值乘2后各位相加
            if ((i + 1) % 2 == 0) {
                int product = reversedDigit * 2;
                // A doubled digit adds its two decimal digits: 7 doubled is 14, adding 1 + 4 = 5.
                // Example: 4111111111111111 gives seven doubled 1s (14), the doubled leading 4 (8)
                // and eight plain 1s (8). That sums to 30, which is divisible by 10, so it passes.
                sum += (product / 10 + product % 10);
            } else {
                //倒数奇数位 的值直接加
                sum += reversedDigit;
            }
        }

        //在Luhn算法中，判定合法的依据就是最后的sum整除10(sum % 10 ==0)
        if (sum % 10 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gives focus by a fixed index: 0 card number, 1 CSV, 2 expiry month, 3 expiry year, 4
     * fullname_add, 5 email, 6 PayPal first name, 7 Stripe first name. setFocusable(true) runs
     * first because requestFocus has no effect on a view that cannot take focus. Other indices do
     * nothing.
     */
    private void focusField(int index) {
        switch (index) {
            case 0:
                //卡号
                creditCardEditText.setFocusable(true);
                creditCardEditText.requestFocus();
                break;
            case 1:
                //CSV
                csvEdit.setFocusable(true);
                csvEdit.requestFocus();
                break;
            case 2:
                //month
                spinnerMonth.setFocusable(true);
                spinnerMonth.requestFocus();
                break;
            case 3:
                //year
                spinnerYear.setFocusable(true);
                spinnerYear.requestFocus();
                break;
            case 4:
                //first
                fullname_add.setFocusable(true);
                fullname_add.requestFocus();
                break;
            case 5:
                //email
                emailAddress.setFocusable(true);
                emailAddress.requestFocus();
                break;
            case 6:
                //paypal_first
                paypal_first_name.setFocusable(true);
                paypal_first_name.requestFocus();
                break;
            case 7:
                //strip_first
                stripe_first_name.setFocusable(true);
                stripe_first_name.requestFocus();
                break;
        }
    }

    /*创建PayPal支付*/
    private void requestPaypalPayment(String usr_first_name, String usr_last_name, String paypal_email) {
        // Starts the PayPal web checkout: the confirm countdown starts, then the server creates an
        // order for the current selection and answers with payment markup. A network error shows a
        // toast. A reply that is unsuccessful or carries no markup changes nothing on screen.
        startConfirmCountdown();
        disposable = ApiManager.submitPaypalOrder(getRenewToken()
                , usr_first_name + " " + usr_last_name //usrName
                , selectedProductType //productType
                , "1"//count
                , selectedProductSku //productSku
                , PrefUtil.getString("active_code") //activeCode
                , currentTimestamp() //timestamp
                , selectedProductName //productName
                , selectedProductId //productId
                , userIp//userIp
                , usr_first_name
                , usr_last_name
                , paypal_email
        ).subscribe(new Consumer<OnLinePaypalResult>() {
            @Override
            public void accept(OnLinePaypalResult result) throws Exception {
                Log.d("getOnLinePayplPostUrlNew data", result.toString());
                if (result.isSuccessd() && !TextUtils.isEmpty(result.payment_url)) {
                    webview_v.setVisibility(View.VISIBLE);
                    // payment_url is loaded as HTML content, not navigated to as an address. The
                    // WebViewClient set in initListeners then follows the checkout until a cancel
                    // or return URL finishes loading.
                    webview.loadDataWithBaseURL(null, result.payment_url, "text/html; charset=UTF-8", "utf-8", null);
                    AppUtil.setWebViewState(webview, true, true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("getOnLinePayplPostUrlNew Throwable", throwable.getMessage());
                ToastUtils.show(R.string.network_error);
            }
        });
    }

    //信用卡续订第一轮调用
    private void requestCardRenew(String first_name, String last_name, String city, String state, String country, String email, String cardNumber, String csv, String phone, String address) {
        // First request on the direct card path. It sends the full card details, the billing
        // fields, the postcode stored in preferences and the current selection. The caller has
        // already shown the waiting dialog; this method starts the confirm countdown.
        startConfirmCountdown();
        String renewToken = getRenewToken();

        String usrName = first_name + " " + last_name;
        String productType = selectedProductType;
        String count = "1";

        String newone = PrefUtil.getString("active_code");
        String productSku = selectedProductSku;
        String usrNetIp = userIp;
        String time_stamp = currentTimestamp();
        //增加邮编码
        String countryPostcode = PrefUtil.getString("countryPostcode");


        disposable = ApiManager.submitRenewFull(renewToken
                , usrName //usrName
                , productType //productType
                , count //count
                , productSku //productSku
                , newone //activeCode
                , time_stamp //timestamp
                , selectedProductName //productName
                , selectedProductId //productId
                , usrNetIp //userIp-网络ip
                , first_name
                , last_name
                , phone
                , address //overseas_addr
                , city //overseas_city
                , countryPostcode //postcode
                , state //overseas_state
                , country //overseas_country
                , email //email
                , cardNumber //cardNumber
                , csv //cardSecCode
                , expiryMonth //cardExpirationMonth
                , expiryYear //cardExpirationYear
        ).subscribe(new Consumer<RenewResult>() {
            @Override
            public void accept(RenewResult renewResult) throws Exception {
                Logger.logWarning("信用卡续费接口，是否需要3d验证 redirectUrl：" + renewResult.redirectUrl);
                // 显示结果
                dismissResultDialog();
                //redirectURL不为空，需要打开网页完成验证
                if (!TextUtils.isEmpty(renewResult.redirectUrl)) {
                    // A non-empty redirectUrl means extra card verification is needed. The page
                    // opens in RenewWebUrlActivity, and when it returns, onActivityResult asks the
                    // server for the outcome through queryRenewResultByCode.
                    Intent integral = new Intent(RenewProductActivity.this, RenewWebUrlActivity.class);
                    integral.putExtra(RenewWebUrlActivity.webUrlExtraKey, renewResult.redirectUrl);
                    startActivityForResult(integral, REQUEST_CODE_RENEW);
                } else {
                    showRenewResultDialog(1, renewResult);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // On error the waiting dialog closes and the countdown is cancelled so confirm
                // works again, then a failure toast appears.
                dismissResultDialog();
                cancelConfirmCountdown();
                ToastUtils.show(R.string.payment_failed);
                Logger.logWarning("续费新接口 throwable：" + throwable);
            }
        });
    }

    /*续费新信用卡*/
    private void requestCardPayment(String cardToken, String usr_first_name, String usr_last_name, String city, String state, String country, String email, String cardNumber, String csv) {
        // Sends the Stripe card token instead of raw card data, with the current selection and
        // billing fields, and replaces the waiting dialog with the server's result. Errors close
        // the dialog, re-enable confirm and show a failure toast.
        showRenewResultDialog(0, null);
        startConfirmCountdown();
        String renewToken = getRenewToken();

        String usrName = usr_first_name + " " + usr_last_name;
        String country_code = "test";
        String productType = selectedProductType;
        String count = "1";
        String productSku = selectedProductSku;
        String usrNetIp = userIp;


        disposable = ApiManager.submitRenewExtended(renewToken
                , productType //productType
                , count //count
                , productSku //productSku
                , PrefUtil.getString("active_code") //activeCode
                , currentTimestamp() //timestamp
                , selectedProductName //productName
                , selectedProductId //productId
                , usrNetIp //userIp-网络ip
                , email //email
                , cardToken //cardToken
                , "2"
                , country_code
                , usrName //usrName
                , city //overseas_city
                , PrefUtil.getString("countryPostcode") //postcode
                , state //overseas_state
                , country //overseas_country
        )
                .subscribe(new Consumer<RenewResult>() {
                    @Override
                    public void accept(RenewResult renewResult) throws Exception {
                        Logger.logError("current payment result:" + renewResult.resultMessage);
                        // 显示结果
                        dismissResultDialog();
                        showRenewResultDialog(1, renewResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.logError("" + throwable);
                        // 显示结果
                        dismissResultDialog();
                        cancelConfirmCountdown();
                        ToastUtils.show(R.string.payment_failed);
                    }
                });
    }

    /*创建Stripe网页支付*/
    private void requestStripePayment(String usr_first_name, String usr_last_name, String stripe_email) {
        // Same flow as requestPaypalPayment, but it goes through submitPaypalCart and loads the
        // returned markup into the Stripe web container. That container's WebViewClient handles
        // cancel and return the same way.
        startConfirmCountdown();
        disposable = ApiManager.submitPaypalCart(getRenewToken()
                , usr_first_name + " " + usr_last_name //usrName
                , selectedProductType //productType
                , "1"//count
                , selectedProductSku //productSku
                , PrefUtil.getString("active_code") //activeCode
                , currentTimestamp() //timestamp
                , selectedProductName //productName
                , selectedProductId //productId
                , userIp//userIp
                , usr_first_name
                , usr_last_name
                , stripe_email
        ).subscribe(new Consumer<OnLinePaypalResult>() {
            @Override
            public void accept(OnLinePaypalResult result) throws Exception {
                Log.d("getOnLinePayplPostUrlNew data", result.toString());
                if (result.isSuccessd() && !TextUtils.isEmpty(result.payment_url)) {
                    stripe_webview_v.setVisibility(View.VISIBLE);
                    stripe_webview.loadDataWithBaseURL(null, result.payment_url, "text/html; charset=UTF-8", "utf-8", null);
                    AppUtil.setWebViewState(stripe_webview, true, true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Log.d("getonLineStripeApi Throwable", throwable.getMessage());
                ToastUtils.show(R.string.network_error);
            }
        });
    }

    /*Stripe页面-创建token*/
    private void createStripeToken(String usr_first_name, String usr_last_name, String city, String state, String country, String email, String cardNumber, String csv) {
        // Turns the card form into a Stripe token using the publishable key saved by
        // loadRenewProducts. Without a key, the waiting dialog closes with a failure toast. Token
        // creation is asynchronous, and success continues in requestCardPayment.
        try {
            Logger.logWarning("stripe 支付 publishableKey: " + PrefUtil.getString("publishableKey"));

            if (TextUtils.isEmpty(PrefUtil.getString("publishableKey"))) {
                dismissResultDialog();
                ToastUtils.show(R.string.payment_failed);
                return;
            }
            // The spinner expiry strings become ints here. A value that fails to parse lands in
            // the catch below, which only logs.
            int exMonth = Integer.parseInt(expiryMonth);
            int exYear = Integer.parseInt(expiryYear);

            Card card = new Card(cardNumber, exMonth, exYear, csv);
            if (card.validateCard()) {
                Stripe stripe = new Stripe(this, PrefUtil.getString("publishableKey"));
                stripe.createToken(card, new TokenCallback() {
                    @Override
                    public void onError(Exception error) {
                        dismissResultDialog();
                        Logger.logWarning("stripe支付获取 token Error：" + error.toString());
                        ToastUtils.show(R.string.payment_failed);
                    }

                    @Override
                    public void onSuccess(Token token) {
                        Logger.logWarning("stripe支付获取 token 成功 getId：" + token.getId());
                        requestCardPayment(token.getId(), usr_first_name, usr_last_name, city, state, country, email, cardNumber, csv);
                    }
                });
            } else if (!card.validateNumber()) {
                // When the overall check fails, the toast names the first failing part in the
                // order number, expiry date, CVC, and otherwise gives a general message.
                ToastUtils.show("The card number that you entered is invalid");
            } else if (!card.validateExpiryDate()) {
                ToastUtils.show("The expiration date that you entered is invalid");
            } else if (!card.validateCVC()) {
                ToastUtils.show("The CVC code that you entered is invalid");
            } else {
                ToastUtils.show("The card details that you entered are invalid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only clickability changes. The button stays focusable, and its label is managed by the
     * countdown.
     */
    private void setConfirmEnabled(boolean enabled) {
        confimButton.setClickable(enabled);
    }

    //卡的有效期晚于当前年月时返回true
    private boolean isCardExpired() {
        // Returns true when the chosen expiry is later than the current month, which onNextOkClick
        // requires before proceeding. The current year and month come from formatting now as
        // yyyy-MM and splitting on the dash. Example: in month 05, a card for month 06 of the same
        // year gives true, month 05 gives false, and any later year gives true.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        long time = calendar.getTimeInMillis();
        String date_time = simpleDateFormat.format(time); //当前年月 yyyy-MM
        String[] dates = date_time.split("-");
        int cardExpiredMonth = Integer.parseInt(expiryMonth);
        int cardExpiredYear = Integer.parseInt(expiryYear);
        if (Integer.parseInt(dates[0]) < cardExpiredYear) {

            return true;
        } else if ((Integer.parseInt(dates[0]) == cardExpiredYear) && (Integer.parseInt(dates[1]) < cardExpiredMonth)) {
            return true;
        }
        return false;
    }

    private boolean isValidEmail(String target) {//检查email是否合理地址
        if (!target.contains("@") || !target.contains(".")
                || !(target.lastIndexOf(".") > target.lastIndexOf("@"))) {
            return false;
        }
        return true;
    }

    private void showCreditForm() {
        // Opens the card form only once a product has been fully selected, and hides the product
        // list so a single panel shows.
        if (TextUtils.isEmpty(selectedProductId)
                || TextUtils.isEmpty(selectedProductName)
                || TextUtils.isEmpty(selectedProductType)
                || TextUtils.isEmpty(selectedProductSku)) {
            return;
        }
        if (productLayout.getVisibility() == View.VISIBLE) {
            productLayout.setVisibility(View.GONE);
        }
        if (creditLayout.getVisibility() == View.GONE) {
            creditLayout.setVisibility(View.VISIBLE);
        }
    }

    private void parseHtmlResult(String htmlResult) {
        // Pulls the JSON result that the return page prints in its first pre element, parses it as
        // a PaypalHtmlSuccessResult, and shows the result dialog when it reports success. The work
        // is posted to the WebView's handler after 500 ms, which also puts calls from a JavaScript
        // bridge thread onto the main thread.
        Logger.logMessage("网页内容", htmlResult);
        webview.postDelayed(new Runnable() {
                      @Override
                      public void run() {
                          try {
                              // If the page has no pre element or its text is not valid JSON, the
                              // exception is swallowed and no dialog appears, so the user stays on
                              // the product list.
                              Element preElement = Jsoup.parse(htmlResult).selectFirst("pre");
                              Log.i("htmlResult:", preElement.text());
                              PaypalHtmlSuccessResult paypalResult = new Gson().fromJson(preElement.text(), PaypalHtmlSuccessResult.class);
                              if (paypalResult.isSuccessd()) {
                                  //显示界面
                                  showPaypalResultDialog(1, paypalResult);

                              }

                          } catch (Exception e) {

                          }
                      }
                  }
                , 500);
    }

    public static String getRenewToken() {
        // Uses the RenewToken preference when it is non-empty and a fixed built-in token
        // otherwise. Product loading and every payment request therefore always send some token.
        if (!TextUtils.isEmpty(PrefUtil.getString("RenewToken"))) {
            return PrefUtil.getString("RenewToken");
        } else {
            return "dGlrZWRhbGxlQGdtYWlsLmNvbQ==";
        }
    }

    public static String productTypeCode(String productType) {
        // Maps a product type name to its numeric code string, ignoring case: qhdtvpro gives 004
        // and QHDTV gives 001. Each test is a whole-string match, so QHDTV never catches QHDTVPRO.
        // An unknown type gives the empty string, and a null type throws.
        if (productType.equalsIgnoreCase("QHDTV")) {
            return "001";
        } else if (productType.equalsIgnoreCase("SUBTV")) {
            return "003";
        } else if (productType.equalsIgnoreCase("IUDTV")) {
            return "002";
        } else if (productType.equalsIgnoreCase("DATOO")) {
            return "005";
        } else if (productType.equalsIgnoreCase("QHDTVPRO")) {
            return "004";
        }
        if (productType.equalsIgnoreCase("ITHDTV")) {
            return "007";
        }

        if (productType.equalsIgnoreCase("IUDPRO")) {
            return "009";
        } else if (productType.equalsIgnoreCase("QHDPLUS")) {
            return "010";
        } else if (productType.equalsIgnoreCase("NAUNTV")) {
            return "008";
        }
        return "";
    }

    private void queryRenewResultByCode() {
        // Asks the server for the outcome after external card verification, keyed by the stored
        // active code, behind a waiting dialog. The NewCodeEntry is turned into a local
        // RenewResult so the usual result dialog and its key rules apply.
        showRenewResultDialog(0, null);
        disposable = ApiManager.fetchNewCode(PrefUtil.getString("active_code"))
                .subscribe(new Consumer<NewCodeEntry>() {
                    @Override
                    public void accept(NewCodeEntry newCodeEntry) throws Exception {
                        dismissResultDialog();
                        RenewResult renewResult = new RenewResult();
                        String message = "";
                        // Status 1 counts as success: the new-code prompt preference is set to
                        // "0", and EXECUTE_SUCCESS lets the result dialog finish the activity. Any
                        // other status becomes EXECUTE_FAIL, which keeps the user here to try
                        // another method.
                        if (newCodeEntry.status == 1) {
                            PrefUtil.putString(PromptStrings.hasNewCodeMessage, "0");
                            renewResult.newCode = newCodeEntry.new_code;
                            renewResult.oldCode = newCodeEntry.old_code;
                            renewResult.resultStatusCode = "EXECUTE_SUCCESS";
                            message = "Payment Success! (Your code will save in your box. also we will send one Confirm email to you.)";
                        } else {
                            renewResult.newCode = newCodeEntry.new_code;
                            renewResult.oldCode = newCodeEntry.old_code;
                            renewResult.resultStatusCode = "EXECUTE_FAIL";
                            message = "You can try again in other ways";
                        }
                        renewResult.payment_message = message;
                        showRenewResultDialog(1, renewResult);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissResultDialog();
                        cancelConfirmCountdown();

                        ToastUtils.show(R.string.payment_failed);
                    }
                });
    }

    /**
     * Retry budget for loadRenewProducts. Like paymentRetries, it allows five retries after the
     * first failure and is never reset.
     */
    int productLoadRetries = 5;

    private void loadRenewProducts(final String renewToken) {
        // Loads products and gateway settings for the token. A non-success status or an empty
        // filtered list finishes the activity with a data error. Network errors retry until
        // productLoadRetries runs out, then show a toast and finish.
        disposable = ApiManager.fetchRenewProducts(renewToken).subscribe(new Consumer<RenewProductsNew>() {
            @Override
            public void accept(final RenewProductsNew rpn) throws Exception {
                if (rpn == null || rpn.status != 1) { //失败
                    ToastUtils.show(R.string.data_error);
                    finish();
                    return;
                }
                List<ProductInfoNew> products = filterAndSortProducts(rpn.data);
                if (products == null || products.size() <= 0) {
                    ToastUtils.show(R.string.data_error);
                    finish();
                    return;
                }
                // The first product after sorting, the one with the longest validity, supplies the
                // currency list and the starting currency for the whole grid.
                ProductInfoNew defaultProduct = products.get(0);
                //某个渠道的产品列表
                renewGridView.setProducts(products, defaultProduct.currency);
                int defaultIndex = findCurrencyIndex(defaultProduct.price_by_currency, defaultProduct.currency);
                //货币种类Currency
                spinner.setAdapter(new CurrencyAdapter(RenewProductActivity.this, R.layout.item_spinner, defaultProduct.price_by_currency));

                spinner.setSelection(defaultIndex);
                // Picking a currency redraws the same product list with that currency code.
                // Positions line up because the adapter wraps this same price_by_currency list.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        //获取选择的货币类目
                        Currency currency = defaultProduct.price_by_currency.get(position);
                        renewGridView.setProducts(products, currency.currency);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Eccpay only needs a non-empty status. Its value later decides whether the card
                // button is shown.
                RenewGatewayItem eccpayItem = rpn.gateway_list.Eccpay;
                if (eccpayItem != null && !TextUtils.isEmpty(eccpayItem.gateway_status)) {
                    eccpayStatus = eccpayItem.gateway_status;//账户支付可用/禁用
                }

                //PayPal支付信息获取与设置
                RenewGatewayItem paypalItem = rpn.gateway_list.Paypal;
                // PayPal is configured only when both the status and the client id are present.
                // The id is stored in preferences. PaymentManager starts in mode 1 when key_method
                // equals live (ignoring case) and in mode 0 otherwise.
                if (paypalItem != null && !TextUtils.isEmpty(paypalItem.gateway_status) && !TextUtils.isEmpty(paypalItem.paypal_client_id)) {
                    paypalStatus = paypalItem.gateway_status;
                    PrefUtil.putString("paypal_ID", paypalItem.paypal_client_id);
                    Logger.logWarning("key_method: " + paypalItem.key_method);
                    PaymentManager.getInstance().init(RenewProductActivity.this,
                            paypalItem.key_method.equalsIgnoreCase("live") ? 1 : 0);
                }

                //Stripe支付信息获取与设置
                RenewGatewayItem stripeItem = rpn.gateway_list.Stripe;
                // The Stripe publishable key is stored only when its status and the key are both
                // present. createStripeToken refuses to run without it.
                if (stripeItem != null && !TextUtils.isEmpty(stripeItem.gateway_status) && !TextUtils.isEmpty(stripeItem.strip_publish_key)) {
                    stripeStatus = stripeItem.gateway_status;
                    PrefUtil.putString("publishableKey", stripeItem.strip_publish_key);
                }
                Logger.logError("支付信息 eccpayStatus：" + eccpayStatus);
                Logger.logError("支付信息 paypalStatus：" + paypalStatus + " ,paypal_ID：" + PrefUtil.getString("paypal_ID"));
                Logger.logError("支付信息 stripeStatus：" + stripeStatus + " ,publishableKey：" + PrefUtil.getString("publishableKey"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.logError("获取RenewProducts数据异常:" + throwable);
                if (productLoadRetries > 0) {
                    loadRenewProducts(renewToken);
                } else {
                    ToastUtils.show(R.string.get_renew_fail);
                    finish();
                }
                productLoadRetries--;
            }
        });
    }

    private String currentTimestamp() {
        // Builds the request timestamp as a 14-digit yyyyMMddHHmmss string in the device's default
        // time zone. The fixed Locale.FRANCE keeps number formatting the same whatever the device
        // language.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.FRANCE);
        long time = calendar.getTimeInMillis();
        String formatterTime = formatter.format(time);//获取当前时间戳  yyyyMMddHHmmss
        return formatterTime;
    }

    private String defaultProductType() {
        // The type whose list filterAndSortProducts returns. It must equal the produc_type string
        // exactly, including case.
        return "QHDTV";
    }

    private void dismissResultDialog() {
        // Does nothing when no dialog is held or the held one is already closed.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    private void initFormFields() {
        //国家、州
        coutry_add.setText(PrefUtil.getString("countryCode"));
        // Country, state and city are prefilled from preferences. The postcode sent with card
        // requests is also read from preferences, not from this form.
        state_add.setText(PrefUtil.getString("countryStats"));
        city_ed.setText(PrefUtil.getString("countryCity"));
        //月份选择
        spinnerMonth.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MonthOne.month));
        spinnerYear.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MonthOne.years));
        // The spinner callbacks copy the chosen strings into expiryMonth and expiryYear. position
        // indexes straight into the same arrays the adapters were built from.
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取选择的月份
                expiryMonth = MonthOne.month[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取选择的年份
                expiryYear = MonthOne.years[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initListeners() {
        //选中事件
        renewGridView.setOnAction(new RenewGridView.OnProductActionListener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onItemLongPress(int position) {
            }

            // Stores the chosen product, then either opens the payment-type dialog at once or,
            // while userIp is still empty, shows the waiting dialog and fetches the IP first. That
            // fetch opens the payment-type dialog when it succeeds.
            @Override
            public void onProductSelected(int position, String id, String name, String type, String sku) {//当前选择产品的参数

                Logger.logWarning("current select : " + position + " - " + id + " - " + name + " - " + type + " - " + sku);
                selectedProductId = id;
                selectedProductName = name;
                selectedProductType = type;
                selectedProductSku = sku;
                if (TextUtils.isEmpty(userIp)) {
                    showRenewResultDialog(0, null);
                    fetchUserIp(true);
                } else {
                    showPaymentTypeDialog();
                }
            }
        });


        //回车控制
        csvEdit.setOnEditorActionListener(editorActionListener); //cvs
        // These fields get the shared Next handler. lastname_add and the remaining billing fields
        // are not registered and keep the default IME behaviour.
        creditCardEditText.setOnEditorActionListener(editorActionListener); //卡
        firstName.setOnEditorActionListener(editorActionListener);
        paypal_first_name.setOnEditorActionListener(editorActionListener);
        stripe_first_name.setOnEditorActionListener(editorActionListener);

        // One slide-out animation is shared by both web containers. Fill-after holds its end frame
        // until onAnimationEnd resets the panels.
        saleAnimation = AnimationUtils.loadAnimation(this, R.anim.webview_saleanimation);
        saleAnimation.setFillAfter(true);

        saleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.logError("onAnimationStart");
            }

            // When the slide-out ends, both web containers and both web forms are hidden and the
            // product list returns, whichever container was animated.
            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.logError("onAnimationEnd");
                webview_v.clearAnimation();
                webview_v.setVisibility(View.GONE);
                stripe_webview_v.clearAnimation();
                stripe_webview_v.setVisibility(View.GONE);
                paypal_v.setVisibility(View.GONE);
                paypal_v.clearFocus();
                stripe_v.setVisibility(View.GONE);
                stripe_v.clearFocus();
                productLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Logger.logError("onAnimationRepeat");
            }
        });


        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        WebSettings stripeSettings = stripe_webview.getSettings();
        stripeSettings.setJavaScriptEnabled(true);

        // Follows the Stripe web checkout by URL. When a page whose URL contains /order/pc_cancel
        // finishes, the container slides out. When one containing /order/pc_return finishes, the
        // container closes at once and the page is read for the JSON result. Both paths clear
        // cookies and cache so the next checkout starts without the old session.
        stripe_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String logInfo = "跳转结束+" + url;
                if (url.contains("/order/pc_cancel")) {
                    // Acting only while the container is visible stops pages that finish after it
                    // has been hidden from resetting the panels again.
                    if (stripe_webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.setWebViewState(stripe_webview, false, false);
                        clearWebCookies();
                        stripe_webview_v.startAnimation(saleAnimation);
                    }
                }
                // The page source is read even when the container was already hidden, so every
                // return page gets a chance to produce a result dialog.
                if (url.contains("/order/pc_return")) {

                    if (stripe_webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.setWebViewState(stripe_webview, false, false);
                        clearWebCookies();
                        stripe_webview_v.clearAnimation();
                        stripe_webview_v.setVisibility(View.GONE);
                        paypal_v.setVisibility(View.GONE);
                        paypal_v.clearFocus();
                        stripe_v.setVisibility(View.GONE);
                        stripe_v.clearFocus();
                        productLayout.setVisibility(View.VISIBLE);
                    }

                    //读取页面内容并解析
                    readPageSource(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each link in the same view and returning true keeps the whole checkout
                // inside this WebView instead of an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        // Same handling as the Stripe client above, applied to the PayPal container.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String logInfo = "跳转结束+" + url;
                if (url.contains("/order/pc_cancel")) {
                    if (webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.setWebViewState(webview, false, false);
                        clearWebCookies();
                        webview_v.startAnimation(saleAnimation);
                    }
                }
                if (url.contains("/order/pc_return")) {

                    if (webview_v.getVisibility() == View.VISIBLE) {
                        AppUtil.setWebViewState(webview, false, false);
                        clearWebCookies();
                        webview_v.clearAnimation();
                        webview_v.setVisibility(View.GONE);
                        paypal_v.setVisibility(View.GONE);
                        paypal_v.clearFocus();
                        stripe_v.setVisibility(View.GONE);
                        stripe_v.clearFocus();
                        productLayout.setVisibility(View.VISIBLE);
                    }

                    //读取页面内容并解析
                    readPageSource(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }


    /**
     * Asks the page for its full markup. evaluateJavascript hands the script's result back as a
     * JSON-encoded string literal, so Gson decodes it first: a quoted, escaped "<html>..." becomes
     * the raw markup. A null result arrives as the text null, which Gson turns into null, and that
     * case is skipped.
     */
    private void readPageSource(WebView view) {
        view.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'",
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        String htmlResult = value == null ? null : new Gson().fromJson(value, String.class);
                        if (htmlResult != null) {
                            parseHtmlResult(htmlResult);
                        }
                    }
                });
    }

    /*显示PayPal页面*/
    private void showPaypalForm() {
        // Opens the PayPal form only once a product is fully selected, hiding the product list.
        if (TextUtils.isEmpty(selectedProductId)
                || TextUtils.isEmpty(selectedProductName)
                || TextUtils.isEmpty(selectedProductType)
                || TextUtils.isEmpty(selectedProductSku)) {
            return;
        }
        if (productLayout.getVisibility() == View.VISIBLE) {
            productLayout.setVisibility(View.GONE);
        }
        if (paypal_v.getVisibility() == View.GONE) {
            paypal_v.setVisibility(View.VISIBLE);
        }
    }

    //renew弹层-用户提示
    private void showRenewFailDialog() {
        // Shown when renewal submission runs out of retries. Back or center closes it and leaves
        // the activity, and the payment record stays in PayRecordStore.
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_renew_fail);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode ==  KeyEvent.KEYCODE_BACK) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                        finish();
                        return true;
                    }
                }
                return false;
            }
        });

        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    //支付方式选择弹层
    private void showPaymentTypeDialog() {
        // Offers the payment methods for the chosen product. Picking one closes the dialog, stores
        // the choice in paymentType and opens the matching form. Outside touches do not close the
        // dialog.
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_renew_type);
        dialog.setCanceledOnTouchOutside(false);

        Button eccpay = dialog.findViewById(R.id.btn_renew_1);//刷卡按钮
        Button paypal = dialog.findViewById(R.id.btn_renew_2); //paypal页面按钮
        Button stripe = dialog.findViewById(R.id.btn_renew_3);

        Logger.logWarning("Eccpay 的 Key：" + eccpayStatus);
        // The card button appears only when the Eccpay status is exactly "1". A null status hides
        // it.
        if (!"1".equals(eccpayStatus)) { //判断禁用
            eccpay.setVisibility(View.GONE);
        } else {
            eccpay.setVisibility(View.VISIBLE);
        }

        Logger.logWarning("PayPal 的 Key：" + paypalStatus + ((" , " + PrefUtil.getString("paypal_ID"))));
        // The PayPal button is shown regardless of paypalStatus, and the Stripe button below is
        // always hidden. From this dialog, paymentType can therefore only become 0 or 1.
        paypal.setVisibility(View.VISIBLE);


        Logger.logWarning("Stripe 的 Key：" + stripeStatus + ((" , " + PrefUtil.getString("publishableKey"))));
        stripe.setVisibility(View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.btn_renew_1:
                        paymentType = 0;
                        showCreditForm();
                        break;
                    case R.id.btn_renew_2:
                        paymentType = 1;
                        showPaypalForm();
                        break;
                    case R.id.btn_renew_3:
                        paymentType = 2;
                        showStripeForm();
                        break;

                }

            }
        };
        eccpay.setOnClickListener(listener);
        paypal.setOnClickListener(listener);
        stripe.setOnClickListener(listener);

        if (!isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /*修改stripe页面的显示*/
    private void showStripeForm() {
        // Opens the Stripe form under the same selection guard as the other forms.
        if (TextUtils.isEmpty(selectedProductId)
                || TextUtils.isEmpty(selectedProductName)
                || TextUtils.isEmpty(selectedProductType)
                || TextUtils.isEmpty(selectedProductSku)) {
            return;
        }
        if (productLayout.getVisibility() == View.VISIBLE) {
            productLayout.setVisibility(View.GONE);
        }
        if (stripe_v.getVisibility() == View.GONE) {
            stripe_v.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Disables confirm and starts a three-minute countdown on the button label.
     * cancelConfirmCountdown runs first, dropping any earlier timer so the new one starts from the
     * full timeout. When the countdown ends, the button is clickable again with its plain label.
     */
    private void startConfirmCountdown() {
        setConfirmEnabled(false);
        cancelConfirmCountdown();

        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(confirmTimeoutMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label is the next string followed by whole seconds left: 179500 ms left
                    // shows (179).
                    confimButton.setText(getString(R.string.next) + "(" + millisUntilFinished / 1000 + ")");
                }

                @Override
                public void onFinish() {
                    setConfirmEnabled(true);
                    confimButton.setText(getString(R.string.next));
                }
            }.start();
        }
    }

    private void cancelConfirmCountdown() {
        // Calls onFinish directly to restore the label and clickability at once, then cancels the
        // timer so its own onFinish never fires later. Does nothing when no countdown is running.
        if (countDownTimer != null) {
            countDownTimer.onFinish();
            countDownTimer.cancel();
            countDownTimer = null;
            setConfirmEnabled(true);
            confimButton.setText(getString(R.string.next));
        }
    }

    public void clearWebCookies() {
        // Removes session and persistent cookies and clears cache and history for both WebViews,
        // so a later checkout starts without the previous session. createInstance must run before
        // CookieSyncManager.getInstance, which throws otherwise.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        webview.clearCache(true);
        webview.clearHistory();

        stripe_webview.clearCache(true);
        stripe_webview.clearHistory();

    }

    //pay callback
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CODE_RENEW comes back from the verification page started by requestCardRenew.
        // Its result code is ignored because the server is queried for the outcome. Every other
        // result goes to the payment SDK handler.
        if (requestCode == REQUEST_CODE_RENEW) {
            queryRenewResultByCode();
        } else {
            handlePaymentActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        Logger.logWarning("***************返回了*****************");

        // Back unwinds one panel at a time. The card form closes. A visible web container slides
        // out and returns early, since the animation's end handler restores the product list. A
        // form without its web container closes. With nothing open, the activity finishes. Every
        // branch that falls through shows the product list.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
        } else if (paypal_v.getVisibility() == View.VISIBLE) {
            if (webview_v.getVisibility() == View.VISIBLE) {
                AppUtil.setWebViewState(webview, false, false);
                clearWebCookies();

                webview_v.startAnimation(saleAnimation);
                return;
            } else {
                paypal_v.setVisibility(View.GONE);
                paypal_v.clearFocus();
            }
        } else if (stripe_v.getVisibility() == View.VISIBLE) {
            if (stripe_webview_v.getVisibility() == View.VISIBLE) {
                AppUtil.setWebViewState(stripe_webview, false, false);
                clearWebCookies();
                stripe_webview_v.startAnimation(saleAnimation);
                return;
            } else {
                stripe_v.setVisibility(View.GONE);
                stripe_v.clearFocus();
            }
        } else {
            finish();

            return;
        }

        productLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before anything touches them. Product loading starts first and runs
        // asynchronously, listeners and form fields are set up meanwhile, and the IP is prefetched
        // quietly so a later product pick can usually skip the waiting dialog.
        setContentView(R.layout.activity_renew_product);
        ButterKnife.bind(this);

        loadRenewProducts(getRenewToken());
        initListeners();
        initFormFields();

        fetchUserIp(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the payment SDK, closes any result dialog so its window does not outlive the
        // activity, disposes the last held subscription and destroys both WebViews.
        PaymentManager.getInstance().release(this);

        super.onDestroy();
        dismissResultDialog();

        if (disposable != null) {
            disposable.dispose();
        }


        if (webview != null) {
            webview.destroy();
        }
        if (stripe_webview != null) {
            stripe_webview.destroy();
        }

    }



    public final class WebSourceBridge {//JSWebview原生交互
        @JavascriptInterface
        public void showSource(final String htmlResult) {
            parseHtmlResult(htmlResult);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Moves focus with the D-pad across the currency spinner, product grid and card form. Up
        // goes: grid to spinner, confirm to email, email to fullname_add, holder name to month,
        // month or year to CSV, CSV to card number. Down: spinner to grid, card to CSV, CSV to
        // month, month or year to fullname_add, holder or last name to email. Unhandled keys,
        // including left and right, fall to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (renewGridView.hasFocus() && spinner.getVisibility() == View.VISIBLE) {
                    spinner.setFocusable(true);
                    spinner.requestFocus();
                    return true;
                }else                 if (confimButton.isFocused()) {
                    focusField(5);
                    return true;
                }else if (emailAddress.isFocused()) {
                    focusField(4);//firstname
                    return true;
                } else if (firstName.isFocused()) {
                    focusField(2);
                    return true;
                } else if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {
                    focusField(1);
                    return true;
                } else if (csvEdit.isFocused()) {
                    focusField(0);
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (spinner.isFocused() && renewGridView.getVisibility() == View.VISIBLE) {
                    renewGridView.getFocus();
                    return true;
                }else if (creditCardEditText.isFocused()) {
                    focusField(1);
                    return true;
                } else if (csvEdit.isFocused()) {
                    focusField(2);
                    return true;
                } else if (spinnerMonth.isFocused() || spinnerYear.isFocused()) {
                    focusField(4);
                    return true;
                } else if (firstName.isFocused() || lastname_add.isFocused()) {
                    focusField(5);
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {


            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //信用卡支付
    @OnClick(R.id.next_ok)
    public void onNextOkClick() {
        // Submits the card form. The button is disabled at once and re-enabled on every validation
        // failure; on the request path it stays disabled through the request and countdown.
        if (creditLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        setConfirmEnabled(false);
        String usr_first_name = fullname_add.getText().toString().trim();
        String usr_last_name = lastname_add.getText().toString().trim();
        String overseas_addr = address_add.getText().toString().trim();
        String overseas_city = city_ed.getText().toString().trim();
        String overseas_state = state_add.getText().toString().trim();
        String overseas_country = coutry_add.getText().toString().trim();
        String email = emailAddress.getText().toString().trim();
        String phone = phone_add.getText().toString().trim();
        String cardNumber = creditCardEditText.getCreditCardNumber();
        String csv = csvEdit.getText().toString();
        String cardHolderName = firstName.getText().toString();
        // Only the billing fields are required here; card number, CSV, holder name and phone are
        // not part of this check. The toast names the first empty one among card number, CSV,
        // holder name and email, or otherwise gives a general message.
        if (TextUtils.isEmpty(usr_first_name)
                || TextUtils.isEmpty(usr_last_name)
                || TextUtils.isEmpty(overseas_state)
                || TextUtils.isEmpty(overseas_country)
                || TextUtils.isEmpty(email)
                || TextUtils.isEmpty(overseas_addr)
                || TextUtils.isEmpty(overseas_city)) {
            setConfirmEnabled(true);
            String target = getString(R.string.complete_data_error);
            if (TextUtils.isEmpty(cardNumber)) {
                target = getString(R.string.card_number);
            } else if (TextUtils.isEmpty(csv)) {
                target = getString(R.string.card_csv);
            } else if (TextUtils.isEmpty(cardHolderName)) {
                target = getString(R.string.hold_name);
            } else if (TextUtils.isEmpty(email)) {
                target = getString(R.string.email);
            }

            Toast.makeText(RenewProductActivity.this, getString(R.string.need_enter) + " " + target, Toast.LENGTH_SHORT).show();
            return;
        }
        //检查-卡-有用数字-过期否-格式等，有问题弹出toast提示
        if (!isValidLuhnNumber(cardNumber)) {
            // Checks run in the order card number, expiry, email, each with its own toast.
            // isCardExpired must return true, meaning the expiry is after the current month.
            Toast.makeText(RenewProductActivity.this, getString(R.string.card_wrong), Toast.LENGTH_SHORT).show();
            setConfirmEnabled(true);
        } else if (!isCardExpired()) {
            Toast.makeText(RenewProductActivity.this, getString(R.string.card_expired), Toast.LENGTH_SHORT).show();
            setConfirmEnabled(true);
        } else if (!isValidEmail(email)) {
            Toast.makeText(RenewProductActivity.this, getString(R.string.email_wrong), Toast.LENGTH_SHORT).show();
            setConfirmEnabled(true);
        } else {

            // The waiting dialog appears before any request. paymentType 2 goes through a Stripe
            // token; every other value sends the card directly.
            showRenewResultDialog(0, null);
            if (paymentType == 2) {//创建token
                createStripeToken(usr_first_name, usr_last_name, overseas_city, overseas_state, overseas_country, email, cardNumber, csv);
            } else {//直接请求
                requestCardRenew(usr_first_name, usr_last_name, overseas_city, overseas_state, overseas_country, email, cardNumber, csv, phone, overseas_addr);
            }
        }
    }

    //填写完数据-paypal申请-开启webview
    @OnClick(R.id.paypal_next_ok)
    public void onPalpayNextOkClick() {
        // Starts the PayPal checkout after checking that both names and the email are filled. A
        // missing name takes precedence over a missing email in the toast.
        if (paypal_v.getVisibility() != View.VISIBLE) {
            return;
        }
        String usr_first_name = paypal_first_name.getText().toString().trim();
        String usr_last_name = paypal_last_name.getText().toString().trim();
        String email = paypal_email.getText().toString().trim();
        String target = getString(R.string.complete_data_error);
        if (TextUtils.isEmpty(usr_first_name)
                || TextUtils.isEmpty(usr_last_name)
                || TextUtils.isEmpty(email)) {
            if (TextUtils.isEmpty(usr_first_name) || TextUtils.isEmpty(usr_last_name)) {
                target = getString(R.string.hold_name);
            } else if (TextUtils.isEmpty(email)) {
                target = getString(R.string.email);
            }

            Toast.makeText(RenewProductActivity.this, getString(R.string.need_enter) + " " + target, Toast.LENGTH_SHORT).show();
            return;
        }
        requestPaypalPayment(usr_first_name, usr_last_name, email);
    }

    //PayPal页面返回产品列表
    @OnClick(R.id.paypal_previos_st)
    public void onPaypalPreviosClick() {
        // Returns from the PayPal form to the product list, acting only while the form is visible.
        if (paypal_v.getVisibility() == View.VISIBLE) {
            paypal_v.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    //信用卡页面返回产品列表
    @OnClick(R.id.previos_st)
    public void onPreviosClick() {
        // Returns from the card form to the product list, acting only while the form is visible.
        if (creditLayout.getVisibility() == View.VISIBLE) {
            creditLayout.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.stripe_next_ok)
    public void onStripeNextOkClick() {
        // Applies the same name and email checks as the PayPal form, then starts the Stripe web
        // checkout.
        if (stripe_v.getVisibility() != View.VISIBLE) {
            return;
        }
        String usr_first_name = stripe_first_name.getText().toString().trim();
        String usr_last_name = stripe_last_name.getText().toString().trim();
        String email = stripe_email.getText().toString().trim();
        String target = getString(R.string.complete_data_error);
        if (TextUtils.isEmpty(usr_first_name)
                || TextUtils.isEmpty(usr_last_name)
                || TextUtils.isEmpty(email)) {
            if (TextUtils.isEmpty(usr_first_name) || TextUtils.isEmpty(usr_last_name)) {
                target = getString(R.string.hold_name);
            } else if (TextUtils.isEmpty(email)) {
                target = getString(R.string.email);
            }

            Toast.makeText(RenewProductActivity.this, getString(R.string.need_enter) + " " + target, Toast.LENGTH_SHORT).show();
            return;
        }
        requestStripePayment(usr_first_name, usr_last_name, email);
    }

    @OnClick //Stripe页面返回产品列表
    public void onStripePreviosClick() {
        if (stripe_v.getVisibility() == View.VISIBLE) {
            stripe_v.setVisibility(View.GONE);
            productLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spinner adapter over a product's price_by_currency list that shows each entry's currency
     * code. BaseAdapter builds dropdown rows through getView too, so the open list and the closed
     * spinner look the same.
     */
    public class CurrencyAdapter extends BaseAdapter {

        Context context;

        int layoutRes;

        List<Currency> objects;

        public CurrencyAdapter(Context context, final int textViewResourceId, final List<Currency> objects) {
            this.context = context;
            this.layoutRes = textViewResourceId;
            this.objects = objects;
        }


        @Override

        public int getCount() {
            return objects.size();
        }

        @Override

        public Object getItem(int position) {
            return objects.get(position);
        }

        @Override

        public long getItemId(int position) {
            return position;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;

            // A new row inflates layoutRes and returns its tv_item TextView rather than the
            // inflated root. A recycled convertView is therefore that TextView, and the cast in
            // the else branch matches.
            if (convertView == null)
                textView = (TextView) LayoutInflater.from(context).inflate(layoutRes, parent, false).findViewById(R.id.tv_item);
            else
                textView = (TextView) convertView;

            textView.setText(objects.get(position).currency);
            return textView;

        }

    }


}
