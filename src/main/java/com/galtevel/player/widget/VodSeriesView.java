/*
 * Lets the user pick an episode from a paged list: a five-column grid shows one page of up to 20
 * episode numbers, and a horizontal menu lists each page's range, such as "21 - 40". pageIndex,
 * the zero-based current page, is shared: MenuAdapter reads it directly to mark the current range,
 * while SeriesGridAdapter keeps its own copy that showPage updates. Menu clicks and left/right
 * keys on the menu change the page and refresh both lists. They then refocus and scroll the menu
 * on a later turn of the message loop. A chosen episode is reported as the zero-based absolute
 * index pageIndex * 20 + grid position. The grid, menu and title fields must be bound before
 * setData runs.
 */
package com.galtevel.player.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.galtevel.player.R;
import com.galtevel.player.util.ScreenUtil;
import com.galtevel.player.util.Logger;
import com.galtevel.player.widget.adapter.BaseViewHolder;
import com.galtevel.player.widget.adapter.ItemViewHolder;

public class VodSeriesView extends FrameLayout {

    /**
     * The key handler's bounds checks keep it between 0 and the page count minus one.
     */
    private int pageIndex;

    private SeriesGridAdapter seriesAdapter;

    @BindView(R.id.gv_item)
    GridView gvItem;
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private OnSeriesChooseListener chooseListener;

    private void scrollMenuToPage() {
        rvMenu.scrollToPosition(pageIndex);
    }

    private void updateSeriesPage(int count, int pageIndex) {
        seriesAdapter.setPage(count, pageIndex);
    }

    /**
     * The grid gets the new page through its own copy, while the menu rebinds so its highlight
     * follows the shared pageIndex.
     */
    private void showPage(int count, int pageIndex) {
        updateSeriesPage(count, pageIndex);
        rvMenu.getAdapter().notifyDataSetChanged();
    }

