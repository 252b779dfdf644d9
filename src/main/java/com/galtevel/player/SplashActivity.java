/*
 * Plays a splash video while a startup chain runs, then opens the login, main or channel request
 * screen. onCreate starts a version check and an access check together. The access check looks up
 * an IPEntry for the stored activation code, trying up to three endpoints. It stores the entry's
 * fields in preferences, may block by country, then authenticates with a primary and then a backup
 * call; an expired account gets a new code and logs in again. Every screen change goes through
 * runAfterSplash, which waits until five seconds after the video is prepared, and is dropped while
 * the update offer is open. onDestroy disposes the subscriptions and cancels pending navigation.
 */
package com.galtevel.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.model.Authentification;
import com.galtevel.player.model.IPEntry;
import com.galtevel.player.model.NewCodeEntry;
import com.galtevel.player.model.VersionInfo;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.AppUtil;
import com.galtevel.player.util.DatabaseManager;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.NetworkUtil;
import com.galtevel.player.util.PrefUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.splash)
    VideoView splash;
    /**
     * Holds the navigation Runnables that runAfterSplash delays; onDestroy cancels it so no screen
     * starts after this activity is gone.
     */
    DelayedRunner scheduler = new DelayedRunner();
    /**
     * Stays 0 until the video is prepared, so before that runAfterSplash sees a huge elapsed time
     * and runs its Runnable at once.
     */
    private long startTime;
    /**
     * Reassigned by each step of the access and login chain, so onDestroy disposes only the most
     * recent of those subscriptions.
     */
    private Disposable disposable;
    private Disposable versionCheck;
    /**
     * The goTo methods read this when their Runnable fires, not when they are called, so
     * navigation asked for while the offer is open is dropped; cancel and a failed download clear
     * it and call login() again to restart the chain.
     */
    private boolean updateDialogShown = false;
    /**
     * Last percentage drawn; set to -1 for each download so the first nonzero percentage is always
     * drawn.
     */
    private int progress;

    /**
     * 安装更新
     * 没有安装权限时先打开权限设置，有权限则下载更新
     */
    private void installUpdate(Dialog updateDialog, String version, String url) {
        // 检测是否有权限
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, installing an APK needs this per-app permission; without it only the
            // settings page opens and the offer stays visible, so the user can grant it and press
            // confirm again.
            boolean canInstall = getApplicationContext().getPackageManager().canRequestPackageInstalls();
            if (!canInstall)
                openUnknownSourcesSettings(getApplicationContext());
            else {
                // updateDialogShown stays true here, so navigation from the still-running access
                // chain stays blocked during the download.
                this.downloadUpdate(version, url);
                updateDialog.dismiss();
            }
        } else {
            this.downloadUpdate(version, url);
            updateDialog.dismiss();
        }
    }

    /**
     * 打开未知来源安装权限设置
     */
    private void openUnknownSourcesSettings(Context context) {
        // Opens the unknown-sources page for this package; NEW_TASK is added because the Intent is
        // started with that flag as well as from this activity.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + this.getApplicationContext().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 应用此ip地址
     */
    private void applyIpEntry(IPEntry ipEntry) {
        // A null entry ends the chain here: neither login nor any screen change follows.
        if (ipEntry == null)
            return;
        // Each preference is overwritten only by a non-empty value, so an empty field from the
        // server keeps the value stored earlier.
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

        // This runs before checkCountry and login, so any endpoint change it makes applies to the
        // authentication calls that follow.
        if (!TextUtils.isEmpty(ipEntry.type)) {
            ApiManager.configureEndpoints(ipEntry);
        }
        // Without a country code the country check is skipped and login runs directly.
        if (!TextUtils.isEmpty(ipEntry.countryCode)) {
            PrefUtil.putString("countryCode", ipEntry.countryCode);
            checkCountry(ipEntry.countryCode, ipEntry);
        } else {
            login();
        }
    }

    /**
     * 执行开始屏之后操作(距开始播放不足5s时延迟到满5s)
     */
    private void runAfterSplash(Runnable runnable) {
        // Example: prepared at 1000 ms and called at 3200 ms gives 2200 ms elapsed, so the
        // Runnable is posted with a delay of 5000 - 3200 + 1000 = 2800 ms and fires at 6000 ms.
        if (System.currentTimeMillis() - startTime < 5000) {
            scheduler.postDelayed(runnable, 5000 - System.currentTimeMillis() + startTime);
        } else {
            runnable.run();
        }
    }

    /**
     * 账户过期时获取新的激活码
     * @param code 代码
     */
    private void activateCode(final String code) {
        // Status 1 stores the new code, sets the hasNewCodeMessage preference to "0" and runs
        // login() again with the new code; any other status or an error goes to the login screen.
        disposable = ApiManager.fetchNewCode(code)
                .subscribe(new Consumer<NewCodeEntry>() {
                    @Override
                    public void accept(NewCodeEntry newCodeEntry) throws Exception {
                        if (newCodeEntry.status == 1) {
                            PrefUtil.putString("active_code", newCodeEntry.new_code);
                            PrefUtil.putString(PromptStrings.hasNewCodeMessage, "0");
                            login();
                        } else {
                            goToLogin();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        goToLogin();
                    }
                });
    }

    private void checkCountry(String countryCode, IPEntry ipEntry) {
        // If the country is in the Disallow list, no navigation follows; the dialog's only button
        // finishes the activity and ends the process.
        if (!ipEntry.Disallow.contains(ipEntry.countryCode)) {
            login();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.not_support));
            builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and saves the file to AppUtil.getApkPath(this,
     * version), the same path onSuccess reads back.
     */
    private void downloadUpdate(final String version, String updateUrl) {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);
        ProgressBar pb = (ProgressBar) dialog.findViewById(R.id.pb);
        pb.setMax(100);
        progress = -1;

        ApiManager.downloadFile(updateUrl, AppUtil.getApkPath(this, version), new ApiManager.DownloadListener() {
            @Override
            public void onProgress(long read, long total) {
                // Integer percentage, for example 512 of 2048 bytes gives 25; the bar is redrawn
                // only when the value is above 0 and has changed.
                int cur = (int) (read * 100 / total);
                if (cur > 0 && cur != progress) {
                    progress = cur;
                    pb.setProgress(progress);
                }
            }

            @Override
            public void onSuccess() {
                // updateDialogShown stays true on success, so the splash never navigates and the
                // installer takes over.
                dialog.dismiss();
                File file = new File(AppUtil.getApkPath(SplashActivity.this, version));
                AppUtil.installApk(file, SplashActivity.this);
            }

            @Override
            public void onError(Exception e) {
                // As the offer's cancel button: the start goes on without the update.
                dialog.dismiss();
                // The flag has to be cleared before login(), otherwise the navigation that login
                // schedules would be dropped.
                updateDialogShown = false;
                login();
            }
        });
        dialog.show();
    }


    /**
     * 显示更新对话框
     * @param releaseNote 更新说明
     * @param version 版本
     * @param url 地址
     */
    private void showUpdateDialog(String releaseNote, final String version, final String url) {
        // Confirm hands off to installUpdate with this dialog so it can be dismissed there once
        // the download starts.
        final Dialog updateDialog = new Dialog(this, R.style.DialogTheme);
        updateDialog.setContentView(R.layout.common_dialog);
        TextView tv_content = (TextView) updateDialog.findViewById(R.id.tv_content);
        View btn_confirm = updateDialog.findViewById(R.id.btn_confirm);
        View btn_cancel = updateDialog.findViewById(R.id.btn_cancel);

        tv_content.setText(releaseNote);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installUpdate(updateDialog, version, url);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before login() so the screen change it schedules is not
                // dropped; login() is needed because navigation asked for while the offer was open
                // was discarded.
                updateDialog.dismiss();
                updateDialogShown = false;
                login();
            }
        });
        updateDialog.show();
    }

    /**
     * 使用备用认证接口检测认证
     * @param code 代码
     */
    private void checkAuthentication(final String code) {
        // Same decision as login() but through the backup authentication call; an error here goes
        // to the channel request screen rather than back to login.
        disposable = ApiManager.authenticateBackup(DatabaseManager.createUserInfo(code))
                .subscribe(new Consumer<Authentification>() {
                    @Override
                    public void accept(Authentification authentification) {
                        // Only the first element of the list is read: "001" stores its msg and
                        // checks data freshness, "000" with "Expired account" fetches a new code,
                        // anything else goes to the login screen.
                        String status = authentification.authentification.get(0).status;
                        if ("001".equals(status)) {
                            PrefUtil.putString("active_msg", authentification.authentification.get(0).msg);
                            checkDataFreshness();
                        } else if (authentification.authentification.get(0).status.equals("000")
                                && authentification.authentification.get(0).msg.equals("Expired account")) {
                            activateCode(code);
                        } else {
                            goToLogin();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        goToRequestChannel();
                    }
                });
    }

    /**
     * 获取重试后的信息
     */
    private void fetchEntryWithRetry(final String code) {
        // Second of three lookups (initAccess, this, fetchEntryFallback); the endpoint is switched
        // before the request so the repeated lookup goes to the other host.
        ApiManager.setAuthCheckEndpoint();
        disposable = ApiManager.lookupIpEntry(code)
                .subscribe(new Consumer<IPEntry>() {
                    @Override
                    public void accept(IPEntry ipEntry) throws Exception {
                        applyIpEntry(ipEntry);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.logWarning("检查code出错尝试切换域名检查：" + throwable);
                        fetchEntryFallback(code);
                    }
                });
    }

    /**
     * 初始化访问
     */
    private void initAccess() {
        if (NetworkUtil.isNetworkAvailable()) {
            final String code;
            // Uses the stored activation code, or the fixed default when none is stored, for the
            // IP entry lookup.
            if (!TextUtils.isEmpty(PrefUtil.getString("active_code"))) {
                code = PrefUtil.getString("active_code");
            } else {
                code = "2345";
            }
            disposable = ApiManager.lookupIpEntry(code)
                    .subscribe(new Consumer<IPEntry>() {
                        @Override
                        public void accept(IPEntry ipEntry) throws Exception {
                            // A null entry here is ignored, which ends the chain with no screen
                            // change.
                            if (ipEntry != null) {
                                applyIpEntry(ipEntry);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.logWarning("检查code出错尝试切换域名检查：" + throwable);
                            fetchEntryWithRetry(code);
                        }
                    });
        } else {
            // Without a network no request is made and the only way out is EXIT, which ends the
            // process.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.check_network));
            builder.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
    }

    /**
     * 使用备用域名获取条目
     */
    private void fetchEntryFallback(final String code) {
        // Last endpoint: if this lookup also fails, login() still runs with whatever endpoints and
        // preferences are current.
        ApiManager.setAuthApiEndpoint();
        disposable = ApiManager.lookupIpEntry(code)
                .subscribe(new Consumer<IPEntry>() {
                    @Override
                    public void accept(IPEntry ipEntry) throws Exception {
                        applyIpEntry(ipEntry);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.logWarning("没有备用的域名了,可能是网络问题：" + throwable);
                        login();
                    }
                });
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        Logger.logFormatted("check version");
        // Kept in its own field so the access chain, which reassigns disposable, cannot replace
        // it; onDestroy disposes both.
        versionCheck = ApiManager.fetchVersionInfo()
                .subscribe(new Consumer<VersionInfo>() {
                    @Override
                    public void accept(VersionInfo versionInfo) {
                        int currentVersionCode = AppUtil.getVersionCode(SplashActivity.this);
                        // Only a strictly higher server version code sets the flag and shows the
                        // offer, which then blocks navigation from the access chain.
                        if (currentVersionCode < versionInfo.versionCode) {
                            Logger.logFormatted("show update dialog");
                            updateDialogShown = true;
                            showUpdateDialog(versionInfo.releaseNote, versionInfo.versionName, versionInfo.url);
                        } else {
                            updateDialogShown = false;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed check leaves navigation unblocked, so startup goes on without
                        // an update.
                        updateDialogShown = false;
                        Logger.logException(throwable, "");
                    }
                });
    }

    /**
     * 频道数据今天已下载过则进入主页，否则重新获取
     */
    private void checkDataFreshness() {
        // The last channel download is stored as a yyyy-MM-dd string; the main screen opens only
        // if it equals today's date in the same format and the database already has data,
        // otherwise channels are requested again.
        String sp_update = PrefUtil.getStringOrDefault("update all channel data", "");
        Calendar c = Calendar.getInstance(Locale.getDefault());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = formatter.format(c.getTime());

        Logger.logWarning(sp_update + " =上次下载数据的时间= " + date);
        if (!TextUtils.isEmpty(sp_update)
                && date.equals(sp_update)
                && DatabaseManager.hasData()) {
            goToMain();
        } else {
            goToRequestChannel();
        }
    }

    /**
     * 登录
     */
    private void login() {
        // An empty code goes straight to the login screen; an error from the primary call falls
        // back to checkAuthentication with the same code.
        final String code = PrefUtil.getString("active_code");
        if (!TextUtils.isEmpty(code)) {
            disposable = ApiManager.authenticate(DatabaseManager.createUserInfo(code))
                    .subscribe(new Consumer<Authentification>() {
                        @Override
                        public void accept(Authentification authentification) {
                            String status = authentification.authentification.get(0).status;
                            if ("001".equals(status)) {
                                PrefUtil.putString("active_msg", authentification.authentification.get(0).msg);
                                checkDataFreshness();
                            } else if (authentification.authentification.get(0).status.equals("000")
                                    && authentification.authentification.get(0).msg.equals("Expired account")) {
                                activateCode(code);
                            } else {
                                goToLogin();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            Logger.logMessage("AuthUrl2", "测试");
                            // 主认证失败时尝试备用认证
                            checkAuthentication(code);
                        }
                    });
        } else {
            goToLogin();
        }
    }

    /**
     * 跳转到登录
     */
    public void goToLogin() {
        // finish() after startActivity removes the splash from the back stack, so back does not
        // return to it.
        runAfterSplash(new Runnable() {
            @Override
            public void run() {
                if (!updateDialogShown) {
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public void goToMain() {
        runAfterSplash(new Runnable() {
            @Override
            public void run() {
                if (!updateDialogShown) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    public void goToRequestChannel() {
        runAfterSplash(new Runnable() {
            @Override
            public void run() {
                if (!updateDialogShown) {
                    Intent intent = new Intent(SplashActivity.this, RequestNewChannelActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        ButterKnife.bind(this);
        // The video is a raw resource of this package addressed by its numeric id; playback starts
        // before the listeners are set.
        splash.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131820546"));
        splash.start();
        splash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });
        splash.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // runAfterSplash measures its five seconds from this moment, not from onCreate.
                startTime = System.currentTimeMillis();
            }
        });
        // Both checks start at once; only updateDialogShown links them, by blocking navigation
        // while the offer is open.
        checkVersion();
        initAccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest access-chain subscription is still held, so only it can be disposed
        // here.
        if (disposable != null) {
            disposable.dispose();
        }
        if (versionCheck != null) {
            versionCheck.dispose();
        }
        scheduler.cancel();
    }
}
