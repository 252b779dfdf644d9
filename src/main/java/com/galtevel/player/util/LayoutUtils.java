/*
 * Reads the layout direction from the context's current configuration to tell right-to-left from
 * left-to-right.
 */
package com.galtevel.player.util;

import android.content.Context;
import android.view.View;

public class LayoutUtils {

    // 仅在从右到左布局时返回 true
    public static boolean isRtl(Context context) {
        int direction = context.getResources().getConfiguration().getLayoutDirection();
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            return false;
        } else if (direction == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            return false;
        }
    }

}
