/*
 * Lets the user type a friend's phone number and start locating that friend. A click validates the
 * number, then locationQuery picks one of three paths. If the first use is free, it opens
 * AddressActivity at once. If the user may use the feature, it sends a friend check whose reply
 * arrives over EventBus in requestFriend. Otherwise it opens PayActivity for a result, and a
 * successful payment reruns locationQuery. mPhoneNumber is written on each click and read by the
 * later callbacks, so they act on the number from the most recent click.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.help.FreeExpireHelp;
import com.elnorex.phonelocation.net.net.ApiIsFriendResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.wiget.XEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoationFriendActivity extends BaseActivity implements View.OnClickListener {

    private XEditText etPhone;

    /**
     * Request code for the pay screen; onActivityResult matches it to retry the query after
     * payment.
     */
    public static final int REQUEST_PAY = 2000;//跳转付费页面

    /**
     * Written in clickLocation before any request is made, so the friend-check reply, the
     * add-friend dialog and the payment retry all use the same number.
     */
    private String mPhoneNumber;//待定位的好友的手机号码

    @Override
    protected int layoutId() {
        return R.layout.activity_loation_friend;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("定位好友");
        // Registration must happen before any friend check is sent, or the ApiIsFriendResponse
        // would never reach requestFriend; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.etPhone);
        findViewById(R.id.tvLocation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvLocation:
                clickLocation();
                break;
        }
    }

    /**
     * 点击定位按钮
     */
    private void clickLocation() {
        // Checks run in order: empty, then format, then equality with the logged-in user name;
        // only a number that passes all three reaches locationQuery.
        mPhoneNumber = etPhone.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            T.showShort(context, "请输入手机号码");
        } else if (!AppValidationMgr.isPhone(mPhoneNumber)) {
            T.show(context, "请输入正确的手机号码", Toast.LENGTH_SHORT);
        } else if (mPhoneNumber.equals(CacheUtils.getLoginData().getUserName())) {
            T.showShort(context, "请勿定位本用户号码");
        } else {
            locationQuery();
        }
    }

    /**
     * 查询规则：首次免费时直接定位，需付费且无权限时先跳转付费页面，否则查询是否为好友
     */
    private void locationQuery() {
        // The free path needs both flags true: the FIRST_FREE metadata flag and the IS_FIRST_FREE
        // preference, which counts as true when it has never been stored.
        boolean isFree = PublicUtil.metadataBoolean("FIRST_FREE");
        boolean free = (boolean) SharePreferenceUtils.get("IS_FIRST_FREE", true);
        if (isFree && free) {
            AddressActivity.startIntent(context,mPhoneNumber,false);
        } else {
            //非首次定位免费
            if (!FreeExpireHelp.isNeedPay() || CacheUtils.canUse(FeatureEnum.LOCATION)) {
                //查询是否为好友
                FriendInterface.LocationFriendIsNotFriend(
                        new RequestFriendDto().setOtherUserName(mPhoneNumber));
            } else {
                //跳转至付费页面，重新定位
                Intent intent = new Intent(context, PayActivity.class);
                // The outcome returns in onActivityResult under REQUEST_PAY.
                startActivityForResult(intent, REQUEST_PAY);
            }
        }
    }

    /**
     * 是否是好友请求
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestFriend(ApiIsFriendResponse event) {
        // Runs on the main thread, so dialogs and activities can be started directly. On success
        // the user is asked to add the friend. Code 101 shows a one-button notice, code 102 opens
        // LocationActivity with the number, and any other code shows the server message in a long
        // toast.
        if (event.success()) {
            showAddDialog();
        } else {
            if (event.getCode() == 101) {
                new DialogTextViewBuilder
                        .Builder(context, "提示", "对方未安装软件", "确定")
                        .build(false);
            } else if (event.getCode() == 102) {
                LocationActivity.startIntent(context, mPhoneNumber);
            } else {
                Toast.makeText(context, event.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showAddDialog() {
        new DialogTextViewBuilder
                .Builder(context, "提示", "请先添加为好友", "添加")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // Only the "添加" button acts; twoClick is left empty, so "取消" runs no code
                        // here.
                        AddFriendActivity.startIntent(context,mPhoneNumber);
                    }

                    @Override
                    public void twoClick() {

                    }
                })
                .build(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the pay screen retries; any other result leaves the user here
        // without a new query.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            locationQuery();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the finished activity receives no further events.
        EventBus.getDefault().unregister(this);
    }
}
