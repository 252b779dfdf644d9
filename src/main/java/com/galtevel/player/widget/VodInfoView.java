/*
 * Shows a VOD channel's logo, title, date, actors and description, and forwards logo taps to one
 * listener. setData decrypts the stored logo address with AesUtils before loading it with Picasso,
 * and copies the text fields directly.
 */
package com.galtevel.player.widget;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.config.PromptStrings;
import com.galtevel.player.model.VodChannel;
import com.galtevel.player.util.AesUtils;

public class VodInfoView extends FrameLayout {

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_introduction)
    TextView tvIntroduction;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_actors)
    TextView tvActors;

    private LogoClickListener logoClickListener;

    public VodInfoView(Context context) {
        this(context, null);
    }

    public VodInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.vod_info_layout, this);
        ButterKnife.bind(this);
        ivLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setAction supplies a listener; passing null turns them
                // off again.
                if (logoClickListener != null)
                    logoClickListener.onLogoClick();
            }
        });
    }

    public void setAction(LogoClickListener logoClickListener) {
        this.logoClickListener = logoClickListener;
    }

    public void setData(VodChannel channel) {
        // If decryption gives an empty or null result, no request is made and ivLogo keeps
        // whatever image it showed before.
        String logo = AesUtils.decryptAes(channel.logo, PromptStrings.scrambledValue, PromptStrings.scrambledValue);
        if (!TextUtils.isEmpty(logo)) {
            // Trimmed because surrounding whitespace would break the URL passed to Picasso.
            RequestCreator request = Picasso.with(getContext()).load(logo.trim());
            // Shown while the image loads.
            request.placeholder(R.drawable.default_vod_icon);
            request.into(ivLogo);
        }
        tvTitle.setText(channel.name);
        tvDate.setText(channel.date);
        tvActors.setText(channel.actors);
        tvIntroduction.setText(channel.desc);
    }

    public interface LogoClickListener {
        void onLogoClick();
    }
}
