/*
 * Gathers device details: the wlan0 MAC address read from sysfs, the telephony device id with a
 * Build.ID fallback, and the current language code.
 */
package com.galtevel.player.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class DeviceInfo {

    public static String getWlanMacAddress() {
        String macSerial = null;
        String str = "";
        try {

            // Reads the first line of the wlan0 address file
            String cmd = "cat /sys/class/net/wlan0/address ";

            Process pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at the first line read; macSerial stays null if the file is empty or the
            // command fails with an IOException.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();
                    break;
                }
            }
            input.close();
            pp.destroy();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String result;
        try {
            // getDeviceId can throw, for example a SecurityException without phone-state
            // permission; any exception falls back to Build.ID.
            result = telephonyManager.getDeviceId();
        } catch (Exception e) {
            result = Build.ID;
        }
        Logger.logFormatted("device id " + result);
        return result;
    }


    public static String getLanguage() {
        Locale locale;
        // API 24 and later use the first entry of the locale list, older versions the default
        // locale; an empty language code yields "en".
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);

        } else {
            locale = Locale.getDefault();
        }

        if (!TextUtils.isEmpty(locale.getLanguage())) {
            return locale.getLanguage();
        }

        return "en";
    }

}
