/*
 * Separator view that inflates the divide_line layout into itself; the one- and two-argument
 * constructors both chain down to the three-argument one.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.galtevel.player.R;

public class DivideLine extends FrameLayout {
    public DivideLine(Context context) {
        this(context,null);
    }

    public DivideLine(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DivideLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.divide_line,this);
    }
}
