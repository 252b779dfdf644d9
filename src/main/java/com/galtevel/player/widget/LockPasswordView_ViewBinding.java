/*
 * Binds LockPasswordView's two password inputs, its change button and its enter button by id, each
 * with a type check. No click handlers are attached here. LockPasswordView sets its own listeners
 * in initView right after binding, so these fields must be non-null by then.
 */
package com.galtevel.player.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.player.R;

public class LockPasswordView_ViewBinding implements Unbinder {

    public LockPasswordView_ViewBinding(final LockPasswordView target, View source) {
        target.etOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'etOldPwd'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.btnChangePwd = Utils.findRequiredViewAsType(source, R.id.btn_change_pwd, "field 'btnChangePwd'", Button.class);
        target.btnEnter = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'btnEnter'", ImageButton.class);
    }

    @Override
    public void unbind() {

    }
}
