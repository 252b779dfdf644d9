/*
 * Shows a channel list in a focusable ListView and keeps the selected index itself in
 * selectedPosition. The selected row is painted in convert rather than through the ListView
 * selector. Selection, click and focus events all funnel into refreshAdapter, which folds bursts
 * of calls into one delayed redraw. OK presses go through handleClick, which delays a single click
 * so that a quick run of presses can cancel it and count toward a long press. setChannel creates
 * the adapter and every list listener, so rows and key handling exist only after it runs.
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
import com.galtevel.player.util.ClickThrottle;
import com.galtevel.player.util.DelayedRunner;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.widget.adapter.CommonAdapter;
import com.galtevel.player.widget.adapter.ItemViewHolder;

import androidx.core.view.ViewCompat;

import java.util.List;

/**
 * A channel menu whose Up and Down wrap around at its ends. The selected row is highlighted only
 * while the list has focus, so both selection changes and focus changes trigger a refresh.
 */
public class CircularChannelView extends FrameLayout implements MenuPanel {

    /**
     * Null until setChannel runs; refreshAdapter does nothing while it is null.
     */
    private BaseAdapter adapter;

    ListView listView;
    /**
     * The index this view treats as selected, -1 until a row is picked; it can differ from the
     * ListView's own selection until setSelection is applied.
     */
    private int selectedPosition = -1;
    private ChannelListener listener;
    /**
     * The accent line added by setChannel, not the per-row separator inside each item layout.
     */
    View separator;

    private DelayedRunner delayedRunner = new DelayedRunner();
    /**
     * Counts OK presses in handleClick's repeat branch; the other branch resets it.
     */
    private int clickCount = 0;
    private ClickThrottle clickThrottle = new ClickThrottle();

    public CircularChannelView(Context context) {
        this(context, null);
    }

    public CircularChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Refreshes only when the index actually changes, so repeated selection callbacks for the same
     * row cost nothing.
     */
    private void selectPosition(int position) {
        if (selectedPosition != position) {
            this.selectedPosition = position;
            refreshAdapter();
        }
    }

