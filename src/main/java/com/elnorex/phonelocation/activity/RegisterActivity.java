/*
 * Checks the network, then checks the number and password through AppValidationMgr, then registers
 * and logs in through LoginInterface.register. The answer comes on EventBus as a
 * LoginResponseBean. Result code "0" sets LOGIN_RETURN_CODE as the result and closes the screen;
 * any other code shows the server message.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.LoginInterface;
import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.Constant;
import com.elnorex.phonelocation.util.NetUtil;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * Registers a phone number and logs in with it; returns LOGIN_RETURN_CODE like LoginActivity.
 */
public class RegisterActivity extends BaseActivity {
    private EditText username_edt;
    private EditText password_edt;

    @Override
    protected int layoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("注册");
        username_edt = findViewById(R.id.account_edt);
        password_edt = findViewById(R.id.pwd_edt);
        findViewById(R.id.btRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Without a network no request is made, and the fields are not even read.
        if (!NetUtil.isNetWorkAvailable(this)) {
            T.showShort(this, "请链接网络");
            return;
        }
        String username = username_edt.getText().toString().trim();
        String password = password_edt.getText().toString().trim();
        // Returns null for acceptable input, otherwise the message to show.
        String error = AppValidationMgr.checkAccount(this, username, password);
        if (error != null) {
            T.showShort(this, error);
        } else {
            showProgress();
            LoginInterface.register(username, password);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void registerEventBus(LoginResponseBean response) {
        hideProgress();
        if ("0".equals(response.getHead().getResultCode())) {
            // SelectActivity treats this result code as signed in, whichever screen produced it.
            setResult(Constant.LOGIN_RETURN_CODE, new Intent());
            finish();
        } else {
            T.showShort(this, response.getHead().getResultMsg());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
