/*
 * Binds the splash VideoView by id from the root view, failing if the view is missing or of
 * another type; unbind releases nothing.
 */
package com.galtevel.player;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
	public SplashActivity_ViewBinding(SplashActivity target, View source) {
		target.splash = Utils.findRequiredViewAsType(source
			, R.id.splash
			, "field 'splash'"
			, VideoView.class);
	}

	@Override
	public void unbind() {
	}
}
