/*
 * Dialog offering three actions, favorites, lock and language, each of which calls an optional
 * listener and then cancels the dialog. The favorite and locked flags given at construction decide
 * the selected state and label of their rows. Clicks report the opposite of those flags, so the
 * listener receives the requested new state.
 */
package com.galtevel.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtevel.player.R;

public class FavoriteLockDialog extends Dialog {

    private boolean favorite, locked;

    private FavoriteLockListener listener;

    @BindView(R.id.tv_favorites)
    TextView tvFavorites;

    @BindView(R.id.tv_lock)
    TextView tvLock;

    @BindView(R.id.tv_lang)
    TextView tvLang;

    public FavoriteLockDialog(Context context, boolean favorite, boolean locked) {
        super(context, R.style.DialogTheme);
        initView(favorite, locked);
    }

    private void initView(boolean favorite, boolean locked) {
        this.favorite = favorite;
        this.locked = locked;
        setContentView(R.layout.favorite_lock_dialog_layout);
        ButterKnife.bind(this);
        if (favorite) {
            tvFavorites.setSelected(true);
            // An existing favorite shows the remove label; otherwise the text from the layout
            // stays.
            tvFavorites.setText(R.string.remove_from_favorites);
        }
        if (locked) {
            tvLock.setSelected(true);
            tvLock.setText(R.string.unlock_channel);
        }
    }

    public void setListener(FavoriteLockListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_favorites)
    public void onFavorite() {
        if (listener != null) {
            // For example, a dialog built with favorite true reports false here, meaning remove.
            listener.onFavorite(!favorite);
        }
        // cancel runs even with no listener, so every click on one of these rows closes the
        // dialog.
        cancel();
    }

    @OnClick(R.id.tv_lang)
    public void onLang() {
        if (listener != null) {
            listener.onLang();
        }
        cancel();
    }

    @OnClick(R.id.tv_lock)
    public void onLock() {
        if (listener != null) {
            listener.onLock(!locked);
        }
        cancel();
    }

    public interface FavoriteLockListener {
        void onFavorite(boolean favorite);

        void onLock(boolean lock);

        void onLang();

    }
}
