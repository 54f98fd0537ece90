/*
 * Wraps AlertDialog.Builder. The nested Builder takes the title, the message and the first
 * button's text up front, and optionally a second button's text and a listener. build both creates
 * and shows the dialog. The first text becomes the positive button, which calls oneClick, and the
 * second becomes the negative button, which calls twoClick.
 */
package com.elnorex.phonelocation.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A text dialog with one or two buttons.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String oneButtonText;
        /**
         * Stays null unless twoButton is called, and in that case build adds no negative button.
         */
        private String twoButtonText;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneButtonText = oneButtonText;
        }

        public Builder twoButton(String twoButtonText) {
            this.twoButtonText = twoButtonText;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public AlertDialog build(boolean cancelable) {
            // cancelable false stops a back press or an outside touch from closing the dialog,
            // which leaves a button as the only way out. The listener is read at click time, so a
            // null listener makes a button only close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(oneButtonText, (dialog, which) -> {
                        if (listener != null) {
                            listener.oneClick();
                        }
                    });
            if (twoButtonText != null) {
                builder.setNegativeButton(twoButtonText, (dialog, which) -> {
                    if (listener != null) {
                        listener.twoClick();
                    }
                });
            }
            // show() both creates and displays the dialog, so the caller gets back a dialog
            // already on screen.
            return builder.show();
        }
    }
}
