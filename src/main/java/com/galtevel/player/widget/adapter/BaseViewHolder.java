/*
 * Wraps one row view. Lookups go through getView, which caches each found view by id, and the
 * find, text and visibility helpers are thin aliases over it.
 */
package com.galtevel.player.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one inflated row and finds its views by id, once each. Serves both list adapters and
 * RecyclerViews.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(Context context, ViewGroup parent, int layoutRes) {
        // attachToRoot false lets the parent supply layout params while the adapter or
        // RecyclerView decides when the row is added.
        super(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id stores null, which fails this check again, so that id is searched each time
        // rather than cached.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View findView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return (TextView) getView(viewId);
    }

    public TextView findTextView(int viewId) {
        return getTextView(viewId);
    }

    public View getConvertView() {
        return itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int viewId, String text) {
        getTextView(viewId).setText(text);
    }

    public void setVisibility(int visibility, int viewId) {
        getView(viewId).setVisibility(visibility);
    }
}
