/*
 * Shows an agreement prompt that cannot be cancelled; its agree and disagree buttons call the
 * listener's onOk and onCancel.
 */
package com.elnorex.phonelocation.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks to accept the user agreement.
 */
public class ProtocolDialog {
    private final Context context;
    private OnClickListener listener;

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    public ProtocolDialog(Context context) {
        this.context = context;
    }

    public ProtocolDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * setListener must be called before show, because both buttons call the listener without a
     * null check and setCancelable(false) leaves a button as the only way to close the prompt.
     */
    public void show() {
        new AlertDialog.Builder(context).setTitle("用户协议")
                .setMessage("请阅读并同意《用户使用协议》和《隐私政策协议》")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> listener.onOk())
                .setNegativeButton("不同意", (dialog, which) -> listener.onCancel())
                .show();
    }
}
