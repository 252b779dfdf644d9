/*
 * Shows Menu rows in a ListView with an accent indicator bar stacked over it, plus a 1 dp divider
 * for a left-side menu. Selection changes go through selectItem, from list selection or clicks.
 * Every change and every focus change leads to a row redraw, delayed by 50 ms and merged with
 * other requests. getView derives each row's state from selectedIndex, hasFocus() and listFocused,
 * which onHidden clears. A SelectionListener hears selection changes only while this view has
 * focus, and hears clicks from touch and from the center and enter keys.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.galtevel.player.R;
import com.galtevel.player.app.AppContextHolder;
import com.galtevel.player.model.Menu;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.ScreenUtil;

import java.util.List;

public class MenuView extends FrameLayout implements MenuPanel {

    public interface SelectionListener {
        void onSelectionChanged(int position);

        void onItemClicked(int position);
    }

    ListView listView;
    View indicator;
    View divider;
    /**
     * -1 means nothing is selected yet; selectItem reacts only when the index actually changes.
     */
    int selectedIndex = -1;
    BaseAdapter adapter;
    private List<Menu> menus;

    /**
     * Set when a selection change happens while focused and cleared by onHidden; it keeps the last
     * selection marked, with the indicator, after focus leaves.
     */
    private boolean listFocused = false;

    SelectionListener listener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void selectItem(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyFocusChange();
        }
    }

    /**
     * The listener is told only while this view or a child holds focus, but the rows are redrawn
     * either way.
     */
    private void notifyFocusChange() {
        if (hasFocus()) {
            listFocused = true;
            if (listener != null) listener.onSelectionChanged(selectedIndex);
        }
        refreshAdapter();
    }

    @Override
    public void onHidden() {
        listFocused = false;
    }

    /**
     * Replaces the adapter and all list listeners on each call. The child at index 2 is the
     * earlier divider, so it is removed first and repeated calls do not stack dividers.
     */
    public void setMenus(List<Menu> menus, boolean left) {
        this.menus = menus;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return MenuView.this.menus.size();
            }

            @Override
            public Object getItem(int position) {
                return MenuView.this.menus.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuItem item;
                if (convertView != null) {
                    item = (MenuItem) convertView;
                } else {
                    item = new MenuItem(getContext());
                }
                item.setData(MenuView.this.menus.get(position));
                if (selectedIndex == position) {
                    // 2 = selected while the list has focus, 1 = last selection after focus left
                    item.setState(hasFocus() ? 2 : (listFocused ? 1 : 0));
                    if (!hasFocus() && listFocused) {
                        Logger.logFormatted("%s indicator y %f", MenuView.this.menus.get(position).title, item.getY());
                        // The offset is (row height + 1) * position - 1: with a 40 px row,
                        // position 2 gives 41 * 2 - 1 = 81.
                        indicator.setY((getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * position - 1);
                        indicator.setVisibility(VISIBLE);
                    } else {
                        Logger.logFormatted("%s indicator hide", MenuView.this.menus.get(position).title);
                        indicator.setVisibility(GONE);
                    }
                } else {
                    item.setState(0);
                }
                return item;
            }
        };
        if (getChildCount() == 3) removeViewAt(2);
        if (left) {
            divider = new View(getContext());
            // Height is (row height + 1) * item count - 1; for example, 5 items of 40 px give 204
            // px.
            divider.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtil.dpToPx(1.0f), (getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * menus.size() - 1));
            divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            addView(divider);
        } else {
            // Right-side menus get an opaque background instead of a divider.
            listView.setBackgroundColor(Color.parseColor("#1d1d1d"));
        }
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent_bg);
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.logFormatted("on nothing selected");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is taken first so hasFocus() is true inside selectItem; when the index
                // changes, the listener gets onSelectionChanged before onItemClicked.
                listView.requestFocus();
                selectItem(position);
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });

        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (listener != null) {
                                // Position is -1 when nothing is selected. The key is consumed,
                                // so the ListView does not report the same click again.
                                listener.onItemClicked(listView.getSelectedItemPosition());
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void restoreFocus() {
        Logger.logFormatted("resume focus" + selectedIndex);
        // Restores the list position and focus without calling notifyFocusChange, so the listener
        // is not told directly.
        listView.setSelection(selectedIndex);
        listView.requestFocus();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // Removing the pending task first merges a burst of calls into one
            // notifyDataSetChanged, 50 ms after the last call.
            this.removeCallbacks(refreshTask);
            this.postDelayed(refreshTask, 50);
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public void initViews() {
        listView = new ListView(getContext());
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransDark));
        listView.setFocusableInTouchMode(true);
        listView.setDivider(null);

        indicator = new View(getContext());
        // In the layout editor the holder is filled from this context before the dpToPx and
        // resource calls below.
        if (isInEditMode()) {
            AppContextHolder.appContext = getContext().getApplicationContext();
        }
        // The bar is 2.67 dp wide and one row tall, and stays hidden until getView places it.
        indicator.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtil.dpToPx(2.67f), getResources().getDimensionPixelSize(R.dimen.menu_item_height)));
        indicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        indicator.setVisibility(GONE);

        // Child order matters: the list is at 0 and the indicator at 1, so setMenus treats index 2
        // as the divider.
        addView(listView);
        addView(indicator);

        // Every focus gain or loss redraws the rows, since each row's state depends on hasFocus().
        listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logFormatted("%s on focus change " + hasFocus, menus.get(0).title);
                refreshAdapter();
            }
        });
    }

    @Override
    public void getFocus() {
        Logger.logFormatted("getFocus focus : " + selectedIndex);

        // Unlike restoreFocus, this also runs notifyFocusChange, so once focus is held the
        // listener hears the current index again.
        listView.setSelection(selectedIndex);
        listView.requestFocus();
        notifyFocusChange();
    }

    /**
     * setMenus must have run first.
     */
    public int getMenuDataSize() {
        return menus.size();
    }

    public int getSelection() {
        return selectedIndex;
    }

    public void setMenuListener(SelectionListener listener) {
        this.listener = listener;
    }
}
