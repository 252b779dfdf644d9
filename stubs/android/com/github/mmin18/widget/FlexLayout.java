/*
 * Stand-in for mmin18's FlexLayout, which no registry serves. The app only shows, hides and
 * colours these panels; this one lays its children out one under another.
 */
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlexLayout extends LinearLayout {

    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
