/*
 * A FrameLayout that inflates use_tutorial_layout into itself during construction, so the tutorial
 * content becomes its child; all three constructors chain to the three-argument one.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galtevel.player.R;

public class TutorialView extends FrameLayout {

    public TutorialView(Context context) {
        this(context, null);
    }

    public TutorialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }


    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.use_tutorial_layout, this);
    }
}
