/*
 * Login screen that checks a numeric code and, once it is accepted, stores it and opens
 * RequestNewChannelActivity. login() needs the statement checkbox ticked, then queryIpEntry looks
 * up the code's entry; each failed lookup retries through queryIpEntryWithDomainSwitch and then
 * queryIpEntryWithoutBackup, which first switch ApiManager's endpoint. An entry of type "001" has
 * its fields saved to preferences and the endpoints configured before authenticateCode runs, which
 * falls back to authenticateWithBackup on error. An expired account makes fetchNewCode put a new
 * code in the field and call login() again. Each request replaces pendingRequest, which onStop
 * disposes.
 */
package com.galtevel.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.LayoutUtils;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.PrefUtil;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.IPEntry;
import com.galtevel.player.model.NewCodeEntry;

import androidx.core.view.ViewCompat;

import java.util.Locale;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class LoginActivity extends BaseActivity {
    /**
     * Holds only the latest request of the login chain; each step overwrites it, and onStop passes
     * it to dispose().
     */
    private Disposable pendingRequest;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.edit_code)
    EditText etCode;
    @BindView(R.id.pb_free)
    ProgressBar freePb;
    /**
     * Its visibility doubles as the busy flag: while it is VISIBLE, onKeyDown consumes every key.
     */
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.statement_check)
    AppCompatCheckBox statementCheck;
    @BindView(R.id.statement)
    TextView statementTV;

    /**
     * finish() removes the login screen from the back stack, so Back on the next screen does not
     * return here.
     */
    private void goToRequestChannel() {
        startActivity(new Intent(this, RequestNewChannelActivity.class));
        finish();
    }

    /**
     * Sends user info built from the code to the endpoint that configureEndpoints set just before.
     * Only the first element of the response list is read: status "001" saves the code and its
     * message, status "000" with "Expired account" fetches a replacement code, and anything else
     * shows the code error. A request error retries once through authenticateWithBackup.
     */
    private void authenticateCode(IPEntry ipEntry, String code) {
        pendingRequest = ApiManager.authenticate(DatabaseManager.createUserInfo(code)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) {
                Logger.logFormatted("Authentification", authentification.toString());
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginActivity.this.saveActiveCode(code, authentification.authentification.get(0).msg);
                } else if (authentification.authentification.get(0).status.equals("000") && authentification.authentification.get(0).msg.equals("Expired account")) {
                    LoginActivity.this.fetchNewCode(code);
                } else {
                    LoginActivity loginActivity = LoginActivity.this;
                    loginActivity.showError(loginActivity.getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger.logException(th, "请求失败，再次请求。");
                LoginActivity.this.authenticateWithBackup(code);
            }
        });
    }

    /**
     * First of three lookup attempts, each on a different endpoint. A null entry ends the chain
     * without any message, and the indicator stays visible.
     */
    private void queryIpEntry(final String code) {
        showLoading();
        Logger.logWarning("检查code类型：" + code);
        pendingRequest = ApiManager.lookupIpEntry(code).subscribe(new Consumer<IPEntry>() {
            @Override
            public void accept(IPEntry ipEntry) throws Exception {
                if (ipEntry != null) {
                    Logger.logWarning("ipEntry" + ipEntry.toString());
                    // Only type "001" continues; any other type shows the contact-your-agent
                    // message and stops.
                    if (ipEntry.type.equals("001")) {
                        LoginActivity.this.saveEntryAndContinue(ipEntry, code);
                    } else {
                        LoginActivity.this.showError("Please check your Input Code,Contact Your Agent!");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {
                Logger.logWarning("检查code类型出错了：" + th);
                Logger.logWarning("检查code出错尝试切换域名检查：" + th);
                // Errors never reach the user here; they pass on to the second attempt.
                LoginActivity.this.queryIpEntryWithDomainSwitch(code);
            }
        });
    }

    /**
     * 保存激活码
     */
    private void saveActiveCode(String passed, String msg) {
        // The code saved under "active_code" is read back by onCreate to prefill the field on the
        // next launch.
        Logger.logError("qhd expire msg:" + msg);
        hideLoading();
        PrefUtil.putString("active_code", passed);
        PrefUtil.putString("active_msg", msg);
        goToRequestChannel();
    }

    /**
     * 隐藏加载指示
     */
    private void hideLoading() {
        // Removing the padding undoes the 50dp inset from showLoading; the check keeps this a
        // no-op when the indicator is already hidden.
        if (this.pb.getVisibility() == View.VISIBLE) {
            this.pb.setVisibility(View.GONE);
            this.btnLogin.setPadding(0, 0, 0, 0);
        }
        if (this.freePb.getVisibility() == View.VISIBLE) {
            this.freePb.setVisibility(View.GONE);
        }
    }

    /**
     * 根据IP地址信息保存账号信息
     *
     * @param ipEntry IP地址信息
     * @param code    当前的code
     */
    private void saveEntryAndContinue(IPEntry ipEntry, String code) {
        // Null or empty fields are skipped, so values stored by an earlier login stay in
        // preferences rather than being cleared.
        if (ipEntry != null) {
            if (!TextUtils.isEmpty(ipEntry.countryCode)) {
                PrefUtil.putString("countryCode", ipEntry.countryCode);
            }
            if (!TextUtils.isEmpty(ipEntry.countryName)) {
                PrefUtil.putString("countryName", ipEntry.countryName);
            }
            if (!TextUtils.isEmpty(ipEntry.city)) {
                PrefUtil.putString("countryCity", ipEntry.city);
            }
            if (!TextUtils.isEmpty(ipEntry.postcode)) {
                PrefUtil.putString("countryPostcode", ipEntry.postcode);
            }
            if (!TextUtils.isEmpty(ipEntry.stats)) {
                PrefUtil.putString("countryStats", ipEntry.stats);
            }
            if (!TextUtils.isEmpty(ipEntry.id)) {
                PrefUtil.putString("paypal_ID", ipEntry.id);
            }
            if (!TextUtils.isEmpty(ipEntry.key)) {
                PrefUtil.putString("paypal_key", ipEntry.key);
            }
            if (!TextUtils.isEmpty(ipEntry.RenewUrl)) {
                PrefUtil.putString("RenewUrl", ipEntry.RenewUrl);
            }
            if (!TextUtils.isEmpty(ipEntry.PayUrl)) {
                PrefUtil.putString("PayUrl", ipEntry.PayUrl);
            }
            if (!TextUtils.isEmpty(ipEntry.AuthUrl)) {
                PrefUtil.putString("AuthUrl", ipEntry.AuthUrl);
            }
            if (!TextUtils.isEmpty(ipEntry.AuthUrl2)) {
                PrefUtil.putString("AuthUrl2", ipEntry.AuthUrl2);
            }
            if (!TextUtils.isEmpty(ipEntry.LivechannelUrl)) {
                PrefUtil.putString("LivechannelUrl", ipEntry.LivechannelUrl);
            }
            if (!TextUtils.isEmpty(ipEntry.VodChannelUrl)) {
                PrefUtil.putString("VodChannelUrl", ipEntry.VodChannelUrl);
            }
            if (!TextUtils.isEmpty(ipEntry.UpdateUrl)) {
                PrefUtil.putString("UpdateUrl", ipEntry.UpdateUrl);
            }
            // The return skips hideLoading, keeping the indicator up while authentication runs. A
            // null entry or an empty type hides it and ends the chain without a message.
            if (!TextUtils.isEmpty(ipEntry.type)) {
                ApiManager.configureEndpoints(ipEntry);
                authenticateCode(ipEntry, code);
                return;
            }
        }
        hideLoading();
    }

    /**
     * Fetches a new code after the current one has expired.
     *
     * @param oldCode the expired active code to renew
     */
    private void fetchNewCode(String oldCode) {
        // Status 1 puts the new code in the field and calls login(), which repeats the checkbox
        // check, the digit check and the whole lookup chain with it. Any other status, or a
        // request error, shows the code error.
        pendingRequest = ApiManager.fetchNewCode(oldCode).subscribe(new Consumer<NewCodeEntry>() {
            @Override
            public void accept(NewCodeEntry newCodeEntry) throws Exception {
                if (newCodeEntry.status == 1) {
                    etCode.setText(newCodeEntry.new_code);
                    login();
                } else {
                    LoginActivity loginActivity = LoginActivity.this;
                    loginActivity.showError(loginActivity.getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {
                LoginActivity loginActivity = LoginActivity.this;
                loginActivity.showError(loginActivity.getString(R.string.code_error));
            }
        });
    }

    /**
     * 初始化阅读同意情况
     */
    private void setupStatement() {
        // The checkbox state is stored as 1 or 0 under PromptStrings.statementCheckBoxLabel, the
        // same key login() checks before doing anything.
        this.statementTV.setText(getString(R.string.state_all, new Object[]{getString(R.string.app_name)}));
        // The stored state is applied before the listener is attached, so this setChecked call
        // does not write the preference back.
        if (PrefUtil.getInt(PromptStrings.statementCheckBoxLabel, 0) == 1) {
            this.statementCheck.setChecked(true);
        } else {
            this.statementCheck.setChecked(false);
        }
        this.statementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                PrefUtil.putInt(PromptStrings.statementCheckBoxLabel, checked ? 1 : 0);
            }
        });

        // Highlights the checkbox while it has focus.
        this.statementCheck.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    statementCheck.setBackgroundResource(R.drawable.btn_bg_selected_box);
                } else {
                    // Clearing to null removes any background, not just the highlight set on
                    // focus.
                    ViewCompat.setBackground(statementCheck, null);
                }
            }
        });
    }

    /**
     * Shows an error to the user.
     *
     * @param message the text to show, or null or empty to use a default message
     */
    private void showError(String message) {
        hideLoading();
        // Callers passing an empty string, or a string resource that resolves to empty, still get
        // a visible message.
        if (TextUtils.isEmpty(message)) {
            message = "Login failed";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loading indicator.
     */
    private void showLoading() {
        // The 50dp padding goes on the start side: right in RTL layouts, left otherwise;
        // hideLoading resets all padding to zero.
        this.pb.setVisibility(View.VISIBLE);
        if (LayoutUtils.isRtl(getApplicationContext())) {
            this.btnLogin.setPadding(0, 0, ScreenUtil.dpToPx(50.0F), 0);
        } else {
            this.btnLogin.setPadding(ScreenUtil.dpToPx(50.0F), 0, 0, 0);
        }
    }

    /**
     * Scans from the last character to the first and returns false at the first non-digit: "12a"
     * fails at index 2, "123" reaches i = -1 and returns true. An empty string returns true at
     * once, so callers must check emptiness first. Character.isDigit also accepts non-ASCII
     * Unicode digits.
     */
    public static boolean isNumeric(String code) {
        int i = code.length();
        do {
            i--;
            if (i < 0) {
                return true;
            }
        } while (Character.isDigit(code.charAt(i)));
        return false;
    }

    /**
     * Same status handling as authenticateCode against the backup endpoint; a request error here
     * ends the chain with the network message instead of retrying.
     */
    private void authenticateWithBackup(final String code) {
        pendingRequest = ApiManager.authenticateBackup(DatabaseManager.createUserInfo(code)).subscribe(new Consumer<Authentification>() {
            @Override
            public void accept(Authentification authentification) {
                if ("001".equals(authentification.authentification.get(0).status)) {
                    LoginActivity.this.saveActiveCode(code, authentification.authentification.get(0).msg);
                } else if (authentification.authentification.get(0).status.equals("000") && authentification.authentification.get(0).msg.equals("Expired account")) {
                    LoginActivity.this.fetchNewCode(code);
                } else {
                    LoginActivity loginActivity = LoginActivity.this;
                    loginActivity.showError(loginActivity.getString(R.string.code_error));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                Logger.logException(th, "");
                LoginActivity loginActivity = LoginActivity.this;
                loginActivity.showError(loginActivity.getString(R.string.check_network));
            }
        });
    }

    /**
     * Second attempt: switches ApiManager to the auth-check endpoint, then handles the result
     * exactly as queryIpEntry does; another error moves to the final attempt.
     */
    private void queryIpEntryWithDomainSwitch(final String code) {
        ApiManager.setAuthCheckEndpoint();
        pendingRequest = ApiManager.lookupIpEntry(code).subscribe(new Consumer<IPEntry>() {
            @Override
            public void accept(IPEntry ipEntry) throws Exception {
                if (ipEntry != null) {
                    Logger.logWarning("ipEntry" + ipEntry.toString());
                    if (ipEntry.type.equals("001")) {
                        LoginActivity.this.saveEntryAndContinue(ipEntry, code);
                    } else {
                        LoginActivity.this.showError("Please check your Input Code,Contact Your Agent!");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {
                Logger.logWarning("检查code出错尝试切换域名检查：" + th);
                LoginActivity.this.queryIpEntryWithoutBackup(code);
            }
        });
    }

    /**
     * Last attempt, on the auth API endpoint; its error handler ends the chain with the network
     * message.
     */
    private void queryIpEntryWithoutBackup(final String code) {
        ApiManager.setAuthApiEndpoint();
        pendingRequest = ApiManager.lookupIpEntry(code).subscribe(new Consumer<IPEntry>() {
            @Override
            public void accept(IPEntry ipEntry) throws Exception {
                if (ipEntry != null) {
                    Logger.logWarning("ipEntry" + ipEntry.toString());
                    if (ipEntry.type.equals("001")) {
                        LoginActivity.this.saveEntryAndContinue(ipEntry, code);
                    } else {
                        LoginActivity.this.showError("Please check your Input Code,Contact Your Agent!");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) throws Exception {
                Logger.logWarning("没有备用的域名了,可能是网络问题：" + th);
                LoginActivity.this.hideLoading();
                LoginActivity loginActivity = LoginActivity.this;
                loginActivity.showError(loginActivity.getString(R.string.check_network));
            }
        });
    }

    /**
     * Called by the button and by fetchNewCode after a renewal. Empty input returns silently.
     */
    @OnClick(R.id.btn_login)
    public void login() {
        if (PrefUtil.getInt(PromptStrings.statementCheckBoxLabel, 0) != 1) {
            Toast.makeText(this, R.string.statent_alter, Toast.LENGTH_SHORT).show();
            return;
        }
        // Locale.US keeps case mapping independent of the device language; since only digits pass
        // isNumeric, lowercasing does not change which codes are accepted.
        String code = this.etCode.getText().toString().toLowerCase(Locale.US);
        if (!TextUtils.isEmpty(code)) {
            if (!isNumeric(code)) {
                showError("Please enter numbers!");
            } else {
                showLoading();
                queryIpEntry(code);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Prefills the last accepted code; reset() stores an empty string so this check leaves the
        // field blank.
        String active_code = PrefUtil.getString("active_code");
        if (!TextUtils.isEmpty(active_code)) {
            this.etCode.setText(active_code);
        }
        setupStatement();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returning true consumes every key, Back included, so the screen cannot be left by keys
        // while a request is in flight.
        if (this.pb.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingRequest != null) {
            // Only the most recent request is passed to dispose(); earlier ones were replaced in
            // pendingRequest. The cancelled request can't hide the progress any more.
            pendingRequest.dispose();
            hideLoading();
        }
    }

    @OnClick(R.id.btn_reset)
    public void reset() {
        // Clears both the field and the stored code, so the next onCreate does not prefill it.
        this.etCode.setText("");
        PrefUtil.putString("active_code", "");
    }
}