    // 500ms 内连续按键视为连击：取消延迟的单击，连击 18 次触发长按回调
    private void handleClick(final int position) {
        if (clickThrottle.checkInterval(500)) {
            ++clickCount;
            Logger.logFormatted("Channel view on click times " + clickCount);
            if (clickCount == 1) {
                // Only the first quick repeat has a click pending to cancel; later repeats find
                // nothing scheduled.
                delayedRunner.cancel();
            }
            // The press that schedules the click resets the count to 0. This therefore fires on
            // the 18th quick repeat after it, the 19th press in all, and only once per burst.
            if (clickCount == 18) {
                // Uses the position of the current press, which may differ from the one whose
                // click was cancelled.
                listener.onChannelLongPress(position);
            }
        } else {
            clickCount = 0;
            // 550ms is longer than the 500ms window, so a repeat inside the window arrives before
            // this click is due and can cancel it.
            delayedRunner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the row index captured at the press, even if the selection moved
                    // during the 550ms wait.
                    listener.onChannelClick(position);
                }
            }, 550);
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void restoreFocus() {
        // Moves the ListView back to the stored index before focusing it, so the focus listener's
        // refresh highlights that row.
        listView.setSelection(selectedPosition);
        listView.requestFocus();
    }

    @Override
    public void refreshAdapter() {
        if (adapter != null) {
            // Removing the pending task first folds several calls made within 50ms into one
            // notifyDataSetChanged.
            removeCallbacks(refreshTask);
            postDelayed(refreshTask, 50);
        }
    }

    /**
     * Reads the adapter field when it runs, so a setChannel call during the 50ms wait redraws the
     * new adapter.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public void initView() {
        // Runs from the constructor; each call adds one more ListView child to this layout.
        listView = new ListView(getContext());
        listView.setDivider(null);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTransDark));
        // A transparent selector hides the ListView's own highlight, leaving convert as the only
        // thing that marks the selected row.
        listView.setSelector(R.drawable.transparent_bg);
        // The panel is menu_width wide and as tall as its content.
        setLayoutParams(new ViewGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.menu_width), ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(listView);
        // Row colours depend on listView.hasFocus(), so rows are rebound whenever focus enters or
        // leaves the list.
        listView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logError("liveChannelView onFocusChange");
                refreshAdapter();
            }
        });
    }

    /**
     * Used after a wrap-around. setPosition has already stored the new index, so the selection
     * callback sees no change and skips the refresh; the refresh is forced here instead.
     */
    public void getCircleFocus() {
        listView.setSelection(selectedPosition);
        listView.requestFocus();
        refreshAdapter();
    }

    @Override
    public void getFocus() {
        listView.setSelection(selectedPosition);
        listView.requestFocus();
    }

    public int getSelection() {
        // Returns -1 until a row has been selected.
        return selectedPosition;
    }

    public void setChannel(final List<Channel> channels) {
        this.adapter = new CommonAdapter<Channel>(
                getContext(),
                R.layout.item_channel,
                channels
        ) {
            private String formatNumber(int number) {
                // Turns the index into a 1-based label of at least two digits: 0 gives "01", 8
                // gives "09", 9 gives "10".
                if (number < 9) {
                    return "0" + (number + 1);
                } else {
                    return String.valueOf(number + 1);
                }
            }

            @Override
            public void convert(ItemViewHolder viewHolder, Channel channel) {
                // The favourite and lock icons share one frame, which is hidden when neither flag
                // is set; for example, a favourite that is not locked shows the frame with only
                // the favourite icon.
                if (channel.isFavorite || channel.isLock) {
                    viewHolder.setVisibility(channel.isFavorite ? View.VISIBLE : View.GONE, R.id.iv_favorite);
                    viewHolder.setVisibility(channel.isLock ? View.VISIBLE : View.GONE, R.id.iv_lock);
                    viewHolder.findView(R.id.fl_favorite_lock).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(R.id.fl_favorite_lock).setVisibility(View.GONE);
                }

                // The small divider between the two icons is shown only when both icons are.
                if (channel.isFavorite && channel.isLock) {
                    viewHolder.findView(R.id.separator).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.findView(R.id.separator).setVisibility(View.GONE);
                }

                viewHolder.setText(R.id.tv_name, channel.name);
                // indexOf finds the row by equals, so each bind scans the list, and a channel
                // equal to an earlier one shows that earlier number and highlight.
                viewHolder.setText(R.id.tv_num, formatNumber(channels.indexOf(channel)));
                // Only the selected row gets the accent background and black text, and only while
                // the list has focus. Every other row is given the default text colour and no
                // background.
                if ((selectedPosition == channels.indexOf(channel)) && listView.hasFocus()) {
                    viewHolder.findTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    viewHolder.findTextView(R.id.tv_num).setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
                    viewHolder.getItemView().setBackgroundResource(R.color.colorAccent);
                } else {
                    viewHolder.findTextView(R.id.tv_name).setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
                    viewHolder.findTextView(R.id.tv_num).setTextColor(ContextCompat.getColor(getContext(), android.R.color.primary_text_dark));
                    ViewCompat.setBackground(viewHolder.getItemView(), (Drawable) null);
                }
            }


        };

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is taken first, because the highlight drawn after the refresh needs the
                // list to be focused.
                CircularChannelView.this.listView.requestFocus();
                // Unlike OK, a touch click reports onChannelClick at once, without the 550ms delay
                // or the repeat counting.
                selectPosition(position);
                if (listener != null) {
                    listener.onChannelClick(position);
                }
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps selectedPosition in step as the ListView's selection moves, for example
                // under D-pad Up and Down.
                selectPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; every key-up returns false and reaches the
                // ListView's default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // OK is consumed only when a listener is set and a row is selected; otherwise
                    // it falls through to default handling.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        if (listener != null && listView.getSelectedItemPosition() >= 0) {
                            Logger.logFormatted("channel view on ok click");
                            handleClick(listView.getSelectedItemPosition());
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Down on the last row wraps to the first and consumes the key; elsewhere
                        // the ListView moves the selection itself.
                        if (selectedPosition == (channels.size() - 1)) {
                            // The stored index is set first, so getCircleFocus moves the ListView
                            // to it; for example, Down on row 4 of 5 channels goes to row 0.
                            setPosition(0);
                            getCircleFocus();
                            return true;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        if (selectedPosition == 0) {
                            // Up on the top row jumps to the last one: with 5 channels, row 0 goes
                            // to row 4.
                            setPosition(channels.size() - 1);
                            getCircleFocus();
                            return true;
                        }
                    }
                }
                // Returning false lets the ListView move the selection itself for every other key
                // and position.
                return false;
            }
        });

        // Returning true consumes the long press so no item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, the long press is still consumed.
                if (listener != null) {
                    listener.onChannelLongPress(position);
                }
                return true;
            }
        });

        separator = new View(getContext());
        // A 1dp accent line as tall as all the rows: (itemHeight + 1) * count - 1. For example,
        // 40px rows and 5 channels give 41 * 5 - 1 = 204px.
        separator.setLayoutParams(new LayoutParams(ScreenUtil.dpToPx(1f), (getResources().getDimensionPixelSize(R.dimen.menu_item_height) + 1) * channels.size() - 1));
        separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        // Added after the list, so it draws above the list at the top start edge, where
        // FrameLayout places a child with no gravity.
        addView(separator);
    }

    public void setOnAction(ChannelListener listener) {
        // Until this is set, touch clicks only change the selection, and OK presses and long
        // presses are not reported.
        this.listener = listener;
    }

    public void setPosition(int position) {
        // Stores the index without redrawing or moving the ListView; the focus methods apply it
        // with setSelection.
        this.selectedPosition = position;
    }

    /**
     * onChannelClick arrives at once from a touch click, or about 550ms after an OK press.
     * onChannelLongPress arrives from a long click or from a burst of quick OK presses.
     */
    public interface ChannelListener {
        void onChannelLongPress(int position);

        void onChannelClick(int position);

    }
}
