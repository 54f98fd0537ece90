/*
 * Base of the app's screens. onCreate stores the Activity as context, sets layoutId() as the
 * content and only then calls initView(), so subclasses can find their views there. It also
 * provides a single progress dialog, a back arrow that finishes the screen, an empty click handler
 * for subclasses to override, and NoticeManager callbacks. Those callbacks show a notice in a
 * dialog, or pass a friend request to showRequestFriendDialog.
 */
package com.elnorex.phonelocation.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

/**
 * Every screen: sets layoutId() as content, then calls initView().
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {
    protected Context context;
    /**
     * At most one dialog is referenced at a time, because showProgress dismisses the previous one
     * first.
     */
    private ProgressDialog progressDialog;

    protected abstract int layoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(layoutId());
        initView();
    }

    /**
     * Does nothing when the theme gives the screen no action bar.
     */
    protected void showBack() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    public void showProgress() {
        showProgress(null, "请稍后...", true);
    }

    public void showProgress(String title, String msg, boolean cancelable) {
        // Dismissing first means a second call cannot leave an earlier dialog open with no
        // reference to close it.
        hideProgress();
        progressDialog = ProgressDialog.show(this, title, msg, true, cancelable);
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a stale dialog is never
        // dismissed later.
        progressDialog = null;
    }

    @Override
    public void onNoticeArrived(JPushBean jPushBean) {
        new DialogTextViewBuilder.Builder(this, "通知", jPushBean.getMessage(), "确定").build(true);
    }

    @Override
    public void onNoticeRequest(JPushBean jPushBean) {
        showRequestFriendDialog(jPushBean);
    }

    /**
     * The accept/reject dialog of a friend request; the screen that binds to NoticeManager gives it.
     */
    protected void showRequestFriendDialog(JPushBean jPushBean) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, which avoids a leaked-window error
        // when a screen closes with the dialog still up.
        hideProgress();
        super.onDestroy();
    }
}
