/*
 * Sends the trimmed text of the feedback box to the server through FeedbackInterface.feedback and
 * waits for the answer on EventBus. Success closes the screen with a thank-you toast, failure
 * shows the server message. Empty input is refused locally.
 */
package com.elnorex.phonelocation.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FeedbackInterface;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FeedbackActivity extends BaseActivity {
    private EditText etContent;

    @Override
    protected int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("意见反馈");
        etContent = findViewById(R.id.etContent);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Trimming first means input made only of spaces counts as empty and is never sent.
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            T.showShort(this, "请输入反馈内容");
        } else {
            showProgress();
            FeedbackInterface.feedback(content);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void feedbackEvent(DataResponse<Object> response) {
        hideProgress();
        if (response.success()) {
            T.showShort(this, "反馈成功，感谢您的意见");
            finish();
        } else {
            T.showShort(this, response.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
