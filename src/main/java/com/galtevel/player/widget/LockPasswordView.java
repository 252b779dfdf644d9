/*
 * A lock panel with two modes kept in the mode field: 1 checks an entered password and 2 changes
 * it. The change button toggles the modes, clearing the inputs and showing the old-password field
 * only in mode 2. The enter button either compares the input with the stored 'lock_pwd' and calls
 * the PasswordListener on a match, or checks the old password and saves the new one before
 * returning to mode 1. Wrong input only shows a toast, and empty input is ignored.
 */
package com.galtevel.player.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtevel.player.R;
import com.galtevel.player.util.PrefUtil;

public class LockPasswordView extends FrameLayout {
    @BindView(R.id.et_old_pwd)
    EditText etOldPwd;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_change_pwd)
    Button btnChangePwd;
    @BindView(R.id.btn_enter)
    ImageButton btnEnter;
    /**
     * Starts at 1 (unlock); only 1 and 2 are ever assigned, and both click handlers branch on
     * exactly these.
     */
    private int mode = 1;

    private PasswordListener listener;

    public LockPasswordView(Context context) {
        this(context, null);
    }

    public LockPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.lock_pass_layout, this);
        ButterKnife.bind(this);

        // Entering mode 2 clears both fields and relabels the button Back; leaving it hides the
        // old-password field again and clears the new one.
        btnChangePwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    mode = 2;
                    btnChangePwd.setText(R.string.back);
                    etPwd.setText("");
                    etOldPwd.setText("");
                    etOldPwd.setVisibility(View.VISIBLE);
                    etPwd.setHint(R.string.new_password);
                } else if (mode == 2) {
                    mode = 1;
                    btnChangePwd.setText(R.string.change_password);
                    etOldPwd.setVisibility(View.GONE);
                    etPwd.setHint("");
                    etPwd.setText("");
                }
            }
        });
        btnEnter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    String pwd = etPwd.getText().toString();
                    if (TextUtils.isEmpty(pwd)) {
                        return;
                    }
                    // When no password has been stored, input is compared with a built-in default,
                    // so the lock can be opened before any change.
                    if (pwd.equals(PrefUtil.getStringOrDefault("lock_pwd", "888888"))) {
                        // A match with no listener set gives no visible result.
                        if (listener != null) {
                            listener.onUnlock();
                        }
                    } else {
                        Toast.makeText(getContext(), "password error", Toast.LENGTH_SHORT).show();
                    }
                } else if (mode == 2) {
                    String oldPwd = etOldPwd.getText().toString();
                    String pwd = etPwd.getText().toString();
                    if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(pwd)) {
                        return;
                    }
                    // The old password must equal the stored value or the default; any non-empty
                    // string is then saved as the new password.
                    if (oldPwd.equals(PrefUtil.getStringOrDefault("lock_pwd", "888888"))) {
                        PrefUtil.putString("lock_pwd", pwd);
                        // After a successful change the view resets the same way the Back toggle
                        // does, so the next enter press unlocks with the new password.
                        mode = 1;
                        btnChangePwd.setText(R.string.change_password);
                        etOldPwd.setVisibility(View.GONE);
                        etPwd.setHint("");
                        etPwd.setText("");
                        Toast.makeText(getContext(), "change password success", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "old password error", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Holds a single listener; calling again replaces it.
     */
    public void setAction(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onUnlock();
    }
}
