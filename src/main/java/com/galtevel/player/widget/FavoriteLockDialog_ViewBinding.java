/*
 * Wires a FavoriteLockDialog to its inflated layout. For each of three text views it looks up the
 * view under source and stores it in the matching target field. It then attaches a debouncing
 * click listener that forwards to the target's handler. Butter Knife's Utils lookups throw an
 * error naming the field when an id is absent or the view has the wrong type, so the layout must
 * define all three ids.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class FavoriteLockDialog_ViewBinding implements Unbinder {

    /**
     * All work happens here; one local view variable is reused per id, so the object stored in the
     * field is the same one that receives the click listener.
     */
    public FavoriteLockDialog_ViewBinding(final FavoriteLockDialog target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.tv_favorites, "field 'tvFavorites' and method 'onFavorite'");
        target.tvFavorites = Utils.castView(view, R.id.tv_favorites, "field 'tvFavorites'", TextView.class);
        // DebouncingOnClickListener drops clicks that arrive before its re-enable runs on the main
        // thread, so a quick double press calls onFavorite once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onFavorite();
                    }
                });

        view = Utils.findRequiredView(source, R.id.tv_lock, "field 'tvLock' and method 'onLock'");
        target.tvLock = Utils.castView(view, R.id.tv_lock, "field 'tvLock'", TextView.class);
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onLock();
                    }
                });

        view = Utils.findRequiredView(source, R.id.tv_lang, "field 'tvLang' and method 'onLang'");
        target.tvLang = Utils.castView(view, R.id.tv_lang, "field 'tvLang'", TextView.class);
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        target.onLang();
                    }
                });
    }

    @Override
    public void unbind() {

    }
}