    /**
     * count is the total number of episodes; it fixes both the grid's paging and the number of
     * menu entries.
     */
    private void setData(int count) {
        seriesAdapter = new SeriesGridAdapter(gvItem, count, 0);
        // Five columns make a full page of 20 episodes four rows high.
        gvItem.setNumColumns(5);
        gvItem.setAdapter(seriesAdapter);
        gvItem.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            // Example: on page 2 with the fourth cell selected, position 3, the
                            // reported index is 2 * 20 + 3 = 43.
                            Logger.logFormatted("onItemChoose " + (pageIndex * 20 + gvItem.getSelectedItemPosition()));
                            if (chooseListener != null) chooseListener.onSeriesChoose(pageIndex * 20 + gvItem.getSelectedItemPosition());
                            // The center key is consumed even without a listener, so the grid does
                            // not also handle it.
                            return true;
                    }
                }
                return false;
            }
        });
        gvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same absolute index as the key path, computed from the tapped position.
                if (chooseListener != null) chooseListener.onSeriesChoose(pageIndex * 20 + position);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvMenu.setLayoutManager(layoutManager);
        rvMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every menu item gets 24 dp of space after it and none on the other sides.
                outRect.set(0, 0, ScreenUtil.dpToPx(24.0F), 0);
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        });
        rvMenu.setFocusable(true);
        final MenuAdapter menuAdapter = new MenuAdapter(count);
        rvMenu.setAdapter(menuAdapter);
        // 处理菜单点击事件
        menuAdapter.setMenuClickListener(new OnMenuClickListener() {
            @Override
            public void onMenuItemClick(View view, int pos) {
                // The page is set first, so showPage and the rebound menu both see the new value.
                pageIndex = pos;
                showPage(count, pageIndex);
                // Posting defers focusing and scrolling until after this click callback returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rvMenu.requestFocus();
                        scrollMenuToPage();
                    }
                });
            }
        });
        rvMenu.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // On the first page the key is still consumed, so pressing left never
                            // moves focus out of the menu.
                            if (pageIndex > 0) {
                                pageIndex -= 1;
                                showPage(count, pageIndex);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rvMenu.requestFocus();
                                        scrollMenuToPage();
                                    }
                                });
                            }
                            return true;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // The upper bound is the menu's item count, which is the page count.
                            // With 45 episodes there are 3 pages, and right stops at pageIndex 2
                            // while still consuming the key.
                            if (pageIndex < rvMenu.getAdapter().getItemCount() - 1) {
                                pageIndex += 1;
                                showPage(count, pageIndex);
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        rvMenu.requestFocus();
                                        scrollMenuToPage();
                                    }
                                });
                            }
                            return true;
                    }
                }
                return false;
            }
        });
        rvMenu.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    public void setAction(OnSeriesChooseListener listener) {
        this.chooseListener = listener;
    }

    protected VodSeriesView() {
        super(null);
    }

    /**
     * Grid adapter for one page; after construction, only setPage changes its totalCount and
     * pageIndex copies.
     */
    public static class SeriesGridAdapter extends BaseAdapter {
        private int totalCount, pageIndex;
        private GridView gridView;

        public SeriesGridAdapter(GridView gridView, int totalCount, int pageIndex) {
            this.totalCount = totalCount;
            this.pageIndex = pageIndex;
            this.gridView = gridView;
        }

        /**
         * Pads single digits to two characters: 7 becomes "07", while 12 and 123 are unchanged.
         */
        private String formatNumber(int number) {
            String s;
            if (number < 10) {
                s = "0" + number;
            } else {
                s = String.valueOf(number);
            }
            return s;
        }

        private void setPage(int totalCount, int pageIndex) {
            this.totalCount = totalCount;
            this.pageIndex = pageIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            int pageSize = 20;
            // Ceiling division. With 45 episodes there are 3 pages: pages 0 and 1 hold 20 cells,
            // and page 2 holds 45 - 40 = 5. No episodes give no cells.
            int totalPages = (totalCount + pageSize - 1) / pageSize;
            // The condition holds for every page before the last, giving 20 cells; the last page
            // falls back to totalCount, leaving the remainder.
            int count = totalPages > pageIndex + 1 ? (pageIndex + 1) * pageSize : totalCount;
            return count - pageIndex * pageSize;
        }

        /**
         * Rows carry no data object or id; getView derives each label from the position alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the recycled view when given one; because of the casts, the root of the
         * item_series layout must be a TextView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textView;
            if (view == null) {
                textView = (TextView) LayoutInflater.from(gridView.getContext()).inflate(R.layout.item_series, gridView, false);
                view = textView;
            } else {
                textView = (TextView) view;
            }
            // Labels are one-based absolute numbers: position 0 on page 1 shows 1 * 20 + 0 + 1 =
            // 21.
            textView.setText(formatNumber(pageIndex * 20 + position + 1));
            // A cell is marked selected only while the grid itself holds focus, so the highlight
            // disappears when focus moves to the menu.
            if (position == gridView.getSelectedItemPosition() && gridView.isFocused()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            return view;
        }
    }

    /**
     * One menu entry per page of 20 episodes. The adapter itself is the click listener of every
     * entry view, and each view's tag holds its position.
     */
    private class MenuAdapter extends RecyclerView.Adapter implements
            OnClickListener {

        private OnMenuClickListener menuClickListener;
        private int totalCount;

        /**
         * With 45 episodes, page 0 reads "1 - 20" and the last page, 2, reads "41 - 45", its end
         * clamped to the total.
         */
        private String formatPageText(int pageIndex) {
            int pageNumber = pageIndex + 1;
            int pageSize = 20;
            int start = pageIndex * pageSize + 1;
            int end = pageNumber == getItemCount() ? totalCount : pageNumber * pageSize;
            return start + " - " + end;
        }

        public MenuAdapter(int totalCount) {
            super();
            this.totalCount = totalCount;
        }

        @Override
        public int getItemCount() {
            int pageSize = 20;
            // Same ceiling division as the grid, so no episodes give no menu entries.
            int pageCount = (totalCount + pageSize - 1) / pageSize;
            Logger.logFormatted("rv menu count " + pageCount);
            return pageCount;
        }

        public void setMenuClickListener(OnMenuClickListener menuClickListener) {
            this.menuClickListener = menuClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            BaseViewHolder holder = new ItemViewHolder(getContext(), parent, R.layout.item_rv);
            // One shared listener serves all entries. The position comes from the tag set on bind,
            // so recycled views report their current page.
            holder.getConvertView().setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                BaseViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.setText(R.id.tv_range, formatPageText(position));
                // Reads the outer view's pageIndex, so notifyDataSetChanged after a page change
                // moves the highlight.
                if (pageIndex == position) {
                    viewHolder.getView(R.id.tv_range).setSelected(true);
                } else {
                    viewHolder.getView(R.id.tv_range).setSelected(false);
                }
                viewHolder.getConvertView().setTag(position);
            }
        }

        @Override
        public void onClick(View v) {
            if (menuClickListener != null) {
                // The tag is the boxed position set in onBindViewHolder; the cast unboxes it.
                menuClickListener.onMenuItemClick(v, (int) v.getTag());
            }
        }

    }

    /**
     * index is the zero-based page number of the clicked entry.
     */
    public interface OnMenuClickListener {
        void onMenuItemClick(View view, int index);
    }

    /**
     * Receives the zero-based absolute episode index computed from pageIndex and the grid
     * position.
     */
    public interface OnSeriesChooseListener {
        void onSeriesChoose(int index);
    }
}
