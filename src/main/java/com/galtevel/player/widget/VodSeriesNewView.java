/*
 * Shows a TV series detail screen: a header with logo, title, cast, release date and description,
 * a horizontal season menu and a seven-column grid of numbered episodes, driven mainly by the
 * D-pad. bindData fills the header from the first episode of the first season and then builds both
 * lists. Picking a season swaps the grid's episode list for that season's inner list. Two index
 * fields, rvFocusPosition for the season and gvSelectedPosition for the episode, are shared by the
 * key handlers and both adapters, which read them when binding to choose highlights, so each
 * change is followed by a redraw. Chosen episodes reach the caller through
 * OnChannelSelectedListener.
 */
package com.galtevel.player.widget;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import butterknife.internal.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.util.AesUtils;
import com.galtevel.player.util.Logger;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.widget.adapter.BaseViewHolder;
import com.galtevel.player.widget.adapter.ItemViewHolder;

import androidx.core.view.ViewCompat;

import java.util.List;
import io.reactivex.functions.Consumer;

public class VodSeriesNewView extends FrameLayout {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_director)
    TextView tvDirector;
    @BindView(R.id.tv_lead)
    TextView lead;
    @BindView(R.id.tv_release_date)
    TextView releaseDate;
    @BindView(R.id.tv_info)
    TextView tvDesc;
    @BindView(R.id.info_scroll)
    ScrollView sTV;

    @BindView(R.id.series_logo)
    ImageView seriesLoge;

    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;

    @BindView(R.id.gv_item)
    GridView gvItem;

    /**
     * Receives the episode chosen by tap or centre key; while null, choices still move selection
     * but reach no one.
     */
    private OnChannelSelectedListener actionListener;
    /**
     * Grid adapter; null until the first bindData that passes its checks, which refreshGrid relies
     * on.
     */
    private ChannelAdapter adapter;
    /**
     * Marks the description with the accent colour while its scroll view holds focus and clears
     * that background when focus leaves.
     */
    OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (v == sTV) {
                    tvDesc.setBackgroundResource(R.color.colorAccent);
                }
            } else {
                if (v == sTV) {
                    ViewCompat.setBackground(tvDesc, (Drawable) null);
                }
            }
        }
    };
    /**
     * Index into the outer season list of the current season, also drawn as the current menu item.
     * It is 0-based, while setSeason takes 1-based numbers.
     */
    private int rvFocusPosition = 0;
    /**
     * 0-based episode index in the grid, or -1 for none; getFocus turns -1 into 0 before
     * selecting.
     */
    private int gvSelectedPosition = -1;
    /**
     * Posted by refreshGrid; redraws every grid cell so getView can move the highlight.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    public VodSeriesNewView(Context context) {
        this(context, null);
    }

    public VodSeriesNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodSeriesNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The shorter constructors both end here, so every instance inflates its layout at
        // construction.
        super(context, attrs, defStyleAttr);
        new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.logException(throwable, "");
            }
        };
        initView();
    }

    private void setChannels(List<VodChannel> channelList, int season) {
        adapter.setChannels(channelList, season);
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views as children; ButterKnife.bind
        // must follow so the @BindView fields can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.vod_series_layout_new, this);
        ButterKnife.bind(this);
        sTV.setOnFocusChangeListener(focusListener);
    }

    /**
     * Swaps the grid to the given season's episodes, then redraws the season menu so its highlight
     * follows rvFocusPosition.
     */
    private void updateSeason(List<VodChannel> channels, int season) {
        setChannels(channels, season);
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    private void scrollToSeason() {
        rvMenu.scrollToPosition(rvFocusPosition);
    }

    /**
     * True when the grid selection is 5 or lower, including -1; dispatchKeyEvent lets D-pad up
     * leave the grid only then. E.g. selection 3 gives true, 9 gives false.
     */
    private boolean getGVPositions() {
        if (gvSelectedPosition <= 5) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the season menu and episode grid from scratch for the given seasons, each a list of
     * episodes; reached only through bindData, which has checked that the outer list is non-empty.
     */
    private void setDataVodChannel(final List<List<VodChannel>> vodChannelModel) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvMenu.setLayoutManager(layoutManager);
        // A second bindData replaces the gap instead of adding another.
        if (rvMenu.getItemDecorationCount() > 0) {
            rvMenu.removeItemDecorationAt(0);
        }
        rvMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 24dp gap to the right of every season item.
                outRect.set(0, 0, ScreenUtil.dpToPx(24.0F), 0);
            }
        });
        rvMenu.setFocusable(true);
        final SeasonAdapter seasonAdapter = new SeasonAdapter(vodChannelModel);
        rvMenu.setAdapter(seasonAdapter);

        seasonAdapter.setListener(new OnSeasonClickListener() {
            @Override
            public void onSeasonClick(View view, int position) {
                rvFocusPosition = position;
                updateSeason(vodChannelModel.get(rvFocusPosition), rvFocusPosition);
                // Focus and scroll are posted so they run after the redraw started by
                // updateSeason.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rvMenu.requestFocus();
                        scrollToSeason();
                    }
                });
            }
        });

        rvMenu.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    final int action = event.getKeyCode();
                    // LEFT on the first season changes nothing but is still consumed, so focus
                    // cannot leave the menu sideways; RIGHT on the last season behaves the same.
                    if (action == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (rvFocusPosition > 0) {
                            rvFocusPosition--;
                            updateSeason(vodChannelModel.get(rvFocusPosition), rvFocusPosition);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    rvMenu.requestFocus();
                                    scrollToSeason();
                                }
                            });
                        }
                        return true;
                    } else if (action == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        RecyclerView.Adapter adapter = rvMenu.getAdapter();
                        // E.g. with 4 seasons, RIGHT moves index 2 to 3, and at 3 it stays.
                        if (rvFocusPosition < adapter.getItemCount() - 1) {
                            rvFocusPosition++;
                            updateSeason(vodChannelModel.get(rvFocusPosition), rvFocusPosition);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    rvMenu.requestFocus();
                                    scrollToSeason();
                                }
                            });
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        rvMenu.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Redraws the menu on each focus change because onBindViewHolder picks colours
                // from rvMenu.hasFocus().
                seasonAdapter.notifyDataSetChanged();
            }
        });
        rvMenu.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }
        });


        // Opens the grid on the season at rvFocusPosition, which is 0 unless setSeason ran first.
        adapter = new ChannelAdapter(gvItem, vodChannelModel.get(rvFocusPosition), 0);
        gvItem.setNumColumns(7);
        gvItem.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Centre key hands the selected episode to the listener and is consumed
                    // whether or not a listener is set.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                        Logger.logFormatted("onItemChoose " + (rvFocusPosition * 20 + gvItem.getSelectedItemPosition()));
                        if (actionListener != null) {

                            List<VodChannel> channels = adapter.getChannels();
                            actionListener.onChannelSelected(channels.get(gvItem.getSelectedItemPosition()));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.logError("vodSeriesView item Click ");
                // Records the tapped index, focuses and redraws the grid, then notifies the
                // listener.
                gvSelectedPosition = position;
                getFocus();
                refreshGrid();
                if (actionListener != null) {
                    List<VodChannel> channels = adapter.getChannels();
                    actionListener.onChannelSelected(channels.get(position));
                }

            }
        });
        gvItem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.logError("vodSeriesView on gridView select position " + position);
                // Keeps gvSelectedPosition in step with D-pad movement inside the grid.
                gvSelectedPosition = position;
                refreshGrid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Logger.logError("vodSeriesView nothing select position");
            }
        });

        gvItem.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.logError("gvItem onFocusChange: " + hasFocus);
                // getView's background depends on whether the grid has focus, so a focus change
                // needs a redraw.
                refreshGrid();
            }
        });
        gvItem.setAdapter(adapter);
        // Focuses the grid, selecting the stored episode or else the first one.
        getFocus();
    }

    // Coalesces rapid selection/focus changes into one grid redraw.
    public void refreshGrid() {
        // Before the first successful bind there is no adapter, so calls are ignored.
        if (adapter != null) {
            // Dropping the pending runnable first means, e.g., three calls 20 ms apart cause one
            // redraw, 50 ms after the last.
            removeCallbacks(mRefreshRunnable);
            postDelayed(mRefreshRunnable, 50);
        }
    }

    /**
     * Does nothing unless the outer list and its first season are non-empty and the first episode
     * is non-null; pct must be non-null since its name becomes the title. Header fields always
     * come from that first episode, whatever season is picked later.
     */
    public void bindData(List<List<VodChannel>> vodChannelModel, com.galtevel.player.model.Package pct) {
        if (vodChannelModel != null && vodChannelModel.size() > 0) {
            if (vodChannelModel.get(0) != null && vodChannelModel.get(0).size() > 0) {
                VodChannel vodChannel = vodChannelModel.get(0).get(0);
                if (vodChannel == null) {
                    return;
                }
                String logo = vodChannel.getLogo();
                // The logo string goes through AesUtils.decryptAes, with
                // PromptStrings.scrambledValue passed as both extra arguments, before being used
                // as the image address.
                logo = AesUtils.decryptAes(logo, PromptStrings.scrambledValue, PromptStrings.scrambledValue);
                // An empty result skips the load, leaving the previous image in place.
                if (!TextUtils.isEmpty(logo)) {
                    RequestCreator builder = Picasso.with(getContext()).load(logo.trim());
                    builder.placeholder(R.drawable.default_vod_icon);
                    builder.into(seriesLoge);
                }

                tvTitle.setText(pct.getName());
                tvDirector.setText(getContext().getString(R.string.director));
                // Each label string is joined directly to the episode's value, with no separator
                // added here.
                lead.setText(getContext().getString(R.string.lead) + vodChannel.actors);
                releaseDate.setText(getContext().getString(R.string.release_date) + vodChannel.date);
                tvDesc.setText(getContext().getString(R.string.introduction) + vodChannel.desc);

                setDataVodChannel(vodChannelModel);
            }
        }

    }

    // Moves focus between the season menu and the episode grid with the D-pad.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                Logger.logError("vodSeriesView up");
                // isFocused tests the grid and menu views themselves, not their children. UP
                // leaves the grid only while the selection is 5 or lower, and the selection resets
                // to -1 so a later DOWN starts from the first episode.
                if (gvItem.isFocused() && getGVPositions()) {
                    rvMenu.setFocusable(true);
                    rvMenu.requestFocus();
                    gvSelectedPosition = -1;
                    return true;
                } else if (rvMenu.isFocused()) {
                    // UP on the menu is consumed so focus stays inside this view.
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                Logger.logError("vodSeriesView down");
                if (rvMenu.isFocused()) {
                    // DOWN from the menu returns to the grid through getFocus; every other key
                    // falls through to normal dispatch.
                    getFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Selects gvSelectedPosition in the grid, using 0 when nothing is stored, then gives the grid
     * focus; its selection and focus listeners then redraw the highlight.
     */
    public void getFocus() {
        Logger.logError("vodSeriesView getFocus :" + gvSelectedPosition);
        if (gvSelectedPosition == -1) {
            gvSelectedPosition = 0;
        }
        gvItem.setSelection(gvSelectedPosition);

        gvItem.setFocusable(true);
        gvItem.requestFocus();
    }

    public int getGvPosition() {
        return gvSelectedPosition;
    }

    public int getRvFocusedPos() {
        // Returns the current season index only while the menu itself holds focus, else -1.
        if (rvMenu.isFocused()) {
            return rvFocusPosition;
        }
        return -1;
    }

    public void setAction(OnChannelSelectedListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes a 1-based episode number: pos 3 selects index 2 and focuses the grid; pos 0 gives -1,
     * which getFocus treats as the first episode.
     */
    public void setPositions(int pos) {
        Logger.logError("vodseriesView setPosition :" + pos);
        gvSelectedPosition = pos - 1;
        getFocus();
    }

    /**
     * Takes a 1-based season number, e.g. 2 stores index 1. Nothing is redrawn here, so it takes
     * effect at the next bindData or season change, and pos must lie between 1 and the season
     * count for the grid's lookup then.
     */
    public void setSeason(int pos) {
        rvFocusPosition = pos - 1;
    }

    /**
     * Supplies one numbered cell per episode of the current season; gridView is kept for inflating
     * cells and checking focus.
     */
    public class ChannelAdapter extends BaseAdapter {
        private GridView gridView;
        List<VodChannel> channels;

        public ChannelAdapter(GridView gridView, List<VodChannel> channels, int selectedPosition) {
            this.channels = channels;
            this.gridView = gridView;
        }

        private void setChannels(List<VodChannel> channels, int selectedPosition) {
            this.channels = channels;
            notifyDataSetChanged();
        }

        public List<VodChannel> getChannels() {
            return channels;
        }

        @Override
        public int getCount() {
            // The count follows the current list, so setChannels must be given non-null lists.
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            if (itemView == null) {
                // Recycled cells are reused; the item_series layout root must be a TextView for
                // the cast below.
                itemView = LayoutInflater.from(gridView.getContext()).inflate(R.layout.item_series, gridView, false);
            }
            TextView tvItem = (TextView) itemView;
            // Labels are 1-based: index 0 shows "1".
            tvItem.setText(String.valueOf(position + 1));
            // Only the selected cell in a focused grid gets the selected background; every other
            // case uses the normal one.
            if (position == gvSelectedPosition && gridView.hasFocus()) {
                tvItem.setBackgroundResource(R.drawable.tv_series_bg_s);
            } else if (position == gvSelectedPosition && !gridView.hasFocus()) {
                tvItem.setBackgroundResource(R.drawable.tv_series_bg_n);
            } else {
                tvItem.setBackgroundResource(R.drawable.tv_series_bg_n);
            }
            return tvItem;
        }

    }

    /**
     * Implemented by the host to act on a chosen episode.
     */
    public interface OnChannelSelectedListener {
        void onChannelSelected(VodChannel channel);
    }

    /**
     * Draws one "SeasonN" label per inner list and forwards taps with the item's position, read
     * back from the tag set when binding.
     */
    private class SeasonAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<List<VodChannel>> seasons;
        private OnSeasonClickListener listener;

        public SeasonAdapter(List<List<VodChannel>> seasons) {
            this.seasons = seasons;
        }

        @Override
        public int getItemCount() {
            return seasons.size();
        }

        public void setListener(OnSeasonClickListener listener) {
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder viewHolder = new ItemViewHolder(getContext(), parent, R.layout.item_rv);
            // One adapter instance serves as the click listener for every item.
            viewHolder.getItemView().setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.setText(R.id.tv_range, "Season" + (position + 1));
                Logger.logError("vodSeriesView rvFocusePosition : " + rvFocusPosition + " position :" + position + " hasFocus: " + rvMenu.hasFocus());
                // Three states: the current season in a focused menu is white on item_rv_bg_s, the
                // current season in an unfocused menu is accent-coloured with no background, and
                // the rest are white with no background.
                if (rvFocusPosition == position && rvMenu.hasFocus()) {
                    ((TextView) viewHolder.getView(R.id.tv_range)).setTextColor(getResources().getColor(R.color.white));
                    viewHolder.getView(R.id.tv_range).setBackgroundResource(R.drawable.item_rv_bg_s);

                } else if (rvFocusPosition == position && !rvMenu.hasFocus()) {
                    ((TextView) viewHolder.getView(R.id.tv_range)).setTextColor(getResources().getColor(R.color.colorAccent));
                    ViewCompat.setBackground(viewHolder.getView(R.id.tv_range), (Drawable) null);
                } else {
                    ((TextView) viewHolder.getView(R.id.tv_range)).setTextColor(getResources().getColor(R.color.white));
                    ViewCompat.setBackground(viewHolder.getView(R.id.tv_range), (Drawable) null);
                }
                // The tag is reset on every bind, so a recycled view reports its new position in
                // onClick.
                viewHolder.getItemView().setTag(position);
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSeasonClick(v, (Integer) v.getTag());
            }
        }
    }

    public interface OnSeasonClickListener {
        void onSeasonClick(View view, int pos);
    }
}
