/*
 * Draws one menu row whose look depends on a three-value state: the icon is taken from iconIds at
 * the state index, and the text color and row background change with the state. Rows get their
 * content through setData and their look through setState, and both redraw through updateView.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.model.Menu;
import com.galtevel.player.util.Logger;

import androidx.core.view.ViewCompat;

public class MenuItem extends FrameLayout {

    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    String title;
    /**
     * Indexed directly by state, so it needs an entry for every state value that is set; it is
     * null until setData runs.
     */
    int[] iconIds;
    // 0 = default, 1 = focus, 2 = selected
    public int state = 0;


    public MenuItem(Context context) {
        super(context);
        initView();
    }

    private void updateView() {
        // Before setData there is nothing to draw, so setState only stores the value.
        if (iconIds == null) return;

        tvMenu.setText(title);
        ivMenu.setImageResource(iconIds[state]);
        // Focus uses the accent text color with no background, selected uses black text on
        // item_menu_bg_s, and default uses the dark-theme primary text color; all three use the
        // same 14sp size.
        if (state == 1) {
            tvMenu.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_14sp));
            ViewCompat.setBackground(this, null);
        } else if (state == 2) {
            tvMenu.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_14sp));
            setBackgroundResource(R.drawable.item_menu_bg_s);
        } else {
            tvMenu.setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
            tvMenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_14sp));
            ViewCompat.setBackground(this, null);
        }
    }

    public void initView() {
        // AbsListView params let the row sit in a ListView with a fixed height taken from
        // menu_item_height.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.menu_item_height)));
        LayoutInflater.from(getContext()).inflate(R.layout.item_menu, this);
        ButterKnife.bind(this);
    }

    public void setData(Menu menu) {
        iconIds = menu.iconId;
        this.title = menu.title;
        updateView();
    }

    public void setState(int state) {
        this.state = state;
        updateView();
        if (state != 0) Logger.logFormatted("item %s state %d", title, state);
    }
}
