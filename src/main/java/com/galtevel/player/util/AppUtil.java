/*
 * Helpers for the self-update flow and for package info. getApkPath picks the download file and
 * installApk opens it in the system installer. The version getters fall back to 0 and an empty
 * name when the package lookup fails.
 */
package com.galtevel.player.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtil {

    /**
     * Where the update APK of that version is downloaded to.
     */
    public static String getApkPath(Context context, String versionName) {
        // This is null when shared storage is not available, hence the fallback to internal app
        // storage; for example, version 2.1 gives update_2.1.apk in that folder.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, "update_" + versionName + ".apk").getAbsolutePath();
    }

    /**
     * Hands the APK to the package installer.
     */
    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A payment page takes the remote's focus while it is open and gives it up when it closes.
     */
    public static void setWebViewState(WebView webView, boolean focusable, boolean requestFocus) {
        webView.setFocusable(focusable);
        webView.setFocusableInTouchMode(focusable);
        if (requestFocus) {
            webView.requestFocus();
        }
    }
}
