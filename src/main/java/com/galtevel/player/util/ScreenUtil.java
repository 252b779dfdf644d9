/*
 * Reads display size and density from the application context's resources.
 */
package com.galtevel.player.util;

import com.galtevel.player.app.AppContextHolder;

public class ScreenUtil {

    public static int getScreenHeight() {
        return AppContextHolder.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppContextHolder.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        float density = AppContextHolder.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }
}
