/*
 * Shows the phone number passed in the intent and, when the button is tapped, sends a friend
 * request for that number through FriendInterface.addFriend. The answer comes back on EventBus as
 * a DataResponse: success shows a toast and closes the screen, failure shows the server message.
 * The screen stays registered on the bus from initView until onDestroy.
 */
package com.elnorex.phonelocation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Sends a friend request to a number.
 */
public class AddFriendActivity extends BaseActivity {
    public static final String EXTRA_PHONE = "extra_phone";
    private String phone;

    public static void startIntent(Context context, String phone) {
        context.startActivity(new Intent(context, AddFriendActivity.class).putExtra(EXTRA_PHONE, phone));
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_friend;
    }

    @Override
    protected void initView() {
        // Registration happens before the button can be tapped, so the answer to the request is
        // never posted before the screen listens.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("添加好友");
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        ((TextView) findViewById(R.id.tvPhone)).setText(phone);
        findViewById(R.id.bt_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only bt_ok has this listener, so the tapped view is not checked.
        showProgress();
        FriendInterface.addFriend(new RequestFriendDto().setOtherUserName(phone));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void addFriendEvent(DataResponse<Object> response) {
        hideProgress();
        if (response.success()) {
            T.showShort(this, "好友请求已发送，等待对方同意");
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
