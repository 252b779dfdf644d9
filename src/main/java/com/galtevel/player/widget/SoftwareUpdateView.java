/*
 * Shows the result of a version check and, when the server reports a higher version code, lets the
 * user download and install the new APK. showVersionInfo swaps the checking layout for the result
 * layout and passes the fields to showVersion, which compares version codes and wires up the
 * download button. A tap goes through installOrDownload, which on Android O and later first
 * requires permission to install packages, and then through showDownloadDialog, which streams the
 * file while updating a progress bar through the shared lastProgress field. A finished download is
 * installed only if its signing certificates match those of the running app; otherwise the file is
 * deleted.
 */
package com.galtevel.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.model.VersionInfo;
import com.galtevel.player.network.ApiManager;
import com.galtevel.player.util.AppUtil;
import com.github.mmin18.widget.FlexLayout;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class SoftwareUpdateView extends FrameLayout {
    @BindView(R.id.tv_new)
    TextView tvNew;
    @BindView(R.id.tv_version_name)
    TextView tvVersionName;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.tv_release_note)
    TextView tvReleaseNote;
    @BindView(R.id.fl_root)
    FlexLayout flRoot;
    @BindView(R.id.ll_check)
    LinearLayout llCheck;
    @BindView(R.id.btn_download)
    Button btnDownload;
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;

    public SoftwareUpdateView(Context context) {
        this(context, null);
    }

    public SoftwareUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoftwareUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Opens the system screen where the user can let this app install packages from unknown
     * sources.
     */
    private void openUnknownSourcesSettings(Context context) {
        Intent intentForUnknownApp = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + getContext().getPackageName()));
        // The view's context need not be an Activity, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intentForUnknownApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intentForUnknownApp);
    }

    /**
     * On API 26 and later, if the app may not request installs yet, the user is sent to settings
     * and no download starts, so they must tap the button again after granting the permission.
     */
    private void installOrDownload(String versionName, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getContext().getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                openUnknownSourcesSettings(getContext());
                return;
            }
        }
        showDownloadDialog(url, versionName);
    }

    /**
     * The dialog cannot be cancelled, so it stays until the download succeeds or fails. The APK is
     * written to AppUtil.getApkPath for this versionName, and onSuccess rebuilds the same path to
     * read it back.
     */
    private void showDownloadDialog(String url, String versionName) {
        Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.pb);
        progressBar.setMax(100);
        // Reset per download so that the first nonzero percentage is drawn even if an earlier
        // download stopped at the same value.
        lastProgress = -1;
        ApiManager.downloadFile(url, AppUtil.getApkPath(getContext(), versionName),
                new ApiManager.DownloadListener() {

                    @Override
                    public void onProgress(long progress, long total) {
                        // The percentage is computed in long before narrowing to int, so large
                        // files don't overflow; for example, 512 of 2048 bytes gives 25.
                        int progress1 = (int) (progress * 100 / total);
                        // Skips 0% and repeated values, so the bar is only updated when the whole
                        // percentage changes.
                        if (progress1 > 0 && progress1 != lastProgress) {
                            lastProgress = progress1;
                            progressBar.setProgress(lastProgress);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        File apk = new File(AppUtil.getApkPath(getContext(), versionName));
                        // The downloaded file reaches the installer only after its certificates
                        // match the installed app's; a mismatched file is removed.
                        if (hasSameSignature(apk)) {
                            AppUtil.installApk(apk, getContext());
                        } else {
                            apk.delete();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // No retry happens here; the user can tap the download button again.
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Shared with the download callback; -1 means nothing has been drawn for the current download.
     */
    private int lastProgress = -1;

    /**
     * Returns true only when both certificate arrays are non-empty and equal as sets, so order and
     * duplicates don't matter; an unreadable archive or a missing package gives false.
     */
    private boolean hasSameSignature(File apk) {
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.software_update_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * Equal codes count as up to date: installed 12 and server 12 shows the newest-version text
     * with the installed name and hides the notes, point and bottom bar. Only the newer branch
     * sets the click listener, and each call replaces it with one that captures this call's
     * versionName and url.
     */
    public void showVersion(final int code, final String versionName, String releaseNote, final String url) {
        if (AppUtil.getVersionCode(getContext()) < code) {
            tvNew.setText(R.string.found_new_version);
            tvVersionName.setText(versionName);
            tvReleaseNote.setText(releaseNote);
            btnDownload.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    installOrDownload(versionName, url);
                }
            });
        } else {
            tvNew.setText(R.string.newest_version);
            tvVersionName.setText(AppUtil.getVersionName(getContext()));
            tvReleaseNote.setVisibility(GONE);
            tvPoint.setVisibility(GONE);
            flBottom.setVisibility(GONE);
        }
    }

    /**
     * Hides the checking layout and shows the result root before filling it in.
     */
    public void showVersionInfo(VersionInfo versionInfo) {
        llCheck.setVisibility(GONE);
        flRoot.setVisibility(VISIBLE);
        showVersion(versionInfo.versionCode, versionInfo.versionName, versionInfo.releaseNote, versionInfo.url);
    }

    /**
     * Returns the download button; it only gets a click listener when showVersion found a newer
     * version.
     */
    public View getBtn() {
        return btnDownload;
    }
}
