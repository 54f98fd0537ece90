/*
 * Base class for the app's fragments. It keeps the context it was attached to, gives subclasses an
 * empty click handler to override, and keeps a reference to at most one progress dialog at a time.
 */
package com.elnorex.phonelocation.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Any earlier spinner is closed first, so repeated calls leave just one on screen.
     */
    public void showProgress(boolean cancelable) {
        hideProgress();
        progressDialog = ProgressDialog.show(context, null, "请稍后...", true, cancelable);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
