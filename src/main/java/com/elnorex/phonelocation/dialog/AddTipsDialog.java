/*
 * Builds a dialog from the dialog_add_tips layout that holds a message and two buttons. Callers
 * set the texts and the listener through chained setters. Each button closes the dialog first and
 * then calls the matching listener method, but only when a listener has been set.
 */
package com.elnorex.phonelocation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.elnorex.phonelocation.R;

/**
 * A tip with an OK and a cancel button; either closes it.
 */
public class AddTipsDialog extends Dialog {
    private final TextView tvDes;
    private final Button btOk;
    private final Button btCancel;
    private OnClickListener listener;

    public interface OnClickListener {
        void onOk();

        void onCancel();
    }

    public AddTipsDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_add_tips);
        tvDes = findViewById(R.id.tvDes);
        btOk = findViewById(R.id.bt_ok);
        btCancel = findViewById(R.id.bt_cancel);
        // The dialog is dismissed before onOk runs, so with no listener a click only closes it.
        btOk.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onOk();
            }
        });
        btCancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public AddTipsDialog setDesMessage(String message) {
        tvDes.setText(message);
        return this;
    }

    public AddTipsDialog setOkButtonText(String text) {
        btOk.setText(text);
        return this;
    }

    public AddTipsDialog setCancelButtonText(String text) {
        btCancel.setText(text);
        return this;
    }

    /**
     * The click lambdas read this field at click time, so a listener set after the dialog is shown
     * still takes effect, and null silences both buttons.
     */
    public AddTipsDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }
}
