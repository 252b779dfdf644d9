/*
 * Shows a focusable list of channels, VOD channels or packages, each first converted into
 * ChannelContainer rows, with a one-pixel-wide accent bar drawn over the list at its top-start
 * corner. One selected position is kept, and selection, focus and click events update it. They
 * also trigger a redraw, debounced by 50 ms, that paints only the selected row with an accent
 * background and black text, and only while the list has focus. Touch clicks and long presses go
 * straight to the ChannelActionListener, while OK and center keys pass through handleItemClick,
 * which delays the click and turns a long run of quick repeats into a long press. An adapter must
 * exist before setupListView runs, because it sizes the bar from the adapter's row count.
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
import com.galtevel.player.model.Channel;
import com.galtevel.player.model.ChannelContainer;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.util.ClickThrottle;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.widget.adapter.CommonAdapter;
import com.galtevel.player.widget.adapter.ItemViewHolder;

import androidx.core.view.ViewCompat;

import java.util.List;

public class ChannelView extends FrameLayout implements MenuPanel {
    ListView listView;
    View divider;
    /**
     * Index of the highlighted row; stays -1 until a row is picked or getFocus defaults it to 0.
     */
    private int selection = -1;
    private BaseAdapter adapter;
    private ChannelActionListener actionListener;
    /**
     * Posted by refreshAdapter; rebinding every row re-runs convert, which repaints the highlight.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public ChannelView(Context context) {
        this(context, null);
    }

    public ChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    /**
     * Ignores the current position, so repeated selection events for the same row cause no extra
     * redraw.
     */
    private void updateSelection(int position) {
        if (selection != position) {
            selection = position;
            onSelectionChanged();
        }
    }

    /**
     * Holds the click scheduled by handleItemClick, so a quick following OK press can cancel it.
     */
    private DelayedRunner delayHandler = new DelayedRunner();
    /**
     * Counts OK presses that checkInterval treats as repeats; the next press it does not treat as
     * one resets this to 0.
     */
    private int clickCount = 0;
    private ClickThrottle clickTimer = new ClickThrottle();

    /**
     * Wires the click, selection, key and long-press listeners to the list and rebuilds the accent
     * bar; adapter must not be null here.
     */
    private void setupListView() {
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.transparent_bg);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is taken first because convert highlights the selected row only while the
                // list has focus.
                listView.requestFocus();
                updateSelection(position);
                if (actionListener != null) actionListener.onItemClick(selection);
            }
        });
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only the key-down of ENTER or DPAD_CENTER; every other key and action
                // returns false and keeps the list's default behaviour.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    // getSelectedItemPosition is negative when no row is selected, and then the
                    // key is not consumed.
                    if (actionListener != null && listView.getSelectedItemPosition() >= 0) {
                        Logger.logFormatted("channel view on ok click");
                        handleItemClick(listView.getSelectedItemPosition());
                        return true;
                    }
                }
                return false;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (actionListener != null) actionListener.onItemLongPress(position);
                // Returns true even without a listener, so the long press is always consumed.
                return true;
            }
        });
        // A new list replaces the divider sized for the old one.
        if (divider != null) {
            removeView(divider);
        }
        divider = new View(getContext());
        // Height counts each row as one pixel taller and drops the last pixel: with 40 px rows and
        // 5 rows it is 41 * 5 - 1 = 204 px. With no rows it is -1, the value of MATCH_PARENT.
        divider.setLayoutParams(new LayoutParams(ScreenUtil.dpToPx(1.0F),
                (getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * adapter.getCount() - 1));
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Added after the list, so it draws on top of it.
        addView(divider);
    }

    @Override
    public void onHidden() {
    }

    private void onSelectionChanged() {
        Logger.logFormatted("ChannelView on Item selected");
        refreshAdapter();
    }

    @Override
    public void restoreFocus() {
        listView.setSelection(selection);
        listView.requestFocus();
    }

    /**
     * Removing the pending runnable before posting merges a burst of calls into one
     * notifyDataSetChanged 50 ms after the last call. Calls made before any data is set are
     * ignored.
     */
    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            removeCallbacks(refreshRunnable);
            postDelayed(refreshRunnable, 50);
        }
    }


    /**
     * Runs from the constructor, so the list exists before any data setter. Its width comes from
     * menu_width and its height wraps its content.
     */
    public void setupView() {
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransDark));
        setLayoutParams(new ViewGroup.LayoutParams(
                getResources().getDimensionPixelOffset(R.dimen.menu_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logFormatted("ChannelView focus change " + hasFocus);
                // Focus changes alter which row convert highlights, so rows are redrawn on both
                // gain and loss.
                refreshAdapter();
            }
        });
        addView(listView);
    }

    @Override
    public void getFocus() {
        if (selection == -1) {
            selection = 0;
        }
        listView.setSelection(selection);
        listView.requestFocus();
        // Called even when the selection did not change, so the highlight is repainted now that
        // the list is focused.
        onSelectionChanged();
    }

    public int getSelection() {
        return selection;
    }

    public void setChannels(List<Channel> channels) {
        List<ChannelContainer> list = ChannelContainer.convertChannel(channels);
        setData(list);
        setupListView();
    }

    /**
     * Replaces the adapter on every call; setupListView then attaches it and resizes the accent
     * bar.
     */
    public void setData(List<ChannelContainer> list) {
        adapter = new CommonAdapter<ChannelContainer>(getContext(), R.layout.item_channel, list) {
            @Override
            public void convert(ItemViewHolder holder, ChannelContainer channel) {
                // The favourite/lock holder shows when either flag is set, each icon for its own
                // flag; the separator between them appears only when both are set.
                if (channel.isFavorite() || channel.isLock()) {
                    holder.setVisibility(channel.isFavorite() ? VISIBLE : GONE, R.id.iv_favorite);
                    holder.setVisibility(channel.isLock() ? VISIBLE : GONE, R.id.iv_lock);
                    holder.getView(R.id.fl_favorite_lock).setVisibility(VISIBLE);
                } else {
                    holder.getView(R.id.fl_favorite_lock).setVisibility(GONE);
                }
                if (channel.isFavorite() && channel.isLock()) {
                    holder.getView(R.id.separator).setVisibility(VISIBLE);
                } else {
                    holder.getView(R.id.separator).setVisibility(GONE);
                }
                holder.setText(R.id.tv_name, channel.getTitle());
                holder.setVisibility(GONE, R.id.tv_num);
                // The row's index comes from indexOf on the adapter's items, so equal entries all
                // get the index of the first one.
                if (selection == items.indexOf(channel) && listView.hasFocus()) {
                    holder.getTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(ChannelView.this.getContext(), android.R.color.black));
                    holder.getConvertView().setBackgroundResource(R.color.colorAccent);
                } else {
                    holder.getTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(ChannelView.this.getContext(), android.R.color.primary_text_dark));
                    ViewCompat.setBackground(holder.getConvertView(), (Drawable) null);
                }
            }
        };
        setupListView();
    }

    public void setOnAction(ChannelActionListener listener) {
        this.actionListener = listener;
    }

    public void setPackages(List<com.galtevel.player.model.Package> pkgList) {
        setData(ChannelContainer.convertPackage(pkgList));
    }

    public void setVodChannels(List<VodChannel> channels) {
        List<ChannelContainer> list = ChannelContainer.convertVodChannel(channels);
        setData(list);
        setupListView();
    }

    /**
     * A press for which checkInterval(500L) is false resets the count and schedules onItemClick
     * 550 ms later. Each later press it reports as a repeat adds one to the count. The first
     * repeat cancels the pending click, and the 18th fires onItemLongPress once. Further repeats
     * do nothing until the count resets.
     */
    private void handleItemClick(final int position) {
        if (clickTimer.checkInterval(500L)) {
            clickCount++;
            Logger.logFormatted("Channel view on click times " + clickCount);
            if (clickCount == 1) {
                delayHandler.cancel();
            }
            if (clickCount == 18) {
                actionListener.onItemLongPress(position);
            }
        } else {
            clickCount = 0;
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    actionListener.onItemClick(position);
                }
            }, 550L);
        }
    }

    public interface ChannelActionListener {
        void onItemLongPress( int position);
        void onItemClick(int position);
    }
}
