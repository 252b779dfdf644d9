/*
 * Separator view that inflates the same divide_line layout as DivideLine into itself, with the two
 * shorter constructors chaining to the three-argument one.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galtevel.player.R;

public class DivideLineEpg extends FrameLayout {
    public DivideLineEpg(Context context) {
        this(context, null);
    }

    public DivideLineEpg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DivideLineEpg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.divide_line, this);
    }
}
