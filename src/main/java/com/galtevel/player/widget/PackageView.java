/*
 * Side-menu list widget: a FrameLayout holding a ListView of Package rows, a thin accent cursor
 * bar and a full-height accent separator. selectedPosition is the shared state: list selection,
 * clicks, key presses and the wrap-around on DPAD up/down all update it, and row rendering reads
 * it together with list focus and the highlighted flag. Highlight changes are redrawn through
 * refreshAdapter, which batches redraws. setPackage must be called before rows, clicks or key
 * handling work; until then refreshAdapter does nothing.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.galtevel.player.model.Package;
import com.galtevel.player.util.ClickThrottle;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.widget.adapter.CommonAdapter;
import com.galtevel.player.widget.adapter.ItemViewHolder;

import androidx.core.view.ViewCompat;

import java.util.List;

public class PackageView extends FrameLayout implements MenuPanel {

    ListView listView;
    /**
     * -1 means nothing selected yet; getFocus and getClicleFocus turn it into 0, and the selection
     * getters return "-1" for it.
     */
    private int selectedPosition = -1;
    private BaseAdapter adapter;
    /**
     * Set once a selection change happens while the list has focus, and cleared by onHidden; while
     * set and the list is unfocused, the selected row keeps accent text and the cursor bar shows.
     */
    private boolean highlighted = false;
    private PackageListener listener;
    /** 光标 */
    View cursor;
    /**
     * Replaced on each setPackage call so only one separator is attached.
     */
    View separator;
    private List<Package> packages;

    public PackageView(Context context) {
        this(context, null);
    }

    public PackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Ignores repeats of the current position, so the onPackageSelected callback in
     * updateHighlight fires only on real changes.
     */
    private void selectPosition(int position) {
        if (selectedPosition != position) {
            this.selectedPosition = position;
            updateHighlight();
        }
    }

    private void initCursor() {
        cursor = new View(getContext());
        if (isInEditMode()) {
            // 编辑模式预览时设置应用 Context
            AppContextHolder.appContext = getContext().getApplicationContext();
        }
        cursor.setLayoutParams(new LayoutParams( ScreenUtil.dpToPx(2.67f),
                getResources().getDimensionPixelSize(R.dimen.menu_item_height)));
        cursor.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    /**
     * Only notifies the listener while the list has focus; a selection set while unfocused just
     * redraws.
     */
    private void updateHighlight() {
        refreshAdapter();
        if (listView.hasFocus()) {
            highlighted = true;
            if (listener != null) {
                listener.onPackageSelected(selectedPosition);
            }
        }
    }

    private ClickThrottle clickThrottle = new ClickThrottle();

    private DelayedRunner delayedRunner = new DelayedRunner();
    private int clickCount = 0;

    // 500ms 内连续按键视为连击：取消延迟的单击，连击 18 次触发长按回调
    private void handleClick(final int position) {
        // A press that fails the interval check resets the count and queues onPackageClick for 550
        // ms; a following press within the interval makes the count 1 and cancels that queued
        // click, so a quick double press fires no click. The 18th consecutive quick press fires
        // onPackageLongPress once; later presses keep counting without firing again until a slow
        // press resets the count.
        if (clickThrottle.checkInterval(500)) {
            ++clickCount;
            Logger.logFormatted("Channel view on click times " + clickCount);
            if (clickCount == 1) {
                delayedRunner.cancel();
            }
            if (clickCount == 18) {
                listener.onPackageLongPress(position);
            }
        } else {
            clickCount = 0;
            delayedRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onPackageClick(position);
                }
            }, 550);
        }
    }

    @Override
    public void onHidden() {
        // Only clears the flag; rows restyle at the next refresh.
        highlighted = false;
    }

    @Override
    public void restoreFocus() {
        // Relies on the list's focus listener to redraw; no onPackageSelected is sent here.
        listView.setSelection(selectedPosition);
        listView.requestFocus();
    }

    @Override
    public void refreshAdapter() {
        // No adapter exists before setPackage, and refreshTask dereferences it.
        if (adapter != null) {
            // Dropping the pending task first coalesces bursts of calls, such as a focus change
            // plus a selection change, into a single notifyDataSetChanged 50 ms after the last
            // one.
            removeCallbacks(refreshTask);
            postDelayed(refreshTask, 50);
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public void initView() {
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransDark));
        // Fixes this view's own width to menu_width; height follows content.
        setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logFormatted("PackageView focus change " + hasFocus);
                // Row colours depend on listView.hasFocus(), so every focus change needs a redraw.
                refreshAdapter();
            }
        });
        initCursor();
        // The cursor is added after the list so it draws on top of the rows.
        addView(listView);
        addView(cursor);
    }

    /**
     * Same steps as getFocus; used by the DPAD wrap-around after setPosition has already moved the
     * index.
     */
    public void getClicleFocus() {
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        listView.setSelection(selectedPosition);
        listView.requestFocus();
        updateHighlight();
    }

    @Override
    public void getFocus() {
        // Defaults to the first row when nothing was selected.
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        listView.setSelection(selectedPosition);
        listView.requestFocus();
        // Called after requestFocus so that, if focus was taken, highlighted is set and
        // onPackageSelected is sent.
        updateHighlight();
    }

    public int getSelection() {
        return selectedPosition;
    }

    /**
     * Returns "-1" when the list is null or empty, or no row of it is selected.
     */
    public String getSelectionName() {
        if (packages != null && selectedPosition >= 0 && selectedPosition < packages.size()) {
            return packages.get(selectedPosition).getName();
        }
        return "-1";
    }

    /**
     * Same bounds check and "-1" result as getSelectionName, reading the type field.
     */
    public String getSelectionType() {
        if (packages != null && selectedPosition >= 0 && selectedPosition < packages.size()) {
            return packages.get(selectedPosition).type;
        }
        return "-1";
    }

    public void setOnAction(PackageListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list, adapter and separator; listeners are reinstalled on each call and capture
     * packageList, so the wrap-around bounds use this list.
     */
    public void setPackage(final List<Package> packageList) {

        this.packages = packageList;

        this.adapter = new CommonAdapter<Package>(
                getContext(),
                R.layout.item_channel,
                packageList
        ) {

            @Override
            public void convert(ItemViewHolder viewHolder, Package aPackage) {
                viewHolder.findTextView(R.id.tv_name).setText(aPackage.name);

                // The row index comes from indexOf, which matches by equals, so equal packages all
                // take the first match's index. Unfocused and highlighted gives accent text with
                // no background; focused gives black text on an accent background; any other row
                // gets default light text.
                if ((selectedPosition == packageList.indexOf(aPackage)) && !listView.hasFocus() && highlighted) {
                    viewHolder.findTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    ViewCompat.setBackground(viewHolder.getItemView(), (Drawable) null);
                } else if ((selectedPosition == packageList.indexOf(aPackage)) && listView.hasFocus()) {
                    viewHolder.findTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    viewHolder.getItemView().setBackgroundResource(R.color.colorAccent);
                } else {
                    viewHolder.findTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
                    ViewCompat.setBackground(viewHolder.getItemView(), (Drawable) null);
                }

                if (!listView.hasFocus() && highlighted) {
                    // Runs for every bound row with the same result. Each row step is item height
                    // plus 1 px; for example, 40 px rows and selection 3 put the bar at 41*3-1 =
                    // 122.
                    cursor.setY((getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * selectedPosition - 1);
                    cursor.setVisibility(VISIBLE);
                } else {
                    cursor.setVisibility(GONE);
                }


                // The favorite/lock box shows when either flag is set, each icon by its own flag;
                // the inner separator shows only when both are set.
                if (aPackage.isFavorite || aPackage.isLock) {
                    viewHolder.setVisibility(aPackage.isFavorite ? View.VISIBLE : View.GONE, R.id.iv_favorite);
                    viewHolder.setVisibility(aPackage.isLock ? View.VISIBLE : View.GONE, R.id.iv_lock);
                    viewHolder.findView(R.id.fl_favorite_lock).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(R.id.fl_favorite_lock).setVisibility(View.GONE);
                }

                if (aPackage.isFavorite && aPackage.isLock) {
                    viewHolder.findView(R.id.separator).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(R.id.separator).setVisibility(View.GONE);
                }

                viewHolder.setVisibility(View.GONE, R.id.tv_num);
            }
        };
        listView.setAdapter(adapter);

        // A transparent selector leaves only the colours set in convert to mark the selected row.
        listView.setSelector(R.drawable.transparent_bg);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is taken first so that selectPosition's updateHighlight sees it, sets
                // highlighted and sends onPackageSelected before the click callback; unlike the OK
                // key, a touch click is not delayed.
                PackageView.this.listView.requestFocus();
                selectPosition(position);
                if (listener != null) {
                    listener.onPackageClick(position);
                }
            }
        });

        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled; key-up always passes through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // OK is always consumed here, even when no listener is set.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (listener != null) {
                            handleClick(listView.getSelectedItemPosition());
                        }
                        return true;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // On the last row DOWN jumps to the first, and UP on the first jumps to
                        // the last; returning true stops the list's own move. Other cases return
                        // false, so the ListView moves and onItemSelected updates the index.
                        if (selectedPosition == (packageList.size() - 1)) {
                            // setPosition only stores the index; getClicleFocus applies it and
                            // redraws.
                            setPosition(0);
                            getClicleFocus();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        if (selectedPosition == 0) {
                            setPosition(packageList.size() - 1);
                            getClicleFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onPackageLongPress(position);
                }
                // Consuming the long press stops an item click from following it.
                return true;
            }
        });

        if (separator != null) {
            removeView(separator);
        }
        separator = new View(getContext());
        // The height spans all rows with the same step as the cursor: 5 rows of 40 px give 41*5-1
        // = 204 px.
        separator.setLayoutParams(new LayoutParams(ScreenUtil.dpToPx(1f), (getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * packageList.size() - 1));
        separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        addView(separator);
    }






    /**
     * Stores the index without a redraw or callback; call getFocus or refreshAdapter to show it.
     */
    public void setPosition(int position) {
        this.selectedPosition = position;
    }

    /**
     * onPackageSelected fires only while the list is focused; clicks from the OK key arrive 550 ms
     * late, touch clicks at once.
     */
    public interface PackageListener {
        void onPackageLongPress(int position);
        void onPackageClick(int position);
        void onPackageSelected(int index);
    }
}
