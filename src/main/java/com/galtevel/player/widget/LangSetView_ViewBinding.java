/*
 * Binds LangSetView's audio and subtitle container layouts by id as LinearLayouts. Both lookups
 * are required, so lang_layout_layout must contain both ids before any add, clear or count method
 * is used.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class LangSetView_ViewBinding implements Unbinder {

    public LangSetView_ViewBinding(final LangSetView target, View source) {
        target.trackSelectionView = Utils.findRequiredViewAsType(
                source, R.id.audio_selection_view, "field 'trackSelectionView'", LinearLayout.class);

        target.subtitlesSelectionView = Utils.findRequiredViewAsType(
                source, R.id.subtitles_selection_view, "field 'subtitlesSelectionView'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
