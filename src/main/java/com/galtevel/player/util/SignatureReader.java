/*
 * Reads this app's own signing certificate as a hex string.
 */
package com.galtevel.player.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class SignatureReader {

    /**
     * Hex of the first signing certificate, or "" when the package carries none.
     */
    public static String getSignature(Context context) {
        // Any exception, including a failed lookup or a null or empty signatures array, ends in
        // the catch and yields the empty string.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return info.signatures[0].toCharsString();
        } catch (Exception e) {
            return "";
        }
    }
}
