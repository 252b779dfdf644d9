/*
 * Compound view for one audio option row: a title plus a select button, inflated from
 * audio_select_layout and bound by ButterKnife. Clicks on either the row or the button go to a
 * single OnItemClickListener together with the button, and the row shows a highlight background
 * while it has focus. The check image is set when the tag passed to setAudioTag equals curAudio,
 * so setCurAudio has to be called before setAudioTag for the new value to take part in the match.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;

import androidx.core.view.ViewCompat;

public class AudioSelectView extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener {

    @BindView(R.id.audio_root_v)
    RelativeLayout audio_root_v;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.select_box)
    ImageButton select_box;

    /**
     * Defaults to 1; setAudioTag compares the row tag against this value.
     */
    private int curAudio = 1;//如果管道其他需要显示的，设置curAudio与其相等即可。

    private OnItemClickListener itemClickListener;

    public AudioSelectView(Context context) {
        this(context, null);
    }

    public AudioSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before ButterKnife.bind so the bound views exist, and the
        // listeners below rely on those fields already being set.
        LayoutInflater.from(getContext()).inflate(R.layout.audio_select_layout, this);
        ButterKnife.bind(this);
        audio_root_v.setOnFocusChangeListener(this);
        audio_root_v.setOnClickListener(this);
        select_box.setOnClickListener(this);
    }

    /**
     * The row is made focusable first, because requestFocus has no effect on a view that cannot
     * take focus.
     */
    public void requestRootFocus() {
        audio_root_v.setFocusable(true);
        audio_root_v.requestFocus();
    }

    public int getCurAudio() {
        return curAudio;
    }

    public ImageButton getSelect_box() {
        return select_box;
    }

    @Override
    public void onClick(View v) {
        // Both branches pass the row as root, so the listener receives the same arguments
        // whichever view was clicked.
        switch (v.getId()) {
            case R.id.select_box: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(audio_root_v, select_box);
                }
                break;
            }
            case R.id.audio_root_v: {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, select_box);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A focused row gets the item_chan_shape drawable; losing focus removes the background
        // entirely.
        if (hasFocus) {
            audio_root_v.setBackgroundResource(R.drawable.item_chan_shape);
        } else {
            ViewCompat.setBackground(audio_root_v, null);
        }
    }

    /**
     * 根据Item tag 设置状态
     */
    public void setAudioTag(int tag) {
        audio_root_v.setTag(tag);
        // The tag was just set as a boxed Integer, so the cast unboxes it. For example, curAudio 1
        // and tag 1 set cb_bg_f. A tag that does not match leaves the image unchanged, so a check
        // image set earlier is not cleared.
        if (audio_root_v.getTag() != null) {
            int val = (int) audio_root_v.getTag();
            if (curAudio == val) {
                select_box.setImageResource(R.drawable.cb_bg_f);
            }
        }
    }

    public void setCurAudio(int curAudio) {
        this.curAudio = curAudio;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View root,ImageButton buttonView);
    }

    public void setTitle(String name) {
        if (title != null) {
            title.setText(name);
        }
    }
}
