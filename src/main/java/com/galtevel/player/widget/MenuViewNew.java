/*
 * Combines a MenuView list and a search EditText in one panel, and searchMode records which of the
 * two owns focus. Touching the search box, or pressing down on the last menu entry, switches to
 * search mode and clears the menu selection. Pressing up from the search box switches back,
 * selects the last menu entry and empties the search text. getFocus and restoreFocus send focus
 * according to searchMode, and text edits and mode switches go to an optional OnSearchListener.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.Logger;
import com.github.mmin18.widget.FlexLayout;

import androidx.core.view.ViewCompat;

public class MenuViewNew extends FrameLayout implements MenuPanel {
    @BindView(R.id.menu_item_view)
    MenuView menuView;
    @BindView(R.id.search_ed)
    EditText searchEdit;
    @BindView(R.id.search_layout)
    FlexLayout searchLayout;
    /**
     * Only 0 and 1 are ever assigned; getFocus and restoreFocus test only for 0, so any other
     * value would act like the search box.
     */
    int searchMode = 0; // 0 menu   1 searchbox

    /**
     * Optional; every call site checks for null, so without a listener the events are simply
     * dropped.
     */
    private OnSearchListener searchListener;
    public MenuViewNew(Context context) {
        super( context );
        initView();
    }

    private void initView() {
        LayoutInflater.from( getContext() ).inflate( R.layout.menu_view_new_layout, this );
        // Inflating into this frame must come first: bind finds the annotated views among the
        // inflated children, and initListeners uses them right after.
        ButterKnife.bind(this);
        initListeners();
    }



    private void initListeners() {

        searchEdit.setOnFocusChangeListener( new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // The focused search box gets the shaped background on its layout; losing
                    // focus removes the background entirely.
                    searchLayout.setBackgroundResource( R.drawable.search_view_shape );
                }else{
                    ViewCompat.setBackground(searchLayout, (Drawable) null);
                }
            }
        } );

        searchEdit.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including setText("") in dispatchKeyEvent, so the
                // listener also receives an empty string when the user leaves search mode with the
                // up key.
                Logger.logError( "search content :" + editable.toString() );
                if( null != searchListener ) {
                    searchListener.onSearchChanged( editable.toString() );
                }
            }
        } );

        searchEdit.setOnTouchListener( new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN switches mode; returning false lets the EditText still handle
                // the touch itself.
                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    Logger.logError( "searchEdit on touch listener" + event.getAction() );
                    searchMode = 1;
                    // -1 means no menu entry is selected, and getSelection reports this.
                    menuView.selectedIndex = -1;
                    if( null != searchListener ) {
                        searchListener.onSearchFocused();
                    }
                }
                return false;
            }
        } );

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void restoreFocus() {
        // Differs from getFocus only in the menu branch, which calls menuView.restoreFocus instead
        // of menuView.getFocus.
        if( searchMode == 0 ) {
            menuView.restoreFocus();
        }else {
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }
    }

    @Override
    public void refreshAdapter() {

    }

    public int getSelection() {
        return menuView.selectedIndex;
    }


    // Moves focus between the last menu entry and the search box
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if( event.getAction() == KeyEvent.ACTION_DOWN ) {
            // Left and right are matched but change nothing and fall through to the default
            // dispatch.
            if( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ) {

            }else if( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ) {
                if( searchEdit.isFocused() ) {
                    searchMode = 0;
                    // For example, with 5 menu entries, pressing up from the search box sets
                    // selectedIndex to 4 before focus returns to the menu.
                    menuView.selectedIndex = menuView.getMenuDataSize() - 1;
                    if( null != searchListener ) {
                        searchListener.onSearchFocused();
                    }
                    // Clears the query; the TextWatcher then reports "" through onSearchChanged.
                    searchEdit.setText( "" );
                    getFocus();
                    // Consuming the key keeps the default focus search from also moving focus.
                    return true;
                }
            }else if( event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ) {
                if( menuView.hasFocus() ) {
                    // Only a down press on the last entry moves focus to the search box. This
                    // branch does not return, so the event still reaches super.dispatchKeyEvent
                    // afterwards.
                    if( menuView.selectedIndex == (menuView.getMenuDataSize() - 1) ) {
                        searchMode = 1;
                        menuView.selectedIndex = -1;
                        if( null != searchListener ) {
                            searchListener.onSearchFocused();
                        }
                        getFocus();
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void getFocus() {
        if(searchMode == 0) {
            menuView.getFocus();
        }else {
            // setFocusable comes first because requestFocus fails on a view that is not focusable.
            searchEdit.setFocusable(true);
            searchEdit.requestFocus();
        }
    }

    public void setOnSearchListener(OnSearchListener l) {
        searchListener = l;
    }

    /**
     * onSearchFocused fires on mode switches in both directions, not only when entering search.
     */
    public interface OnSearchListener {
        void onSearchFocused();
        void onSearchChanged(String content);
    }
}
