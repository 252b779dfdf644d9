/*
 * Binds a list of items to an AdapterView and inflates every row from the one layout. Each row and
 * its item go to convert. A row's ItemViewHolder is kept in the row's tag, so a recycled row is
 * bound again instead of being inflated again.
 */
package com.galtevel.player.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over items, one layoutRes row each; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutRes;
    protected List<T> items;

    public CommonAdapter(Context context, int layoutRes, List<T> items) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public abstract void convert(ItemViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount gives 0 and no row is ever asked for.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row and not the item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder(context, parent, layoutRes);
            holder.getConvertView().setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        convert(holder, items.get(position));
        return holder.getConvertView();
    }
}
