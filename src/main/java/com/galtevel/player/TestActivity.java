/*
 * Shows a lock dialog built around a LockPasswordView as soon as the activity starts; unlocking
 * logs and closes it, and destroying the activity closes it too.
 */
package com.galtevel.player;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galtevel.player.util.Logger;
import com.galtevel.player.widget.LockPasswordView;

public class TestActivity extends AppCompatActivity {

    /**
     * Kept so onDestroy can close a dialog still showing; onCreate always sets it, so it is set
     * whenever onDestroy runs.
     */
    private Dialog lockDialog;

    /**
     * 展示锁定对话框
     */
    private void showLockDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        lockDialog = dialog;
        LockPasswordView lockPasswordView = new LockPasswordView(this);
        dialog.setContentView(lockPasswordView);
        dialog.show();
        // The listener is attached after show(), and it dismisses the dialog itself without
        // finishing the activity.
        lockPasswordView.setAction(new LockPasswordView.PasswordListener() {
            @Override
            public void onUnlock() {
                Logger.logFormatted("on enter");
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        showLockDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockDialog.dismiss();
    }
}
